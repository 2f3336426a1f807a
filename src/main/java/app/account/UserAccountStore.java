package app.account;

import android.content.SharedPreferences;

import com.caldenor.member.LoginType;
import com.caldenor.network.beans.AccessTokenBean;
import com.caldenor.network.beans.PermissionListBean;

import app.data.BindingStatusType;
import app.util.BugReportLogger;

/**
 * Holds the account state and reads account flags from preferences.
 *
 */
public class UserAccountStore {
	public AccessTokenBean accessToken;

	public LoginType memberType = LoginType.NOTLOGIN;


	public String userId;


	public String userAccount;


	public String userPassword;


	public PermissionListBean permissionList;


	

	public SharedPreferences preferences;


	public String deviceId;


	public int bindingStatus;


	public String appId;

	/** Profile values written by the login code (LoginManager, FacebookLoginHelper). */
	public String nickname;
	public String iconUrl;
	/** The server's user id of the member (profile userId). */
	public String storedUserId = "";
	public String userLibraryAppId = "";
	public LoginType loginType = LoginType.NOTLOGIN;

	/** The same values under the names other callers read them by; filled by syncAliases(). */
	public String displayName;
	public String userName;
	public String email;
	public String avatarUrl;
	public String pictureUrl;
	public String memberId;
	public String accountId;
	public String member;
	public String memberLevel;
	public String libraryPermission;
	public LoginType accountType = LoginType.NOTLOGIN;
	public String token;

	/**
	 * Copies the written values to their other names: nickname (also the device-name prefix),
	 * account e-mail (also the account shown, userAccount), icon, the member's user id, the library
	 * app id, the login type and the access token text; loginType and accountType are memberType.
	 */
	public void syncAliases() {
		loginType = accountType = memberType;
		displayName = userName = deviceId = nickname;
		email = userAccount = userId;
		avatarUrl = pictureUrl = iconUrl;
		memberId = accountId = member = memberLevel = libraryPermission = storedUserId;
		appId = userLibraryAppId;
		token = accessToken == null ? null : accessToken.getToken();
	}


    public String getFbAccount() {
		return preferences.getString("FBACCOUNT","");
    }


	
	
    public int getBindingStatus() {		
    	if(this.preferences!= null){
    		String status = this.preferences.getString("binding_status", "NO_BINDING");
    		bindingStatus = BindingStatusType.valueOf(status);
    	}
    	return this.bindingStatus;
    }

    /** The library the member logged in with (userLibraryAppId, as the login stores it). */
    public String getLibraryId() {
    	return userLibraryAppId;
    }

    public LoginType getLoginMethod() {
    	return memberType;
    }

    /** The binding status: 2 when this device is bound. */
    public int getTodoFlag() {
    	return getBindingStatus();
    }

    public boolean isBlackListAllDeny(){
		try {
			BugReportLogger.logWarning("","addWaterMark = "+preferences.getString("blackListIsAllDeny", "false"));
			return Boolean.parseBoolean(preferences.getString("blackListIsAllDeny", "false"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isAddWaterMark(){
		try {
			BugReportLogger.logWarning("","addWaterMark = "+preferences.getString("isAddWaterMark", "false"));
			return Boolean.parseBoolean(preferences.getString("isAddWaterMark", "false"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public Boolean isPermissionDeny(){
		try {
			BugReportLogger.logWarning("","isPermissionDeny = "+preferences.getString("isPermissionDeny", "false"));
			return Boolean.parseBoolean(preferences.getString("isPermissionDeny", "false"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	public void setBindingStatus(int bindingStatus) {
		this.bindingStatus = bindingStatus;
		
		if(this.preferences!= null)
    		this.preferences.edit().putString("binding_status", BindingStatusType.nameOf(bindingStatus)).commit();
	}

	/** Whether the black list denies this account everything (isBlackListAllDeny), the name the login screens use. */
	public boolean isAllDenied() {
		return isBlackListAllDeny();
	}

	/** Black-list levels for the bug report, as checkBlackList sets them: 3 denies all. */
	public boolean isLevel3() {
		return isBlackListAllDeny();
	}

	/** Level 2: permissions denied. */
	public boolean isLevel2() {
		return isPermissionDeny();
	}

	/** Level 1: pages get a watermark. */
	public boolean isLevel1() {
		return isAddWaterMark();
	}
}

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
	
	
	
	/** Stored nickname, icon URL, user id and user-library app id, read by LoginManager from the account preferences. */
	public String nickname = "";
	public String iconUrl = "";
	public String storedUserId = "";
	public String userLibraryAppId = "";
}

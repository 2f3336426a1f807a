package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenor.network.beans.sub.DigestPageViewDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's preference file ("pubu_user_pref": badges, reader settings, brightness, streaming
 * choice, stored page views ...) and the user's ad preferences. Each new instance (re)opens both
 * files into the shared statics; logout clears them and sets primaryPrefs/secondaryPrefs to null.
 */
public class PreferenceStore {
    public static final String USER_PREFS = "pubu_user_pref";
    public static final String AD_PREFS = "pubu_user_ad_pref";

    /** The user preference file under the names callers use. */
    public static SharedPreferences preferences;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences prefs;
    public static SharedPreferences primaryPrefs;
    public static SharedPreferences settingPrefs;
    public static SharedPreferences dataPrefs;
    /** The user's ad preferences. */
    public static SharedPreferences secondaryPrefs;

    public PreferenceStore(Context context) {
        SharedPreferences user = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        preferences = user;
        sharedPreferences = user;
        prefs = user;
        primaryPrefs = user;
        settingPrefs = user;
        dataPrefs = user;
        secondaryPrefs = context.getSharedPreferences(AD_PREFS, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    private int getInt(String key, int def) {
        return preferences == null ? def : preferences.getInt(key, def);
    }

    private void putInt(String key, int value) {
        if (preferences != null) preferences.edit().putInt(key, value).commit();
    }

    private boolean getBoolean(String key) {
        return preferences != null && preferences.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        if (preferences != null) preferences.edit().putBoolean(key, value).commit();
    }

    // Reader settings.
    public int getFontIndex() { return getInt("reader_font_type", 0); }
    public void setFontIndex(int index) { putInt("reader_font_type", index); }
    public int getReaderFontType() { return getFontIndex(); }

    public int getTransferIndex() { return getInt("reader_transfer_mode", 0); }
    public void setTransferIndex(int index) { putInt("reader_transfer_mode", index); }
    public int getReaderTransferMode() { return getTransferIndex(); }

    public String getColorStyle() {
        return preferences == null ? "" : preferences.getString("reader_page_color_style", "");
    }
    public void setColorStyle(String style) {
        if (preferences != null) preferences.edit().putString("reader_page_color_style", style).commit();
    }
    public String getReaderPageColorStyle() { return getColorStyle(); }

    /** -1 when no brightness was chosen. */
    public int getBrightnessValue() { return getInt("brightness_value", -1); }

    /** The digest subscription status of the user; -1 when unknown. */
    public int getUserStatus() { return getInt("user_status", -1); }
    public void setUserStatus(int status) { putInt("user_status", status); }

    // Badges and member state.
    public boolean getFlag() { return getBoolean("has_new_book"); }
    public void setFlag(boolean hasNewBook) { putBoolean("has_new_book", hasNewBook); }

    public boolean isLoggedIn() { return getBoolean("is_login"); }
    public void setLoggedIn(boolean loggedIn) { putBoolean("is_login", loggedIn); }

    public boolean isMemberVisible() { return getBoolean("member_visible"); }
    public void setMemberVisible(boolean visible) { putBoolean("member_visible", visible); }

    /** The digest page views not yet sent ("digest_pv", JSON); an empty list when none. */
    public List<DigestPageViewDetail> loadPageViews() {
        String json = preferences == null ? "" : preferences.getString("digest_pv", "");
        List<DigestPageViewDetail> list = null;
        if (json != null && !json.isEmpty()) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<DigestPageViewDetail>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<DigestPageViewDetail>();
    }

    /** "Always" play over mobile data, as the player's data dialog and the settings store it. */
    public boolean isMobilePlayAllowed() { return getBoolean("streaming_mobile_network"); }

    /** Whether books are moved to the SD card: the "isToSDCard" setting (default true, as SettingActivity reads it). */
    public boolean isStoredOnSdCard() {
        return com.caldenor.beans.CommonBean.settings != null
                && com.caldenor.beans.CommonBean.settings.getBoolean("isToSDCard", true);
    }
}

/*
 * Lazily created singleton holding referral data: the program bean, the record list and a total
 * day count. parseRecords reads a JSON object into it. It builds a fresh record list from the
 * "data" array, sorts it by end time and only then installs it, so records never refers to an
 * unsorted list.
 */
package app.util;

import com.caldenor.beans.ReferProgramBean;
import com.caldenor.beans.ReferralRecordBean;

import app.bookmark.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralManager {
    public static ReferralManager instance;

    public ReferProgramBean program;

    public ArrayList<ReferralRecordBean> records;

    public long totalDays = 0;

    public static ReferralManager getInstance() {
        if (instance == null) {
            instance = new ReferralManager();
        }
        return instance;
    }

    /**
     * Parses the referral record JSON into the shared instance.
     */

    public static void parseRecords(String json) throws JSONException {
        JSONObject jObject = new JSONObject(json);
        // totalDays changes only when the key is present and otherwise keeps its previous value;
        // it is written before the records are parsed, so a JSONException later leaves it updated
        // while records keeps the old list.
        if (jObject.has("totoalDays")) {
            getInstance().totalDays = jObject.getLong("totoalDays");
        }
        ArrayList<ReferralRecordBean> list = new ArrayList<>();
        if (jObject.has("data")) {
            JSONArray jarray = jObject.getJSONArray("data");
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jObject2 = jarray.getJSONObject(i);
                ReferralRecordBean bean = new ReferralRecordBean();
                if (jObject2.has("name")) {
                    bean.setName(jObject2.getString("name"));
                }
                if (jObject2.has("startTime")) {
                    // Keeps the text before the first space of the trimmed value, dropping a time
                    // part; a value with no space makes substring(0, -1) throw
                    // StringIndexOutOfBoundsException, which is not a JSONException.
                    bean.setStartTime(jObject2.getString("startTime").trim().substring(0,jObject2.getString("startTime").trim().indexOf(" ")));
                }
                if (jObject2.has("endTime")) {
                    bean.setEndTime(jObject2.getString("endTime").trim().substring(0,jObject2.getString("endTime").trim().indexOf(" ")));
                }
                if (jObject2.has("email")) {
                    bean.setEmail(jObject2.getString("email"));
                }
                if (jObject2.has("nickname")) {
                    bean.setNickname(jObject2.getString("nickname"));
                }
                if (jObject2.has("day")) {
                    bean.setDay(jObject2.getLong("day"));
                }
                if (jObject2.has("isReferee")) {
                    bean.setReferee(jObject2.getBoolean("isReferee"));
                }
                if (jObject2.has("refereeIcon")) {
                    bean.setRefereeIcon(jObject2.getString("refereeIcon"));
                }
                if (jObject2.has("icon")) {
                    bean.setIcon(jObject2.getString("icon"));
                }
                list.add(bean);
            }
        }
        ReferralManager manager = getInstance();
        // Passes the first and last index, so an empty list goes in as 0 and -1.
        CommonUtils.sortByEndTime(list, 0, list.size() - 1);
        manager.records = list;
    }

}

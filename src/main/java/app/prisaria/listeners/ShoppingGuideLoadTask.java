/*
 * Launcher start-up step that GETs the shopping guide list over HTTPS and parses the JSON array
 * into ShoppingGuideBean objects. It stores the wrapped result on the activity, sets guideLoaded
 * and calls tryStartPage. Each bean setter is called only when its key is present, so a missing
 * key leaves that field untouched.
 */
package app.prisaria.listeners;

import com.caldenor.network.NetworkClient;
import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ShoppingGuideBean;
import com.caldenor.network.beans.ShoppingGuideResult;

import app.api.ApiBase;
import app.api.TrackApi;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingGuideLoadTask implements Runnable {
    public final LauncherActivity launcherActivity;

    public ShoppingGuideLoadTask(LauncherActivity launcherActivity) {
        this.launcherActivity = launcherActivity;
    }

    @Override
    public void run() {
        // The result is stored before guideLoaded is set and tryStartPage runs, so the launcher
        // finds the data together with the flag.
        this.launcherActivity.shoppingGuideResult = this.getLauncherShoppingGuide();
        this.launcherActivity.guideLoaded = true;
        this.launcherActivity.tryStartPage();
    }

    private Result<ShoppingGuideResult> getLauncherShoppingGuide() {
        // Creates TrackApi.instance with argument 0 on first use, so later runs reuse it.
        if (TrackApi.instance == null) {
            TrackApi.instance = new TrackApi(0);
        }

        TrackApi api = TrackApi.instance;
        Objects.requireNonNull(api);
        Result<ShoppingGuideResult> result = new Result<>();
        String apiServer = ApiBase.baseUrl;
        String urlString = NetworkClient.doGet("https://" + apiServer + "/api/mobile/shopping/1.0/shopping-guide", false);
        ShoppingGuideResult guideResult = new ShoppingGuideResult();
        try {
            // Any body that does not parse as a JSON array, or any element that fails below,
            // throws JSONException. That drops the whole list, because setShoppingGuides is never
            // reached with the beans parsed so far.
            JSONArray array = new JSONArray(urlString);
            ArrayList<ShoppingGuideBean> guideBeans = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ShoppingGuideBean guideBean = new ShoppingGuideBean();

                if (object.has("location")) {
                    guideBean.setLocation(object.getString("location"));
                }

                if (object.has("action")) {
                    guideBean.setAction(object.getString("action"));
                }

                if (object.has("type")) {
                    guideBean.setType(object.getString("type"));
                }

                if (object.has("url")) {
                    guideBean.setUrl(object.getString("url"));
                }

                if (object.has("platform")) {
                    guideBean.setPlatform(object.getString("platform"));
                }

                if (object.has("prisaRiaChannelId")) {
                    guideBean.setPrisaRiaChannelId(object.getString("prisaRiaChannelId"));
                }

                if (object.has("platformArray")) {
                    JSONArray platformArray = object.getJSONArray("platformArray");
                    ArrayList<String> platforms = new ArrayList<>();
                    for (int j = 0; j < platformArray.length(); j++) {
                        // get(j).toString() turns numbers and nested values into text as well, so
                        // [1, "a"] becomes ["1", "a"].
                        platforms.add(platformArray.get(j).toString());
                    }
                    guideBean.setPlatformArray(platforms);
                }

                if (object.has("title")) {
                    guideBean.setTitle(object.getString("title"));
                }

                if (object.has("id")) {
                    guideBean.setId(object.getString("id"));
                }

                guideBeans.add(guideBean);
            }

            guideResult.setShoppingGuides(guideBeans);
        } catch (JSONException e) {
            e.printStackTrace();
            guideResult.setShoppingGuides(null);
        }
        // Success is set to true on both paths, so a parse failure shows up only as a null guide
        // list.
        result.setSuccess(true);
        result.setResultBean(guideResult);
        return result;
    }
}

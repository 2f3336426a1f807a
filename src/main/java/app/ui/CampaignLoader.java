/*
 * Loads the campaign bean once, stores it on the MainFragment, and then decides on the UI thread
 * whether the campaign text view is shown. The network part runs on whatever thread calls run, and
 * only while fragment.campaign is still null, so later runs reuse the stored bean. The UI part
 * checks the start and end dates. For a logged-in user it fills txtCampagin with a description
 * chosen by locale; for any other user it hides the view.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.account.LoginManager;
import app.api.ApiBase;
import app.api.RetailApi;
import parser.JsonListParser;
import app.util.BugReportLogger;
import com.caldenor.apt.priviren.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.CampaginBean;

import java.util.Objects;

/**
 * Loads campaign data from API and checks date range.
 */
public class CampaignLoader implements Runnable {
    public final MainFragment fragment;

    public CampaignLoader(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Fetch campaign data if not yet loaded
        if (fragment.campaign == null) {
            ApiBase retailApi = RetailApi.getInstance();

            Objects.requireNonNull(retailApi);

            // The Result wrapper records success, but only its bean is read back, so a failed
            // parse leaves fragment.campaign null and the next run fetches again.
            Result<CampaginBean> campaginResult = new Result<>();
            String urlString = app.url.UrlFetcher.get(
                    new StringBuilder("https://"),
                    ApiBase.baseUrl,
                    "/api/mobile/retail/4.0/campaginData",
                    false
            );

            CampaginBean campaginBean = retailApi.parser.parser(urlString, CampaginBean.class);

            if (campaginBean != null) {
                campaginResult.setSuccess(true);
                campaginResult.setResultBean(campaginBean);
            } else {
                campaginResult.setSuccess(false);
                campaginResult.setResultBean(null);
            }

            fragment.campaign = campaginResult.getResultBean();
        }

        MainFragment fragment = this.fragment;
        final CampaginBean bean = fragment.campaign;
        // Without an activity there is nothing to post to, so nothing is shown on this run.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean openCampagin = false;
                        // A missing bean, or a date check that throws, leaves openCampagin false,
                        // so the text view is left untouched.
                        if (bean != null)
                            try {
                                openCampagin = JsonListParser.isInRange(bean.getStart(), bean.getEnd());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        if (openCampagin) {
                            String text = "";
                            BugReportLogger.logWarning(text, "checkCampaginOpen");
                            fragment.tv = (TextView) fragment.rootView
                                    .findViewById(R.id.txtCampagin);
                            fragment.tv.setVisibility(View.VISIBLE);
                            String locale = fragment.context.getResources()
                                    .getConfiguration().locale.getLanguage();
                            if (LoginManager.getInstance().hasLoginInfo(
                                    fragment.context)) {
                                // The longer phrase is removed before plain Android, or its
                                // trailing part would survive. For a description of Android Promo
                                // Week the text becomes " Promo Week", and the last
                                // space-separated word, Week, is shown.
                                if (locale.equals("zh")) {
                                    text = bean.getDescription()
                                            .replace("Android 零售", "")
                                            .replace("Android", "");
                                    if (text.contains(" ")) {
                                        String[] parts = text.split(" ");
                                        text = parts[parts.length - 1];
                                    }
                                } else {
                                    text = bean.getDescriptionEng();
                                }

                                fragment.tv.setText(text);
                            } else {
                                fragment.tv.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}

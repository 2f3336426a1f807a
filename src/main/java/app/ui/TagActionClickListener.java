/*
 * Turns a click on a banner tag view into an ActionData and hands it to ActionRouter. The view's
 * tag under R.string.app_name is a comma-separated string read as title, link and id. The link's
 * scheme becomes the action and its host the product id. For the examplesoft scheme, the host is
 * the action and the last path segment the product id.
 */
package app.ui;

import android.net.Uri;
import android.view.View;

import com.example.pubushow.R;
import com.caldenor.network.beans.sub.ActionData;

import app.banner.ActionRouter;

public class TagActionClickListener implements View.OnClickListener {

    public final PrisaRiaFragment.BannerLoadTask owner;

    public TagActionClickListener(PrisaRiaFragment.BannerLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String channelId = "1";
        String title = "";
        String url = "";
        // The tag must be set on the view, since toString is called on it directly.
        String tag = view.getTag(R.string.app_name).toString();
        String[] parts = tag.split(",");
        if (parts.length != 0) {
            title = parts[0];
            if (parts.length >= 2) {
                if (parts[1] != null) {
                    url = parts[1];
                    // Strip any web prefix in front of an in-app link
                    if (parts[1].contains("search://") && parts[1].contains("http")) {
                        int index = parts[1].indexOf("search://");
                        if (index != -1) {
                            url = parts[1].substring(index);
                        }
                    } else if (parts[1].contains("publisher://") && parts[1].contains("http")) {
                        int index = parts[1].indexOf("publisher://");
                        if (index != -1) {
                            url = parts[1].substring(index);
                        }
                    }
                }
            }
        }
        Uri uri = Uri.parse(url);
        // The tag needs at least three parts, since parts[2] is read without a length check.
        String id = parts[2];
        String action = uri.getScheme();
        String productId = uri.getHost();
        if (action != null && action.equals("examplesoft")) {
            action = uri.getHost();
            productId = uri.getLastPathSegment();
        }
        // A link with no scheme, such as a plain word, yields no action, and nothing is routed.
        if (action == null) {
            return;
        }
        ActionData actionData = new ActionData();
        actionData.setId(id);
        actionData.setTitle(title);
        actionData.setAction(action);
        actionData.setProductId(productId);
        // The same value fills both productId and newsId.
        actionData.setNewsId(productId);
        actionData.setChannelId(channelId);
        actionData.setPrisaRiaChannelId("1");
        // The url field gets the raw second part with any web prefix kept, unlike the trimmed url
        // parsed above.
        actionData.setUrl(parts[1]);
        if (owner.fragment.getActivity() == null) {
            return;
        }
        ActionRouter router = new ActionRouter();
        router.route(owner.fragment.getActivity(), actionData);
    }
}

/*
 * Turns the tag of a clicked view into an ActionData and passes it to ActionRouter with the host
 * MainFragment's activity. A tap does nothing when the link has no scheme or when the fragment has
 * no activity.
 */
package app.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.example.pubushow.R;
import com.caldenor.network.beans.sub.ActionData;

import app.banner.ActionRouter;

public class ActionLinkClickListener implements View.OnClickListener {
    public final MainFragment host;

    public ActionLinkClickListener(MainFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // The tag is read as "title,link,id". Fewer than three comma-separated parts throws; link and
        // id are taken from the last two parts, so the title may itself contain commas.
        String buttonTag = (view.getTag(R.string.app_name)).toString();
        int idSep = buttonTag.lastIndexOf(',');
        int linkSep = buttonTag.lastIndexOf(',', idSep - 1);
        String[] elements = {buttonTag.substring(0, linkSep), buttonTag.substring(linkSep + 1, idSep),
                buttonTag.substring(idSep + 1)};
        String title = elements[0];
        Uri linkUri = Uri.parse(elements[1]);
        String id = elements[2];
        String scheme = linkUri.getScheme();
        // This local host shadows the field, so the fragment is reached below through this.host.
        String host = linkUri.getHost();
        if (scheme == null) {
            return;
        } else if (scheme.equals("caldenor")) {
            scheme = linkUri.getHost();
            host = linkUri.getLastPathSegment();
        }

        ActionData data = new ActionData();
        data.setId(id);
        data.setTitle(title);
        data.setAction(scheme);
        data.setProductId(host);
        data.setNewsId(host);
        data.setUrl(elements[1]);

        Activity activity = this.host.getActivity();
        if (activity == null) {
            return;
        }

        ActionRouter actionRouter = new ActionRouter();
        actionRouter.route(activity, data);
    }
}

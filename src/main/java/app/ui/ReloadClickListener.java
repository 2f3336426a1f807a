/*
 * Retries the article load when the reload view is tapped, calling fetchArticle on the host with
 * the context, digest key and position it was built with.
 */
package app.ui;

import android.content.Context;
import android.view.View;

public class ReloadClickListener implements View.OnClickListener {
    public final DigestContentFragment host;
    public final Context context;
    public final String key;
    public final int position;

    public ReloadClickListener(DigestContentFragment host, Context context, String key, int position) {
        this.host = host;
        this.context = context;
        this.key = key;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        host.fetchArticle(context, key, position);
    }
}

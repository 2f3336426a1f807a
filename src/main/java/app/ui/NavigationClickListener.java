package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.caldenor.network.beans.DigestArticleLocationsBean;

/**
 * Navigation row of the spot dialog: opens the spot's location in Google Maps, as the spot rows
 * of the article list do.
 */
public class NavigationClickListener implements View.OnClickListener {

    public final DigestContentFragment owner;
    public final DigestArticleLocationsBean bean;

    public NavigationClickListener(DigestContentFragment owner, DigestArticleLocationsBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + bean.getLocation()));
            owner.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

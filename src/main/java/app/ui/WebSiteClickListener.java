/*
 * Opens DigestContentSpotWebView for one digest location, passing its web site address as the
 * SPOT_URL extra.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.DigestContentSpotWebView;
import com.caldenor.network.beans.DigestArticleLocationsBean;

public class WebSiteClickListener implements View.OnClickListener {

    public final DigestContentFragment owner;
    public final DigestArticleLocationsBean bean;

    public WebSiteClickListener(DigestContentFragment owner, DigestArticleLocationsBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, DigestContentSpotWebView.class);
        // The value is passed as is, so a null web site gives a null extra.
        intent.putExtra("SPOT_URL", bean.getWeb_site());
        owner.startActivity(intent);
    }
}

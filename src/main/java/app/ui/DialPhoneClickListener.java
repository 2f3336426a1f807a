/*
 * Opens the dialer with the phone number of one digest location filled in when its view is
 * clicked.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.caldenor.network.beans.DigestArticleLocationsBean;

public class DialPhoneClickListener implements View.OnClickListener {

    public final DigestContentFragment owner;
    public final DigestArticleLocationsBean bean;

    public DialPhoneClickListener(DigestContentFragment owner, DigestArticleLocationsBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // ACTION_DIAL only fills in the number, so the user still places the call. A null phone
        // gives the text tel:null.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone()));
        owner.startActivity(intent);
    }
}

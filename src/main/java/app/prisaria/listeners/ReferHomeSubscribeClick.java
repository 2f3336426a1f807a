/*
 * Click listener that dismisses the invite dialog, starts SubscribeChannelActivity for a result
 * with request code 100, and then finishes the refer home page.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.ReferHomePage;
import com.caldenor.prisaria.SubscribeChannelActivity;

public class ReferHomeSubscribeClick implements View.OnClickListener {
    public final ReferHomePage page;

    public ReferHomeSubscribeClick(ReferHomePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.inviteDialog.dismiss();
        Intent intent = new Intent();
        // The page itself serves as the Context for the explicit intent.
        intent.setClass(page, SubscribeChannelActivity.class);
        page.startActivityForResult(intent, 100);
        page.finish();
    }
}

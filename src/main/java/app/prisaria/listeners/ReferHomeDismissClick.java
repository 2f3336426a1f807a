/*
 * Click listener that dismisses the refer home page's invite dialog and does nothing more, leaving
 * the page open.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.ReferHomePage;

public class ReferHomeDismissClick implements View.OnClickListener {
    public final ReferHomePage page;

    public ReferHomeDismissClick(ReferHomePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.inviteDialog.dismiss();
    }
}

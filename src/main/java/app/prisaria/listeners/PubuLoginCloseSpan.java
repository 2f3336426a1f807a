/*
 * Clickable text span that finishes the login activity with result code 222, so the caller can
 * tell this close path apart from other results.
 */
package app.prisaria.listeners;

import android.text.style.ClickableSpan;
import android.view.View;

import com.caldenor.prisaria.PubuLoginActivity;

public class PubuLoginCloseSpan extends ClickableSpan {
    public final PubuLoginActivity activity;

    public PubuLoginCloseSpan(PubuLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.setResult(222);
        activity.finish();
    }
}

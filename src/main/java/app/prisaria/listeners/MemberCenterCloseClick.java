/*
 * Click listener that finishes the member center activity it was built with, closing that screen
 * when the bound view is tapped.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.MemberCenterActivity;

public class MemberCenterCloseClick implements View.OnClickListener {
    public final MemberCenterActivity activity;

    public MemberCenterCloseClick(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

/*
 * Opens OwnPTStoreActivity from the member center through an explicit intent. The member center is
 * not finished, so going back returns to it.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.MemberCenterActivity;
import com.caldenor.prisaria.OwnPTStoreActivity;

public class OpenPtStoreListener implements View.OnClickListener {

    public final MemberCenterActivity activity;

    public OpenPtStoreListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, OwnPTStoreActivity.class);
        activity.startActivity(intent);
    }
}

/*
 * Click handler that opens SubscribeChannelActivity for a result and then closes the AlertDialog
 * held by the SubscribeManager.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.SubscribeChannelActivity;

public class OpenChannelListener implements View.OnClickListener {
    public final Context context;
    public final SubscribeManager manager;

    public OpenChannelListener(SubscribeManager subscribeManager, Context context) {
        this.manager = subscribeManager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.context, SubscribeChannelActivity.class);
        ((Activity) this.context).startActivityForResult(intent, 100);
        this.manager.dialog.dismiss();
    }
}

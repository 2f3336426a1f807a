/*
 * Click handler that starts LoginActivity from the stored Context and then closes the
 * SubscribeManager's current dialog.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.LoginActivity;

public class OpenLoginListener implements View.OnClickListener {
    public final Context context;
    public final SubscribeManager manager;

    public OpenLoginListener(SubscribeManager subscribeManager, Context context) {
        this.manager = subscribeManager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.context, LoginActivity.class);
        this.context.startActivity(intent);
        // manager.dialog must be non-null at click time, because it is dismissed without a null
        // check.
        this.manager.dialog.dismiss();
    }
}

/*
 * Click listener that does nothing; its constructor takes a redeem task but keeps no reference to
 * it.
 */
package app.bookcase6;

import android.view.View;

public class EmptyClickListener2 implements android.view.View.OnClickListener {
    public EmptyClickListener2(VoucherRedeemListener.VoucherRedeemTask task) {
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows a short toast with the ParentControlPasswordWrong string, using the context and activity
 * resources of the listener in the holder. sendListener must be set before run, or reading its
 * fields throws NullPointerException.
 */
package app.prisaria.listeners;

import android.widget.Toast;

import com.caldenor.library.R;

public class PasswordWrongToast implements Runnable {

	public final CheckoutSendClickListener.CheckoutPasswordHolder holder;

	public PasswordWrongToast(CheckoutSendClickListener.CheckoutPasswordHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {
		CheckoutSendClickListener sendListener = this.holder.sendListener;
		Toast.makeText(sendListener.context,
				sendListener.checkoutActivity.getResources().getString(
						R.string.ParentControlPasswordWrong),
				Toast.LENGTH_SHORT).show();
	}
}

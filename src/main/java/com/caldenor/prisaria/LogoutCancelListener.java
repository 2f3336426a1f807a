/*
 * Closes the logout confirmation dialog, reaching it through the LogoutClickListener that opened
 * it, when Cancel is tapped.
 */
package com.caldenor.prisaria;

import android.view.View;

public class LogoutCancelListener implements View.OnClickListener
{
    public final LogoutClickListener clickListener;

    public LogoutCancelListener(LogoutClickListener listener)
    {
        clickListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        clickListener.logoutDialog.dismiss();
    }
}

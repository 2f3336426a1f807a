/*
 * Pairs a login activity with a context as an AccountDialogs.PhoneCallback, and only stores the
 * two values given to its constructor.
 */
package com.caldenor.prisaria;

import android.content.Context;

import app.checkout.AccountDialogs;

public class PubuLoginCallback
        implements AccountDialogs.PhoneCallback
{
    public final PubuLoginActivity loginActivity;
    public final Context context;

    public PubuLoginCallback(final PubuLoginActivity loginActivity, final Context context)
    {
        this.loginActivity = loginActivity;
        this.context = context;
    }
}

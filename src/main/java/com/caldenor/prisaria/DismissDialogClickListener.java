package com.caldenor.prisaria;

import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
    /**
     * Set by the span's constructor call; dismiss assumes span.dialog was assigned before the
     * dialog was shown.
     */
    public final UnsubscribeLinkSpan span;

    public DismissDialogClickListener(UnsubscribeLinkSpan span) {
        this.span = span;
    }

    @Override
    public void onClick(View view) {
        this.span.dialog.dismiss();
    }
}

/*
 * A no-network panel inflated from unconnect_view. It shows a fixed title and exposes the content
 * text and reload button for callers to fill in and wire up. Every constructor inflates
 * immediately.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.library.R;

public class UnconnectView extends RelativeLayout {
    public TextView reloadButton, contentText;

    public UnconnectView(Context context) {
        super(context);
        initViews();
    }

    public UnconnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UnconnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public final void initViews() {
        View.inflate(getContext(), R.layout.unconnect_view, this);
        final RelativeLayout unconnectLayout = (RelativeLayout) findViewById(R.id.rl_unconnect_view);
        TextView title = (TextView) findViewById(R.id.tv_title);
        // The title is always set from the no-network string resource, replacing whatever the
        // layout holds.
        title.setText(getResources().getString(R.string.dialog_nonetwork_title));
        contentText = (TextView) findViewById(R.id.tv_content);
        reloadButton = (TextView) findViewById(R.id.btn_reload);
    }

    public void setReloadListener(final OnClickListener listener) {
        reloadButton.setClickable(true);
        reloadButton.setOnClickListener(listener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The constructors have already inflated, so this inflates again only if btn_reload was
        // not found.
        if (reloadButton == null) {
            initViews();
        }
    }
}

/*
 * Offline notice bar that can be dismissed: every constructor inflates the layout and hooks the
 * close icon to hide the inner bar, and showUnConnectStatus makes the bar visible again.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldenor.prisaria.R;

public class DigestUnconnectBar extends RelativeLayout {

    private RelativeLayout rlDigestSubscribeBar;
    private ImageView ivClose;
    private Button btnSendMySubscribe;


    public DigestUnconnectBar(Context context) {
        super(context);
        init();
    }

    public DigestUnconnectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigestUnconnectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.digest_unconnect_bar, this);


        rlDigestSubscribeBar = (RelativeLayout)findViewById(R.id.rl_digest_subscribe_bar);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        // Only the inner bar is hidden and this view keeps its own visibility, so
        // showUnConnectStatus can bring the bar back.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlDigestSubscribeBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Constructors have already run init, so ivClose is set and this guard stops a second
        // inflation of the layout.
        if (ivClose == null) {
            init();
        }
    }
    public void showUnConnectStatus(){
        rlDigestSubscribeBar.setVisibility(View.VISIBLE);
    }
}

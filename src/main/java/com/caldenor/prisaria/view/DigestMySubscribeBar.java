/*
 * Subscribe bar that inflates its own layout and exposes its send button for a click listener and
 * a colour change based on an enabled flag. The layout is inflated either by the Context-only
 * constructor or, for XML inflation, in onFinishInflate. The attribute constructors skip init so
 * the layout is added only once.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldenor.prisaria.R;

import app.bookcase6.UiStyles;

public class DigestMySubscribeBar extends RelativeLayout {

    private RelativeLayout rlDigestSubscribeBar;
    private ImageView ivMobileBg;
    private Button btnSendMySubscribe;


    public DigestMySubscribeBar(Context context) {
        super(context);
        init();
    }

    public DigestMySubscribeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigestMySubscribeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        View.inflate(getContext(), R.layout.digest_my_subscribebar, this);


        rlDigestSubscribeBar = (RelativeLayout)findViewById(R.id.rl_digest_subscribe_bar);
        ivMobileBg = (ImageView) findViewById(R.id.iv_mobile_bg);
        btnSendMySubscribe = (Button) findViewById(R.id.btn_send_my_subscribe);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    /**
     * Does nothing if called before init has found the button.
     */
    public void setButtonSubcribeClick(OnClickListener listener) {
        if (btnSendMySubscribe == null) {
            return;
        }
        btnSendMySubscribe.setOnClickListener(listener);
    }


    /**
     * Passes the flag and the button to UiStyles.setButtonColor; if init has not run yet, the
     * button passed is null.
     */
    public void changeButtomStatus(boolean isEnable) {
        UiStyles.setButtonColor(getContext(),isEnable, btnSendMySubscribe);
    }
}

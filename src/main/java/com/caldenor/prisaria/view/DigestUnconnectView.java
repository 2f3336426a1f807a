/*
 * No-network page that inflates its layout in every constructor and sets the no-network title.
 * Callers can attach a reload action and refresh the message. updateUnConnectMessage picks the
 * body text from the static last status code held by NetworkClient and a live connectivity check.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.prisaria.R;
import com.caldenor.network.NetworkClient;

import app.util.NetworkChecker;

public class DigestUnconnectView extends RelativeLayout {

    private RelativeLayout rlDigestSubscribeBar;
    private TextView tvTitle, tvContent;
    private TextView btnReload;



    public DigestUnconnectView(Context context) {
        super(context);
        init();
    }

    public DigestUnconnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigestUnconnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.unconnect_view, this);


        rlDigestSubscribeBar = (RelativeLayout)findViewById(R.id.rl_digest_subscribe_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Only the title is filled here; the body text waits for updateUnConnectMessage.
        tvTitle.setText(getResources().getString(R.string.gt_dialog_nonetwork_title));
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnReload = (TextView) findViewById(R.id.btn_reload);


    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Constructors have already run init, so btnReload is set and this guard stops the layout
        // being inflated twice.
        if (btnReload == null) {
            init();
        }
    }

    /**
     * The reload control is a TextView, so it is made clickable explicitly before the listener is
     * attached.
     */
    public void setReloadListener(OnClickListener listener) {
        btnReload.setClickable(true);
        btnReload.setOnClickListener(listener);
    }

    public void updateUnConnectMessage() {
        int statusCode = NetworkClient.statusCode;
        int retryCount = NetworkClient.retryCount;

        // A 200 status or no connection gives the lost-body message; any other status while online
        // shows the server error, e.g. status 503 with a connection gives ServerError.
        if (statusCode == 200 || !NetworkChecker.getInstance().isAvailable(getContext())) {
            tvContent.setText(getContext().getString(R.string.ResponseBodyLostError));
        } else {
            tvContent.setText(getContext().getString(R.string.ServerError));
        }
    }
}

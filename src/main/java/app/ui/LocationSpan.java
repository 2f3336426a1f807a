/*
 * Clickable text span for one location in an article. A tap shows a full-width dialog at the
 * bottom of the screen with that location's name, address, phone, remark and image. The dialog's
 * views are stored on the host fragment's fields, and the image is loaded on a background thread.
 * The navigation, phone and web rows get listeners only when their field is present and are hidden
 * otherwise. In text, the span is drawn orange without an underline.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caldenor.apt.priviren.R;
import com.caldenor.network.beans.DigestArticleLocationsBean;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationSpan extends ClickableSpan {

    public final DigestContentFragment owner;
    public final ArrayList locations;
    public final int position;

    public LocationSpan(DigestContentFragment host, ArrayList l, int pos) {
        super();
        this.owner = host;
        this.locations = l;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        DigestContentFragment host = this.owner;
        // The list is raw, so each element is cast; position must be a valid index into it.
        DigestArticleLocationsBean slocs = (DigestArticleLocationsBean) locations.get(position);
        Objects.requireNonNull(host);
        Dialog dialog = new Dialog(host.context);
        dialog.setContentView(R.layout.digest_content_spot_item);
        Window dialogWin = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWin.getAttributes();
        // Replaces the window background with a transparent one, so only the layout's own drawing
        // shows.
        dialogWin.setBackgroundDrawable(null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        // Anchors the dialog at the bottom and makes it as wide as the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.0f;
        // Assigning the field replaces any flags already in lp. With dimAmount 0, the dim flag
        // darkens nothing behind the dialog.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWin.setAttributes(lp);
        dialog.show();
        // The host's fields now point at this dialog's views. The field names don't match the ids:
        // pageNumText gets the spot name, and titleText gets the phone.
        host.pageNumText = dialog.findViewById(R.id.tvSpotName);
        host.timeText = dialog.findViewById(R.id.tvSpotAddress);
        host.wordCountText = dialog.findViewById(R.id.tvSpotRemark);
        host.titleText = dialog.findViewById(R.id.tvSpotPhone);
        host.spotIcon = dialog.findViewById(R.id.ivSpotImage);
        host.navigationLayout = dialog.findViewById(R.id.rlNavigation);
        host.phoneLayout = dialog.findViewById(R.id.rlPhone);
        host.webLayout = dialog.findViewById(R.id.rlWeb);
        host.pageNumText.setText(slocs.getName());
        host.timeText.setText(slocs.getAddress());
        // Phone and remark appear only when present; name and address are set as given.
        if (slocs.getPhone() != null) {
            host.titleText.setVisibility(View.VISIBLE);
            host.titleText.setText(slocs.getPhone());
        } else {
            host.titleText.setVisibility(View.GONE);
        }
        if (slocs.getRemark() != null) {
            host.wordCountText.setVisibility(View.VISIBLE);
            host.wordCountText.setText(slocs.getRemark());
        } else {
            host.wordCountText.setVisibility(View.GONE);
        }
        String imgUrl = slocs.getImage();
        ImageView imgView = host.spotIcon;
        // Each tap makes its own single-thread executor. shutdown lets the queued image task
        // finish, after which the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new ImageDownloadTask(host, imgUrl, imgView));
        executor.shutdown();
        // A row gets its listener only when its data exists. Phone is checked twice, once for its
        // text and once for its action row.
        if (slocs.getLocation() != null) {
            host.navigationLayout.setOnClickListener(new NavigationClickListener(host, slocs));
        } else {
            host.navigationLayout.setVisibility(View.GONE);
        }
        if (slocs.getPhone() != null) {
            host.phoneLayout.setOnClickListener(new DialPhoneClickListener(host, slocs));
        } else {
            host.phoneLayout.setVisibility(View.GONE);
        }
        if (slocs.getWeb_site() != null) {
            host.webLayout.setOnClickListener(new WebSiteClickListener(host, slocs));
        } else {
            host.webLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Drawn orange without an underline; owner.context must already be set when the span is drawn.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(owner.context.getResources().getColor(com.caldenor.library.R.color.orange));
    }
}

/*
 * Removes the books held in ObjectHolder's list holder from one bookcase folder on the server. It
 * then updates the local folder store and the folder row's badge on the UI thread. The list in
 * ObjectHolder.getListHolder().first is shared state, read when the request is built and again in
 * the UI callback, so it must not change until the callback has run. The network request runs on
 * the calling thread, and only the handling of the response is posted to the activity.
 */
package app.bookcase2;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.api.ApiBase;
import app.api.FolderApi;
import app.bookshelf.folder.BookcaseFolderStore;
import app.cache3.ObjectHolder;
import app.util.AnalyticsTracker;
import app.util.ToastUtils;

import com.example.pubushow.R;
import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class FolderRemoveTask implements Runnable {

    /**
     * Key used to look up the folder bean and to update the local folder store.
     */
    public final String folderKey;
    /**
     * Row whose badge and content views show the result after a "0" response.
     */
    public final BookcaseFolderFragment.FolderAdapter.ContentViewHolder holder;

    public final BookcaseFolderFragment.FolderAdapter host;

    public FolderRemoveTask(BookcaseFolderFragment.FolderAdapter host, String folderKey, BookcaseFolderFragment.FolderAdapter.ContentViewHolder holder) {
        this.host = host;
        this.folderKey = folderKey;
        this.holder = holder;
    }

    @Override
    public void run() {
        BookcaseFolderBean bcFolder = BookcaseFolderStore.getFolderBean(folderKey);
        String productIds = "";
        // Content type 2 uses each book's mediaId when it is non-empty, else its productId. For
        // example, media 'm1' and a book with only product 'p2' give "m1,p2". Other types use
        // joinPublicationIds.
        if (host.fragment.contentType == 2) {
            ArrayList<ElementDetail> removeList = (ArrayList<ElementDetail>) ObjectHolder.getListHolder().first;
            StringBuilder sb = new StringBuilder();
            for (ElementDetail book: removeList) {
                if (book.getMediaId() != null && !book.getMediaId().equals("")) {
                    sb.append(book.getMediaId());
                    sb.append(",");
                } else {
                    sb.append(book.getProductId());
                    sb.append(",");
                }
            }
            // Drops the trailing comma. An empty list leaves productIds as "".
            if (sb.length() != 0) productIds = sb.toString().substring(0, sb.length() - 1);
        } else {
            productIds = BookcaseFolderFragment.joinPublicationIds((ArrayList) ObjectHolder.getListHolder().first);
        }

        // A folder with no server id is never sent, and the screen is not updated.
        if (bcFolder.getFolderId() == null) {
            return;
        }

        FolderApi folderApi = FolderApi.getInstance();
        String folderId = bcFolder.getFolderId();
        Objects.requireNonNull(folderApi);
        // The folder id is substituted into the path, and ids, validTime and token go in the
        // query. The empty HashMap adds no form parameters.
        String url = "https://" + ApiBase.host
                + "/api/mobile/folder/1.0/removePublication/{folderId}".replace("{folderId}", folderId)
                + "?productIds=" + productIds
                + "&validTime=" + CommonBean.getValidTime()
                + "&token=" + CommonBean.getToken();
        final String response = NetworkClient.request(url, new HashMap<>(), "",
                "application/x-www-form-urlencoded;charset=UTF-8");
        // If the fragment has no activity when the response arrives, the response is not handled
        // locally even if the server applied it.
        if (host.fragment.getActivity() == null) {
            return;
        }
        host.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null response is treated as a network failure: any dialog is dismissed and the
                // network dialog shown.
                if (response == null) {
                    if (host.fragment.dialog != null) host.fragment.dialog.dismiss();
                    host.fragment.showNetworkDialog();
                    return;
                }

                // On "0" the store is updated and the badge shows "+" and the list size, for
                // example "+3" for three books. The row then fades in.
                if (response.equals("0")) {
                    BookcaseFolderStore.removeElementsFromFolder(folderKey, (ArrayList) ObjectHolder.getListHolder().first);
                    holder.countBadgeLayout.setVisibility(View.VISIBLE);
                    holder.contentCountText.setText("+" + ((ArrayList) ObjectHolder.getListHolder().first).size());
                    Animation in = AnimationUtils.loadAnimation(host.fragment.context, R.anim.alpha_in);
                    holder.contentLayout.setAnimation(in);

                    // The badge view goes to folderChangedHandler after 1000 ms, which decides
                    // what happens to it then.
                    Message m = new Message();
                    m.obj = holder.countBadgeLayout;
                    host.folderChangedHandler.sendMessageDelayed(m, 1000);
                    String count = new StringBuilder().append("移動 ").append(((ArrayList) ObjectHolder.getListHolder().first).size()).append(" 本書").toString();
                    AnalyticsTracker.getInstance().sendEvent(host.fragment.context, count, "移至資料夾", "我的書櫃");
                } else if (response.equals("3")) {
                    ToastUtils.showToast(host.fragment.context, host.fragment.context.getString(com.caldenor.library.R.string.txt_bookcase_folder_exist), 20);
                }
            }
        });
    }
}

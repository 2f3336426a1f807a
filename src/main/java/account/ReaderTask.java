/*
 * Runs one of two reader actions, chosen by the kind each constructor sets. Kind 0 adds or removes
 * a digest id in a collected-items map kept on disk by FileCacher under "collect_cache_map_list".
 * Kind 1 either closes the reader after dismissing its loading dialog, or starts a background PDF
 * download of the reader's book when the network check passes. payload and extra change type by
 * kind, and run casts them to match.
 */
package account;

import android.content.Context;

import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.quadero.QuadeRoActivity;

import app.download2.BookDownloadManager;
import app.text3.PageHelper;
import app.util.ProgressDialogHelper;

import java.util.HashMap;

public final class ReaderTask implements Runnable {
    public final boolean remove;

    public final Object extra;

    public final Object payload;

    public final int kind;

    public final void run() {
        switch (this.kind) {
            case 0: {
                Context context = (Context) payload;
                boolean remove = this.remove;
                String digestId = (String) extra;
                PageHelper.requireNonNullParameter(context, "$context");
                PageHelper.requireNonNullParameter(digestId, "$digestId");
                try {
                    // The whole map is read, changed and written back; any exception, including a
                    // bad cast of the cached object, is printed and otherwise ignored.
                    FileCacher digestIdCacheFile = new FileCacher(context, "collect_cache_map_list");
                    HashMap<String, Boolean> collectList = new HashMap<>();
                    if (digestIdCacheFile.hasCache()) {
                        Object cached = digestIdCacheFile.readCache();
                        PageHelper.requireNonNullMessage(cached, "digestIdCacheFile.readCache()");
                        collectList = (HashMap) cached;
                    }
                    // Adding always writes, even for an id already present. Removal writes only
                    // when the id is in the map, so removing an absent id leaves the file
                    // untouched.
                    if (!remove) {
                        collectList.put(digestId, Boolean.TRUE);
                        digestIdCacheFile.writeCache(collectList);
                    } else if (collectList.get(digestId) != null) {
                        collectList.remove(digestId);
                        digestIdCacheFile.writeCache(collectList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                boolean remove = this.remove;
                ProgressDialogHelper myLoadDialog = (ProgressDialogHelper) payload;
                QuadeRoActivity reader = (QuadeRoActivity) extra;
                QuadeRoActivity.Companion companion = QuadeRoActivity.Companion;
                PageHelper.requireNonNullParameter(myLoadDialog, "$myLoadDialog");
                PageHelper.requireNonNullParameter(reader, "");
                // remove true means close: dismiss the dialog, call setupReader, then finish the
                // activity, in that order.
                if (remove) {
                    myLoadDialog.dismissDialog();
                    reader.setupReader();
                    reader.finish();
                } else {
                    // With no network nothing else happens here, and the dialog is not touched.
                    if (reader.bookmarkHelper.checkNetwork(reader)) {
                        BookDownloadManager.getInstance().downloadInBackground(reader.bookDetail, reader, "pdf", new DispatchRunnable(myLoadDialog, reader));
                    }
                }
                return;
            }
        }
    }

    public ReaderTask(Context context, boolean remove, String extra) {
        this.kind = 0;
        this.payload = context;
        this.remove = remove;
        this.extra = extra;
    }

    public ReaderTask(boolean remove, ProgressDialogHelper myLoadDialog, QuadeRoActivity reader){
        this.kind = 1;

        this.payload = myLoadDialog;
        this.remove = remove;
        this.extra = reader;

    }
}

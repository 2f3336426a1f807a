/*
 * Moves the current selection, the ElementDetail list in ObjectHolder's list holder, into one
 * target folder on the server and mirrors the move in the local folder store, running off the UI
 * thread. It fetches the server folder list, marks each selected element with the first server
 * folder holding it or with none, adds the unfiled ones through addPublicationToFolder and moves
 * the rest with one move request per source folder. On success it regroups the selection locally;
 * the UI thread then dismisses the progress dialog and either toasts an error or, given a holder,
 * animates a "+count" badge and clears the selection.
 */
package app.bookcase2;

import android.os.Message;
import android.view.animation.AnimationUtils;

import app.account.ContentSyncManager;
import app.analytics.AnalyticsConfig;
import app.api.ApiBase;
import app.api.FolderApi;
import app.bookcase2.BookcaseFolderFragment.FolderAdapter;
import app.bookcase2.BookcaseFolderFragment.FolderAdapter.FolderViewHolder;
import app.bookcase2.BookcaseFolderFragment.FolderInfo;
import app.bookshelf.folder.BookcaseFolderStore;
import app.cache3.ObjectHolder;
import app.url.TokenAppender;
import app.url.ValidTimeAppender;
import app.text3.PageHelper;
import app.url.QueryAppender;
import app.util.AnalyticsTracker;
import app.util.AppUtils;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;

import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.FolderBean;
import com.caldenor.network.beans.sub.FolderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * 移至資料夾
 */
public class MoveElementsTask implements Runnable {
    /**
     * Adapter whose fragment supplies contentType, context and activity, and whose
     * folderChangedHandler receives the badge view.
     */
    public final FolderAdapter adapter;
    /**
     * Target folder; its title looks up the target's server folder id in BookcaseFolderStore and
     * is also passed to every local addElementsToFolder call.
     */
    public final BookcaseFolderBean folder;
    /**
     * Passed through the fragment's prefixFolderTitle to name the local folder for selected
     * elements that were in no server folder.
     */
    public final String folderName;
    /**
     * Progress dialog dismissed on the UI thread whether or not the move succeeded.
     */
    public final ProgressDialogHelper callback;
    /**
     * Row whose badge shows the moved count; when null, success skips analytics, the badge and
     * clearing the selection.
     */
    public final FolderViewHolder holder;

    public MoveElementsTask(FolderAdapter adapter, BookcaseFolderBean folder, String folderName,
                     ProgressDialogHelper callback, FolderViewHolder holder) {
        this.adapter = adapter;
        this.folder = folder;
        this.folderName = folderName;
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Stays null unless the first fetch succeeds, the second returns non-null and every server
        // call replies "0"; null later selects the error toast.
        ArrayList<FolderInfo> folderInfos = null;

        // check current folders
        ContentSyncManager csm = ContentSyncManager.instance;
        // Creates the shared ContentSyncManager on first use.
        if (ContentSyncManager.instance == null) {
            csm = ContentSyncManager.instance = new ContentSyncManager();
        }
        PageHelper.requireNonNull(csm);
        Result<FolderListBean> fetchResult = csm.fetchFolders();
        // If this fetch fails, nothing is sent and the error toast follows.
        if (fetchResult != null && fetchResult.isSuccess()) {
            // move selected elements to target folder
            BookcaseFolderBean folderBean = BookcaseFolderStore.getFolderBean(this.folder.getBookcaseFolderTitle());
            FolderAdapter thisAdapter = this.adapter;
            String folderId = folderBean.getFolderId();
            // The selection list is read from ObjectHolder's list holder and cast to an ArrayList
            // of ElementDetail.
            ArrayList<ElementDetail> primaryList = (ArrayList<ElementDetail>) ObjectHolder.getListHolder().first;
            csm = ContentSyncManager.instance != null ? ContentSyncManager.instance : (ContentSyncManager.instance = new ContentSyncManager());
            PageHelper.requireNonNull(csm);
            // A second fetch supplies the membership used for grouping, while the first fetch's
            // data is used for the local update below; a null here yields an empty list and, at
            // the result check, a failure.
            Result<FolderListBean> foldersResult = csm.fetchFolders();
            Objects.requireNonNull(thisAdapter);
            ArrayList<FolderInfo> folderList = new ArrayList<>();
            ArrayList<FolderBean> data = foldersResult != null ? foldersResult.getResultBean().getData() : new ArrayList<FolderBean>();
            // find the server folders that already hold the selected elements
            for (ElementDetail selectedElement: primaryList) {
                // The map is fresh for each selected element, so it only stops one element being
                // listed twice: an element found in folders A and B yields one FolderInfo with
                // folderId A, the first in fetch order.
                HashMap<String, FolderInfo> map = new HashMap<>();
                for (FolderBean folderBeanOnServer: data) {
                    for (String productIdOnServer: folderBeanOnServer.getProducts()) {
                        // Elements are matched by media id for contentType 2 and by publication id
                        // otherwise; the same id becomes the FolderInfo title.
                        if (thisAdapter.fragment.contentType == 2) {
                            if (productIdOnServer.equals(selectedElement.getMediaId())) {
                                FolderInfo folderInfo = thisAdapter.fragment.new FolderInfo();
                                folderInfo.selected = false;
                                if (thisAdapter.fragment.contentType == 2) {
                                    folderInfo.title = selectedElement.getMediaId();
                                } else {
                                    folderInfo.title = selectedElement.getPublicationId();
                                }
                                folderInfo.folderId = folderBeanOnServer.getId();

                                if (!map.containsKey(folderInfo.title)) {
                                    folderList.add(folderInfo);
                                }
                                map.put(folderInfo.title, folderInfo);

                            }
                        } else if (productIdOnServer.equals(selectedElement.getPublicationId())) {
                            FolderInfo folderInfo = thisAdapter.fragment.new FolderInfo();
                            folderInfo.selected = false;
                            if (thisAdapter.fragment.contentType == 2) {
                                folderInfo.title = selectedElement.getMediaId();
                            } else {
                                folderInfo.title = selectedElement.getPublicationId();
                            }
                            folderInfo.folderId = folderBeanOnServer.getId();

                            if (!map.containsKey(folderInfo.title)) {
                                folderList.add(folderInfo);
                            }
                            map.put(folderInfo.title, folderInfo);

                        }
                    }
                }
            }

            // selected elements that are in no server folder
            for (ElementDetail selectedElement: primaryList) {
                // Selected elements with no FolderInfo yet are in no server folder; they get
                // selected = true and a null folderId, which routes them to addPublicationToFolder
                // rather than a move.
                boolean hasFile = false;
                Iterator<FolderInfo> iter = folderList.iterator();
                while(true) {
                    if (!iter.hasNext()) {
                        break;
                    }
                    FolderInfo folderInfo = iter.next();
                    if (thisAdapter.fragment.contentType == 2) {
                        if (folderInfo.title.equals(selectedElement.getMediaId())) {
                            hasFile = true;
                            break;
                        }
                    } else if (folderInfo.title.equals(selectedElement.getPublicationId())) {
                        hasFile = true;
                        break;
                    }
                }
                if (!hasFile) {
                    FolderInfo folderInfo = thisAdapter.fragment.new FolderInfo();
                    if (thisAdapter.fragment.contentType == 2) {
                        folderInfo.title = selectedElement.getMediaId();
                    } else {
                        folderInfo.title = selectedElement.getPublicationId();
                    }
                    folderInfo.selected = true;
                    folderInfo.folderId = null;
                    folderList.add(folderInfo);
                }
            }

            // move elements to folder
            ArrayList<String> selectedIds = new ArrayList<>();
            // Groups the filed elements by source folder, e.g. P1 and P2 in folder A and P3 in B
            // give {A: [P1, P2], B: [P3]}, so two move requests follow.
            HashMap<String, ArrayList<String>> unselectedMapCopy = new HashMap<>();
            Iterator<FolderInfo> it = folderList.iterator();
            while (it.hasNext()) {
                FolderInfo info = it.next();
                if (info.selected) {
                    selectedIds.add(info.title);
                } else if (unselectedMapCopy.containsKey(info.folderId)) {
                    unselectedMapCopy.get(info.folderId).add(info.title);
                } else {
                    ArrayList<String> titleList = new ArrayList<>();
                    titleList.add(info.title);
                    unselectedMapCopy.put(info.folderId, titleList);
                }
            }

            // A null second fetch fails the move before any request is sent.
            boolean result = foldersResult != null;
            if (result && !selectedIds.isEmpty()) {
                String selectedIdsStr = AppUtils.joinToString(selectedIds);
                // The unfiled ids go out as one joined string; any reply other than "0" fails the
                // move and skips the move requests.
                if (!FolderApi.getInstance().addPublicationToFolder(selectedIdsStr, folderId).equals("0")) {
                    result = false;
                }
            }

            if (result && !unselectedMapCopy.isEmpty()) {
                // Each source folder gets its own POST carrying source, target and the joined
                // product ids; the first reply other than "0" stops the loop, leaving earlier
                // moves in place on the server.
                for (Map.Entry<String, ArrayList<String>> entry: unselectedMapCopy.entrySet()) {
                    String key = entry.getKey();
                    String joinedStr = AppUtils.joinToString(entry.getValue());

                    Objects.requireNonNull(FolderApi.getInstance());
                    // URL配置含token及validTime
                    String urlString = "https://" + ApiBase.baseUrl + "/api/mobile/folder/1.0/move?";
                    urlString = QueryAppender.appendParam(urlString,"source=");
                    urlString = urlString + key;
                    urlString = QueryAppender.appendParam(urlString,"&target=");
                    urlString = urlString + folderId;
                    urlString = QueryAppender.appendParam(urlString,"&productIds=");
                    urlString = urlString + joinedStr;
                    urlString = QueryAppender.appendParam(urlString,"&validTime=");
                    urlString = ValidTimeAppender.appendValidTime(urlString);
                    urlString = QueryAppender.appendParam(urlString,"&token=");
                    urlString = TokenAppender.appendToken(urlString);
                    // The parameters travel in the URL; the form body map is empty.
                    String moveResult = NetworkClient.doPostMap(urlString, new HashMap(), "", "application/x-www-form-urlencoded;charset=UTF-8");

                    if (!moveResult.equals("0")) {
                        result = false;
                        break;
                    }
                }
            }
            if (!result) {
                folderInfos = null;
            } else {
                folderInfos = folderList;
            }
        }

        if (folderInfos != null) {
            // update the local folder data of the moved elements
            ArrayList<FolderBean> result = fetchResult.getResultBean().getData();
            String newPrefixTitle = this.adapter.fragment.prefixFolderTitle(this.folderName, this.adapter.fragment.contentType);
            int contentType = this.adapter.fragment.contentType;
            String folderTitle = this.folder.getBookcaseFolderTitle();
            ArrayList<ElementDetail> elementDetails = (ArrayList<ElementDetail>) ObjectHolder.getListHolder().first;
            HashMap<String, ElementDetail> map = new HashMap<>();
            // For media the document id is overwritten with the media id; the map keeps the last
            // element per id.
            for (ElementDetail selectedElement: elementDetails) {
                if (contentType == 2) {
                    selectedElement.setDocumentId(selectedElement.getMediaId());
                }
                if (contentType == 2) {
                    map.put(selectedElement.getMediaId(), selectedElement);
                } else {
                    map.put(selectedElement.getPublicationId(), selectedElement);
                }
            }
            Iterator<FolderBean> folderIterator = result.iterator();
            while (folderIterator.hasNext()) {
                FolderBean folderBean = folderIterator.next();
                ArrayList<ElementDetail> elements = new ArrayList<>();
                // Each matched element is removed from the map, so it is filed only under the
                // first server folder listing it.
                for (String productId: folderBean.getProducts()) {
                    if (contentType == 2) {
                        if (map.containsKey(productId)) {
                            elements.add(map.get(productId));
                            map.remove(productId);
                        }
                    } else if (map.containsKey(productId)) {
                        elements.add(map.get(productId));
                        map.remove(productId);
                    }
                }
                if (!elements.isEmpty()) {
                    // Filed under the server folder's name, with this.folder's title as the third
                    // argument.
                    BookcaseFolderStore.addElementsToFolder(elements, folderBean.getName(), folderTitle);
                }
            }
            // What remains matched no server folder and is filed under the prefixed target name.
            ArrayList<ElementDetail> etcElements = new ArrayList<>();
            Iterator entryIterator = map.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry pair = (Map.Entry) entryIterator.next();
                etcElements.add((ElementDetail) pair.getValue());
            }
            if (!etcElements.isEmpty()) {
                BookcaseFolderStore.addElementsToFolder(etcElements, newPrefixTitle, folderTitle);
            }
        }
        // With no activity there is no UI thread to post to, so the method ends here.
        if (this.adapter.fragment.getActivity() == null) {
            return;
        }
        final ArrayList<FolderInfo> folderInfos2 = folderInfos;
        this.adapter.fragment.getActivity().runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    callback.dismissDialog();
                    if (folderInfos2 == null) {
                        ToastUtils.showToast(adapter.fragment.getContext(),
                            adapter.fragment.getResources().getString(R.string.tstar_refresh_error),
                            10);
                    }
                    if (!(folderInfos2 == null || holder == null)) {
                        if (adapter.fragment.contentType == 2) {
                            // Media moves are tracked only when the title is longer than 2
                            // characters and a tracking id is set, and the label drops the title's
                            // first character; book moves are tracked without these checks.
                            if (MoveElementsTask.this.folder.getBookcaseFolderTitle().length() > 2) {
                                String folderName = MoveElementsTask.this.folder.getBookcaseFolderTitle().substring(1);
                                if (AnalyticsConfig.trackingId.length() != 0) {
                                    AnalyticsTracker.getInstance().sendEvent(
                                            adapter.fragment.context
                                            , "移動" + folderInfos2.size() + "個影音"
                                            ,"移至資料夾"
                                            ,folderName);
                                }
                            }
                        } else {
                            AnalyticsTracker.getInstance().sendEvent(
                                    adapter.fragment.context
                                    , "移動 " + folderInfos2.size() + " 本書"
                                    ,"移至資料夾"
                                    ,MoveElementsTask.this.folder.getBookcaseFolderTitle());
                        }
                        MoveElementsTask.this.holder.countBadge.setVisibility(android.view.View.VISIBLE);
                        // Counts of 100 or more use 20 sp, e.g. 120 moved shows "+120" at 20 sp,
                        // while 7 shows "+7" at 24 sp; unit 2 is TypedValue.COMPLEX_UNIT_SP.
                        if (((int) (folderInfos2.size() / 100)) != 0) {
                            MoveElementsTask.this.holder.addCountText.setTextSize(2, 20.0f);
                        } else {
                            MoveElementsTask.this.holder.addCountText.setTextSize(2, 24.0f);
                        }
                        MoveElementsTask.this.holder.addCountText.setText("+" + folderInfos2.size());
                        MoveElementsTask.this.holder.countBadge.setAnimation(AnimationUtils.loadAnimation(MoveElementsTask.this.adapter.fragment.context, com.example.pubushow.R.anim.alpha_in));
                        // The selection is cleared only on this success path; after an error it is
                        // kept.
                        ObjectHolder.getListHolder().clearElements();
                        Message message = new Message();
                        message.obj = MoveElementsTask.this.holder.countBadge;
                        // The badge view goes to folderChangedHandler after 1000 ms.
                        MoveElementsTask.this.adapter.folderChangedHandler.sendMessageDelayed(message, 1000);
                    }
                }
            }
        );
    }
}

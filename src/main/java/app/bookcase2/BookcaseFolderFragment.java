/*
 * Shows the bookcase folders as a grid and lets the user open, create, rename, select and delete
 * them. buildFolderList turns the folders from BookcaseFolderStore into a list that always starts
 * with an add-folder cell. Outside edit and select modes a bookcase cell follows, unless the
 * current key is "MAIN". FolderAdapter draws that list with one holder class per cell type. The
 * editMode and selectMode flags come from the arguments and are switched by enterEditMode and
 * enterSelectMode; they decide which icons and click actions each cell has, while the chosen
 * folders are held in the BookcaseFolderManager singleton. Background work runs on a six-thread
 * pool that onDestroy shuts down; every submit here first checks that the pool is still open, and
 * LoadFoldersTask rebuilds the list and hands it back to the UI thread.
 */
package app.bookcase2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.apt.priviren.R;
import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.manager.BookcaseContentManager.FolderMode;
import com.caldenor.consts.BookcaseFolderType;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.view.PubuGridLayoutManager;

import app.ui.HomeFragment;
import app.util.BugReportLogger;
import app.util.DialogManager;
import app.util.NetworkChecker;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;
import app.crop.PubuDialogBuilder;
import app.bookcase6.BookcaseFolderManager;
import app.bookshelf.folder.BookcaseFolderStore;
import app.cache3.ObjectHolder;
import app.redeem.ViewInflater;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 书柜文件夹管理的Fragment
 */
public class BookcaseFolderFragment extends HomeFragment {

    /**
     * Set in onCreateView from the cached context and used to inflate the delete and rename
     * dialogs, so those dialogs need onCreateView to have run first.
     */
    public LayoutInflater inflater;
    /**
     * editBar holds the select-all, delete and cancel buttons; it is shown in select mode and
     * hidden in edit mode.
     */
    public RelativeLayout editBar, deleteView, selectAllView, cancelView;
    /**
     * The delete or rename dialog shown most recently; each new dialog replaces the reference.
     */
    public AlertDialog dialog;
    public RecyclerView foldersView;
    /**
     * Created in onCreate and shut down in onDestroy; callers test isShutdown before submitting,
     * so work requested after onDestroy is silently skipped.
     */
    public ExecutorService executor;
    /**
     * Shared loading dialog, created once in onCreate; reloadFolders shows it and
     * LoadFoldersUiTask dismisses it, except on the move-mode scroll path.
     */
    public ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
    public static final int FLAG_NONE = 0;
    public static final int DEFAULT_VALUE = 0;
    /**
     * editMode and selectMode are read from the arguments; enterEditMode and enterSelectMode
     * always leave exactly one of them true, and buildFolderList treats either one as
     * folder-search mode.
     */
    public boolean editMode;
    public boolean selectMode;
    /**
     * Key of the folder now being shown; the value "MAIN" suppresses the bookcase cell and makes
     * its click do nothing.
     */
    public String currentFolderKey = "";
    public FolderAdapter adapter;
    public View rootView;
    /**
     * Only the values 1 and 2 are handled; with 2, folder titles carry the "m_" prefix and the
     * media-rack layouts are used.
     */
    public int contentType = 1;
    public FolderMode folderMode;
    /**
     * Invoked with true when edit mode is entered and with false when select mode is entered.
     */
    public Function1<Boolean, Unit> onDoneCallback = null;
    public FolderStatusListener statusListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity or the parent fragment must implement FolderStatusListener, otherwise
        // attaching fails at once with a RuntimeException.
        boolean useCallBack = !(context instanceof FolderStatusListener) && !(getParentFragment() instanceof FolderStatusListener);
        if (useCallBack) {
            throw new RuntimeException(context.toString() + " must implement OnStatusListener");
        }
        if (context instanceof FolderStatusListener) {
            statusListener = (FolderStatusListener) context;
        }
        // When both implement the listener, the parent fragment wins because it is assigned last.
        if (getParentFragment() instanceof FolderStatusListener) {
            statusListener = (FolderStatusListener) getParentFragment();
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the shared thumbnail sizes and rebinds the saved root view, so the column
        // count (3 or 4) and cell sizes follow the new orientation. bindViews makes a fresh
        // adapter, so adapter state such as highlightedTitle goes back to its default. Any
        // exception is only printed.
        super.onConfigurationChanged(newConfig);
        try {
            MainApp.instance.computeLayoutSizes();
            bindViews(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getArguments();
        // Six worker threads serve the load, move and content tasks; the pool lives until
        // onDestroy.
        executor = Executors.newFixedThreadPool(6);
        // The context is cached here because bindViews, the click handlers and the dialogs read it
        // later.
        context = getContext();
        if (extras != null) {
            editMode = extras.getBoolean("edit");
            selectMode = extras.getBoolean("select");
            currentFolderKey = extras.getString("current_folder_key", "");
            // Stays null when the argument is absent; LoadFoldersUiTask checks for null before
            // comparing it.
            folderMode = (FolderMode) extras.getSerializable("folder_mode");
            // Replaces the default of 1 only when arguments were supplied.
            contentType = extras.getInt("currentContentType");
        }
        loadingDialog.createDialog(getContext(), getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookcase_folder, parent, false);
        // Built from the cached context rather than the parameter, and kept for the dialogs
        // created later.
        this.inflater = LayoutInflater.from(context);

        bindViews(view);
        // Logs the size of the shared list held by ObjectHolder, the same list whose emptiness
        // gates the folder and bookcase clicks.
        BugReportLogger.logWarning("", "onCreateView BookEditManager  size" + ((ArrayList) ObjectHolder.getListHolder().first).size());
        // Kept so that onConfigurationChanged can bind the same views again.
        rootView = view;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running tasks, and later submit calls see isShutdown and do
        // nothing.
        executor.shutdownNow();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Switches to edit mode and redraws so that edit icons appear and select icons hide. The list
     * from buildFolderList is not rebuilt, so the cells chosen under the old mode stay where they
     * are.
     */
    public void enterEditMode() {
        selectMode = false;
        editMode = true;
        editBar.setVisibility(View.GONE);
        foldersView.setPadding(0, 0, 0, 0);
        adapter.notifyDataSetChanged();
        if (onDoneCallback != null) onDoneCallback.invoke(true);
    }

    public void enterSelectMode() {
        selectMode = true;
        editMode = false;
        // The 60dp bottom padding keeps the last row from sitting under the edit bar, which is
        // made visible next.
        foldersView.setPadding(0, 0, 0, MainApp.dp(60));
        editBar.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        if (onDoneCallback != null) onDoneCallback.invoke(false);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Toggles select-all by comparing counts only: with 5 folder cells shown, 5 selected
            // clears the selection, while 3 selected becomes all 5.
            if (id == R.id.rl_select_all) {
                //"Select all" \ "unSelectAll"
                BookcaseFolderManager folderManager = BookcaseFolderManager.getInstance();
                ArrayList<BookcaseFolderBean> temp = new ArrayList<>();
                for (BookcaseFolderBean bean : adapter.folders) {
                    if (bean.getType() == BookcaseFolderType.FOLDER) temp.add(bean);
                }
                if (temp.size() == folderManager.folders.size()) {
                    //clear
                    folderManager.folders.clear();
                } else {
                    folderManager.folders.clear();
                    folderManager.folders.addAll(temp);
                }
                adapter.notifyDataSetChanged();
            } else if (id == R.id.rl_delete) {
                // An empty id string from the manager counts as no selection, so a toast is shown
                // instead of the delete confirmation.
                if (BookcaseFolderManager.getInstance().getFolderIds().equals(""))
                    ToastUtils.showToast(context, getString(com.caldenor.library.R.string.bookcase_nofolder),
                            20);
                else {
                    deleteFolderConfirm();
                }
            } else if (id == R.id.rl_cancel) {
                // Cancel returns to edit mode and empties the manager's selection.
                enterEditMode();
                BookcaseFolderManager.getInstance().clearFolders();
                editBar.setVisibility(View.GONE);
            }
        }
    };

    public final void bindViews(View view) {
        // Every call builds a new layout manager and a new adapter from buildFolderList, so it
        // both sets up and fully refreshes the grid.
        foldersView = view.findViewById(R.id.foldersView);

        //Find the number of columns
        int columns = 3;

        // Three columns by default, four on an extra-large screen in landscape.
        if (MainApp.instance.isXLargeScreen && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 4;
        }

        PubuGridLayoutManager pubuLayoutManager = new PubuGridLayoutManager(BookcaseFolderFragment.class, context, columns);
        foldersView.setLayoutManager(pubuLayoutManager);

        adapter = new FolderAdapter(buildFolderList());
        foldersView.setAdapter(adapter);

        editBar = view.findViewById(R.id.editBar);
        selectAllView = view.findViewById(R.id.rl_select_all);
        deleteView = view.findViewById(R.id.rl_delete);
        cancelView = view.findViewById(R.id.rl_cancel);//取消
        selectAllView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        // The move button is always hidden in this screen.
        view.findViewById(R.id.rl_move).setVisibility(View.GONE);
        // Re-applies select mode after a rebind so the padding, edit bar and select icons match
        // the flag.
        if (selectMode) {
            enterSelectMode();
        }
    }

    /**
     * Shows a one-button message that a network connection is needed; the OK listener adds no
     * action of its own.
     */
    public void showNetworkDialog() {
        String message = context.getString(com.example.pubushow.R.string.neednetwork);
        DialogManager.getInstance().showDialog(context, null, message, context.getString(R.string.OK), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, null);
    }

    /**
     * For content type 2 with a non-empty key, makes sure the key carries the "m_" prefix exactly
     * once: "Work" becomes "m_Work" and "m_Work" stays as it is. Empty keys and type 1 are
     * returned unchanged.
     */
    public String prefixFolderTitle(String key, int contentType) {
        if (contentType == 2 && !key.isEmpty()) {
            if (!key.startsWith("m_"))
                key = "m_" + key;
        }
        return key;
    }

    public final ArrayList<BookcaseFolderBean> buildFolderList() {
        ArrayList<BookcaseFolderBean> dataList = new ArrayList<>();
        // The add-folder cell is always first, so position 0 is never a folder.
        BookcaseFolderBean folderHead = new BookcaseFolderBean();
        folderHead.setType(BookcaseFolderType.ADD_NEW_FOLDER);
        dataList.add(folderHead);
        //when folder search mode
        boolean isFolderSearchMode = editMode || selectMode;
        // Outside edit and select modes a bookcase cell comes second, except when the main folder
        // itself is being shown.
        if (!isFolderSearchMode) {
            //when not main folder
            if (!currentFolderKey.equals("MAIN")) {
                BookcaseFolderBean bookcaseHead = new BookcaseFolderBean();
                bookcaseHead.setType(BookcaseFolderType.BOOKCASE);
                dataList.add(bookcaseHead);
            }
        }
        // Each stored folder is copied into a new FOLDER bean, so the adapter's beans are separate
        // objects from the store's.
        for (BookcaseFolderBean article : BookcaseFolderStore.getBookcaseFolders()) {
            //Exclude current folder
            boolean isCurrentFolder = prefixFolderTitle(currentFolderKey, contentType).equals(article.getBookcaseFolderTitle());
            //Hide current folder
            if (isCurrentFolder && !editMode) {
                continue;
            }
            BookcaseFolderBean folderItem = new BookcaseFolderBean();
            folderItem.setType(BookcaseFolderType.FOLDER);
            folderItem.setBookcaseFolderTitle(article.getBookcaseFolderTitle());
            folderItem.setFolderId(article.getFolderId());
            folderItem.setDoucmentIds(article.getDoucmentIds());
            folderItem.setModified(article.getModified());
            //List according to the type
            if (contentType == 2 && article.getBookcaseFolderTitle().startsWith("m_"))
                dataList.add(folderItem);
            if (contentType == 1 && !article.getBookcaseFolderTitle().startsWith("m_"))
                dataList.add(folderItem);
        }
        return dataList;
    }

    /*
        get the list of set and pick the publication id and build the comma separated list in StringBuilder(builder)
     */
    public static String joinPublicationIds(ArrayList<ElementDetail> elementDetailArrayList) {
        String publicationIdsString;
        StringBuilder builder = new StringBuilder();
        for (ElementDetail elementDetail : elementDetailArrayList) {
            // An entry is used if it has a non-empty publication id or any product id. When the
            // publication id is non-empty it is used in preference to the product id. For example,
            // publication "P1", then product 7 with no publication, then "P3" gives "P1,7,P3".
            if ((elementDetail.getPublicationId() != null && !elementDetail.getPublicationId().equals("")) || elementDetail.getProductId() != null) {
                if (elementDetail.getPublicationId() != null && !elementDetail.getPublicationId().equals("")) {
                    builder.append(elementDetail.getPublicationId()).append(",");
                } else {
                    builder.append(elementDetail.getProductId()).append(",");
                }
            }
        }
        // Drops the trailing comma; an empty input, or one with no usable entries, gives an empty
        // string.
        if (builder.length() != 0)
            publicationIdsString = builder.toString().substring(0, builder.length() - 1);
        else
            publicationIdsString = "";
        return publicationIdsString;
    }

    /**
     * Plain holder that pairs a folder id and title with a selection flag.
     */
    public class FolderInfo {
        public String folderId;
        public boolean selected;
        public String title;
    }

    /**
     * Builds the delete confirmation with a checkbox layout. The checkbox is passed to
     * RemoveFolderClickListener so its state can be read when OK is pressed, and the shown dialog
     * is kept in the dialog field.
     */
    private void deleteFolderConfirm() {
        PubuDialogBuilder builder = new PubuDialogBuilder(getActivity());
        View addCustomLayout = inflater.inflate(R.layout.folder_delete_book_checkbox, null);
        CheckBox cb = addCustomLayout.findViewById(R.id.cb_delete_book);
        builder.setTitle(getString(com.caldenor.library.R.string.deleteFolder));
        builder.addCustomContentWithoutPadding(addCustomLayout);
        builder.setCancelButton(getString(com.example.pubushow.R.string.Cancel), new DismissDialogListener(this));
        builder.setOkButton(getString(R.string.OK), new RemoveFolderClickListener(this, cb));
        dialog = builder.show();
    }

    /**
     * Draws the cells that buildFolderList produced; click behaviour is decided from the
     * fragment's mode flags at click time, except for long-click wiring.
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final BookcaseFolderFragment fragment = BookcaseFolderFragment.this;
        /**
         * Replaced as a whole on the UI thread by LoadFoldersUiTask after each reload.
         */
        public ArrayList<BookcaseFolderBean> folders = new ArrayList<>();
        /**
         * A folder cell whose full title, prefix included, equals this value shows its count badge
         * with "+0" and a fade-in.
         */
        public String highlightedTitle = "";
        /**
         * Created on the UI thread in bindViews, so delayed work posted here, such as the
         * move-mode scroll, runs on the UI thread.
         */
        public final Handler handler = new Handler();
        /**
         * On each message, hides the view carried in msg.obj if there is one, then tells the
         * listener about the current folder key.
         */
        public Handler folderChangedHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj instanceof View) {
                    View view = (View) msg.obj;
                    view.setVisibility(View.GONE);
                }
                statusListener.onFolderChanged(currentFolderKey);
            }
        };

        public FolderAdapter(ArrayList<BookcaseFolderBean> folders) {
            this.folders = folders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // The layout depends on content type and cell type: type 2 uses the media-rack
            // layouts, type 1 uses the bookcase ones, and both share the add-folder layout.
            if (contentType == 2 && viewType == BookcaseFolderType.FOLDER.ordinal()) {
                holder = new FolderViewHolder(ViewInflater.inflate2(parent, R.layout.mediarack_folderview, null, false));
            } else if (contentType == 2 && viewType == BookcaseFolderType.BOOKCASE.ordinal()) {
                holder = new ContentViewHolder(ViewInflater.inflate2(parent, R.layout.mediarack_folder_content_view, null, false));
            } else if (contentType == 2 && viewType == BookcaseFolderType.ADD_NEW_FOLDER.ordinal()) {
                holder = new AddFolderViewHolder(ViewInflater.inflate2(parent, R.layout.add_new_folder_view, null, false));
            } else if (contentType == 1 && viewType == BookcaseFolderType.FOLDER.ordinal()) {
                holder = new FolderViewHolder(ViewInflater.inflate2(parent, R.layout.bookcase_folderview_edit, null, false));
            } else if (contentType == 1 && viewType == BookcaseFolderType.BOOKCASE.ordinal()) {
                holder = new ContentViewHolder(ViewInflater.inflate2(parent, R.layout.bookcase_folder_template, null, false));
            } else if (contentType == 1 && viewType == BookcaseFolderType.ADD_NEW_FOLDER.ordinal()) {
                holder = new AddFolderViewHolder(ViewInflater.inflate2(parent, R.layout.add_new_folder_view, null, false));
            }
            return holder;
        }


        /**
         * Maps each cell's type to its enum ordinal, which onCreateViewHolder matches back to pick
         * a holder.
         */
        public int getItemViewType(int position) {
            if (folders.get(position).getType() == BookcaseFolderType.FOLDER) {
                return BookcaseFolderType.FOLDER.ordinal();
            } else if (folders.get(position).getType() == BookcaseFolderType.BOOKCASE) {
                return BookcaseFolderType.BOOKCASE.ordinal();
            } else if (folders.get(position).getType() == BookcaseFolderType.ADD_NEW_FOLDER) {
                return BookcaseFolderType.ADD_NEW_FOLDER.ordinal();
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // For type 1, every cell is first sized to the shared thumbnail size from MainApp.
            if (contentType == 1) {
                if (holder instanceof ContentViewHolder) {
                    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    contentViewHolder.contentLayout.getLayoutParams().height = MainApp.instance.thumbHeight;
                    contentViewHolder.contentLayout.getLayoutParams().width = MainApp.instance.thumbWidth;
                    // applyItemLayout replaces these params with new ones, so these cells end up
                    // 2dp shorter and gain margins.
                    applyItemLayout(contentViewHolder.contentLayout);
                }
                if (holder instanceof AddFolderViewHolder) {
                    AddFolderViewHolder addFolderViewHolder = (AddFolderViewHolder) holder;
                    addFolderViewHolder.addFolderView.getLayoutParams().height = MainApp.instance.thumbHeight;
                    addFolderViewHolder.addFolderView.getLayoutParams().width = MainApp.instance.thumbWidth;
                }
                if (holder instanceof FolderViewHolder) {
                    FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
                    folderViewHolder.itemLayout.getLayoutParams().height = MainApp.instance.thumbHeight;
                    folderViewHolder.itemLayout.getLayoutParams().width = MainApp.instance.thumbWidth;
                    applyItemLayout(folderViewHolder.itemLayout);
                    folderViewHolder.folderImage.setImageResource(R.drawable.file_gt_pic02);
                }
            }

            if (position >= folders.size()) {
                return;
            }


            // Only folder cells get per-item state; the add and bookcase cells keep their fixed
            // content.
            if (folders.get(position).getType() == BookcaseFolderType.FOLDER) {
                FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
                if (selectMode) {
                    folderViewHolder.selectIcon.setVisibility(View.VISIBLE);
                    BookcaseFolderManager folderManager = BookcaseFolderManager.getInstance();
                    BookcaseFolderBean folderBean = folders.get(position);
                    boolean hasSelect = false;
                    // A folder shows as selected when any bean in the manager's selection has the
                    // same title, so matching is by title and not by identity.
                    for (int i = 0; i < folderManager.folders.size(); i++) {
                        BookcaseFolderBean folder = folderManager.folders.get(i);
                        if (folder.getBookcaseFolderTitle().equals(folderBean.getBookcaseFolderTitle())) {
                            hasSelect = true;
                            break;
                        }
                    }
                    if (hasSelect) {
                        folderViewHolder.selectIcon.setImageResource(com.caldenor.library.R.drawable.checked);
                    } else {
                        folderViewHolder.selectIcon.setImageResource(com.caldenor.library.R.drawable.check);
                    }
                } else {
                    folderViewHolder.selectIcon.setVisibility(View.GONE);
                }

                if (folderViewHolder.editIcon !=null) {
                    folderViewHolder.editIcon.setVisibility((editMode ? View.VISIBLE : View.GONE));
                }

                // The name is shown without its prefix, but the tag and highlight below use the
                // full title.
                folderViewHolder.folderNameText.setText(BookcaseFolderStore.stripPrefix(folders.get(position).getBookcaseFolderTitle()));
                // Holders install their click listeners once, so the current position is stored as
                // a string tag and parsed back when clicked.
                folderViewHolder.itemLayout.setTag(String.valueOf(position));
                folderViewHolder.itemLayout.setVisibility(View.VISIBLE);
                if (highlightedTitle.equals(folders.get(position).getBookcaseFolderTitle())) {
                    folderViewHolder.countBadge.setVisibility(View.VISIBLE);
                    folderViewHolder.addCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    folderViewHolder.addCountText.setText("+0");
                    Animation myAnim = AnimationUtils.loadAnimation(context, com.example.pubushow.R.anim.alpha_in);
                    folderViewHolder.countBadge.setAnimation(myAnim);
                } else {
                    folderViewHolder.countBadge.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Gives the cell new params of thumbWidth by thumbHeight minus 2dp, with margins of 8, 14,
         * 8 and 8 dp (left, top, right, bottom).
         */
        public final void applyItemLayout(RelativeLayout layout) {
            RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
                    MainApp.instance.thumbWidth,
                    MainApp.instance.thumbHeight - MainApp.dp(2));
            itemLayoutParams.setMargins(MainApp.dp(8), MainApp.dp(14), MainApp.dp(8), MainApp.dp(8));
            layout.setLayoutParams(itemLayoutParams);
        }

        public class AddFolderViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout addFolderView;
            public ImageView addIcon;

            public AddFolderViewHolder(View card) {
                super(card);
                ConstraintLayout rlMainView = card.findViewById(R.id.rlMainView);
                addFolderView = card.findViewById(R.id.rl_addfolder);
                addIcon = card.findViewById(R.id.img_folder_add);
                TextView addFolderText = card.findViewById(R.id.txt_folder_name);
                if (addFolderView != null) {
                    // Outside select mode, opens the create-folder dialog; the new title is passed
                    // to reloadFolders with reload false, so in move mode the list scrolls to it.
                    addFolderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!selectMode) {
                                BookcaseFolderManager.getInstance().showCreateFolderDialog(contentType, getActivity(), new BookcaseFolderManager.FolderCallback() {
                                    @Override
                                    public void onResult(String title) {
                                        adapter.reloadFolders(false, title);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout itemLayout;
            public TextView folderNameText, addCountText;
            public ImageView folderImage;
            public RelativeLayout countBadge;
            public ImageView editIcon;
            public ImageView selectIcon;

            public FolderViewHolder(View view) {
                super(view);
                this.itemLayout = view.findViewById(R.id.rl_bookcase_folder);
                this.selectIcon = (ImageView) view.findViewById(R.id.img_select_folder);
                this.countBadge = (RelativeLayout) view.findViewById(R.id.rl_bookcount_view);
                this.addCountText = (TextView) view.findViewById(R.id.txt_add_count);
                this.folderNameText = (TextView) view.findViewById(R.id.txt_folder_name);
                this.editIcon = view.findViewById(R.id.img_edit_folder);
                this.folderImage = view.findViewById(R.id.ivFolderImage);
                if (itemLayout != null) {
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks the action from the current mode: edit opens the rename
                            // dialog, select toggles this folder, and otherwise the folder is
                            // opened if the shared list is non-empty and the device is online.
                            int position = Integer.parseInt(itemLayout.getTag().toString());
                            if (editMode) {
                                //展示输入框
                                BookcaseFolderBean folder = folders.get(position);
                                createNewFolder2(folder);
                            } else if (selectMode) {
                                BookcaseFolderManager folderManager = BookcaseFolderManager.getInstance();
                                folderManager.toggleFolder(folders.get(position));
                                notifyDataSetChanged();
                            } else {
                                if (((ArrayList) ObjectHolder.getListHolder().first).size() != 0) {
                                    NetworkChecker nw = NetworkChecker.getInstance();
                                    if (!nw.isConnected(context)) {
                                        showNetworkDialog();
                                    } else {
                                        String key = currentFolderKey;
                                        // For content type 2 a non-empty key gets the "m_" prefix
                                        // before being passed to runFolderTask.
                                        if (contentType == 2 && !key.isEmpty()) {
                                            key = "m_" + currentFolderKey;
                                        }
                                        BookcaseFolderFragment.FolderAdapter.runFolderTask(FolderAdapter.this, FolderViewHolder.this, folders.get(position), key);
                                    }

                                }
                            }

                        }
                    });
                }

                // Long-click is wired only when the holder is created in edit or select mode;
                // holders created earlier keep their original wiring after a mode change.
                if (!(editMode || selectMode)) return;
                if (itemLayout != null) {
                    itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int position = Integer.parseInt(itemLayout.getTag().toString());
                            // In edit mode a long press shows the edit bar, selects this folder
                            // and switches to select mode, returning true to consume the event; in
                            // select mode it returns false and leaves the event unconsumed.
                            editBar.setVisibility(View.VISIBLE);
                            if (!selectMode) {
                                BookcaseFolderManager folderManager = BookcaseFolderManager.getInstance();
                                folderManager.toggleFolder(folders.get(position));
                                enterSelectMode();
                                notifyDataSetChanged();
                                return true;
                            }
                            return false;
                        }
                    });
                }

            }
        }

        /**
         * Holder for the bookcase cell, which is present only outside edit and select modes and
         * when the current key is not "MAIN".
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout contentLayout;
            public RelativeLayout countBadgeLayout;
            public TextView contentCountText;

            public ContentViewHolder(View view) {
                super(view);
                this.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_bookcase_all);
                LinearLayout ll_bookcase_all = (LinearLayout) view.findViewById(R.id.ll_bookcase_all);
                this.countBadgeLayout = (RelativeLayout) view.findViewById(R.id.rl_bookcount_view);
                this.contentCountText = (TextView) view.findViewById(R.id.txt_add_count);
                if (this.contentLayout != null) {
                    this.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Runs only when the shared list is non-empty and the device is
                            // online; it then submits FolderRemoveTask with the current key,
                            // prefixed for type 2, unless that key is "MAIN".
                            if (((ArrayList) ObjectHolder.getListHolder().first).size() != 0) {
                                NetworkChecker nw = NetworkChecker.getInstance();
                                if (!nw.isConnected(context)) {
                                    showNetworkDialog();
                                } else {
                                    String key = currentFolderKey;
                                    if (contentType == 2 && !key.isEmpty()) {
                                        key = "m_" + currentFolderKey;
                                    }
                                    if (!key.equals("MAIN")) {
                                        if (executor != null && !executor.isShutdown())
                                            executor.submit(new FolderRemoveTask(FolderAdapter.this, key, ContentViewHolder.this));
                                    }

                                }

                            }
                        }
                    });
                }
            }
        }

        /**
         * Shows a wait dialog and runs MoveElementsTask for the given folder in the background.
         *
         * @param adapter   the folder adapter
         * @param holder    the clicked folder item
         * @param folder    the clicked folder
         * @param folderKey the current folder key, prefixed for magazines
         */
        public static void runFolderTask(FolderAdapter adapter, FolderViewHolder holder, BookcaseFolderBean folder, String folderKey) {
            // A separate dialog, not the fragment's shared one, is created here and handed to
            // MoveElementsTask along with the folder and the holder.
            ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
            loadingDialog.createDialog(adapter.getFragment().getContext(), adapter.getFragment().getResources().getString(com.caldenor.library.R.string.loading_wait));
            loadingDialog.showDialog();
            ExecutorService executor = adapter.getFragment().executor;
            if (executor != null && !executor.isShutdown()) {
                adapter.getFragment().executor.submit(new MoveElementsTask(adapter, folder, folderKey, loadingDialog, holder));
            }
        }

        /**
         * Lets the static runFolderTask and the helper tasks reach the enclosing fragment.
         */
        final BookcaseFolderFragment getFragment() {
            return BookcaseFolderFragment.this;
        }


        /******************************************************************************************
         ---------------------------------------Dialog set up------------------------------------
         ******************************************************************************************/
        /* 重命名文件夹 */
        public void createNewFolder2(BookcaseFolderBean folder) {
            // Builds the rename dialog around a text field. FolderNameWatcher observes the input,
            // and the OK listener receives both the field and the target folder, so the entered
            // name is read when OK is pressed.
            PubuDialogBuilder builder = new PubuDialogBuilder(getFragment().getActivity());
            builder.setTitle(getFragment().getResources().getString(com.caldenor.library.R.string.rename));

            View contentView = getFragment().inflater.inflate(R.layout.folder_input_dialog, null);
            EditText editFolderText = contentView.findViewById(R.id.editFolder);
            builder.addCustomContent(contentView);

            editFolderText.addTextChangedListener(new FolderNameWatcher(FolderAdapter.this, editFolderText));
            builder.setOkButton(getString(R.string.OK), new CreateFolderClickListener(FolderAdapter.this,editFolderText,folder));
            builder.setCancelButton(getString(com.example.pubushow.R.string.Cancel), new DismissAdapterDialogListener(FolderAdapter.this));
            getFragment().dialog = builder.show();

        }

        /**
         * Reload folder list
         */
        public void reloadFolders(boolean reload, String folderTitle) {
            // Shows the shared loading dialog, then rebuilds the list in the background. If the
            // pool is already shut down, nothing happens and no dialog appears. Passing reload as
            // false together with a title lets LoadFoldersUiTask scroll to that folder in move
            // mode.
            if (executor != null && !executor.isShutdown()) {
                loadingDialog.showDialog();
                executor.submit(new LoadFoldersTask(this, reload, folderTitle));
            }
        }
    }

    /**
     * Host callback; folderChangedHandler calls it with the current folder key.
     */
    public interface FolderStatusListener {
        void onFolderChanged(String title);
    }
}

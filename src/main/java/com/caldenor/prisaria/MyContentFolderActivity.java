/*
 * Hosts BookcaseFolderFragment in one of three folder modes read from the starting intent and sets
 * the title and toolbar buttons to match. onCreate packs the mode, the content type and, in move
 * mode, the current folder into the fragment's arguments before committing it; the fragment
 * reports back through onFolderChanged and onDoneCallback. Back presses and move-mode folder
 * changes leave through finishWithResult, which returns RESULT_OK with an empty intent and no
 * transition animation. onDestroy clears the folders held by the BookcaseFolderManager singleton.
 */
package com.caldenor.prisaria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.manager.BookcaseContentManager.FolderMode;

import app.bookcase2.BookcaseFolderFragment;
import app.bookcase6.BookcaseFolderManager;
import app.bookcase6.UiStyles;
import app.bookcase6.ViewColors;
import app.prisaria.listeners.MyContentFolderHideClick;
import app.prisaria.listeners.MyContentFolderRetryClick;
import app.prisaria.listeners.MyFolderRefreshClickListener;
import app.prisaria.listeners.MyFolderToggleCallback;

public class MyContentFolderActivity extends BasePubuActivity implements BookcaseFolderFragment.FolderStatusListener {

    public static final int DEFAULT_VALUE = 0;
    public RelativeLayout menuButton;
    public RelativeLayout backButton;
    public RelativeLayout bookcaseButton;
    public RelativeLayout searchButton;
    public RelativeLayout cancelLayout;
    public RelativeLayout deleteLayout;
    /**
     * Stays null when the intent has no "folder_mode_key"; onFolderChanged then ignores every
     * change and the fragment receives a null "folder_mode".
     */
    public FolderMode folderMode = null;
    public String currentFolder = "";
    /**
     * 1 when the key is absent; if the key is present but holds no int, getIntExtra gives -1.
     */
    public int currentContentType = 1;
    public TextView titleView;


    @Override
    public void onFolderChanged(String currentFolderId) {
        if (folderMode == null) {
            return;
        }
        // Only move mode ends the screen on a folder change; edit and select modes stay open.
        if (folderMode == FolderMode.MOVE_MODE) {
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public final void finishWithResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
        // Zero for both animation resources turns off the close transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_folder);
        menuButton = (RelativeLayout) findViewById(R.id.btnMenu);
        backButton = (RelativeLayout) findViewById(com.example.pubushow.R.id.btnBack);
        cancelLayout = (RelativeLayout) findViewById(R.id.rlCancel);
        deleteLayout = (RelativeLayout) findViewById(R.id.rlDelete);
        titleView = (TextView) findViewById(R.id.txtTitle);
        bookcaseButton = (RelativeLayout) findViewById(R.id.btnBookCase);
        searchButton = (RelativeLayout) findViewById(R.id.btnSearch);

        bookcaseButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        if (getIntent().hasExtra("folder_mode_key")) {
            folderMode = (FolderMode) getIntent().getSerializableExtra("folder_mode_key");
        }

        if (getIntent().hasExtra("current_folder_key")) {
            currentFolder = getIntent().getStringExtra("current_folder_key");
        }

        if (getIntent().hasExtra("current_content_type_key")) {
            currentContentType = getIntent().getIntExtra("current_content_type_key", -1);
        }

        final FolderMode folderMode = this.folderMode;
        String currentFolder = this.currentFolder;

        FragmentManager fragmentManager = getSupportFragmentManager();

        BookcaseFolderFragment folderFragment = new BookcaseFolderFragment();
        Bundle args = new Bundle();
        int value = BookcaseFolderFragment.FLAG_NONE;
        args.putInt("currentContentType", currentContentType);

        // Edit and select modes share the edit title; edit mode sets "edit" and shows the delete
        // button, select mode sets "select", and the delete click handler is attached in both.
        if (folderMode == FolderMode.SELECT_MODE || folderMode == FolderMode.EDIT_MODE) {
            titleView.setText(getResources().getString(R.string.editFolder));

            if (folderMode == FolderMode.EDIT_MODE) {
                args.putBoolean("edit", true);
                deleteLayout.setVisibility(View.VISIBLE);
            }

            if (folderMode == FolderMode.SELECT_MODE) {
                args.putBoolean("select", true);
            }
            deleteLayout.setOnClickListener(new MyContentFolderHideClick(this, folderFragment));

        } else if (folderMode == FolderMode.MOVE_MODE) {
            titleView.setText(getResources().getString(R.string.txt_bookcase_folder_title));
            args.putBoolean("edit", false);
            cancelLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);

            cancelLayout.setOnClickListener(new MyContentFolderRetryClick(this));

            args.putString("current_folder_key", currentFolder);
        }

        args.putSerializable("folder_mode", folderMode);
        folderFragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, folderFragment);
        // Back presses never pop this entry, since onBackPressed finishes the activity without
        // calling super.
        transaction.addToBackStack(null);
        transaction.commit();

        // commit only schedules the transaction, so this field is set before the fragment starts
        // its lifecycle.
        folderFragment.onDoneCallback = new MyFolderToggleCallback(this);

        backButton.setOnClickListener(new MyFolderRefreshClickListener(this));

        ViewColors.setBackgroundGreen(appContext, findViewById(R.id.toolbar));
        UiStyles.setTransparentStatusBar(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Folders held by the manager singleton are dropped here so none carry over to the next
        // folder screen.
        BookcaseFolderManager.getInstance().clearFolders();
    }
}

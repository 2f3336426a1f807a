/*
 * Shows the books of one bookcase folder. The folder title and content type come from the
 * launching intent. The title is passed through BookcaseFolderStore.stripPrefix and then shown in
 * the toolbar. A BookcaseItemsModuleFragment is placed in fl_content, with the content type and
 * folder name in its arguments. As the fragment's status listener, the activity starts a folder
 * intent on mode changes and puts the fragment into edit mode when a folder opens.
 */
package com.caldenor.prisaria

import android.os.Bundle
import android.view.KeyEvent
import app.bookcase2.LoginFragment
import app.bookcase2.PrivateBookcaseFragment
import app.click.MultiTypeClickListener
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.manager.BookcaseContentManager
import app.bookshelf.folder.BookcaseFolderStore
import app.bookcase6.UiStyles
import app.bookcase6.ViewColors
import app.util.FragmentTransactions

class MyBookcaseFolderBooksActivity : BasePubuActivity(), BookcaseItemsModuleFragment.OnStatusListener {
    @JvmField
    var folderTitle: String? = null

    @JvmField
    var allBooklistSize: Int = DEFAULT_VALUE

    @JvmField
    val folderManager = BookcaseContentManager()

    @JvmField
    var bookcaseFragment: BookcaseItemsModuleFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bookcase_folder_books)

        folderTitle = intent.getStringExtra("folder_title")
        allBooklistSize = intent.getIntExtra("all_booklist_size", DEFAULT_VALUE)

        val rawName = folderTitle
        if (rawName != null) {
            val folderName = BookcaseFolderStore.stripPrefix(rawName)
            // The stripped name replaces folderTitle, so the toolbar and the fragment both get the
            // same name.
            folderTitle = folderName

            // Defaults to 1 here, while onModeChanged reads the same extra with a default of -1.
            val contentType = intent.getIntExtra("current_content_type", 1)

            val toolbar = findViewById<BaseGlobalToolBar>(R.id.title_bar)
            toolbar.setBtnBackAndSearchMode(folderTitle!!, MultiTypeClickListener(this, contentType))

            // Hand the current content type and folder name to the fragment
            val fragment = BookcaseItemsModuleFragment().apply {
                val args = Bundle()
                args.putInt("current_content_type", contentType)
                args.putString("folder_name_key", folderName)
                arguments = args
            }
            bookcaseFragment = fragment

            FragmentTransactions.replaceFragment(R.id.fl_content, fragment, this)
        } else {
            // finish() does not return, so the toolbar color and status bar lines below still run
            // without a title.
            finish()
        }

        ViewColors.setBackgroundGreen(context, findViewById(R.id.toolbar))

        UiStyles.setTransparentStatusBar(this)
    }

    override fun setSelectMode(selectMode: Boolean, mode: BookcaseContentManager.FolderMode?) {
        // Forwards with an empty folder name.
        onModeChanged(selectMode, mode, "")
    }

    override fun onModeChanged(selectMode: Boolean, mode: BookcaseContentManager.FolderMode?, folderName: String) {
        // Read from the launching intent before the local val named intent shadows it.
        val currentContentType = intent.getIntExtra(
            "current_content_type",
            -1
        )

        val intent = folderManager.createFolderIntent(
            context,
            mode!!,
            folderName,
            currentContentType
        )
        startActivity(intent)
    }

    override fun onFolderOpened() {
        // No-op when no fragment was created, for example when the title extra was missing.
        bookcaseFragment?.enterEditMode()
    }

    override fun showConfirmDialog(fragment: PrivateBookcaseFragment?) {
    }

    override fun showLoginDialog(fragment: LoginFragment?) {
    }

    override fun setToolbarEnabled(enabled: Boolean) {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onPause() {
        super.onPause()
        // (0, 0) turns off the transition animation.
        overridePendingTransition(0, 0)
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Finishes directly and returns true to consume the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}

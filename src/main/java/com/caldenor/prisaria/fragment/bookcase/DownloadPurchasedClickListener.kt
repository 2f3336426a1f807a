package com.caldenor.prisaria.fragment.bookcase

import android.content.DialogInterface
import android.content.Intent
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.prisaria.DownloadPurchasedSelectionActivity
import java.util.ArrayList

/**
 * "Download" button of the download-purchased prompt: opens the selection screen for the purchased
 * books. Its result (request 410, result 409) comes back to the fragment's onActivityResult.
 */
class DownloadPurchasedClickListener(
    private val books: ArrayList<BookDetailBean>,
    private val fragment: BookcaseItemsModuleFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val context = fragment.context ?: return
        val intent = Intent(context, DownloadPurchasedSelectionActivity::class.java)
        intent.putExtra("shoppingCartItems", books)
        fragment.startActivityForResult(intent, 410)
    }
}

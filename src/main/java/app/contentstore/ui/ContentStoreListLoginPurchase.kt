/*
 * Adds a product to the shelf when login info is stored. Otherwise it keeps the product and media
 * ids on the fragment and opens LoginActivity for a result.
 */
package app.contentstore.ui

import android.content.Context
import android.content.Intent
import app.digest.trends.DocumentListViewModel
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment
import app.account.LoginManager

class ContentStoreListLoginPurchase(private val context: Context, private val fragment:
ContentStoreListFragment, private val index:Int, private val viewModel:DocumentListViewModel) :
    (String, Int, String) -> Unit {
    /**
     * p2 is not used here.
     */
    override fun invoke(p1: String, p2: Int, p3: String) {
        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            val intent = Intent(context, LoginActivity::class.java)
            // These fields are set before the activity starts, so they already hold the pending
            // ids when the addRequestCode result comes back.
            fragment.currentProductId = p1
            fragment.pendingMediaId = p3
            fragment.startActivityForResult(intent, fragment.addRequestCode)
        }else{
            // The index given at construction is passed on, not p2.
            fragment.addBookToShelf(index, p1, viewModel, p3)
        }
    }
}

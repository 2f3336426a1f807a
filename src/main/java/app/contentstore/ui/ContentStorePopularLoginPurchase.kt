/*
 * Adds a product to the book list when login info is stored. Otherwise it keeps the product id on
 * the fragment and opens LoginActivity under addRequestCode.
 */
package app.contentstore.ui

import android.content.Context
import android.content.Intent
import app.digest.trends.DigestViewModel
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment
import app.account.LoginManager

class ContentStorePopularLoginPurchase(private val context: Context, private val fragment:
ContentStorePopularFragment, private val index:Int, private val viewModel:DigestViewModel) :
    (String, Int, String) -> Unit {
    /**
     * p2 and p3 are not used.
     */
    override fun invoke(p1: String, p2: Int, p3: String) {
        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            val intent = Intent(context, LoginActivity::class.java)
            fragment.productId = p1
            fragment.startActivityForResult(intent, fragment.addRequestCode)
        }else{
            // index comes from construction, not from this call.
            fragment.addToBookList( index,p1, viewModel)
        }
    }
}

package app.contentstore.ui

import android.content.Context
import android.content.Intent
import app.digest.trends.DocumentListViewModel
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment

class ContentStoreListLoginCallback(private val fragment: ContentStoreListFragment,private val
context: Context, private val viewModel: DocumentListViewModel ?) : (Boolean, String, Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean, productId: String, needsRefresh: Boolean) {
        // When loggedIn is false, the product id and flag are kept on the fragment and LoginActivity
        // starts with detailRequestCode. Otherwise the detail loads directly.
        if (!loggedIn) {
            fragment.currentProductId = productId
            fragment.needsRefresh = needsRefresh
            val intent = Intent()
            intent.setClass(context, LoginActivity::class.java)
            fragment.startActivityForResult(intent, fragment.detailRequestCode)
        }else{
            fragment.loadBookDetail(viewModel!!, productId, needsRefresh)
        }
    }
}

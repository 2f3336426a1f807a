package app.contentstore.ui

import android.content.Context
import android.content.Intent
import app.digest.trends.DigestViewModel
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment

class ContentStorePopularLoginCallback(private val fragment:
ContentStorePopularFragment,private val
                                       context: Context, private val viewModel: DigestViewModel?) :
    (Boolean, String, Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean, productId: String, isTabSelected: Boolean) {
        // When loggedIn is false, productId and isTabSelected are kept on the fragment before LoginActivity
        // starts with detailRequestCode. Otherwise the detail loads at once.
        if (!loggedIn) {
            fragment.productId = productId
            fragment.isTabSelected = isTabSelected
            val intent = Intent()
            intent.setClass(context, LoginActivity::class.java)
            fragment.startActivityForResult(intent, fragment.detailRequestCode)
        }else{
            fragment.loadBookDetail(viewModel!!, productId, isTabSelected)
        }
    }
}

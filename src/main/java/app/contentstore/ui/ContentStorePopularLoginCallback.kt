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
    override fun invoke(p1: Boolean, p2: String, p3: Boolean) {
        // When p1 is false, p2 and p3 are kept as productId and isTabSelected before LoginActivity
        // starts with detailRequestCode. Otherwise the detail loads at once.
        if (!p1) {
            fragment.productId = p2
            fragment.isTabSelected = p3
            val intent = Intent()
            intent.setClass(context, LoginActivity::class.java)
            fragment.startActivityForResult(intent, fragment.detailRequestCode)
        }else{
            fragment.loadBookDetail(viewModel!!, p2, p3)
        }
    }
}

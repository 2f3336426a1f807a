/*
 * Rebuilds the on-disk "collect_cache_map_list" map, in which each collected item's id maps to
 * true.
 */
package account

import android.content.Context
import com.kosalgeek.android.caching.FileCacher
import app.api.DigestApi
import java.io.IOException
import java.util.HashMap

class CollectCacheSyncTask(private val context: Context, private val manager: DigestArticleManager) : Runnable {
    override fun run() {
        // This one-item request only learns the total, which then sets the size of the second
        // request that fetches every entry.
        val result = DigestApi.getInstance().getCollectionList(0, 1, context)
        if (!result.isSuccess()) {
            return
        }
        // An empty collection clears the cached map so stale ids are not kept. A failed clear is
        // only logged.
        if (result.resultBean.total == 0) {
            try {
                val cacher = FileCacher<Map<String, Boolean>>(context, "collect_cache_map_list")
                cacher.clearCache()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (result.resultBean.total == 0) {
            return
        }
        val fullList = DigestApi.getInstance().getCollectionList(0, result.resultBean.total, context)
        // A failed request returns early and leaves the existing cache unchanged.
        if (!fullList.isSuccess()) {
            return
        }
        val map = HashMap<String, Boolean>()
        val cacher = FileCacher<HashMap<String, Boolean>>(context, "collect_cache_map_list")
        for (bean in fullList.resultBean.data) {
            map[bean.id.toString()] = true
        }
        try {
            cacher.writeCache(map)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

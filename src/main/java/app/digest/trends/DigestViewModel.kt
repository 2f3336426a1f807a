/*
 * Holds the trends screen's state and starts loading as soon as it is built: loadData sets the
 * status to RUNNING, fails at once without a connection, and otherwise queues a TrendsLoadTask on
 * one background thread. That task reads trendsRepository and the application from this object and
 * posts its results back through mainHandler.
 */
package app.digest.trends

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.NetworkState
import app.prisaria.category.BookDetailLoader
import app.prisaria.category.TrendsRepository
import app.books.BookListMapper
import app.contentstore.model.ContentStoreSectionType
import app.util.NetworkChecker
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DigestViewModel(xmode: Int, xrelated: Boolean, xarticles: ArrayList<ContentStoreSectionType>, application: Application) : AndroidViewModel(application) {

    val mode: Int = xmode
    val articles: ArrayList<ContentStoreSectionType> = xarticles

    val itemsLiveData: MutableLiveData<ArrayList<Any>> = MutableLiveData()
    val mapLiveData: MutableLiveData<HashMap<String, String>> = MutableLiveData()
    val statusLiveData: MutableLiveData<NetworkState> = MutableLiveData()
    val trendsRepository: TrendsRepository = TrendsRepository(24, 9, 10)
    val cacheStore: BookListMapper = BookListMapper()
    lateinit var executor: ExecutorService
    /**
     * A Handler built without a Looper uses the constructing thread's looper, so posts land on the
     * thread that created the view model.
     */
    val mainHandler: Handler = Handler()
    val networkHelper: BookDetailLoader = BookDetailLoader(this.getApplication<Application>())

    /**
     * Kotlin runs initializers in text order, so this block must stay below the fields that
     * loadData and the task use.
     */
    init {
        this.executor = Executors.newSingleThreadExecutor()
        this.loadData(xmode, xrelated, xarticles)
    }

    fun loadData(mode: Int, refresh: Boolean, requestSection: ArrayList<ContentStoreSectionType>) {
        // LiveData setValue must be called on the main thread, so loadData and the constructor
        // belong there.
        this.statusLiveData.value = NetworkState.RUNNING_STATE
        if (!NetworkChecker.getInstance().isConnected(this.getApplication<Application>())) {
            this.statusLiveData.value = NetworkState.failed("no network")
            return
        }
        // With a single-thread executor, repeated loads run one after another, never at the same
        // time.
        this.executor.submit(TrendsLoadTask(mode, this, refresh, requestSection))
    }

    override fun onCleared() {
        // shutdownNow interrupts a running load and drops queued ones.
        this.executor.shutdownNow()
        super.onCleared()
    }
}

/*
 * Holds four untyped slots (source, store, listener, helper) whose contents are set by whichever
 * constructor ran, and each method casts them back to the types that constructor stored. The user
 * constructor feeds fulfill; the cue-tree constructor feeds getCount, timeAt, indexForTime and
 * getCues; the document-store constructor feeds get; the Int constructor builds pools and maps for
 * addNode, visit, getItems and fillList (kind 1) or media-player maps for isPlaying and
 * cancelCallback (kind 8). Calling a method of another kind fails at its first cast, so each
 * instance must only be used through the methods of its own kind.
 */
package app.data

import android.media.MediaPlayer
import android.os.Handler
import android.text.SpannableStringBuilder
import android.util.SparseArray
import app.async.TaskRunner
import app.async.ValueSupplier
import app.auth.UserListener
import app.bookcase4.AppUtils
import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import androidx.constraintlayout.core.SolverVariable
import androidx.core.util.Pools
import app.cue.CueNode
import app.cue.CueRegion
import app.epub.ReaderPresenter
import local.LocalDocumentStore
import app.local.WriteResult
import model.StoredDocument
import model.DocumentKey
import app.model.FieldDocument
import app.model.ObjectValue
import mutation.Mutation
import app.mutation.PatchMutation
import app.mutation.Precondition
import com.google.android.exoplayer2.util.Util
import app.subtitle.Segment
import app.subtitle.SegmentIndexApi
import app.trace.StackTraceTrimmer
import app.user.User
import com.android.billingclient.api.z_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Timestamp
import com.google.firebase.database.collection.b_2
import com.caldenor.epubreader.epubReaderMVP.TranslationOption
import com.caldenor.network.beans.sub.ElementDetail
import java.util.Collections
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicBoolean

open class DataHolder : SegmentIndexApi, ValueSupplier {
    /**
     * The meaning depends on the constructor: source is a UserListener in the fulfill kind but a
     * CueNode in the cue kind, for example.
     */
    var source: Any? = null
    var store: Any? = null
    var listener: Any? = null
    var helper: Any? = null
    // Kind 8 (media-player manager): players by position, their progress runnables, and the handler running them
    @JvmField var players: Any? = null
    @JvmField var progressTasks: Any? = null
    @JvmField var handler: Any? = null

    /**
     * Fulfill kind: store is the flag that lets exactly one user complete the task of listener.
     */
    constructor(source: UserListener, store: AtomicBoolean, listener: TaskCompletionSource<Any>, helper: TaskRunner) {
        this.source = source
        this.store = store
        this.listener = listener
        this.helper = helper
    }

    /**
     * Cue kind: map becomes the read-only style map used by getCues, helper maps region ids to
     * regions, and store ends up as the time array behind getCount, timeAt and indexForTime.
     */
    constructor(source: CueNode, map: Map<*, *>, helper: Map<*, *>) {
        this.source = source
        this.helper = helper
        listener = Collections.unmodifiableMap(map)
        // Sorted, distinct event times of the cue tree
        val times = TreeSet<Long>()
        var i = 0
        // Copying the set into a LongArray keeps ascending order, which the binary search in
        // indexForTime relies on.
        source.collectTimes(times, false)
        val ls = LongArray(times.size)
        val iterator = times.iterator()
        while (iterator.hasNext()) {
            ls[i] = iterator.next()
            i++
        }
        store = ls
    }

    /**
     * Document kind: keys to read, mutations to apply and the batch timestamp, all consumed by
     * get.
     */
    constructor(source: LocalDocumentStore, store: Set<*>, listener: List<*>, helper: Timestamp) {
        this.source = source
        this.store = store
        this.listener = listener
        this.helper = helper
    }

    /**
     * Reader kind: falls back to an empty ElementDetail when the intent has no BookCaseModel extra
     * or it holds another type.
     */
    constructor(presenter: ReaderPresenter) {
        source = TranslationOption.DONT_TRANSFER
        val intent = presenter.activity.intent
        val detail: ElementDetail = if (intent.getSerializableExtra("BookCaseModel") is ElementDetail) {
            intent.getSerializableExtra("BookCaseModel") as ElementDetail
        } else {
            ElementDetail()
        }
        store = detail
        listener = presenter
        helper = ""
    }

    /**
     * Exception kind: message, class name and trimmed frames, with helper holding a DataHolder for
     * the cause, built recursively until a throwable has no cause.
     */
    constructor(causes: Throwable, before: StackTraceTrimmer) {
        this.source = causes.localizedMessage
        this.store = causes.javaClass.name
        this.listener = before.trim(causes.stackTrace)
        val ourCause = causes.cause
        this.helper = if (ourCause != null) DataHolder(ourCause, before) else null
    }

    /**
     * Only 2, 8 and 1 are matched and every other value takes the else branch; only kind 8 sets
     * players, progressTasks and handler, leaving the four generic slots null.
     */
    constructor(type: Int) {
        val hardReference = 2
        val softReference = 1
        when (type) {
            hardReference -> {
                source = ArrayMap<Any, Any>()
                store = SparseArray<Any>()
                listener = LongSparseArray<Any>()
                helper = ArrayMap<Any, Any>()
            }
            8 -> {
                val soft = HashMap<Any, Any>()
                val weak = HashMap<Any, Any>()
                // Handler() binds to the Looper of the calling thread, so kind 8 must be created
                // on a thread that has one.
                val strong = Handler()
                this.players = soft
                this.progressTasks = weak
                this.handler = strong
            }
            softReference -> {
                // Kind 1: a pool keeping at most 10 spare lists, the dependency map used by
                // addNode and visit, plus a list and a set.
                source = Pools.SimplePool<Any>(10)
                store = SimpleArrayMap<Any, ArrayList<Any>>()
                listener = ArrayList<Any>()
                helper = HashSet<Any>()
            }
            else -> {
                // Any other type: three pools of up to 256 objects each and a 32-slot
                // SolverVariable array.
                source = Pools.SimplePool<Any>(256)
                store = Pools.SimplePool<Any>(256)
                listener = Pools.SimplePool<Any>(256)
                helper = arrayOfNulls<SolverVariable>(32)
            }
        }
    }

    /**
     * Registers a node with a null dependency list, which visit treats as no dependencies; an
     * existing entry keeps its list.
     */
    fun addNode(node: Any) {
        val nds = store as SimpleArrayMap<Any, Any?>
        if (nds.indexOfKey(node) < 0) {
            nds.put(node, null)
        }
    }

    // Depth-first topological sort of the node graph
    fun visit(node: Any, sorted: ArrayList<Any>, visited: HashSet<Any>) {
        // Dependencies are appended before the node itself: with store mapping A to [B] and B to
        // [C], visiting A yields sorted = [C, B, A].
        if (sorted.contains(node)) {
            return
        }
        // visited holds only the nodes on the current recursion path, so meeting one again means a
        // cycle, e.g. A to [B] and B to [A].
        if (visited.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visited.add(node)
        val nds = store as SimpleArrayMap<Any, ArrayList<Any>>
        val tmp = nds.getOrDefault(node, null)
        if (tmp != null) {
            for (curNode in tmp) {
                visit(curNode, sorted, visited)
            }
        }
        // Removing the finished node lets another path reach it without a false cycle report; the
        // sorted check then returns early.
        visited.remove(node)
        sorted.add(node)
    }

    fun getItems(): ArrayList<*> {
        // Reuses a pooled list when one is available; acquire returns null on an empty pool, so a
        // new list is made.
        val list = (source as Pools.Pool<Any>).acquire() as ArrayList<*>?
        return list ?: ArrayList<Any>()
    }

    // The first result completes the task; later ones are handed to the runner
    fun fulfill(b: Any) {
        val source = source as UserListener
        val store = store as AtomicBoolean
        val listener = listener as TaskCompletionSource<Any>
        val helper = helper as TaskRunner
        val result = b as User
        // Only the first caller flips the flag and sets the task result; every later user is
        // passed with source to z_2 and queued on the runner.
        if (store.compareAndSet(false, true)) {
            AppUtils.assertTrueWithMessage(!listener.task.isComplete, "Already fulfilled first user task")
            listener.setResult(result)
        } else {
            val report = z_2(source, result)
            helper.enqueue(report)
        }
    }

    fun fillList(before: ArrayList<*>) {
        // Clearing before release means getItems never hands out old entries; releasing a list
        // already in the pool throws IllegalStateException, and a full pool drops it.
        val dest = before as ArrayList<Any>
        dest.clear()
        (source as Pools.Pool<Any>).release(dest)
    }

    /**
     * Positions are boxed Int keys; no entry, or a player that is not playing, gives false.
     */
    fun isPlaying(position: Int): Boolean {
        val map = players as HashMap<Any, Any>
        if (map[position] == null)
            return false
        else {
            val player = MapUtils.getValue(position, map) as MediaPlayer
            if (player.isPlaying)
                return true
        }
        return false
    }

    /**
     * Removes pending posts of that position's progress runnable from the handler; the runnable
     * itself stays in progressTasks.
     */
    fun cancelCallback(position: Int) {
        val map = progressTasks as HashMap<Any, Any>
        if (map[position] == null)
            return
        val player = MapUtils.getValue(position, map) as Runnable
        val handler = handler as Handler
        handler.removeCallbacks(player)
    }

    /**
     * Reads the current documents for keys, turns each mutation's field transforms into a patch
     * computed from those documents, adds a batch to the mutation queue, applies it to every key
     * the batch covers and returns the batch id with the resulting documents.
     */
    override fun get(): Any {
        val localStore = source as LocalDocumentStore
        val keys = store as Set<DocumentKey>
        val list = listener as List<Mutation>
        val timestamp = helper as Timestamp
        val resolver = localStore.documentResolver
        var documents = resolver.resolve(resolver.source.getDocuments(keys)) as b_2<DocumentKey, StoredDocument>
        val data: ArrayList<Mutation> = ArrayList()

        for (batch in list) {
            val document = documents.c(batch.key) as StoredDocument?

            var patchBuilder: ObjectValue.Builder? = null

            for (change in batch.transforms) {
                // Documents that are not FieldDocuments, including missing ones, give the
                // transform a null current value.
                val op = if (document is FieldDocument) document.getField(change.field) else null
                val value = change.operation.compute(op)
                // Transforms that compute null add nothing, and the builder is created only on the
                // first value, so a mutation with no values yields no patch.
                if (value == null) continue
                if (patchBuilder == null) {
                    patchBuilder = ObjectValue.Builder(ObjectValue.EMPTY)
                }
                patchBuilder?.set(change.field, value)
            }

            val patch = patchBuilder?.build()
            if (patch != null) {
                data.add(PatchMutation(batch.key, patch, patch.fieldMask(), Precondition(null, true)))
            }
        }

        // The patches go in as one list and the original mutations as another, stamped with the
        // timestamp.
        val mutationBatch = localStore.mutationQueue.addBatch(timestamp, data, list)
        val batchKeys = mutationBatch.keys()
        // Only keys for which apply returns a document change documents; a null result leaves the
        // entry as it was.
        for (key in batchKeys) {
            val current = documents.c(key) as StoredDocument?
            val updated = mutationBatch.apply(key, current)
            if (updated != null) documents = documents.h(updated.key, updated)
        }
        return WriteResult(mutationBatch.batchId, documents)
    }

    override fun getCount(): Int {
        return (store as LongArray).size
    }

    override fun timeAt(index: Int): Long {
        return (store as LongArray)[index]
    }

    /**
     * With inclusive false the search finds the first time strictly after time, and with
     * stayInBounds false it may return the array size: for times [0, 1000, 2000], 1000 gives 2 and
     * 2500 gives 3, which becomes -1.
     */
    override fun indexForTime(time: Long): Int {
        val index = Util.binarySearchCeil(store as LongArray, time, false, false)
        return if (index >= (store as LongArray).size) -1 else index
    }

    override fun getCues(timeUs: Long): MutableList<Segment> {
        val cueBuilderCues = source as CueNode
        val regionOutputCues = helper as Map<String, CueRegion>
        val allCues = listener as Map<String, String>

        val webvttCuesWithStyles = TreeMap<String, SpannableStringBuilder>()
        // The TreeMap keeps region ids sorted, so segments come out in region-id order.
        cueBuilderCues.collectText(timeUs, false, cueBuilderCues.regionId, webvttCuesWithStyles)
        cueBuilderCues.applyStyles(timeUs, allCues, webvttCuesWithStyles)

        val cuesWithStyles = ArrayList<Segment>()
        // Worked normalisation: " a  \n b " becomes " a \n b " after collapsing, "a \n b " after
        // the leading trim, "a \nb " after the newline step, "a \nb" after the trailing trim and
        // "a\nb" at the end.
        for ((regionId, text) in webvttCuesWithStyles) {
            // Every region id the cue tree emits must exist in the region map, or !! throws
            // NullPointerException.
            val cueBuilderCue = regionOutputCues[regionId]!!
            var start: Int
            var len: Int
            var start1: Int
            var start2: Int
            // Collapse runs of spaces into a single space
            start = 0
            len = text.length
            while (start < len) {
                if (text[start] == ' ') {
                    var end = start + 1
                    while (end < text.length && text[end] == ' ') {
                        end += 1
                    }
                    val count = end - (start + 1)
                    // count leaves out the first space, so one space of each run stays; len is
                    // reduced so the loop bound tracks the shrinking text.
                    if (count > 0) {
                        text.delete(start, start + count)
                        len -= count
                    }
                }
                start += 1
            }
            // After collapsing, at most one leading space can remain, so a single delete is
            // enough.
            if (len > 0 && text[0] == ' ') {
                text.delete(0, 1)
                len -= 1
            }
            // Drop spaces that directly follow a line break
            start1 = 0
            while (start1 < len - 1) {
                if (text[start1] == '\n' && text[start1 + 1] == ' ') {
                    text.delete(start1 + 1, start1 + 2)
                    len -= 1
                }
                start1 += 1
            }
            if (len > 0 && text[len - 1] == ' ') {
                text.delete(len - 1, len)
                len -= 1
            }
            // Drop spaces that directly precede a line break
            start2 = 0
            while (start2 < len - 1) {
                if (text[start2] == ' ' && text[start2 + 1] == '\n') {
                    text.delete(start2, start2 + 1)
                    len -= 1
                }
                start2 += 1
            }
            // Only one trailing line break is removed, and len is not updated because nothing
            // reads it afterwards.
            if (len > 0 && text[len - 1] == '\n') {
                text.delete(len - 1, len)
            }
            // Layout fields come from the region matched by id; the other arguments are fixed
            // values.
            cuesWithStyles.add(
                Segment(
                    text,
                    null,
                    null,
                    cueBuilderCue.line,
                    cueBuilderCue.lineType,
                    cueBuilderCue.lineAnchor,
                    cueBuilderCue.position,
                    Int.MIN_VALUE,
                    cueBuilderCue.textSizeType,
                    cueBuilderCue.textSize,
                    cueBuilderCue.width,
                    Float.MIN_VALUE,
                    false,
                    -16777216
                )
            )
        }
        return cuesWithStyles
    }

    // Kind 8: the player most recently created for a digest audio item (then kept in players by position)
    @JvmField var player: Any? = null
}

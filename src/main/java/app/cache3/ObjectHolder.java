/*
 * Holds two untyped slots, first and second, whose contents depend on which constructor built the
 * instance, and records that choice in kind so the shared interface methods can tell the cases
 * apart. get() and then() switch on kind, while encode, execute, onFailure and getEncodeStrategy
 * assume the matching constructor without checking. Some instances serve as static shared holders
 * for the shopping cart, the bookcase selection and a crypto keyset. Others hold a Reed-Solomon
 * generator cache, two sorted reference sets kept in step, a synchronized linked queue, a file
 * lock, a fragment wrapper or pdf preferences. Most methods cast first and second to the types
 * their constructor stored, so calling one on an instance built by another constructor throws
 * ClassCastException.
 */
package app.cache3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.util.Base64;
import android.util.Pair;
import android.util.SparseArray;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.u_2;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.internal.firebase_auth_api.zzah;
import com.google.android.gms.internal.firebase_auth_api.zzal;
import com.google.android.gms.internal.firebase_auth_api.zzaw;
import com.google.android.gms.internal.firebase_auth_api.zzdh;
import com.google.android.gms.internal.firebase_auth_api.zzdm;
import com.google.android.gms.internal.firebase_auth_api.zzdr;
import com.google.android.gms.internal.firebase_auth_api.zzds;
import com.google.android.gms.internal.play_billing.zza;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.shopping.ShoppingBean;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.tools.FileCodec;

import app.util.BugReportLogger;

import com.bumptech.glide.load.engine.Resource;

import io.grpc.MethodDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import dispatch.TaskDispatcher;

import app.account.LoginManager;

import app.bookcase4.AppUtils;

import app.text3.PageHelper;

import app.bookshelf.folder.DatabaseHolder;

import kotlin.text.StringsKt;

import local.BoundArgs;
import local.LruReferenceDelegate;
import local.GcRowHandler;
import local.DocumentReference;
import local.DocumentResolver;
import local.IdOrder;
import local.KeyOrder;
import local.LocalDatabase;
import local.LocalDocumentStore;
import local.LruGarbageCollector;
import local.TargetCollectCallback;
import local.TargetDbAccess;
import local.TargetRemover;
import local.TargetSnapshot;

import model.DocVersion;
import model.ResourcePath;
import model.StoredDocument;
import model.DocumentKey;

import mutation.Mutation;
import mutation.OpResult;
import mutation.WriteBatch;
import mutation.WriteOutcome;

import token.StreamToken;

import transfer.DownloadResult;

import com.google.android.gms.common.internal.Preconditions;

import io.grpc.Channel;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.gms.tasks.OnFailureListener;

import support.LogUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import storage.StorageRunner;

import storagetask.TaskHandle;

import scheduling.UploadJob;

import backend.BackendSetup;
import backend.ContextFactory;

import errorcorrection.GaloisField;
import errorcorrection.GaloisPoly;

import messaging.DirectExecutor;
import messaging.ForwardResult;
import messaging.RequestDeduplicator;
import messaging.ServiceStarter;

import app.sync2.SyncRequest;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import androidx.collection.ArrayMap;

import kotlin.jvm.functions.Function0;

import app.ink.InkType;

/**
 * Constructors set kind to a fixed value, except ObjectHolder(int) and ObjectHolder(Context, int),
 * which take it from the caller. In get(), kind 7 and 15 have their own branches and every other
 * kind runs the default branch. In then(), kind 19 and 20 have their own branches and every other
 * kind runs the default branch.
 */
public class ObjectHolder implements ResourceEncoder, Provider, SynchronizationGuard.CriticalSection, OnFailureListener, com.google.firebase.inject.Provider, Continuation {
    /**
     * Cached keyset holder used by getInstance(Context, String); it is replaced whenever a
     * different key name is requested.
     */
    public static ObjectHolder listHolder;
    /**
     * Created lazily by getListHolder as a kind 24 holder, so it starts with an empty ArrayList in
     * first and an empty string in second.
     */
    public static ObjectHolder defaultListHolder;
    /**
     * Created lazily by getSecondListHolder as a kind 27 holder; that constructor path sets
     * neither slot, so both stay null until a cart method such as loadShoppingCart or addProduct
     * fills first.
     */
    public static ObjectHolder secondListHolder;
    /**
     * Fixed at construction. It is the only field the dispatching methods read to choose a branch.
     */
    public final int kind;
    /**
     * Its meaning depends on kind, for example a cart list, a fragment, a GaloisField, the queue
     * head or a FileChannel.
     */
    public Object first;
    /**
     * Its meaning also depends on kind, for example SharedPreferences, the queue tail, the
     * generator polynomial list, a FileLock or the keyset handle.
     */
    public Object second;

    /**
     * Kind 6 keeps an androidx fragment in first and leaves second null; a null fragment is
     * rejected before anything is stored.
     */
    public ObjectHolder(Fragment fragment) {
        kind = 6;
        Preconditions.checkNotNull(fragment, "fragment");
        first = fragment;
    }

    /**
     * Kind 6 with a platform fragment stores it in second and leaves first null.
     * startActivityForResult and getActivity2 test first and fall back to second, so exactly one
     * of the two slots is set.
     */
    public ObjectHolder(android.app.Fragment fragment) {
        kind = 6;
        Preconditions.checkNotNull(fragment, "fragment");
        second = fragment;
    }

    /**
     * Kind 13 pairs the completion source with the download result that onFailure hands to it when
     * no exception is passed.
     */
    public ObjectHolder(TaskCompletionSource taskCompletionSource, DownloadResult cache) {
        kind = 13;
        first = taskCompletionSource;
        second = cache;
    }

    /**
     * Kind 20 keeps the context and intent that then() needs if it has to bind to the service and
     * resend.
     */
    public ObjectHolder(Context context, Intent task) {
        kind = 20;
        first = context;
        second = task;
    }

    /**
     * Kind 10 keeps the key name in first so getInstance can compare it. If building the keyset
     * throws GeneralSecurityException or IOException, the exception is swallowed and second stays
     * null.
     */
    public ObjectHolder(Context context, String keyName, boolean unused) {
        kind = 10;
        first = keyName;
        try {
            zzdh.zza();
            zzdr keysetBuilder = new zzdr();
            // The key name is formatted into both the keyset's preference name and the master key
            // URI, so each key name gets its own stored keyset.
            keysetBuilder.zza(context, "GenericIdpKeyset", String.format("com.google.firebase.auth.api.crypto.%s", keyName));
            keysetBuilder.zzc(zzdm.zza);
            keysetBuilder.zzb(String.format("android-keystore://firebear_master_key_id.%s", keyName));
            second = keysetBuilder.zzd();
        } catch (GeneralSecurityException | IOException e) {
            String message = String.valueOf(e.getMessage());
            if (message.length() != 0) {
                "Exception encountered during crypto setup:\n".concat(message);
            }
        }
    }

    /**
     * For any type except 28 this stores the context and opens the "pdf_sp" preferences into
     * second, which the ink, bookmark and share-picture methods need. Type 28 instead keeps the
     * subscription list in first and the context in second.
     */
    public ObjectHolder(Context context, int type) {
        kind = type;
        if (type != 28) {
            first = context;
            PageHelper.checkNotNull(context);
            initPreferences(context);
            return;
        }
        PageHelper.checkParameterNotNull(context, "context");
        // SubscriptionManager.from exists only from API 22. Below that, first is null, so callers
        // of getSubscriptionList must handle a null list.
        if (Build.VERSION.SDK_INT >= 22) {
            first = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        } else {
            first = null;
        }
        second = context;
    }

    /**
     * Kind 2 stores the context for unregisterBillingReceiver. The object built here from this
     * holder and the listener is the one that method later reads back from second.
     */
    public ObjectHolder(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        kind = 2;
        first = context;
        second = new u_2(this, purchasesUpdatedListener, null);
    }

    /**
     * Kind 8 backs execute(), which runs inside a SynchronizationGuard critical section and reads
     * the upload job's event store.
     */
    public ObjectHolder(UploadJob job, com.google.android.datatransport.runtime.TransportContext backendRequest) {
        kind = 8;
        first = job;
        second = backendRequest;
    }

    /**
     * Kind 7 keeps two providers rather than their values. get() calls both providers each time it
     * builds a BackendSetup.
     */
    public ObjectHolder(Provider provider, Provider provider2) {
        kind = 7;
        first = provider;
        second = provider2;
    }

    public ObjectHolder(com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist playlistHlsBase, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist playlistHlsTracking) {
        kind = 9;
        first = playlistHlsBase;
        second = playlistHlsTracking;
    }

    /**
     * Kind 1 backs getTextClassifier, which reaches the classification service through the
     * TextView's context.
     */
    public ObjectHolder(TextView textView) {
        kind = 1;
        first = textView;
    }

    public ObjectHolder(TaskDispatcher taskDispatcher, List parameters) {
        kind = 14;
        first = taskDispatcher;
        second = parameters;
    }

    /**
     * Kind 15 selects the least-recently-used garbage collection branch of get().
     */
    public ObjectHolder(LocalDocumentStore readerTocFragment, LruGarbageCollector chapterDisplaySwitcher) {
        kind = 15;
        first = readerTocFragment;
        second = chapterDisplaySwitcher;
    }

    /**
     * Kind 16 falls to the default branch of get(), which acknowledges the written batch and
     * applies its results to the remote documents.
     */
    public ObjectHolder(LocalDocumentStore readerTocFragment, WriteOutcome mutationBatchResult) {
        kind = 16;
        first = readerTocFragment;
        second = mutationBatchResult;
    }

    public ObjectHolder(com.google.firebase.database.collection.b_2 targetMap, com.google.firebase.database.collection.c_2 sortedSet) {
        kind = 17;
        first = targetMap;
        second = sortedSet;
    }

    public ObjectHolder(SourceRecord record, Object value) {
        kind = 0;
        first = record;
        second = value;
    }

    /**
     * Kind 19 backs the first branch of then(), which opens a call for this method descriptor on
     * the channel the task produced.
     */
    public ObjectHolder(SyncRequest syncRequest, MethodDescriptor cloudSchedulerClient) {
        kind = 19;
        first = syncRequest;
        second = cloudSchedulerClient;
    }

    /**
     * Kind 21 takes the default branch of then(), which drops this pair from the deduplicator's
     * pending set once the task finishes.
     */
    public ObjectHolder(RequestDeduplicator taskApiCall, Pair cancellationTokenListener) {
        kind = 21;
        first = taskApiCall;
        second = cancellationTokenListener;
    }

    /**
     * Kind 22 is built only by tryLockFile once the lock is held; releaseLock undoes both slots.
     */
    public ObjectHolder(FileChannel fileChannel, FileLock fileLock) {
        kind = 22;
        first = fileChannel;
        second = fileLock;
    }

    /**
     * Kind 23 seeds the generator cache with the constant polynomial 1 (degree 0).
     * getGeneratorPoly(0) returns it, and every higher degree is built by extending the last
     * cached entry.
     */
    public ObjectHolder(GaloisField field) {
        kind = 23;
        first = field;
        List polynomials = new ArrayList<>();
        second = polynomials;
        polynomials.add(new GaloisPoly(field, new int[]{1}));
    }

    /**
     * Kind 25 stores the listener in first and the book in second, the reverse of the parameter
     * order. scanFilesForChapter reads the book from second.
     */
    public ObjectHolder(NAEpubbook epubbook, Function0 listener) {
        kind = 25;
        first = listener;
        second = epubbook;
    }

    /**
     * Kind 4 backs encode and getEncodeStrategy: the pool wraps decoded bitmaps and the encoder in
     * second does the actual writing.
     */
    public ObjectHolder(BitmapPool bitmapPool, ResourceEncoder downsampler) {
        kind = 4;
        first = bitmapPool;
        second = downsampler;
    }

    /**
     * Kind 11 keeps the file name and the directory getter separately. getCacheFile asks the
     * getter for the directory on each call.
     */
    public ObjectHolder(String fileName, DiskLruCacheFactory.CacheDirectoryGetter pathProvider) {
        kind = 11;
        first = fileName;
        second = pathProvider;
    }

    /**
     * The slots this constructor fills depend on type. Type 5 gets an AtomicReference and an
     * ArrayMap. Type 12 gets null and a ConcurrentHashMap. Type 18 gets two empty sorted sets.
     * Type 24 gets an empty list and an empty string. Types 27 and 29 get nothing. Every other
     * type gets two HashMaps, which getCacheMap reads.
     */
    public ObjectHolder(int type) {
        kind = type;
        if (type != 5) {
            if (type != 12) {
                if (type != 18) {
                    if (type != 24) {
                        if (type != 27) {
                            if (type != 29) {
                                this.first = new HashMap<>();
                                this.second = new HashMap<>();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    this.first = new ArrayList<>();
                    this.second = "";
                    return;
                }
                List emptyList = Collections.emptyList();
                int sentinel = DocumentReference.sentinel;
                // first is ordered by KeyOrder and second by IdOrder. collectTargetsAt and
                // removeAndCollect stop at the first entry with a different target id, so they
                // need second to keep each target's references together. containsKey needs first
                // to group references by document key.
                this.first = new com.google.firebase.database.collection.c_2(emptyList, KeyOrder.INSTANCE);
                this.second = new com.google.firebase.database.collection.c_2(Collections.emptyList(), IdOrder.INSTANCE);
                return;
            }
            this.first = null;
            this.second = new ConcurrentHashMap<>();
            return;
        }
        this.first = new AtomicReference<>();
        this.second = new ArrayMap<>();
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave get(), which declares none. The
     * RuntimeException return type lets callers write throw sneakyRethrow(t), so the compiler
     * treats that branch as ending, although the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reuses the cached holder when its key name is the same string or equals keyName, and
     * otherwise builds and caches a new one. For example, calls with "a", "a", then "b" build two
     * holders, and the third call replaces the first.
     */
    public static ObjectHolder getInstance(Context context, String keyName) {
        ObjectHolder objectHolder = listHolder;
        if (objectHolder == null || (((String) objectHolder.first) != keyName && (((String) objectHolder.first) == null || !((String) objectHolder.first).equals(keyName)))) {
            listHolder = new ObjectHolder(context, keyName, true);
        }
        return listHolder;
    }

    /**
     * Opens, or creates, the file in the app's files directory and blocks in lock() until it gets
     * an exclusive lock. It returns a kind 22 holder on success and null on any IOException, Error
     * or OverlappingFileLockException; the last is thrown when this process already holds an
     * overlapping lock.
     */
    public static ObjectHolder tryLockFile(Context context, String fileName) {
        FileLock fileLock = null;
        FileChannel channel;
        try {
            File file = new File(context.getFilesDir(), fileName);
            channel = new RandomAccessFile(file, "rw").getChannel();
        } catch (IOException | Error | OverlappingFileLockException unused) {
            channel = null;
        }
        if (channel != null) {
            try {
                fileLock = channel.lock();
                return new ObjectHolder(channel, fileLock);
            } catch (IOException | Error | OverlappingFileLockException unused) {
            }
        }
        if (fileLock != null) {
            try {
                fileLock.release();
            } catch (IOException unused) {
            }
        }
        // Closes the channel when locking failed, so the open file descriptor is not left behind
        // once null is returned.
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException unused) {
            }
        }
        return null;
    }

    /** The shopping cart holder, the same one as getSecondListHolder(). */
    public static ObjectHolder getInstance() {
        return getSecondListHolder();
    }

    /** The cart items stored for an account. */
    public static ArrayList<ShoppingBean> getShoppingBeans(String account) {
        return DatabaseHolder.getShoppingItems(account);
    }

    /** Stores a cart item under an account; returns the row id (-1 on failure). */
    public static long saveShoppingBean(String account, ShoppingBean shopping) {
        return DatabaseHolder.addCartItem(account, shopping);
    }

    // Callers read the list in first as primary (also items, elementDatas) and the one in second
    // as secondary.
    // The cart holder keeps ShoppingBeans, the bookcase selection ElementDetails.
    public ArrayList<ShoppingBean> getPrimary() {
        return (ArrayList<ShoppingBean>) first;
    }

    public void setPrimary(ArrayList<ShoppingBean> list) {
        first = list;
    }

    /** Kind 28: the active SIM subscriptions, null below API 22. */
    public List<android.telephony.SubscriptionInfo> getSubscriptionList() {
        return (List<android.telephony.SubscriptionInfo>) first;
    }

    public ArrayList getItems() {
        return (ArrayList) first;
    }

    public ArrayList<ElementDetail> getElementDatas() {
        return (ArrayList<ElementDetail>) first;
    }

    public ArrayList<ShoppingBean> getSecondary() {
        return (ArrayList<ShoppingBean>) second;
    }

    public void setSecondary(ArrayList<ShoppingBean> list) {
        second = list;
    }

    /**
     * Created on the first call; every later call returns the same instance until the static field
     * is reassigned.
     */
    public static ObjectHolder getListHolder() {
        if (defaultListHolder == null) {
            defaultListHolder = new ObjectHolder(24);
        }
        return defaultListHolder;
    }

    /**
     * The kind 27 holder starts with null slots, so addProduct creates its list on first use and
     * the contains methods report false until then.
     */
    public static ObjectHolder getSecondListHolder() {
        if (secondListHolder == null) {
            secondListHolder = new ObjectHolder(27);
        }
        return secondListHolder;
    }

    /**
     * Scans the cart in first linearly and compares product ids with equals. A null list yields
     * false rather than an exception.
     */
    public boolean containsProduct(final BookDetailBean shopping) {
        Object products = (ArrayList) first;
        if (products == null) {
            return false;
        }
        Iterator it = ((ArrayList) products).iterator();
        while (it.hasNext()) {
            if (((ShoppingBean) it.next()).getProductId().equals(shopping.getProductId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like containsProduct but takes the id directly, so callers without a BookDetailBean
     * can test membership.
     */
    public boolean containsProductId(final String productId) {
        Object products = (ArrayList) this.first;
        if (products == null) {
            return false;
        }
        Iterator it = ((ArrayList) products).iterator();
        while (it.hasNext()) {
            if (((ShoppingBean) it.next()).getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the private "pdf_sp" preferences file. The ink type, bookmark refresh and
     * share-picture flags are all stored in this one file.
     */
    public void initPreferences(Context context) {
        this.second = context.getSharedPreferences("pdf_sp", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the list in first with the rows stored for the current account label. second is not
     * touched, so a secondary list set earlier survives a reload.
     */
    public void loadShoppingCart() {
        this.first = DatabaseHolder.loadCart(LoginManager.getInstance().getAccountLabel());
    }

    /**
     * Walks the selection in first by index and expects first to be non-null; unlike
     * containsProduct there is no null guard.
     */
    public boolean containsElement(final ElementDetail elementDetail) {
        for (int i = 0; i < ((ArrayList) first).size(); i++) {
            if (((ElementDetail) ((ArrayList) first).get(i)).getProductId() == elementDetail.getProductId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no preferences were opened. Otherwise it returns false until
     * saveSharePicPressed(true) has been stored.
     */
    public Boolean getSharePicPressed() {
        SharedPreferences sp = (SharedPreferences) second;
        if (sp == null) {
            return null;
        }
        return sp.getBoolean("is_share_pic_ok_pressed", false);
    }

    /**
     * Removes and returns the head. When the last node leaves, the tail in second is cleared too,
     * keeping the rule append2 checks: the tail is null exactly when the head is null.
     */
    public synchronized QueueNode poll() {
        Object head = first;
        QueueNode node = (QueueNode) head;
        if (((QueueNode) head) != null) {
            first = ((QueueNode) head).next;
            if (((QueueNode) first) == null) {
                second = null;
            }
        }
        return node;
    }

    /**
     * Waits only if the queue is empty. wait releases this monitor, so append2 can add a node and
     * its notifyAll wakes the caller. The result is still null after a timeout or spurious wakeup,
     * and a timeout of 0 waits until notified.
     */
    public synchronized QueueNode pollWithTimeout(int timeoutMillis) throws InterruptedException {
        if (((QueueNode) first) == null) {
            wait((long) timeoutMillis);
        }
        return poll();
    }

    /**
     * Probes second with a reference that has an empty path and the given target id. It collects
     * the document key of each entry yielded while the entry's id equals targetId, and it starts
     * from the empty set, so a target with no references gives an empty result.
     */
    public com.google.firebase.database.collection.c_2<DocumentKey> collectTargetsAt(int targetId) {
        com.google.firebase.database.collection.c_2<DocumentKey> collected = DocumentKey.EMPTY_SET;
        DocumentReference documentKey = new DocumentReference(new DocumentKey(ResourcePath.fromSegments(Collections.emptyList())), targetId);
        Iterator it = ((com.google.firebase.database.collection.c_2) second).a.i(documentKey);
        while (it.hasNext()) {
            DocumentReference key = (DocumentReference) ((Map.Entry) it.next()).getKey();
            if (key.id != targetId) {
                break;
            }
            collected = collected.b(key.key);
        }
        return collected;
    }

    /**
     * Releases the lock before closing the channel. Any IOException from either step is swallowed,
     * so the call never reports failure.
     */
    public void releaseLock() {
        try {
            ((FileLock) this.second).release();
            ((FileChannel) this.first).close();
        } catch (IOException unused) {
        }
    }

    /**
     * Removes only the first cart item whose product id matches, then deletes that item's row for
     * the current account. When nothing matches, the database is not touched. A null list returns
     * at once.
     */
    public void removeProduct(BookDetailBean shopping) {
        ArrayList products = (ArrayList) first;
        if (products == null) {
            return;
        }
        for (int i = 0; i < ((ArrayList) first).size(); i++) {
            if (((ShoppingBean) ((ArrayList) first).get(i)).getProductId().equals(shopping.getProductId())) {
                ((ArrayList) first).remove(i);
                DatabaseHolder.removeCartItem(LoginManager.getInstance().getAccountLabel(), new ShoppingBean(shopping));
                return;
            }
        }
    }

    /**
     * Updates first and second from the same reference, so the two orderings keep the same
     * entries.
     */
    public void removeEntry(DocumentReference documentKey) {
        this.first = ((com.google.firebase.database.collection.c_2) this.first).c(documentKey);
        this.second = ((com.google.firebase.database.collection.c_2) this.second).c(documentKey);
    }

    /**
     * The cast to the set's own iterator type relies on keys being that sorted set. Each key is
     * paired with the one targetId before removal.
     */
    public void removeAll(com.google.firebase.database.collection.c_2<DocumentKey> keys, int targetId) {
        Iterator<DocumentKey> it = keys.iterator();
        while (true) {
            com.google.firebase.database.collection.c_2.a_2 setIterator = (com.google.firebase.database.collection.c_2.a_2) it;
            if (!setIterator.hasNext()) {
                return;
            }
            removeEntry(new DocumentReference((DocumentKey) setIterator.next(), targetId));
        }
    }

    /**
     * Collects keys the same way as collectTargetsAt and also calls removeEntry for each
     * reference. The iterator was taken from the old second before removeEntry reassigns the
     * field, so the walk continues over the set as it was when the call started.
     */
    public com.google.firebase.database.collection.c_2<DocumentKey> removeAndCollect(int targetId) {
        com.google.firebase.database.collection.c_2<DocumentKey> collected = DocumentKey.EMPTY_SET;
        DocumentReference documentKey = new DocumentReference(new DocumentKey(ResourcePath.fromSegments(Collections.emptyList())), targetId);
        Iterator it = ((com.google.firebase.database.collection.c_2) second).a.i(documentKey);
        while (it.hasNext()) {
            DocumentReference key = (DocumentReference) ((Map.Entry) it.next()).getKey();
            if (key.id != targetId) {
                break;
            }
            collected = collected.b(key.key);
            removeEntry(key);
        }
        return collected;
    }

    /**
     * Stores the ink type's toString form, so a null ink type throws NullPointerException. apply()
     * writes to disk asynchronously, and nothing is stored when the preferences were not opened.
     */
    public void saveInkType(InkType pdfInk) {
        SharedPreferences sp = (SharedPreferences) second;
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor putString = editor.putString("ink_type", pdfInk.toString());
                if (putString != null) {
                    putString.apply();
                }
            }
        }
    }

    /**
     * Writes the bookmark refresh flag under its key in the same preferences file and, like the
     * other setters, does nothing when second holds no preferences.
     */
    public void saveRefreshBookmark(boolean refresh) {
        SharedPreferences sp = (SharedPreferences) second;
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor putBoolean = editor.putBoolean("is_refresh_note_bookmark", refresh);
                if (putBoolean != null) {
                    putBoolean.apply();
                }
            }
        }
    }

    /**
     * Writes the flag that getSharePicPressed reads back under the same key.
     */
    public void saveSharePicPressed(boolean pressed) {
        SharedPreferences sp = (SharedPreferences) second;
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor putBoolean = editor.putBoolean("is_share_pic_ok_pressed", pressed);
                if (putBoolean != null) {
                    putBoolean.apply();
                }
            }
        }
    }

    /**
     * Prefers the androidx fragment in first and otherwise uses the platform fragment in second,
     * so the result goes to whichever fragment this holder wraps.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        Fragment fragment = (Fragment) first;
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((android.app.Fragment) second).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Writes keyset data taken from the handle in second through a writer built on an in-memory
     * stream, then Base64-encodes those bytes with flag 8. GeneralSecurityException or IOException
     * makes it return null.
     */
    public String getPublicKeyString() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        zzaw writer = zzah.zza(byteArrayOutputStream);
        try {
            ((zzds) second).zza().zzf().zze(writer);
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 8);
        } catch (GeneralSecurityException | IOException e) {
            String message = String.valueOf(e.getMessage());
            if (message.length() != 0) {
                "Exception encountered when attempting to get Public Key:\n".concat(message);
            }
            return null;
        }
    }

    /**
     * Decodes the text with the same Base64 flag 8 that getPublicKeyString uses. It passes the
     * bytes and a null second argument to the primitive obtained from the keyset and reads the
     * output as UTF-8. Security or encoding failures return null; malformed Base64 makes decode
     * throw IllegalArgumentException, which is not caught.
     */
    public String decryptString(String encoded) {
        try {
            zzal aead = (zzal) ((zzds) second).zza().zzh(zzal.class);
            return new String(aead.zza(Base64.decode(encoded, 8), null), "UTF-8");
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            String message = String.valueOf(e.getMessage());
            if (message.length() != 0) {
                "Exception encountered while decrypting bytes:\n".concat(message);
            }
            return null;
        }
    }

    /**
     * Works only on kind 2 holders: it reads the Context from first and the object created in that
     * constructor from second, and it logs instead of unregistering when that object's state check
     * fails.
     */
    public void unregisterBillingReceiver() {
        u_2 receiver = (u_2) second;
        Context context = (Context) first;
        if (!receiver.b) {
            zza.zzk("BillingBroadcastManager", "Receiver is not registered.");
            return;
        }
        context.unregisterReceiver((u_2) receiver.c.second);
        receiver.b = false;
    }

    /**
     * Completes the source with the exception when one is given, and otherwise with the download
     * result in second. The try variants leave a source that is already complete unchanged instead
     * of throwing.
     */
    @Override
    public void onFailure(Exception exception) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) first;
        DownloadResult fileDownloadTask = (DownloadResult) second;
        TaskHandle handle = StorageRunner.shared;
        if (exception != null) {
            taskCompletionSource.trySetException(exception);
        } else {
            taskCompletionSource.trySetResult(fileDownloadTask);
        }
    }

    /**
     * Unwraps the Bitmap from the drawable inside the resource and rewraps it with the pool in
     * first, so the encoder in second receives a bitmap resource. A value not holding a
     * BitmapDrawable throws ClassCastException.
     */
    @Override
    public boolean encode(Object value, File file, Options options) {
        Resource reference = (Resource) value;
        return ((ResourceEncoder) second).encode(new BitmapResource(((BitmapDrawable) reference.get()).getBitmap(), (BitmapPool) first), file, options);
    }

    /**
     * Creates the list lazily, which the kind 27 cart needs because it starts with null. The item
     * is appended even if the product is already present, and the return value is the database
     * insert result for the current account.
     */
    public long addProduct(ShoppingBean shopping) {
        if (((ArrayList) first) == null) {
            first = new ArrayList<>();
        }
        ((ArrayList) first).add(shopping);
        return DatabaseHolder.addCartItem(LoginManager.getInstance().getAccountLabel(), shopping);
    }

    /**
     * Builds a reference from the document key and id and rebuilds both first and second from it,
     * so the key-ordered and id-ordered sets hold the same references.
     */
    public void addEntry(DocumentKey targetId, int id) {
        DocumentReference documentKey = new DocumentReference(targetId, id);
        first = new com.google.firebase.database.collection.c_2(((com.google.firebase.database.collection.c_2) first).a.h(documentKey, null));
        second = new com.google.firebase.database.collection.c_2(((com.google.firebase.database.collection.c_2) second).a.h(documentKey, null));
    }

    /**
     * Returns the stored event batch for the transport context held in second. It runs as a
     * SynchronizationGuard critical section, so the guard decides the locking around the read.
     */
    @Override
    public Object execute() {
        UploadJob job = (UploadJob) first;
        com.google.android.datatransport.runtime.TransportContext uploadEvent = (com.google.android.datatransport.runtime.TransportContext) second;
        return job.eventStore.loadBatch(uploadEvent);
    }

    /**
     * Defers to the wrapped encoder, so the strategy matches the encoder that encode calls.
     */
    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return ((ResourceEncoder) second).getEncodeStrategy(options);
    }

    /**
     * Adds each key with the same id by way of addEntry. This is the counterpart of removeAll.
     */
    public void addAllEntries(com.google.firebase.database.collection.c_2<DocumentKey> keys, int id) {
        Iterator<DocumentKey> it = keys.iterator();
        while (true) {
            com.google.firebase.database.collection.c_2.a_2 setIterator = (com.google.firebase.database.collection.c_2.a_2) it;
            if (!setIterator.hasNext()) {
                return;
            }
            addEntry((DocumentKey) setIterator.next(), id);
        }
    }

    /**
     * Any Throwable from any branch is rethrown unchanged through sneakyRethrow, so checked
     * exceptions from database or provider code reach the caller without wrapping.
     */
    @Override
    public Object get() {
        try {
            switch (this.kind) {
                case 7:
                    // Each call asks both providers again and builds a new BackendSetup; nothing
                    // is cached here.
                    return new BackendSetup((Context) ((Provider) this.first).get(), (ContextFactory) ((Provider) this.second).get());
                case 15: {
                    // Least-recently-used cleanup of cached targets and orphaned documents
                    LocalDocumentStore readerTocFragment = (LocalDocumentStore) this.first;
                    LruGarbageCollector collector = (LruGarbageCollector) this.second;
                    SparseArray<TargetSnapshot> activeTargets = readerTocFragment.targetSnapshots;
                    // Stays -1 when no sequence numbers are gathered (count is 0). The removal
                    // queries then use -1 as their "<= ?" bound.
                    long upperBound = -1;
                    // A threshold of -1 disables collection and goes straight to the "disabled"
                    // log and an empty GcResult.
                    if (collector.params.thresholdBytes != -1) {
                        LocalDatabase network = ((LruReferenceDelegate) collector.delegate).store;
                        Cursor pageCountCursor = network.db.rawQuery("PRAGMA page_count", null);
                        Long pageCount;
                        try {
                            pageCount = pageCountCursor.moveToFirst() ? Long.valueOf(pageCountCursor.getLong(0)) : null;
                        } finally {
                            pageCountCursor.close();
                        }
                        long longValue = pageCount;
                        Cursor pageSizeCursor = network.db.rawQuery("PRAGMA page_size", null);
                        Long pageSize;
                        try {
                            pageSize = pageSizeCursor.moveToFirst() ? Long.valueOf(pageSizeCursor.getLong(0)) : null;
                        } finally {
                            pageSizeCursor.close();
                        }
                        long cacheSize = pageSize * longValue;
                        if (cacheSize < collector.params.thresholdBytes) {
                            LogUtil.log(1, "LruGarbageCollector", "Garbage collection skipped; Cache size " + cacheSize + " is lower than threshold " + collector.params.thresholdBytes);
                            return new LruGarbageCollector.GcResult(false, 0, 0, 0);
                        }
                        long startTime = System.currentTimeMillis();
                        Objects.requireNonNull(collector.params);
                        LocalDatabase network2 = ((LruReferenceDelegate) collector.delegate).store;
                        long targetCount = network2.targetAccess.targetCount;
                        // Counts paths that have a single target_documents row and whose target_id
                        // is 0. These are the documents no other target still references.
                        Cursor countCursor = network2.db.rawQuery("SELECT COUNT(*) FROM (SELECT sequence_number FROM target_documents GROUP BY path HAVING COUNT(*) = 1 AND target_id = 0)", null);
                        Long orphanCount;
                        try {
                            orphanCount = countCursor.moveToFirst() ? Long.valueOf(countCursor.getLong(0)) : null;
                        } finally {
                            countCursor.close();
                        }
                        // Takes ten percent of orphaned documents plus targets and truncates it.
                        // For example, 3000 orphans and 45 targets give 3045 times 0.1, which is
                        // 304.
                        int count = (int) (10 / 100.0f * (orphanCount + targetCount));
                        Objects.requireNonNull(collector.params);
                        // Caps the number of sequence numbers at 1000. For example, 12000 orphans
                        // and 500 targets would give 1250, which is logged and reduced to 1000.
                        if (count > 1000) {
                            StringBuilder builder = new StringBuilder("Capping sequence numbers to collect down to the maximum of ");
                            Objects.requireNonNull(collector.params);
                            LogUtil.log(1, "LruGarbageCollector", builder.append(1000).append(" from ").append(count).toString());
                            Objects.requireNonNull(collector.params);
                            count = 1000;
                        }
                        long countedTime = System.currentTimeMillis();
                        if (count != 0) {
                            // The collector holds at most count entries. It is fed each target's
                            // sequence number through the callback and each orphan's sequence
                            // number directly, and the head of its queue then becomes the removal
                            // bound.
                            LruGarbageCollector.SequenceCollector sequenceCollector = new LruGarbageCollector.SequenceCollector(count);
                            TargetCollectCallback callback = new TargetCollectCallback(sequenceCollector);
                            TargetDbAccess targetDbAccess = ((LruReferenceDelegate) collector.delegate).store.targetAccess;
                            GcRowHandler rowHandler = new GcRowHandler(targetDbAccess, callback);
                            try (Cursor targetsCursor = targetDbAccess.store.db.rawQuery("SELECT target_proto FROM targets", null)) {
                                while (targetsCursor.moveToNext()) {
                                    rowHandler.accept(targetsCursor);
                                }
                            }
                            try (Cursor sequenceCursor = ((LruReferenceDelegate) collector.delegate).store.db.rawQuery("select sequence_number from target_documents group by path having COUNT(*) = 1 AND target_id = 0", null)) {
                                while (sequenceCursor.moveToNext()) {
                                    sequenceCollector.add(sequenceCursor.getLong(0));
                                }
                            }
                            upperBound = sequenceCollector.queue.peek().longValue();
                        }
                        long determinedTime = System.currentTimeMillis();
                        TargetDbAccess targetDbAccess = ((LruReferenceDelegate) collector.delegate).store.targetAccess;
                        // A one-element array serves as a counter the remover can change, because
                        // its count has to be read back after the loop.
                        int[] removedTargets = new int[1];
                        BoundArgs targetArgs = new BoundArgs(new Object[]{upperBound});
                        TargetRemover remover = new TargetRemover(targetDbAccess, activeTargets, removedTargets);
                        // Passes every target whose last listen sequence number is at or below the
                        // bound to the remover, along with the active target snapshots. Metadata
                        // is saved once after the whole loop.
                        try (Cursor targetIdCursor = targetDbAccess.store.db.rawQueryWithFactory(targetArgs, "SELECT target_id FROM targets WHERE last_listen_sequence_number <= ?", null, null)) {
                            while (targetIdCursor.moveToNext()) {
                                remover.accept(targetIdCursor);
                            }
                        }
                        targetDbAccess.saveMetadata();
                        int targetsRemoved = removedTargets[0];
                        long targetsTime = System.currentTimeMillis();
                        LruReferenceDelegate channelConfig = (LruReferenceDelegate) collector.delegate;
                        Objects.requireNonNull(channelConfig);
                        int[] removedDocuments = new int[1];
                        int rowCount;
                        // Documents are removed in pages of 100 until a page comes back short
                        do {
                            BoundArgs pageArgs = new BoundArgs(new Object[]{upperBound, 100});
                            GcRowHandler documentRemover = new GcRowHandler(channelConfig, removedDocuments);
                            rowCount = 0;
                            try (Cursor pathCursor = channelConfig.store.db.rawQueryWithFactory(pageArgs, "select path from target_documents group by path having COUNT(*) = 1 AND target_id = 0 AND sequence_number <= ? LIMIT ?", null, null)) {
                                while (pathCursor.moveToNext()) {
                                    rowCount++;
                                    documentRemover.accept(pathCursor);
                                }
                            }
                        } while (rowCount == 100);
                        int documentsRemoved = removedDocuments[0];
                        long endTime = System.currentTimeMillis();
                        // The log shows how long each phase took: counting, choosing sequence
                        // numbers, removing targets and removing documents.
                        StringBuilder builder = new StringBuilder(new StringBuilder("LRU Garbage Collection:\n").append("\tCounted targets in ").append(countedTime - startTime).append("ms\n").toString());
                        Locale locale = Locale.ROOT;
                        StringBuilder builder1 = new StringBuilder(builder.append(String.format(locale, "\tDetermined least recently used %d sequence numbers in %dms\n", new Object[]{count, determinedTime - countedTime})).toString());
                        StringBuilder builder2 = new StringBuilder(builder1.append(String.format(locale, "\tRemoved %d targets in %dms\n", new Object[]{targetsRemoved, targetsTime - determinedTime})).toString());
                        StringBuilder builder3 = new StringBuilder(builder2.append(String.format(locale, "\tRemoved %d documents in %dms\n", new Object[]{documentsRemoved, endTime - targetsTime})).toString());
                        LogUtil.log(1, "LruGarbageCollector", builder3.append(String.format(locale, "Total Duration: %dms", new Object[]{endTime - startTime})).toString());
                        // The result records that collection ran, plus the sequence-number count
                        // and the number of targets and documents removed.
                        return new LruGarbageCollector.GcResult(true, count, targetsRemoved, documentsRemoved);
                    }
                    LogUtil.log(1, "LruGarbageCollector", "Garbage collection skipped; disabled");
                    return new LruGarbageCollector.GcResult(false, 0, 0, 0);
                }
                default: {
                    LocalDocumentStore readerTocFragment2 = (LocalDocumentStore) this.first;
                    WriteOutcome mutationBatchResult = (WriteOutcome) this.second;
                    int tag = LocalDocumentStore.TAG;
                    WriteBatch mutationBatch = (WriteBatch) mutationBatchResult.batch;
                    // The batch is acknowledged with the stream token before its results are
                    // applied. The batch is removed only after every key has been handled.
                    readerTocFragment2.mutationQueue.acknowledgeBatch(mutationBatch, (StreamToken) mutationBatchResult.streamToken);
                    WriteBatch mutationBatch2 = (WriteBatch) mutationBatchResult.batch;
                    for (DocumentKey targetId : (Set<DocumentKey>) mutationBatch2.keys()) {
                        StoredDocument doc = readerTocFragment2.remoteDocuments.get(targetId);
                        DocVersion docVersion = (DocVersion) ((com.google.firebase.database.collection.b_2) mutationBatchResult.docVersions).c(targetId);
                        AppUtils.assertTrueWithMessage(docVersion != null, "docVersions should contain every doc in the write.");
                        // Only updates a key when there is no cached remote document or the cached
                        // one is older than the version the write reported, so a newer document is
                        // never overwritten by this commit.
                        if (doc == null || doc.version.compareTo(docVersion) < 0) {
                            if (doc != null) {
                                AppUtils.assertTrueWithMessage(doc.key.equals(targetId), "applyToRemoteDocument: key %s doesn't match maybeDoc key %s", targetId, doc.key);
                            }
                            int size = mutationBatch2.mutations.size();
                            List results = (List) mutationBatchResult.results;
                            AppUtils.assertTrueWithMessage(results.size() == size, "Mismatch between mutations length (%d) and results length (%d)", size, results.size());
                            StoredDocument doc2 = doc;
                            // Applies every mutation of the batch aimed at this key, in batch
                            // order, each with the result at the same index. This is why the
                            // mutation and result counts must match.
                            for (int i = 0; i < size; i++) {
                                Mutation mutation = mutationBatch2.mutations.get(i);
                                if (mutation.key.equals(targetId)) {
                                    doc2 = mutation.applyToRemote(doc2, (OpResult) results.get(i));
                                }
                            }
                            // A null outcome is allowed only when there was no document to start
                            // with; otherwise the assertion fails. A non-null outcome is stored
                            // with the commit version.
                            if (doc2 == null) {
                                AppUtils.assertTrueWithMessage(doc == null, "Mutation batch %s applied to document %s resulted in null.", mutationBatch2, doc);
                            } else {
                                readerTocFragment2.remoteDocuments.add(doc2, mutationBatchResult.commitVersion);
                            }
                        }
                    }
                    readerTocFragment2.mutationQueue.removeBatch(mutationBatch2);
                    readerTocFragment2.mutationQueue.performConsistencyCheck();
                    DocumentResolver documentResolver = readerTocFragment2.documentResolver;
                    Set<DocumentKey> keys = mutationBatch.keys();
                    // Returns the documents for the batch's keys, read back through the resolver
                    // after the batch has been removed and the consistency check has run.
                    return documentResolver.resolve(documentResolver.source.getDocuments(keys));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Extends the cached list until it reaches the requested degree. Each new degree multiplies
     * the last generator by the two-term polynomial [1, expTable[(size - 1) + generatorBase]]. For
     * example, with only degree 0 cached, a request for 2 multiplies twice, caches degrees 1 and
     * 2, and returns degree 2.
     */
    public GaloisPoly getGeneratorPoly(int degree) {
        if (degree >= ((List) this.second).size()) {
            GaloisPoly generator = (GaloisPoly) ((List) second).get(((List) second).size() - 1);
            for (int size = ((List) second).size(); size <= degree; size++) {
                GaloisField field = (GaloisField) this.first;
                GaloisPoly other = new GaloisPoly(field, new int[]{1, field.expTable[(size - 1) + field.generatorBase]});
                if (!generator.field.equals(field)) {
                    throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
                }
                if (generator.isZero() || other.isZero()) {
                    generator = generator.field.zero;
                } else {
                    int[] coefficients = generator.coefficients;
                    int length = coefficients.length;
                    int[] otherCoefficients = other.coefficients;
                    int length2 = otherCoefficients.length;
                    // Multiplies the two coefficient arrays term by term. Each pair is multiplied
                    // in the field and XOR-ed into slot i + j, so the product has length1 +
                    // length2 - 1 coefficients.
                    int[] product = new int[(length + length2) - 1];
                    for (int i = 0; i < length; i++) {
                        int coefficient = coefficients[i];
                        for (int j = 0; j < length2; j++) {
                            int position = i + j;
                            product[position] = generator.field.multiply(coefficient, otherCoefficients[j]) ^ product[position];
                        }
                    }
                    generator = new GaloisPoly(generator.field, product);
                }
                ((List) second).add(generator);
            }
        }
        return (GaloisPoly) ((List) second).get(degree);
    }

    /**
     * Removes the first selected element with an equal non-null id and otherwise appends the
     * element. An element with a null id never matches, so it is always added. A null list makes
     * the call do nothing.
     */
    public void toggleElement(ElementDetail element) {
        ArrayList elements = (ArrayList) this.first;
        if (elements == null) {
            return;
        }
        if (!elements.isEmpty()) {
            for (int i = 0; i < ((ArrayList) this.first).size(); i++) {
                if (((ElementDetail) ((ArrayList) this.first).get(i)).getElementId() != null && element.getElementId() != null && ((ElementDetail) ((ArrayList) this.first).get(i)).getElementId().equals(element.getElementId())) {
                    ((ArrayList) this.first).remove(i);
                    return;
                }
            }
        }
        ((ArrayList) first).add(element);
    }

    /**
     * Clears the selection when its size equals the list size minus the folder count; for example,
     * 12 items with 2 folders and 10 selected. Otherwise the selection is reset to the whole list,
     * minus the first folder element whose title matches each folder bean.
     */
    public void syncFolders(ArrayList<ElementDetail> list, ArrayList<BookcaseFolderBean> folders) {
        if (list.size() - folders.size() == ((ArrayList) this.first).size()) {
            ((ArrayList) this.first).clear();
            return;
        }
        ((ArrayList) first).clear();
        ((ArrayList) first).addAll(list);
        for (BookcaseFolderBean bookcaseFolderBean : folders) {
            for (ElementDetail elementDetail : list) {
                if (bookcaseFolderBean.getBookcaseFolderTitle().equals(elementDetail.getTitle()) && elementDetail.isFolder()) {
                    ((ArrayList) first).remove(elementDetail);
                    break;
                }
            }
        }
    }

    /**
     * Clears both in-memory lists and deletes the stored cart rows for the account. An empty
     * account label is mapped to "nologin", so carts kept without a login are cleared too.
     */
    public void clearShoppingCart() {
        ArrayList products = (ArrayList) first;
        if (products != null) {
            products.clear();
        }
        ArrayList secondList = (ArrayList) second;
        if (secondList != null) {
            secondList.clear();
        }
        String account = LoginManager.getInstance().getAccountLabel();
        if (account.equals("")) {
            account = "nologin";
        }
        BugReportLogger.logWarning("Morgan", "===deleteShoppingCartData enter===");
        BugReportLogger.logWarning("Morgan", "===deleteShoppingCartData elementData account = " + account);
        String[] whereArgs = {account};
        BugReportLogger.logWarning("", "===deleteShoppingCartData result = " + DatabaseHolder.bookcaseTable.delete(DatabaseHolder.tableNames[9], "userAccount=?", whereArgs));
    }

    /**
     * Empties only the list in first. It is a no-op when first is null.
     */
    public void clearElements() {
        ArrayList elements = (ArrayList) first;
        if (elements != null) {
            elements.clear();
        }
    }

    /**
     * Probes first with the key and id 0 and looks only at the first entry returned. The answer is
     * right when first groups references by document key and id 0 sorts at or before every real
     * target id.
     */
    public boolean containsKey(DocumentKey targetId) {
        DocumentReference documentKey = new DocumentReference(targetId, 0);
        Iterator it = ((com.google.firebase.database.collection.c_2) first).a.i(documentKey);
        if (!it.hasNext()) {
            return false;
        }
        return ((DocumentReference) ((Map.Entry) it.next()).getKey()).key.equals(targetId);
    }

    /**
     * Deletes local files for every element in first, in list order. first must be non-null.
     */
    public void processElements() {
        for (int i = 0; i < ((ArrayList) first).size(); i++) {
            BookFileUtil.deleteBookLocalFiles((ElementDetail) ((ArrayList) first).get(i));
        }
    }

    /**
     * toEncode holds the data followed by ecBytes slots for the check values. The slots are filled
     * with the remainder of data times x^ecBytes divided by the generator of degree ecBytes. For
     * example, length 10 and ecBytes 4 leave 6 data values.
     */
    public void encodeReedSolomon(int[] toEncode, int ecBytes) {
        if (ecBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GaloisPoly generatorPoly = getGeneratorPoly(ecBytes);
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);
        GaloisPoly info = new GaloisPoly((GaloisField) this.first, infoCoefficients).multiplyByMonomial(ecBytes, 1);
        if (!info.field.equals(generatorPoly.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (generatorPoly.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        // Polynomial division; the remainder supplies the error correction bytes
        GaloisPoly quotient = info.field.zero;
        int leadingTerm = generatorPoly.getCoefficient(generatorPoly.getDegree());
        GaloisField field = info.field;
        Objects.requireNonNull(field);
        if (leadingTerm == 0) {
            throw new ArithmeticException();
        }
        // The leading term's inverse comes from the log and exp tables as exp[size - 1 -
        // log[lead]]. It scales each step of the division so the remainder's top term cancels.
        int inverseLeadingTerm = field.expTable[field.size - field.logTable[leadingTerm] - 1];
        GaloisPoly remainder;
        GaloisPoly term;
        // Each step subtracts a scaled, shifted copy of the generator from the remainder. The loop
        // stops once the remainder's degree drops below the generator's degree or the remainder
        // becomes zero.
        for (remainder = info; remainder.getDegree() >= generatorPoly.getDegree() && !remainder.isZero(); remainder = remainder.addOrSubtract(term)) {
            int degreeDifference = remainder.getDegree() - generatorPoly.getDegree();
            int scale = info.field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseLeadingTerm);
            term = generatorPoly.multiplyByMonomial(degreeDifference, scale);
            GaloisField field2 = info.field;
            Objects.requireNonNull(field2);
            if (degreeDifference < 0) {
                throw new IllegalArgumentException();
            }
            GaloisPoly monomial;
            if (scale == 0) {
                monomial = field2.zero;
            } else {
                int[] monomialCoefficients = new int[degreeDifference + 1];
                monomialCoefficients[0] = scale;
                monomial = new GaloisPoly(field2, monomialCoefficients);
            }
            quotient = quotient.addOrSubtract(monomial);
        }
        int[] remainderCoefficients = (new GaloisPoly[]{quotient, remainder})[1].coefficients;
        // A remainder shorter than ecBytes is padded with leading zeros. For example, a
        // 3-coefficient remainder with ecBytes 4 writes one 0 at index dataBytes and the remainder
        // after it.
        int zeroCount = ecBytes - remainderCoefficients.length;
        for (int i = 0; i < zeroCount; i++) {
            toEncode[dataBytes + i] = 0;
        }
        System.arraycopy(remainderCoefficients, 0, toEncode, dataBytes + zeroCount, remainderCoefficients.length);
    }

    /**
     * Links the node after the tail, or makes it both head and tail when the queue is empty. A
     * head without a tail breaks the queue's rule and throws. notifyAll wakes threads waiting in
     * pollWithTimeout.
     */
    public synchronized void append2(QueueNode node) {
        Object tail = second;
        if (((QueueNode) tail) != null) {
            ((QueueNode) tail).next = node;
            second = node;
        } else if (((QueueNode) first) != null) {
            throw new IllegalStateException("Head present, but no tail");
        } else {
            second = node;
            first = node;
        }
        notifyAll();
    }

    /**
     * Walks topPath recursively. listFiles returns null for a path that is not a readable
     * directory, and the method returns at once in that case.
     */
    public void scanFilesForChapter(String content, String topPath) {
        PageHelper.checkParameterNotNull(topPath, "topPath");
        File file = new File(topPath);
        if (file.listFiles() == null) {
            return;
        }
        File[] files = file.listFiles();
        PageHelper.checkNotNull(files);
        for (File child : files) {
            if (child.isDirectory()) {
                String absolutePath = child.getAbsolutePath();
                PageHelper.checkExpressionNotNull(absolutePath, "file.absolutePath");
                scanFilesForChapter(content, absolutePath);
            } else if (FileCodec.isMediaFile(getFileExtension(child)) || FileCodec.isMediaFile(child.getAbsolutePath())) {
                String absolutePath2 = child.getAbsolutePath();
                PageHelper.checkExpressionNotNull(absolutePath2, "file.absolutePath");
                int slashIndex = StringsKt.lastIndexOf(absolutePath2, "/", StringsKt.getLastIndex(absolutePath2), false);
                String absolutePath3 = child.getAbsolutePath();
                PageHelper.checkExpressionNotNull(absolutePath3, "file.absolutePath");
                int dotIndex = StringsKt.lastIndexOf(absolutePath3, ".", StringsKt.getLastIndex(absolutePath3), false);
                // Takes the file's base name between the last slash and the last dot. For example,
                // "/book/media/intro.mp4" gives "intro". A path whose last dot comes before its
                // last slash, such as "/a.b/readme", is skipped.
                if (slashIndex >= 0 && dotIndex >= 0 && slashIndex < dotIndex) {
                    String absolutePath4 = child.getAbsolutePath();
                    PageHelper.checkExpressionNotNull(absolutePath4, "file.absolutePath");
                    String substring = absolutePath4.substring(slashIndex + 1, dotIndex);
                    PageHelper.checkExpressionNotNull(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                    try {
                        // The base name is used as a regular expression against the chapter
                        // content. A name that is not a valid pattern, such as "clip(1", throws
                        // and reaches the catch, which falls back to a plain substring check.
                        if (java.util.regex.Pattern.compile(substring).matcher(content).find()) {
                            if (FileCodec.isMediaFile(getFileExtension(child)) || FileCodec.isMediaFile(child.getAbsolutePath())) {
                                String absolutePath5 = child.getAbsolutePath();
                                PageHelper.checkExpressionNotNull(absolutePath5, "file.absolutePath");
                                String substring2 = absolutePath5.substring(slashIndex + 1, dotIndex);
                                PageHelper.checkExpressionNotNull(substring2, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                                NAEpubbook epubbook = (NAEpubbook) this.second;
                                String absolutePath6 = child.getAbsolutePath();
                                PageHelper.checkExpressionNotNull(absolutePath6, "file.absolutePath");
                                epubbook.setCurrentVideoPathToVideoView(substring2, absolutePath6);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (StringsKt.contains(content, substring, false)) {
                            BugReportLogger.logWarning("epub", PageHelper.concat("decodePicture file.getAbsolutePath() chapterContent = ", substring));
                            NAEpubbook epubbook2 = (NAEpubbook) this.second;
                            String absolutePath7 = child.getAbsolutePath();
                            PageHelper.checkExpressionNotNull(absolutePath7, "file.absolutePath");
                            epubbook2.setCurrentVideoPathToVideoView(substring, absolutePath7);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same first-then-second fallback as startActivityForResult; the returned activity
     * may be null if the fragment is not attached.
     */
    public Activity getActivity2() {
        Fragment fragment = (Fragment) first;
        if (fragment != null) {
            return fragment.getActivity();
        }
        return ((android.app.Fragment) second).getActivity();
    }

    /**
     * Values 0 to 9 get a leading zero: 7 becomes "07", and 10 stays "10".
     */
    public String padTwoDigits(int value) {
        if (value < 10) {
            return PageHelper.concat("0", Integer.valueOf(value));
        }
        return String.valueOf(value);
    }

    /**
     * Returns the lowercased text after the last dot. A name with no dot gives the whole name
     * ("README" becomes "readme"), a trailing dot gives "", and any exception gives "".
     */
    public String getFileExtension(File file) {
        try {
            String name = file.getName();
            PageHelper.checkExpressionNotNull(name, "file.name");
            String name1 = file.getName();
            PageHelper.checkExpressionNotNull(name1, "file.name");
            int start = name.lastIndexOf('.') + 1;
            int length = file.getName().length();
            String name2 = file.getName();
            PageHelper.checkExpressionNotNull(name2, "file.name");
            String substring = name2.substring(start, length);
            PageHelper.checkExpressionNotNull(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            String lowerCase = substring.toLowerCase();
            PageHelper.checkExpressionNotNull(lowerCase, "(this as java.lang.String).toLowerCase()");
            return lowerCase;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public Object then(Task task) {
        // getResult throws when the task failed, so the kind 19 and kind 20 branches pass failures
        // on as exceptions. The default branch returns the task itself and so passes on its
        // outcome.
        switch (this.kind) {
            case 19: {
                SyncRequest syncRequest = (SyncRequest) this.first;
                MethodDescriptor rpcValue = (MethodDescriptor) this.second;
                // Opens a new call on the channel the task produced, using this descriptor and the
                // request's options, and wraps it in an already completed task.
                return Tasks.forResult(((Channel) task.getResult()).newCall(rpcValue, syncRequest.options));
            }
            case 20: {
                Context context = (Context) this.first;
                Intent intent = (Intent) this.second;
                Object lock = ServiceStarter.LOCK;
                // Returns the task unchanged unless the platform is at least Android O and the
                // result is 402. Only then does it bind to the service, send the intent and map
                // the outcome through ForwardResult.
                if (!PlatformVersion.isAtLeastO() || ((Integer) task.getResult()).intValue() != 402) {
                    return task;
                }
                Executor directExecutor = DirectExecutor.INSTANCE;
                return ServiceStarter.bindAndSend(context, intent).continueWith(directExecutor, ForwardResult.INSTANCE);
            }
            default: {
                RequestDeduplicator deduplicator = (RequestDeduplicator) this.first;
                Pair pair = (Pair) this.second;
                // Removes the pair while holding the deduplicator's lock, so the pending set is
                // not changed concurrently while the removal runs.
                synchronized (deduplicator) {
                    deduplicator.pending.remove(pair);
                }
                return task;
            }
        }
    }

    // Values are Glide's EngineJob, which is package-private.
    public Map<Key, ?> getCacheMap(boolean onlyForServiceAuthToken) {
        // true selects the map in second and false the map in first. Both are HashMaps when the
        // holder was built by ObjectHolder(int) with an unlisted type.
        return onlyForServiceAuthToken ? (Map) second : (Map) first;
    }

    public File getCacheFile() {
        // The directory is fetched from the getter each time, so the file name in first is
        // resolved against whatever directory the getter returns at call time.
        return new File(((DiskLruCacheFactory.CacheDirectoryGetter) second).getCacheDirectory(), ((String) first));
    }

    public TextClassifier getTextClassifier() {
        Object classifier = this.second;
        // Only a classifier already stored in second is used directly. The TextView constructor
        // leaves second null, so a holder built that way goes to the system service each call.
        if (classifier != null) {
            return (TextClassifier) classifier;
        }
        TextClassificationManager textClassificationManager = (TextClassificationManager) ((TextView) this.first).getContext().getSystemService(TextClassificationManager.class);
        if (textClassificationManager != null) {
            return textClassificationManager.getTextClassifier();
        }
        // Falls back to the no-op classifier when the TextView's context offers no
        // TextClassificationManager.
        return TextClassifier.NO_OP;
    }

    /**
     * Adds each item's price parsed as an int; for example, "12" and "30" give 42. Any exception,
     * such as a price like "abc", a null list or an item of another type, makes the whole sum 0.
     * An empty list also gives 0.
     */
    public int sumPrices() {
        int total = 0;
        try {
            if (((ArrayList) this.first).size() == 0) {
                return 0;
            }
            Iterator it = ((ArrayList) this.first).iterator();
            while (it.hasNext()) {
                total += Integer.parseInt(((BookDetailBean) it.next()).getPrice());
            }
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Kind 28: the context. */
    public Context getMContext() {
        return (Context) second;
    }

    /** A mobile network code as the two-digit text that follows the MCC in an operator code ("05" in "46605"). */
    public String getMncString(int mnc) {
        // "%02d" pads to at least two digits, so 5 becomes "05" while 123 stays "123". Locale.US
        // keeps the digits ASCII on every device locale.
        return String.format(java.util.Locale.US, "%02d", mnc);
    }
}

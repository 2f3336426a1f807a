/*
 * Routes each LiveData emission to one of several screens, with the type field, fixed by whichever
 * constructor ran, choosing the branch in onChanged and target holding the object that branch
 * casts back and acts on. Type 0 hands a template's title and content to the list fragment's
 * selection callback. Type 1 copies an emitted progress map into the popular fragment's adapter
 * and redraws the list. The default branch casts target to the billing activity and, for a
 * non-empty emitted list, starts SkuLoadBlock as a coroutine in the activity view model's scope on
 * the IO dispatcher, together with the activity's current SKU details list.
 */
package app.contentstore.ui;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.w0_2;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.prisaria.category.PublisherTemplates;
import app.contentstore.ContentStoreListAdapter;
import app.digest.DigestArticleFragment;
import app.priviren.util.SkuLoadBlock;
import app.priviren.util.ViewModelTags;

import com.android.billingclient.api.SkuDetails;
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment;
import com.caldenor.priviren.GoogleInAppBillingActivity;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentObserver2 implements Observer {
    /**
     * Set only by the constructors; onChanged has explicit cases for 0 and 1, and every other
     * value goes to its default branch.
     */
    public final int type;
    /**
     * Kept as Object so one field serves every branch; onChanged casts it back to the class that
     * matches type.
     */
    public final Object target;

    @Override
    public void onChanged(Object value) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                ContentStoreListFragment contentStoreListFragment = (ContentStoreListFragment) obj;
                PublisherTemplates.PublisherTemplateWebviewContent publisherTemplateWebviewContent = (PublisherTemplates.PublisherTemplateWebviewContent) value;
                Intrinsics.checkNotNullParameter(contentStoreListFragment, "this$0");
                // A null title or content becomes an empty string, so the callback always gets two
                // non-null strings. A null header (a failed load) gives two empty strings too, so
                // a header from an earlier load does not stay visible.
                String str = publisherTemplateWebviewContent == null ? null : publisherTemplateWebviewContent.getTitle();
                if (str == null) {
                    str = "";
                }
                String content = publisherTemplateWebviewContent == null ? null : publisherTemplateWebviewContent.getContent();
                if (content == null) {
                    content = "";
                }
                // The callback may be unset, and then the loaded title and content are dropped
                // without effect.
                kotlin.jvm.functions.Function2<? super String, ? super String, kotlin.Unit> actionCallback = contentStoreListFragment.onItemSelected;
                if (actionCallback != null) {
                    actionCallback.invoke(str, content);
                    return;
                }
                return;
            case 1:
                ContentStorePopularFragment contentStorePopularFragment = (ContentStorePopularFragment) obj;
                HashMap hashMap = (HashMap) value;
                Intrinsics.checkNotNullParameter(contentStorePopularFragment, "this$0");

                // A null adapter, for example before the list is set up, means the emitted map is
                // ignored and nothing is redrawn.
                ContentStoreListAdapter contentStoreListAdapter = ((ContentStorePopularFragment) obj).getAdapter();
                if (contentStoreListAdapter != null) {
                    Intrinsics.checkNotNullExpressionValue(hashMap, "it");
                    // Clearing first makes the adapter's map an exact copy of the emitted one, so
                    // a key missing from the new map loses its old progress. Example: old {a=50,
                    // b=20}, new {a=80} leaves {a=80}.
                    if (!((HashMap) contentStoreListAdapter.getDownloadProgress()).isEmpty()) {

                        ((HashMap) contentStoreListAdapter.getDownloadProgress()).clear();
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                        ((HashMap) contentStoreListAdapter.getDownloadProgress()).put(entry.getKey(), entry.getValue());
                    }
                    // A full rebind, since any row's progress may have changed and the map carries
                    // no positions.
                    contentStoreListAdapter.notifyDataSetChanged();
                }
                return;
            default:
                GoogleInAppBillingActivity googleInAppBillingActivity = (GoogleInAppBillingActivity) obj;
                List list = (List) value;
                Intrinsics.checkNotNullParameter(googleInAppBillingActivity, "this$0");

                // A null list starts nothing, and neither does an empty one, by the isEmpty check
                // below.
                if (list != null) {
                    ViewModelTags viewModelTags = googleInAppBillingActivity.viewModel;
                    // Throws NullPointerException if the activity's view model has not been set
                    // before data arrives.
                    Intrinsics.checkNotNull(viewModelTags);

                    List<? extends SkuDetails> list2 = googleInAppBillingActivity.skuDetailsList;
                    Intrinsics.checkNotNullParameter(list2, "skuDetailList");
                    if (!list.isEmpty()) {
                        // view model scope, created and stored as a tag on first use
                        CoroutineScope scope = (CoroutineScope) viewModelTags.a("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY");
                        if (scope == null) {
                            // A SupervisorJob keeps one failed child from cancelling the scope or
                            // its other children; the scope's own dispatcher is the immediate main
                            // dispatcher.
                            kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
                            CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                            kotlin.coroutines.CoroutineContext scopeContext = job.plus(Dispatchers.getMain().getImmediate());
                            Object tag = viewModelTags.c("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY", new androidx.lifecycle.c_2(scopeContext));
                            Intrinsics.checkNotNullExpressionValue(tag, "setTagIfAbsent(JOB_KEY,\n…patchers.Main.immediate))");
                            scope = (CoroutineScope) tag;
                        }

                        // starts the sku loading coroutine in that scope
                        CoroutineDispatcher dispatcher = Dispatchers.getIO();
                        SkuLoadBlock skuLoadBlock = new SkuLoadBlock(list, list2, viewModelTags, null);
                        boolean debug = kotlinx.coroutines.DebugKt.getASSERTIONS_ENABLED();
                        // Adding the IO dispatcher overrides the scope's main dispatcher for this
                        // launch while the scope's job stays in the context.
                        kotlin.coroutines.CoroutineContext combined = scope.getCoroutineContext().plus(dispatcher);
                        kotlin.coroutines.CoroutineContext coroutineContext;
                        // In coroutine debug mode each launch takes a fresh id from a shared
                        // counter, which the debug tooling adds to thread names.
                        if (kotlinx.coroutines.DebugKt.getDEBUG()) {
                            long coroutineId = kotlinx.coroutines.DebugKt.getCOROUTINE_ID().incrementAndGet();
                            coroutineContext = combined.plus(new kotlinx.coroutines.CoroutineId(coroutineId));
                        } else {
                            coroutineContext = combined;
                        }
                        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                        // A default dispatcher is added only when the context has no interceptor
                        // at all; combined already carries the IO dispatcher, so the loader stays
                        // on IO.
                        if (combined != defaultDispatcher) {
                            Object interceptorKey = kotlin.coroutines.ContinuationInterceptor.Key;
                            if (combined.get(kotlin.coroutines.ContinuationInterceptor.Key) == null) {
                                coroutineContext = coroutineContext.plus(defaultDispatcher);
                            }
                        }
                        w0_2 coroutine = new w0_2(coroutineContext, true);
                        coroutine.x(coroutineContext.get(Job.Key));
                        try {
                            // The block is created with the coroutine as both receiver and
                            // completion, wrapped by the context's dispatcher, then resumed with
                            // Unit, so its first step is queued on an IO thread rather than run
                            // inside onChanged.
                            DispatchedContinuationKt.resumeCancellableWith(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted(skuLoadBlock, coroutine, coroutine)), kotlin.Unit.INSTANCE, null);
                        } catch (Throwable e) {
                            // A throw while starting is caught here, so it does not escape
                            // onChanged; it is handed to the coroutine as a failed Result.
                            coroutine.c(kotlin.ResultKt.createFailure(e));
                        }
                    }
                }
                return;
        }
    }

    public ContentObserver2(ContentStoreListFragment contentStoreListFragment) {
        this.type = 0;
        this.target = contentStoreListFragment;
    }

    public ContentObserver2(ContentStorePopularFragment contentStorePopularFragment) {
        this.type = 1;
        this.target = contentStorePopularFragment;
    }

    /**
     * Type 3 reaches the default branch of onChanged, the branch that reads the billing activity.
     */
    public ContentObserver2(GoogleInAppBillingActivity googleInAppBillingActivity) {
        this.type = 3;
        this.target = googleInAppBillingActivity;
    }

    public ContentObserver2(DigestArticleFragment digestArticleFragment) {
        this.type = 2;
        this.target = digestArticleFragment;
    }
}

/*
 * Static helpers for coroutine plumbing, result failures, JSON conversion and resource closing.
 * createFailure wraps a Throwable in a Failure; throwOnFailure rethrows it and wrapFailure turns
 * it into a FailureWrapper. closeFinally uses addSuppressed so that a close error doesn't hide an
 * earlier exception. describeContinuation combines toString with identityHashHex, using
 * createFailure to catch a toString that throws.
 */
package net.jalvovia;

import debug.DebugProbeContinuation;
import debug.FailureWrapper;

import app.prefs.CommentCache;
import app.text3.PageHelper;

import results.ResultUtils;
import results.Unit;

import coroutines.Continuation;
import coroutines.ContinuationInterceptor;
import coroutines.CoroutineContext;
import coroutines.EmptyContext;

import runners.DispatchedCoroutine;
import runners.ImmediateCoroutine;

import continuations.ContinuationImpl;
import continuations.CreateCoroutineNode;

import platform.SuppressionHandler;

import app.callback.ActionCallback;

import app.util.BugReportLogger;
import logging.NoopLogger;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsKt {
    /**
     * Lets a CreateCoroutineNode build its own coroutine. Otherwise it creates an
     * ImmediateCoroutine for the empty context or a DispatchedCoroutine carrying the completion's
     * context.
     */
    public static final <R, T> Continuation<Unit> createCoroutineUnintercepted(ActionCallback<? super R, ? super Continuation<? super T>, ? extends Object> actionCallback, R r, Continuation<? super T> continuation) {
        PageHelper.requireNonNullParameter(actionCallback, "$this$createCoroutineUnintercepted");
        PageHelper.requireNonNullParameter(continuation, "completion");
        Continuation dispatchedCoroutine;
        if (actionCallback instanceof CreateCoroutineNode) {
            dispatchedCoroutine = ((CreateCoroutineNode) actionCallback).createCoroutine(r, continuation);
        } else {
            CoroutineContext context = continuation.getContext();
            dispatchedCoroutine = context == EmptyContext.INSTANCE ? new ImmediateCoroutine(continuation, continuation, actionCallback, r) : new DispatchedCoroutine(continuation, context, continuation, context, actionCallback, r);
        }
        return dispatchedCoroutine;
    }

    public static final Object createFailure(Throwable th) {
        PageHelper.requireNonNullParameter(th, "exception");
        return new ResultUtils.Failure(th);
    }

    public static final String getClassSimpleName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static final String identityHashHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Consults the context's interceptor at most once for each ContinuationImpl and caches the
     * result in its intercepted field. Any other continuation is returned unchanged.
     */
    public static final <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        Continuation<? super T> continuation2 = continuation;
        PageHelper.requireNonNullParameter(continuation, "$this$intercepted");
        ContinuationImpl continuationImpl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (continuationImpl != null) {
            continuation2 = continuationImpl.intercepted;
            if (continuation2 == null) {
                CoroutineContext context = continuationImpl.context;
                PageHelper.requireNonNull(context);
                int keyId = ContinuationInterceptor.KEY_ID;
                ContinuationInterceptor continuationInterceptor = context.get(ContinuationInterceptor.Key.INSTANCE);
                // When there is no interceptor, or it returns null, the continuation itself is
                // cached so later calls skip the lookup.
                if (continuationInterceptor == null || (continuation2 = continuationInterceptor.interceptContinuation(continuationImpl)) == null) {
                    continuation2 = continuationImpl;
                }
                continuationImpl.intercepted = (Continuation<Object>) continuation2;
            }
        }
        return (Continuation<T>) continuation2;
    }

    /**
     * Converts the array recursively: nested arrays become Lists, nested objects become Maps, and
     * other values are kept as get returns them.
     */
    public static List<Object> toList(JSONArray jSONArray) throws JSONException {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < jSONArray.length(); i++) {
            Object obj = jSONArray.get(i);
            if (obj instanceof JSONArray) {
                obj = toList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                obj = toMap((JSONObject) obj);
            }
            arrayList.add(obj);
        }
        return arrayList;
    }

    /**
     * The object counterpart of toList. Each key maps to its converted value in a HashMap, so key
     * order is not kept.
     */
    public static Map<String, Object> toMap(JSONObject jSONObject) throws JSONException {
        HashMap hashMap = new HashMap();
        Iterator<String> it = jSONObject.keys();
        while (it.hasNext()) {
            String next = it.next();
            Object obj = jSONObject.get(next);
            if (obj instanceof JSONArray) {
                obj = toList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                obj = toMap((JSONObject) obj);
            }
            hashMap.put(next, obj);
        }
        return hashMap;
    }

    /**
     * Does nothing for a value that isn't a Failure; otherwise it throws the stored exception
     * unchecked.
     */
    public static final void throwOnFailure(Object obj) {
        try {
            if (obj instanceof ResultUtils.Failure) {
                throw ((ResultUtils.Failure) obj).exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void addSuppressed(Throwable th, Throwable th2) {
        PageHelper.requireNonNullParameter(th, "$this$addSuppressed");
        PageHelper.requireNonNullParameter(th2, "exception");
        // Throwable rejects suppressing itself, so adding an exception to itself is skipped.
        if (th != th2) {
            SuppressionHandler.INSTANCE.addSuppressed(th, th2);
        }
    }

    /**
     * With no earlier exception, a close error propagates. Otherwise it is attached to th as
     * suppressed, and the caller remains responsible for rethrowing th.
     */
    public static final void closeFinally(Closeable closeable, Throwable th) throws IOException {
        if (th == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th2) {
            addSuppressed(th, th2);
        }
    }

    /**
     * Nulls sort first, and the same reference, including two nulls, compares as 0. For example
     * compareValues(null, 3) is -1.
     */
    public static final <T extends Comparable<?>> int compareValues(T t, T t2) {
        if (t == t2) {
            return 0;
        }
        if (t == null) {
            return -1;
        }
        if (t2 == null) {
            return 1;
        }
        return ((Comparable) t).compareTo(t2);
    }

    /**
     * Returns a NoopLogger while NoopLogger.instance is null, and a CommentCache otherwise.
     */
    public static BugReportLogger createPlatform() {
        if (NoopLogger.instance == null) {
            return new NoopLogger();
        }
        return new CommentCache(13);
    }

    /**
     * Gives "text@hexHash" using the continuation's own toString. If that toString throws, the
     * class name is used in its place.
     */
    public static final String describeContinuation(Continuation<?> continuation) {
        Object createFailure;
        if (continuation instanceof DebugProbeContinuation) {
            return continuation.toString();
        }
        try {
            createFailure = continuation + "@" + identityHashHex(continuation);
        } catch (Throwable th) {
            createFailure = createFailure(th);
        }
        Object obj2 = createFailure;
        if (ResultUtils.exceptionOrNull(createFailure) != null) {
            obj2 = continuation.getClass().getName() + "@" + identityHashHex(continuation);
        }
        return (String) obj2;
    }

    /**
     * A value that holds an exception is replaced by a FailureWrapper; any other value is returned
     * as it is.
     */
    public static final <T> Object wrapFailure(Object obj) {
        Throwable thExceptionOrNull = ResultUtils.exceptionOrNull(obj);
        return thExceptionOrNull != null ? new FailureWrapper(thExceptionOrNull, false, 2) : obj;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

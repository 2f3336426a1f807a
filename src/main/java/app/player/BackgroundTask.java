/*
 * Runs one of several small jobs, chosen by the integer kind, and each job delivers its result
 * through the single Kotlin callback. The String input means something different for each kind: a
 * URL to probe, a cache path, a result code, a template id, a search keyword, or a value passed
 * straight through. Kinds 0, 3 and 4 do real work first (an HTTP GET, a template lookup, a scan of
 * cached pages), while the other kinds only forward or convert the input. Any kind outside 0 to 6
 * takes the default branch, which forwards the input unchanged.
 */
package app.player;

import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.PublisherTemplateBean;

import app.api.ServerApi;
import app.epub.SearchPageCache;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run; values 0 to 6 have their own cases and every other value falls to
     * default.
     */
    public final int kind;
    public final String input;
    /**
     * Receives the result; kind 2 skips the call when this is null, while the other kinds either
     * fail a Kotlin null check or call it directly.
     */
    public final kotlin.jvm.functions.Function1 callback;

    /**
     * Both constructors store the same three fields and differ only in parameter order.
     */
    public BackgroundTask(String str, kotlin.jvm.functions.Function1 c, int kind) {
        this.kind = kind;
        this.input = str;
        this.callback = c;
    }

    public BackgroundTask(kotlin.jvm.functions.Function1 callback, String str, int kind) {
        this.kind = kind;
        this.input = str;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            {
                String srtURL = input;
                kotlin.jvm.functions.Function1 callback = this.callback;
                // These checks throw before any request is made if the URL or the callback is
                // null.
                Intrinsics.checkNotNullParameter(srtURL, "$srtURL");
                Intrinsics.checkNotNullParameter(callback, "$callBack");
                // The response body is not used; the outcome comes from the static status code the
                // client holds after this call.
                NetworkClient.doGet(srtURL, false);
                // Any status whose decimal text starts with "2" counts as success, so 200 or 204
                // pass the URL back, and 404 or 500 pass an empty string.
                if (kotlin.text.StringsKt.startsWith(String.valueOf(NetworkClient.statusCode), "2", false)) {
                    callback.invoke(srtURL);
                } else {
                    callback.invoke("");
                }
                return;
            }

            case 1: {
                kotlin.jvm.functions.Function1 complete = this.callback;
                String cachePath = input;
                Intrinsics.checkNotNullParameter(complete, "$complete");
                // Throws if the path is null, so the callback never receives null here.
                Intrinsics.checkNotNullExpressionValue(cachePath, "cachePath");
                complete.invoke(cachePath);
                return;
            }

            case 2: {
                kotlin.jvm.functions.Function1 callback = this.callback;
                String result = input;
                Intrinsics.checkNotNullParameter(result, "$result");
                if (callback != null) {
                    // Passes a Boolean that is true only when the input is exactly "0", so "00" or
                    // "1" give false.
                    callback.invoke(Intrinsics.areEqual(result, "0"));
                }
                return;
            }

            case 3: {
                String templateId = input;
                kotlin.jvm.functions.Function1 nextTask = callback;

                Intrinsics.checkNotNullParameter(templateId, "$templateId");
                Intrinsics.checkNotNullParameter(nextTask, "$nextTask");
                PublisherTemplateBean resultBean = null;
                // These two fixed ids bypass the server: the first yields no bean and the second
                // an empty bean, so both branches below can be driven without network access.
                if (Intrinsics.areEqual(templateId, "unitTest_wrongPublisherEvent")) {
                    resultBean = null;
                } else if (Intrinsics.areEqual(templateId, "unitTest_correctPublisherEvent")) {
                    resultBean = new PublisherTemplateBean();
                } else {
                    resultBean = ServerApi.getInstance().getPublisherTemplate(templateId);
                }
                // With no bean the callback is not invoked at all, so a caller waiting on it gets
                // no signal for a template that could not be fetched.
                if (resultBean != null) {
                    String templateName = resultBean.getName();
                    Intrinsics.checkNotNullExpressionValue(templateName, "resultBean.name");
                    nextTask.invoke(templateName);
                }
                return;
            }

            case 4: {
                String keyword = input;
                kotlin.jvm.functions.Function1 callback = this.callback;
                SearchPageCache cache = SearchPageCache.INSTANCE;
                Intrinsics.checkNotNullParameter(keyword, "$keyword");

                ArrayList resutl = new ArrayList();
                // Pages are scanned in index order from 0, and a page whose HTML is null is
                // skipped, so results stay grouped by page.
                int lastIndex = SearchPageCache.INSTANCE.getChapterCount() - 1;
                for(int i = 0; i <= lastIndex; i++) {
                    String html= SearchPageCache.INSTANCE.getPageHtml( i);
                    if(html != null) {
                        ArrayList pageResults = new ArrayList();
                        // Quoting makes the keyword match literally, so characters such as "." or
                        // "(" do not act as regex syntax; matching is case-sensitive.
                        kotlin.text.Regex regex = new kotlin.text.Regex(java.util.regex.Pattern.quote(keyword));
                        if (html.length() < 0) {
                            throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: "
                                    + html.length());
                        }
                        kotlin.sequences.Sequence matches = regex.findAll(html, 0);
                        java.util.Iterator iterator = matches.iterator();

                        // take up to 15 characters around each match and keep the tag text of the first line holding the keyword
                        while (iterator.hasNext()) {
                            kotlin.text.MatchResult match = (kotlin.text.MatchResult) iterator.next();
                            // Clamps a 15-character window to the string: for a match at 20..24 in
                            // 100 characters, start is 5 and end is 39; for a match at 3..5, start
                            // is 0; near the end, the window stops at the last index.
                            int start = match.getRange().getStart().intValue() < 15 ? 0 : match.getRange().getStart().intValue() - 15;
                            int end = match.getRange().getEndInclusive().intValue() + 15 >= html.length() ? html.length() - 1
                                    : match.getRange().getEndInclusive().intValue() + 15;
                            kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(start, end);
                            // The range end is inclusive, hence the +1, so the example above takes
                            // substring(5, 40).
                            String snippet = html.substring(range.getStart().intValue(), range.getEndInclusive().intValue() + 1);
                            Intrinsics.checkNotNullExpressionValue(snippet, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");

                            for (String paragraph : (List<String>) kotlin.text.StringsKt.split(snippet, new String[] { "\n" }, false, 0)) {
                                if(kotlin.text.StringsKt.contains(paragraph, keyword, false)) {
                                    // In the first snippet line holding the keyword, this takes
                                    // the text before the first closing tag and then the part
                                    // after its last '>': "<p>Hello world</p>" gives "Hello
                                    // world". Because the snippet is cut at 15 characters, the
                                    // text can be truncated.
                                    List sentences = kotlin.text.StringsKt.split(paragraph, new String[]{"</"}, false, 0);
                                    if (sentences.size() > 0) {
                                        String text = (String) kotlin.collections.CollectionsKt.last(kotlin.text.StringsKt.split((String) kotlin.collections.CollectionsKt.first(sentences),
                                                new String[]{">"}, false, 0));
                                        // Adds at most one pair per match, keyed by the page index
                                        // as a string, so a page with three matches can add three
                                        // pairs, including duplicates.
                                        pageResults.add(new kotlin.Pair<>(String.valueOf(i), text));
                                        break;
                                    }
                                }
                            }
                        }
                        resutl.addAll(pageResults);
                    }
                }

                // Invoked even when nothing matched, with an empty list.
                callback.invoke(resutl);
                return;
            }

            case 5: {
                kotlin.jvm.functions.Function1 nextTask = callback;
                String msg = input;
                {
                    Intrinsics.checkNotNullParameter(nextTask, "$nextTask");
                    // Forwards the message without checking it for null.
                    nextTask.invoke(msg);
                    return;
                }
            }

            case 6: {
                kotlin.jvm.functions.Function1 nextTask = callback;
                String pageIndex = input;
                {
                    Intrinsics.checkNotNullParameter(nextTask, "$nextTask");
                    nextTask.invoke(pageIndex);
                    return;
                }
            }

            default: {
                kotlin.jvm.functions.Function1 callback = this.callback;
                String key = input;
                {
                    Intrinsics.checkNotNullParameter(callback, "$complete");
                    // Forwards the input unchanged for any kind not handled above.
                    callback.invoke(key);
                    return;
                }

            }
        }
    }
}

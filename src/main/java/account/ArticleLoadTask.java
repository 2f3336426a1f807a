/*
 * Runs one of two background loads, picked by the kind set in whichever constructor built the
 * task, and hands the results to the UI thread. Kind 0 reads decrypted image bytes with
 * BookFileUtil and posts them to the callback through a DispatchRunnable. Kind 1 decrypts a cached
 * article XML file and sends its first paragraph to one callback. Unless the device reports low
 * memory, it also parses video details into a MediaItemData for a second callback. Both kinds
 * decrypt with DigestArticleManager.CONTENT_KEY. Fields are reused across kinds, so each field's
 * meaning depends on kind.
 */
package account;

import android.app.Activity;
import android.text.TextUtils;

import app.bookcase.EncryptedContentLoader;
import app.text3.PageHelper;
import app.util.BugReportLogger;
import app.util.DeviceUtils;

import app.callback.ResultCallback;

import com.caldenor.network.NetworkClient;
import com.caldenor.tools.BookFileUtil;

import collections.ResultHolder;

import app.logging.ErrorLogger;

import androidx.core.util.Pair;
import kotlin.Triple;

import java.io.File;

public final class ArticleLoadTask implements Runnable {
    // Kind 0 keeps the image cache directory here, kind 1 the digest id.
    public final String digestId;

    // Kind 0 keeps the digest id here, kind 1 the article XML.
    public final String xmlString;

    public final DigestArticleManager parser;

    /**
     * Holds the image URL String for kind 0 and the media ResultCallback for kind 1; run casts it
     * to match, so a mismatched value throws ClassCastException.
     */
    public final Object data;

    public final Activity activity;

    public final ResultCallback callback;

    /**
     * 0 for the image load, 1 for the article load; only the constructors set it, and any other
     * value would make run do nothing because the switch has no default.
     */
    public final int kind;

    public final void run() {
        switch (this.kind) {
            case 0: {
                String imageCacheDir = this.digestId;
                String digestId = this.xmlString;
                DigestArticleManager parser = this.parser;
                String imageUrl = (String) data;
                Activity activity = this.activity;
                ResultCallback callback = this.callback;
                PageHelper.requireNonNullParameter(imageCacheDir, "$imageCacheDir");
                PageHelper.requireNonNullParameter(digestId, "$digestId");
                PageHelper.requireNonNullParameter(parser, "");
                PageHelper.requireNonNullParameter(imageUrl, "$imageUrl");
                PageHelper.requireNonNullParameter(callback, "");
                byte[] imageBytes = BookFileUtil.loadDecryptedBytes(imageCacheDir, digestId, DigestArticleManager.CONTENT_KEY, imageUrl);
                // The activity may be null in kind 0; the bytes are then read but never delivered.
                if (activity != null) {
                    activity.runOnUiThread(new DispatchRunnable(callback, imageBytes));
                }
                return;
            }
            case 1: {
                Activity activity = this.activity;
                String digestId = this.digestId;
                DigestArticleManager parser = this.parser;
                String xmlString = this.xmlString;
                ResultCallback callback = this.callback;
                ResultCallback mediaCallback = (ResultCallback) data;
                PageHelper.requireNonNullParameter(activity, "$activity");
                PageHelper.requireNonNullParameter(digestId, "$digestId");
                PageHelper.requireNonNullParameter(parser, "");
                PageHelper.requireNonNullParameter(xmlString, "$xmlString");
                // Cache file path under the activity cache directory, for example
                // cacheDir/abc123.xml for digest id abc123.
                String mCachePath = activity.getCacheDir().getPath() + File.separator + digestId + ".xml";
                EncryptedContentLoader loader = EncryptedContentLoader.INSTANCE;
                // If this first load returns null, the cache file is deleted and the same load is
                // made once more with the file gone; only the second result is used below.
                if (EncryptedContentLoader.loadDecryptedContent(mCachePath, digestId, DigestArticleManager.CONTENT_KEY, xmlString) == null) {
                    (new File(mCachePath)).delete();
                }

                String decryptedString = EncryptedContentLoader.loadDecryptedContent(mCachePath, digestId, DigestArticleManager.CONTENT_KEY, xmlString);
                boolean isEmptyUrl = false;

                try {
                    if (decryptedString != null) {
                        String xmlRightFormat = parser.toXmlDocument(decryptedString);
                        ResultHolder firstContent = new ResultHolder<>();
                        firstContent.value = "";
                        // The first paragraph is posted only when the XML conversion gives text,
                        // and ResultDispatcher kind 0 also skips the callback when the paragraph
                        // is empty.
                        if (!TextUtils.isEmpty(xmlRightFormat)) {
                            firstContent.value = parser.extractFirstParagraph(xmlRightFormat);
                            activity.runOnUiThread(new ResultDispatcher(firstContent, callback));
                        } else {
                            BugReportLogger.logToFileAsync(activity, "user", "startLoadArticleFlow TextUtils.isEmpty(xmlRightFormat)");
                        }

                        // Video parsing is skipped on low memory, so the media callback then never
                        // fires. It still runs when the XML conversion was empty, with
                        // firstContent left as the empty string.
                        if (!DeviceUtils.isLowMemory(activity)) {
                            String cachePath = activity.getCacheDir().getPath();
                            PageHelper.requireNonNullMessage(cachePath, "activity.cacheDir.path");
                            Triple videoInfo = parser.parseVideoInfo(xmlRightFormat, cachePath, digestId, true);
                            String videoTitle = (String) videoInfo.getFirst();
                            String videoUrl = (String) videoInfo.getSecond();
                            Pair videoMeta = (Pair) videoInfo.getThird();
                            ResultHolder mediaHolder = new ResultHolder<>();
                            // The item starts as type 1. A non-empty URL raises it to 2, and an
                            // embedded video URL sets 3, which wins because that check comes last.
                            mediaHolder.value = new DigestArticleManager.MediaItemData(1, videoUrl, videoTitle, (String) firstContent.value, videoMeta);
                            if (videoUrl.length() == 0) {
                                isEmptyUrl = true;
                            }

                            if (!isEmptyUrl) {
                                ((DigestArticleManager.MediaItemData) mediaHolder.value).type = 2;
                            }

                            if (parser.isEmbeddedVideoUrl(videoUrl)) {
                                ((DigestArticleManager.MediaItemData) mediaHolder.value).type = 3;
                            }

                            activity.runOnUiThread(new ResultDispatcher(mediaCallback, mediaHolder, 1));
                        }
                    } else {
                        BugReportLogger.logToFileAsync(activity, "user", "startLoadArticleFlow " + NetworkClient.statusCode + "decryptedString != nullfalse");
                    }
                } catch (Exception e) {
                    BugReportLogger.logToFileAsync(activity, "user", PageHelper.concat2("startLoadArticleFlow ", e));
                    e.printStackTrace();
                    ErrorLogger.log("catch exception!! startLoadArticleFlow!");
                    ErrorLogger.report(activity, e);
                }
            }
        }
    }

    /**
     * Kind 1 article task; mediaCallback is stored in data.
     */
    public ArticleLoadTask(Activity activity, String digestId, DigestArticleManager parser, String xmlString, ResultCallback callback, ResultCallback mediaCallback) {
        this.kind = 1;
        this.activity = activity;
        this.digestId = digestId;
        this.parser = parser;
        this.xmlString = xmlString;
        this.callback = callback;
        this.data = mediaCallback;
    }

    /**
     * Kind 0 image task; imageUrl is stored in data.
     */
    public ArticleLoadTask(String imageCacheDir, String digestId, DigestArticleManager parser, String imageUrl, Activity activity, ResultCallback callback) {
        this.kind = 0;
        this.digestId = imageCacheDir;
        this.xmlString = digestId;
        this.parser = parser;
        this.data = imageUrl;
        this.activity = activity;
        this.callback = callback;
    }
}

/*
 * Turns JSON from the server or from the bundled samples into subtitle-track and barrage lists for
 * the player, and posts new barrages. Both loaders follow one path: choose a source, parse it with
 * Gson into an array of beans, and wrap it in a Result whose success means a non-null parse. Each
 * bean is then mapped to a MediaSubtitleInfo or a DanmakuInfo. A failed parse gives an empty list
 * rather than an exception. loadSubtitleTracks, loadBarrages and sendBarrage return only once the
 * response is in, while loadBarragesAsync hands the barrage work to BarrageFetchTask on its own
 * executor.
 */
package app.subtitle

import android.content.Context
import android.os.Handler
import app.api.ApiBase
import app.api.ShowInfoApi
import app.player.DanmakuInfo
import app.player.FlagHolder
import app.player.MediaSubtitleInfo
import com.example.pubushow.R
import com.example.pubushow.bottomview.VideoInfoView
import com.google.gson.Gson
import com.caldenor.beans.CommonBean
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.PubuShowBarrageInfoBean
import com.caldenor.network.beans.PubuShowSRTInfoBean
import java.util.concurrent.Executors

/**
 * Loader for subtitle tracks and barrages.
 */
class SubtitleLoader {

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the loader, so that
     * thread must have one.
     */
    val handler = Handler()
    private val zhTwLocale = "zh_tw"
    private val zhTwHyphenLocale = "zh-tw"
    private val enLocale = "en"
    private val zhCnLocale = "zh_cn"
    private val zhCnHyphenLocale = "zh-cn"
    private val myLocale = "my"
    private val enMyLocale = "en_my"
    private val jaLocale = "ja"
    private val koLocale = "ko"
    private val zhHkHyphenLocale = "zh-hk"
    private val zhHkLocale = "zh_hk"
    private val thLocale = "th"
    private val esLocale = "es"
    private val frLocale = "fr"
    private val deLocale = "de"
    private val deCapitalLocale = "De"

    /**
     * Lowercases lang and compares it with the fixed codes, so underscore and hyphen forms in any
     * letter case reach the same string; for example "ZH-TW" and "zh_tw" both give BookLang2. Any
     * unlisted code falls through to BookLang0.
     */
    fun getLanguageName(context: Context, lang: String): String {
        val lowerCase = lang.lowercase()
        if (lowerCase == enLocale) {
            return context.getString(R.string.BookLang1)
        } else if ((lowerCase == zhTwLocale) || (lowerCase == zhTwHyphenLocale)) {
            return context.getString(R.string.BookLang2)
        } else if ((lowerCase == zhCnLocale) || (lowerCase == zhCnHyphenLocale)) {
            return context.getString(R.string.BookLang3)
        } else if ((lowerCase == myLocale) || (lowerCase == enMyLocale)) {
            return context.getString(R.string.BookLang4)
        } else if (lowerCase == jaLocale) {
            return context.getString(R.string.BookLang5)
        } else if (lowerCase == koLocale) {
            return context.getString(R.string.BookLang6)
        } else if ((lowerCase == zhHkHyphenLocale) || (lowerCase == zhHkLocale)) {
            return context.getString(R.string.BookLang7)
        } else if (lowerCase == thLocale) {
            return context.getString(R.string.BookLang8)
        } else if (lowerCase == esLocale) {
            return context.getString(R.string.BookLang9)
        } else if (lowerCase == frLocale) {
            return context.getString(R.string.BookLang10)
        } else if ((lowerCase == deLocale) || (lowerCase == deCapitalLocale)) {
            return context.getString(R.string.BookLang11)
        }
        return context.getString(R.string.BookLang0)
    }

    /** Same as loadSubtitleTracks, under the name DispatchTask calls. */
    fun loadSubtitles(context: Context, mid: String): ArrayList<MediaSubtitleInfo> = loadSubtitleTracks(context, mid)

    /** Fetches subtitle tracks from the server when the flag is set, else parses the stored JSON. */
    fun loadSubtitleTracks(context: Context, mid: String): ArrayList<MediaSubtitleInfo> {
        val result: Result<Array<PubuShowSRTInfoBean>>
        // FlagHolder.enabled picks the source: the getsrt endpoint for this mid, signed with the
        // token values, or the bundled SAMPLE_CAPTIONS_JSON.
        if (FlagHolder.enabled) {
            val url = "https://${ApiBase.baseUrl}/mobile/api/media/getsrt"
            val subTimeResult = Result<Array<PubuShowSRTInfoBean>>()
            val oldParams = ApiBase.buildTokenValues(
                CommonBean.getValidTime().toString(), CommonBean.getToken())
            val params = ApiBase.buildUrl(url, oldParams.apply { put("mid", mid) })
            val response = NetworkClient.doGet(params, false)
            val gson = Gson()
            // A Gson exception is printed and turned into null, which marks the Result as failed
            // instead of ending the call.
            val subTimeBean: Array<PubuShowSRTInfoBean>? = try {
                gson.fromJson(response, Array<PubuShowSRTInfoBean>::class.java)
            } catch (e: Exception) {
                e.printStackTrace(); null
            }
            if (subTimeBean != null) {
                subTimeResult.setSuccess(true); subTimeResult.setResultBean(subTimeBean)
            } else {
                subTimeResult.setSuccess(false); subTimeResult.setResultBean(null)
            }
            result = subTimeResult
        } else {
            val subTimeResult = Result<Array<PubuShowSRTInfoBean>>()
            val response = ShowInfoApi.SAMPLE_CAPTIONS_JSON
            val gson = Gson()
            val subTimeBean: Array<PubuShowSRTInfoBean>? = try {
                gson.fromJson(response, Array<PubuShowSRTInfoBean>::class.java)
            } catch (e: Exception) {
                e.printStackTrace(); null
            }
            if (subTimeBean != null) {
                subTimeResult.setSuccess(true); subTimeResult.setResultBean(subTimeBean)
            } else {
                subTimeResult.setSuccess(false); subTimeResult.setResultBean(null)
            }
            result = subTimeResult
        }
        val subtitleInfos = ArrayList<MediaSubtitleInfo>()
        // On a failed Result the returned list is empty.
        if (result.isSuccess) {
            val subTime = result.getResultBean()
            var info: MediaSubtitleInfo
            for (i in subTime.indices) {
                val sub = subTime[i]
                // Only the exact string "Y" marks the default track; "y", "N" or a missing value
                // do not.
                val isDefault = sub.default != null &&
                    sub.default.equals("Y", ignoreCase = false)
                // A track without url or language throws NullPointerException here, and nothing in
                // this method catches it.
                val subTitleInfo = sub.url!!
                val lang = sub.language!!
                val language = getLanguageName(context, lang)
                info = MediaSubtitleInfo(subTitleInfo, language, isDefault)
                subtitleInfos.add(info)
            }
        }
        return subtitleInfos
    }

    /** Synchronous fetch of barrages (danmaku). */
    fun loadBarrages(mid: String, isLiveMode: Boolean): Pair<Boolean, ArrayList<DanmakuInfo>> {
        val commentTimeResult: Result<Array<PubuShowBarrageInfoBean>>
        // Live mode reads the getbarrage endpoint for this mid; otherwise the bundled
        // SAMPLE_COMMENTS_JSON is parsed, the same way as the subtitles.
        if (isLiveMode) {
            val url = "https://${ApiBase.baseUrl}/mobile/api/media/getbarrage"
            val commentTime = Result<Array<PubuShowBarrageInfoBean>>()
            val oldParams2 = ApiBase.buildTokenValues(
                CommonBean.getValidTime().toString(), CommonBean.getToken())
            val params2 = ApiBase.buildUrl(url, oldParams2.apply { put("mid", mid) })
            val response2 = NetworkClient.doGet(params2, false)
            val gson2 = Gson()
            val commentTimeBean: Array<PubuShowBarrageInfoBean>? = try {
                gson2.fromJson(response2, Array<PubuShowBarrageInfoBean>::class.java)
            } catch (e: Exception) {
                e.printStackTrace(); null
            }
            if (commentTimeBean != null) {
                commentTime.setSuccess(true); commentTime.setResultBean(commentTimeBean)
            } else {
                commentTime.setSuccess(false); commentTime.setResultBean(null)
            }
            commentTimeResult = commentTime
        } else {
            val commentTime = Result<Array<PubuShowBarrageInfoBean>>()
            val response2 = ShowInfoApi.SAMPLE_COMMENTS_JSON
            val gson2 = Gson()
            val commentTimeBean: Array<PubuShowBarrageInfoBean>? = try {
                gson2.fromJson(response2, Array<PubuShowBarrageInfoBean>::class.java)
            } catch (e: Exception) {
                e.printStackTrace(); null
            }
            if (commentTimeBean != null) {
                commentTime.setSuccess(true); commentTime.setResultBean(commentTimeBean)
            } else {
                commentTime.setSuccess(false); commentTime.setResultBean(null)
            }
            commentTimeResult = commentTime
        }
        val danmaKuList = ArrayList<DanmakuInfo>()
        if (commentTimeResult.isSuccess) {
            val comments = commentTimeResult.getResultBean()
            for (i in comments.indices) {
                val sub = comments[i]
                // A null nickname, image or content becomes an empty string, and offsettime is
                // widened to Long.
                val danmaKuInfo = DanmakuInfo(
                    if (sub.nickname == null) "" else sub.nickname,
                    if (sub.userImage == null) "" else sub.userImage,
                    if (sub.content != null) sub.content else "",
                    sub.created, sub.offsettime.toLong()
                )
                // An entry is kept when at least one of the three text fields was non-null:
                // content "hi" with no nickname or image is kept as ("", "", "hi"), while an entry
                // with all three null is dropped.
                if (sub.nickname != null || sub.userImage != null || sub.content != null) {
                    danmaKuList.add(danmaKuInfo)
                }
            }
        }
        // The flag lets callers tell a failed fetch, (false, empty), from a fetch that returned no
        // barrages, (true, empty).
        return Pair(commentTimeResult.isSuccess, danmaKuList)
    }

    /**
     * Runs the barrage fetch on a single-thread executor and hands the
     * outcome to the callback.
     */
    fun loadBarragesAsync(
        mid: String,
        isLiveMode: Boolean,
        callback: (Boolean, VideoInfoView.VideoInfoDescription?) -> Unit
    ) {
        // Each call makes a new single-thread executor; calling shutdown right after submit lets
        // the queued task finish but accepts no more work, so the thread ends after this one
        // fetch.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(
            BarrageFetchTask(this, mid, isLiveMode, callback)
        )
        executor.shutdown()
    }

    /**
     * Sends one barrage for the video at the given playback position (ms). Only live mode reaches
     * the server; the bundled sample has no server, so the barrage is only kept locally there.
     * Returns whether the server took it (any non-empty answer).
     */
    fun sendBarrage(mid: String, isLiveMode: Boolean, content: String, position: Long): Boolean {
        // Outside live mode nothing is sent and true is returned.
        if (!isLiveMode) {
            return true
        }
        // The token values go in the query string, while mid, content and the position as
        // offsettime go in the form-encoded body.
        val url = ApiBase.buildUrl("https://${ApiBase.baseUrl}/mobile/api/media/addbarrage",
            ApiBase.buildTokenValues(CommonBean.getValidTime().toString(), CommonBean.getToken()))
        val params = HashMap<String, String>()
        params["mid"] = mid
        params["content"] = content
        params["offsettime"] = position.toString()
        val response = NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8")
        // A null or empty reply counts as failure; any other reply, whatever it says, counts as
        // success.
        return !response.isNullOrEmpty()
    }
}

/*
 * Loads media info either from the server, by GET with token parameters plus the media id, or from
 * a bundled sample JSON string, and wraps the parsed bean in a Result that succeeds only when
 * parsing returns non-null. Of the sample strings, only the show sample is read here, and every
 * sample except the captions one can be reassigned. The last two functions forward to the fetch
 * and the sample parse under other names.
 */
package app.api

import com.caldenor.beans.CommonBean
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.PubuShowInfoBean

object ShowInfoApi : ApiBase() {
    /**
     * Sample show record with title, type, playtime and four metainfo video entries;
     * parseCachedShowInfo parses this field, so reassigning it changes that call's result.
     */
    var SAMPLE_SHOW_JSON = "{\"chargeable\":\"Y\",\"keywords\":\"特色,範例,\",\"created\":1533548262000,\"author\":\"sample-author,\",\"tryable\":\"Y\",\"description\":\"[影片]-範例特色-簡介\",\"language\":\"zh-tw\",\"playtime\":44025,\"type\":6,\"title\":\"[影片]-範例特色-關閉彈幕\",\"userid\":3061941,\"tryto\":null,\"coverurl\":\"https://omed-static.example/images/thumbnail.jpg\",\"result\":\"0\",\"tryfrom\":null,\"deleted\":\"N\",\"subtitle\":\"[影片]-範例特色-subtitle\",\"modified\":1533623963000,\"publisher\":\"demo-出版社3\",\"metainfo\":[{\"video\":{\"width\":1280,\"bitrate\":821990,\"quality\":0,\"height\":720}},{\"video\":{\"width\":1280,\"bitrate\":821990,\"quality\":1,\"height\":720}},{\"video\":{\"width\":1280,\"bitrate\":821990,\"quality\":2,\"height\":720}},{\"video\":{\"width\":1280,\"bitrate\":821990,\"quality\":3,\"height\":720}}],\"mediatype\":0}"
    var SAMPLE_COMMENTS_JSON = "[{\"offsettime\":9000,\"userImage\":\"https://omed-static.example/images/personimg.jpg\",\"created\":1533550770000,\"IP\":\"127.0.0.1\",\"isboss\":\"Y\",\"userid\":3061941,\"content\":\"118180-content\"}]"
    var SAMPLE_RESULT_JSON = "{\"result\":\"0\"}"
    val SAMPLE_CAPTIONS_JSON = "[{\"default\":false,\"language\":\"en\",\"url\":\"https://media.example/media/omed/118180/118180media_caption_en.srt\"}]"

    fun fetchShowInfo(id: String): Result<PubuShowInfoBean> {
        val urlEndPoint = "/api/mobile/api/media/getinfo"
        val url = "https://" + baseUrl + urlEndPoint
        val parameters = buildTokenValues(CommonBean.getValidTime().toString(), CommonBean.getToken())
        // The media id is added after the token values are built, so buildUrl encodes it alongside
        // them.
        parameters.put("mid", id)
        val jsonBody = NetworkClient.doGet(buildUrl(url, parameters), false)
        val result = Result<PubuShowInfoBean>()
        parser.parser(jsonBody, PubuShowInfoBean::class.java)?.let {
            result.isSuccess = true
            result.resultBean = it
        } ?: let {
            result.isSuccess = false
            result.resultBean = null
        }
        return result
    }

    // Parses the bundled sample JSON instead of requesting it from the server
    fun parseCachedShowInfo(): Result<PubuShowInfoBean> {
        val result = Result<PubuShowInfoBean>()
        parser.parser(SAMPLE_SHOW_JSON, PubuShowInfoBean::class.java)?.let {
            result.isSuccess = true
            result.resultBean = it
        } ?: let {
            result.isSuccess = false
            result.resultBean = null
        }
        return result
    }

    // Names other callers use for the calls above.
    fun getAlbumShowInfo(mid: String): Result<PubuShowInfoBean> = fetchShowInfo(mid)

    /**
     * Takes no id and always parses the bundled sample, never the network.
     */
    fun getShowInfo(): Result<PubuShowInfoBean> = parseCachedShowInfo()
}

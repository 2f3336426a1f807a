/*
 * Holds the state of one opened EPUB book: metadata from bookModel, the spread layout, bookmarks,
 * video paths and saved positions of the reader webview. A chapter index is looked up in
 * SpreadLayout to get a spread. The spread's file names by position are read under htmlFileTopPath
 * through ChapterHtml or JsonListParser, and the two pages of a double spread are merged.
 * getDecryptedJSContent then passes that text through transferToJavascriptContent, which rewrites
 * it for the webview. prepareCurrentEpubMainWebviewState must run before the reference getters and
 * preview properties return anything but 0. The video file at nowVideoPath is decoded before the
 * book starts and encoded again before it closes.
 */
package com.caldenor.epubreader.book

import app.epub.PageTextSource
import app.epub.SearchPageCache
import app.epub.html.ChapterHtml
import app.reader.bookmark.Bookmark
import reader.BookBase
import app.reader.bookmark.ChapterProgress
import app.reader.bookmark.EpubBook
import app.reader.bookmark.PageSpread
import app.reader.bookmark.ReaderViewState
import app.reader.bookmark.SavedPosition
import app.reader.bookmark.SpreadLayout
import app.prisaria.listeners.WeiboLogHelper
import app.cache3.ObjectHolder
import app.util.BugReportLogger
import account.DispatchRunnable
import com.caldenor.epubreader.epubReaderMVP.FontType
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import com.caldenor.epubreader.epubReaderMVP.TranslationOption
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.tools.FileCodec
import app.strings.StringHelper
import app.parser.JsonListParser
import app.config.AppPaths
import app.logging.ErrorLogger
import java.io.Serializable
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Every chapter index used in this class is an index into the SpreadLayout spreads, from 0 to
 * totalChapters minus 1.
 */
class NAEpubbook : BookBase, Serializable {

    /**
     * Supplies productId, elementId, publisherId, documentId and the title; bookmodel exposes the
     * same object read-only.
     */
    var bookModel:ElementDetail

    /**
     * Built from the epub folder in the constructor; supplies the root and content directories,
     * the language, the opf path and the manifest items that the getters below read.
     */
    private val epubFileAttribute : EpubBook
    /**
     * Maps a chapter index to a spread; when getSpread returns null, the content and layout
     * methods here return null or false.
     */
    private val epubChapterSpreadDescriber :SpreadLayout

    /**
     * JvmName fixes the Java accessor names as getZHSTransferOptions and setZHSTransferOptions.
     */
    @get:JvmName("getZHSTransferOptions")
    @set:JvmName("setZHSTransferOptions")
    var zhsTransferOptions : TranslationOption
    var userTextFontSetting : FontType

    /**
     * Null until prepareCurrentEpubMainWebviewState runs, and until then every reference getter
     * below reads 0.
     */
    private var mainEpubReaderWebviewReference : ReaderViewState? = null
    var isVertical = false
    /**
     * Rebuilt from the main state on each prepareCurrentEpubMainWebviewState call, so page edits
     * made through the preview setters last only until the next call.
     */
    private var previewEpubReaderWebviewReference  : SavedPosition? = null
    var isPreview : Boolean  = false
    /**
     * Set by setupGalmeLixBoundaries; while it is null, galmeLixMaxChapter reads 0 and
     * galmeLixMaxPercentageInMaxChapter reads 0.0f.
     */
    var galmeLixBoundaries : ChapterProgress? = null

    //////////////////////////////////////////////////////////////////////////////////////
    //                           Getters and setters                                    //
    //////////////////////////////////////////////////////////////////////////////////////
    fun getUsermarksForChapter(chapterIndex: Int) : ArrayList<Bookmark>{
        // Builds a new list on each call, so callers can change it without touching bookmarks.
        val marks : ArrayList<Bookmark> = arrayListOf()
        for (usermark in bookmarks) {
            // The chapter is compared as a decimal string, so index 3 matches a stored "3" but not
            // "03".
            if (usermark.chapterIndex == chapterIndex.toString())marks.add(usermark)
        }
        return marks
    }

    /**
     * Linear scan in which the first bookmark with an equal markId wins; returns null when none
     * matches.
     */
    fun getUsermarksForMarkId(markId : String) : Bookmark? {
        for (usermark in bookmarks) {
            if (usermark.markId == markId)return usermark
        }
        return null
    }


    /**
     * Takes the center file, then the left, then the right, and cuts the joined path at its last
     * slash; with htmlFileTopPath "/b/OEBPS/" and file "text/c1.xhtml" the result is
     * "/b/OEBPS/text".
     */
    fun getHTMLChapterFilesFolderPath(chapterIndex : Int) : String? {
        epubChapterSpreadDescriber.getSpread(chapterIndex)?.let {
            val leftPageFileName = it.pagesByPosition[OpfPosition.OPF_LEFT]
            val rightPageFileName = it.pagesByPosition[OpfPosition.OPF_RIGHT]
            val centerPageFileName = it.pagesByPosition[OpfPosition.OPF_CENTER]
            val fileName = centerPageFileName ?: leftPageFileName ?: rightPageFileName ?: ""
            val fileFolder = this.htmlFileTopPath + fileName
            val folderPath =
                fileFolder.substring(0,fileFolder.lastIndexOf("/"))
            return folderPath
        } ?: return null

    }
    fun getChapterLayoutDescriber (chapterIndex: Int) : PageSpread? {
        return epubChapterSpreadDescriber.getSpread(chapterIndex)
    }


    /**
     * True only for SPREAD_DOUBLE; a missing spread compares null with the enum value and gives
     * false.
     */
    fun isChapterDoublePage(chapterIndex: Int) : Boolean{
        val chapterDetail = epubChapterSpreadDescriber.getSpread(chapterIndex)
        if (chapterDetail?.layout == SpreadType.SPREAD_DOUBLE) {
            return true
        } else return false
    }

    /**
     * Reads the full chapter content and looks only for the literal text ".mp4" or ".MP4". Other
     * spellings, or a chapter whose content is null, give false.
     */
    fun isChapterHavingVideo(chapterIndex: Int) : Boolean {
        val decryptedHTMLFullContent = getDecryptedHTMLFullContent(chapterIndex)
        var hasVideo = false
        if (decryptedHTMLFullContent != null) {
            if (decryptedHTMLFullContent.contains(".mp4") || decryptedHTMLFullContent.contains(".MP4")) {
                hasVideo = true
            }
        }
        return hasVideo
    }

    /**
     * Chooses the files by spread layout and reads each one through ChapterHtml.getHTMLFullContent
     * under htmlFileTopPath. Returns null when the spread, the needed file name or the layout case
     * is missing.
     */
    fun getDecryptedHTMLFullContent (chapterIndex: Int) : String?{
        fun getSingleFileDecrypted(fileName:String) : String {
            return ChapterHtml.getHTMLFullContent("$htmlFileTopPath$fileName")
        }

        val left = OpfPosition.OPF_LEFT
        val right = OpfPosition.OPF_RIGHT
        val chapterDetail = epubChapterSpreadDescriber.getSpread(chapterIndex)

        chapterDetail?.let{
            val leftPageFileName : String?
            val rightPageFileName : String?
            val centerPageFileName : String?
            when (it.layout){
                SpreadType.SPREAD_SINGLE_CENTER->{
                    centerPageFileName = it.pagesByPosition[OpfPosition.OPF_CENTER]
                    return centerPageFileName?.let {
                        getSingleFileDecrypted(centerPageFileName)
                    }
                }
                SpreadType.SPREAD_DOUBLE->{
                    leftPageFileName = it.pagesByPosition[left]
                    rightPageFileName = it.pagesByPosition[right]
                    return if (leftPageFileName != null && rightPageFileName != null){
                        // Merges left then right whatever the reading direction, and returns null
                        // if either file name is missing.
                        StringHelper.merge(ChapterHtml.getHTMLFullContent("$htmlFileTopPath$leftPageFileName"), ChapterHtml.getHTMLFullContent("$htmlFileTopPath$rightPageFileName"))
                    } else null
                }
                SpreadType.SPREAD_SINGLE_LEFT->{
                    leftPageFileName = it.pagesByPosition[left]
                    return leftPageFileName?.let {
                        getSingleFileDecrypted(leftPageFileName)
                    }
                }
                SpreadType.SPREAD_SINGLE_RIGHT->{
                    rightPageFileName = it.pagesByPosition[right]
                    return rightPageFileName?.let {
                        getSingleFileDecrypted(rightPageFileName)
                    }
                }
                else -> {
                    return null
                }
            }

        }?: kotlin.run {
            // No spread exists for this index.
            return null
        }

    }

    /**
     * Encodes with the EPUB level of FileCodec; within this class only
     * processMediaEncryptionBeforeClosingBook calls it.
     */
    private fun helper_encryptFile (filePath :String){
        FileCodec.encodeFile(filePath, FileCodec.EncodeLevel.EPUB)
    }

    //////////////////////////////////////////////////////////////////
    // user marks related
    private var bookMarks : ArrayList<Bookmark> = ArrayList()
    /**
     * Shares the bookMarks backing field. Assigning replaces the list reference, so
     * getUsermarksForChapter and getUsermarksForMarkId then scan the new list.
     */
    var bookmarks : ArrayList<Bookmark>
        get() = bookMarks
        set(bookMarks) { this.bookMarks = bookMarks }

    //////////////////////////////////////////////////////////////////
    // video related
    var nowVideoPath:  String
    /**
     * Maps a name to a video path; setCurrentVideoPathToVideoView keeps the first path stored for
     * each name.
     */
    private  var currentVideoPathToVideoView: HashMap<String, String>


    var titlePagePictureUrl : String

    ///////////////////////////////////////////////////////////////////////////////////
    //               EPUb Basic Info                                                 //
    ///////////////////////////////////////////////////////////////////////////////////

    val productId: String get() = bookModel.productId ?: ""
    val elementId: String get() = bookModel.elementId
    val publisherId: String? get() = bookModel.publisherId
    val documentId: String get() = bookModel.documentId ?: ""
    /**
     * The language comes from epubFileAttribute; JsonListParser classifies it.
     */
    val isSimplifiedChinese get() = JsonListParser.isSimplifiedChinese(language)
    val isTraditionalChinese get() = JsonListParser.isTraditionalChinese(language)


    val fileTopPath get() = epubFileAttribute.rootDir
    @get:JvmName("getHTMLFileTopPath")
    val htmlFileTopPath get() = epubFileAttribute.contentDir
    val language get() = epubFileAttribute.language
    val bookTitle: String get() = bookModel.title


    /**
     * Counts spreads, not spine files, so the two files of a double spread count as one chapter.
     */
    val totalChapters
        get() = epubChapterSpreadDescriber.spreads.size

    @get:JvmName("getOPFSpineDirection")
    val opfSpineDirection get() = epubFileAttribute.tocPath
    val opfPath get() =  epubFileAttribute.opfPath
    val opfItemData get() = epubFileAttribute.manifestItems


    val galmeLixMaxChapter
    get() = galmeLixBoundaries?.chapterIndex ?: 0

    val galmeLixMaxPercentageInMaxChapter
        get() = galmeLixBoundaries?.chapterProgress ?: 0.0f



    /**
     * Compares the value behind opfSpineDirection, which is epubFileAttribute.tocPath, with
     * exactly "rtl"; any other value, including other letter case, means left to right.
     */
    val isReadingDirectionRightToLeft get() = opfSpineDirection == "rtl"


    /**
     * Assigns the same property as isVertical's own setter, which Kotlin exposes to Java as
     * setVertical, so this is a second entry point under a different name.
     */
    fun setIsVertical (isVertical: Boolean) {
        this.isVertical = isVertical
    }

    /**
     * Linear scan of AppPaths.arrUseHuakangAsSystemDefaultPublisherId; a null publisherId or an
     * empty array gives false.
     */
    val isPublisherUseHuakangAsSystemDefault : Boolean
    get() {
        if (publisherId != null && AppPaths.arrUseHuakangAsSystemDefaultPublisherId.isNotEmpty()){
            for (huakangPublisherId in AppPaths.arrUseHuakangAsSystemDefaultPublisherId) {
                if (publisherId == huakangPublisherId){
                    return true
                }
            }
        }
        return false
    }
    /**
     * Same scan over AppPaths.arrBlockPublisherId; a null publisherId or an empty array gives
     * false.
     */
    val isPublisherForbiddenTranslation : Boolean get() {
        if (publisherId != null && AppPaths.arrBlockPublisherId.isNotEmpty()) {

            for (blockedPublisherId in AppPaths.arrBlockPublisherId) {
                if (publisherId == blockedPublisherId) {
                    return true
                }
            }
        }
        return false

    }

    /**
     * These read the last snapshot taken by prepareCurrentEpubMainWebviewState, not the live view,
     * and fall back to 0 or 0.0.
     */
    val referenceCurrentPageIndexFromMainEpubWebView get() = mainEpubReaderWebviewReference?.pageIndex ?: 0
    val referenceCurrentChapterPageCountFromMainEpubWebview get() = mainEpubReaderWebviewReference?.chapterPageCount ?: 0
    val referenceCurrentChapterIndexFromMainEpubWebview get() = mainEpubReaderWebviewReference?.chapterIndex ?: 0
    val referenceMainWebviewHeightFromMainEpubWebview get() = mainEpubReaderWebviewReference?.height ?: 0
    val referenceMainWebviewWidthFromMainEpubWebview get() = mainEpubReaderWebviewReference?.width ?: 0
    val referenceMainWebviewPagePercentage get() = mainEpubReaderWebviewReference?.pagePercentage ?: 0.0

    /**
     * The setters write through a safe call, so they do nothing while no snapshot exists, and the
     * getters then return 0.
     */
    var previewWebviewCurrentPageIndex
        get() = previewEpubReaderWebviewReference?.pageIndex ?: 0
    set(value) { previewEpubReaderWebviewReference?.pageIndex = value }
    var previewWebviewCurrentChapterIndex
        get() = previewEpubReaderWebviewReference?.chapterIndex ?: 0
    set(value) {previewEpubReaderWebviewReference?.chapterIndex = value}
    var previewWebviewChapterPageCount
        get() = previewEpubReaderWebviewReference?.chapterPageCount ?: 0
    set(value) {previewEpubReaderWebviewReference?.chapterPageCount = value}

    /**
     * For example, with a chapter page count of 12, page index 11 is the last page; without a
     * snapshot the result is false.
     */
    val isPreviewWebviewLastPage get() = (previewEpubReaderWebviewReference != null && previewWebviewCurrentPageIndex == previewWebviewChapterPageCount - 1)

    val bookmodel: ElementDetail
        get() = bookModel
    ///////////////////////////////////////////////////////////////////////////////////
    //           Constructor                                                         //
    ///////////////////////////////////////////////////////////////////////////////////
    constructor(epubFolder: String, bookmodels : ElementDetail,transferOptions: TranslationOption) {
        // EpubBook must be built before SpreadLayout, which is created from it.
        this.bookModel = bookmodels
        this.zhsTransferOptions = transferOptions
        this.userTextFontSetting = FontType.SYSTEM_TEXT_FONT
        this.epubFileAttribute = EpubBook(epubFolder)
        this.epubChapterSpreadDescriber = SpreadLayout(epubFileAttribute)
        this.titlePagePictureUrl = ""
        this.nowVideoPath = ""
        this.currentVideoPathToVideoView = HashMap()
    }
    ///////////////////////////////////////////////////////////////////////////////////
    //           ebook webview related                                               //
    ///////////////////////////////////////////////////////////////////////////////////

    fun prepareCurrentEpubMainWebviewState(epubview: NAEpubWebview) {
        // The first call builds the state from the view. Later calls copy the six fields into the
        // existing object, so it keeps its identity.
        if (this.mainEpubReaderWebviewReference == null) {
            mainEpubReaderWebviewReference = ReaderViewState(epubview)
        } else {
            mainEpubReaderWebviewReference!!.pageIndex = epubview.referencedCurrentPageIndex
            mainEpubReaderWebviewReference!!.chapterIndex = epubview.referencedCurrentChapterIndex
            mainEpubReaderWebviewReference!!.chapterPageCount = epubview.referencedCurrentChapterPageCount
            mainEpubReaderWebviewReference!!.width = epubview.width
            mainEpubReaderWebviewReference!!.height = epubview.height
            mainEpubReaderWebviewReference!!.pagePercentage = epubview.referencePagePercentage
        }
        // The condition always holds at this point. A new preview snapshot is built from the main
        // state after every call.
        if (mainEpubReaderWebviewReference != null) previewEpubReaderWebviewReference = SavedPosition(mainEpubReaderWebviewReference!!)
    }


    /**
     * Builds the chapter body text. If it is null, the callback runs at once on the calling
     * thread. Otherwise this object and the callback are wrapped in ObjectHolder and handed, with
     * the text, to a DispatchRunnable on a new single-thread executor.
     */
    fun processMediaDecryption(chapterIndex: Int, provideHead : Boolean, callback: (() -> Unit)?) {
        val text = provideDecryptedHTMLContentForEpubContentManager(chapterIndex,provideHead)
        if (text != null){
            val executor: ExecutorService = Executors.newSingleThreadExecutor()
            executor.submit(DispatchRunnable(ObjectHolder(this,callback),text))
            // shutdown lets the submitted task finish and then lets the thread end; each call
            // creates its own executor.
            executor.shutdown()
        } else callback?.invoke()
    }
    /**
     * Encodes the file only when a video path is set and synced is true; otherwise the file is
     * left as it is.
     */
    fun processMediaEncryptionBeforeClosingBook(synced: Boolean) {
        if (nowVideoPath != "" && synced) {
            helper_encryptFile(nowVideoPath)
        }
    }


    /**
     * The decode step before opening runs whenever a video path is set.
     */
    fun processMediaDEncryptionBeforeStartingBook() {
        if (nowVideoPath != "") {
            FileCodec.decodeFile(nowVideoPath, false)
        }
    }

    /**
     * Null input gives null. An exception outside the YouTube block gives an empty string.
     * Otherwise it returns the rewritten text. Later steps depend on the order of earlier ones, so
     * keep the sequence of replacements.
     */
    private fun transferToJavascriptContent(text : String?) : String? {
        var newtext = String()
        text?.let {
            newtext = filterMalfunctionedHTMLCSS(it)
            // 600 times 0.8 gives 480, so widths below are 480px and heights are 480/2 = 240px.
            val screenSize = ("600".toFloat()*0.8).toInt().toString()
            WeiboLogHelper.logConcat("screenSize = ",screenSize ,"")
            try {
                // a failure while embedding youtube players does not stop the cleanup below
                try {
                    if (newtext.contains("<a onclick=\"setYoutubeView")) {
                        // Each piece after a setYoutubeView call is cut at its first semicolon and
                        // split on single quotes; any part holding the embed marker gives a key.
                        val cutArr = newtext.split("setYoutubeView")
                        val keyType = ArrayList<String>()
                        for(i in cutArr.indices){
                            // A piece with no semicolon makes indexOf return -1 and substring
                            // throw. The inner catch takes this before any replacement has run, so
                            // the text is left unchanged.
                            val cutDetail = cutArr[i].substring(0,cutArr[i].indexOf(";")).split("'")
                            for(i in cutDetail.indices){
                                if (cutDetail[i].contains("www.youtube.com/embed/")){
                                    val youtubeKey = cutDetail[i].substring(cutDetail[i].lastIndexOf("www.youtube.com/embed/")+22,cutDetail[i].length)
                                    // Keys are deduplicated so that each one is replaced in a
                                    // single pass under its own index j.
                                    if (!keyType.contains(youtubeKey)) keyType.add(youtubeKey)
                                }
                                BugReportLogger.logWarning("","cutString1 = " + cutDetail[i] )
                            }
                        }
                        BugReportLogger.logWarning("","setYoutubeView keyword = $keyType" )
                        for(j in keyType.indices){
                            // Each key is replaced by text that closes the current anchor
                            // argument, inserts an iframe of class youtube-player plus j at 480 by
                            // 240 pointing at the key, and reopens a setYoutubeView anchor so the
                            // surrounding quotes stay paired.
                            newtext = newtext.replace(keyType[j],
                                "');\"></a> <iframe class=\"youtube-player$j\" type=\"text/html\" " +
                                        "width=\"$screenSize\" height=\"${screenSize.toInt()/2}\" src=\"http://www.youtube.com/embed/${keyType[j]}\"  frameborder=\"0\"></iframe> " +
                                        "<a onclick=\"setYoutubeView('")

                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (newtext.contains("googlemap.js")) {
                    newtext = newtext.replace("googlemap.js", "")
                }
                // First pass of line-break removal; the second pass below also removes bare
                // carriage returns.
                if (newtext.contains("\r\n")) {
                    newtext = newtext.replace("\r\n", "")
                }
                if (newtext.contains("\n")) {
                    newtext = newtext.replace("\n", "")
                }
                // These match the two-character text of a backslash followed by n, not a newline
                // character.
                if (newtext.contains("\\n")) {
                    newtext = newtext.replace("\\n", "")
                }
                if (newtext.contains("\\u")) {
                    newtext = newtext.replace("\\u", "")
                }
                // Each self-closed break tag becomes an opening paragraph tag.
                if (newtext.contains("<br />")) {
                    newtext = newtext.replace("<br />", "<p>")
                }
                if (newtext.contains("inputvalue")) {
                    newtext = newtext.replace("inputvalue", "")
                }

                newtext = newtext.replace("!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2022\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\uff64\ufe52\ufe54\ufe55\ufe56\ufe57\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5c\uff5d\uff64", "")
                newtext = newtext.replace("([{\u00a3\u00a5\u2018\u201c\u2035\u3008\u300a\u300c\u300e\u3010\u3014\u301d\ufe35\ufe37\ufe39\ufe3b\ufe3d\ufe3f\ufe41\ufe43\ufe59\ufe5b\ufe5d\uff08\uff5b", "")
                // Non-overlapping regex matches mean "a,,,b" becomes "a,,b", not "a,b".
                newtext = newtext.replace(Regex(",,"), ",")
                // These two code points are turned into numeric HTML references.
                if (newtext.contains("\uFF09")) {
                    newtext = newtext.replace("\uFF09", "&#41;")
                }
                if (newtext.contains("\uFF08")) {
                    newtext = newtext.replace("\uFF08", "&#40;")
                }
                if (newtext.contains("\u2028")) {
                    newtext = newtext.replace("\u2028", "")
                }
                // Runs after the YouTube block, which splits on single quotes and inserts its own;
                // those inserted quotes are then turned into &apos; as well.
                if (newtext.contains("'")) {
                    newtext = newtext.replace("'", "&apos;")
                }

                // The googlemap class is replaced by an inline style that gives the map a height
                // of 480px and the full width.
                if (newtext.contains("class=\"googlemap\"")) {
                    newtext = newtext.replace("class=\"googlemap\"", "style=\"word-break: keep-all; word-wrap: break-word;; height: ${screenSize}px; width: 100%; float: left; position: relative; overflow: hidden;\"")
                }
                // "pagesize" is removed here and again below, so text brought in by replacements
                // made in between is also cleared.
                if (newtext.contains("pagesize")) {
                    newtext = newtext.replace("pagesize", "")
                }

                // Second pass: beyond the first pass it removes bare carriage returns and the
                // literal backslash-r sequences.
                if (newtext.contains("\r\n")) {
                    newtext = newtext.replace("\r\n", "")
                }
                if (newtext.contains("\n")) {
                    newtext = newtext.replace("\n", "")
                }
                if (newtext.contains("\r")) {
                    newtext = newtext.replace("\r", "")
                }
                if (newtext.contains("\n\r")) {
                    newtext = newtext.replace("\n\r", "")
                }
                if (newtext.contains("\\r\\n")) {
                    newtext = newtext.replace("\\r\\n", "")
                }
                if (newtext.contains("\\n")) {
                    newtext = newtext.replace("\\n", "")
                }
                if (newtext.contains("\\r")) {
                    newtext = newtext.replace("\\r", "")
                }
                if (newtext.contains("\\n\\r")) {
                    newtext = newtext.replace("\\n\\r", "")
                }
                if (newtext.contains("pagesize")) {
                    newtext = newtext.replace("pagesize", "")
                }
                if (newtext.contains("img._idGenObjectAttribute-1")) {
                    newtext = newtext.replace("img._idGenObjectAttribute-1", "")
                }
                // The youtubecolumn div opening becomes a div 480px wide with zero height.
                if (newtext.contains("<div class=\"youtubecolumn\" id=\"youtubecolumn")) {
                    newtext = newtext.replace("<div class=\"youtubecolumn\" id=\"youtubecolumn", "<div data-height=\"0\" style=\"width:${screenSize}px; height:0px\"")
                }
                // The videotag class becomes an inline size of 480 by 240 pixels.
                if (newtext.contains("class=\"videotag\"")) {
                    newtext = newtext.replace("class=\"videotag\"", "style = \"width:" +
                            screenSize +
                            "px; height:" +
                            screenSize.toInt()/2 +
                            "px\"  preload=\"auto\" text-align=\"center\";")
                }
                // Controlled video tags get the same 480 by 240 inline size.
                if (newtext.contains("video controls=\"controls\"")) {
                    newtext = newtext.replace("video controls=\"controls\"", "video controls=\"controls\" style=\"width:" +
                            screenSize +
                            "px;height:" +
                            screenSize.toInt()/2 +
                            "px\" text-align=\"center\" ;")
                }

                if (newtext.contains("class=\"videocolumn\"")) {
                    newtext = newtext.replace("class=\"videocolumn\"", "")
                }
                if (newtext.contains("class=\"youtube_add\"")) {
                    newtext = newtext.replace("class=\"youtube_add\"", "")
                }
                // Each video is wrapped in a centered div, and the closing tag below adds the
                // matching closing div.
                if (newtext.contains("<video ")) {
                    newtext = newtext.replace("<video ", "<div align=\"center\"><video ")
                }
                if (newtext.contains("</video>")) {
                    newtext = newtext.replace("</video>", "</video></div> ")
                }

            } catch (e: Exception){
                // Logs and returns an empty string, so callers can tell a failure apart from null
                // input.
                ErrorLogger.logError("catch exception!!")
                ErrorLogger.logException(null,e)
                e.printStackTrace()
                return ""
            }
            return newtext
        }
        return null
    }

    /**
     * Removes every class="calibre2" attribute text; it runs before all other rewrites in
     * transferToJavascriptContent.
     */
    private fun filterMalfunctionedHTMLCSS (text : String) :String {
        var formatedHTML : String = text
        // fix calibre 2
        formatedHTML = formatedHTML.replace("class=\"calibre2\"", "")
        return formatedHTML
    }

    /**
     * Uses the same spread dispatch as getDecryptedHTMLFullContent, but reads the body content
     * through ChapterHtml.getHTMLBodyContent. Returns null for a missing spread, file name or
     * layout case.
     */
    fun provideDecryptedHTMLContentForEpubContentManager (chapterIndex: Int, provideHead: Boolean) : String? {
        fun getSingleFileDecrypted(fileName:String) : String {
            return ChapterHtml.getHTMLBodyContent("$htmlFileTopPath$fileName")
        }

        val left = OpfPosition.OPF_LEFT
        val right = OpfPosition.OPF_RIGHT
        val chapterDetail = epubChapterSpreadDescriber.getSpread(chapterIndex)

        chapterDetail?.let{
            val leftPageFileName : String?
            val rightPageFileName : String?
            val centerPageFileName : String?
            when (it.layout){
                SpreadType.SPREAD_SINGLE_CENTER->{
                    centerPageFileName = it.pagesByPosition[OpfPosition.OPF_CENTER]
                    return centerPageFileName?.let {
                        getSingleFileDecrypted(centerPageFileName)
                    }
                }
                SpreadType.SPREAD_DOUBLE->{
                    leftPageFileName = it.pagesByPosition[left]
                    rightPageFileName = it.pagesByPosition[right]
                    return if (leftPageFileName != null && rightPageFileName != null) {
                        var leftPageDecryptedFixedUTF8: String
                        var rightPageDecryptedFixedUTF8: String
                        // When provideHead is true, the two bodies are merged in reading order, so
                        // a right-to-left book puts the right page first.
                        if (provideHead) {
                            leftPageDecryptedFixedUTF8 = ChapterHtml.getHTMLBodyContent("$htmlFileTopPath$leftPageFileName")
                            rightPageDecryptedFixedUTF8 = ChapterHtml.getHTMLBodyContent("$htmlFileTopPath$rightPageFileName")
                            if (isReadingDirectionRightToLeft) {
                                StringHelper.merge(rightPageDecryptedFixedUTF8,leftPageDecryptedFixedUTF8)
                            } else {
                                StringHelper.merge(leftPageDecryptedFixedUTF8,rightPageDecryptedFixedUTF8)
                            }
                        } else {
                            // Otherwise each page goes through JsonListParser.decryptSpreadPage,
                            // with false for the left page and true for the right, and the results
                            // are always merged left then right.
                            leftPageDecryptedFixedUTF8 = JsonListParser.decryptSpreadPage(false, leftPageFileName, htmlFileTopPath)
                            rightPageDecryptedFixedUTF8 = JsonListParser.decryptSpreadPage(true, rightPageFileName, htmlFileTopPath)
                            StringHelper.merge(leftPageDecryptedFixedUTF8, rightPageDecryptedFixedUTF8)
                        }
                    } else {null}
                }
                SpreadType.SPREAD_SINGLE_LEFT->{
                    leftPageFileName = it.pagesByPosition[left]
                    return leftPageFileName?.let {
                        getSingleFileDecrypted(leftPageFileName)
                    }
                }
                SpreadType.SPREAD_SINGLE_RIGHT->{
                    rightPageFileName = it.pagesByPosition[right]
                    return rightPageFileName?.let {
                        getSingleFileDecrypted(rightPageFileName)
                    }
                }
                else -> {
                    return null
                }
            }

        }?: kotlin.run {
            return null
        }
    }

    /**
     * Double spreads are always built from files. Single pages try the page cache first, and the
     * file content is the last fallback.
     */
    fun getDecryptedJSContent(chapterIndex: Int, provideHead: Boolean) : String? {
        val chapterDetail = getChapterLayoutDescriber(chapterIndex)
        if (chapterDetail != null && chapterDetail.layout == SpreadType.SPREAD_DOUBLE) {
            return transferToJavascriptContent(provideDecryptedHTMLContentForEpubContentManager(chapterIndex, provideHead))
        }
        // single pages come from the page cache first, then from its text source
        var pageText = SearchPageCache.getPageHtml(chapterIndex)
        if (pageText == null) {
            val pageTextSource: PageTextSource? = SearchPageCache.bookContent
            if (pageTextSource != null) {
                pageText = pageTextSource.textForPage(chapterIndex)
                if (pageText != null) {
                    // Stored under the decimal string of the index; the lock on the
                    // SearchPageCache object serialises writers to pageHtml.
                    synchronized(SearchPageCache) { SearchPageCache.pageHtml[chapterIndex.toString()] = pageText }
                }
            }
        }
        // If the cache, the text source and the files all give null, transferToJavascriptContent
        // returns null.
        return transferToJavascriptContent(pageText ?: provideDecryptedHTMLContentForEpubContentManager(chapterIndex, provideHead))
    }

    /**
     * Returns the first spread whose left, right or center file name contains the given name after
     * URL decoding. Returns 0 when nothing matches or there are no chapters, which is the same
     * value as chapter 0.
     */
    fun findChapterIndexByFileName (fileName : String) : Int {
        if (totalChapters < 0){
            return 0 //not found
        }
        var chapterCounter = 0
        var foundindex = 0
        // Both sides are URL-decoded, so "ch%202.xhtml" matches a stored "text/ch 2.xhtml".
        val decodeFileName = URLDecoder.decode(fileName, "UTF-8")
        if(totalChapters > 0) {
            do {
                // The post-increment leaves chapterCounter one ahead, so a match found here
                // reports chapterCounter minus 1.
                val chapterLayout = getChapterLayoutDescriber(chapterCounter++)
                chapterLayout?.let {
                    var leftPageFileName = it.pagesByPosition[OpfPosition.OPF_LEFT]
                    var rightPageFileName = it.pagesByPosition[OpfPosition.OPF_RIGHT]
                    var centerPageFileName = it.pagesByPosition[OpfPosition.OPF_CENTER]

                    leftPageFileName?.let {
                        leftPageFileName = URLDecoder.decode(leftPageFileName, "UTF-8")
                    }
                    rightPageFileName?.let {
                        rightPageFileName = URLDecoder.decode(rightPageFileName, "UTF-8")
                    }
                    centerPageFileName?.let {
                        centerPageFileName = URLDecoder.decode(centerPageFileName, "UTF-8")
                    }

                    // Files are checked left, then right, then center, by substring containment,
                    // so a short name such as "1.xhtml" can match an earlier spread's "11.xhtml".
                    if (leftPageFileName != null) {
                        if (leftPageFileName!!.contains(decodeFileName)) {
                            foundindex = chapterCounter-1
                            BugReportLogger.logVerbose("test","chapterIndex " + foundindex.toString() + " fileName " + fileName)
                            return foundindex
                        }
                    }
                    if (rightPageFileName != null){
                        if (rightPageFileName!!.contains(decodeFileName)) {
                            foundindex = chapterCounter-1
                            BugReportLogger.logVerbose("test","chapterIndex " + foundindex.toString() + " fileName " + fileName)
                            return foundindex
                        }
                    }
                    if(centerPageFileName != null) {
                        if (centerPageFileName!!.contains(decodeFileName)) {
                            foundindex = chapterCounter-1
                            BugReportLogger.logVerbose("test","chapterIndex " + foundindex.toString() + " fileName " + fileName)
                            return foundindex
                        }
                    }
                }
            } while (chapterCounter != totalChapters)
        } else {
            return 0
        }

        return foundindex
    }

    /**
     * An empty map gives "". A non-empty map without this name gives the text "null", because
     * toString on a null value returns "null".
     */
    fun getCurrentVideoPathToVideoView(name: String) : String {
        return if ( currentVideoPathToVideoView.size == 0){
            ""
        } else {
            currentVideoPathToVideoView[name].toString()
        }
    }

    /**
     * Only the first path stored for a name is kept; later calls with the same name are ignored.
     */
    fun setCurrentVideoPathToVideoView(name: String, currentVideoPathToVideoView: String) {
        if (this.currentVideoPathToVideoView.containsKey(name)) {
            // do nothing
        } else {
            this.currentVideoPathToVideoView[name] = currentVideoPathToVideoView}
    }



    /**
     * galmeLixMaxChapter and galmeLixMaxPercentageInMaxChapter read from this object.
     */
    fun setupGalmeLixBoundaries(pages : ArrayList<Int>, percentage :Float) {
        // Replaces any earlier boundaries with the given page list and percentage.
        galmeLixBoundaries = ChapterProgress(pages,percentage)
    }


}

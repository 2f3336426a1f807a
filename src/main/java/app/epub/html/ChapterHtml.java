/*
 * Prepares one EPUB chapter for display in the reader's web view and supplies chapter HTML to
 * other callers. copyAssetsToDevice is the main entry: it decrypts the chapter, gathers its
 * stylesheet text through getHTMLStyle and getImportCss, and patches that CSS with fixBookCss. It
 * then decides whether the book is laid out vertically, copies the bundled "epubfile" assets into
 * the chapter folder, and has addHTMLBodyToFile inject the CSS into the copied pubu_start.html.
 * The static fields writingMode, vertical and chapterIndex hold state across calls, so the last
 * chapter prepared decides their values. getHTMLBodyContent and getHTMLFullContent decode a
 * chapter file with FileCodec, read it and encode it again.
 */
package app.epub.html;

import android.content.Context;
import android.content.res.AssetManager;

import app.cover.FileUtils;
import app.network.DomainProvider;
import app.reader.bookmark.PageSpread;
import app.util.BugReportLogger;

import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.epubreader.book.OpfPosition;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.tools.FileCodec;

import app.codec.Base64Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.logging.ErrorLogger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ChapterHtml {

    /**
     * Text after "writing-mode:" in the last CSS that copyAssetsToDevice parsed, up to the first
     * ";", e.g. " vertical-rl"; only set when that CSS contains the property.
     */
    public static String writingMode;
    /**
     * Vertical-layout flag worked out by copyAssetsToDevice, passed to epubBook.setIsVertical and
     * to addHTMLBodyToFile; static, so it carries over between chapters until the next call resets
     * it.
     */
    public static boolean vertical;
    /**
     * Last chapter position handed to copyAssetsToDevice; a change in it is what triggers the md5
     * log line there.
     */
    public static int chapterIndex;

    /**
     * Rewrites pubu_start.html in folderPath in place: for the "style" tag it builds a CSS string
     * from add plus base rules, injects it after each `"text/css">` in the template, optionally
     * swaps in the chapter's own <body ...> tag, and writes the file back. The file must already
     * have been copied into folderPath, which copyAssetsToDevice does just before calling this.
     * The return value is always the empty string; errors are only logged.
     */
    public static String addHTMLBodyToFile(Context context, boolean vertical, String folderPath, String tag, String add, boolean forceToHuakang, boolean fontFaceOverriding, String attribute, NAEpubbook epubBook) {
        BugReportLogger.logWarning("epub", "parserHTML enter");
        String tagEnd = "</" + tag + ">";
        List<String> result = new ArrayList<>();

        String inputString = BookFileUtil.readFileAsString(folderPath + "/pubu_start.html");

        // Only the "style" tag gets the vertical and font handling; for any other tag add is
        // injected unchanged.
        if (tag.equals("style")) {
            // Vertical books load the vertical script variant and get a body rule that sets
            // vertical-rl writing mode with each vendor prefix.
            if (vertical) {
                inputString = inputString.replace("Pubuepubjs.js", "Pubuepubjs_vertical.js");
                BugReportLogger.logWarning(tagEnd, "writingMode inputString has replace inputString isVertical true = " + inputString);
                add += "body{writing-mode: vertical-rl;-webkit-writing-mode: vertical-rl;-moz-writing-mode: vertical-rl;-o-writing-mode: vertical-rl;  -ms-writing-mode: vertical-rl;  -epub-writing-mode: vertical-rl;}";
            }
            if (fontFaceOverriding) {
                boolean hasHkFont = DomainProvider.hasFont(context, "huakang-font");
                // The font override needs the optional font to be present on the device and either
                // the caller forcing it or the book flagging it as its publisher default.
                if (hasHkFont && (forceToHuakang || epubBook.isPublisherUseHuakangAsSystemDefault())) { //補上書商是使用華康作為預設字型
                    // Put 'pubufont' in front of the font-family of the body rule
                    String replaceStr = "";
                    // Finds the first span that starts at "body" and runs to a closing brace, so
                    // that the book's own body rule can have 'pubufont' put first in its
                    // font-family list.
                    Pattern pattern = Pattern.compile("body.*\\{([^]\\}]+)\\}");
                    Matcher matcher;
                    if (add == null) add = "";
                    else {
                        matcher = pattern.matcher(add);
                        if (matcher.find()) {
                            String tempStr = add.substring(matcher.start(), matcher.end());
                            StringBuffer stringBuffer = new StringBuffer(tempStr);
                            int position = tempStr.indexOf("font-family:");
                            if (position != -1) {
                                // 12 is the length of "font-family:", so the name lands right
                                // after the colon, e.g. "body {font-family: serif}" becomes "body
                                // {font-family:'pubufont', serif}".
                                stringBuffer.insert(position + 12, "'pubufont',");
                                replaceStr = stringBuffer.toString();
                                // Replaces every occurrence of the original rule text, not only
                                // the one that was matched.
                                add = add.replace(tempStr, replaceStr);
                            }
                        }
                    }
                    // Base rules go in front of the book's CSS, so the book's later rules of equal
                    // specificity still win by cascade order. The @font-face rules bind 'KaiGen'
                    // and 'pubufont' to fonts bundled in the app assets.
                    add = "body{font-size: 1em; line-height : 1.5em;} @font-face{font-family: 'KaiGen'; src: url('file:///android_asset/KaiGenGothicTW-Normal.ttf');} @font-face{font-family: 'pubufont'; src: url('file:///android_asset/DFPT_M3_170605.ttf');}  body {font-family: 'pubufont';}  .mfont {font-family: 'KaiGen'; font-weight : 300;} .gfont { font-family: 'KaiGen';} h1 {font-size: 150% ; text-align: center;line-height : 1.5em;}  h2 {font-size: 130% ; text-align: center;line-height : 1.5em;} .PubuHighlight{background-color: #F6E07B;} .PubuNote{background-color:#F6E07B;} .keyword{background-color:#F6E07B;}"
                            + add;
                } else {
                    // Without the override, only base sizes, heading styles, highlight colours and
                    // one bundled @font-face are prepended.
                    add = "body{font-size: 1em; line-height : 1.5em;}  h1 {font-size: 150% ; text-align: center;line-height : 1.5em;}  h2 {font-size: 130% ; text-align: center;line-height : 1.5em;} .PubuHighlight{background-color: #F6E07B;} .PubuNote{background-color:#F6E07B;} .keyword{background-color:#F6E07B;} @font-face{font-family: \"DFPMingLight-B5\"; src: url('file:///android_asset/DFPT_M3_170605.ttf');}"
                            + add;
                }
            } else
                add = "body{font-size: 1em; line-height : 1.5em;}  h1 {font-size: 150% ; text-align: center;line-height : 1.5em;}  h2 {font-size: 130% ; text-align: center;line-height : 1.5em;} .PubuHighlight{background-color: #F6E07B;} .PubuNote{background-color:#F6E07B;} .keyword{background-color:#F6E07B;} @font-face{font-family: \"DFPMingLight-B5\"; src: url('file:///android_asset/DFPT_M3_170605.ttf');}"
                        + add;

        }

        // attribute is the whole opening body tag taken from the chapter, e.g. `<body
        // class="c1">`, so the template's bare <body> picks up the chapter's body class.
        if (!attribute.isEmpty() && inputString.contains("<body>"))
            inputString = inputString.replace("<body>", attribute);

        BugReportLogger.logWarning("", "addHTMLBodyToFile tag = " + tag + " , add =" + add);
        // Strips a leading "./" from quoted paths, e.g. src="./a.js" becomes src="a.js".
        inputString = inputString.replace("\"./", "\"");
        // String.replace inserts the CSS after every `"text/css">` match in the template, not just
        // the first.
        inputString = inputString.replace("\"text/css\">", "\"text/css\">" + add);
        try {
            // Overwrites the template that was just read; the caller copies the result to
            // firststart.html afterwards.
            File file = new File(folderPath, "/pubu_start.html");
            BufferedWriter out = new BufferedWriter(new FileWriter(file));
            try {
                out.write(inputString);
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            ErrorLogger.logError("getImportCss 390 catch exception!!");
            ErrorLogger.logException(context, e);
            BugReportLogger.logToFileAsync(context, "user", "getImportCss 390 catch exception!!" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            ErrorLogger.logError("getImportCss 326 catch exception!!");
            ErrorLogger.logException(context, e);
            BugReportLogger.logToFileAsync(context, "user", "getImportCss 326 catch exception!!" + e.toString());
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Copies the reader's asset files into the chapter folder and writes the chapter's styles into pubu_start.html.
     */
    public static Boolean copyAssetsToDevice(Context context, NAEpubbook epubBook, int position, boolean forceToHuakang, boolean fontFaceOverriding) {
        // Returns true once every bundled asset has been copied, or false when the chapter has no
        // decrypted content or an asset copy fails. The md5 is computed before the null check, so
        // it is also computed for a null chapter.
        String savePath = epubBook.getHTMLChapterFilesFolderPath(position);
        String decryptedFullContent = epubBook.getDecryptedHTMLFullContent(position);
        String md5 = Base64Util.md5(decryptedFullContent);
        // Logs the content digest only when the position differs from the previous call;
        // chapterIndex is updated before the null check, so a failing chapter still counts as
        // seen.
        if (chapterIndex != position)
            BugReportLogger.logToFileAsync(context, "user", "copyAssetsToDevice productId " + epubBook.getProductId() + " chapter " + position + " md5 " + md5);
        chapterIndex = position;
        if (decryptedFullContent == null) {
            BugReportLogger.logToFileAsync(context, "user", "decryptedFullContent null");
            return false;
        }
        String bodyAttribute = "";
        try {
            // Captures the complete opening tag, e.g. `<body class="c1">`, which later replaces
            // <body> in the template; only body tags whose first attribute is class= match.
            Pattern bodyClassPattern = Pattern.compile("<body\\s+class=(.*?)>");
            Matcher bodyClassMatcher = bodyClassPattern.matcher(decryptedFullContent);
            if (bodyClassMatcher.find()) {
                bodyAttribute = bodyClassMatcher.group(0); // 拿全部:<body class="oeb/chapter01.html"
            }
        } catch (PatternSyntaxException e) {
            ErrorLogger.logError("getHTMLBodyContent 69 catch exception!!");
            ErrorLogger.logException(null, e);
            BugReportLogger.logToFileAsync(null, "user", "getHTMLBodyContent 69 catch exception!!" + e.toString());
            e.printStackTrace();
        }
        // The spread describer maps the left, center and right page slots to page hrefs; the
        // center page is used first, then left, then right, and that page's full path is what
        // getHTMLStyle parses for its stylesheet links.
        PageSpread layoutDescriber = epubBook.getChapterLayoutDescriber(position);
        String bodyContent = "";
        if (layoutDescriber != null) {
            String left = layoutDescriber.pagesByPosition.get(OpfPosition.OPF_LEFT);
            String center = layoutDescriber.pagesByPosition.get(OpfPosition.OPF_CENTER);
            String right = layoutDescriber.pagesByPosition.get(OpfPosition.OPF_RIGHT);
            if (center != null) bodyContent = epubBook.getHTMLFileTopPath() + center;
            else if (left != null) bodyContent = epubBook.getHTMLFileTopPath() + left;
            else if (right != null) bodyContent = epubBook.getHTMLFileTopPath() + right;
            bodyContent = getHTMLStyle(savePath, decryptedFullContent, bodyContent);
            // Rules added after the book's own CSS, so at equal specificity they override it.
            bodyContent += ".gray {" +
                    "color:rgba(0, 0, 0, 0.3);" +
                    "}";
            bodyContent += "li {" +
                    "margin-left:1em;" +
                    "}";
            bodyContent += "p {" +
                    "margin-left:2px;" +
                    "margin-right:2px;" +
                    "}";
            boolean hasP = bodyContent.contains("p > img");
            boolean hasAligned = bodyContent.contains("text-indent: 2em");
            // The negative image margin is added only when the CSS has both a "p > img" rule and a
            // 2em text indent, pulling images in paragraphs back toward the start of the line.
            if (hasP && hasAligned) {
                bodyContent += "p > img {" +
                        "margin-left:-1.5em;" +
                        "}";
            }
            if (bodyContent.contains("div.sgc-toc-title")) {
                bodyContent += "div.sgc-toc-title {" +
                        " line-height: 2em;" +
                        "}";
            }
            // When the describer is null, bodyContent stays empty and the writing-mode branch
            // below sets vertical to false.
            bodyContent = fixBookCss(bodyContent);
        } else {
            BugReportLogger.logToFileAsync(context, "user", "copyAssetsToDevice layoutDescriber null epubbook " + epubBook.getProductId());
            ErrorLogger.logError("copyAssetsToDevice layoutDescriber null epubbook " + epubBook.getProductId());
        }

        // Vertical detection runs in three stages, and each later stage can only turn vertical on:
        // the chapter CSS, then the raw chapter text, then the manifest or fallback stylesheet of
        // the book.
        if (bodyContent.contains("writing-mode:")) {
            String result = bodyContent.substring(bodyContent.indexOf("writing-mode:"), bodyContent.length() - 1);
            writingMode = result;
            // 13 is the length of "writing-mode:", e.g. "writing-mode: vertical-rl;" gives "
            // vertical-rl". Any value containing "vertical" except vertical-lr counts as vertical;
            // the substring throws if no ";" follows the property.
            writingMode = result.substring(13, result.indexOf(";"));
            BugReportLogger.logVerbose("", "writingMode = " + writingMode);
            boolean vrtlResultByWritingMode = false;
            if (writingMode.contains("vertical") && !writingMode.contains("vertical-lr")) {
                vrtlResultByWritingMode = true;
            }
            Boolean isVertical = vrtlResultByWritingMode;
            vertical = isVertical;
        } else {
            vertical = false;
        }
        // Any occurrence of "vtrl" or "vrtl" anywhere in the chapter markup, such as a class name,
        // marks the chapter as vertical.
        Boolean isVertical = decryptedFullContent.contains("vtrl") || decryptedFullContent.contains("vrtl");
        if (isVertical) {
            vertical = true;
        }
        //取得epub 內嵌html的路徑
        String topPath = epubBook.getFileTopPath();
        OpfParser opfParser = new OpfParser();
        //找css Href
        HashMap styleHref = opfParser.parseManifestLinks(topPath);
        String result = "";
        try {
            BugReportLogger.logWarning("epub", "getHTMLStyle inputString = " + decryptedFullContent);
            StringBuffer stringBuffer = new StringBuffer(decryptedFullContent);
            result = stringBuffer.toString();
        } catch (Exception e) {
            ErrorLogger.logError("getContentWritingMode 490 catch exception!!");
            ErrorLogger.logException(null, e);
            BugReportLogger.logToFileAsync(null, "user", "getContentWritingMode 490 catch exception!!" + e.toString());
            e.printStackTrace();
        }
        BugReportLogger.logWarning("", "styleTop  = " + styleHref);
        // Picks the first stylesheet link whose href contains "stylesheet.css"; otherwise the last
        // stylesheet link wins. For example, hrefs a.css and b.css give b.css, while a.css,
        // stylesheet.css and c.css give stylesheet.css.
        if (styleHref.size() != 0) {
            String styleHrefResult;
            HashMap styleMap = null;
            for (int j = 0; j < styleHref.size(); j++) {
                String styleName = (String) ((HashMap) styleHref.get(String.valueOf(j))).get("rel");
                if (styleName.equals("stylesheet")) {
                    String tempStyleHref = (String) ((HashMap) styleHref.get(String.valueOf(j))).get("href");
                    if (tempStyleHref.contains("stylesheet.css")) {
                        styleMap = (HashMap) styleHref.get(String.valueOf(j));
                        break;
                    } else {
                        styleMap = (HashMap) styleHref.get(String.valueOf(j));
                    }
                }
            }
            Document doc1 = Jsoup.parse(result);
            Elements link = doc1.getElementsByTag("link");
            String fCssFile = "";
            if (styleMap != null) {
                String styleHrefName = (String) styleMap.get("href");
                BugReportLogger.logWarning("epub", "stylesheet select = " + link.select("stylesheet"));
                BugReportLogger.logWarning("epub", "stylesheet attr = " + link.attr("stylesheet"));
                BugReportLogger.logWarning("epub", "stylesheet stylesheet = " + styleHrefName);
                String cssFile = topPath + styleHrefName;
                // A "../" href is resolved by keeping topPath up to its last "/" and appending the
                // href with every "../" removed, e.g. base /b/OEBPS/Text and ../Styles/s.css give
                // /b/OEBPS/Styles/s.css.
                if (styleHrefName.contains("../")) {
                    BugReportLogger.logWarning("", "stylesheet " + styleHrefName);
                    cssFile = topPath.substring(0, topPath.lastIndexOf("/") + 1);
                    cssFile += styleHrefName.replace("../", "");
                }
                BugReportLogger.logWarning("epub", "stylesheet cssFile = " + cssFile);

                BugReportLogger.logWarning("epub", "stylesheet topPath = " + topPath);
                File file = new File(cssFile);
                if (file.exists()) {
                    String inputString = BookFileUtil.readFileAsString(cssFile);
                    StringBuffer stringBuffer = new StringBuffer(inputString);

                    BugReportLogger.logWarning("epub", "cssFile  = " + stringBuffer.toString());
                    fCssFile = stringBuffer.toString();
                } else {
                    // When the resolved path does not exist, the file is searched for by name
                    // under topPath, using the name including its leading "/".
                    String searchFile = BookFileUtil.findFileByName(topPath, cssFile.substring(cssFile.lastIndexOf("/"), cssFile.length()));
                    String inputString = BookFileUtil.readFileAsString(searchFile);
                    StringBuffer stringBuffer = new StringBuffer(inputString);

                    BugReportLogger.logWarning("epub", "cssFile  = " + stringBuffer.toString());
                    fCssFile = stringBuffer.toString();
                }
            }

            if (fCssFile.contains("writing-mode:")) {
                styleHrefResult = fCssFile.substring(fCssFile.indexOf("writing-mode:"), fCssFile.length() - 1);
                // Same 13-character offset as above; when no ";" follows, the rest of the CSS
                // after the property is used.
                styleHrefResult = styleHrefResult.indexOf(";") != -1 ? styleHrefResult.substring(13, styleHrefResult.indexOf(";")) : styleHrefResult.substring(13);
                BugReportLogger.logVerbose("", "writingMode result= " + styleHrefResult);
            } else {
                styleHrefResult = "";
            }
            // At this stage only an explicit vertical-rl value turns vertical on.
            if (styleHrefResult.contains("vertical-rl")) {
                vertical = true;
            }

        } else {
            // With no manifest links, the first file found under topPath named stylesheet.css,
            // then css.css, then style.css is checked for "vertical-rl".
            String stylesheetFile = BookFileUtil.findFileByName(topPath, "stylesheet.css");
            if (stylesheetFile.equals("")) {
                stylesheetFile = BookFileUtil.findFileByName(topPath, "css.css");
            }
            if (stylesheetFile.equals("")) {
                stylesheetFile = BookFileUtil.findFileByName(topPath, "style.css");
            }
            String fCssFile = "";
            if (!stylesheetFile.equals("") && FileUtils.exists(stylesheetFile)) {
                BugReportLogger.logWarning("", "stylesheetFilePath cssFile exists");
                String inputString = BookFileUtil.readFileAsString(stylesheetFile);
                StringBuffer stringBuffer = new StringBuffer(inputString);

                BugReportLogger.logWarning("epub", "styleTop = 0 stylesheet fCssFile  = " + stringBuffer.toString());
                fCssFile = stringBuffer.toString();
            }
            if (fCssFile.contains("vertical-rl")) {
                vertical = true;
            }
        }

        // The final decision is stored on the book before the CSS is patched to match it.
        epubBook.setIsVertical(vertical);
        // Direction-scoped selectors are unwrapped for the chosen direction, e.g. ".vrtl p{...}"
        // becomes " p{...}" in a vertical book, so those rules apply to every element they name.
        // Rules scoped to the other direction keep their prefix.
        if (vertical) {
            bodyContent = bodyContent.replace(".vrtl", "");
        } else
            bodyContent = bodyContent.replace(".hltr", "");


        AssetManager am = context.getAssets();
        try {
            // Copies each file in the "epubfile" asset folder into the chapter folder in 1024-byte
            // chunks; an existing file with the same name is overwritten.
            String[] files = am.list("epubfile");
            for (String filePath : files) {
                BugReportLogger.logWarning("epub", "assetFile filePath = " + filePath);
                InputStream in = am.open("epubfile/" + filePath);
                try {
                    FileOutputStream out = new FileOutputStream(savePath + "/" + filePath);
                    try {
                        int len = -1;
                        byte[] buffer = new byte[1024];
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                // The template is rewritten right after it is copied, because addHTMLBodyToFile
                // reads it from savePath. It is then duplicated as firststart.html so both files
                // carry the injected styles.
                if (filePath.contains("pubu_start.html")) {
                    addHTMLBodyToFile(context, vertical, savePath, "style", bodyContent, forceToHuakang, fontFaceOverriding, bodyAttribute, epubBook);
                    BookFileUtil.copyFile(new File(savePath + "/pubu_start.html"), new File(savePath + "/firststart.html"));
                }
            }
            BugReportLogger.logWarning("", "copyAssetsToDevice end ");
            return true;
        } catch (IOException e) {
            ErrorLogger.logError("copyAssetsToDevice 687 catch exception!!");
            ErrorLogger.logException(context, e);
            BugReportLogger.logToFileAsync(context, "user", "copyAssetsToDevice 687 catch exception!!" + e.toString());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Rewrites or removes stylesheet rules that break the reader's layout and fonts.
     *
     * @param bodyContent
     * @return
     */
    public static String fixBookCss(String bodyContent) {
        // When the special kaiti span rule is present, its long fallback font list is cut back to
        // end at the fifth entry.
        if (bodyContent.contains("span.kindle-pubu-specialtext-kaiti{")) {
            String localString = "STKai, \"MKai PRC\", \"標楷體\",Kai, \"DFPMingLight-B5\",\"Hiragino Sans GB\",\"Microsoft Jhenghei\",\"微軟正黑體\",\"Helvetica\",sans-serif";
            String originString = "STKai, \"MKai PRC\", \"標楷體\",Kai, \"DFPMingLight-B5\"";
            bodyContent = bodyContent.replace(localString, originString);
        }

        // Matches only this exact formatting: a newline and a tab before the 1rem font size.
        if (bodyContent.contains("small {\n" +
                "\tfont-size: 1rem;")) {
            bodyContent = bodyContent.replace("small {\n" +
                    "\tfont-size: 1rem;", "small {\n" +
                    "\tfont-size: 2.8rem;");

        }
        // Any "ol {" rule gets two extra rules appended, removing list markers and setting a 1em
        // left margin.
        if (bodyContent.contains("ol {")) {
            bodyContent = bodyContent + "ol {list-style-type: none}";
        }
        if (bodyContent.contains("ol {")) {
            bodyContent = bodyContent + "ol {margin-left: 1.0em;}";
        }
        if (bodyContent.contains("._idFootnoteLink")) {
            bodyContent = bodyContent.replace("font-size: 0.6rem", "");
        }
        if (bodyContent.contains("margin: 1em 0")) {
            bodyContent = bodyContent.replace("margin: 1em 0", "forbidden: 0");
        }
        if (bodyContent.contains("MKai PRC")) {
            bodyContent = bodyContent.replace("MKai PRC", "");
        }
        if (bodyContent.contains("serif-ja")) {
            bodyContent = bodyContent.replace("serif-ja", "\"KaiGen\"");
        }
        // Runs after the serif-ja step, so each remaining "serif" substring, including ones inside
        // longer names, becomes "KaiGen" in quotes.
        if (bodyContent.contains("serif")) {
            bodyContent = bodyContent.replace("serif", "\"KaiGen\"");
        }
        if (bodyContent.contains("margin: 0 2rem")) {
            bodyContent = bodyContent.replace("margin: 0 2rem", "forbidden: 0");
        }
        if (bodyContent.contains("display:inline-block;")) {
            bodyContent = bodyContent.replace("display:inline-block;", "");
        }
        // Both spellings, with and without a space after the colon, are handled for point-based
        // line heights.
        bodyContent = neutralizeLineHeight(bodyContent, "line-height: [+-]?([0-9]*[.])?[0-9]+pt");
        bodyContent = neutralizeLineHeight(bodyContent, "line-height:[+-]?([0-9]*[.])?[0-9]+pt");
        if (bodyContent.contains("margin: 5rem 2.3rem auto 2.3rem")) {
            bodyContent = bodyContent.replace("margin: 5rem 2.3rem auto 2.3rem", "forbidden: 0");
        }
        if (bodyContent.contains("div._idGenObjectAttribute-1") && bodyContent.contains("#_idContainer000")) {
            // Applies only when both InDesign-style markers are present; every occurrence of the
            // words width and height in the text is replaced.
            bodyContent = bodyContent.replace("width", "width:100%;");
            bodyContent = bodyContent.replace("height", "height:310px;");
        }

        if (bodyContent.contains("<a href=\"www")) {
            bodyContent = bodyContent.replace("<a href=\"www", "<a href=\"http://www");
        }

        if (bodyContent.contains("min-width:100%;")) {
            bodyContent = bodyContent.replace("min-width:100%;", "");
        }
        if (bodyContent.contains("img._idGenObjectAttribute-1")) {
            bodyContent = bodyContent.replace("img._idGenObjectAttribute-1", "");
        }
        if (bodyContent.contains(".mg_l_10p { margin-left: 10%; }")) {
            bodyContent = bodyContent.replace(".mg_l_10p { margin-left: 10%; }", "");
        }
        // Adds a space before 「, 《 and 》 and after 」, e.g. "「書」" becomes " 「書」 ".
        if (bodyContent.contains("「")) {
            bodyContent = bodyContent.replace("「", " 「");
        }
        if (bodyContent.contains("」")) {
            bodyContent = bodyContent.replace("」", "」 ");
        }
        if (bodyContent.contains("《")) {
            bodyContent = bodyContent.replace("《", " 《");
        }
        if (bodyContent.contains("》")) {
            bodyContent = bodyContent.replace("》", " 》");
        }
        return bodyContent;
    }

    /**
     * Only the first regex match is looked at, but every identical copy of that exact text is
     * rewritten. For example, "line-height: 12pt" becomes "forbidden: 12pt" everywhere it appears,
     * while a different value such as 14pt is left alone. A null input returns the empty string.
     */
    public static String neutralizeLineHeight(String bodyContent, String regex) {
        Pattern lineHeightPt = Pattern.compile(regex);
        if (bodyContent == null) return "";

        Matcher lineHeightMather = lineHeightPt.matcher(bodyContent);
        if (lineHeightMather.find()) {
            String tempStr = bodyContent.substring(lineHeightMather.start(), lineHeightMather.end());
            StringBuffer stringBuffer = new StringBuffer(tempStr);
            // For the spaced pattern the match still contains "line-height:", because the space
            // comes after the colon, so both patterns pass this check.
            if (tempStr.indexOf("line-height:") != -1) {
                String replaceStr = stringBuffer.toString();
                replaceStr = replaceStr.replace("line-height", "forbidden");
                bodyContent = bodyContent.replace(tempStr, replaceStr);
            }
        }
        return bodyContent;
    }

    /**
     * Decodes the chapter file with FileCodec, reads it, and encodes it again. Because the method
     * is static synchronized, it never runs these steps at the same time as the other synchronized
     * methods of this class. Returns the markup between the opening body tag and "</body>", passed
     * through fixBookCss, or "" when the file is missing or has no body.
     */
    public static synchronized String getHTMLBodyContent(String tempPath) {
        String result = "";
        String eBody = "";
        FileCodec.decodeFilePass(tempPath, false);
        BugReportLogger.logWarning("epub", "getHTMLBody tempPath = " + tempPath);
        if (tempPath.contains("file://"))
            tempPath = tempPath.replace("file://", "");
        BugReportLogger.logWarning("epub", "getHTMLBody replace tempPath = " + tempPath);
        File tagTPath = new File(tempPath);
        if (tagTPath.exists()) {
            try {
                String inputString = BookFileUtil.readFileAsString(tempPath);

                int bodyStartTag = inputString.indexOf("<body");
                // Cuts from "<body" and then skips past the first ">", e.g. `<body
                // class="a"><p>x</p></body>` gives `<p>x</p>`; a file without "<body" throws here
                // and the body stays "".
                result = inputString.substring(bodyStartTag);
                BugReportLogger.logWarning("getHTMLBodyContent", "eBody 0 = " + result.substring(result.indexOf(">") + 1, result.indexOf("</body>")));
                eBody = result.substring(result.indexOf(">") + 1, result.indexOf("</body>"));
            } catch (Exception e) {
                ErrorLogger.logError("getHTMLBodyContent 129 catch exception!!");
                ErrorLogger.logException(null, e);
                BugReportLogger.logToFileAsync(null, "user", "getHTMLBodyContent 129 catch exception!!" + e.toString());
                e.printStackTrace();
            }

        }

        // Runs whether or not reading succeeded, so the file is encoded again after every call.
        FileCodec.encodeFilePass(tempPath, FileCodec.EncodeLevel.EPUB);
        return fixBookCss(eBody);
    }

    /**
     * Returns the whole decoded file, or "" when the path does not exist or reading fails, with
     * the same decode, read and encode sequence as getHTMLBodyContent.
     */
    public static synchronized String getHTMLFullContent(String tempPath) {
        String decryptedHTMLContent = "";
        FileCodec.decodeFilePass(tempPath, false);
        if (tempPath.contains("file://"))
            tempPath = tempPath.replace("file://", "");
        File tagTPath = new File(tempPath);
        if (tagTPath.exists()) {
            try {
                decryptedHTMLContent = BookFileUtil.readFileAsString(tempPath);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logError("catch exception!! getHTMLFullContent 96");
                ErrorLogger.logException(null, e);
            }
        }
        FileCodec.encodeFilePass(tempPath, FileCodec.EncodeLevel.EPUB);
        return decryptedHTMLContent;
    }

    /**
     * Returns the CSS for one chapter page. folderPath is the directory searched for stylesheet
     * files; inputString is the chapter markup, used for its <link> tags; styleTab is the page
     * path whose manifest links are parsed. Any exception is logged and the result stays "".
     */
    public static synchronized String getHTMLStyle(String folderPath, String inputString, String styleTab) {
        Elements link = null;
        String styleResult = "";
        try {
            try {
                Document doc = Jsoup.parse(inputString);
                link = doc.getElementsByTag("link");
            } catch (Exception e) {
                ErrorLogger.logError("getHTMLStyle 160 catch exception!!");
                ErrorLogger.logException(null, e);
                BugReportLogger.logToFileAsync(null, "user", "getHTMLStyle 160 catch exception!!" + e.toString());
                e.printStackTrace();
            }
            OpfParser opfParser = new OpfParser();
            // styleTab is decoded only while its links are parsed, then encoded again.
            FileCodec.decodeFilePass(styleTab, false);
            HashMap styleHref = opfParser.parseManifestLinks(styleTab);
            FileCodec.encodeFilePass(styleTab, FileCodec.EncodeLevel.EPUB);
            BugReportLogger.logWarning("", "styleTop  = " + styleHref);
            // With no links, the first of stylesheet.css, css.css or style.css found under
            // folderPath is returned as is, without resolving @import files; if none exists the
            // result is "".
            if (styleHref.size() == 0) {
                String stylesheetFilePath = BookFileUtil.findFileByName(folderPath, "stylesheet.css");
                if (stylesheetFilePath.equals("")) {
                    stylesheetFilePath = BookFileUtil.findFileByName(folderPath, "css.css");
                }
                if (stylesheetFilePath.equals("")) {
                    stylesheetFilePath = BookFileUtil.findFileByName(folderPath, "style.css");
                }
                if (!stylesheetFilePath.equals("") && new File(stylesheetFilePath).exists()) {
                    BugReportLogger.logWarning("", "stylesheetFilePath cssFile exists");
                    inputString = BookFileUtil.readFileAsString(stylesheetFilePath);
                    StringBuffer stringBuffer = new StringBuffer(inputString);

                    BugReportLogger.logWarning("epub", "styleTop = 0 stylesheet fCssFile  = " + stringBuffer.toString());
                    return stringBuffer.toString();
                }


            } else {

                HashMap styleMap = null;

                // Same choice as in copyAssetsToDevice: the first stylesheet whose href contains
                // "stylesheet.css", otherwise the last stylesheet link.
                for (int j = 0; j < styleHref.size(); j++) {
                    String styleName = (String) ((HashMap) styleHref.get(String.valueOf(j))).get("rel");

                    if (styleName.equals("stylesheet")) {
                        String tempStyleHref = (String) ((HashMap) styleHref.get(String.valueOf(j))).get("href");
                        if (tempStyleHref.contains("stylesheet.css")) {
                            styleMap = (HashMap) styleHref.get(String.valueOf(j));
                            break;
                        } else {
                            styleMap = (HashMap) styleHref.get(String.valueOf(j));
                        }
                    }
                }

                if (styleMap != null) {
                    String styleHrefName = (String) styleMap.get("href");
                    BugReportLogger.logWarning("epub", "stylesheet select = " + link.select("stylesheet"));
                    BugReportLogger.logWarning("epub", "stylesheet attr = " + link.attr("stylesheet"));
                    BugReportLogger.logWarning("epub", "stylesheet stylesheet = " + styleHrefName);

                    String file = folderPath + "/" + styleHrefName;
                    BugReportLogger.logWarning("epub", "stylesheet cssFile = " + file);
                    // The path is chosen in order of priority. Any stylesheet.css found under
                    // folderPath replaces the href path, and a "../" href replaces both.
                    String stylesheetFilePath = BookFileUtil.findFileByName(folderPath, "stylesheet.css");
                    BugReportLogger.logWarning("", "stylesheetFilePath = " + stylesheetFilePath);
                    if (!stylesheetFilePath.equals("")) {
                        file = stylesheetFilePath;

                    }
                    if (styleHrefName.contains("../")) {
                        BugReportLogger.logWarning("", "stylesheet " + styleHrefName);
                        file = folderPath.substring(0, folderPath.lastIndexOf("/") + 1);
                        file += styleHrefName.replace("../", "");
                    }
                    BugReportLogger.logWarning("", "stylesheetFilePath cssFile= " + file);
                    File cssFile = new File(file);
                    String fCssFile = "";
                    if (cssFile.exists()) {
                        BugReportLogger.logWarning("", "stylesheetFilePath cssFile exists");
                        fCssFile = BookFileUtil.readFileAsString(file);
                        BugReportLogger.logWarning("epub", "stylesheet fCssFile  = " + fCssFile);
                        // Files named in @import statements are appended after the main CSS, so
                        // their rules come later in the cascade.
                        fCssFile += getImportCss(folderPath, fCssFile);
                        styleResult = fCssFile;
                    } else {
                        BugReportLogger.logWarning("", "stylesheetFilePath cssFile  not exists");
                        // Falls back to a search by file name, including the leading "/", under
                        // folderPath.
                        String searchFile = BookFileUtil.findFileByName(folderPath, file.substring(file.lastIndexOf("/"), file.length()));
                        BugReportLogger.logWarning("", "searchFile = " + searchFile);
                        cssFile = new File(searchFile);
                        if (cssFile.exists()) {
                            fCssFile = BookFileUtil.readFileAsString(searchFile);

                            BugReportLogger.logWarning("epub", "cssFile  = " + fCssFile);
                            fCssFile += getImportCss(folderPath, fCssFile);
                            styleResult = fCssFile;
                        } else {
                            if (link.size() > 0) {
                                for (int i = 0; i < link.size(); i++) {

                                }
                                BugReportLogger.logWarning("epub", "getHTMLStyle link = " + link.get(0).toString());
                                // If no CSS file is found, the first <link> element's HTML is
                                // returned as the result.
                                styleResult = link.get(0).toString();
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            ErrorLogger.logError("getHTMLStyle 276 catch exception!!");
            ErrorLogger.logException(null, e);
            BugReportLogger.logToFileAsync(null, "user", "getHTMLStyle 276 catch exception!!" + e.toString());
            e.printStackTrace();
        }

        return styleResult;
    }

    public static String getImportCss(String filePath, String content) {
        String getImportCss = "";
        try {
            List<String> listSrc = new ArrayList<>();
            if (content.contains("import")) {
                String[] colonStr = content.split(";");
                for (String s : colonStr) {
                    if (s.contains("\"")) {
                        String[] quotationStr = s.split("\"");

                        for (String qs : quotationStr) {
                            if (qs.toLowerCase().contains(".css")) {
                                listSrc.add(qs);
                            }
                        }
                    }

                }
            }
            String folderPath = "";
            // The top folder ends two path segments after the first segment containing ".temp".
            // For example, "/d/x/.temp/book/OEBPS/css" splits into "", d, x, .temp, book, OEBPS,
            // css; index 3 + 2 = 5 gives "OEBPS", so the folder is "/d/x/.temp/book/".
            if (filePath.contains("/")) {
                String[] splitName = filePath.split("/");
                int idx = 0;
                for (; idx < splitName.length; idx++) {
                    String tempS = splitName[idx];
                    if (tempS.contains(".temp")) {
                        break;
                    }
                }
                // Without a ".temp" part the count starts at the beginning of the path
                if (idx >= splitName.length) {
                    // For example, "/a/b/c" has no ".temp" part, so index 0 + 2 = 2 picks "b" and
                    // the folder becomes "/a/".
                    idx = 0;
                }
                idx += 2;
                if (idx < splitName.length) {
                    // indexOf finds the first place that segment's text occurs in the path, which
                    // is where the folder prefix is cut.
                    folderPath = filePath.substring(0, filePath.indexOf(splitName[idx]));
                }
            }
            BugReportLogger.logWarning("", "getImportCss topFolderPath = " + folderPath);
            if (listSrc.size() != 0)
                for (String fileName : listSrc) {
                    String file = BookFileUtil.findFileByName(folderPath, fileName);
                    getImportCss += BookFileUtil.readFileAsString(file);
                }
        } catch (Exception e) {
            ErrorLogger.logError("getImportCss 326 catch exception!!");
            ErrorLogger.logException(null, e);
            BugReportLogger.logToFileAsync(null, "user", "getImportCss 326 catch exception!!" + e.toString());
            e.printStackTrace();
        }

        return getImportCss;
    }
}

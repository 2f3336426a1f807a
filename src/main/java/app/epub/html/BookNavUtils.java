/*
 * Converts between reading positions in an EPUB book: the page within the current chapter, the
 * fraction within a chapter, and a 0–1 fraction of the whole book, treating the total page count
 * as spread evenly over the chapters. It also turns NCX navPoint nodes into ItemRecord entries and
 * finds, on disk, the table-of-contents file named in the OPF manifest. All methods are static and
 * read book state through the NAEpubbook passed in. The only shared state is the static position
 * field that setPosition writes.
 */
package app.epub.html;

import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.tools.BookFileUtil;

import app.prisaria.listeners.StringLogHelper;
import app.model.ItemRecord;
import app.model.ItemRecordList;
import app.util.AppUtils;
import app.util.BugReportLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookNavUtils {

    public static float getChapterProgress(NAEpubbook bookRef) {
        // Float division means a zero page count gives NaN or infinity rather than throwing; that
        // case is then replaced by 1, so the chapter counts as finished. Page 3 of 12 gives 0.25.
        float currentProgressValue =
                (float) bookRef.getReferenceCurrentPageIndexFromMainEpubWebView()
                        / (float) bookRef.getReferenceCurrentChapterPageCountFromMainEpubWebview();
        boolean isLastPage =
                bookRef.getReferenceCurrentChapterPageCountFromMainEpubWebview() == 0;
        if (isLastPage) {
            currentProgressValue = 1f;
        }
        return currentProgressValue;
    }

    // Builds TOC entries from the navPoint nodes
    public static void parseNavPoints(ArrayList<Node> theNavPoints, ItemRecordList itemRecordList,
                                      NAEpubbook bookRef) {
        BugReportLogger.logWarning("", "parserTOC theNavPoints size = " + theNavPoints.size());
        if (theNavPoints.size() > 0) {
            for (int i = 0; i < theNavPoints.size(); i++) {
                Node node = theNavPoints.get(i);
                if ("navPoint".equals(node.getNodeName())) {
                    Element element = (Element) node;
                    // A missing or non-numeric playOrder makes parseInt throw
                    // NumberFormatException, which leaves the method with the remaining navPoints
                    // unread; a navPoint lacking content, navLabel or text likewise throws
                    // NullPointerException.
                    int playorder = Integer.parseInt(element.getAttribute("playOrder"));
                    // Parse content
                    NodeList contentNodeList = element.getElementsByTagName("content");
                    Element contentElement = (Element) contentNodeList.item(0);
                    String href = contentElement.getAttribute("src");
                    // Parse navLabel
                    NodeList navLabelNodeList = element.getElementsByTagName("navLabel");
                    Element navLabelElement = (Element) navLabelNodeList.item(0);
                    // Parse text
                    NodeList nodeList = navLabelElement.getElementsByTagName("text");
                    Element text = (Element) nodeList.item(0);
                    String title = text.getTextContent();
                    // Build ItemRecord
                    ItemRecord it = new ItemRecord();
                    it.name = href;
                    it.count = playorder;
                    it.description = title;
                    // Reduces the href to a file name for the chapter lookup, while name keeps the
                    // full href: "Text/ch02.xhtml#sec3" keeps its last "/" part "ch02.xhtml#sec3",
                    // then loses the fragment, giving "ch02.xhtml". The length check covers an
                    // href like "/", which splits into no parts.
                    String[] paths = it.name.split("/");
                    String lastHref = it.name;
                    if (paths.length > 0) {
                        lastHref = paths[paths.length - 1];
                    }
                    if (lastHref.contains("#")) {
                        lastHref = lastHref.split("#")[0];
                    }
                    it.total = bookRef.findChapterIndexByFileName(lastHref);
                    if (itemRecordList.items == null) {
                        itemRecordList.items = new ArrayList<ItemRecord>();
                    }
                    itemRecordList.items.add(it);
                    BugReportLogger.logWarning("", "parserTOC href = " + it.name);
                    BugReportLogger.logWarning("", "parserTOC playorder = " + it.count);
                    StringLogHelper.appendAndLog(new StringBuilder().append("parserTOC title = "), it.description, "");
                }
            }
        }
    }

    public static int computePageIndex(float progress, int nChapters, int pageCount) {
        // Pages per chapter cancel pageCount, so rawIndex is progress times the chapter count:
        // progress 0.5 with 100 pages and 4 chapters gives 50 / 25 = 2.0, index 2. A pageCount of
        // 0 gives NaN, which the int cast turns into 0.
        double rawIndex = (progress * pageCount) / (((float) pageCount) / (float) nChapters);
        int index = (int) Math.floor(rawIndex);
        // values just below a whole number (x.99999) are rounded up
        if (!String.valueOf(rawIndex).contains(".99999")) {
            return index;
        } else {
            return (int) Math.ceil(rawIndex);
        }
    }

    public static int getPageFromProgress(float progress, NAEpubbook bookRef) {
        int nChapters = bookRef.getTotalChapters();
        boolean isTotalPageInteger = AppUtils.isInteger(bookRef.getBookmodel().getTotalPage());
        if (isTotalPageInteger) {
            int pageCount = Integer.parseInt(bookRef.getBookmodel().getTotalPage());
            return computePageIndex(progress, nChapters, pageCount);
        } else {
            // A non-integer total page string passes 0 pages, which yields index 0.
            return computePageIndex(progress, nChapters, 0);
        }
    }

    // To get specific percent of book progress in spine item
    public static float getChapterFraction(float totalProgress, NAEpubbook bookRef) {
        // Keeps the fractional part of progress measured in chapters: 0.55 of a 4-chapter book is
        // 2.2 chapters, floor 2, leaving about 0.2 of the way into the third chapter.
        float floorValue = (int) Math.floor(totalProgress * bookRef.getTotalChapters());
        return totalProgress * bookRef.getTotalChapters() - floorValue;
    }

    /** Fraction within its chapter of the last restored reading position (0 until one is restored). */
    public static float position;

    // Keeps the in-chapter part of a restored whole-book position
    public static void setPosition(float totalProgress, NAEpubbook bookRef) {
        position = getChapterFraction(totalProgress, bookRef);
    }

    /* Deal with multiple spine files, compute then return the position of book "0.00~1.00" */
    public static double computeBookProgress(NAEpubbook bookRef,
                                             double currentProgressValue,
                                             int currentPageIndex,
                                             int currentChapterIndex) {
        // Stays 1 when the total page string is not an integer; if there is also a single chapter,
        // the branch is skipped and 1, the whole book, is returned.
        int totalPageCount = 1;
        boolean pageCountValue = AppUtils.isInteger(bookRef.getBookModel().getTotalPage());
        if (pageCountValue) {
            totalPageCount = Integer.parseInt(bookRef.getBookModel().getTotalPage());
        }
        int totalSpineItemCount = bookRef.getTotalChapters();
        double spineItemCurrentProgress = 1d;
        if (totalPageCount != 1 || totalSpineItemCount != 1) {
            // The result is (chapter progress + chapter index) × pages per chapter ÷ total pages:
            // 100 pages, 4 chapters, index 2 and progress 0.5 give (0.5 + 2) × 25 / 100 = 0.625,
            // or 0.75 when the page index is 0.
            double pageCountPerSpineItem = (float) totalPageCount / (float) totalSpineItemCount;
            spineItemCurrentProgress = currentProgressValue;
            // A page index of 0 counts as full chapter progress
            if (currentPageIndex == 0) {
                spineItemCurrentProgress = 1d;
            }
            double finalPageCountIndex =
                    spineItemCurrentProgress * pageCountPerSpineItem
                            + currentChapterIndex * pageCountPerSpineItem;
            spineItemCurrentProgress = finalPageCountIndex / totalPageCount;
        }
        return spineItemCurrentProgress;
    }

    public static String findTocPath(NAEpubbook bookRef, String bookPath) {
        HashMap<String, HashMap<String, String>> lists = bookRef.getOpfItemData();
        ArrayList<HashMap<String, String>> filteredItemDataLists = new ArrayList<>();
        // Look through the OPF items for the nav document or the ncx file

        for (Map.Entry<String, HashMap<String, String>> entry : lists.entrySet()) {
            HashMap<String, String> hashMapItems = entry.getValue();
            // for Epub 3
            if (hashMapItems.get("properties").contains("nav")) {
                filteredItemDataLists.clear();
                filteredItemDataLists.add(lists.get(entry.getKey()));
                break;
            } else {
                // for Epub 2
                if (hashMapItems.get("href") != null) {
                    if (hashMapItems.get("href").contains("ncx")) {
                        filteredItemDataLists.add(lists.get(entry.getKey()));
                    }
                }
            }
        }
        // Find nav.xhtml or ncx file and fetch the path
        if (filteredItemDataLists.size() != 0) {
            for (HashMap<String, String> datas : filteredItemDataLists) {
                if (datas.containsKey("href")) {
                    String targetFileHref = datas.get("href");
                    // Only the file name is searched for: "../Text/nav.xhtml" loses "../" to
                    // become "Text/nav.xhtml", then keeps the part after the last "/",
                    // "nav.xhtml". The idx checks keep the whole string when it ends in "/".
                    targetFileHref = targetFileHref.replace("../", "");
                    targetFileHref = targetFileHref.replace("./", "");
                    if (targetFileHref.contains("/")) {
                        int idx = targetFileHref.lastIndexOf("/") + 1;
                        if (idx > 0
                                && idx < targetFileHref.length()
                                && !targetFileHref.isEmpty()) {
                            targetFileHref = targetFileHref.substring(idx);
                        }
                    }
                    String pathResult =
                            BookFileUtil.findFileByName(bookPath, targetFileHref);
                    // The first candidate found under bookPath is returned; "" means there was no
                    // candidate or no file was found.
                    if (!pathResult.equals("")) {
                        return pathResult;
                    }
                }
            }
        }
        return "";
    }
}

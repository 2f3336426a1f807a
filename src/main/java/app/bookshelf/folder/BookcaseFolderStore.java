/*
 * Keeps named bookcase folders in table 10 of DatabaseHolder.database, one row per folderTitle,
 * with member document ids and product ids held as two parallel comma lists where entry i of one
 * pairs with entry i of the other. Reads go through getFolderElements, which splits both lists and
 * keeps only entries that still exist. Writes go through joinElements, which rebuilds both lists
 * for an update keyed by folderTitle. addElementsToFolder and removeElementsFromFolder chain these
 * steps, so a move is an add to the target followed by a remove from the source, and titles
 * starting with "m_" mark media folders.
 */
package app.bookshelf.folder;

import android.database.Cursor;

import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.network.beans.sub.ElementDetail;

import app.prisaria.listeners.StringLogHelper;
import app.util.BugReportLogger;

import java.util.ArrayList;

/**
 * Bookcase folders stored in table 10; each folder keeps its document and product ids
 * as comma separated lists.
 */
public class BookcaseFolderStore {

    /**
     * Returns false without writing when the title is taken; otherwise inserts a row with empty id
     * lists, group and type, so later updates keyed by folderTitle find this row.
     */
    public static boolean createFolder(String folderTitle) {
        if (folderExists(folderTitle)) {
            return false;
        }
        DatabaseHolder.database.insert(
            DatabaseHolder.tables[10],
            new String[]{"documentId", "productId", "folderTitle", "folderGroup", "folderType"}, new String[]{"", "", folderTitle, "", ""});
        return true;
    }

    /**
     * True when a row with this title has a non-empty id; if several rows match, the id of the
     * last one read decides.
     */
    public static boolean folderExists(String folderTitle) {
        Cursor cursor = DatabaseHolder.database.query(
            DatabaseHolder.tables[10],
            new String[]{"id"},
            "folderTitle=?", new String[]{folderTitle},
            null, null, null);


        String id = "";
        while (cursor.moveToNext()) {
            id = cursor.getString(0);
        }
        cursor.close();
        return !id.equals("");
    }


    /**
     * Builds one bean per row in query order, reading columns by index, so the getString positions
     * (title 2, document ids 0, modified 5, folderId 6) must follow the projection array.
     */
    public static ArrayList<BookcaseFolderBean> getBookcaseFolders() {
        ArrayList<BookcaseFolderBean> bookcaseFolderBeans = new ArrayList<>();
        Cursor cursor = DatabaseHolder.database.query(
            DatabaseHolder.tables[10],
            new String[]{"documentId", "productId", "folderTitle", "folderGroup", "folderType", "modified", "folderId"},
            null, null, null, null, null);


        while (cursor.moveToNext()) {
            BookcaseFolderBean bookcaseFolderBean = new BookcaseFolderBean();
            bookcaseFolderBean.setBookcaseFolderTitle(cursor.getString(2));
            bookcaseFolderBean.setDoucmentIds(cursor.getString(0));
            bookcaseFolderBean.setModified(cursor.getString(5));
            bookcaseFolderBean.setFolderId(cursor.getString(6));
            bookcaseFolderBeans.add(bookcaseFolderBean);
        }
        cursor.close();
        return bookcaseFolderBeans;
    }

    /**
     * Removes the media-folder marker, e.g. "m_Comics" becomes "Comics"; other strings come back
     * unchanged.
     */
    public static String stripPrefix(String str) {
        return str.startsWith("m_") ? str.substring(2) : str;
    }

    /**
     * With no matching row the fresh bean comes back unfilled; with several, the last row's values
     * overwrite earlier ones.
     */
    public static BookcaseFolderBean getFolderBean(String str) {
        BookcaseFolderBean bookcaseFolderBean = new BookcaseFolderBean();
        Cursor cursor = DatabaseHolder.database.query(
            DatabaseHolder.tables[10],
            new String[]{"documentId", "productId", "folderTitle", "folderGroup", "folderType", "modified", "folderId"},
            "folderTitle=?",
            new String[]{str},
            null, null, null);

        while (cursor.moveToNext()) {
            bookcaseFolderBean.setBookcaseFolderTitle(cursor.getString(2));
            bookcaseFolderBean.setDoucmentIds(cursor.getString(0));
            bookcaseFolderBean.setModified(cursor.getString(5));
            bookcaseFolderBean.setFolderId(cursor.getString(6));
        }
        cursor.close();
        return bookcaseFolderBean;
    }


    /**
     * Returns the folder's elements that still exist: media folders ("m_" prefix) are checked
     * against the media table, the others against the bookcase.
     */
    public static ArrayList<ElementDetail> getFolderElements(String folderTitle) {
        ArrayList<ElementDetail> arrayList = new ArrayList<>();
        Cursor cursor = DatabaseHolder.database.query(
            DatabaseHolder.tables[10],
            new String[]{"documentId", "productId"}, "folderTitle=?", new String[]{folderTitle},
            null, null, null);


        // Both lists start empty, so an unknown title yields empty strings; with several matching
        // rows the last row wins.
        String documentIdList = "";
        String productIdList = documentIdList;
        while (cursor.moveToNext()) {
            documentIdList = cursor.getString(0);
            productIdList = cursor.getString(1);
        }
        // Splitting an empty list yields one empty id, so the existence check below still runs
        // once.
        String[] documentIds = documentIdList.split(",");
        String[] productIds = productIdList.split(",");
        if (folderTitle.startsWith("m_")) {
            for (int i = 0; i < documentIds.length; i++) {
                String mediaId = documentIds[i];


                boolean hasMedia = false;

                try {
                    // Media ids are looked up in table 2 by mediaId; a failed query is printed and
                    // counted as absent, which drops only that element.
                    Cursor mediaCursor = DatabaseHolder.database.query(
                        DatabaseHolder.tables[2],
                        new String[]{"id", "infoMTime"}, "mediaId=?", new String[]{mediaId},
                        null, null, null);

                    hasMedia = false;
                    String id = "";
                    while (mediaCursor.moveToNext()) {
                        id = mediaCursor.getString(0);
                        mediaCursor.getString(1);
                    }
                    mediaCursor.close();
                    if (!id.equals("")) {
                        hasMedia = true;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }


                // Only elements found by the lookup are returned, so ids of deleted items fall out
                // of the stored row the next time it is rewritten from this result.
                if (hasMedia) {
                    ElementDetail elementDetail = new ElementDetail();
                    elementDetail.setDocumentId(documentIds[i]);
                    elementDetail.setProductId(productIds[i]);
                    arrayList.add(elementDetail);
                }
            }
        }
        else {
            // Non-media folders check each document id with DatabaseHolder.hasDocument instead of
            // querying table 2.
            for (int i = 0; i < documentIds.length; i++) {
                if (DatabaseHolder.hasDocument(documentIds[i])) {
                    ElementDetail elementDetail = new ElementDetail();
                    elementDetail.setDocumentId(documentIds[i]);
                    elementDetail.setProductId(productIds[i]);
                    arrayList.add(elementDetail);
                }
            }
        }
        cursor.close();
        return arrayList;
    }


    /**
     * Rebuilds the two lists in element order, e.g. elements (d1,p1) and (d2,p2) give "d1,d2" and
     * "p1,p2"; an empty list gives two empty strings.
     */
    public static JoinedIds joinElements(ArrayList<ElementDetail> arrayList) {

        String documentIds = "";
        String productIds = "";
        for (ElementDetail elementDetail : arrayList) {
            documentIds = documentIds + elementDetail.getDocumentId() + ",";
            productIds = productIds + elementDetail.getProductId() + ",";
        }


        // Drop the trailing separator
        if (documentIds.length() != 0) {
            // Testing documentIds alone is enough because both strings gain a comma in the same
            // loop, so they are empty or non-empty together.
            documentIds = documentIds.substring(0, documentIds.length() - 1);
            productIds = productIds.substring(0, productIds.length() - 1);
        }

        JoinedIds joinedIds = new JoinedIds();
        joinedIds.documentIds = documentIds;
        joinedIds.productIds = productIds;
        return joinedIds;
    }

    /**
     * Carries the pair of comma lists from joinElements to the update calls.
     */
    public static class JoinedIds {
        public String documentIds;
        public String productIds;
    }

    /**
     * The target is created if missing, its surviving elements are kept and the new ones appended,
     * then the row is rewritten. Removal from folderId runs even when a null target or empty list
     * skips the add, and the result is always true.
     */
    public static boolean addElementsToFolder(ArrayList<ElementDetail> arrayList, String folderId, String targetFolder) {

        if (targetFolder != null && arrayList.size() != 0) {
            ArrayList<ElementDetail> folderElements = new ArrayList<>();

            if (folderExists(targetFolder)) {
                folderElements = getFolderElements(targetFolder);
            }
            else {
                createFolder(targetFolder);
            }
            folderElements.addAll(arrayList);
            JoinedIds joinElements = joinElements(folderElements);
            BugReportLogger.logWarning("", "  documentIds= " + joinElements.documentIds);

            StringLogHelper.appendAndLog(new StringBuilder().append("  productIdds= "), joinElements.productIds, "");

            // Group and type are overwritten with empty strings along with the id lists.
            DatabaseHolder.database.update(
                DatabaseHolder.tables[10],
                new String[]{"documentId", "productId", "folderTitle", "folderGroup", "folderType"},
                new String[]{joinElements.documentIds, joinElements.productIds, targetFolder, "", ""},
                "folderTitle=?", new String[]{targetFolder});
        }

        // Runs after the target update, so elements are written to the target before they leave
        // the source.
        removeElementsFromFolder(folderId, arrayList);
        return true;
    }

    /**
     * folderId is matched against folderTitle. Returns false, with no write, for null,
     * "MAIN" or an unknown folder.
     */
    public static boolean removeElementsFromFolder(String folderId, ArrayList<ElementDetail> elements) {

        if (folderId == null) {
            return false;
        }
        if (folderId.equals("MAIN")) {
            return false;
        }
        ArrayList<ElementDetail> folderElements = new ArrayList<>() ;

        if (!folderExists(folderId)) {
            return false;
        }
        else {
            // Only surviving elements are loaded, so the rewrite below also drops stale ids.
            folderElements = getFolderElements(folderId);
        }
        ArrayList<ElementDetail> matches = new ArrayList<ElementDetail>();
        // Matches on document id only; product ids are ignored. Matches are collected first so
        // folderElements is not modified while it is iterated.
        for (ElementDetail elementDetail : folderElements) {
            for (ElementDetail element : elements) {
                if (elementDetail.getDocumentId().equals(element.getDocumentId())) {
                    matches.add(elementDetail);
                    break;
                }
            }
        }


        // matches holds the very objects taken from folderElements, so each remove finds its
        // element.
        for (ElementDetail elementDetail : matches) {
            folderElements.remove(elementDetail);
        }
        JoinedIds joinElements = joinElements(folderElements);
        // The row is rewritten even when nothing matched, which still prunes ids that no longer
        // exist.
        DatabaseHolder.database.update(
            DatabaseHolder.tables[10],
            new String[]{"documentId", "productId", "folderTitle", "folderGroup", "folderType"},
            new String[]{joinElements.documentIds, joinElements.productIds, folderId, "", ""},
            "folderTitle=?",
            new String[]{folderId});
        return true;
    }
}

/*
 * Pushes pending bookmark changes for one document to the server and records page views in the
 * local database. sendMarkToServer selects rows of the sixth table whose note equals the document
 * id and product id joined by an underscore. It posts a bookmark for rows with sync status "0" and
 * sends a delete for other rows once a matching server bookmark id is found, then removes that
 * document's rows. sendPVLog inserts one page view row into the fourth table, and the last two
 * methods pass their arguments straight through.
 */
package app.bookmark;

import android.database.Cursor;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.sub.ElementDetail;

import app.api.ApiBase;
import app.api.ServerApi;
import app.prisaria.listeners.WeiboLogHelper;
import app.bookshelf.folder.DatabaseHolder;
import app.util.BugReportLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class MarkSync {

    public static void sendMarkToServer(ElementDetail detail) {

        BugReportLogger.logWarning("Brian", "sendMarkToServer");
        Cursor cusList = null;
        String[] columns = new String[]{"note", "pageNum", "syncStatus"};
        // The same document_product key selects the pending rows here and deletes them at the end.
        String pId = detail.getDocumentId() + "_" + detail.getProductId();
        WeiboLogHelper.logConcat("sendMarkToServer pId = ", pId, "");
        String[] syncPIds = new String[]{pId};
        if (DatabaseHolder.database != null) {
            cusList = DatabaseHolder.database.queryRows(DatabaseHolder.tableNames[5], columns, "note=?", syncPIds, null, null, null);
        }
        HashMap<String, String> postparams = new HashMap<String, String>();

        String idList = "";
        // Each row's note splits on underscores into document id and product id, while its page
        // and sync status are read as strings.
        while (cusList.moveToNext()) {
            idList += cusList.getString(0) + "\n";
            String[] getIdList = cusList.getString(0).split("_");
            String page = cusList.getString(1);
            String type = cusList.getString(2);
            BugReportLogger.logWarning("Brian", "idList bookId= " + getIdList[0] + " productId = " + getIdList[1]);
            BugReportLogger.logWarning("Brian", " type " + type);
            BugReportLogger.logWarning("Brian", " page " + page);
            // Status "0" posts the page as a form-encoded request carrying the session token and
            // valid time.
            if (type.equals("0")) {
                ServerApi.getInstance();
                String documentId = getIdList[0];
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageNumber", page);
                params.put("token", CommonBean.getToken());
                params.put("validTime", String.valueOf(CommonBean.getValidTime()));
                NetworkClient.post(("https://" + ApiBase.host + "/api/mobile/3.0/bookmark/page")
                                .replace("{documentId}", documentId), params, "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
            } else {
                long addBookmarkint = 0;
                // Finds the server bookmark whose pageNumber equals this row's page; if several
                // match, the last id wins, and 0 means none, which skips the delete. For example,
                // entries at pages 3 and 5 with row page 5 pick the second entry's id.
                for (int i = 0; i < BookInfoBean.bookmark.size(); i++) {

                    if (Integer.parseInt(BookInfoBean.bookmark.get(i).get("pageNumber").toString()) == Long.parseLong(page))
                        addBookmarkint = (long) BookInfoBean.bookmark.get(i).get("id");
                }
                BugReportLogger.logWarning("Brian", "bookmarkid" + addBookmarkint + "");
                if (addBookmarkint != 0) {
                    ServerApi.getInstance();
                    NetworkClient.delete(("https://" + ApiBase.host + "/api/mobile/3.0/bookmark/{bookmarkId}")
                            .replace("{bookmarkId}", String.valueOf(addBookmarkint))
                            + "?validTime=" + CommonBean.getValidTime()
                            + "&token=" + CommonBean.getToken(), null);
                }
            }

        }
        if (!cusList.isClosed())
            cusList.close();
        if (DatabaseHolder.database != null) {
            // The document's rows are deleted after the loop without any network result being
            // checked.
            DatabaseHolder.database.deleteRows(DatabaseHolder.tableNames[5], "note=?", syncPIds);
        }
    }

    public static void sendPVLog(ElementDetail detail, int page) {
        // Pages above 1000 are stored as page 1, so 1500 becomes 1. A null detail returns before
        // any database work.
        if (page > 1000)
            page = 1;
        if (detail == null) {
            return;
        }
        String[] columns = new String[]{
                "endDate", "productID",
                "progress", "upload",
                "cannel"};

        String pid = detail.getCoverImageName();
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dateFomart2 = new SimpleDateFormat("yyyy/MM/dd");
        String time = dateFomart2.format(now.getTime());
        BugReportLogger.logWarning("PV", "=============SET  PV ===============");
        BugReportLogger.logWarning("PV", "Channel ID = " + detail.getChannelId());
        BugReportLogger.logWarning("PV", "endDate = " + time);
        BugReportLogger.logWarning("PV", "productID = " + detail.getProductId());
        BugReportLogger.logWarning("PV", "pageCount = " + String.valueOf(page));
        // Values match columns by position: the date as yyyy/MM/dd, the product id, the page, an
        // upload flag of "0" and the channel id.
        String[] values = new String[]{time, detail.getProductId(),
                String.valueOf(page), "0", detail.getChannelId()};
        BugReportLogger.logWarning("Brian", "BookInfoBean.bookKeyReading = " + BookInfoBean.bookKeyReading + " insert");
        if (DatabaseHolder.database != null) {
            DatabaseHolder.database.insertRow(DatabaseHolder.tableNames[3], columns, values);
        }
    }

    /** Name ReturnBookTask uses. */
    public static void syncMarksToServer(ElementDetail detail) {
        sendMarkToServer(detail);
    }

    /** Name ReaderHelper uses. */
    public static void recordPageView(ElementDetail detail, int page) {
        sendPVLog(detail, page);
    }
}

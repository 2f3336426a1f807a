/*
 * Downloads one segment of a segmented PDF into a per-document folder under AppPaths.baseDir and
 * then posts the result to the activity's fileCheckHandler. The URL lookup, when needed, and the
 * download both run synchronously inside run. The segment's isLoading flag is set before the
 * download, and on success it stays set. Any exception clears the flag and sends what 1 to
 * downloadHandler instead.
 */
package app.bookmark;

import android.os.Bundle;
import android.os.Message;

import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.segpdf.PdfSegment;
import com.caldenor.segpdf.SegPDFActivity;
import com.caldenor.tools.BookFileUtil;

import app.api.RetailApi;
import app.util.BugReportLogger;
import app.config.AppPaths;

import java.io.File;

/**
 * Downloads one PDF segment of the element and reports the result to the activity's
 * fileCheckHandler, or a failure to its downloadHandler.
 */
public class PdfDownloadTask implements Runnable
{
    public final SegPDFActivity activity;
    public final DownloadUrlBean bean;
    public final int index;

    public PdfDownloadTask(SegPDFActivity activity, DownloadUrlBean bean, int index)
    {
        this.activity = activity;
        this.bean = bean;
        this.index = index;
    }

    @Override
    public void run()
    {
        try
        {
            DownloadUrlBean downloadUrl;
            
            // A supplied bean skips the request; otherwise the element's PDF URLs are fetched with
            // both flags set to true.
            if (bean != null)
            {
                downloadUrl = bean;
            }
            else
            {
                downloadUrl = (DownloadUrlBean) RetailApi.getInstance().getDownloadUrl(
                        activity.elementDetail.getElementId(), "pdf", true, true)
                        .getResultBean();
            }

            // The same index selects the segment in pageRanges and its URL in getUrls(), so the
            // two lists must line up by position.
            PdfSegment segment = activity.pageRanges.get(index);
            segment.isLoading = true;
            
            String folderPathInternal = activity.elementDetail.getDocumentId()
                    + "_" + "PDF";
            // Strips the extension, so a segment path ending in "part_2.pdf" gives "part_2".
            String pdfName = new File(segment.path).getName().replaceAll(".pdf",
                    "");
            // folderName is relative to baseDir and is what downloadBookFile receives; filePath is
            // the absolute path reported to the handler.
            String folderName = folderPathInternal + "/" + pdfName;
            String filePath = AppPaths.baseDir + folderPathInternal + "/"
                    + pdfName + ".pdf";
            // create folder
            String folder = AppPaths.baseDir + folderPathInternal;
            File folderF = new File(folder);

            if (!folderF.exists())
            {
                // mkdir creates only the last level, so baseDir itself must already exist; its
                // result is not checked.
                folderF.mkdir();
            }
            BookFileUtil.downloadBookFile(downloadUrl.getUrls().get(index), folderName, activity.elementDetail, true);
            
            // obj is the bean actually used, whether given or fetched, and arg1 is the segment
            // index.
            Message m = new Message();
            Bundle data = new Bundle();
            data.putString("filename", pdfName);
            data.putString("path", filePath);
            m.obj = downloadUrl;
            m.arg1 = index;
            m.setData(data);
            
            // Sent only after downloadBookFile returns; an exception instead frees the segment for
            // a later try and reports the failed download through downloadHandler.
            activity.fileCheckHandler.sendMessage(m);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            BugReportLogger.logException("devon_spilt", e);
            activity.pageRanges.get(index).isLoading = false;
            activity.downloadHandler.sendEmptyMessage(1);
        }
    }
}

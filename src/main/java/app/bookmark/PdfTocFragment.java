/*
 * Shows a PDF's table of contents in a list hosted by PDFTocActivity and returns the chosen page
 * to that activity. onAttach takes the element and page marks from the host, onCreate reads the
 * current page, and onActivityCreated opens per-element preferences before starting loadTask on a
 * new thread. loadTask shows any cached TOC first, then refreshes it through loadContent and
 * reports to handler with code 0 (no network), 1 (list ready) or 3 (no TOC). handler installs
 * TocAdapter and selects the row covering the current page. A row click stores reading progress
 * and finishes the host with a mark-adjusted page.
 */
package app.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.segpdf.PDFTocActivity;
import com.caldenor.segpdf.SegPDFActivity;

import app.download2.BookDownloadManager;
import parser.JsonListParser;
import app.prisaria.listeners.WeiboLogHelper;
import app.util.BugReportLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** Fragment to show PDF TOC */
public class PdfTocFragment extends Fragment
{
    /**
     * Named "Toc_<productId>_<elementId>"; key "content" holds the TOC JSON or "non". It must be
     * set before loadTask runs.
     */
    public SharedPreferences prefs;
    public LayoutInflater inflater;
    public ProgressBar progressBar;
    public ListView listView;

    public ElementDetail elementDetail;
    /**
     * Stays 0 unless the intent carries "nowPage"; compared with the numeric TocItem.page values.
     */
    public int currentPage = 0;
    /**
     * Null until loadTask or handler assigns it; TocAdapter, findCurrentIndex and the click
     * listener all read it.
     */
    public ArrayList<TocItem> tocItems;
    /**
     * The host's own list, read by adjustIndex when a row is clicked.
     */
    public ArrayList<MarkItem> pageMarks;

    /** Loading content task */
    public Runnable loadTask = new Runnable()
    {
        @Override
        public void run()
        {
            // An empty string means nothing is cached yet.
            String content = prefs.getString("content", "");
            BugReportLogger.logWarning("", "TocShared content = " + content);

            if (content.length() == 0)
            {
                //Shared content not found, check online.
                content = loadContent(PdfTocFragment.this);
                
                if (content.equals("non"))
                {
                    // Code 3 reaches the handler's last branch, which shows the no-TOC toast and
                    // hides the progress bar.
                    handler.sendEmptyMessage(3);
                }
                else if (content.length() == 0)
                {
                    //no Internet connection
                    handler.sendEmptyMessage(0);
                }
                else
                {
                    //content was updated, reload
                    tocItems = JsonListParser.parse(content);

                    //update adapter
                    handler.sendEmptyMessage(1);
                }
            }
            else
            {
                // A cached "non" shows nothing yet; the online refresh below decides what to
                // report.
                if (!content.equals("non"))
                {
                    // Assigned on the worker thread; message 1 without obj makes the handler keep
                    // this field.
                    tocItems = JsonListParser.parse(content);

                    //update adapter
                    handler.sendEmptyMessage(1);
                }

                //back to check online contents
                content = loadContent(PdfTocFragment.this);

                if (content.equals("non"))
                {
                    handler.sendEmptyMessage(3);
                }
                else if (content.length() == 0)
                {
                    //no Internet connection
                    handler.sendEmptyMessage(0);
                }
                else
                {
                    //update adapter; the list is assigned on the UI thread
                    handler.obtainMessage(1, JsonListParser.parse(content)).sendToTarget();
                }
            }
        }
    };

    /** Find currently-selected TOC row index according to current page number. */
    public static int findCurrentIndex(PdfTocFragment fragment)
    {
        // Stays 0 if parsing fails or tocItems is null, because the exception skips the assignment
        // below.
        int index = 0;
        try
        {
            // No matching entry: falls back to the last row index.
            int fallback = 0;
            // Returns the first row whose page equals currentPage, or whose page is below it while
            // the next row's page is above it. With pages 1, 5, 9 and currentPage 6, row 0 fails
            // both tests and row 1 matches because 5 < 6 < 9.
            for (int i = 0; i < fragment.tocItems.size(); i++)
            {
                if (fragment.currentPage == Integer.parseInt(fragment.tocItems.get(i).page))
                {
                    return i;
                }
                else
                {
                    int next = i + 1;
                    if (next < fragment.tocItems.size())
                    {
                        if (fragment.currentPage > Integer.parseInt(fragment.tocItems.get(i).page)
                                && fragment.currentPage
                                < Integer.parseInt(fragment.tocItems.get(next).page))
                        {
                            return i;
                        }
                    }
                    else
                    {
                        // Reached only on the last row. With pages 1, 5, 9 and currentPage 12 the
                        // result is 2, the last row index.
                        fallback = fragment.tocItems.size() - 1;
                    }
                }
            }
            index = fallback;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return index;
    }

    /** Downloads the TOC and returns the stored content. */
    public static String loadContent(PdfTocFragment fragment)
    {
        // The instance is discarded; downloadBookToc is called statically.
        BookDownloadManager.getInstance();
        // Runs synchronously on the caller's thread; the result is then read back from prefs, not
        // from this call's return.
        BookDownloadManager.downloadBookToc(fragment.elementDetail, fragment.getActivity());
        String content = fragment.prefs.getString("content", "");
        WeiboLogHelper.logConcat("TocShared content = ", content, "");
        
        return content;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast ties this fragment to PDFTocActivity; any other host throws ClassCastException.
        PDFTocActivity fa = (PDFTocActivity) activity;
        elementDetail = fa.elementDetail;

        // Kept for TocAdapter, which inflates every row with it.
        inflater = LayoutInflater.from(activity);

        pageMarks = fa.pageMarks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (getActivity().getIntent().hasExtra("nowPage"))
        {
            currentPage = getActivity().getIntent().getIntExtra("nowPage", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.note_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        progressBar = (ProgressBar)getView().findViewById(R.id.progress);
        listView = (ListView) getView().findViewById(R.id.pdf_list);

        // Must come before the thread starts, since loadTask and loadContent read prefs straight
        // away.
        prefs = getActivity().getSharedPreferences(
                "Toc_" + elementDetail.getProductId() + "_"
                        + elementDetail.getElementId(),
                getActivity().MODE_PRIVATE);

        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden until the handler gets code 1 or 3; code 0 leaves both views
        // unchanged.
        listView.setVisibility(View.GONE);

        new Thread(loadTask).start();
    }

    /** Handler to process PDF TOC items and add to ListView. */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                if (msg.what == 0)
                {
                    Toast.makeText(getActivity(),
                            getString(R.string.neednetwork), Toast.LENGTH_SHORT)
                            .show();
                }
                else if (msg.what == 1)
                {
                    if (msg.obj != null)
                    {
                        // A list parsed on the worker thread arrives in obj; without it, the field
                        // loadTask set is used.
                        tocItems = (ArrayList<TocItem>) msg.obj;
                    }
                    // Check if TOC items are empty and provide user feedback.
                    if (tocItems.size() == 0)
                    {
                        Toast.makeText(getActivity(),
                                getString(R.string.pdf_nontoc),
                                Toast.LENGTH_SHORT).show();
                    }
                    
                    // A new adapter is created each time, so a second code 1 rebuilds the whole
                    // list.
                    listView.setAdapter(new TocAdapter());
                    listView.setOnItemClickListener(itemClickListener);
                    
                    int currentIndex = findCurrentIndex(PdfTocFragment.this);
                    listView.setSelection(currentIndex);
                    
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                else
                {
                    Toast.makeText(getActivity(),
                            getString(R.string.pdf_nontoc), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
            catch(Exception e)
            {
                // Exceptions are printed and the message is dropped, for example when getString
                // throws once the fragment is detached.
                e.printStackTrace();
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            Intent i = new Intent();
            TocItem item = tocItems.get(position);
            
            String page = item.page;

            // Cleared on the static field before the host finishes.
            SegPDFActivity.debugEnabled = false;

            // Stores the page under the cover image name and the time, formatted as yyyy/MM/dd
            // HH:mm, under that name plus "_MTime". commit writes before finish is called.
            SharedPreferences prefs = getActivity().getSharedPreferences("progress",
                    getActivity().MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Calendar c1 = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String time = format.format(c1.getTime());
            e.putString(elementDetail.getCoverImageName() + "_MTime", time);
            e.putString(elementDetail.getCoverImageName(), page);
            e.commit();

            // A non-numeric page throws NumberFormatException here; this listener does not catch
            // it.
            int index = Integer.valueOf(page);

            int p = adjustIndex(index);

            i.putExtra("GoPage", p);
            getActivity().setResult(Activity.RESULT_CANCELED, i);
            getActivity().finish();
        }
        
        /** Increase index by page marks */
        private int adjustIndex(int index)
        {
            int p = index;
            // Below 9001, each mark whose weight is at most the index plus the count so far adds
            // one. Marks 3, 6 with index 5: 3 <= 5 gives 1, then 6 <= 6 gives 2, so the result is
            // 7. In the order 6, 3 the result is 6, because 6 <= 5 fails first.
            if (index < 9001)
            {
                int adjustment = 0;
                if (pageMarks != null)
                {
                    for (MarkItem m : pageMarks)
                    {
                        if (m.weight <= index + adjustment)
                        {
                            adjustment++;
                        }
                    }
                }

                p = index + adjustment;
            }
            else
            {
                // At 9001 or above, no marks are counted and one is subtracted.
                p = index - 1;
            }
            
            return p;
        }
    };

    public class TocAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return tocItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return tocItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0; the list does not rely on stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent)
        {
            // A new row is inflated on every call and the recycled view v is ignored, so no reused
            // row keeps an old blue highlight.
            View view = inflater.inflate(R.layout.pdf_tocitem, null);

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.toc_view);
            TextView positionView = (TextView) view.findViewById(R.id.position);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView pageView = (TextView) view.findViewById(R.id.page);

            TocItem item = tocItems.get(position);
            // Rows are numbered from 1, so row 0 shows "1.".
            positionView.setText(position + 1 + ".");
            titleView.setText(item.title);

            // The last row's range ends at the element's total page count instead of at a next
            // entry.
            int targetPage = Integer.parseInt(elementDetail.getTotalPage());
            if ((position + 1) < tocItems.size()) 
            {
                targetPage = Integer.parseInt(tocItems.get(position + 1).page);
            }

            // This matches findCurrentIndex except on the last row, which is bounded by the total
            // page count. With pages 1, 5, 9, a total of 20 and currentPage 12, row 2 turns blue
            // because 9 < 12 < 20.
            if (currentPage == Integer.parseInt(item.page)
                    || (currentPage > Integer.parseInt(tocItems.get(position).page) && currentPage < targetPage))
            {
                positionView.setTextColor(Color.BLUE);
                titleView.setTextColor(Color.BLUE);
                pageView.setTextColor(Color.BLUE);
            }

            pageView.setText(item.page);

            return view;
        }
    }
}

/*
 * Lists the bookmarks of the document open in NewPDFMarkActivity and lets the user jump to one or
 * delete one. onAttach takes the activity's bookmarks list, page weights and element detail by
 * reference; onCreateView runs after it and wires the list, the adapter and a shared confirm
 * dialog. A tap turns the mark's page into a target page, saves it as reading progress, returns it
 * in the GoPage extra and finishes the activity. A confirmed long press removes the mark from both
 * lists and saves the activity's full list.
 */
package app.bookmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.segpdf.NewPDFMarkActivity;
import com.caldenor.segpdf.SegPDFActivity;

import app.crop.MessageDialogBuilder;
import app.util.BugReportLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BookmarkFragment extends Fragment {
    /**
     * Taken from the activity; its cover image name keys the saved progress, and its title labels
     * each row when it is not null.
     */
    public ElementDetail detail;
    /**
     * The activity's page weight list; computeTargetPage moves the target up one page for each
     * entry whose weight is at or below it.
     */
    public ArrayList<MarkItem> pageRecords;
    public TextView emptyView;
    public MessageDialogBuilder optionDialog;
    public AlertDialog dialog;
    /**
     * Reuses the builder made in onCreateView and only replaces its OK handler, so the handler
     * always acts on the row just pressed. Returning true consumes the long press.
     */
    public AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       final int position, long id) {
            optionDialog.setOkButton(getActivity().getResources().getString(
                    R.string.OK), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // Both removals go by equals, and a list without the entry stays unchanged.
                    // Since marks is the activity's own bookmarks list, the first removal changes
                    // that list as well.
                    Annotation markRem2 = adapter.getMarkAt(position);
                    marks.remove(markRem2);
                    ((NewPDFMarkActivity) BookmarkFragment.this.getActivity()).allMarks.remove(markRem2);
                    NewPDFMarkActivity activity = (NewPDFMarkActivity) BookmarkFragment.this.getActivity();
                    // MarkStore writes out the activity's allMarks list, not marks.
                    activity.markStore.saveMarks(activity.allMarks);
                    adapter.notifyDataSetChanged();

                }
            });

            dialog = optionDialog.show();
            return true;
        }
    };

    /**
     * Only the file types SegPDF and JPG set a result; for any other type the activity finishes
     * with no GoPage extra.
     */
    public AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position,
                                long arg3) {
            Intent it = new Intent();
            Annotation markView = marks.get(position);
            if (((NewPDFMarkActivity) getActivity()).fileType.equals("SegPDF")) {
                int target = computeTargetPage(BookmarkFragment.this, markView);
                saveProgress(BookmarkFragment.this, "" + target);
                it.putExtra("GoPage", target);
                // Result code 0 equals Activity.RESULT_CANCELED, so the page travels only in the
                // extra.
                getActivity().setResult(0, it);
            } else if (((NewPDFMarkActivity) getActivity()).fileType.equals("JPG")) {
                int target = computeTargetPage(BookmarkFragment.this, markView);

                saveProgress(BookmarkFragment.this, "" + target);
                // For JPG the page sent back is one less than the saved progress: a computed
                // target of 7 saves "7" but sends 6.
                it.putExtra("GoPage", target - 1);
                getActivity().setResult(0, it);
            }
            getActivity().finish();
        }
    };

    /**
     * Parses the mark's owner as a page index, which throws NumberFormatException if it is not a
     * number, and adds one. Targets of 9001 or more just lose that one again. Otherwise each
     * weight at or below the running target raises it by one, so order matters: owner "4" gives 5,
     * then weights 2, 6 and 9 give 6, then 7, and 9 stays above, so 7 is returned. Owner "9000"
     * gives 9001, which is returned as 9000.
     */
    public static int computeTargetPage(BookmarkFragment markPageFragment, Annotation markView) {

        int markPageIndex = Integer.valueOf(markView.owner);
        int target = markPageIndex + 1;

        BugReportLogger.logVerbose("ethan", "GoPage = " + target);
        if (target >= 9001) {
            target -= 1;
        } else if (markPageFragment.pageRecords != null) {
            for (MarkItem mr : markPageFragment.pageRecords) {
                if (mr.weight <= target)
                    target++;
            }
        }
        return target;
    }

    /**
     * Stores the page string under the cover image name and the local time, formatted yyyy/MM/dd
     * HH:mm, under that name plus _MTime, in the private progress preferences. commit writes
     * synchronously. The method also turns off SegPDFActivity's static debug flag.
     */
    public static void saveProgress(BookmarkFragment bookmarkPageFragment, String progress) {
        SegPDFActivity.debugEnabled = false;
        SharedPreferences.Editor progressData = bookmarkPageFragment.getActivity().getSharedPreferences(
                "progress", 0).edit();
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dateFomart2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String time = dateFomart2.format(now.getTime());
        progressData.putString(
                bookmarkPageFragment.detail.getCoverImageName() + "_MTime", time);
        progressData.putString(bookmarkPageFragment.detail.getCoverImageName(),
                progress);
        progressData.commit();
    }

    public ArrayList<Annotation> marks;
    public LayoutInflater inflater;
    public ListView bookmarkList;
    public BookmarkAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The casts require the host to be NewPDFMarkActivity; any other host throws
        // ClassCastException here.
        marks = ((NewPDFMarkActivity) activity).bookmarks;
        inflater = LayoutInflater.from(activity);
        pageRecords = ((NewPDFMarkActivity) activity).pageWeights;
        detail = ((NewPDFMarkActivity) activity).elementDetail;
        BugReportLogger.logVerbose("ethan", "MarkFargment onAttach markArray= " + marks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.note_list, container, false);

        bookmarkList = (ListView) layout.findViewById(R.id.pdf_list);
        emptyView = (TextView) layout.findViewById(R.id.txtNoData);
        emptyView.setText(R.string.no_more_mark);
        adapter = new BookmarkAdapter();
        bookmarkList.setAdapter(adapter);
        bookmarkList.setOnItemClickListener(clickListener);
        bookmarkList.setOnItemLongClickListener(longClickListener);
        // Built once per view: the title, message and cancel button are fixed here, and the OK
        // button is set on each long press.
        optionDialog = new MessageDialogBuilder(getActivity());
        optionDialog.setTitle(getActivity().getResources().getString(R.string.wow));
        optionDialog.setMessage(getString(R.string.SureToDeleteBM));
        optionDialog.setCancelable(false);
        optionDialog.setCancelButton(this.getResources().getString(R.string.Cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return layout;
    }

    public class BookmarkAdapter extends BaseAdapter {
        public Annotation getMarkAt(int position) {
            return marks.get(position);
        }

        @Override
        public int getCount() {
            // Setting the empty text here keeps it in step with every redraw, so emptyView must
            // exist before the list first asks for a count.
            if (marks.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else
                emptyView.setVisibility(View.GONE);
            return marks.size();
        }

        @Override
        public Object getItem(int index) {
            return marks.get(index);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.bookmark_item, null);
            TextView bookmarkItemTextView = (TextView) convertView
                    .findViewById(R.id.bookmark_item_text);
            TextView bookmarkItemBookTitleView = (TextView) convertView
                    .findViewById(R.id.bookmark_item_booktitle);
            Annotation currentMark = marks.get(position);
            bookmarkItemTextView.setText(currentMark.title);
            if (detail != null)
                bookmarkItemBookTitleView.setText(detail.getTitle());
            else
                bookmarkItemBookTitleView.setText(BookInfoBean.pdfTitle);
            return convertView;
        }
    }
}

/*
 * Lists the notes of the document open in NewPDFMarkActivity for jumping and deleting, and mirrors
 * the bookmark list with some differences. onAttach takes the activity's notes list, page weights
 * and element detail by reference. Each long press builds a fresh confirm dialog, and confirming
 * removes the note from both lists and saves the activity's full list. A tap saves progress and
 * returns the target page unchanged for both SegPDF and JPG. Rows show the note's title and label.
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

import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.segpdf.NewPDFMarkActivity;
import com.caldenor.segpdf.SegPDFActivity;

import app.crop.MessageDialogBuilder;
import app.util.BugReportLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NoteFragment extends Fragment {
    public ArrayList<Annotation> notes;
    public LayoutInflater inflater;
    public ListView noteList;
    public NoteAdapter adapter;
    /**
     * The activity's page weight list; each weight at or below the running target shifts it up one
     * page.
     */
    public ArrayList<MarkItem> pageRecords;
    public TextView emptyView;
    public ElementDetail detail;
    public MessageDialogBuilder optionDialog;
    /**
     * The dialog last shown, kept so that either button can dismiss it.
     */
    public AlertDialog dialog;

    public AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       final int position, long id) {

            BugReportLogger.logVerbose("ethan", "onItemLongClick");
            // A new builder on every press, so the cancel and OK handlers always belong to the
            // pressed row.
            optionDialog = new MessageDialogBuilder(getActivity());

            optionDialog.setTitle(getActivity().getResources().getString(R.string.wow));
            optionDialog.setMessage(getString(R.string.Delete)
                    + getString(R.string.note));
            optionDialog.setCancelable(false);


            optionDialog.setCancelButton(getResources().getString(R.string.Cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            optionDialog.setOkButton(getActivity().getResources().getString(R.string.OK), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Annotation markRem2 = adapter.getNoteAt(position);
                    // Both removals go by equals. notes is the activity's own notes list, so the
                    // first removal changes that list too.
                    notes.remove(markRem2);
                    ((NewPDFMarkActivity) NoteFragment.this.getActivity()).allMarks.remove(markRem2);
                    NewPDFMarkActivity activity = (NewPDFMarkActivity) NoteFragment.this.getActivity();
                    // MarkStore writes the activity's allMarks list, not just the notes.
                    activity.markStore.saveMarks(activity.allMarks);
                    // Redraws the list; getCount runs again and shows the empty text once the last
                    // note is gone.
                    adapter.notifyDataSetChanged();
                }
            });
            dialog = optionDialog.show();
            return true;
        }
    };

    /**
     * Only SegPDF and JPG set a result, and both send the same target; for any other type the
     * activity finishes with no GoPage extra.
     */
    public AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position,
                                long arg3) {
            BugReportLogger.logVerbose("ethan", "idtemClick");
            Intent it = new Intent();
            Annotation markView = notes.get(position);
            if (((NewPDFMarkActivity) NoteFragment.this.getActivity()).fileType.equals("SegPDF")) {
                int target = computeTargetPage(NoteFragment.this, markView);

                saveProgress(NoteFragment.this, "" + target);
                it.putExtra("GoPage", target);
                // Result code 0 equals Activity.RESULT_CANCELED, so the page travels only in the
                // extra.
                getActivity().setResult(0, it);
            } else if (((NewPDFMarkActivity) NoteFragment.this.getActivity()).fileType.equals("JPG")) {
                int target = computeTargetPage(NoteFragment.this, markView);

                saveProgress(NoteFragment.this, "" + target);
                it.putExtra("GoPage", target);
                getActivity().setResult(0, it);
            }
            getActivity().finish();
        }
    };

    /**
     * Unlike the bookmark version, the owner index is used without adding one. Targets of 9001 or
     * more have 9001 taken off, so "9005" gives 4. Otherwise each weight at or below the running
     * target raises it: owner "3" with weights 1 and 4 gives 4, then 5, so 5 is returned. A
     * non-numeric owner throws NumberFormatException.
     */
    public static int computeTargetPage(NoteFragment noteFragment, Annotation markView) {
        int markPageIndex = Integer.valueOf(markView.owner);
        int target = markPageIndex;

        if (target >= 9001) {
            target -= 9001;
        } else {
            if (noteFragment.pageRecords != null) {
                for (MarkItem mr : noteFragment.pageRecords) {
                    if (mr.weight <= target)
                        target++;
                }
            }
        }
        return target;
    }

    /**
     * Writes the page string under the cover image name and the time under that name plus _MTime
     * in the private progress preferences, commits synchronously and turns off SegPDFActivity's
     * debug flag.
     */
    public static void saveProgress(NoteFragment noteFragment, String progress) {
        SegPDFActivity.debugEnabled = false;
        SharedPreferences.Editor progressData = noteFragment.getActivity().getSharedPreferences(
                "progress", 0).edit();
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dateFomart2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String time = dateFomart2.format(now.getTime());
        progressData.putString(noteFragment.detail.getCoverImageName() + "_MTime", time);
        progressData.putString(noteFragment.detail.getCoverImageName(),
                progress);
        progressData.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting requires a NewPDFMarkActivity host; any other host throws ClassCastException.
        notes = ((NewPDFMarkActivity) activity).notes;
        pageRecords = ((NewPDFMarkActivity) activity).pageWeights;
        inflater = LayoutInflater.from(activity);
        detail = ((NewPDFMarkActivity) activity).elementDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflate.inflate(R.layout.note_list, container, false);
        noteList = (ListView) layout.findViewById(R.id.pdf_list);
        emptyView = (TextView) layout.findViewById(R.id.txtNoData);
        emptyView.setText(R.string.no_more_note);
        adapter = new NoteAdapter();

        noteList.setAdapter(adapter);
        noteList.setOnItemClickListener(clickListener);
        noteList.setOnItemLongClickListener(longClickListener);

        return layout;
    }

    public class NoteAdapter extends BaseAdapter {

        public Annotation getNoteAt(int position) {
            return notes.get(position);
        }

        @Override
        public int getCount() {
            // Setting the empty text on each count keeps it in step with every redraw, so
            // emptyView must be set up in onCreateView first.
            if (notes.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else
                emptyView.setVisibility(View.GONE);
            return notes.size();
        }

        @Override
        public Object getItem(int index) {
            return notes.get(index);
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
            Annotation currentNote = notes.get(position);
            bookmarkItemTextView.setText(currentNote.title);
            // The second line shows the note's own label instead of the book title.
            bookmarkItemBookTitleView.setText(currentNote.label);
            return convertView;
        }

    }
}

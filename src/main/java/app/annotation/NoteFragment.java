/*
 * Lists the note entries passed in the hosting activity's intent and lets the user open one or
 * delete one. onAttach keeps an inflater, and onCreate keeps only the records typed "note".
 * onCreateView attaches NoteAdapter, a click listener that returns the tapped note, and a
 * NoteLongClickListener that opens the delete dialog. The adapter, the notes list and the dialog
 * builder are public fields because ConfirmDeleteListener and NoteLongClickListener change them
 * directly.
 */
package app.annotation;

import android.app.Activity;
import android.content.Intent;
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

import app.crop.PubuDialogBuilder;
import app.model.ItemRecordList;
import app.reader.bookmark.Bookmark;
import app.util.BugReportLogger;

import java.util.ArrayList;

public class NoteFragment extends Fragment {

    /**
     * Assigned in onCreateView. ConfirmDeleteListener reads it through getNote and refreshes it
     * with notifyDataSetChanged.
     */
    public NoteAdapter adapter;
    public LayoutInflater inflater;
    public ListView listView;
    public TextView emptyView;
    /**
     * Rebuilt by NoteLongClickListener on every long press, so it always holds the most recent
     * delete dialog.
     */
    public PubuDialogBuilder dialog;
    /**
     * Starts empty so that no extra means zero rows. ConfirmDeleteListener removes entries from
     * this list in place, and the adapter reads it on every call.
     */
    public ArrayList<Bookmark> notes = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only records typed "note" are kept; bookmarks in the same extra are left to
        // BookmarkFragment.
        if(getActivity().getIntent().hasExtra("bookmark")){
            notes = new ArrayList<>();
            ArrayList<Bookmark> data = (ArrayList<Bookmark>) getActivity().getIntent().getSerializableExtra("bookmark");

            for(Bookmark record : data){
                if (record.type.equals("note"))
                    notes.add(record);
            }
        }
        if(getActivity().getIntent().hasExtra("toc")){
            ItemRecordList toc = (ItemRecordList) getActivity().getIntent().getSerializableExtra("toc");
        }
        // Logs how many notes were kept.
        BugReportLogger.logWarning("", "EpubbookmarkFragment bookmark size = " + notes.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.note_list, container, false);
        // emptyView must exist before setAdapter, because NoteAdapter.getCount sets its
        // visibility.
        emptyView = (TextView) view.findViewById(R.id.txtNoData);
        emptyView.setText(R.string.no_more_note);

        listView = (ListView) view.findViewById(R.id.pdf_list);
        adapter = new NoteAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        return view;
    }
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent result = new Intent();
            // The tapped note goes back under the "bookmark" key, the same key BookmarkFragment
            // uses for its result.
            result.putExtra("bookmark", notes.get(position));
            getActivity().setResult(Activity.RESULT_CANCELED, result);
            getActivity().finish();
        }
    };
    /**
     * Created when the fragment is constructed, before onCreate, with this as its fragment. It
     * only calls into the fragment once a row is long-pressed.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new NoteLongClickListener(this);


    public class NoteAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Shows the "no notes" text when the list is empty and hides it otherwise, every time
            // the ListView asks for the count.
            if (notes.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try{
                // A fresh row is inflated on every call. The note text fills the main line and the
                // note's title fills the title line.
                convertView = inflater.inflate(R.layout.bookmark_item, null);
                TextView textView = (TextView) convertView.findViewById(R.id.bookmark_item_text);
                TextView booktitle = (TextView) convertView.findViewById(R.id.bookmark_item_booktitle);
                Bookmark bookmark = notes.get(position);
                textView.setText(bookmark.text);
                booktitle.setText(bookmark.title);
                return convertView;
            }catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Same lookup as getItem but returns a Bookmark, so callers such as ConfirmDeleteListener
         * need no cast.
         */
        public Bookmark getNote(int position) {
            return notes.get(position);
        }
    }
}

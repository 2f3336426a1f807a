/*
 * Shows the bookmark entries passed in the hosting activity's intent as a list and returns the
 * tapped one to that activity. onAttach keeps a LayoutInflater for building rows. onCreate narrows
 * the intent's "bookmark" list to records whose type is "bookmark". onCreateView attaches
 * BookmarkAdapter and the click listener to the ListView. The adapter reads the shared bookmarks
 * field on every call, so the list has to be filled in onCreate before the view is built.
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

import app.model.ItemRecordList;
import app.reader.bookmark.Bookmark;
import app.util.BugReportLogger;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment {

    /**
     * Set in onAttach and used by BookmarkAdapter.getView to build rows; it is separate from the
     * inflater parameter that onCreateView receives.
     */
    public LayoutInflater inflater;
    public ListView listView;
    /**
     * Starts empty, so when the intent has no "bookmark" extra the adapter reports zero rows and
     * shows the empty placeholder.
     */
    public ArrayList<Bookmark> bookmarks = new ArrayList<>();
    public TextView emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra can hold entries of several kinds, and only records typed "bookmark" are kept:
        // a list of two bookmarks and one note leaves two entries here.
        if(getActivity().getIntent().hasExtra("bookmark")){
            bookmarks = new ArrayList<>();
            ArrayList<Bookmark> data = (ArrayList<Bookmark>) getActivity().getIntent().getSerializableExtra("bookmark");
            for(Bookmark record : data){
                if (record.type.equals("bookmark"))
                    bookmarks.add(record);
            }
        }
        if(getActivity().getIntent().hasExtra("toc")){
            ItemRecordList toc = (ItemRecordList) getActivity().getIntent().getSerializableExtra("toc");
        }
        // Logs how many bookmarks survived the type filter.
        BugReportLogger.logWarning("", "EpubbookmarkFragment bookmark size = " + bookmarks.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.note_list, container, false);
        // emptyView is looked up before setAdapter because BookmarkAdapter.getCount changes its
        // visibility as soon as the ListView asks for the count.
        listView = (ListView) view.findViewById(R.id.pdf_list);
        emptyView = (TextView) view.findViewById(R.id.txtNoData);
        emptyView.setText(R.string.no_more_mark);
        BookmarkAdapter adapter = new BookmarkAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        return view;
    }
    /**
     * The clicked position indexes bookmarks directly, which matches the rows because the adapter
     * draws from the same list in the same order.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent result = new Intent();
            // The chosen Bookmark goes back under the same "bookmark" key that carried the input
            // list, and the activity closes with RESULT_CANCELED.
            result.putExtra("bookmark", bookmarks.get(position));
            getActivity().setResult(Activity.RESULT_CANCELED, result);
            getActivity().finish();
        }
    };

    public class BookmarkAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // getCount also switches the "no data" text: it is visible when the list is empty and
            // gone otherwise, so it updates whenever the ListView recounts.
            if (bookmarks.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            return bookmarks.size();
        }

        @Override
        public Object getItem(int position) {
            return bookmarks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try{
                // A new row is inflated on every call and the recycled convertView is not reused.
                convertView = inflater.inflate(R.layout.bookmark_item, null);
                TextView textView = (TextView) convertView.findViewById(R.id.bookmark_item_text);
                TextView booktitle = (TextView) convertView.findViewById(R.id.bookmark_item_booktitle);
                booktitle.setVisibility(View.VISIBLE);
                String modifiedTime;
                // Progress is scaled by 100 and printed with two decimals plus a percent sign, so
                // 0.4567 becomes "45.67%".
                modifiedTime = String.format("%.02f", bookmarks.get(position).progress * 100.0F) + "%";
                textView.setText(modifiedTime);
                return convertView;
            }catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


    }
}

/*
 * Shows a book's table of contents from the hosting activity's intent, scrolls to the current
 * chapter and returns the tapped entry. onCreate reads the "toc" list and the "chapter" number.
 * onCreateView attaches TocAdapter and moves the selection. A click puts the chosen ItemRecord in
 * a result intent and finishes the activity.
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

import app.model.ItemRecord;
import app.model.ItemRecordList;
import app.util.BugReportLogger;

public class TocFragment extends Fragment {

    public LayoutInflater inflater;
    public ListView listView;
    /**
     * Stays null when the intent has no "toc" extra; getCount then reports zero rows.
     */
    public ItemRecordList toc;
    /**
     * Taken from the "chapter" extra and defaults to 0. onCreateView lowers it by one before using
     * it as a row index.
     */
    public int chapterIndex = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getActivity().getIntent().hasExtra("toc")){
            toc = (ItemRecordList) getActivity().getIntent().getSerializableExtra("toc");
        }
        if(getActivity().getIntent().hasExtra("chapter")){
            chapterIndex = getActivity().getIntent().getIntExtra("chapter", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.note_list, container, false);
        listView = (ListView) view.findViewById(R.id.pdf_list);
        TocAdapter adapter = new TocAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        // The chapter number is treated as one higher than its row: chapter 5 selects row 4, while
        // 0 stays at row 0 so the index never goes negative.
        if(chapterIndex > 0){
            chapterIndex --;
        }
        // Scrolls the list so the selected chapter's row is at the top.
        listView.setSelection(chapterIndex);
        return view;
    }
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BugReportLogger.logWarning("", "EpubTOCFragment itemClick position = " + position);
            BugReportLogger.logWarning("", "EpubTOCFragment itemClick position getHref = " + toc.items.get(position).name);
            Intent result = new Intent();
            // The chosen ItemRecord goes back under the "chapter" key, which carried an int on the
            // way in, and the activity closes with RESULT_CANCELED.
            result.putExtra("chapter", toc.items.get(position));
            getActivity().setResult(Activity.RESULT_CANCELED, result);
            getActivity().finish();
        }
    };

    public class TocAdapter extends BaseAdapter{

        @Override
        public ItemRecord getItem(int position) {
            // Returns null when there is no table of contents or it has no item list, so getView
            // can leave the row blank.
            if(toc != null && toc.items != null) {
                return toc.items.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            // A missing table of contents gives an empty list instead of an error.
            if (toc == null)
                return 0;
            return toc.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.bookmark_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.bookmark_item_text);
            TextView booktitle = (TextView) convertView.findViewById(R.id.bookmark_item_booktitle);
            // The title line is hidden, so each row shows only the entry's description.
            booktitle.setVisibility(View.GONE);
            // This local toc is one entry and hides the field of the same name for the rest of the
            // method.
            ItemRecord toc = getItem(position);
            if(toc == null){
                return convertView;
            }
            textView.setText(toc.description);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}

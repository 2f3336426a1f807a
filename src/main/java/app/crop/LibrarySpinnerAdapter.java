/*
 * Adapts a list of library names to a spinner, with one row per string, each showing the name on a
 * highlight background.
 */
package app.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldenor.library.R;

import java.util.ArrayList;

public class LibrarySpinnerAdapter extends BaseAdapter {
    public Context context;
    /**
     * Held by reference, so later changes to this list show up through getCount and getView.
     */
    public ArrayList<String> items;

    public LibrarySpinnerAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view passed in is not reused; a new row is inflated on every call.
        view = LayoutInflater.from(context).inflate(R.layout.library_spinner_popup_view, null);
        if (view != null) {
            TextView libraryName = view.findViewById(R.id.library_name);
            libraryName.setText(items.get(i));
            libraryName.setBackgroundResource(R.drawable.txt_highlight_item);
        }

        return view;
    }
}

package app.watchlist2;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the quote list adapters: holds the row codes in display order; subclasses bind each row
 * from their own quote map, keyed by the code at that position.
 */
public abstract class QuoteListAdapter extends BaseAdapter {
    protected List<String> codeList = new ArrayList<String>();

    @Override
    public int getCount() {
        return codeList.size();
    }

    @Override
    public Object getItem(int position) {
        return codeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the codes with a copy of the given list (null clears them) and redraws the rows.
     */
    public void setList(List<String> list) {
        codeList.clear();
        if (list != null) {
            codeList.addAll(list);
        }
        notifyDataSetChanged();
    }
}

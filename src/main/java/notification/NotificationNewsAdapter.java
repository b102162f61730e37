/*
 * Supplies rows to a pinned-header sectioned list. sections holds the section titles in display
 * order, and itemsBySection maps each title to its NewsMessage list. Counts, ids, rows and headers
 * all first turn a section index into its title, then look up that title's list. setData replaces
 * both references without copying them, so the list shows the new data only after it is re-bound
 * or notified.
 */
package notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;

import app.news.model.NewsMessage;
import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationNewsAdapter extends SectionedBaseAdapter {

    public List sections = new ArrayList();
    public Map itemsBySection = new HashMap();
    @Override
    public int getCountForSection(int section) {
        // A title with no entry in the map counts as an empty section.
        String key = (String)sections.get(section);
        List itemList = (List) itemsBySection.get(key);
        if (itemList == null) {
            return 0;
        }
        return itemList.size();
    }

    @Override
    public Object getItem(int section, int position) {
        return ((List)itemsBySection.get(sections.get(section))).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The flat id is the total size of all earlier sections plus the position; e.g. with
        // sections of sizes 3 and 2, section 1 position 1 gives 3 + 1 = 4.
        long base = 0;
        for (int i = 0; i < section; i++) {
            base += ((List)itemsBySection.get(sections.get(i))).size();
        }
        return base + position;
    }

    @Override
    public View getItemView(int section, int position, View view, ViewGroup parent) {
        ItemHolder holder = null;
        // A new row inflates the layout and caches its text views in the tag. A recycled row is
        // cleared first, so it does not keep another message's text when the lookup below finds
        // nothing.
        if (view == null) {
            holder = new NotificationNewsAdapter.ItemHolder();
            LayoutInflater mInflater = LayoutInflater.from(LibUiUtils.currentActivity);
            view = mInflater.inflate(LayoutIds.com_talrotia_notification_news_item, null);
            holder.headerView = (TextView) view.findViewById(ViewIds.header);
            holder.timeView = (TransTextView) view.findViewById(ViewIds.time);
            // The title text size comes from an integer resource and is set once per inflated row,
            // not on every bind.
            LibUiUtils.setTextSize(holder.headerView,LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_title_tv));
            view.setTag(holder);
        } else {
            holder = (NotificationNewsAdapter.ItemHolder) view.getTag();
            holder.headerView.setText("");
            holder.timeView.setText("");
        }
        // When the map is empty, binding is skipped and the row stays blank.
        if(itemsBySection.size() != 0){
            NewsMessage msg =  (NewsMessage)((List)itemsBySection.get(sections.get(section))).get(position);
            if(msg != null){
                holder.headerView.setText(msg.getMsg());
                holder.timeView.setText(msg.getDate());
            }
        }
        return view;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public View getSectionHeaderView(int section, View headerView, ViewGroup parent) {
        // Header views use the same holder pattern; the title is set on every call, and only when
        // sections is non-empty.
        if (headerView == null) {
            HeaderHolder holder = new HeaderHolder();
            LayoutInflater mInflater = LayoutInflater.from(LibUiUtils.currentActivity);
            headerView = mInflater.inflate(LayoutIds.com_talrotia_common_news_item_header, null);
            holder.titleView = (TransTextView) headerView.findViewById(ViewIds.header);
            headerView.setTag(holder);
        }
        NotificationNewsAdapter.HeaderHolder holder = (NotificationNewsAdapter.HeaderHolder) headerView.getTag();
        if(sections.size() != 0){
            holder.titleView.setText((String)sections.get(section));
        }
        return headerView;
    }

    private class ItemHolder {
        TextView headerView;
        TransTextView timeView;
    }

    private class HeaderHolder {
        TransTextView titleView;
    }

    /**
     * The order of titles sets the section order, and each title is also used as the key into
     * data.
     */
    public void setData(List<String> titles, Map<String, List<NewsMessage>> data){
        sections = titles;
        itemsBySection = data;
    }

}

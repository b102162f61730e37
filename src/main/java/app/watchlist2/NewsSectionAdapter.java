/*
 * Feeds a pinned-header news list. sections sets the order and header text of each section, and
 * itemsBySection maps each section name to its rows. Each row is a map read by the keys topic,
 * headline and newsdate. setData only swaps references without refreshing, while setEmptyData
 * clears and refreshes. The row and header views cache their text views in holders kept as the
 * view tags.
 */
package app.watchlist2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;

import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsSectionAdapter extends SectionedBaseAdapter {
    public List<String> sections = new ArrayList<>();

    public Map<String, ArrayList<HashMap<String, Object>>> itemsBySection = new HashMap<>();

    public ArrayList<HashMap<String, Object>> extraItems = new ArrayList<>();

    private boolean showTopic = false;

    /**
     * Keeps the caller's list and map objects rather than copying them, and does not call
     * notifyDataSetChanged, so the caller must refresh.
     */
    public void setData(List<String> sections, Map<String, ArrayList<HashMap<String, Object>>> itemsBySection,
            ArrayList<HashMap<String, Object>> extraItems) {
        this.sections = sections;
        this.itemsBySection = itemsBySection;
        this.extraItems=extraItems;
    }
    /**
     * After setData these are the caller's own objects, so clearing them here also empties them
     * for the caller.
     */
    public void setEmptyData(){
        this.sections.clear();
        this.itemsBySection.clear();
        this.extraItems.clear();
        notifyDataSetChanged();
    }

    /**
     * A section name with no entry in the map counts as zero rows.
     */
    public int getCountForSection(int section) {
        ArrayList res=(ArrayList) itemsBySection.get(sections.get(section));
        if(res == null){
            return 0;
        }
        return res.size();
    }

    public Object getItem(int section, int position) {
        return ((ArrayList) itemsBySection.get(sections.get(section))).get(position);
    }

    /**
     * The id is the item count of all earlier sections plus the position. For example, with
     * sections of 3 and 5 items, section 2 position 1 gives 9. An earlier section with no entry
     * counts as empty.
     */
    public long getItemId(int section, int position) {
        long id = 0;

        // The size bound keeps a section index past the end from reading a missing name. Such an
        // index sums every section.
        for (int i = 0; i < section && i < sections.size(); i++) {
            id += getCountForSection(i);
        }

        return id + position;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        NewsItemHolder holder;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {

            holder = new NewsItemHolder();
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds
                    .com_talrotia_common_news_item, null);
            holder.headline = (TextView) convertView.findViewById(ViewIds.header);
            holder.time = (TextView) convertView.findViewById(ViewIds.time);
            LibUiUtils.setTextSize(holder.headline,LibUiUtils.resources.getInteger(IntegerIds
                    .com_talrotia_news_title_tv));
            LibUiUtils.setTextSize(holder.time,LibUiUtils.resources.getInteger(IntegerIds
                    .com_talrotia_news_time_tv));
            convertView.setTag(holder);
        } else {
            holder = (NewsItemHolder) convertView.getTag();
        }

        HashMap map = null;
        try{
            // A missing section or an out-of-range position is caught here. map stays null and the
            // row's texts are not changed.
            map = (HashMap) ((ArrayList) itemsBySection.get(sections.get(section))).get(position);
        }catch (Exception e){
            e.printStackTrace();
        }


        if (map != null) {
            // With showTopic, the topic is joined to the headline with no separator. String
            // concatenation turns a missing key into the text "null". trim removes surrounding
            // whitespace.
            String header = showTopic ? (""+map.get("topic")) + (""+map.get("headline")) : (""+map.get("headline"));
            holder.headline.setText(header.trim());
            holder.time.setText(""+map.get("newsdate"));
        }
        return convertView;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHeaderHolder holder = null;
        if (convertView == null) {
            holder = new SectionHeaderHolder();
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds
                    .com_talrotia_common_news_item_header, null);
            holder.header = (TransTextView) convertView.findViewById(ViewIds.header);
            convertView.setTag(holder);
        } else {
            holder = (SectionHeaderHolder) convertView.getTag();
        }
        // An out-of-range section keeps whatever header text the recycled view had.
        if (section < sections.size()) {
            holder.header.setText((String)sections.get(section));
        }
        return convertView;
    }
    /**
     * Applies only to rows bound after the call.
     */
    public void setNeedTopic(boolean showTopic) {
        this.showTopic = showTopic;
    }
    private class SectionHeaderHolder {
        TransTextView header;
    }

    private class NewsItemHolder {
        TextView headline;
        TextView time;
    }
}

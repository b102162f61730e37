/*
 * Renders broker research-report news in a pinned-header sectioned list. Each section key maps to
 * a list of item maps, and every row shows the first research report's stock code and name, firm,
 * target price and rating. setData replaces the section list, the item map and the flat news list
 * together, and setNameMap supplies stock names by code; both redraw the list. Row colors follow
 * the rating value, with up and down colors from LibUiUtils and the hold color from the current
 * theme.
 */
package news;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrokerNewsAdapter extends SectionedBaseAdapter {

	/**
	 * Section keys in display order. Each key indexes itemsBySection, whose values are ArrayLists
	 * of item HashMaps, and the header text is the key itself.
	 */
	public List sections = new ArrayList();
	public Map itemsBySection = new HashMap();
    /**
     * Flat list of all loaded news, read by the fragment's click handler; the adapter's own row
     * lookups use itemsBySection instead.
     */
    public ArrayList newsList = new ArrayList();
    /**
     * Stock names keyed by the report's code string, as passed to setNameMap; a missing or empty
     * entry shows no name.
     */
    public HashMap nameMap = new HashMap();

    private Context context;
    private int upColor;
    private int downColor;
    private int holdColor;

    /**
     * Reads buy, sell and hold colors from the current activity's theme, with -1 when an attribute
     * is unset, then replaces the up and down colors with LibUiUtils.getColorByUpDown, so only
     * holdColor keeps the theme value.
     */
    BrokerNewsAdapter(Context context) {
        this.context=context;
        int[] attrIds = new int[] {AttrIds.com_talrotia_broker_buy, AttrIds.com_talrotia_broker_sell,AttrIds.com_talrotia_broker_hold};
        TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(attrIds);
        upColor = a.getColor(0, -1);
        downColor = a.getColor(1, -1);
        holdColor = a.getColor(2, -1);
        // recycle must come after the last getColor, because the TypedArray cannot be read
        // afterwards.
        a.recycle();

        downColor=LibUiUtils.getColorByUpDown(false);
           upColor=LibUiUtils.getColorByUpDown(true);
    }

	@Override
	public int getCountForSection(int section) {
		// Throws if a section key has no list in itemsBySection, so setData callers must give
		// every key a list.
		return ((ArrayList) itemsBySection.get(sections.get(section))).size();
	}

	@Override
	public Object getItem(int section, int position) {
		return ((ArrayList) itemsBySection.get(sections.get(section)))
				.get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is the row's position counted across all sections: the sizes of earlier sections
		// are summed, then position is added. With sections of 3 and 4 items, section 1 position 2
		// gives 3 + 2 = 5. Section indexes past sections.size() are skipped instead of throwing.
		long k = 0;
		for (int i = 0; i < section; i++) {
			if (i < sections.size())
				k += ((ArrayList) itemsBySection.get(sections.get(i))).size();
		}
		return k + position;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a ViewHolder tag is inflated anew, so the holder's views always
		// belong to convertView.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.com_talrotia_news_brokernews_listitem, null);
			holder.codeView = (TextView) convertView.findViewById(ViewIds.tv_broker_code);
			holder.headlineView = (TextView) convertView.findViewById(ViewIds.tv_broker_news);
			holder.brokersView = (TextView) convertView.findViewById(ViewIds.tv_broker_brokers);
			holder.priceLayout = (LinearLayout) convertView.findViewById(ViewIds.ll_target_price);
			holder.labelView = (TransTextView) convertView.findViewById(ViewIds.tv_broker_label);
			holder.priceView = (TransTextView) convertView.findViewById(ViewIds.tv_broker_price);
				LibUiUtils.setTextSize(holder.codeView,16);
				LibUiUtils.setTextSize(holder.headlineView,16);
				LibUiUtils.setTextSize(holder.brokersView,14);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// If the lookup fails, item stays null and the view is returned with whatever text it last
		// held.
		HashMap item = null;
		try {
			item = (HashMap) ((ArrayList) itemsBySection.get(sections.get(section))).get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (item != null) {
			String code = "";
			String name = "";
			String brokers = "";
			String headline = (String) item.get("headline");
			String price = "";
			String label = "";
			// Defaults to "3" so that an item without research reports gets the hold color.
			String priceVal = "3";
			ArrayList resReportList = (ArrayList) item.get("relresreport");

			// Only the first research report is shown. Its code picks the name from nameMap, and a
			// code that is empty or "0" leaves the code line blank.
			if (resReportList.size() > 0) {
				HashMap resReport = (HashMap) resReportList.get(0);
				brokers = (String) resReport.get("resfirmname");
				price = (String) resReport.get("targetprice");
				label = (String) resReport.get("rating");
				String codeNum = (String) resReport.get("code");
				name = StringUtil.isEmpty((String)nameMap.get(codeNum))?"":(String)nameMap.get(codeNum);
				if(StringUtil.isEmpty(codeNum) || "0".equals(codeNum)){
					code="";
				} else {
                    code = StringUtil.formatCode(codeNum, 5);
                }
				// The rating value goes through parseToInt and back to a string so that it can
				// match the switch cases below.
				priceVal = StringUtil.parseToInt((String) (((HashMap) resReportList.get(0)).get("ratingval")))+"";
			}

			// The name is shown only after a formatted code and a space; with no code the line
			// stays blank.
			holder.codeView.setText(StringUtil.isEmpty(code)?"":code + " " + name);
			holder.headlineView.setText(headline);
			holder.brokersView.setText(brokers);
			// An empty target price is shown as "--".
			holder.priceView.setText(StringUtil.isEmpty(price)?"--":price);
			holder.labelView.setText(label);
			// Ratings 1 and 2 use upColor, 4 and 5 use downColor, and 3 or any other value uses
			// holdColor, for both the price text and its background layout.
			switch(priceVal){
			case "1":
				holder.priceView.setTextColor(upColor);
				holder.priceLayout.setBackgroundColor(upColor);
				break;
			case "2":
				holder.priceView.setTextColor(upColor);
				holder.priceLayout.setBackgroundColor(upColor);
				break;
			case "3":
				holder.priceView.setTextColor(holdColor);
				holder.priceLayout.setBackgroundColor(holdColor);
				break;
			case "4":
				holder.priceView.setTextColor(downColor);
				holder.priceLayout.setBackgroundColor(downColor);
				break;
			case "5":
				holder.priceView.setTextColor(downColor);
				holder.priceLayout.setBackgroundColor(downColor);
				break;
			default:
				holder.priceView.setTextColor(holdColor);
				holder.priceLayout.setBackgroundColor(holdColor);
				break;
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView codeView;
		TextView headlineView;
		TextView brokersView;
		LinearLayout priceLayout;
		TransTextView labelView;
		TransTextView priceView;
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeaderHolder holder;
		// Unlike rows, headers are reused whenever convertView is non-null, which relies on its
		// tag holding a HeaderHolder.
		if (convertView == null) {
			holder = new HeaderHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.com_talrotia_common_news_item_header, null);
			holder.headerView = (TransTextView)convertView.findViewById(ViewIds.header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		// An out-of-range section keeps the recycled header's previous text.
		if (section < sections.size()) {
			holder.headerView.setText((String) sections.get(section));
		}

		return convertView;
	}

	private class HeaderHolder {
		TransTextView headerView;
	}

	/**
	 * Stores the given collections by reference, not as copies, so later changes the caller makes
	 * to them appear after the next notifyDataSetChanged.
	 */
	public void setData(List<String> sections,
			Map<String, ArrayList<HashMap<String, Object>>> itemsBySection,
			ArrayList<HashMap<String, Object>> newsList) {
		this.sections = sections;
		this.itemsBySection = itemsBySection;
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	/**
	 * Replacing the name map redraws every row, so names that arrive after the news list fill in
	 * code lines already on screen.
	 */
	public void setNameMap(HashMap<String,String> nameMap){
		this.nameMap = nameMap;
		notifyDataSetChanged();
	}
}

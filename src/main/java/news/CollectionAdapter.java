/*
 * Lists bookmarked news as headline and date rows built from a list of maps. The adapter keeps the
 * list it is given by reference, so the owning fragment can clear that list and call
 * notifyDataSetChanged directly.
 */
package news;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;

import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CollectionAdapter extends BaseAdapter {
	private List items;

	/**
	 * A null list becomes an empty one, so getCount can always read a size.
	 */
	public CollectionAdapter(List<HashMap<String, Object>> items) {
    	if(items==null)this.items=new ArrayList();
		else this.items = items;
		
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_news_collection_item, null);
			holder.headlineView = (TextView) convertView.findViewById(ViewIds.collection_item_headline);
			holder.timeView = (TextView)convertView.findViewById(ViewIds.collection_item_time);
            LibUiUtils.setTextSize(holder.headlineView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_title_tv));
            LibUiUtils.setTextSize(holder.timeView,LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_time_tv));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map item = (Map)items.get(position);
        // Topic and headline are joined and parsed as HTML, so markup in either is rendered rather
        // than shown as text.
        holder.headlineView.setText(Html.fromHtml("" + item.get("topic")+item.get("headline")));
		holder.timeView.setText(""+item.get("newsdate"));
		return convertView;
	}

	private class ViewHolder {
		TextView headlineView;
		TextView timeView;
	}
	
	/**
	 * Null empties the current list in place, which also empties a list shared with the caller;
	 * any other value replaces the reference.
	 */
	public void setData(List<HashMap<String, Object>> items) {
    	if(items==null)this.items.clear();
    	else this.items = items;
    	notifyDataSetChanged();
    }
}

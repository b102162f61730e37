/*
 * Lists warrant outstanding totals by price range, one row per range, each with a min and max
 * label and a bar whose width grows with the range's total. The caller supplies the rows through
 * setList, the largest bull and bear totals through setHighest, which sets the bar scale, and the
 * current nominal through setCurrentNomianl, which picks the highlighted range. Only setList
 * refreshes the list itself.
 */
package app.watchlist2;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.warrant.distribution.RangeSummary;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class WarrantDistributionAdapter extends BaseAdapter
{

	private double currentNominal;
	private List items = new ArrayList();
	private double bullHighest;
	private double bearHighest;
	private double barScale;
	private int bullColor;
	private int bearColor;
	private int textColor;
	private int highlightColor;
	/**
	 * Position of the first bull row bound since the last setList, or -1 before any; only setList
	 * resets it.
	 */
	private int firstBullPosition = -1;


	/**
	 * Reads two theme attributes from the current activity: the plain text colour, defaulting to
	 * white, and the highlight colour, defaulting to the theme red. The TypedArray is recycled
	 * once both are read.
	 */
	public WarrantDistributionAdapter()
	{
		int[] attrs = new int[]{AttrIds.com_talrotia_stock_conn_axixs_txt,AttrIds.com_talrotia_txt01 };
		TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(attrs);
		textColor = ta.getColor(0, Color.WHITE);
		highlightColor = ta.getColor(1, LibUiUtils.getColor(ColorIds.themeRed));
		ta.recycle();
	}

	private int getBarWidth()
	{
		return LibUiUtils.displayHeight;
	}

	/**
	 * Keeps very short bars visible. A positive width below 1/200 of getBarWidth is raised to
	 * getBarWidth/200, and any other width, zero included, is cut to an int. With getBarWidth
	 * 1000, a width of 3 becomes 5, while 40 stays 40.
	 */
	private int scaleWidth(double width)
	{
		return (int)(width > 0 && getBarWidth()/width > 200 ? getBarWidth()/200: width);
	}
	@Override public int getCount()
	{
		return items.size();
	}

	@Override public Object getItem(int position)
	{
		if(position < items.size()){
			return items.get(position);
		}
		return null;
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		DistributionHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_warrant_distribution_list_item, parent, false);
			holder = new DistributionHolder();
			LibUiUtils.reSizeView(convertView, 0, 28);
			holder.minText = (TransTextView)convertView.findViewById(ViewIds.min);
			holder.maxText = (TransTextView)convertView.findViewById(ViewIds.max);
			holder.separatorText = (TransTextView)convertView.findViewById(ViewIds.separator);
			holder.barView = (TransTextView)convertView.findViewById(ViewIds.outstanding_bar);
			holder.outstandingText = (TransTextView)convertView.findViewById(ViewIds.outstanding_txt);
			holder.rangeLayout = (View)convertView.findViewById(ViewIds.range_ly);
			holder.divider = convertView.findViewById(ViewIds.divider);
			convertView.setTag(holder);
		}
		else
		{
			holder = (DistributionHolder)convertView.getTag();
		}

		// Read on every bind, so a change of the up/down colour setting shows without rebuilding
		// the adapter.
		bullColor = LibUiUtils.getColorByUpDown(true);
		bearColor = LibUiUtils.getColorByUpDown(false);

		RangeSummary summary = (RangeSummary)items.get(position);
		if(summary != null) {
			Double[] range = summary.getGroupRange();
			Format w = new DecimalFormat("###.###");
			holder.minText.setText(w.format(range[0]));
			holder.maxText.setText(w.format(range[1]));
			// The range check is inclusive at both ends, so a nominal equal to a shared boundary
			// highlights both rows.
			if(range[0] != null && range[1] != null && currentNominal >= range[0] && currentNominal <= range[1]){
				holder.rangeLayout.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.warrant_distribution_highlight_price));
				holder.separatorText.setTextColor(highlightColor);
				holder.maxText.setTextColor(highlightColor);
				holder.minText.setTextColor(highlightColor);
			}else{
				holder.rangeLayout.setBackgroundColor(Color.TRANSPARENT);
				holder.separatorText.setTextColor(textColor);
				holder.maxText.setTextColor(textColor);
				holder.minText.setTextColor(textColor);
			}

			holder.outstandingText.setText(StringUtil.formatDistribution(summary.getTotal()));
			// The total times barScale gives the width in pixels, so the largest total spans half
			// of getBarWidth. With getBarWidth 1000 and a highest total of 400, barScale is 1.25:
			// a total of 400 gives 500, and a total of 1 gives 1.25, which scaleWidth raises to 5.
			holder.barView.setWidth(scaleWidth(barScale*summary.getTotal()),ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.barView.getLayoutParams();
			if(layoutParams!=null){
				layoutParams.rightMargin=6;
				holder.barView.setLayoutParams(layoutParams);
			}
			if(summary.isBull()){
				if(firstBullPosition == -1) firstBullPosition = position ;
				holder.barView.setBackgroundColor(bullColor);
				// The label goes on every row whose total exactly equals the highest, so tied rows
				// all get it.
				if(bullHighest == summary.getTotal()){
					holder.barView.setText(LibUiUtils.getString(StringIds.com_talrotia_warrant_distribution_highest));
				}else{
					holder.barView.setText("");
				}
			}else{
				holder.barView.setBackgroundColor(bearColor);
				if(bearHighest == summary.getTotal()){
					holder.barView.setText(LibUiUtils.getString(StringIds.com_talrotia_warrant_distribution_highest));
				}else{
					holder.barView.setText("");
				}
			}
			if(position == firstBullPosition && position != 0){
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.divider.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.minText.setText("");
			holder.maxText.setText("");
			holder.outstandingText.setText("");
			holder.barView.setText("");
			holder.barView.setWidth(0,0);
		}
		return convertView;
	}

	public void setCurrentNomianl(Double value)
	{
		this.currentNominal = null == value ? 0 : value;
	}

	public void setHighest(Double bull, Double bear)
	{
		bullHighest = null == bull ? 0 : bull;
		bearHighest = null == bear ? 0 : bear;
		// The scale is 0 when both totals are 0 or null, which makes every bar width 0 in getView.
		double highest = Math.max(bullHighest, bearHighest);//get highest
		barScale = highest == 0 ? 0 : getBarWidth()*0.5/highest;
	}

	/**
	 * Resets firstBullPosition so it is found again on the next binds, copies the list and
	 * refreshes.
	 */
	public void setList(List<RangeSummary> list)
	{
		firstBullPosition = -1;
		items.clear();
		if (list != null)
		{
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public class DistributionHolder{
		public TransTextView maxText;
		public TransTextView minText;
		TransTextView outstandingText;
		TransTextView barView;
		View rangeLayout;
		TransTextView separatorText;
		View divider;
	}
}

/*
 * Abstract base for a list adapter of futures rows. Two parallel lists of codes (main and
 * secondary) are looked up in nightMap to get FutureQuote objects, and the current selection is
 * kept in selectedPosition. ItemClickListener passes a row's click, with both quotes, to the
 * registered OnItemClickHandler, and setList swaps in new codes and redraws the list.
 */
package app.futures.watchlist;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.LibUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FutureChartAdapter  extends BaseAdapter {
	protected List<String> dataList = new ArrayList();
	protected List<String> secondaryDataList = new ArrayList();
	protected LayoutInflater inflater;
	protected Map<String, FutureQuote> nightMap = new HashMap<String, FutureQuote>();
	protected View topChartView;
	protected View bottomChartView;
	protected SparseIntArray nightSparse = new SparseIntArray();
	protected int selectedPosition = 0;
	protected LinearLayout headerLayout;
	protected LinearLayout footerLayout;
	protected LinearLayout drawLayout;
	protected LinearLayout secondaryLayout;
	protected OnItemClickHandler controller;
	protected boolean needChangeBg = false;
	
	interface OnItemClickHandler{
		public void onItemClick(int position,FutureQuote mainQuote,FutureQuote secondaryQuote);
	}
	
	class ItemClickListener implements View.OnClickListener {
    	private int position;
    	private FutureQuote quote;
    	private FutureQuote underlyQuote;
		public ItemClickListener(int position, FutureQuote quote,FutureQuote underlyQuote) {
			this.position = position;
			this.quote = quote;
			this.underlyQuote=underlyQuote;
		}
		@Override
		public void onClick(View v) {
			// A click on the row that is already selected is dropped, so the handler only hears of
			// selection changes; with no handler set, clicks do nothing.
			if (selectedPosition == position) {
				return;
			} 
			if(controller!=null){
				controller.onItemClick(position,quote,underlyQuote);
			}
			
		}
    }
	
	/**
	 * Returns null when the list or map is null, when index is at or past the end, or when the
	 * code has no entry in nightMap; index must not be negative.
	 */
	protected FutureQuote getFutureDataStruct(List<String> list, int index) {
		if (list == null || list.size() <= index || nightMap == null) {
			return null;
		}
		return nightMap.get(list.get(index));
	}
	
	public int  getSelectedPosition(){
		return selectedPosition;
	}
	
	public void setChartViews(View TopChartView, View BottomChartView){
		this.topChartView = TopChartView;
		this.bottomChartView = BottomChartView;
		
	}
	
	/**
	 * Copies the entries into the adapter's own lists, so later changes to the arguments don't
	 * show here; neither argument may be null.
	 */
	public void setList(List<String> mainList, List<String> subList) {
		dataList.clear();
		secondaryDataList.clear();
		dataList.addAll(mainList);
		secondaryDataList.addAll(subList);
		notifyDataSetChanged();
	}
	
	
	public void setNeedChangeBg(boolean needChangeBg){
		this.needChangeBg = needChangeBg;
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		
		// A position of -1 means no selection and also turns off the shared orientation listener.
		if (position == -1) {
			LibUiUtils.getmOrientationEventListener().disable();
		}
	}
	
	public void setShowNightMap(SparseIntArray map) {
		this.nightSparse = map;
	}
	
}

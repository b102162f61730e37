/*
 * A centred dialog that lists future names beside the months available for the chosen future, and
 * reports both choices when confirmed. The selections live in static fields, so they persist
 * across dialog instances and the dialog reopens on the last choice. The constructor inflates and
 * sizes the window, then builds both lists. Months come from dataMap keyed by dataList at
 * selectedFuture, clamped to the available range. The sure button passes the future and month
 * indexes to the listener, if one is set, and dismisses the dialog.
 */
package app.futures.watchlist;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;

import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureRecordDialog extends Dialog {

	private List dataList = new ArrayList();
	private Map dataMap = new HashMap();
	private String[] futureNames;
	private ListView futureList;
	private ListView monthList;
	private StringListAdapter futureAdapter;
	private StringListAdapter monthAdapter;
	private View rootView;
	/**
	 * Fallbacks used when the theme does not define the sort colour attributes.
	 */
	private int selectedColor = Color.rgb(0, 132, 255);
	private int unselectedColor = Color.rgb(100, 99, 99);
	private TransTextView sureButton;
	OnFutureChangeListener futureChangeListener;
	/**
	 * A row position in the future list indexes dataList, so futureNames and dataList must be in
	 * the same order.
	 */
	public FutureRecordDialog(Map<String, String[]> dataMap,List<String> dataList,String[] futureNames) {
		super(LibUiUtils.currentActivity);
		this.dataMap = dataMap;
		this.dataList = dataList;
		this.futureNames=futureNames;
		setupWindow();
		initViews();
	}

	private void setupWindow() {
		rootView = LayoutInflater.from(LibUiUtils.currentActivity)
				.inflate(LayoutIds.com_talrotia_future_record_pop,  null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(rootView);
		final Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Integer division comes first: a display height of 1001 gives 200 * 4 = 800.
		lp.width = LibUiUtils.displayHeight/5*4;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Replaces the window's default background with an empty drawable.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		this.setCanceledOnTouchOutside(true);
	}
	
	// clamps the selected month to the months available for the selected future
	private String[] getMonthsForFuture(){
		String current = (String) dataList.get(selectedFuture);
		String[] months =  (String[]) dataMap.get(current);
		// Example: selectedMonth 5 with 3 months becomes 2. An empty array would make it -1, so no
		// row is highlighted. A null array skips clamping.
		if(months!=null && selectedMonth>=months.length){
			selectedMonth = months.length-1;
			// Null during the first call from initViews, because the month adapter is created from
			// this call's result.
			if(monthAdapter!=null){
				monthAdapter.setSelectedPosition(selectedMonth);
			}
		}
		return months;
	}
	public static int selectedFuture = 0;
	public static int selectedMonth = 0;
	private void loadColors(){
		// Index 0 is read as the selected colour and index 1 as the unselected one. recycle
		// releases the TypedArray once the colours are read.
		TypedArray styledAttributes = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_sort_selected_color,AttrIds.com_talrotia_sort_unSelected_color,});
		selectedColor = styledAttributes.getColor(0, selectedColor);
		unselectedColor = styledAttributes.getColor(1, unselectedColor);
		styledAttributes.recycle();
	}

	public void initViews() {
		// Colours are loaded before any adapter draws rows.
		loadColors();
		sureButton = (TransTextView) rootView.findViewById(ViewIds.sure);
		sureButton.setOnClickListener(sureClickListener);
		futureList = (ListView) rootView.findViewById(ViewIds.future_list);
		monthList = (ListView) rootView.findViewById(ViewIds.montgh_list);
		futureAdapter = new StringListAdapter(futureNames);
		futureAdapter.setSelectedPosition(selectedFuture );
		futureList.setAdapter(futureAdapter);
		monthAdapter = new StringListAdapter(getMonthsForFuture());
		monthAdapter.setSelectedPosition(selectedMonth);
		monthList.setAdapter(monthAdapter);
		futureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Switching futures keeps the month index, clamping it if the new future has fewer
				// months, rather than resetting it to 0.
				selectedFuture = position;
				futureAdapter.setSelectedPosition(position);
				monthAdapter.setStr(getMonthsForFuture());
				monthAdapter.notifyDataSetChanged();
				futureAdapter.notifyDataSetChanged();
			}
		});
		monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				selectedMonth = position;
				monthAdapter.setSelectedPosition(position);
				monthAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Highlights the single row at selectedPosition with the active bullet and selected colour.
	 * getCount needs a non-null array.
	 */
	class StringListAdapter extends BaseAdapter {

		private String[] items;
		private int selectedPosition = 0;

		public StringListAdapter(String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the view's tag and skip repeated
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(LibUiUtils.currentActivity)
						.inflate(LayoutIds.com_talrotia_sort_listitem,
								parent, false);
				holder = new ViewHolder();
				holder.nameView = (TransTextView) convertView
						.findViewById(ViewIds.name);
				holder.radioView = (ImageView) convertView
						.findViewById(ViewIds.radioButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(items[position]);
			if (position == selectedPosition) {
				holder.radioView
						.setImageResource(DrawableIds.com_talrotia_bullet_active);
				holder.nameView.setTextColor(selectedColor);
			} else {
				holder.radioView
						.setImageResource(DrawableIds.com_talrotia_bullet_inactive);
				holder.nameView.setTextColor(unselectedColor);
			}

			return convertView;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public void setStr(String[] items) {
			this.items = items;
		}

		class ViewHolder {
			TransTextView nameView;
			ImageView radioView;
		}
	}

	View.OnClickListener sureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==ViewIds.sure){
				// The listener is optional; the dialog is dismissed either way.
				if(futureChangeListener!=null)
					futureChangeListener.onFuturechange(selectedFuture,selectedMonth);
				dismiss();
			}
		}
	};

	public void setmCallback(OnFutureChangeListener mCallback) {
		this.futureChangeListener = mCallback;
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Callback invoked when the user confirms the selected future and month.
	 */
	public interface OnFutureChangeListener {
		/**
		 * Called when the sure button is clicked.
		 * @param newFutureIndex the selected future position
		 * @param newMonthIndex the selected month position
		 */
		void onFuturechange(int newFutureIndex,int newMonthIndex);
	}
}

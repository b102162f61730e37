/*
 * Shows a centred dialog where the user picks one sort field from a list and an ascending or
 * descending order, then confirms. Clicks on list rows and on the two order options only change
 * the staged pendingField and pendingOrder. Pressing the confirm view copies them into the public
 * sortField and sortOrder and passes them to the listener. Each constructor inflates the layout in
 * setupWindow before initViews looks up views inside it, so that order must hold. show() resets
 * the staged choice to the committed one each time. getNameString builds a caption from the
 * committed field's label and the order text.
 */
package com.talrotia.library.components;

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

import androidx.annotation.Keep;

import com.talrotia.library.android.util.LibUiUtils;

import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.HashMap;

public class SortByFieldPopupWindow extends Dialog
{
	/**
	 * Field keys shown as list rows, in order; row position indexes straight into this array.
	 */
	private String[]     sortFields;
	private ListView     sortListView;
	private View         contentView;
	private FieldAdapter adapter;
	/**
	 * Maps field keys to display labels; filled by loadFullFieldLabels or loadSimpleFieldLabels
	 * and read whenever a row or the caption is built.
	 */
	private HashMap      fieldLabels = new HashMap();
	/**
	 * Selects the smaller label set in initViews; fixed once the constructor has run.
	 */
	private boolean      simpleMode;

	/**
	 * Committed order and field, changed only by setSortFieldOrder or by confirming while a
	 * callback is set.
	 */
	public String sortOrder;
	public String sortField;

	/**
	 * Order codes compared with equals in updateSelection and getOrderText; any other value counts
	 * as neither.
	 */
	@Keep
	public static final String ASC             = "A";
	@Keep
	public static final String DESC            = "D";
	@Keep
	public static final String EXCHANGE_CODE   = "exchange_code";
	@Keep
	public static final String MARKET_VAL      = "market_val";
	@Keep
	public static final String STOCK_CODE      = "stock_code";
	@Keep
	public static final String STOCK_NAME      = "stock_name";
	@Keep
	public static final String NOMINAL         = "stock_nominal";
	@Keep
	public static final String PRICE           = "price";
	@Keep
	public static final String AVG_PRICE       = "avg_price";
	@Keep
	public static final String REF_NO          = "ref_no";
	@Keep
	public static final String EXE_TIME        = "exe_time";
	@Keep
	public static final String ORDER_TIMR      = "order_time";
	@Keep
	public static final String BUY_SELL        = "buy_sell";
	@Keep
	public static final String ORDER_STUTAS    = "order_status";
	@Keep
	public static final String GOOD_TIL        = "good_til";
	@Keep
	public static final String ORDER_TYPE      = "order_type";
	@Keep
	public static final String SELL_QUEUE      = "sell_queue";
	@Keep
	public static final String STOCK_ON_HAND   = "stock_on_hand";
	/**
	 * Choosing this key disables and greys both order options in updateSelection, and
	 * setSortFieldOrder leaves the order unchanged for it.
	 */
	@Keep
	public static final String TRADE_MY_ORDER  = "tradeMyOrder";
	@Keep
	public static final String EXE_PRICE       = "exe_price";
	@Keep
	public static final String MY_ORDER        = "myOrder";


	private TransTextView sureButton;
	private TransTextView ascText, descText;
	private View          ascView, descView;
	private ImageView ascRadio, descRadio;
	/**
	 * Staged choice shown in the dialog; it becomes the committed choice only when the confirm
	 * view is clicked.
	 */
	private String pendingField;
	private String pendingOrder = "D";

	OnSortFieldChangeListener callback;

	/**
	 * Defaults used when the theme lacks the matching attributes in loadColors.
	 */
	private int selectedColor   = Color.rgb(247, 144, 30);
	private int unselectedColor = Color.rgb(100, 99, 99);


	@Keep
	public SortByFieldPopupWindow(String[] sortFields, boolean highlightSelection) {
		super(LibUiUtils.currentActivity);
		this.simpleMode = false;
		setupWindow(highlightSelection);
		initViews(sortFields);
	}

	@Keep
	public SortByFieldPopupWindow(String[] sortFields, boolean highlightSelection, boolean simpleMode) {
		super(LibUiUtils.currentActivity);
		this.simpleMode = simpleMode;
		setupWindow(highlightSelection);
		initViews(sortFields);
	}

	/**
	 * One listener serves the confirm view and both order rows, branching on view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ViewIds.sure) {

				// Without a callback the staged choice is not committed, but the dialog still
				// closes.
				if (callback != null) {
					sortField = pendingField;
					sortOrder = pendingOrder;
					callback.changeSortField(pendingField, pendingOrder);
				}
				dismiss();
			} else if (id == ViewIds.asc_view) {
				pendingOrder = ASC;
				updateSelection(pendingField, pendingOrder);
			} else if (id == ViewIds.dec_view) {
				pendingOrder = DESC;
				updateSelection(pendingField, pendingOrder);
			}
		}
	};

	/**
	 * Repaints the two order options for a field and order. For MY_ORDER both are greyed and made
	 * unclickable. For other fields both become clickable again, and "A" or "D" picks which one is
	 * highlighted. Any other order, such as null or "", leaves the radio images as they were.
	 */
	private void updateSelection(String field, String order){

		if (MY_ORDER.equals(field)) {
			ascText.setTextColor(unselectedColor);
			descText.setTextColor(unselectedColor);
			descRadio.setImageResource(DrawableIds.com_talrotia_bullet_inactive);
			ascRadio.setImageResource(DrawableIds.com_talrotia_bullet_inactive);
			descView.setClickable(false);
			ascView.setClickable(false);
		} else {
			descView.setClickable(true);
			ascView.setClickable(true);
			if (ASC.equals(order)) {
				ascRadio.setImageResource(DrawableIds.com_talrotia_bullet_active);
				ascText.setTextColor(selectedColor);
				descRadio.setImageResource(DrawableIds.com_talrotia_bullet_inactive);
				descText.setTextColor(unselectedColor);

			} else if (DESC.equals(order)) {
				ascRadio.setImageResource(DrawableIds.com_talrotia_bullet_inactive);
				ascText.setTextColor(unselectedColor);
				descRadio.setImageResource(DrawableIds.com_talrotia_bullet_active);
				descText.setTextColor(selectedColor);
			}
		}
	}

	/**
	 * Inflates the dialog layout and sizes the window. It must run before initViews, which looks
	 * up its views in contentView.
	 */
	private void setupWindow(boolean isShowText) {
		contentView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_sortbyfield_popup, null);
		// Android requires window features to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(contentView);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The width is four fifths of LibUiUtils.displayHeight, e.g. 1920 gives 1536; the height
		// follows the content.
		lp.width = (int) (LibUiUtils.displayHeight / 5 * 4); // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Reads the committed sortOrder, not its argument. "A" gives the ascending text; anything
	 * else, including null or "", gives the descending text.
	 */
	private String getOrderText(String sortField) {
		String sortDirection = this.sortOrder;
		String orderName = sortDirection;

		if (ASC.equals(orderName)) {
			orderName = LibUiUtils.getString(StringIds.com_talrotia_sort_asc);
		} else {
			orderName = LibUiUtils.getString(StringIds.com_talrotia_sort_desc);
		}

		return orderName;
	}

	/**
	 * Adapter over sortFields whose rows show the label and a radio image. The row matching
	 * pendingField is highlighted, so notifyDataSetChanged must follow any change to pendingField.
	 */
	class FieldAdapter extends BaseAdapter
	{

		/**
		 * Caches the row's child views in the row tag, so recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			TransTextView label;
			ImageView     radioButton;

		}

		@Override
		public int getCount() {
			return sortFields.length;
		}

		@Override
		public Object getItem(int position) {
			return sortFields[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_sort_listitem, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.label = (TransTextView)convertView.findViewById(ViewIds.name);
				viewHolder.radioButton = (ImageView) convertView.findViewById(ViewIds.radioButton);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A key missing from fieldLabels gets a null label.
			String key = sortFields[position];
			String label = (String) fieldLabels.get(key);

			viewHolder.label.setText(label);

			// Calling equals on the key keeps a null pendingField from throwing; no row is then
			// highlighted.
			if(key.equals(pendingField)){
				viewHolder.radioButton.setImageResource(DrawableIds.com_talrotia_bullet_active);
				viewHolder.label.setTextColor(selectedColor);
			}else{
				viewHolder.radioButton.setImageResource(DrawableIds.com_talrotia_bullet_inactive);
				viewHolder.label.setTextColor(unselectedColor);
			}

			return convertView;
		}
	}

	/**
	 * Reads the two colours from the current activity's theme. Indexes 0 and 1 follow the order of
	 * the attrs array. The TypedArray is recycled after use.
	 */
	private void loadColors() {
        int [] attrs = new int[]{
                AttrIds.com_talrotia_sort_selected_color,
                AttrIds.com_talrotia_sort_unSelected_color};

        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(attrs);
        selectedColor = ta.getColor(0, selectedColor);
        unselectedColor = ta.getColor(1, unselectedColor);
        ta.recycle();
	}
	                  
	/**
	 * Clears and refills the map with every known key. Several keys share one label, e.g. "4", "3"
	 * and "2" all map to the name string.
	 */
	private void loadFullFieldLabels() {
		fieldLabels.clear();
		fieldLabels.put("myOrder", LibUiUtils.getString(StringIds.com_talrotia_sort_myorder));
		fieldLabels.put("1", LibUiUtils.getString(StringIds.com_talrotia_list_code));
		fieldLabels.put("4", LibUiUtils.getString(StringIds.com_talrotia_list_name));
		fieldLabels.put("3", LibUiUtils.getString(StringIds.com_talrotia_list_name));
		fieldLabels.put("2", LibUiUtils.getString(StringIds.com_talrotia_list_name));
		fieldLabels.put("34", LibUiUtils.getString(StringIds.com_talrotia_list_nominal));
		fieldLabels.put("40", LibUiUtils.getString(StringIds.com_talrotia_list_change));
		fieldLabels.put("36", LibUiUtils.getString(StringIds.com_talrotia_fid_chg_per));
		fieldLabels.put("37", LibUiUtils.getString(StringIds.com_talrotia_fid_turnover));
		fieldLabels.put("38", LibUiUtils.getString(StringIds.com_talrotia_fid_volume));
		fieldLabels.put("43", LibUiUtils.getString(StringIds.com_talrotia_fid_peratio));
		fieldLabels.put("55", LibUiUtils.getString(StringIds.com_talrotia_fid_yield));
		fieldLabels.put("289", LibUiUtils.getString(StringIds.com_talrotia_fid_net));

		fieldLabels.put("hcode", LibUiUtils.getString(StringIds.com_talrotia_list_hcode));
		fieldLabels.put("a_code", LibUiUtils.getString(StringIds.com_talrotia_list_acode));
		fieldLabels.put("ahPrem", LibUiUtils.getString(StringIds.com_talrotia_list_prem));
		fieldLabels.put("hkCode", LibUiUtils.getString(StringIds.com_talrotia_list_hkcode));
		fieldLabels.put("adrPrem", LibUiUtils.getString(StringIds.com_talrotia_list_adrprem));
		fieldLabels.put("hkdCode", LibUiUtils.getString(StringIds.com_talrotia_list_hkdcode));
		fieldLabels.put("cnyCode", LibUiUtils.getString(StringIds.com_talrotia_list_cnycode));
		fieldLabels.put("cnyPrem", LibUiUtils.getString(StringIds.com_talrotia_list_cnyprem));
		fieldLabels.put("PL", LibUiUtils.getString(StringIds.com_talrotia_fid_pl));

		fieldLabels.put(TRADE_MY_ORDER, LibUiUtils.getString(StringIds.com_talrotia_sort_myorder));
		fieldLabels.put(MARKET_VAL, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_marketval));
		fieldLabels.put(STOCK_CODE, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_stockcode));
		fieldLabels.put(STOCK_NAME, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_stockname));
		fieldLabels.put(NOMINAL, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_nominal));
		fieldLabels.put(PRICE, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_price));
		fieldLabels.put(AVG_PRICE, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_avgprice));
		fieldLabels.put(REF_NO, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_refno));
		fieldLabels.put(EXE_TIME, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_exetime));
		fieldLabels.put(BUY_SELL, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_buysell));
		fieldLabels.put(ORDER_STUTAS, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_order_status));
		fieldLabels.put(GOOD_TIL, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_goodtil));
		fieldLabels.put(STOCK_ON_HAND, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_stock_onhand));
		fieldLabels.put(ORDER_TYPE, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_order_type));
		fieldLabels.put(ORDER_TIMR, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_order_time));
		fieldLabels.put(EXE_PRICE, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_exe_price));
		fieldLabels.put(SELL_QUEUE, LibUiUtils.getString(StringIds.com_talrotia_trade_sort_sell_queue));
		fieldLabels.put("Margin_Val", LibUiUtils.getString(StringIds.com_talrotia_trade_sort_sell_MarginVal));
		fieldLabels.put("exchange_code", LibUiUtils.getString(StringIds.com_talrotia_trade_sort_exchange_code));
		fieldLabels.put("currency", LibUiUtils.getString(StringIds.com_talrotia_trade_sort_currency));
		fieldLabels.put("trade", LibUiUtils.getString(StringIds.com_talrotia_trade_sort_trade));
		fieldLabels.put("exe", LibUiUtils.getString(StringIds.com_talrotia_trade_sort_exe));
		fieldLabels.put("Quantity", LibUiUtils.getString(StringIds.com_talrotia_trade_sort_quantity));
		fieldLabels.put("avg_cost", LibUiUtils.getString(StringIds.com_talrotia_trade_sort_avgCost));
		fieldLabels.put("profitLoss", LibUiUtils.getString(StringIds.com_talrotia_trade_sort_profitLoss));
	}

	/**
	 * Smaller label set for simple mode. Here "40" maps to a different string resource than in the
	 * full set.
	 */
	private void loadSimpleFieldLabels() {
		fieldLabels.clear();
		fieldLabels.put("myOrder", LibUiUtils.getString(StringIds.com_talrotia_sort_myorder));
		fieldLabels.put("1", LibUiUtils.getString(StringIds.com_talrotia_list_code));
		fieldLabels.put("4", LibUiUtils.getString(StringIds.com_talrotia_list_name));
		fieldLabels.put("34", LibUiUtils.getString(StringIds.com_talrotia_list_nominal));
		fieldLabels.put("40", LibUiUtils.getString(StringIds.com_talrotia_fid_chg));
		fieldLabels.put("36", LibUiUtils.getString(StringIds.com_talrotia_fid_chg_per));
		fieldLabels.put("37", LibUiUtils.getString(StringIds.com_talrotia_fid_turnover));
		fieldLabels.put("38", LibUiUtils.getString(StringIds.com_talrotia_fid_volume));
		fieldLabels.put("43", LibUiUtils.getString(StringIds.com_talrotia_fid_peratio));
		fieldLabels.put("55", LibUiUtils.getString(StringIds.com_talrotia_fid_yield));
		fieldLabels.put("cnyCode", LibUiUtils.getString(StringIds.com_talrotia_list_cnycode));
		fieldLabels.put("cnyPrem", LibUiUtils.getString(StringIds.com_talrotia_list_cnyprem));
		fieldLabels.put("PL", LibUiUtils.getString(StringIds.com_talrotia_fid_pl));
	}

	/**
	 * Binds the order rows, the confirm view and the field list to the shared listeners. It then
	 * loads the colours and the label map that matches simpleMode. The label map is filled last,
	 * but rows read it only when they are drawn.
	 */
	public void initViews(final String[] sortFields) {
		this.sortFields = sortFields;

		loadColors();

		descView = contentView.findViewById(ViewIds.dec_view);

		ascView = contentView.findViewById(ViewIds.asc_view);
		ascText = (TransTextView)ascView.findViewById(ViewIds.name);
		descText = (TransTextView)descView.findViewById(ViewIds.name);

		ascRadio = (ImageView)ascView.findViewById(ViewIds.radioButton);
		descRadio = (ImageView)descView.findViewById(ViewIds.radioButton);

		sureButton = (TransTextView) contentView.findViewById(ViewIds.sure);

		// The asc and desc rows reuse one item layout, so their name and radio views are found
		// under each parent view.
		ascText.setText(LibUiUtils.getString(StringIds.com_talrotia_sort_asc));
		descText.setText(LibUiUtils.getString(StringIds.com_talrotia_sort_desc));

		descView.setOnClickListener(clickListener);
		ascView.setOnClickListener(clickListener);
		sureButton.setOnClickListener(clickListener);

		sortListView =(ListView) contentView.findViewById(ViewIds.sort_list);
		adapter = new FieldAdapter();
		sortListView.setAdapter(adapter);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row click stages its field, refreshes the order options (MY_ORDER disables
				// them), then redraws the list to move the highlight.
				pendingField = sortFields[position];
				updateSelection(pendingField,pendingOrder);

				adapter.notifyDataSetChanged();
			}
		});

		if (this.simpleMode) {
			loadSimpleFieldLabels();
		} else {
			loadFullFieldLabels();
		}
	}

	/**
	 * Returns the committed field's label with the order text in brackets, e.g. label "Code" and
	 * order "A" give "Code(<asc text>)". An unknown field puts "null" before the bracket through
	 * string concatenation.
	 */
	@Keep
	public String getNameString() {
		//show the common field and sort order
		String field = this.sortField;
		String nameString = fieldLabels.get(field) +"("+ getOrderText(sortOrder)+")";

		return nameString;
	}

	/**
	 * Sets both the committed and the staged choice. For MY_ORDER the existing orders are kept, so
	 * the order before it was picked survives. The list highlight updates only when rows are next
	 * drawn.
	 */
	@Keep
	public void setSortFieldOrder(String field, String sortDirection) {

		sortField = field;
		pendingField = field;
		if (MY_ORDER.equals(field)){
			//keep old sortDirection[mean myOrder don't dec or asc]
		} else {
			sortOrder = sortDirection;
			pendingOrder = sortDirection;
		}
		updateSelection(pendingField, pendingOrder);
	}

	@Keep
	public void setmCallback(OnSortFieldChangeListener callback) {
		this.callback = callback;
	}

	@Override
	public void show() {
		// Resyncs the staged choice to the committed one, so choices left unconfirmed at the last
		// dismissal are dropped. The "" order is ignored because setSortFieldOrder skips the order
		// for MY_ORDER.
		if (MY_ORDER.equals(sortField)){
			setSortFieldOrder(sortField,"");
		} else {
			setSortFieldOrder(sortField,sortOrder);
		}

		super.show();
	}

	@Keep
	public interface OnSortFieldChangeListener
	{
		/**
		 * Called on confirm with the newly committed field key and order code ("A" or "D", or the
		 * kept order after MY_ORDER).
		 */
		void changeSortField(String field, String order);
	}
}

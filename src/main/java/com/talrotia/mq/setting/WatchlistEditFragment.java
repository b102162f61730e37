/*
 * Shows the user's watchlist of stock codes in a drag-sortable list, lets them add a code through
 * a keyboard popup or delete one per row, and syncs each change with the server. sendRequest loads
 * the code list into codes, then ensureNames fills resultMap with names through one request per
 * code, and the adapter's update redraws. Adds go through addNewNotify, and deletes go from the
 * adapter's remove into deleteOldNotify. Both show the loading dialog, parse the reply's
 * resultCode, and change codes only when it is "0". The adapter has a flat mode (currentMode 1)
 * and a two-section mode (2), and FloatViewController keeps a dragged row below the first section
 * title.
 */
package com.talrotia.mq.setting;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.RequestApi;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.ui.TradeUtil;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.DragListView;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.dragsortlistview.DragListAdapter;
import com.talrotia.library.components.dragsortlistview.DragSortController;
import com.talrotia.library.components.dragsortlistview.DragSortListView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WatchlistEditFragment extends RefreshContentFragment {

	private DragListView dragListView;

	/**
	 * Handed to the popup once in initViews, so changing it after the view is created does not
	 * reach the popup.
	 */
	public int editMode;
	private LinearLayout bottomContainer;
    private LinearLayout draglistHeader;
    /**
     * Looked up by the same id as bottomContainer, so it is the same view; it carries the click
     * that opens the add popup.
     */
    private LinearLayout bottomLayout;

	private PortfolioKeyboardPopup addDialog;

	/**
	 * Codes for the flat list. They are shown in this order, capped at 50 by the add listener, and
	 * new single adds are inserted at index 0.
	 */
	private ArrayList<String> codes = new ArrayList<String>();
	/**
	 * The two section lists below are filled only by pastList when the adapter has section title
	 * rows, and are shown only in mode 2.
	 */
	private ArrayList<String> shCodes = new ArrayList<String>();
	private ArrayList<String> szCodes = new ArrayList<String>();

	private TransTextView addStockText;

	private WatchlistAdapter adapter;
	StockMessageParser parser = new StockMessageParser();

	/**
	 * Code of the row whose delete is in flight; it is removed from codes only when the server
	 * confirms the delete.
	 */
	private String pendingCode;
	// 1: normal list, 2: SH/SZ sections
	private int currentMode = 1;

    /**
     * These prefixes are put into the adapter's data as the title rows of the two sections.
     */
    private final String shPrefix = "SH.";
    private final String szPrefix = "SZ.";
	private LayoutInflater inflater;
	private View rootView;
	TradeMsgDialog loadingDialog = new TradeMsgDialog(2);

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Kept because the adapter's getView inflates its rows with this inflater.
		this.inflater = inflater;
		rootView = inflater.inflate(LayoutIds.com_talrotia_watchlist_edit, null, false);
		initViews();
		return createView(rootView);
	}

	/**
	 * Order matters here: addDialog and dragListView must exist before ShowEditMode runs, because
	 * it calls isShowing on the popup and setLock on the list.
	 */
	private void initViews() {
		bottomContainer = (LinearLayout) rootView.findViewById(ViewIds.bottom_ll);
		ImageView add_image = (ImageView) rootView.findViewById(ViewIds.add_icon);
		LibUiUtils.reSizeView(bottomContainer, -1, 40);
		LibUiUtils.reSizeView(add_image, 15, 15);
		draglistHeader = (LinearLayout) rootView.findViewById(ViewIds.draglist_header);
		draglistHeader.setVisibility(View.GONE);
		bottomLayout = (LinearLayout) rootView.findViewById(ViewIds.bottom_ll);
		AuxiliaryUtil.reSizeView(bottomLayout, -1, 40);
		addStockText = (TransTextView) rootView.findViewById(ViewIds.add_stock);
		dragListView = (DragListView) rootView.findViewById(ViewIds.draglist);
		addDialog = new PortfolioKeyboardPopup(false, new PortfolioKeyboardPopup.PopupCallback() { });

		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!addDialog.isShowing()) {
					// The list stays locked while the popup is open; it is unlocked when an add
					// passes local checks, on back, on destroy, or through the unlock listener.
					dragListView.setLock(true);
					addDialog.setEnableEditText(addDialog.codeEdit, true);
					addDialog.show(getView());
				}
			}
		});

		addDialog.setOnAddListener(new PortfolioKeyboardPopup.OnAddListener() {
			@Override
			public void add2WatchListNoification() {

				// The limit of 50 matches the "(n/50)" counter that update writes into
				// addStockText.
				if (codes.size() >= 50) {
					addDialog.setNameOrError(true, AuxiliaryUtil.getString(StringIds.notification_50max));
				} else {
					String error = addDialog.checkValidCode();
					if (error == null) {
						// Codes are compared as integers, so a typed "00700" matches a stored
						// "700". An unparseable entry gives -1, which matches no stored code. A
						// match shows an error and returns with the popup still open.
						for (String code : codes) {
							int realCode = Integer.parseInt(code);
							int dialogCode = TradeUtil.parseToInt(addDialog.code, -1);
							if (realCode == dialogCode) {
								addDialog.setNameOrError(true, AuxiliaryUtil.getString(StringIds.notification_haved_code));
								return;
							}
						}
						// A null list selects the single-code path of addNewNotify. The popup
						// closes at once, before the server answers.
						addNewNotify(null, addDialog.code);
						dragListView.setLock(false);
						addDialog.dismiss();
					} else {
						addDialog.setNameOrError(true, error);
					}
				}

			}
		});
		addDialog.setCodeEdit(true, dragListView, editMode);
		ShowEditMode();
		initDragList();
		dragListView.setUnlockListener(new DragListView.UnlockListener() {
			@Override
			public void unlock() {
				ShowEditMode();
			}
		});

	}

	@Override
	public boolean onBackPressed() {
		// If the popup is open, back closes it and unlocks the list, and returning true consumes
		// the event.
		if(addDialog != null && addDialog.isShowing()) {
			ShowEditMode();
			return true;
		}
		
		return false;
	}


	/**
	 * Expects the first reply line as two fields split on "|", code then name; any other shape is
	 * ignored. The entry is stored under the code the server returned and created if missing, then
	 * the adapter redraws.
	 */
	private void requestStockName(String realCode) {
		RequestApi.requestStockName(new Response.Listener<List<String>>() {
			@Override
			public void onResponse(List<String> response) {
				if (response.size() > 0) {
					String line = response.get(0);
					if (!TextUtils.isEmpty(line)) {
						String[] content = line.split("\\|");
						if (content.length == 2) {
							PorDataStruct stock = (PorDataStruct) resultMap.get(content[0]);
							if (stock == null) {
								stock = new PorDataStruct(content[0]);
								resultMap.put(content[0], stock);
							}
							stock.setName(content[1]);
							adapter.update();
						}
					}
				}
			}
		}, realCode);
	}

	/**
	 * Makes sure every code has a resultMap entry, so bindItem finds one, and sends a name request
	 * only for entries whose name is still empty.
	 */
	private void ensureNames(ArrayList<String> targetList) {
		for (String code : targetList) {
			PorDataStruct stock = (PorDataStruct) resultMap.get(code);
			if (stock == null) {
				stock = new PorDataStruct(code);
				resultMap.put(code, stock);
			}
			if (TextUtils.isEmpty(stock.getName())) {
				requestStockName(code);
			}
		}
	}

	/**
	 * Initialize sortable list
	 */
	private void initDragList() {
		// Drag starts only through FloatViewController, which both manages the floating view and
		// receives the list's touches; the adapter receives drops.
		dragListView.setDragEnabled(false);
		adapter = new WatchlistAdapter(true);
		dragListView.setDropListener(adapter);
		dragListView.setAdapter(adapter);
		FloatViewController con = new FloatViewController(dragListView, adapter);
		dragListView.setFloatViewManager(con);
		dragListView.setOnTouchListener(con);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes any open popup and clears the list lock when the view goes away.
		ShowEditMode();
	}

	public void ShowEditMode() {
		if (addDialog.isShowing()) {
			addDialog.dismiss();
		}
		dragListView.setLock(false);

	}

	/**
	 * With a list, the codes are joined by commas after each passes StringUtil.parseToInt. The
	 * last index skips the comma, so three codes give "a,b,c". An empty list sends an empty
	 * string. Without a list, only code is sent.
	 */
	public void addNewNotify(ArrayList<String> codesMe, String code) {
		showLoading(AuxiliaryUtil.getString(StringIds.notification_add_code));
		String codes = "";
		if (codesMe != null) {
			if (codesMe.size() > 0) {
				int listsize = codesMe.size();
				for (int c = 0; c < listsize; c++) {
					if (c == listsize - 1) {
						codes = codes + StringUtil.parseToInt(codesMe.get(c));
					} else {
						codes = codes + StringUtil.parseToInt(codesMe.get(c))
								+ ",";
					}
				}
			}
		} else {
			codes = codes + StringUtil.parseToInt(code);
		}
		RequestApi.addPortfolio(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				disMiss();
				// An empty reply shows the failure toast. A reply that parses to no fields
				// dismisses the loading dialog and shows no toast at all.
				if (response != null && ! response.equals("")) {
					StockMessageParser parser = new StockMessageParser();
					HashMap<String, String> datas = parser.formatAddMsges(response);
					if (datas != null && datas.size() > 0) {
						String resultCode = datas.get("resultCode");
						if (resultCode != null && resultCode.equals("0")) {
							// The list path only fetches names and does not add to codes. The
							// single path inserts the code at index 0 as typed, without the zero
							// stripping that sendRequest applies.
							if (codesMe != null) {
								ensureNames(codesMe);
							} else {
								requestStockName(code);
								WatchlistEditFragment.this.codes.add(0, code);
							}
							adapter.update();
							showMsg(AuxiliaryUtil.getString(StringIds.notification_add_success));
						} else {
							showMsg(AuxiliaryUtil.getString(StringIds.notification_add_failure));
						}
					}
				} else {
					showMsg(AuxiliaryUtil.getString(StringIds.notification_add_failure));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				disMiss();
				showMsg(AuxiliaryUtil.getString(StringIds.notification_add_failure));
			}
		}, codes);

	}

	/**
	 * Reused one-element list that carries the single code from the adapter's remove to
	 * deleteOldNotify.
	 */
	ArrayList<String> deleteList = new ArrayList<String>();

	public void deleteOldNotify(ArrayList<String> codesMe) {

		showLoading(AuxiliaryUtil.getString(StringIds.notification_del_code));
		String codes = "";
		if (codesMe != null && codesMe.size() > 0) {
			int listsize = codesMe.size();
			for (int c = 0; c < listsize; c++) {

				if (c == listsize - 1) {
					// The regex strips only leading zeros, so "01810" is sent as "1810".
					codes = codes + codesMe.get(c).replaceAll("^(0+)", ""); //删除需要去掉前面0
				} else {
					codes = codes + codesMe.get(c).replaceAll("^(0+)", "")
							+ ",";
				}
			}
		}
		RequestApi.deletePortfolio(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				disMiss();
				if (response != null && ! response.equals("")) {
					StockMessageParser parser = new StockMessageParser();
					HashMap<String, String> datas = parser.formatAddMsges(response);
					if (datas != null && datas.size() > 0) {
						String resultCode = datas.get("resultCode");
						if (resultCode != null && resultCode.equals("0")) {
							// Removes pendingCode, not the entries of codesMe, so this relies on
							// remove having set pendingCode first.
							WatchlistEditFragment.this.codes.remove(pendingCode);
							adapter.update();
							showMsg(AuxiliaryUtil.getString(StringIds.notification_del_success));
						} else {
							showMsg(AuxiliaryUtil.getString(StringIds.notification_del_failure));
						}
					}
				} else {
					showMsg(AuxiliaryUtil.getString(StringIds.notification_del_failure));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				disMiss();
				showMsg(AuxiliaryUtil.getString(StringIds.notification_del_failure));

			}
		}, codes);
	}

	public void showLoading(String msg) {
		loadingDialog.Loading(msg);
	}

	public void disMiss() {
		// The check keeps this call harmless when the loading dialog has already been closed.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void sendRequest(boolean isSwitch) {
		RequestApi.requestPortfolioCodeList(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The list reply reaches this fragment through the shared parser field, while add
				// and delete replies each build their own parser.
				HashMap<String, Object> datas = parser.formatSelectMsges(response);
				if (datas == null || datas.size() <= 0) {
					return;
				}
				String resultCode = datas.get("resultCode").toString();
				if (resultCode != null && resultCode.equals("0")) {
					@SuppressWarnings("unchecked")
					ArrayList<String> type = (ArrayList<String>) datas.get("result");
					codes.clear();
					for (String s : type) {
						//去掉从mq获得的代码前面的0, 如01810
						String realCode = "";
						try{
							// Integer.valueOf drops leading zeros, so "01810" becomes "1810". A
							// non-numeric entry throws, is logged and skipped. Because the check
							// runs after stripping, "700" and "00700" are kept once.
							realCode = ""+Integer.valueOf(s);
							if (!codes.contains(realCode)) {
								codes.add(realCode);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					if (codes != null && codes.size() > 0) {
						ensureNames(codes);
						// A successful load always switches back to the flat list. When the list
						// comes back empty, codes has been cleared but the adapter is not redrawn.
						currentMode = 1;
						adapter.update();
						setLoadingVisibility(false);
					} else {
						setLoadingVisibility(false);
					}
				} else {
					setLoadingVisibility(false);
				}
			}
		});
	}

	@Override
	public void _refresh(List<QuoteItem> mList) {

	}

	@Override
	public void _refreshUI(Message msg) {

	}

	/**
	 * titlePos and sectionPos hold the rows of the two section titles, and -1 means that title is
	 * absent; with both at -1 the adapter is a flat list.
	 */
	private class WatchlistAdapter extends DragListAdapter implements DragSortListView.DropListener {

		private int titlePos = -1;
		private int sectionPos = -1;

		private final int itemTypeTitle = 0;
		private final int itemTypeItem = 1;
		private Boolean hideFlag = false;

		public WatchlistAdapter(boolean disabledrag) {
			super();
			this.disabledrag = disabledrag;
		}

		/**
		 * For sh [A,B] and sz [C], mData becomes [SH., A, B, SZ., C] with titlePos 0 and
		 * sectionPos 3. With sh empty, sectionPos is 0.
		 */
		private void fillSections(List<String> sh, List<String> sz) {
			mData.clear();

			if (sh != null && sh.size() > 0) {
				titlePos = 0;
				mData.add(shPrefix);
				mData.addAll(sh);
			}

			if (sz != null && sz.size() > 0) {
				sectionPos = mData.size();
				mData.add(szPrefix);
				mData.addAll(sz);
			}

			this.notifyDataSetChanged();
		}

		/**
		 * The name stays blank until requestStockName fills resultMap. Only the row at deletePos
		 * shows its delete button, and only while isHidden is set. Every other row shows its check
		 * icon.
		 */
		private void bindItem(int position, ItemHolder hold, String code) {
			PorDataStruct stock = (PorDataStruct) resultMap.get(code);

			hold.tv.setText(QuoteUtils.formatCodeByRealCode(code));
			if (stock != null) {
				hold.nameText.setText(stock.getName());
			} else {
				hold.nameText.setText("");
			}
			if (position == deletePos && isHidden) {
				hold.check_del.setVisibility(View.INVISIBLE);
				hold.del.setVisibility(View.VISIBLE);
			} else {
				hold.check_del.setVisibility(View.VISIBLE);
				hold.del.setVisibility(View.INVISIBLE);
			}
			hold.check_del.setOnClickListener(new DragListAdapter.onClickListener(hold, position));
			hold.del.setOnClickListener(new DragListAdapter.onClickListener(hold, position));
			hold.codenameLayout.setVisibility(View.VISIBLE);
			hold.alertImage.setVisibility(View.INVISIBLE);
			hold.pinImage.setVisibility(View.INVISIBLE);
			hold.portfolioLayout.setVisibility(View.INVISIBLE);
			hold.drag.setVisibility(View.INVISIBLE);
		}

		@Override
		public void drop(int from, int to) {
			if (from < sectionPos && to >= sectionPos) {
				exChange(from, sectionPos - 1);
			} else if (from > sectionPos && to <= sectionPos) {
				exChange(from, sectionPos + 1);
			} else if (titlePos == -1 && sectionPos == -1) {
				exChange(from, to);
			} else if (to <= 0) {
				exChange(from, 1);
			} else {
				exChange(from, to);
			}

			pastList();
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			if (position == titlePos || position == sectionPos) {
				return itemTypeTitle;
			} else {
				return itemTypeItem;
			}

		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder hold = null;
			int type = getItemViewType(position);

			// Rows are inflated once per view type and reused through their tag; title rows get a
			// TitleHolder, and item rows an ItemHolder.
			if (convertView == null) {
				if (type == itemTypeTitle) {
					convertView = inflater.inflate(LayoutIds.com_talrotia_drag_listtitle, parent, false);
					convertView.getLayoutParams().height = (int) (30 * AuxiliaryUtil.getDensity() * AuxiliaryUtil.getResize());
					TitleHolder titleHolder = new TitleHolder();
					titleHolder.titleText = (TransTextView) convertView.findViewById(ViewIds.draglist_title);
					convertView.setTag(titleHolder);
				} else if (type == itemTypeItem) {
					convertView = inflater.inflate(LayoutIds.com_talrotia_watchlist_drag_listitem,
							parent, false);
					convertView.getLayoutParams().height = (int) (50 * LibUiUtils.scaleFactor
							* LibUiUtils.getResize());
					hold = new ItemHolder();
					hold.check_del = (ImageView) convertView.findViewById(ViewIds.check_del);
					hold.codenameLayout = (LinearLayout) convertView.findViewById(ViewIds.codename_ll);
					hold.portfolioLayout = (LinearLayout) convertView.findViewById(ViewIds.porfolio_ll);
					hold.nameText = (TextView) convertView.findViewById(ViewIds.drag_list_item_text);
					hold.tv = (TransTextView) convertView.findViewById(ViewIds.drag_list_item_text1);
					hold.avgText = (TransTextView) convertView.findViewById(ViewIds.avg);
					hold.sharesText = (TransTextView) convertView.findViewById(ViewIds.shares);
					hold.drag = (ImageView) convertView.findViewById(ViewIds.drag_handle);
					hold.del = (TransTextView) convertView.findViewById(ViewIds.click_remove);
					hold.pinImage = (ImageView) convertView.findViewById(ViewIds.pin_top);
					hold.alertImage = (ImageView) convertView.findViewById(ViewIds.alert);

					// Lets long names shrink evenly from 16 down to 1 dip, in steps of 1, so they
					// fit the row.
					androidx.core.widget.TextViewCompat
							.setAutoSizeTextTypeWithDefaults(hold.nameText,
									androidx.core.widget.TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
					androidx.core.widget.TextViewCompat
							.setAutoSizeTextTypeUniformWithConfiguration(
									hold.nameText, 1, 16, 1, TypedValue.COMPLEX_UNIT_DIP);

					LibUiUtils.reSizeView(hold.check_del, 0, 20);
					LibUiUtils.reSizeView(hold.drag, 0, 20);
					LibUiUtils.reSizeView(hold.alertImage, 0, 20);
					LibUiUtils.reSizeView(hold.pinImage, 0, 20);
					convertView.setBackgroundColor(LibUiUtils.getColor(ColorIds.com_talrotia_transparent));
					convertView.setTag(hold);
				}

			} else {
				// A reused title row needs no binding, so its holder is not read.
				if (type == itemTypeItem) {
					hold = (ItemHolder) convertView.getTag();
				}
			}

			String code = (String) mData.get(position);
			if (type == itemTypeItem) {
				bindItem(position, hold, code);
			}

			return convertView;
		}

		/**
		 * Turns the current row order back into the code lists. [SH., A, B, SZ., C] with
		 * sectionPos 3 gives shCodes [A,B] and szCodes [C] and leaves codes empty. In a flat list
		 * every row goes to codes, so dragging changes their stored order.
		 */
		public void pastList() {
			codes.clear();
			shCodes.clear();
			szCodes.clear();

			for (int i = 0; i < mData.size(); i++) {
				String code = (String) mData.get(i);
				if (titlePos != -1 && sectionPos != -1) {
					if (i > 0 && i < sectionPos) {
						shCodes.add(code);
					} else if (i > sectionPos) {
						szCodes.add(code);
					}
				} else if (titlePos == -1 && sectionPos != -1) {
					if (i > 0) {
						szCodes.add(code);
					}
				} else if (titlePos != -1 && sectionPos == -1) {
					if (i > 0) {
						shCodes.add(code);
					}
				} else {
					codes.add(code);
				}

			}
		}

		/**
		 * A position of -1 means no row was chosen. The row is not removed here: the code goes to
		 * the server, and codes changes only on success.
		 */
		@Override
		public void remove(int which) {
			if (which == -1) {
				return;
			}
			pendingCode = (String) mData.get(which);
			isHidden = false;
			if (pendingCode == null)
				return;
			deleteList.clear();
			deleteList.add(pendingCode);
			deleteOldNotify(deleteList);
			// Resetting deletePos hides the delete button on the next bind.
			deletePos = -1;
			isHidden = false;
		}

		/**
		 * Mode 1 shows codes and the counter, for example "(3/50)" for three codes. Mode 2
		 * rebuilds the two sections from shCodes and szCodes.
		 */
		public void update() {
			isChanged = true;

			if (currentMode == 1) {
				setList(codes);
		                addStockText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_new_code)
								 + "("
								+ codes.size() + "/50)");
			} else if (currentMode == 2) {
				fillSections(shCodes, szCodes);
			}

		}

		class ItemHolder extends DragListAdapter.Holder {
			TextView nameText;
			TransTextView avgText;
			TransTextView sharesText;
			ImageView pinImage;
			ImageView alertImage;
			LinearLayout codenameLayout;
			LinearLayout portfolioLayout;
		}

		public class TitleHolder {
			TransTextView titleText;
		}

	}

	private class FloatViewController extends DragSortController {
		DragSortListView listView;

		private WatchlistAdapter adapter;

		public FloatViewController(DragSortListView dslv, WatchlistAdapter ada) {
			// Drags start from the view with the drag_handle id inside each row.
			super(dslv, ViewIds.drag_handle, 0,0);
			adapter = ada;
			listView = dslv;

		}

		@Override
		public void onDragFloatView(View floatView, Point position, Point touch) {
			// Only in a sectioned list, and only while the first row is on screen, the float's top
			// is clamped to that row's bottom plus the divider. A first row ending at 90 with a
			// divider of 2 gives a minimum y of 92, so nothing is dragged above the SH title.
			if (adapter.titlePos != -1 || adapter.sectionPos != -1) {
				//限制浮動的view不超過一個範圍
				if (listView.getFirstVisiblePosition() == 0) {
					int ybound = listView.getChildAt(0).getBottom()
							+ listView.getDividerHeight();
					if (position.y < ybound) {
						position.y = ybound;
					}
				}
			}
		}
	}

}

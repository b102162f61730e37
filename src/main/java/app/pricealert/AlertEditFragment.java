/*
 * Edit tab of the price alerts screen. It lists alerts with delete buttons and opens a
 * PriceEditPopup, either with 0 from the add controls or with an AlertItem and 1 from a tapped
 * row. The popup and the adapter both report back through listener2, which replaces the list,
 * re-sorts it after an edit, removes deleted rows and toggles a full-screen loading overlay. The
 * initial fetch goes through the base class's listener.
 */
package app.pricealert;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import app.alerts.AlertItem;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlertEditFragment extends AlertBaseFragment {
	/**
	 * Inflated in onCreateView; initViews does nothing while it is null.
	 */
	private View contentView;

	private ListView listView;
	private PriceEditPopup popup;
	public AlertListAdapter adapter;
	private TransTextView addButton;
	/**
	 * Full-screen overlay toggled by showLoading; null until initViews finds it.
	 */
	private View loadingView;

	private void initViews() {
		if (contentView != null) {
			// Must be set before sendRequest, which passes it to AlertManager.
			requestType = 1;
			initTypeNames();

			loadingView = contentView.findViewById(ViewIds.fullscreen_linearlayout);
			// Swallow touches so nothing underneath reacts while loading
			loadingView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			ImageView addIcon = (ImageView) contentView.findViewById(ViewIds.add_icon);
			LibUiUtils.reSizeView(addIcon, 15, 15);
			addButton = (TransTextView) contentView.findViewById(ViewIds.add_alert);
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The add label and its icon share one popup and open it with 0; a popup
					// already on screen is left alone.
					if (popup == null) {
						popup = new PriceEditPopup(listener2);
					}
					if (!popup.isShowing()) {
						popup.show(v, 0);
					}
				}
			});
			
			addIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popup == null) {
						popup = new PriceEditPopup(listener2);
					}
					if (!popup.isShowing()) {
						popup.show(v, 0);
					}
				}
			});

			listView = (ListView) contentView.findViewById(ViewIds.listView1);
			// edit=true makes rows show delete buttons, and listener2 routes delete results back
			// here.
			adapter = new AlertListAdapter(new ArrayList(), typeNames, true, listener2);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showEditPop(position);
				}
			});
			// The popup is built once here with typeNames; the click handlers only build one if it
			// is still null.
			popup = new PriceEditPopup(listener2);
			popup.setTypenames(typeNames);
		}
	}

	 /**
	  * Closes the popup if it is showing, and does nothing otherwise.
	  */
	 public void dismissKeyboard() {
	        if (popup != null && popup.isShowing()) {
		        popup.dismiss();
	        }

	    }

	@Override
	public boolean onBackPressed() {
		// While the primary fragment is a PriceAlertFragment, back is handed to its onkeyBack and
		// reported as consumed.
		if (LibUiUtils.primaryFragment instanceof PriceAlertFragment) {
			((PriceAlertFragment) LibUiUtils.primaryFragment).onkeyBack();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		contentView = layoutInflater.inflate(LayoutIds.com_talrotia_price_edit, null, false);
		initViews();
		return contentView;
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Override
	public void onDestroyView() {
		// The popup is closed so it does not stay up after its view is gone.
		super.onDestroyView();
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	protected void setData(Map<String, Object> result) {
		// The overlay is hidden first, even when the adapter is not built yet.
		setLoadingVisibility(false);
		if (adapter == null) {
			return;
		}
		// A null result clears the list instead of keeping old rows.
		if (result != null) {
			adapter.setList((List<AlertItem>) result.get("data"));
		} else {
			adapter.setList(new ArrayList());
		}
	}

	@Override
	protected void setNameMap(Map<String, String> nameMap) {
		if (adapter != null) {
			adapter.setNameMap(nameMap);
		}
	}

	/**
	 * Called from row taps here and from the monitor fragment. A tap while the popup is showing
	 * only closes it; otherwise the row's alert is loaded and shown over the fragment's root view
	 * with 1.
	 */
	public void showEditPop(int position) {
		if (popup == null){
			return;
		}
		if (popup.isShowing()) {
			if (popup.mode == 0) {
				popup.dismiss();
			} else {
				popup.dismiss();
			}
		} else {
				// getItem reads the list directly, so position must be within the adapter's count.
				AlertItem alert = (AlertItem) adapter.getItem(position);
				if (alert != null) {
					popup.setEditPas(alert);
					popup.show(getView(), 1);
				}
		}
	}

	AlertEditListener listener2 = new AlertEditListener() {

		@Override
		public void showLoading(final boolean show) {
			// Loading requests are forwarded only once a popup exists.
			if (popup != null) {
				AlertEditFragment.this.showLoading(show);
			}
		}

		@Override
		public void setData(Map<String, Object> result, List<String> c) {
			// Unlike the base listener, this path neither hides the overlay nor sets dataLoaded.
			codes = c;
			if (adapter == null) {
				return;
			}
			if (result != null) {
				adapter.setList((List<AlertItem>) result.get("data"));
			} else {
				adapter.setList(new ArrayList());
			}
		}

		@Override
		public void editSuccess() {
			if (adapter != null) {
				// getmList returns the adapter's own list, so sorting it in place reorders the
				// rows; notifyDataSetChanged then redraws them.
				Collections.sort(adapter.getmList(), new AlertManager.AlertComparator(1));
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void delPasAtPosition(final int position) {
			if (adapter != null) {
				// deleteItem ignores out-of-range positions; the overlay is hidden afterwards
				// through mHandler.
				adapter.deleteItem(position);
                // 执行更新
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
					}
				});
			}
		}
	};

	/**
	 * Visibility changes only from GONE to VISIBLE or from VISIBLE to GONE, so an INVISIBLE
	 * overlay is left as it is; null before initViews.
	 */
	public void showLoading(boolean show) {
		if (show) {
			if (loadingView != null) {
				if (loadingView.getVisibility() == View.GONE) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (loadingView != null) {
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.setVisibility(View.GONE);
				}
			}
		}
	}

}

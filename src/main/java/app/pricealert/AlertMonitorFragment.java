/*
 * Monitoring tab of the price alerts screen. It lists alerts read-only with their trigger time. A
 * row tap switches the parent PriceAlertFragment into edit mode and opens the same position in the
 * edit fragment's popup. Data and names arrive through the base class's request and
 * NameUpdateTask; this class only renders them.
 */
package app.pricealert;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.alerts.AlertItem;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlertMonitorFragment extends AlertBaseFragment {
	private View contentView;

	private MyListViewItemNoMove listView;
	public AlertListAdapter adapter;

	private void initViews() {
		if (contentView != null) {
			// initTimeFormats must run before the adapter is built, because non-edit rows format
			// their times with these formats.
			requestType = 1;
			initTypeNames();
			initTimeFormats();

			listView = (MyListViewItemNoMove) contentView.findViewById(ViewIds.listView1);
			// This constructor builds a non-edit adapter, so rows show times and no delete button.
			adapter = new AlertListAdapter(new ArrayList(), typeNames, hourMinuteFormat, monthDayFormat);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// The primary fragment is cast to PriceAlertFragment, and the position is passed
				// on unchanged, so the edit list must hold the same rows in the same order.
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					((PriceAlertFragment) LibUiUtils.primaryFragment).changeEditMode();
					((PriceAlertFragment) LibUiUtils.primaryFragment).editFragment.showEditPop(position);
				}
			});
		}
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, it records the screen name and shows the parent's edit icon.
        if (isVisibleToUser) {
            AppUtil.setGAscreen("AF_LimitAlarm_Monitoring");
            ((PriceAlertFragment)LibUiUtils.primaryFragment).editIcon.setVisibility(View.VISIBLE);
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		contentView = layoutInflater.inflate(LayoutIds.com_talrotia_price_monitor, null, false);
		initViews();
		return createView(contentView);
	}
	
	@Override
	public boolean refreshChildAndScrollTop() {
		if (listView != null && !listView.isTop()) {
			listView.setSelection(0);
			performRequest(false);
			return true;
		}
		return false;
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Override
	protected void setData(Map<String, Object> result) {
		// The overlay is hidden, then the list is replaced, or cleared when result is null.
		setLoadingVisibility(false);
		if (adapter == null){
			return;
		}
		if (result != null) {
			adapter.setList((List<AlertItem>) result.get("data"));
		} else {
			adapter.setList(new ArrayList());
		}
	}

	@Override
	protected void setNameMap(Map<String, String> nameMap) {
		// Skipped until initViews has built the adapter.
		if (adapter != null) {
			adapter.setNameMap(nameMap);
		}
	}
}

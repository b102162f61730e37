/*
 * First tab of the price alert screen, listing alerts that have fired, grouped under pinned
 * headers. onCreateView inflates the layout, then initViews sets requestType to 0 and builds the
 * type names and time formats in the base class before handing them to a new AlertedAdapter.
 * setData and setNameMap push incoming data into that adapter once it exists.
 */
package app.pricealert;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AlertedFragment extends AlertBaseFragment {
    private View rootView;
    private AlertedAdapter adapter;
    private PinnedHeaderListView listView;

    private void initViews() {
        if(this.rootView != null) {
            this.requestType = 0;
            this.initTypeNames();
            this.initTimeFormats();
            this.listView = this.rootView.findViewById(ViewIds.pinnedHeaderListView1);
            // initTypeNames and initTimeFormats must run before this line, since the adapter keeps
            // the references it is given.
            this.adapter = new AlertedAdapter(this.typeNames, this.hourMinuteFormat, this.monthDayFormat);
            this.listView.setAdapter(this.adapter);
        }
    }

    @Override
    public void _refreshUI(Message message) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle) {
        this.rootView = inflater.inflate(LayoutIds.com_talrotia_price_alerted, null, false);
        this.initViews();
        return this.createView(this.rootView);
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // This acts only when the list is scrolled away from the top: it jumps to the first row
        // and requests fresh data. Otherwise it returns false to signal that nothing was done.
        if(this.listView != null && this.listView.getScroll() != 0) {
            this.listView.setSelection(0);
            this.performRequest(false);
            return true;
        }

        return false;
    }

    @Override
    protected void setData(Map<String, Object> data) {
        // The loading indicator is hidden even when no adapter exists yet.
        this.setLoadingVisibility(false);
        if(this.adapter == null) {
            return;
        }

        if(data != null) {
            // data must hold the section map under "data" and the ordered titles under "sections".
            this.adapter.setAlertedMap((Map) data.get("data"), (List) data.get("sections"));
        }
        else {
            // Null data clears the list by passing an empty map and no sections.
            this.adapter.setAlertedMap(new TreeMap(), null);
        }
    }

    @Override
    protected void setNameMap(Map<String, String> names) {
        if(this.adapter != null) {
            this.adapter.setNameMap(names);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // The edit icon belongs to the parent screen, and this tab hides it whenever it
            // becomes visible.
            if(LibUiUtils.primaryFragment instanceof PriceAlertFragment) {
                (((PriceAlertFragment)LibUiUtils.primaryFragment)).editIcon.setVisibility(View.GONE);
            }

            AppUtil.setGAscreen("AF_LimitAlarm_Alerted");
        }
    }
}

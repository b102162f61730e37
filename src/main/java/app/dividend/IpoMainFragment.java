/*
 * Shows a list of IPO listings fetched through RequestApi, with pull-to-refresh. sendRequest asks
 * for the listing and posts a copy of the response as message 0. _refreshUI handles that message:
 * it ends any refresh, refills the list field and gives it to the adapter. The list object is
 * created once in initViews and shared with the adapter, so it is refilled in place rather than
 * replaced. onCreateView must run before any message 0 arrives, because _refreshUI uses the
 * adapter and list that initViews creates.
 */
package app.dividend;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class IpoMainFragment extends RefreshContentFragment{
    private View view;
    private MyListViewItemNoMove listView;
    private IpoListingAdapter adapter;
    /**
     * Raw list created in initViews and passed to the adapter's constructor; the same object is
     * cleared and refilled on each response.
     */
    private ArrayList list;
    
    /**
     * Message 0 carries a response that is copied into the list here; it ends any
     * pull-to-refresh in progress and then hands the list to the adapter.
     */
    @Override
    public void _refreshUI(Message msg) {
		switch(msg.what){
		case 0:
            setLoadingVisibility(false);
			if(isRefreshing){
				isRefreshing = false;
				swipe.refreshFinish(0);
			}
            // A null payload keeps the previous rows, but the adapter is still given setList.
            if(msg.obj != null){
                list.clear();
                list.addAll((ArrayList) msg.obj);
            }
            adapter.setList(list);
			break;
		}
	
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_calendar_ipo_main, null);
        initViews();
        return createView(view);
    }
    
    private void initViews(){
    	swipe = (PullToRefreshLayout) view.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                // The request counts as an update only when the global update type equals SS;
                // otherwise a manual pull asks with false.
                performRequest(SettingLibHelper.updateType==SettingLibHelper.SS);
            }
        });
        listView = (MyListViewItemNoMove)view.findViewById(ViewIds.list);
        list = new ArrayList();
		adapter = new IpoListingAdapter(list);
		TransTextView emptyView = (TransTextView)view.findViewById(ViewIds.empty_tv);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setSwipe(swipe);
    }

	@Override
	public void sendRequest(boolean update) {
		RequestApi.requestMarketIPOListing(new RequestApi.ResponseCallback<ArrayList<HashMap<String, Object>>>() {
			@Override
			public void onResponse(ArrayList<HashMap<String, Object>> response) {
                setLoadingVisibility(false);
                // The response is passed with message 0 and copied into the list on the UI thread,
                // so the adapter's list changes only right before it is notified.
                mHandler.sendMessage(mHandler.obtainMessage(0, new ArrayList(response)));
			}
		}, new LibUiUtils.VolleyErrorListener());
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// The list jumps to row 0 and reloads only when it is scrolled away from the top;
		// returning false tells the caller nothing was done.
		if (listView != null &&  !listView.isTop()) {
            listView.setSelection(0);
            performRequest(false);
			return true;
		}
		return false;
	}
}

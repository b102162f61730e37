/*
 * Shows a market index panel above two stacked detail fragments inside one pull-to-refresh scroll
 * view, and passes each incoming quote list to all three. onCreateView inflates the index bar
 * layout, fills its stub with the dual layout, then initViews builds the top fragment on
 * QuoteMainFragment.hkDefaultCode and the bottom one on "5", or on the code kept in the static
 * savedState by a theme change. The panel's requests start on resume and in sendRequest, and are
 * removed along with its timer on pause.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.talrotia.storage.QuoteItem;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.HashMap;
import java.util.List;

/**
 * Two detail fragments
 */
public class DualQuoteFragment extends RealtimeRequestFragment{
	/**
	 * Static so the value stored by configChangeByThemeSavaData outlives the recreated instance;
	 * initViews reads it once and then clears it, so a later fresh creation falls back to the
	 * default code.
	 */
	private static Bundle savedState;
	View stubView;
	DetailFragment topFragment,bottomFragment;
	MyScrollView scrollView;
	public MarketIndexPanel panel;
	String code = "";
	private void initViews(){
		scrollView = stubView.findViewById(ViewIds.myScollView);
		initPullToRefresh(stubView);
		Bundle state = savedState;
		// Only the bottom code is restored from saved state; the top fragment always starts on the
		// fixed default.
		topFragment = DetailFragment.newInstance(QuoteMainFragment.hkDefaultCode, 1);
		String defaultCode = "5";
		if(state!=null){
			defaultCode = state.getString("CODE2");
			savedState = null;
		}
		
		bottomFragment = DetailFragment.newInstance(defaultCode, 2);
		
		// Both children share this fragment's swipe and scroll view, so initPullToRefresh must
		// have run above before these calls.
		topFragment.setSwipe(swipe, scrollView);
		bottomFragment.setSwipe(swipe, scrollView);
		LibUiUtils.switchFragment(this, ViewIds.frag_up,topFragment);
		LibUiUtils.switchFragment(this, ViewIds.frag_down,bottomFragment);

	}
	
	@Override
	public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> hmTemp) {
		
	}
	
	@Override
	public void handleUI(HashMap<String, Object> numMaps) {
		
	}
	
	@Override
	public void _refresh(List<QuoteItem> list) {
		// Each target is null-checked because a refresh can arrive before onCreateView has built
		// the panel and fragments.
		super._refresh(list);
		if(panel!=null)
			panel.handleSSData(list);
		if(topFragment!=null){
			topFragment._refresh(list);
		}
		if(bottomFragment!=null)
			bottomFragment._refresh(list);
	}
	
	@Override
	public void configChangeByThemeSavaData(){
		savedState = new Bundle();
		savedState.putString("CODE2", bottomFragment.code);
	}
	
	@Override
	public boolean isAllStreaming() {
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// initViews looks up views in stubView, so it must run only after the stub has been
		// inflated.
		View view = inflater.inflate(LayoutIds.com_talrotia_indexbar_layout, null);
		panel = new MarketIndexPanel(view);
		ViewStub vs = view.findViewById(ViewIds.stub);
		vs.setLayoutResource(LayoutIds.com_talrotia_dualquote);
		stubView = vs.inflate();
		initViews();
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		if(panel!=null) {
			panel.removeQuoteRequestTcp();
			panel.stopTimer();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(panel!=null)
			panel.sendRequest();
	}
	
	/**
	 * A front-of-queue request does nothing here; only ordinary requests resend the panel's
	 * request.
	 */
	@Override
	public void sendRequest(boolean queueFront) {
		if (!queueFront && panel != null)
			panel.sendRequest();
	}
}

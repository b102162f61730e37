/*
 * Fragment that shows a US market page: an index panel, an industry panel and four exchange
 * ranking panels, each ranking panel inside a collapsible section. Tapping a section header
 * animates it open or shut; opening sends that panel's request and closing removes it. The section
 * states are static, so they outlive the fragment, and initViews reapplies any collapsed ones at
 * once. Quote, sort and handler messages are passed only to expanded panels, or to the panel whose
 * request id or request code matches.
 */
package app.belrotor;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.mq.market.cnapp.ExpandCollapseAnimation;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.HashMap;

import app.quote.model.QuoteMessage;

public class MarketUsFragment extends RealtimeRequestFragment{
	/**
	 * The six panels are created with the fragment, but they get their layouts only in initViews,
	 * so they must not be used before onCreateView.
	 */
	MarketLinksPart indexPanel = new MarketLinksPart();
	UsIndustryPart industryPanel = new UsIndustryPart();
	USRankFragment nasdaqPanel = new USRankFragment();
	USRankFragment nysePanel = new USRankFragment();
	USRankFragment nyseMktPanel = new USRankFragment();
	USRankFragment nyseArcaPanel = new USRankFragment();
	private MyScrollView scrollView;
	private View rootView;
	TransTextView remarkView;
	private LinearLayout llIndex,llIndustry, llNasdaq, llNyse, llNyseMkt, llNyseArca,layoutIndex, layoutIndustry, layoutNasdaq, layoutNyse, layoutNyseMkt, layoutNyseArca;
	private ImageView moreIndex,moreIndustry,moreNasdaq, moreNyse, moreNyseMkt, moreNyseArca, arrowIndustry, arrowNasdaq, arrowNyse, arrowNyseMkt, arrowNyseArca;

	// Section states: 0 = expanded, 1 = collapsed
	private static int industryState, nyseState, nyseMktState = ExpandCollapseAnimation.COLLAPSE, nyseArcaState = ExpandCollapseAnimation.COLLAPSE, nasdaqState = ExpandCollapseAnimation.COLLAPSE;
	/**
	 * Cleared while a section animation runs, so a second tap cannot start another one until
	 * onAnimationEnd sets it back.
	 */
	private boolean animationIdle = true;

	// mode 0 expands the section, any other value collapses it
	private void animateSection(final CodeDiffRequest request, final int requestCode, final View view, final int mode, final ImageView arrow, final ImageView more) {
		// A call made while another animation is running is dropped, not queued, so the state the
		// caller has already written can differ from what is on screen.
		if (animationIdle) {
			animationIdle = false;
			Animation an = new ExpandCollapseAnimation(view, mode);
			an.setDuration(200);
			view.startAnimation(an);
			an.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Request work waits for the end of the animation. Expanding makes the more
					// button clickable and sends the panel's request with requestCode as the
					// handler message code. Collapsing disables the button and removes the
					// request.
					animationIdle = true;
					if(mode == ExpandCollapseAnimation.EXPAND ){
						more.setClickable(true);
						request.sendRequest(requestCode, MarketUsFragment.this.mHandler, MarketUsFragment.this.commandType, false);
					}else{
						more.setClickable(false);
						request.removeRequest();
					}
				}
			});
			ObjectAnimator arrowAnimator;
			ObjectAnimator moreAnimator;
			// The header arrow turns from -90 to 0 degrees and the more button fades in when
			// expanding; collapsing runs the reverse, over the same 200 ms as the section.
			if(mode == ExpandCollapseAnimation.EXPAND){
				arrowAnimator = ObjectAnimator.ofFloat(arrow, "rotation", -90f, 0f).setDuration(200);
				moreAnimator=ObjectAnimator.ofFloat(more, "alpha", 0f,1.0f).setDuration(200);
			}else{
				arrowAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 0f, -90f).setDuration(200);
				moreAnimator=ObjectAnimator.ofFloat(more, "alpha",1.0f,0.0f).setDuration(200);
			}
			arrowAnimator.start();
			moreAnimator.start();

		}
	}

	View.OnClickListener sectionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The state fields change before animateSection runs, so this early return keeps them
			// from changing while animateSection would ignore the call.
			if (!animationIdle) return;
			if(v.getId() == ViewIds.ll_industry){
				// The new state comes from the current visibility: a visible section collapses,
				// and any other visibility expands. It is stored at once, so handleQuoteStruct and
				// handleUI act on the new state while the animation is still running.
				industryState = layoutIndustry.getVisibility() == View.VISIBLE ? ExpandCollapseAnimation.COLLAPSE : ExpandCollapseAnimation.EXPAND;
				animateSection(industryPanel, 0,layoutIndustry, industryState, arrowIndustry,moreIndustry);
			}

			if(v.getId() == ViewIds.ll_NASDAQ){
				nasdaqState = layoutNasdaq.getVisibility() == View.VISIBLE ? ExpandCollapseAnimation.COLLAPSE : ExpandCollapseAnimation.EXPAND;
				// Codes 100002 to 100005 are the message codes that _refreshUI sends to handleCode
				// on the matching ranking panel; sendRequest uses the same four.
				animateSection(nasdaqPanel, 100002,layoutNasdaq, nasdaqState, arrowNasdaq, moreNasdaq);
			}

			if(v.getId() == ViewIds.ll_NYSE){
				nyseState = layoutNyse.getVisibility() == View.VISIBLE ? ExpandCollapseAnimation.COLLAPSE : ExpandCollapseAnimation.EXPAND;
				animateSection(nysePanel, 100003,layoutNyse, nyseState, arrowNyse, moreNyse);
			}

			if(v.getId() == ViewIds.ll_NYSE_MKT){
				nyseMktState = layoutNyseMkt.getVisibility() == View.VISIBLE ? ExpandCollapseAnimation.COLLAPSE : ExpandCollapseAnimation.EXPAND;
				animateSection(nyseMktPanel, 100004,layoutNyseMkt, nyseMktState, arrowNyseMkt, moreNyseMkt);
			}


		if(v.getId() == ViewIds.ll_NYSE_ARCA){
			nyseArcaState = layoutNyseArca.getVisibility() == View.VISIBLE ? ExpandCollapseAnimation.COLLAPSE : ExpandCollapseAnimation.EXPAND;
			animateSection(nyseArcaPanel, 100005,layoutNyseArca, nyseArcaState, arrowNyseArca, moreNyseArca);
		}
		}
	};

	View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set by a chained assignment: the panel's static index is written both to
			// LibUiUtils.lastRankIndex and to the panel before the activity starts.
			int curIndex;
			if (v.getId() == ViewIds.more_index) {
				// pendingTitle must be set before startCommonAct, since the title is passed
				// through this static field and not as an argument.
				AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_market_us_index);
				AppUtil.startCommonAct(65);
			}
			if (v.getId() == ViewIds.more_industry) {
				AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_hk_industry);
				AppUtil.startCommonAct(66);
			}

			if (v.getId() == ViewIds.more_NASDAQ) {
				AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_NASDAQ);
				curIndex = LibUiUtils.lastRankIndex = USRankFragment.nasdaqIndex;
				nasdaqPanel.setLastIndex(curIndex);
				AppUtil.startCommonAct(60);
			}

			if (v.getId() == ViewIds.more_NYSE) {
				AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_NYSE);
				curIndex = LibUiUtils.lastRankIndex = USRankFragment.nyseIndex;
				nysePanel.setLastIndex(curIndex);
				AppUtil.startCommonAct(61);
			}

			if (v.getId() == ViewIds.more_NYSE_MKT) {
				AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_NYSE_MKT);
				curIndex = LibUiUtils.lastRankIndex = USRankFragment.nyseMarketIndex;
				nyseMktPanel.setLastIndex(curIndex);
				AppUtil.startCommonAct(62);
			}

			if (v.getId() == ViewIds.more_NYSE_ARCA) {
				AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_NYSE_ARCA);
				curIndex = LibUiUtils.lastRankIndex = USRankFragment.arcaIndex;
				nyseArcaPanel.setLastIndex(curIndex);
				AppUtil.startCommonAct(63);
			}
		}
	};


	/**
	 * Puts a section straight into the collapsed end state of animateSection. Zero-length
	 * animators snap the arrow to -90 degrees and the more button to alpha 0. No request is sent
	 * or removed here.
	 */
	private void collapseSection(ImageView arrow, ImageView more, LinearLayout layout) {
		layout.setVisibility(View.GONE);
		ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 0f, -90f).setDuration(0);
		ObjectAnimator moreAnimator = ObjectAnimator.ofFloat(more, "alpha",1.0f,0.0f).setDuration(0);
		more.setClickable(false);
		arrowAnimator.start();
		moreAnimator.start();
	}

	private void initViews() {
		scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollview);
		// The pull-to-refresh control must be set up first, because swipe is read straight after
		// to decide whether the scroll view is linked to it.
		initPullToRefresh(rootView);
		if (swipe.getPullable()) {
			scrollView.setSwipe(swipe);
		}

		llIndex = (LinearLayout) rootView.findViewById(ViewIds.ll_index);
		llIndustry = (LinearLayout) rootView.findViewById(ViewIds.ll_industry);
		llNasdaq = (LinearLayout) rootView.findViewById(ViewIds.ll_NASDAQ);
		llNyse = (LinearLayout) rootView.findViewById(ViewIds.ll_NYSE);
		llNyseMkt = (LinearLayout) rootView.findViewById(ViewIds.ll_NYSE_MKT);
		llNyseArca = (LinearLayout) rootView.findViewById(ViewIds.ll_NYSE_ARCA);

		layoutIndex = (LinearLayout) rootView.findViewById(ViewIds.layout_index);
		layoutIndustry = (LinearLayout) rootView.findViewById(ViewIds.layout_industry);
		layoutNasdaq = (LinearLayout) rootView.findViewById(ViewIds.layout_NASDAQ);
		layoutNyse = (LinearLayout) rootView.findViewById(ViewIds.layout_NYSE);
		layoutNyseMkt = (LinearLayout) rootView.findViewById(ViewIds.layout_NYSE_MKT);
		layoutNyseArca = (LinearLayout) rootView.findViewById(ViewIds.layout_NYSE_ARCA);

		indexPanel.initView(layoutIndex, mHandler);
		industryPanel.initView(layoutIndustry);
		// The ranking panels take indexes 0 to 3 in the order NASDAQ, NYSE, NYSE MKT, NYSE Arca.
		// onResume passes the same numbers to initBtn.
		nasdaqPanel.initView(layoutNasdaq, 0);
		nysePanel.initView(layoutNyse, 1);
		nyseMktPanel.initView(layoutNyseMkt, 2);
		nyseArcaPanel.initView(layoutNyseArca, 3);

		// llIndex shares the section listener, but that listener has no branch for its id.
		llIndex.setOnClickListener(sectionClickListener);
		llIndustry.setOnClickListener(sectionClickListener);
		llNasdaq.setOnClickListener(sectionClickListener);
		llNyse.setOnClickListener(sectionClickListener);
		llNyseMkt.setOnClickListener(sectionClickListener);
		llNyseArca.setOnClickListener(sectionClickListener);

		moreIndex = (ImageView) rootView.findViewById(ViewIds.more_index);
		moreIndustry = (ImageView) rootView.findViewById(ViewIds.more_industry);
		moreNasdaq = (ImageView) rootView.findViewById(ViewIds.more_NASDAQ);
		moreNyse = (ImageView) rootView.findViewById(ViewIds.more_NYSE);
		moreNyseMkt = (ImageView) rootView.findViewById(ViewIds.more_NYSE_MKT);
		moreNyseArca = (ImageView) rootView.findViewById(ViewIds.more_NYSE_ARCA);

		arrowIndustry = (ImageView) rootView.findViewById(ViewIds.arrow_industry);
		arrowNasdaq = (ImageView) rootView.findViewById(ViewIds.arrow_NASDAQ);
		arrowNyse = (ImageView) rootView.findViewById(ViewIds.arrow_NYSE);
		arrowNyseMkt = (ImageView) rootView.findViewById(ViewIds.arrow_NYSE_MKT);
		arrowNyseArca = (ImageView) rootView.findViewById(ViewIds.arrow_NYSE_ARCA);

		LibUiUtils.reSizeView(moreIndex, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(moreIndustry, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(moreNasdaq, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(moreNyse, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(moreNyseMkt, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(moreNyseArca, LibUiUtils.extraPadding, 0);

		LibUiUtils.reSizeView(arrowIndustry, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(arrowNasdaq, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(arrowNyse, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(arrowNyseMkt, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(arrowNyseArca, LibUiUtils.largePadding, LibUiUtils.largePadding);

		moreIndex.setOnClickListener(moreClickListener);
		moreIndustry.setOnClickListener(moreClickListener);
		moreNasdaq.setOnClickListener(moreClickListener);
		moreNyse.setOnClickListener(moreClickListener);
		moreNyseMkt.setOnClickListener(moreClickListener);
		moreNyseArca.setOnClickListener(moreClickListener);

		// Must run after the more and arrow views are found, because collapseSection changes them.
		// With the int default of 0, industryState and nyseState start in the other state from the
		// three fields given COLLAPSE.
		if (industryState == ExpandCollapseAnimation.COLLAPSE)
			collapseSection(arrowIndustry, moreIndustry, layoutIndustry);
		if (nasdaqState == ExpandCollapseAnimation.COLLAPSE)
			collapseSection(arrowNasdaq, moreNasdaq, layoutNasdaq);
		if (nyseState == ExpandCollapseAnimation.COLLAPSE)
			collapseSection(arrowNyse, moreNyse, layoutNyse);
		if (nyseMktState == ExpandCollapseAnimation.COLLAPSE)
			collapseSection(arrowNyseMkt, moreNyseMkt, layoutNyseMkt);
		if (nyseArcaState == ExpandCollapseAnimation.COLLAPSE)
			collapseSection(arrowNyseArca, moreNyseArca, layoutNyseArca);

		{
			TransTextView title = (TransTextView) rootView.findViewById(ViewIds.us_index_title);
			remarkView = (TransTextView) rootView.findViewById(ViewIds.remark);

			// The title and remark depend on the configured US quote type. The RT and Ss types add
			// a "#" marker, and if none of the three checks matches, both keep their layout text.
			if (ConfigurationUtils.isUSQuoteTypeDL()) {
				title.setText(LibUiUtils.getString(StringIds.com_talrotia_market_us_index));
				remarkView.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dashboard_hk_stock));
			} else if (ConfigurationUtils.isUSQuoteTypeRT()) {
				title.setText(LibUiUtils.getString(StringIds.com_talrotia_market_us_index) + "#");
				remarkView.setText(LibUiUtils.getString(StringIds.com_talrotia_market_tip));
			} else if (ConfigurationUtils.isUSQuoteTypeSs()) {
				title.setText(LibUiUtils.getString(StringIds.com_talrotia_market_us_index) + "#");
				remarkView.setText("#" + LibUiUtils.getString(StringIds.com_talrotia_tip_dashboard_hk_stock));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews reads rootView, so it must be assigned before the call; the view returned is
		// whatever createView builds from it.
		rootView = inflater.inflate(LayoutIds.com_talrotia_market_us_layout, null);
		initViews();
		return createView(rootView);
	}

	@Override
	public void onResume() {
		// Each panel's initBtn gets the same index it was given in initViews, and runs before
		// super.onResume.
		nasdaqPanel.initBtn(0);
		nysePanel.initBtn(1);
		nyseMktPanel.initBtn(2);
		nyseArcaPanel.initBtn(3);
		super.onResume();
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void handleQuoteStruct(QuoteStruct quoteStruct,HashMap<String, Object> tempMap) {
		// Only expanded panels get the quote, so collapsed ones skip the work while their requests
		// are removed.
		if(industryState == ExpandCollapseAnimation.EXPAND)
			industryPanel.handleQuoteStruct(quoteStruct, tempMap);
		if(nasdaqState == ExpandCollapseAnimation.EXPAND)
			nasdaqPanel.handleQuoteStruct(quoteStruct, tempMap);
		if(nyseState == ExpandCollapseAnimation.EXPAND)
			nysePanel.handleQuoteStruct(quoteStruct, tempMap);
		if(nyseMktState == ExpandCollapseAnimation.EXPAND)
			nyseMktPanel.handleQuoteStruct(quoteStruct, tempMap);
		if(nyseArcaState == ExpandCollapseAnimation.EXPAND)
			nyseArcaPanel.handleQuoteStruct(quoteStruct, tempMap);
		// The refresh flag depends on all panels whatever their section state; indexPanel is
		// always included, because it has no collapsible section.
		isNeedRefresh = ((indexPanel.streaming || industryPanel.upChanged
				|| industryPanel.downChanged || nasdaqPanel.streaming || nysePanel.streaming || nyseMktPanel.streaming || nyseArcaPanel.streaming) ? true : false);
	}

	@Override
	public void handleSortStruct(QuoteMessage msg,HashMap<String, Object> tempMap) {
		// Sort replies are matched by sequence number against each panel's stored request id. The
		// industry panel keeps two ids, one for its up list and one for its down list, and the
		// boolean passed tells them apart.
		if (industryPanel.upRequestId == msg.getSeqNo()) {
			industryPanel.sendLeadingIndustry(true, msg.getList());
		}
		if (industryPanel.downRequestId == msg.getSeqNo()) {
			industryPanel.sendLeadingIndustry(false, msg.getList());
		}
		if(nasdaqPanel.requestId == msg.getSeqNo()){
			nasdaqPanel.handleSortStruct(msg, tempMap);
		}
		if(nysePanel.requestId == msg.getSeqNo()){
			nysePanel.handleSortStruct(msg, tempMap);
		}
		if(nyseMktPanel.requestId == msg.getSeqNo()){
			nyseMktPanel.handleSortStruct(msg, tempMap);
		}if(nyseArcaPanel.requestId == msg.getSeqNo()){
			nyseArcaPanel.handleSortStruct(msg, tempMap);
		}
	}

	@Override
	public void removeRequest() {
		// Requests are removed only under the Ss quote type; in other modes this override does
		// nothing, and indexPanel is never removed here.
		if (ConfigurationUtils.isUSQuoteTypeSs()) {
			industryPanel.removeRequest();
			nasdaqPanel.removeRequest();
			nysePanel.removeRequest();
			nyseMktPanel.removeRequest();
			nyseArcaPanel.removeRequest();
		}
	}

	@Override
	public void _refreshUI(Message msg) {
		// The base handler runs first, then the codes handled here. Code 100001 ends the
		// pull-to-refresh and hides the loading view. Codes 100002 to 100005 expect msg.obj to be
		// a String.
		super._refreshUI(msg);
		switch (msg.what) {
		case 100001:
			compeleteRefresh();
			setLoadingVisibility(false);
			break;
			case 100002:
				nasdaqPanel.handleCode((String) msg.obj);
				break;
			case 100003:
				nysePanel.handleCode((String) msg.obj);
				break;
			case 100004:
				nyseMktPanel.handleCode((String) msg.obj);
				break;
			case 100005:
				nyseArcaPanel.handleCode((String) msg.obj);
				break;
		}
	}

	@Override
	public void handleUI(HashMap<String, Object> tempMap) {
		// Loading and refresh indicators end before the panels are updated. The industry panel
		// gets the data map, while the ranking panels only refresh their adapters.
		setLoadingVisibility(false);
		compeleteRefresh();
		if(industryState == ExpandCollapseAnimation.EXPAND)
			industryPanel.handleUI(tempMap);
		if(nasdaqState == ExpandCollapseAnimation.EXPAND)
			nasdaqPanel.refreshAdapter();
		if(nyseState == ExpandCollapseAnimation.EXPAND)
			nysePanel.refreshAdapter();
		if(nyseMktState == ExpandCollapseAnimation.EXPAND)
			nyseMktPanel.refreshAdapter();
		if(nyseArcaState == ExpandCollapseAnimation.EXPAND)
			nyseArcaPanel.refreshAdapter();
	}

	@Override
	public void sendRequest(boolean retry) {
		// The index panel is requested every time; each other panel only when its section is
		// expanded, with the same request codes used when a section is opened.
		indexPanel.sendRequest(0, mHandler, commandType, retry);
		if(industryState == ExpandCollapseAnimation.EXPAND)
			industryPanel.sendRequest(0, mHandler, commandType, retry);
		if(nyseState == ExpandCollapseAnimation.EXPAND)
			nysePanel.sendRequest(100003, mHandler, commandType, retry);

		if(nyseMktState == ExpandCollapseAnimation.EXPAND)
			nyseMktPanel.sendRequest(100004, mHandler, commandType, retry);

		if(nyseArcaState == ExpandCollapseAnimation.EXPAND)
			nyseArcaPanel.sendRequest(100005, mHandler, commandType, retry);

		if(nasdaqState == ExpandCollapseAnimation.EXPAND)
			nasdaqPanel.sendRequest(100002,mHandler, commandType, retry);
		// The refresh and loading indicators end as soon as the requests are sent, not when the
		// replies arrive.
		compeleteRefresh();
		setLoadingVisibility(false);
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// scrollView is null until onCreateView has run initViews, so the scroll is skipped before
		// that.
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		return super.refreshChildAndScrollTop();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page becomes visible, the refresh control is shown for every quote type except
		// Ss; the call that hides the page changes nothing here.
		if (isVisibleToUser) {
			setRefreshVisibility(!ConfigurationUtils.isUSQuoteTypeSs());
		}
	}
}

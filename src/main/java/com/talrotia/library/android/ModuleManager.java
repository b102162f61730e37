/*
 * Maps menu ids to top-level fragments and caches each one in the static basesLists, so repeated
 * lookups return the same instance. getFragment picks createSsFragment when
 * LibUiUtils.useDynamicToken is set and ConfigurationUtils.isHkQuoteTypeSs() is true, and
 * createFragment otherwise; both fill the same cache. Ids a factory does not list, or lists with
 * an empty case, yield null. changeMainMenuByChild fetches the fragment, which may create it, sets
 * its child index and then asks the menu-changed callback to switch.
 */
package com.talrotia.library.android;

import android.util.SparseArray;

import androidx.annotation.Keep;

import app.dividend.OptionFormatter;

import app.talrotia.request.Logger;

import app.belrotor.MarketTabFragment;

import app.belrotor.QuoteHomeFragment;

import app.main.TitleFragment;

import app.resources3.StringIds;

import app.trade.ui.TradeMainFragment;

import app.watchlist.WatchlistFragment;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.QuoteFragment;

import news.NewsTabFragment;

public class ModuleManager {
	@Keep
	public static SparseArray<BaseFragment> basesLists = new SparseArray<>();
	private static String logTag = "ModuleManager";
	/**
	 * Starts at 3, the key createFragment maps to QuoteHomeFragment.
	 */
	@Keep
	public static int curMenuId = 3;
	@Keep
	public static int lastMenuId = -1;
	@Keep
	public static final int MARKET = 10;
	@Keep
	public static final int WATCHLIST = 30;

	@Keep
	public static final int QUOTE = 40;

	@Keep
	public static final int ME = 1000;
	@Keep
	public static final int TRADE = 6;

	@Keep
	public static final int A_SHARE = 92;

	@Keep
	public static final int NEWS = 4;

	@Keep
	public static final int IPO = 5;
	@Keep
	public static final int NOTIFICATION_CENTER = 100;

	@Keep
	public static final int BROKER = 50;

	@Keep
	public static final int MARKET_CALENDAR = 90;
	@Keep
	public static final int SETTING = 99;

	@Keep
	public static final int PRICE_ALERT = 95;

	@Keep
	public static final int FUTURE = 60;

	/**
	 * Each case reads the cache first and constructs only on a miss; the next call with the same
	 * id returns that instance.
	 */
	private static BaseFragment createFragment(int curId){
		BaseFragment curBf = null;

		switch (curId) {
			case MARKET:
				curBf = basesLists.get(MARKET);
				if(curBf == null){
					curBf = new MarketTabFragment();
					basesLists.put(MARKET, curBf);
				}
				break;
			case WATCHLIST:
				curBf = basesLists.get(WATCHLIST);
				if(curBf == null){
					curBf = new WatchlistFragment();
					basesLists.put(WATCHLIST, curBf);
				}
				break;

			case 3:
				curBf = basesLists.get(3);
				if(curBf == null){
					curBf = new QuoteHomeFragment();
					basesLists.put(3, curBf);
				}
				break;

			case ME:
				curBf = basesLists.get(ME);
				if(curBf == null){
					curBf = new TitleFragment();
					basesLists.put(ME, curBf);
				}
				break;
			case TRADE:
				curBf = basesLists.get(TRADE);
				if(curBf == null){
					// Without dynamic token the TRADE slot is set to null and null is returned, so
					// every call retries and a later switch to dynamic token builds
					// TradeMainFragment.
					if(LibUiUtils.useDynamicToken) {
						curBf = new TradeMainFragment();
						basesLists.put(TRADE, curBf);
					}else{
						basesLists.put(TRADE, null);
					}
				}
				break;
			// A_SHARE and the empty cases below return null without touching the cache.
			case A_SHARE:

				break;
			case NEWS:
				curBf = basesLists.get(NEWS);
				if(curBf == null){
					curBf = new NewsTabFragment();
					basesLists.put(NEWS, curBf);
				}
				break;
			case IPO:
				curBf = basesLists.get(IPO);
				if(curBf == null){
					curBf = new OptionFormatter();
					basesLists.put(IPO, curBf);
				}
				break;
		case NOTIFICATION_CENTER:

		break;
		case BROKER:
			break;
		case SETTING:
			break;
		case PRICE_ALERT:
			break;
		case FUTURE:
			break;
			// Ids 1 and 2 each build a QuoteFragment configured by setParme with a number and a
			// menu title; the two instances are cached separately.
			case 1:
				curBf = basesLists.get(1);
				if(curBf == null){
					QuoteFragment fm = new QuoteFragment();
					fm.setParme(10138,LibUiUtils.getString(StringIds.com_talrotia_menu_openacc));
					curBf = fm;
					basesLists.put(1, curBf);
				}
				break;
			case 2:
				curBf = basesLists.get(2);
				if(curBf == null){
					QuoteFragment fm = new QuoteFragment();
					fm.setParme(1006,LibUiUtils.getString(StringIds.com_talrotia_menu_cashinout));
					curBf = fm;
					basesLists.put(2, curBf);
				}
				break;
		}
		return curBf;
	}

	/**
	 * Handles a subset of the ids: ME and 1 are absent here and return null.
	 */
	private static BaseFragment createSsFragment(int curId){
		BaseFragment curBf = null;

		switch (curId) {
			case MARKET:
				curBf = basesLists.get(MARKET);
				if(curBf == null){
					curBf = new MarketTabFragment();
					basesLists.put(MARKET, curBf);
				}
				break;
			case WATCHLIST:
				curBf = basesLists.get(WATCHLIST);
				if(curBf == null){
					curBf = new WatchlistFragment();
					basesLists.put(WATCHLIST, curBf);
				}
				break;

			case 3:
				curBf = basesLists.get(3);
				if(curBf == null){
					curBf = new QuoteHomeFragment();
					basesLists.put(3, curBf);
				}
				break;

			case TRADE:
				curBf = basesLists.get(TRADE);
				if(curBf == null){
					if(LibUiUtils.useDynamicToken) {
						curBf = new TradeMainFragment();
						basesLists.put(TRADE, curBf);
					}else{
						basesLists.put(TRADE, null);
					}

				}
				break;
			case NEWS:
				curBf = basesLists.get(NEWS);
				if(curBf == null){
					curBf = new NewsTabFragment();
					basesLists.put(NEWS, curBf);
				}
				break;
			case IPO:
				curBf = basesLists.get(IPO);
				if(curBf == null){
					curBf = new OptionFormatter();
					basesLists.put(IPO, curBf);
				}
				break;
			case 2:
				curBf = basesLists.get(2);
				if(curBf == null){
					QuoteFragment fm = new QuoteFragment();
					// Uses a different title string than createFragment for id 2; because the
					// cache is shared, the title comes from whichever factory builds id 2 first.
					fm.setParme(1006,LibUiUtils.getString(StringIds.com_talrotia_cash_in_out));
					curBf = fm;
					basesLists.put(2, curBf);
				}
				break;
		}
		return curBf;
	}

	@Keep
	public static void changeMainMenu(int menuId) {
		// LibUiUtils.getMenuChangedCallback() must be set before this is called; the switch itself
		// is done by that callback.
		LibUiUtils.getMenuChangedCallback().changeMainMenu(menuId);
	}
	@Keep
	public static void changeMainMenuByChild(int menuId,int childIndex) {
		Logger.d(logTag, "changeChildMenu menuId=" + menuId + "|childIndex=" + childIndex);
		BaseFragment bf = ModuleManager.getFragment(menuId);
		// When getFragment yields null the menu is left unchanged and only an error is logged.
		if(bf != null){
			bf.setChildIndex(childIndex);
			changeMainMenu(menuId);
		}else{
			Logger.e(logTag,"curParentFM is null,please check");
		}
	}

	@Keep
	public static BaseFragment getFragment(int menuId) {
		Logger.d(logTag,"Library getFragement menuId="+menuId);
		if(LibUiUtils.useDynamicToken && ConfigurationUtils.isHkQuoteTypeSs()){

			return createSsFragment(menuId);
		}else{

			return createFragment(menuId);
		}

	}



}

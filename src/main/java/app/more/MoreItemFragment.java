/*
 * Shows a menu list whose rows and click targets depend on an integer type passed in the fragment
 * arguments. onCreateView reads the type, loadItems picks the row labels, and setupViews builds a
 * MoreListAdapter with icons and arrow flags for that type, then attaches one shared click
 * listener. The listener switches on the same type and the tapped position. It stores a title in
 * static AppUtil fields and opens a screen by a numeric code. When no dynamic token is in use, it
 * may instead record the target and show the login pop-up. For types 1006, 1008 and 2100, extra
 * text rows around the list are shown and sometimes wired to their own targets.
 */
package app.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talrotia.android.iq.trade.FAActivity;
import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewAlmost;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingActivity;

import app.resources3.ArrayIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import app.watchlist2.MoreListAdapter;

import account.HotlineDialogs;

import app.core.TradeLoginManager;

import app.talrotia.request.LibraryFacade;

import gateway.ApiRequestCallbacks;

import gatewayrequest.DeviceRequest;
import gatewayrequest.RequestManager;

import app.auth.DeviceInfo;

/**
 * Extends RefreshContentFragment but overrides its refresh hooks with empty bodies; all content is
 * chosen once when the view is created.
 */
public class MoreItemFragment extends RefreshContentFragment {
	/**
	 * Inflated layout, kept so setupViews can look up the list and the extra text rows after
	 * onCreateView inflates it.
	 */
	View rootView;
	/**
	 * Menu kind read from the arguments; loadItems, setupViews and the click listener all switch
	 * on it, so a new kind needs a case in each of them.
	 */
	private int type = 0;
	/**
	 * Row labels for the current type; the listener reads them back by position as screen titles,
	 * so their order must match the positions tested there.
	 */
	String[] items;

	/**
	 * Stores the type under the key "type" so onCreateView can read it back, also when the
	 * fragment is recreated from its arguments.
	 */
	public static MoreItemFragment newInstance(int type) {
		MoreItemFragment fragment = new MoreItemFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(LayoutIds.com_talrotia_more_item_fragment, container, false);
		// getArguments() must be non-null here, so the fragment has to be created through
		// newInstance or this line throws a NullPointerException.
		type = getArguments().getInt("type");
		// loadItems must run before setupViews, because the adapter is built from items.
		loadItems();
		setupViews();
		return rootView;
	}

	/**
	 * One listener for every type; position is the row index into items, so items[position] is the
	 * label of the tapped row.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			switch (type) {
				case 1001://about us,tnc,tutorial,carousel,hotline
					// The tapped row's label is stored as the title before a screen is opened by
					// its numeric code.
					AppUtil.pendingTitle = items[position];
					if (position == 0) {//about us
						AppUtil.startCommonAct(10011);//10011
					} else if (position == 1) {//term and condition
						AppUtil.startCommonAct(10012);//10012
					} else if (position == 2) {//tutorial
						// Opens 1010 when checkLan(SC) is true and 10013 otherwise, so in that
						// language row 2 leads to the same screen as row 3.
						AppUtil.startCommonAct((SettingLibHelper.checkLan(SettingLibHelper.SC)) ? 1010 : 10013);
					} else if (position == 3) {//view tutorial
						AppUtil.startCommonAct(1010);//1010
					} else if (position == 4) {//carousel
						AppUtil.startCommonAct(10014);//10014
					}
					break;
				case 1002://demo account
					AppUtil.pendingTitle = items[position];
					AppUtil.startCommonAct(10021);
					break;
				case 1003://trade competition
					AppUtil.pendingTitle = items[position];
					if (position == 0) {
						AppUtil.startCommonAct(10031);//10031
					} else if (position == 1) {
						AppUtil.startCommonAct(10032);//10032
					}
					break;
				case 1005://Margin Trading
					AppUtil.pendingTitle = items[position];
					// These are separate ifs rather than an else-if chain, but the positions
					// exclude each other, so at most one call runs.
					if (position == 0) {//training
						AppUtil.startCommonAct(10051);//10051
					}
					if (position == 1) {//pricelist
						AppUtil.startCommonAct(10052);//10052
					}
					if (position == 2) {//terms and conditions
						AppUtil.startCommonAct(10053);//10053
					}
					break;
				case 1006://Cash in/out
					// Without a dynamic token the screen is not opened here: the flags and the
					// target code are recorded in AppUtil fields and the login pop-up is shown
					// instead.
					if (!LibUiUtils.useDynamicToken) {
						// Row 4 leaves before any field is touched, so tapping it shows no pop-up.
						if (position == 4) {
							break;
						}
						AppUtil.pendingLoginAction = true;
						AppUtil.startActAfterLogin = true;
						// In this path the label goes into placeOrderTitle, not pendingTitle.
						AppUtil.placeOrderTitle = items[position];
						if (position == 0) {//Cash Deposit History
							AppUtil.pendingActType = 10061;
						} else if (position == 1) {//Cash Withdrawal History
							AppUtil.pendingActType = 10062;
						} else if (position == 2) {//Deposit to trading account
							AppUtil.pendingActType = 10063;
						} else if (position == 3) {//tansfer order and pps
							// Position 4 has no target, so tapping it does nothing.
							AppUtil.pendingActType = 10064;
						} else if (position == 5) {//tansfer
							AppUtil.pendingActType = 10065;
						}
						// Reached for any row but 4; for a position above 5 no branch sets
						// pendingActType, so it keeps whatever value it held before.
						LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
					} else {
						// With a dynamic token the screen opens at once; row 4 matches no branch
						// and opens nothing.
						AppUtil.pendingTitle = items[position];
						if (position == 0) {//Cash Deposit History
							AppUtil.startCommonAct(10061);//10061
						} else if (position == 1) {//Cash Withdrawal History
							AppUtil.startCommonAct(10062);//10062
						} else if (position == 2) {//Deposit to trading account
							AppUtil.startCommonAct(10063);//10063
						} else if (position == 3) {//tansfer order and pps
							AppUtil.startCommonAct(10064);//10064
						} else if (position == 5) {//tansfer
							AppUtil.startCommonAct(10065);//10065
						}
					}
					break;
				case 1008://stocks transfer main
					// Without a dynamic token, every row just shows the login pop-up and records
					// no target.
					if (!LibUiUtils.useDynamicToken) {
						LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
					} else {
						if (position == 0) {
							AppUtil.pendingTitle = items[position];
							AppUtil.startCommonAct(10081);//10081
						} else if (position == 1) {
							AppUtil.pendingTitle = items[position];
							AppUtil.startCommonAct(10082);//10082
						} else if (position == 2) {
							AppUtil.pendingTitle = items[position];
							// Row 2 opens 10084 and row 3 opens 10083, so the codes do not follow
							// row order.
							AppUtil.startCommonAct(10084);//10084
						} else if (position == 3) {
							AppUtil.pendingTitle = items[position];
							AppUtil.startCommonAct(10083);//10083
						}
					}
					break;
				case 1010:
					AppUtil.pendingTitle = items[position];
					if (position == 0) {
						AppUtil.startCommonAct(10101);//10101
					} else if (position == 1) {
						AppUtil.startCommonAct(10102);//10102
					}
					break;
				case 1011:
					AppUtil.pendingTitle = items[position];
					if (position == 0) {
						AppUtil.startCommonAct(10111);//10111
					} else if (position == 1) {
						AppUtil.startCommonAct(1018);//1018
					}
					break;
				case 10025:
					AppUtil.pendingTitle = items[position];
					// Login state is tested again at click time with the same test loadItems used
					// to pick the array, so each position means the row of whichever array was
					// shown. Example: when logged in, row 1 opens 100241; when logged out, row 0
					// opens 100241.
					if (LibraryFacade.isLoginOn()) {
						if (position == 0) {
							AppUtil.startCommonAct(100240);//100240
						}
						if (position == 1) {
							AppUtil.startCommonAct(100241);//100241
						}
					} else {
						if (position == 0) {
							AppUtil.startCommonAct(100241);//100241
						}
						if (position == 1) {
							AppUtil.startCommonAct(100242);//100242
						}
					}

					break;
				case 10026://My Account
					AppUtil.pendingTitle = items[position];
					if (position == 0) {//trading account
						AppUtil.startCommonAct(999);//999
					} else if (position == 1) {//settings
						// getActivity() returns null once the fragment is detached, so the check
						// keeps the Intent from being built without a context.
						if(getActivity()!=null){
							getActivity().startActivity(new Intent(getActivity(),SettingActivity.class));
						}
					} else if (position == 2) {
						// Row 2 opens 10133 only when logged in; otherwise the login pop-up
						// appears.
						if (LibraryFacade.isLoginOn()) {
							AppUtil.startCommonAct(10133);//10133
						} else {
							LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
						}
					} else if (position == 3) {//statement message

					} else if (position == 4) {//switch to demo account
						// Row 4 shows the login or logout pop-up whatever the login state.
						LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
					}
					break;
				case 10081://Stock Account Deposits
					if (!LibUiUtils.useDynamicToken) {
						LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
					} else {
						if (position == 0) {
							AppUtil.pendingTitle = items[position];
							AppUtil.startCommonAct(100811);//100811
						} else if (position == 1) {
							AppUtil.pendingTitle = items[position];
							AppUtil.startCommonAct(100812);//100812
						}
					}
					break;
				case 10082://Stock transfer withdraw
					if (!LibUiUtils.useDynamicToken) {
						LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
					} else {
						if (position == 0) {
							AppUtil.pendingTitle = items[position];
							AppUtil.startCommonAct(100821);//100821
						} else if (position == 1) {
							AppUtil.pendingTitle = items[position];
							AppUtil.startCommonAct(100822);//100822
						}
					}
					break;
				case 10112:
					AppUtil.pendingTitle = items[position];
					if (position == 0) {
						AppUtil.startCommonAct(10121);//10121
					} else if (position == 1) {
						AppUtil.startCommonAct(10123);//10123
					}
					break;
				case 10123:
					AppUtil.pendingTitle = items[position];
					if (position == 0) {
						AppUtil.startCommonAct(3001);//3001
					} else if (position == 1) {
						AppUtil.startCommonAct(10065);//10065
					} else if (position == 2) {
						AppUtil.startCommonAct(10083);//10083
					} else if (position == 3) {
						AppUtil.startCommonAct(2007);//2007
					}
					break;
				case 10133:
					// Without a dynamic token no row reacts and no title is set.
					if (LibUiUtils.useDynamicToken) {
						AppUtil.pendingTitle = items[position];
						if (position == 0) {//Change Password
							AppUtil.startCommonAct(1013301);
						} else if (position == 1) {//Remove Binding
							// Row 1 sends a device request instead of opening a screen, though the
							// row label is still stored as the title.
							sendDeviceToken();
						} else if (position == 2) {//Biometric Registration
							// Uses the fragment's own startActivity, with getActivity() as the
							// Intent's context.
							startActivity(new Intent(getActivity(), FAActivity.class));
						}
					}
					break;
				case 999://Overview
					AppUtil.pendingTitle = items[position];
					// The branches follow the same isHkQuoteTypeSs then useDynamicToken order as
					// loadItems, so each position lines up with the labels built there.
					if (ConfigurationUtils.isHkQuoteTypeSs()) {
						if (position == 0) {
							AppUtil.startCommonAct(9991);//9991
						} else if (position == 1) {
							AppUtil.startCommonAct(9992);//9992
						} else if (position == 2) {
							AppUtil.startCommonAct(9993);//9993
						} else if (position == 3) {
							AppUtil.startCommonAct(9994);//9994
						}
					} else {
						if (LibUiUtils.useDynamicToken) {
							if (position == 0) {
								AppUtil.startCommonAct(9991);//9991
							} else if (position == 1) {
								AppUtil.startCommonAct(9993);//9993
							} else if (position == 2) {
								AppUtil.startCommonAct(9994);//9994
							}
						} else {
							if (position == 0) {//market info
								AppUtil.startCommonAct(9991);//9991
							}
						}
					}
					break;
				case 1014:
					AppUtil.pendingTitle = items[position];
					if(position == 0){
						AppUtil.startCommonAct(10141);//10141
					}else if(position == 1){
						AppUtil.startCommonAct(10142);//10142
					}else{
						AppUtil.startCommonAct(10143);//10143
					}
					break;
				case 1017://complaint ways
					if (position == 0) {
						// The title here comes from a string resource, not from items.
						AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_chatlive);
						AppUtil.startCommonAct(10171);//10171
					}else if (position == 1) {
						// A mailto URI built from the complaint email string; ACTION_SENDTO with a
						// mailto URI limits the choice to apps that handle that scheme.
						Uri uri = Uri.parse("mailto:" + LibUiUtils.getString(StringIds.com_talrotia_complaint_email));
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						// Subject and body are put as empty strings.
						it.putExtra(Intent.EXTRA_SUBJECT, "");
						it.putExtra(Intent.EXTRA_TEXT, "");
						// Wrapped in a chooser titled by the complaint-way string, so the user
						// picks the mail app each time.
						startActivity(Intent.createChooser(it, LibUiUtils.getString(StringIds.com_talrotia_complaint_way)));
					}else if (position == 2) {
						// Row 2 shows the hotline dialog and sets no title.
						HotlineDialogs.showDialogBox_CSHotlineInfo();
					}
					break;
				case 2100:
					AppUtil.pendingTitle = items[position];
					if (position == 0) {
						AppUtil.startCommonAct(21001);//21001
					} else if (position == 1) {
						AppUtil.startCommonAct(21002);//21002
					} else if (position == 2) {
						AppUtil.startCommonAct(21003);//21003
					}
					break;
			}
		}
	};

	/**
	 * Sets items by type; for a type with no case here items keeps its value, null on a fresh
	 * fragment, and the adapter receives that.
	 */
	private void loadItems() {
		switch (type) {
			case 1001://about us,tnc,tutorial,carousel,hotline
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_about_us);
				break;
			case 1002://demo account
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_demo_account);
				break;
			case 1003://trade competition
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_competition);
				break;
			case 1005://Margin Trading
				// While TradeLoginManager.pendingAuth is set the game array is used; either
				// array's rows map to positions 0 to 2 in the listener.
				int s = TradeLoginManager.pendingAuth ? ArrayIds.com_talrotia_marginable_stock_game : ArrayIds.com_talrotia_marginable_stock;
				items = AuxiliaryUtil.getArray(s);
				break;
			case 1006://Asset
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_cash_in_out);
				break;
			case 1008://stocks transfer main
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_stocks_transfer_main);
				break;
			case 1010:
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_bs_seminar);
				break;
			case 1011:
				// Two fixed rows built from single strings, matching positions 0 and 1 in the
				// listener.
				items = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_user_guide),
						AuxiliaryUtil.getString(StringIds.com_talrotia_authentication_video)};
				break;
			case 1014:
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_Comm_Cal);
				break;
			case 1017:
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_complaint_way);
				break;
			case 2100:
				items = AuxiliaryUtil.getArray(ArrayIds.edda_item);
				break;
			case 10025:
				// Login state picks the array when the view is created; a later login change does
				// not alter the rows until the view is built again.
				items = AuxiliaryUtil.getArray(LibraryFacade.isLoginOn() ? ArrayIds.com_talrotia_fee_promotion : ArrayIds.com_talrotia_fee_promotion_b4);
				break;
			case 10026:
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_my_account);
				break;
			case 10081://stock Account deposit
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_stocks_transfer_deposits);
				break;
			case 10082://stocks transfer withdraw
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_stocks_transfer_withdraw);
				break;
			case 10112:
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_statement_message);
				break;
			case 10123:
				items = AuxiliaryUtil.getArray(ArrayIds.com_talrotia_statement_message_account_record);
				break;
			case 10133:
				// Row order is change password, remove binding, biometric registration, matching
				// positions 0 to 2 in the listener.
				items = new String[]{AuxiliaryUtil.getString(StringIds.my_account_chg_pwd),
						AuxiliaryUtil.getString(StringIds.my_account_remove_bind),
						AuxiliaryUtil.getString(StringIds.my_account_reg_bio)};
				break;
			case 999:
				// Two rows when isHkQuoteTypeSs is true, otherwise one; both inner branches build
				// the same single row.
				if (ConfigurationUtils.isHkQuoteTypeSs()) {
					items = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_market_news),
							AuxiliaryUtil.getString(StringIds.com_talrotia_price_alert)};
				} else {
					if (LibUiUtils.useDynamicToken) {
						items = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_market_news)};
					} else {
						items = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_market_news)};
					}
				}
				break;
		}
	}

	/**
	 * Chooses adapter options by type, attaches the shared listener, then reveals and wires the
	 * extra text rows for types 1006, 1008 and 2100.
	 */
	private void setupViews() {
		MyListViewAlmost listview = (MyListViewAlmost) rootView.findViewById(ViewIds.more_list);
		MoreListAdapter adapter;
		if (type == 1017) {
			// Type 1017 gets one icon per complaint row, with a boolean array that is true only
			// for row 0.
			adapter = new MoreListAdapter(
					items,
					AuxiliaryUtil.getCurActivity(),
					new Drawable[]{LibUiUtils.getDrawable(DrawableIds.icon_more_complaint_online),
							LibUiUtils.getDrawable(DrawableIds.icon_more_complaint_email),
							LibUiUtils.getDrawable(DrawableIds.icon_more_complaint_phone)},
					new boolean[]{true, false, false});
			adapter.setHideMoreIcons(null);
		} else if (type == 999) {//Overview
			Drawable[] drawables;
			boolean[] infoRemarks;
			// Icon and remark arrays are sized like items from loadItems: two entries when
			// isHkQuoteTypeSs is true, otherwise one.
			if (ConfigurationUtils.isHkQuoteTypeSs()) {
				drawables = new Drawable[]{LibUiUtils.getDrawable(DrawableIds.icon_market_info), LibUiUtils.getDrawable(DrawableIds.icon_stock_remind)};
				infoRemarks = new boolean[]{true, false};
			} else {
				if (LibUiUtils.useDynamicToken) {
					drawables = new Drawable[]{LibUiUtils.getDrawable(DrawableIds.icon_market_info)};
					infoRemarks = new boolean[]{true};
				} else {
					drawables = new Drawable[]{LibUiUtils.getDrawable(DrawableIds.icon_market_info)};
					infoRemarks = new boolean[]{true};
				}
			}
			adapter = new MoreListAdapter(
					items,
					AuxiliaryUtil.getCurActivity(),
					drawables);
			adapter.setHideMoreIcons(null);
			// Remark flags are set after construction, since this constructor takes only labels,
			// context and icons.
			adapter.setShowInformationProviderRemark(infoRemarks);
		} else if (type == 10112) {//statement message
			adapter = new MoreListAdapter(
					items,
					AuxiliaryUtil.getCurActivity());
			// Two flags, true for row 0 and false for row 1.
			adapter.setHideMoreIcons(new boolean[]{true, false});
			adapter.setHideIcons(null);
		} else if (type == 1008) {
			adapter = new MoreListAdapter(
					items,
					AuxiliaryUtil.getCurActivity());
			// Three false flags, one for each of this type's list rows.
			adapter.setHideMoreIcons(new boolean[]{false, false, false});
			adapter.setHideIcons(null);
		} else if (type == 10026) {
			adapter = new MoreListAdapter(
					items,
					AuxiliaryUtil.getCurActivity());
			// Five flags, true only for position 4.
			adapter.setHideMoreIcons(new boolean[]{false, false, false, false, true});
			adapter.setHideIcons(null);
		} else {
			adapter = new MoreListAdapter(
					items,
					AuxiliaryUtil.getCurActivity());
			adapter.setHideMoreIcons(null);
			adapter.setHideIcons(null);
		}
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemClickListener);

		// All six extra rows are looked up for every type, but only the branches below change
		// their visibility or text; otherwise they keep the layout's settings.
		TransTextView topItem = (TransTextView) rootView.findViewById(ViewIds.top_item);
		TransTextView topSecItem = (TransTextView) rootView.findViewById(ViewIds.top_sec_item);
		TransTextView bottomItem = (TransTextView) rootView.findViewById(ViewIds.bottom_item);
		TransTextView bottomSecItem = (TransTextView) rootView.findViewById(ViewIds.bottom_sec_item);
		TransTextView bottom3rdItem = (TransTextView) rootView.findViewById(ViewIds.bottom_3rd_item);
		TransTextView topB2Item = (TransTextView) rootView.findViewById(ViewIds.top_2nd_item);

		// Type 2100 only reveals the remark text; no click handler is set.
		if (type == 2100) {
			TextView edda_remark = (TextView) rootView.findViewById(ViewIds.edda_remark);
			edda_remark.setVisibility(View.VISIBLE);
		}

		if (type == 1006) {
			topItem.setVisibility(View.VISIBLE);
			topItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens 10066 straight away, with no token or login check.
					AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_deposit_way);
					AppUtil.startCommonAct(10066);//10066
				}
			});

			// checkLan(SC) is treated as Chinese, so the PPS entry is shown only for other
			// languages.
			if (!SettingLibHelper.checkLan(SettingLibHelper.SC)) { //not cn
				topSecItem.setVisibility(View.VISIBLE);
				topSecItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.trade_portfolio_order_pps);
						// Opens 1016 without a token or login check.
						AppUtil.startCommonAct(1016);
					}
				});
			}

			bottomItem.setVisibility(View.VISIBLE);
			bottomItem.setText(AuxiliaryUtil.getString(StringIds.trade_portfolio_cash_hist));
			bottomItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same choice as the list rows of type 1006: with a dynamic token 10065 opens
					// now; otherwise the title and target are recorded and the login pop-up is
					// shown.
					if (LibUiUtils.useDynamicToken) {
						AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.trade_portfolio_cash_hist);
						AppUtil.startCommonAct(10065);//10065
					} else {
						AppUtil.pendingLoginAction = true;
						AppUtil.startActAfterLogin = true;
						AppUtil.placeOrderTitle = AuxiliaryUtil.getString(StringIds.trade_portfolio_cash_hist);
						AppUtil.pendingActType = 10065;
						LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
					}
				}
			});

			// The bill payment entry needs a dynamic token and checkLan(TC), which is treated as
			// English.
			if (LibUiUtils.useDynamicToken && SettingLibHelper.checkLan(SettingLibHelper.TC)) {//only en
				bottomSecItem.setVisibility(View.VISIBLE);
				bottomSecItem.setText(AuxiliaryUtil.getString(StringIds.cash_inout_billpayment));
				bottomSecItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.cash_inout_billpayment);
						// Opens 10067 without a further token check; the visibility test above
						// already required one.
						AppUtil.startCommonAct(10067);//10067
					}
				});
			}

			bottom3rdItem.setVisibility(View.VISIBLE);
			bottom3rdItem.setText(AuxiliaryUtil.getString(StringIds.trade_portfolio_upload_bank_ref));
			bottom3rdItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same deferral pattern as the row above, for target 10068.
					if (LibUiUtils.useDynamicToken) {
						AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.trade_portfolio_upload_bank_ref);
						AppUtil.startCommonAct(10068);//10068
					} else {
						AppUtil.pendingLoginAction = true;
						AppUtil.startActAfterLogin = true;
						AppUtil.placeOrderTitle = AuxiliaryUtil.getString(StringIds.trade_portfolio_upload_bank_ref);
						AppUtil.pendingActType = 10068;
						LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
					}
				}
			});

			topB2Item.setVisibility(View.VISIBLE);
			// The row shows edda_title_ex, but the title passed on below is edda_title_in.
			topB2Item.setText(AuxiliaryUtil.getString(StringIds.edda_title_ex));
			topB2Item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LibUiUtils.useDynamicToken) {
						AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.edda_title_in);
						AppUtil.startCommonAct(2100);//2100
					} else {
						AppUtil.pendingLoginAction = true;
						AppUtil.startActAfterLogin = true;
						// The deferred path reads the same string through LibUiUtils instead of
						// AuxiliaryUtil.
						AppUtil.placeOrderTitle = LibUiUtils.getString(StringIds.edda_title_in);
						AppUtil.pendingActType = 2100;
						LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
					}
				}
			});

		}
		// Type 1008 reuses bottomItem with its own label and target, opening 10083 with no token
		// check, unlike its list rows.
		if (type == 1008) {
			bottomItem.setVisibility(View.VISIBLE);
			bottomItem.setText(AuxiliaryUtil.getString(StringIds.trade_portfolio_order_Stock_History));
			bottomItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.trade_portfolio_order_Stock_History);
					AppUtil.startCommonAct(10083);//10083
				}
			});
		}
	}

	/**
	 * Builds a DeviceRequest from the session id and a device token and hands it to
	 * RequestManager; called from the remove-binding row.
	 */
	private void sendDeviceToken() {
		String deviceToken;
		// A non-empty bound token from DeviceInfo is kept, which is why the if-body is empty; only
		// an empty one leads to the fallback.
		if (!(deviceToken = DeviceInfo.getBoundDeviceToken()).equals("")) {
		} else {
			// Falls back to the notification registration id, or to the UUID when that id is empty
			// too; getRegistIdFCM is called twice, once to test and once to use.
			deviceToken = NotificationUtils.getRegistIdFCM().equals("") ? DeviceInfo.getUuid() : NotificationUtils.getRegistIdFCM();
		}
		// The session id is read from TradeLoginManager under the key "sessionId", and the last
		// two arguments are an empty string and "N".
		DeviceRequest request = new DeviceRequest(
				TradeLoginManager.getValue("sessionId"),
				deviceToken,
				"",
				"N"
				);


		// Every callback has an empty body, so success, errors and bad server responses all leave
		// the screen unchanged.
		RequestManager.getInstance().request(new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
			@Override
			public void onSuccess(BasicGatewayResponse data) {
			}

			@Override
			public void onError(BasicGatewayResponse result, String sCode) {

			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onBadServerResponse() {

			}
		}, request);
	}

	/**
	 * Empty because the list content is fixed once created and has nothing to redraw from
	 * messages.
	 */
	@Override
	public void _refreshUI(Message msg) {

	}

	/**
	 * Empty because this menu sends no request to refresh its content.
	 */
	@Override
	public void sendRequest(boolean needAdjustSort) {
	}
}

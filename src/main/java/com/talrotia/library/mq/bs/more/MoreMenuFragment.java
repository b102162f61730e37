/*
 * Builds a menu screen of five grids of localized titles and turns taps on them into app
 * navigation. onCreateView inflates the layout into rootView, and setupMenuGrids then fills each
 * grid with a MenuAdapter over one title array and adds a listener that looks up the tapped title
 * by position. onMenuItemClicked receives only that text. It closes the main activity's more
 * popup, clears background activities when another activity is in front, and then matches the text
 * against strings loaded again to choose a destination. The grids need onCreateView to have run
 * first, and the choice of destination depends on the displayed text rather than on the position.
 */
package com.talrotia.library.mq.bs.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyGridView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.MyActivityManager;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import app.belrotor.QuoteHomeFragment;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class MoreMenuFragment extends RefreshContentFragment {
    /**
     * Holds the layout inflated in onCreateView; it stays null until then, and setupMenuGrids
     * returns at once while it is null.
     */
    View rootView;

    private void setupMenuGrids() {
        if (rootView == null)
            return;
        // Each array is both the data for one grid and the table its click listener reads, so an
        // entry's index must match its cell position; reordering an array moves the cells and the
        // titles they report together.
        final String[] QuoteArr = {
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_watchlist),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_market),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_stock)};
        final String[] infoArr = {
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_talrotia_news),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_broker_report),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_commentary),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_commentary),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_rumor),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_feature),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_bookmark)
        };
        final String[] tradeArr = {
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_portfolio),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_stocksonhand),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_bidask),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_today_order),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_history_record),
                AuxiliaryUtil.getString(StringIds.trade_portfolio_cash_in_out),
                AuxiliaryUtil.getString(StringIds.trade_portfolio_stock_in_out),
                AuxiliaryUtil.getString(StringIds.trade_portfolio_commission_charge),
                AuxiliaryUtil.getString(StringIds.com_talrotia_setting_mycount)};
        final String[] iPoArr = {
                AuxiliaryUtil.getString(StringIds.trade_portfolio_eIPO),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_subscribe_hist),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_listed_ipo),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_ipo_news),
        };
        final String[] menuArr = {
                AuxiliaryUtil.getString(StringIds.com_talrotia_setting),
                AuxiliaryUtil.getString(StringIds.com_talrotia_notification_center),
                AuxiliaryUtil.getString(StringIds.com_talrotia_my_account),
        };

        // Every adapter here inflates with the activity held in LibUiUtils.currentActivity rather
        // than with this fragment's own context.
        MyGridView quoteGrid = rootView.findViewById(ViewIds.quote_gridview);
        quoteGrid.setAdapter(new MenuAdapter(LibUiUtils.currentActivity, QuoteArr));
        quoteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter built over this same array, so it is in
                // range; only the title text is passed on.
                String menuItem = QuoteArr[position];
                onMenuItemClicked(menuItem);
            }
        });
        MyGridView infoGrid = rootView.findViewById(ViewIds.info_gridview);
        infoGrid.setAdapter(new MenuAdapter(LibUiUtils.currentActivity, infoArr));
        infoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String menuItem = infoArr[position];
                onMenuItemClicked(menuItem);
            }
        });
        // This grid shows the trade titles even though its view id says bidask.
        MyGridView tradeGrid = rootView.findViewById(ViewIds.bidask_gridview);
        tradeGrid.setAdapter(new MenuAdapter(LibUiUtils.currentActivity, tradeArr));
        tradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String menuItem = tradeArr[position];
                onMenuItemClicked(menuItem);
            }
        });

        MyGridView ipoGrid = rootView.findViewById(ViewIds.ipo_gridview);
        ipoGrid.setAdapter(new MenuAdapter(LibUiUtils.currentActivity, iPoArr));
        ipoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String menuItem = iPoArr[position];
                onMenuItemClicked(menuItem);
            }
        });
        MyGridView moreGrid = rootView.findViewById(ViewIds.me_gridview);
        moreGrid.setAdapter(new MenuAdapter(LibUiUtils.currentActivity, menuArr));
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String menuItem = menuArr[position];
                onMenuItemClicked(menuItem);
            }
        });
    }

    // Method to handle menu item click
    private void onMenuItemClicked(String menuItem) {
        // Null or empty text stops here, before the popup is dismissed or any activity is cleared.
        if(TextUtils.isEmpty(menuItem)) return;
        // The popup is closed for every non-empty title, including titles that match none of the
        // branches below.
        if(AuxiliaryUtil.getMainActivity() instanceof MainActivity){
            ((MainActivity)AuxiliaryUtil.getMainActivity()).operateMorePop("dismiss");
        }
        // Runs only when the current activity is not a MainActivity while the main activity is
        // one; clearBackgroundActivity is given the main activity.
        if(!(AuxiliaryUtil.getCurActivity() instanceof MainActivity) && AuxiliaryUtil.getMainActivity() instanceof MainActivity){
            MyActivityManager.getInstance().clearBackgroundActivity(AuxiliaryUtil.getMainActivity());
        }
        // Titles are compared as text with strings loaded again here, so any title whose localized
        // text equals a branch's string takes that branch; a title that matches no branch ends
        // after the two steps above.
        if (AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_watchlist).equals(menuItem)) {
            // If the quote home fragment is already the primary fragment, only its inner page is
            // switched to the watch-list position; otherwise the main menu module is changed.
            BaseLibFragment fragment = LibUiUtils.primaryFragment;
            if(fragment instanceof QuoteHomeFragment){
                ((QuoteHomeFragment) fragment).changeMenu(Menu.QuotePage.WATCH_LIST.getPosition());
            }else {
                ModuleManager.changeMainMenu(ModuleManager.WATCHLIST);
            }
        } else if (AuxiliaryUtil.getString(StringIds.com_talrotia_menu_market).equals(menuItem)) {
            // Same choice as the watch-list branch, using the market page position and the market
            // module.
            BaseLibFragment fragment = LibUiUtils.primaryFragment;
            if(fragment instanceof QuoteHomeFragment){
                ((QuoteHomeFragment) fragment).changeMenu(Menu.QuotePage.MARKET.getPosition());
            }else {
                ModuleManager.changeMainMenu(ModuleManager.MARKET);
            }
        } else if (AuxiliaryUtil.getString(StringIds.com_talrotia_menu_news_talrotia_news).equals(menuItem)) {
            // News has no in-fragment shortcut and always changes the main module.
            ModuleManager.changeMainMenu(ModuleManager.NEWS);
        }
    }

    /**
     * Creates the fragment with an empty argument Bundle attached.
     */
    public static MoreMenuFragment newInstance() {
        Bundle args = new Bundle();
        MoreMenuFragment fragment = new MoreMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the view itself; the grids are filled only
        // after this line because setupMenuGrids needs rootView.
        rootView = inflater.inflate(LayoutIds.com_talrotia_cl_menu, container, false);
        setupMenuGrids();
        return rootView;
    }

    @Override
    public void sendRequest(boolean isFrequent) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Shows one title per cell from a fixed array; getItem and getItemId both return the position,
     * so code that needs the text must index the array, as the listeners do.
     */
    public class MenuAdapter extends BaseAdapter {
        private Context context;
        String[] titles;

        public MenuAdapter(Context context, String [] titles) {
            this.context = context;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_market_hk_menu, parent, false);
                holder = new ViewHolder();
                holder.title = view.findViewById(ViewIds.menu_title);
                holder.icon = view.findViewById(ViewIds.menu_icon);
                holder.icon.setVisibility(View.GONE);
                LibUiUtils.reSizeView(holder.icon, 30, 30);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(titles[position]);
            return view;
        }

        /**
         * Keeps the title and icon views of one cell so that reuse skips the findViewById lookups.
         */
        class ViewHolder {
            TransTextView title;
            ImageView icon;
        }
    }
}

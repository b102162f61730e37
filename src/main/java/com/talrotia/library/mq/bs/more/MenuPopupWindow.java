/*
 * A full-screen popup menu built from the layout it inflates. It holds five grids, each filled by
 * a MenuAdapter with the titles of one Menu enum. A click turns the grid position into that enum's
 * values()[position], hands it to the matching PageJumpHandler method, and then dismisses the
 * popup. This works because getStringArray builds titles in the same order as values().
 */
package com.talrotia.library.mq.bs.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyGridView;
import com.talrotia.library.components.TransTextView;

import app.resources3.LayoutIds;

public class MenuPopupWindow extends PopupWindow {
    public MenuPopupWindow(Context context) {
        // The popup matches its parent's width and height, and focusable is set to true so it
        // takes input focus while shown.
        super(LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_cl_menu, null, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View subView = getContentView();
        initViews(context, subView);
    }

    private void initViews(Context context, View subView) {
        // Without a content view there is nothing to wire, so no listeners are set.
        if (subView == null) return;
        subView.findViewById(app.resources3.ViewIds.back).setOnClickListener(this::onBackClick);

        MyGridView questGv = subView.findViewById(app.resources3.ViewIds.quote_gridview);
        questGv.setAdapter(new MenuAdapter(context, Menu.QuotePage.getStringArray(context)));
        questGv.setOnItemClickListener(this::onQuoteItemClick);

        MyGridView infoGv = subView.findViewById(app.resources3.ViewIds.info_gridview);
        infoGv.setAdapter(new MenuAdapter(context, Menu.InfoPage.getStringArray(context)));
        infoGv.setOnItemClickListener(this::onInfoItemClick);

        MyGridView tradeGv = subView.findViewById(app.resources3.ViewIds.bidask_gridview);
        tradeGv.setAdapter(new MenuAdapter(context, Menu.TradePage.getStringArray(context)));
        tradeGv.setOnItemClickListener(this::onTradeItemClick);

        MyGridView ipoGv = subView.findViewById(app.resources3.ViewIds.ipo_gridview);
        ipoGv.setAdapter(new MenuAdapter(context, Menu.IpoPage.getStringArray(context)));
        ipoGv.setOnItemClickListener(this::onIpoItemClick);

        MyGridView meGv = subView.findViewById(app.resources3.ViewIds.me_gridview);
        meGv.setAdapter(new MenuAdapter(context, Menu.MyPage.getStringArray(context)));
        meGv.setOnItemClickListener(this::onMyItemClick);
    }

    private void onBackClick(View view) {
        dismiss();
    }

    private void onQuoteItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Safe to index directly because this grid's titles came from QuotePage.getStringArray, so
        // position is always below values().length.
        PageJumpHandler.jumpToQuotePage(Menu.QuotePage.values()[position]);
        dismiss();
    }

    private void onInfoItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PageJumpHandler.jumpToInfoPage(Menu.InfoPage.values()[position]);
        dismiss();
    }

    private void onTradeItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PageJumpHandler.jumpToTradePage(Menu.TradePage.values()[position]);
        dismiss();
    }

    private void onIpoItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PageJumpHandler.jumpToIpoPage(Menu.IpoPage.values()[position]);
        dismiss();
    }
    private void onMyItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup dismisses itself after each jump, even where PageJumpHandler also asks
        // MainActivity to close its popup.
        PageJumpHandler.jumpToMyPage(Menu.MyPage.values()[position]);
        dismiss();
    }

    public static class MenuAdapter extends BaseAdapter {
        private Context context;
        String[] titles;
        public MenuAdapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;
        }
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself rather than the title; the click handlers here use
            // only the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and keep their ViewHolder in the tag. A recycled row only has
            // its title text replaced.
            ViewHolder holder = null;
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_market_hk_menu, parent, false);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(app.resources3.ViewIds.menu_title);
                holder.icon = convertView.findViewById(app.resources3.ViewIds.menu_icon);
                // Every cell hides its icon, so only the title text is visible.
                holder.icon.setVisibility(View.GONE);
                LibUiUtils.reSizeView(holder.icon, 30, 30);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(titles[position]);
            return convertView;
        }
        static class ViewHolder {
            TransTextView title;
            ImageView icon;
        }
    }
}

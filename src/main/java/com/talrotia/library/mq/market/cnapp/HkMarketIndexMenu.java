/*
 * Builds the Hong Kong market index menu. initView inflates a row that holds a grid of up to five
 * shortcut targets and a more button, and the button opens a full-screen dialog whose grid lists
 * every target. Titles and icons are mapped from their target list in the same order, so a clicked
 * position indexes straight back into the matching target. initView must run before the dialog
 * opens, because it fills the lists and the context that the dialog and click handlers use.
 */
package com.talrotia.library.mq.market.cnapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import kotlin.collections.CollectionsKt;

import app.belrotor.CodeDiffRequest;

import java.util.ArrayList;
import java.util.List;

import app.talrotia.request.StatusBarUtil;

import app.resources3.ViewIds;
import app.resources3.LayoutIds;

/**
 * <p>Description: HK market index menu</p>
 */
public class HkMarketIndexMenu extends CodeDiffRequest {
    public Dialog dialog;
    private View rootView;
    private LinearLayout moreLayout;
    private com.talrotia.library.components.MyGridView gridView;
    private HkMarketIndexMenu.MenuAdapter adapter;
    /**
     * Full-menu titles and icons; position i in each comes from targets.get(i) in initView.
     */
    private List titles = new ArrayList();
    private List icons = new ArrayList();
    private Context context;
    /**
     * Every target available for the current token and futures rights, in menu order; empty until
     * initView runs.
     */
    private List<HkMarketPageTarget> targets = new ArrayList();
    /**
     * First five targets, shown inline; positions match shortTitles and shortIcons, which
     * onShortcutClicked relies on.
     */
    private List<HkMarketPageTarget> shortTargets = new ArrayList();
    /**
     * Labels and icons for the shortcut grid, one per shortTarget at the same position.
     */
    private List<String> shortTitles = new ArrayList();
    private List<Drawable> shortIcons = new ArrayList();

    /**
     * The title, and for WARRANT_CBBC also the alternate default index code, are stored in AppUtil
     * before startCommonAct runs, so they are already set when the page is started.
     */
    private void openTarget(Context context, HkMarketPageTarget target) {
        AppUtil.pendingTitle = target.getTitle(context);
        if (HkMarketPageTarget.WARRANT_CBBC.equals(target)) {
            AppUtil.defaultIndexCodeAlt = "HSIS.HSI";
        }
        AppUtil.startCommonAct(target.getPageId());
    }

    private void onMoreClicked(View v) {
        showMenuDialog();
    }

    private static String titleOf(Context context, HkMarketPageTarget target) {
        return target.getTitle(context);
    }

    private static Drawable iconOf(Context context, HkMarketPageTarget target) {
        return target.getIcon(context);
    }

    private static String shortcutTitleOf(Context context, HkMarketPageTarget target) {
        return target.getTitle(context);
    }

    private static Drawable shortcutIconOf(Context context, HkMarketPageTarget target) {
        return target.getIcon(context);
    }

    /**
     * Position indexes shortTargets, which is valid because the shortcut adapter was built from
     * lists mapped from shortTargets in the same order.
     */
    private void onShortcutClicked(Context context, android.widget.AdapterView parent, View view, int position, long id) {
        openTarget(context, shortTargets.get(position));
    }

    /**
     * Only valid after showMenuDialog has assigned the dialog field; each call dismisses the most
     * recently built dialog.
     */
    private void onCloseClicked(View v) {
        dialog.dismiss();
    }

    /**
     * Uses the context saved by initView and indexes the full target list, matching the order of
     * titles and icons in the dialog grid.
     */
    private void onMenuItemClicked(android.widget.AdapterView parent, View view, int position, long id) {
        openTarget(context, targets.get(position));
    }

    /**
     * show the menu dialog
     */
    private void showMenuDialog() {
        // Each call builds a new dialog on the current activity and replaces the field, so the
        // close button and onCloseClicked act on this newest one.
        dialog = new Dialog(LibUiUtils.currentActivity, android.R.style.Theme_Translucent_NoTitleBar);

        View view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_more_pop, null);
        View closeButton = view.findViewById(ViewIds.close);
        closeButton.setOnClickListener(v -> HkMarketIndexMenu.this.onCloseClicked(v));
        int rsize = AuxiliaryUtil.titleIconSize;
        LibUiUtils.reSizeView(closeButton, rsize, rsize);

        com.talrotia.library.components.MyGridView menuGrid = (com.talrotia.library.components.MyGridView) view.findViewById(ViewIds.gridview);
        // The dialog grid shows the full titles and icons lists, so its click positions line up
        // with targets.
        menuGrid.setAdapter(new HkMarketIndexMenu.MenuAdapter(LibUiUtils.currentActivity, this.titles, this.icons));
        menuGrid.setOnItemClickListener((parent, itemView, position, id) -> HkMarketIndexMenu.this.onMenuItemClicked(parent, itemView, position, id));
        dialog.setContentView(view);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // MATCH_PARENT makes the dialog window fill the screen in both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        dialog.show();
        StatusBarUtil.setDialogColor(dialog);
    }

    /**
     * initialize required view
     *
     * @param context the context
     * @param layout  the view group
     */
    public void initView(final Context context, LinearLayout layout) {
        this.context = context;
        this.loading = ConfigurationUtils.isHkQuoteTypeSs();
        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_index_menu, null);
        moreLayout = (LinearLayout) rootView.findViewById(ViewIds.more_ll);
        moreLayout.setOnClickListener(view -> onMoreClicked(view));
        AuxiliaryUtil.reSizeView(moreLayout, 30, 0);

        this.gridView = (com.talrotia.library.components.MyGridView) rootView.findViewById(ViewIds.gridview);

        // The target list depends on whether the dynamic token is in use and on the futures
        // rights, so it is rebuilt on each initView call.
        this.targets = HkMarketPageTarget.Companion.getItems(LibUiUtils.useDynamicToken, LoginManager.isFutureSsRight());

        this.titles = CollectionsKt.map(this.targets,it -> HkMarketIndexMenu.titleOf(context, it));
        this.icons = CollectionsKt.map(this.targets,it -> HkMarketIndexMenu.iconOf(context, it));

        // take keeps at most the first five targets, or fewer when the list is shorter; the
        // shortcut titles and icons are mapped from this sublist so their positions match it.
        this.shortTargets = CollectionsKt.take(this.targets,5);
        this.shortTitles = CollectionsKt.map(this.shortTargets,it -> HkMarketIndexMenu.shortcutTitleOf(context, it));
        this.shortIcons = CollectionsKt.map(this.shortTargets,it -> HkMarketIndexMenu.shortcutIconOf(context, it));

        this.adapter = new HkMarketIndexMenu.MenuAdapter(LibUiUtils.currentActivity, this.shortTitles, this.shortIcons);
        this.gridView.setAdapter(this.adapter);
        // Shortcut taps resolve through shortTargets with the context passed to this call.
        this.gridView.setOnItemClickListener((parent, view, position, id) -> HkMarketIndexMenu.this.onShortcutClicked(context, parent, view, position, id));

        // The inflated row is appended to the given layout, so calling initView twice adds a
        // second row.
        layout.addView(rootView);
    }

    @Override
    public void removeRequest() {

    }

    @Override
    public void sendRequest(int state, Handler handler, String hkQuoteSearchStockCode, boolean needToReplace) {

    }

    /**
     * <p>Description: the menu adapter</p>
     */

    public static class MenuAdapter extends android.widget.BaseAdapter {
        /**
         * Parallel lists: getCount comes from titles, while getView also reads icons at the same
         * position, so icons must be at least as long as titles.
         */
        List titles;
        private final List icons;
        private final Context context;

        /**
         * constructor
         *
         * @param context the context
         * @param titles   the text list
         * @param icons   the icon list
         */
        public MenuAdapter(Context context, List<String> titles, List<Drawable> icons) {
            this.context = context;
            this.titles = titles;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HkMarketIndexMenu.MenuAdapter.ViewHolder holder;
            // A new row is inflated only when there is none to recycle; its views are found once,
            // the icon is resized, and the holder is stored in the tag so recycled rows skip the
            // lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_market_hk_menu, parent, false);
                holder = new HkMarketIndexMenu.MenuAdapter.ViewHolder();
                holder.titleView = (TransTextView) convertView.findViewById(ViewIds.menu_title);
                holder.iconView = (ImageView) convertView.findViewById(ViewIds.menu_icon);
                LibUiUtils.reSizeView(holder.iconView, 30, 30);
                convertView.setTag(holder);
            } else {
                holder = (HkMarketIndexMenu.MenuAdapter.ViewHolder) convertView.getTag();
            }
            // The title and icon are set on every call, for both new and recycled rows.
            holder.titleView.setText((String) titles.get(position));
            holder.iconView.setImageDrawable((Drawable) icons.get(position));
            return convertView;
        }

        /**
         * <p>Description: the view holder </p>
         */
        static class ViewHolder {
            TransTextView titleView;
            ImageView iconView;
        }
    }
}

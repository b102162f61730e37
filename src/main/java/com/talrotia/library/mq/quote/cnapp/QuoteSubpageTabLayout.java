/*
 * Tab bar that builds one custom tab per Subpage value passed to setTitles. Each tab holds its
 * Subpage as its tag and shows the localized title from the enum. Its width comes from a layout
 * weight instead of a fixed size. The weight depends on the global language setting at the time
 * setTitles runs.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.google.android.material.tabs.TabLayout;

public class QuoteSubpageTabLayout extends TabLayout {

    public QuoteSubpageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces all existing tabs, so tabs appear in the order of the array passed in.
     */
    public void setTitles(Subpage[] titles) {
        removeAllTabs();
        for(Subpage t : titles) {
            Tab tab = this.newTab();
            tab.setCustomView(LayoutIds.com_talrotia_a_stock_tab_item);
            tab.setTag(t);
            View customView = tab.getCustomView();
            TextView tv = (TextView) customView.findViewById(ViewIds.text1);
            tv.setText(LibUiUtils.getString(t.titleRes));
            this.addTab(tab);
            // The tab's parent view exists only after addTab, so the width is set after adding.
            // The code assumes the parent uses LinearLayout params.
            View parent = (View) customView.getParent();
            LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) parent.getLayoutParams();
            lparams.width = 0;
            lparams.weight = t.getWeight();
        }
        LibUiUtils.reSizeView(this, 0, 30);
    }

    /**
     * Each value holds a title string id and two layout weights. Only the weight for the active
     * language is used.
     */
    public enum Subpage {
        B_A(StringIds.com_talrotia_quote_tab_boker, 4, 10),
        NEWS(StringIds.com_talrotia_quote_tab_news, 3, 7),
        TRANS(StringIds.com_talrotia_quote_tab_trans, 5, 14),
        INFO(StringIds.com_talrotia_quote_tab_info, 3, 10),
        FINCE(StringIds.com_talrotia_quote_tab_finace, 3, 10),
        DIVIDEND(StringIds.com_talrotia_hk_dividend, 3, 7);
        int titleRes;
        int weight;
        int altWeight;

        Subpage(int titleRes, int weight, int altWeight) {
            this.titleRes = titleRes;
            this.weight = weight;
            this.altWeight = altWeight;
        }

        // language 2 uses the alternate tab weight
        int getWeight() {
            // With all six tabs, other languages sum to 21, so TRANS takes 5/21 of the width. ENG
            // sums to 58, so TRANS takes 14/58.
            return SettingLibHelper.globalLan == SettingLibHelper.ENG ? altWeight : weight;
        }

    }
}

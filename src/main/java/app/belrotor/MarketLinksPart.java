/*
 * Builds a market section that inflates a layout holding a web view and three tappable link rows,
 * and later loads an expand page into that web view. initView must run before sendRequest, because
 * it inflates rootView and finds the webView that the posted load uses; it also appends the
 * inflated view to the given parent. Tapping the dividend or ADR row stores a title in
 * AppUtil.pendingTitle before starting the common screen, so that screen can pick the title up.
 */
package app.belrotor;

import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.resources3.LayoutIds;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyWebView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.mq.setting.SettingHelper;

public class MarketLinksPart extends CodeDiffRequest {
    private View rootView;
    private MyWebView webView;
    private Handler handler2;

    private void setupLinks() {

        // The marginable row gets its click handler but is hidden at once, so it takes no space
        // and no taps unless other code shows it again.
        LinearLayout marginableLL = ((LinearLayout) rootView.findViewById(ViewIds.marginableLL));
        marginableLL.setOnClickListener(view -> onMarginableClick(view));
        marginableLL.setVisibility(View.GONE);

        rootView.findViewById(ViewIds.dividendLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_hk_dividend);
                AppUtil.startCommonAct(995);
            }
        });
        rootView.findViewById(ViewIds.adrLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_market_us_adr);
                AppUtil.startCommonAct(13);

            }
        });
        // All three row icons get the same 30 by 30 size through LibUiUtils.reSizeView.
        LibUiUtils.reSizeView(rootView.findViewById(ViewIds.icon_marginable), 30, 30);
        LibUiUtils.reSizeView(rootView.findViewById(ViewIds.icon_dividend), 30, 30);
        LibUiUtils.reSizeView(rootView.findViewById(ViewIds.icon_adr), 30, 30);
    }

    private static void onMarginableClick(View v) {
        AppUtil.startCommonAct(10052);
    }

    public void initView(LinearLayout parent, Handler handler2) {
        this.handler2 = handler2;
        // The inherited loading flag takes the result of ConfigurationUtils.isHkQuoteTypeSs().
        loading = ConfigurationUtils.isHkQuoteTypeSs();
        // The layout is inflated with no parent; it joins the tree only through parent.addView at
        // the end of this method.
        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_us_index_part, null);
        webView = (MyWebView) rootView.findViewById(ViewIds.us_index_web);
        setupLinks();
        parent.addView(rootView);
    }

    @Override
    public void removeRequest() {
    }

    @Override
    public void sendRequest(int startNo, Handler handler, String sessionId, boolean isExpand) {
        // The URL is built and loaded inside a Runnable posted to the given handler, so the web
        // view is touched on that handler's thread; startNo, sessionId and isExpand play no part.
        // Example: with RED_UP and a WHITE background, the expand URL string gets "light" and then
        // "&upcolor=red" appended.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String upColor = "&upcolor=" + (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP ? "red" : "green");
                webView.loadUrl(LibUiUtils.getString(app.resources.StringIds.com_talrotia_indexbar_us_expand_url)
                        + (SettingHelper.bgColor == SettingHelper.WHITE ? "light" : "") + upColor);
            }
        });
    }
}

/*
 * Builds three views for a US stock quote (a latest-dividend card, a description panel and a
 * figures panel) and fills them from two requests keyed by the symbol that updateCode stores.
 * getDividend parses the dividend response and shows its first record in the card; once a record
 * is shown, clicking the card opens a dividend-record screen. getFinData merges the fields of all
 * returned quote records into one map and posts it to the UI thread, where setValueUS applies it.
 * clearAll empties the texts before a new symbol, and updateCode must run before either request,
 * because both read symbol.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.talrotia.url.RequestApi;
import app.news.DividendFormatter;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

public class UsQuoteInfoPanel {
    private ViewGroup dividendRoot;
    private ImageView dividendArrow;
    /**
     * True only after handleDividend received a non-empty list; it decides whether clicking the
     * card does anything.
     */
    private boolean hasDividend = false;
    private View usInfoView, usFinView;

    private TransTextView dividendNoData;
    private LinearLayout dividendLayout;
    private TransTextView eventText, publicationText, exDateText, payDateText;
    private TextView usInfoText;
    private TransTextView epsText, enterpriseText, cashFlowText, totalRevText, operatingRevText, bookValueText;
    /**
     * Last formatted values of fields 45 and 465. They are kept across responses so setValueUS can
     * show both halves in epsText even when a response carries only one of them.
     */
    private String ratioFirst = "", ratioSecond = "";
    private String symbol;
    private ArrayList dividendList = new ArrayList();

    UsQuoteInfoPanel() {
        dividendRoot = (ViewGroup) LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_quote_content6, null);
        dividendArrow = (ImageView) dividendRoot.findViewById(ViewIds.dividend_arrow);
        LibUiUtils.reSizeView(dividendArrow, 18, 18);
        // Passes the title and symbol to the next screen through AppUtil's static pending fields
        // before starting common activity 3; does nothing while no dividend is shown.
        dividendRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDividend) {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_quote_dividen_record);
                    AppUtil.pendingSymbol = symbol;
                    AppUtil.startCommonAct(3);
                }
            }
        });
        dividendNoData = (TransTextView) dividendRoot.findViewById(ViewIds.dividend_nodata);
        dividendLayout = (LinearLayout) dividendRoot.findViewById(ViewIds.dividend_ll);
        eventText = (TransTextView) dividendRoot.findViewById(ViewIds.event);
        publicationText = (TransTextView) dividendRoot.findViewById(ViewIds.publication_data);
        exDateText = (TransTextView) dividendRoot.findViewById(ViewIds.ex_date);
        payDateText = (TransTextView) dividendRoot.findViewById(ViewIds.pay_date);

        usInfoView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_quote_us_info, null);
        usInfoText = (TextView) usInfoView.findViewById(ViewIds.info);
        AuxiliaryUtil.setTextSize(usInfoText, 13f);

        usFinView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_quote_us_fin, null);
        epsText = (TransTextView) usFinView.findViewById(ViewIds.eps);
        enterpriseText = (TransTextView) usFinView.findViewById(ViewIds.enterprise);
        cashFlowText = (TransTextView) usFinView.findViewById(ViewIds.cash_flow);
        totalRevText = (TransTextView) usFinView.findViewById(ViewIds.total_rev);
        operatingRevText = (TransTextView) usFinView.findViewById(ViewIds.operating_rev);
        bookValueText = (TransTextView) usFinView.findViewById(ViewIds.book_vlaue);
    }

    /**
     * Empties the texts, the two ratio halves and hasDividend, but leaves the card's visibility
     * and the symbol unchanged, so the card ignores clicks until the next handleDividend.
     */
    public void clearAll() {
        ratioFirst = ratioSecond = "";
        hasDividend = false;
        TransTextView[] tvs = new TransTextView[]{eventText, publicationText, exDateText, payDateText, epsText, enterpriseText, cashFlowText, totalRevText, operatingRevText, bookValueText};
        for (TransTextView tv : tvs) {
            if (tv != null) tv.setText("");
        }
        usInfoText.setText("");
    }

    /**
     * Requests dividends for the code that StockCodeCache gives for symbol, with spaces sent as
     * %20. The third element of the formatted response is used as the record list. If the result
     * is shorter, the list just cleared is passed on, and handleDividend shows it as no data.
     */
    public void getDividend() {
        RequestApi.requestDividendPersonalUS(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<Object> result = new DividendFormatter().formatDividendPersonalUS(response);
                dividendList.clear();
                if (result.size() >= 3)
                    dividendList = (ArrayList) result.get(2);
                handleDividend(dividendList);
            }
        }, new LibUiUtils.VolleyErrorListener(), StockCodeCache.getUSIBCode(symbol).replaceAll(" ", "%20"));
    }

    public View getDividendView() {
        return dividendRoot;
    }

    /**
     * Does nothing when ConfigurationUtils.isUSQuoteTypeSs() is true. Each returned record goes
     * through setReturnData into one shared map, so a key in a later record overwrites an earlier
     * one. The map is applied on the UI thread through usFinView.post, and only when it holds at
     * least one key; errors and time updates are ignored.
     */
    public void getFinData() {
        if (!ConfigurationUtils.isUSQuoteTypeSs()) {
            RequestApi.requestQuoteUSFin(new RefreshContentLibFragment.DataCallback() {
                @Override
                public void handleTime(String[] exchangeTime) {
                }

                @Override
                public void handleQuoteData(QuoteQueue result) {
                    if (result.size() > 0) {
                        final HashMap<String, Object> temp = new HashMap<String, Object>();
                        Map<String, Object> originalData;
                        for (QuoteStruct qs : result.getQueue()) {
                            originalData = qs.getFieldValueMap();
                            setReturnData(originalData, temp);
                        }
                        if (temp.size() > 0) {
                            usFinView.post(new Runnable() {
                                @Override
                                public void run() {
                                    setValueUS(temp);
                                }
                            });
                        }
                    }
                }

                @Override
                public void errorResponse() {
                }
            }, symbol);
        }
    }

    public View getFinView() {
        return usFinView;
    }

    public View getInfoView() {
        return usInfoView;
    }


    /**
     * A null or empty list shows the no-data text, hides the arrow and makes the detail row
     * invisible so it still keeps its space. Otherwise only the first record is shown: its
     * particulars, anndate, exdate and paydate values, with each date passed through
     * QuoteUtils.formatDividendTime.
     */
    public void handleDividend(ArrayList<HashMap<String, Object>> source) {
        if (source == null || source.size() == 0) {
            hasDividend = false;
            dividendNoData.setVisibility(View.VISIBLE);
            dividendArrow.setVisibility(View.GONE);
            dividendLayout.setVisibility(View.INVISIBLE);
        } else {
            hasDividend = true;
            dividendNoData.setVisibility(View.GONE);
            dividendLayout.setVisibility(View.VISIBLE);
            dividendArrow.setVisibility(View.VISIBLE);
            HashMap<String, Object> item = source.get(0);
            eventText.setText((String) item.get("particulars"));
            publicationText.setText(QuoteUtils.formatDividendTime((String) item.get("anndate")));
            exDateText.setText(QuoteUtils.formatDividendTime((String) item.get("exdate")));
            payDateText.setText(QuoteUtils.formatDividendTime((String) item.get("paydate")));
        }
    }

    /**
     * Copies into returnData, as display strings, only the keys present in originalData, so
     * missing keys leave earlier entries in place. Keys 462 and 463 must hold Long values and are
     * formatted with a suffix to two decimals, while 461 is rounded to two decimals; for these
     * three, a null value becomes an empty string.
     */
    public void setReturnData(Map<String, Object> originalData, Map<String, Object> returnData) {
        if (originalData.containsKey("466"))
            returnData.put("466", QuoteUtils.getStringFromMap(originalData, "466"));
        if (originalData.containsKey("461"))
            returnData.put("461", originalData.get("461") == null ? "" : StringUtil.formatRoundNumber(originalData.get("461"), 2));
        if (originalData.containsKey("459"))
            returnData.put("459", QuoteUtils.formatUsField(originalData.get("459")));
        if (originalData.containsKey("462"))
            returnData.put("462", originalData.get("462") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) originalData.get("462"), 2));
        if (originalData.containsKey("463"))
            returnData.put("463", originalData.get("463") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) originalData.get("463"), 2));
        if (originalData.containsKey("460"))
            returnData.put("460", QuoteUtils.formatUsField(originalData.get("460")));
        // Each assignment here also stores the value in ratioFirst or ratioSecond for setValueUS
        // to read.
        if (originalData.containsKey("45"))
            returnData.put("45", ratioFirst = QuoteUtils.formatUsField(originalData.get("45")));
        if (originalData.containsKey("465"))
            returnData.put("465", ratioSecond = QuoteUtils.formatUsField(originalData.get("465")));
    }

    /**
     * Updates only the views whose keys are present, so all other views keep their earlier text.
     * Key 466 fills usInfoText: an empty value shows the no-data string centred, and anything else
     * is aligned to the start. Key 45 or 465 rebuilds epsText from both stored halves, so if only
     * 45 arrived as 1.23 after clearAll, it shows "1.23/".
     */
    public void setValueUS(HashMap<String, Object> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        if (map.containsKey("466")) {
            if (StringUtil.isEmpty((String) map.get("466"))) {
                usInfoText.setGravity(Gravity.CENTER);
                usInfoText.setText(LibUiUtils.getString(StringIds.com_talrotia_nodata));
            } else {
                usInfoText.setGravity(Gravity.START);
                usInfoText.setText(map.get("466").toString());
            }

        }
        if (map.containsKey("45") || map.containsKey("465")) {
            epsText.setText(ratioFirst + "/" + ratioSecond);
        }
        if (map.containsKey("462")) {
            enterpriseText.setText(map.get("462").toString());
        }
        if (map.containsKey("461")) {
            cashFlowText.setText(map.get("461").toString());
        }

        if (map.containsKey("463")) {
            totalRevText.setText(map.get("463").toString());
        }

        if (map.containsKey("459")) {
            operatingRevText.setText(map.get("459").toString());
        }

        if (map.containsKey("460")) {
            bookValueText.setText(map.get("460").toString());
        }
    }

    /**
     * Empty codes are ignored, and this only stores the symbol; nothing is fetched until
     * getDividend or getFinData is called.
     */
    public void updateCode(String code) {
        if (TextUtils.isEmpty(code)) return;
        this.symbol = code;
    }
}

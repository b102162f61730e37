package app.chart2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.news.BrokerAutoFormatter;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.resources3.StringIds;
import app.stock2.IndexInfo;
import app.stock2.StockCodeCache;
import app.talrotia.model.StockInfo;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Code search popup of the landscape charts: a number pad with auto-complete for stocks, and the
 * index and future lists that the screen ("Chart", "ProsticksChart") offers in StockCodeCache.
 * The chosen code goes to the callback, then the popup closes.
 */
public class ChartPopupWindow extends PopupWindow {

    public interface SearchCallback {
        void onFinishSearchCode(String code, ChartCommand.ReqTypeOfChart type);

        void onSearchChanged(String code);
    }

    private static final int TAB_NUMBER = 0, TAB_INDEX = 1, TAB_FUTURE = 2;

    private final SearchCallback callback;
    private final String screenModel;
    private final EditText searchEdit;
    private final TextView titleView;
    private final View keypadLayout;
    private final View[] tabs;
    private final ItemAdapter adapter;
    private final StringBuilder input = new StringBuilder();
    private String curCode;
    private int tab = TAB_NUMBER;

    public ChartPopupWindow(Activity activity, SearchCallback callback, String screenModel) {
        this.callback = callback;
        this.screenModel = screenModel;
        View view = LayoutInflater.from(activity).inflate(LayoutIds.com_talrotia_chart_keyboard_main, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);

        searchEdit = (EditText) view.findViewById(ViewIds.search_edit);
        // The number pad below is the only input; the system keyboard stays closed.
        searchEdit.setShowSoftInputOnFocus(false);
        titleView = (TextView) view.findViewById(ViewIds.keyboard_title_index);
        keypadLayout = view.findViewById(ViewIds.keypad_ly);
        tabs = new View[]{view.findViewById(ViewIds.num_btn), view.findViewById(ViewIds.index_btn),
                view.findViewById(ViewIds.future_btn)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }

        int[] digitIds = {ViewIds.keyboard_btn0, ViewIds.keyboard_btn1, ViewIds.keyboard_btn2, ViewIds.keyboard_btn3,
                ViewIds.keyboard_btn4, ViewIds.keyboard_btn5, ViewIds.keyboard_btn6, ViewIds.keyboard_btn7,
                ViewIds.keyboard_btn8, ViewIds.keyboard_btn9};
        for (int i = 0; i < digitIds.length; i++) {
            final String digit = String.valueOf(i);
            view.findViewById(digitIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    append(digit);
                }
            });
        }
        view.findViewById(ViewIds.keyboard_btn00).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                append("00");
            }
        });
        view.findViewById(ViewIds.keyboard_btn_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                    inputChanged();
                }
            }
        });
        view.findViewById(ViewIds.keyboard_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTypedCode();
            }
        });

        ListView listView = (ListView) view.findViewById(ViewIds.listview_layout);
        adapter = new ItemAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] item = adapter.items.get(position);
                String code = tab == TAB_NUMBER ? toChartCode(item[0]) : item[0];
                if (code != null) {
                    finish(code);
                }
            }
        });
    }

    /**
     * The code on show: the popup opens on the tab of its type, with that entry marked in the lists.
     */
    public void setCurChartCode(String code, ChartCommand.ReqTypeOfChart type) {
        curCode = code;
        input.setLength(0);
        searchEdit.setText("");
        if (ChartCommand.ReqTypeOfChart.Index.equals(type)) {
            selectTab(TAB_INDEX);
        } else if (ChartCommand.ReqTypeOfChart.Future.equals(type)) {
            selectTab(TAB_FUTURE);
        } else {
            selectTab(TAB_NUMBER);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) LibUiUtils.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    private void selectTab(int index) {
        tab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        keypadLayout.setVisibility(index == TAB_NUMBER ? View.VISIBLE : View.GONE);
        searchEdit.setVisibility(index == TAB_NUMBER ? View.VISIBLE : View.GONE);
        titleView.setText(LibUiUtils.getString(index == TAB_NUMBER ? StringIds.com_talrotia_keyboard_title_code
                : StringIds.com_talrotia_keyboard_title_index));
        if (index == TAB_NUMBER) {
            adapter.setItems(new ArrayList<String[]>());
            inputChanged();
        } else {
            adapter.setItems(screenItems(index == TAB_INDEX ? ChartCommand.ReqTypeOfChart.Index
                    : ChartCommand.ReqTypeOfChart.Future));
        }
    }

    /** The screen's entries of one chart type, as {code, name}. */
    private List<String[]> screenItems(ChartCommand.ReqTypeOfChart type) {
        List<String[]> items = new ArrayList<>();
        List<IndexInfo> list = StockCodeCache.getScreenList(screenModel);
        if (list != null) {
            for (IndexInfo info : list) {
                if (type.equals(ChartCommand.getTypeForChart(info.getCode()))) {
                    items.add(new String[]{info.getCode(), info.getName()});
                }
            }
        }
        return items;
    }

    private void append(String digits) {
        // HK codes have at most 5 digits and A-share codes 6.
        if (input.length() + digits.length() > 6) {
            return;
        }
        input.append(digits);
        inputChanged();
    }

    private void inputChanged() {
        final String text = input.toString();
        searchEdit.setText(text);
        searchEdit.setSelection(text.length());
        callback.onSearchChanged(text);
        if (text.length() == 0) {
            adapter.setItems(new ArrayList<String[]>());
            return;
        }
        // Six digits are an A-share code (type 2), fewer an HK code (type 0). A reply for text that
        // is no longer typed is dropped.
        BrokerAutoFormatter.formatter(text, text.length() == 6 ? 2 : 0, new BrokerAutoFormatter.StockCallback() {
            @Override
            public void stockCallBack(Vector<StockInfo> data, String key) {
                if (!key.equals(input.toString()) || tab != TAB_NUMBER) {
                    return;
                }
                List<String[]> items = new ArrayList<>();
                for (StockInfo info : data) {
                    items.add(new String[]{info.getCode(), info.getName()});
                }
                adapter.setItems(items);
            }
        });
    }

    private void finishWithTypedCode() {
        if (input.length() == 0) {
            AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_keyboard_emptycode));
            return;
        }
        String code = toChartCode(input.toString());
        if (code == null) {
            AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_invalidCodeInformation));
            return;
        }
        finish(code);
    }

    /**
     * Typed digits as a chart code: six digits starting with 6 are SH, with 0 or 3 SZ; up to five
     * digits are an HK code without leading zeros. Anything else, or an unknown code, gives null.
     */
    private String toChartCode(String digits) {
        if (digits.startsWith("SH.") || digits.startsWith("SZ.") || digits.startsWith("US.")) {
            return digits;
        }
        if (digits.length() == 6) {
            if (digits.startsWith("6")) {
                return "SH." + digits;
            }
            return digits.matches("^[0,3]\\d{5}$") ? "SZ." + digits : null;
        }
        if (digits.length() == 0 || digits.length() > 5 || !android.text.TextUtils.isDigitsOnly(digits)) {
            return null;
        }
        String code = String.valueOf(Integer.parseInt(digits));
        if ("0".equals(code) || LibUiUtils.checkCodevalid(code) == -1) {
            return null;
        }
        return code;
    }

    private void finish(String code) {
        callback.onFinishSearchCode(code, ChartCommand.getTypeForChart(code));
        hideSoftKeyboard();
        dismiss();
    }

    private class ItemAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        List<String[]> items = new ArrayList<>();

        ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setItems(List<String[]> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.com_talrotia_chart_keyboard_ac_list_item, parent, false);
            }
            String[] item = items.get(position);
            ((TextView) convertView.findViewById(ViewIds.keypad_code)).setText(
                    tab == TAB_NUMBER ? item[0] : ChartCommand.getFutureDisplayCode(item[0]));
            ((TextView) convertView.findViewById(ViewIds.keypad_name)).setText(item[1]);
            // The entry now on the chart is marked.
            if (item[0].equals(curCode)) {
                convertView.setBackgroundResource(DrawableIds.com_talrotia_chart_keyboard_selected_bg);
            } else {
                convertView.setBackground(null);
            }
            return convertView;
        }
    }
}

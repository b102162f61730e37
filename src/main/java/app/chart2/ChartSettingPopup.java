/*
 * Shows a popup for editing technical-indicator parameters and chart colours. It has two panels of
 * the same size: a menu panel handled by TiMenu, and a settings panel with a list of indicator
 * keys on the left and that indicator's input page on the right. Choosing a list item checks the
 * page on screen (checkCurDetailConfig), copies its fields into the working tiConfig
 * (getCurDetail), swaps in the new page and fills it from tiConfig (setCurDetail). Done checks and
 * copies the page on screen, writes to SharedPreferences (doSave), copies the working objects into
 * the caller's objects (doApply) and hides the popup. setTiConfig and setColorConfig must run
 * before the settings panel is shown. Numbers are typed on a built-in keypad that writes into
 * curEditText.
 */
package app.chart2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.component.LibTransTextView;

import app.chart3.ChartColorStyle;
import app.chart3.ScreenScaler;
import app.chart3.TiConfigs;
import app.resources3.AttrIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener so one onClick handles the OBV checkbox pair, the keypad's dot,
 * backspace and next keys, and the back arrow. The digit keys and the Done/Reset buttons have
 * their own listeners.
 */
public class ChartSettingPopup extends PopupWindow implements OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Ordered indicator keys. A key's index is its row position in the left list, and the same
     * strings select the branches in checkCurDetailConfig, getCurDetail and setCurDetail.
     */
    private List leftItems;
    /**
     * Maps each key in leftItems to its inflated input page. The pages are inflated once and
     * reused whenever their row is picked again.
     */
    private Map itemViews;
    private ListView itemList;
    private View smaView;
    private View kdjView;
    private View bbView;
    private View sarView;
    private View dmiView;
    private View rocView;
    private View rsiView;
    private View willView;
    private View obvView;
    private View volView;
    private View macdView;
    private View stcNormalView;
    private View stcSlowView;
    private TiListAdapter leftAdapter;
    /**
     * Holds the one indicator page on screen. The item-click handler empties it before adding the
     * chosen page.
     */
    private LinearLayout chartLayout;

    /**
     * Key of the page on screen. When it is null, checkCurDetailConfig returns true and
     * getCurDetail and setCurDetail do nothing.
     */
    private String curItemKey;
    /**
     * Key under which doSave stores the indicator settings. Only doSave reads it.
     */
    private String chartKey;

    /**
     * Working copy that the pages edit. Fields move into it as the user leaves a page and out of
     * it when a page is shown.
     */
    private TiConfigs.TiSettings tiConfig;
    private ChartColorStyle colorHolder;

    /**
     * The objects last passed to setTiConfig and setColorConfig. doApply copies the working values
     * into them.
     */
    private TiConfigs.TiSettings savedTiConfig;
    private ChartColorStyle savedColorHolder;

    private EditText maDay1;
    private EditText maDay2;
    private EditText maDay3;
    private EditText maDay4;

    private CheckBox maShow1;
    private CheckBox maShow2;
    private CheckBox maShow3;
    private CheckBox maShow4;

    private EditText emaDay1;
    private EditText emaDay2;
    private EditText emaDay3;
    private EditText emaDay4;

    private CheckBox emaShow1;
    private CheckBox emaShow2;
    private CheckBox emaShow3;
    private CheckBox emaShow4;

    private EditText wmaDay1;
    private EditText wmaDay2;
    private EditText wmaDay3;
    private EditText wmaDay4;

    private CheckBox wmaShow1;
    private CheckBox wmaShow2;
    private CheckBox wmaShow3;
    private CheckBox wmaShow4;

    private EditText kdjRsvDay;
    private EditText kdjKDay;
    private EditText kdjDDay;

    private CheckBox kdjShowK;
    private CheckBox kdjShowD;
    private CheckBox kdjShowJ;

    private EditText bbIntervals;
    private EditText bbDecimal;

    private EditText sarAf;
    private EditText sarMaf;

    private EditText dmiIntervals;
    private CheckBox dmiShowAdxr;

    private EditText macdMacd1;
    private EditText macdMacd2;
    private EditText macdDiff;

    private CheckBox obvWcp;
    private CheckBox obvCp;

    private EditText rocIntervals;

    private EditText rsiIntervals;
    private EditText rsiSmaIntervals;

    private EditText stcKIntervals;
    private EditText stcDIntervals;

    private EditText stcSKIntervals;
    private EditText stcSDIntervals;

    private EditText volIntervals;

    private EditText willIntervals;
    private EditText willSmaIntervals;

    /**
     * Result of the last Done check. It is set only by the Done handler and cleared by
     * showAsDropDown.
     */
    public boolean configValid = false;

    /**
     * Field that receives keypad input and is the start point for the "next" key. It is updated on
     * focus, on tap, by showTip and by setCurDetail.
     */
    private EditText curEditText;

    private View menuMain;
    private View settingMain;
    private ImageView backButton;
    private View keyboardLayout;

    /**
     * Switches between the menu panel and the settings panel. Entering the settings panel reloads
     * the fields of curItemKey from tiConfig, so values are read again each time the user arrives.
     */
    private TiMenuListener tiMenuListener = new TiMenuListener() {
        @Override
        public void showTiSetting() {
            settingMain.setVisibility(View.VISIBLE);
            menuMain.setVisibility(View.GONE);
            setCurDetail();
        }

        @Override
        public void showTiMenu() {
            menuMain.setVisibility(View.VISIBLE);
            settingMain.setVisibility(View.GONE);
            // Hides the keypad on the way back to the menu so it is not left open over a hidden
            // panel.
            if (keyboardLayout != null) {
                if (keyboardLayout.getVisibility() == View.VISIBLE) {
                    keyboardLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Hides the keypad when the settings area or its scroll view is touched. It returns false so
     * the touch still reaches the view, for example so scrolling keeps working.
     */
    private OnTouchListener touchHideListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyboardLayout.getVisibility() == View.VISIBLE) {
                keyboardLayout.setVisibility(View.GONE);
            }
            return false;
        }
    };

    /**
     * Builds every page and control at once. largeLayout picks the panel size, and scale converts
     * it to pixels. onPrice, offPrice, chartListener and initConfigSettings are passed straight on
     * to TiMenu.
     */
    public ChartSettingPopup(boolean largeLayout, final Context context, ScreenScaler scale, List<TiParameter> onPrice, List<TiParameter> offPrice, ChartListener chartListener, TiConfigs.TiSettings initConfigSettings) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(LayoutIds.com_talrotia_chart_setting, null);

        keyboardLayout = contentView.findViewById(ViewIds.ti_keyboard_ly);
        // Gives the keypad a fixed height of 150 (width argument 0) through the library resize
        // helper.
        LibUiUtils.reSizeView(keyboardLayout, 0, 150);

        // Panel size is a base size times scale.ratio(), rounded. For example, with a ratio of 1.5
        // the large layout is 1200 by 900 and the small one is 1050 by 870.
        int width = largeLayout ? 800 : 700;
        width = Math.round(scale.ratio() * width);
        int height = largeLayout ? 600 : 580;
        height = Math.round(scale.ratio() * height);

        settingMain = contentView.findViewById(ViewIds.ti_setting_main);
        ViewGroup.LayoutParams params = settingMain.getLayoutParams();
        params.width = width;
        params.height = height;
        settingMain.setLayoutParams(params);

        // The menu panel gets the same width and height as the settings panel, so switching panels
        // does not resize the popup.
        menuMain = contentView.findViewById(ViewIds.ti_menu_main);
        params = menuMain.getLayoutParams();
        params.width = width;
        params.height = height;
        menuMain.setLayoutParams(params);


        // A touch that reaches the root view and is not consumed by a child dismisses the popup.
        // This lets a tap on the empty area around the panels close it.
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        settingMain.setOnTouchListener(touchHideListener);
        contentView.findViewById(ViewIds.scrollView2).setOnTouchListener(touchHideListener);

        // Consumes every touch on the menu panel so it does not bubble up to the root view's
        // dismiss listener.
        menuMain.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The settings title also consumes its touches, so tapping it neither dismisses the popup
        // nor hides the keypad.
        contentView.findViewById(ViewIds.ti_seeting_title).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        leftItems = new ArrayList();
        itemViews = new HashMap();

        backButton = (ImageView) contentView.findViewById(ViewIds.back);
        backButton.setOnClickListener(this);


        // Each block below adds a key, inflates its page and maps key to page. The order here
        // fixes the list order, and index 0 ("MA") is the page shown first.
        String key = "MA";
        leftItems.add(key);
        smaView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_sma, null);
        itemViews.put(key, smaView);

        key = "EMA";
        leftItems.add(key);
        // EMA and WMA reuse the SMA layout with only the title text replaced. Their fields
        // therefore share the SMA view ids and are looked up in emaView and wmaView further down.
        emaView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_sma, null);
        ((LibTransTextView) emaView.findViewById(ViewIds.sma_title)).setText(LibUiUtils.getString(StringIds.com_talrotia_chart_title_ema));
        itemViews.put(key, emaView);

        key = "WMA";
        leftItems.add(key);
        wmaView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_sma, null);
        ((LibTransTextView) wmaView.findViewById(ViewIds.sma_title)).setText(LibUiUtils.getString(StringIds.com_talrotia_chart_title_wma));
        itemViews.put(key, wmaView);

        key = "BB";
        leftItems.add(key);
        bbView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_bb, null);
        itemViews.put(key, bbView);

        key = "SAR";
        leftItems.add(key);
        sarView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_sar, null);
        itemViews.put(key, sarView);

        key = "DMI";
        leftItems.add(key);
        dmiView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_dmi, null);
        itemViews.put(key, dmiView);

        key = "MACD";
        leftItems.add(key);
        macdView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_macd, null);
        itemViews.put(key, macdView);

        key = "OBV";
        leftItems.add(key);
        obvView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_obv, null);
        itemViews.put(key, obvView);

        key = "ROC";
        leftItems.add(key);
        rocView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_roc, null);
        itemViews.put(key, rocView);

        key = "RSI";
        leftItems.add(key);
        rsiView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_rsi, null);
        itemViews.put(key, rsiView);

        key = "STC-Fast";
        leftItems.add(key);
        stcNormalView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_stc, null);
        itemViews.put(key, stcNormalView);

        key = "STC-Slow";
        leftItems.add(key);
        stcSlowView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_stcl, null);
        itemViews.put(key, stcSlowView);

        key = "VOL";
        leftItems.add(key);
        volView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_vol, null);
        itemViews.put(key, volView);

        key = "WILL %R";
        leftItems.add(key);
        willView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_will, null);
        itemViews.put(key, willView);

        key = "KDJ";
        leftItems.add(key);
        kdjView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_kdj, null);
        itemViews.put(key, kdjView);

        // The button with id reset is held in a variable named cancel. Clicking it loads the
        // hard-coded defaults, as handled in doneListener.
        Button cancel = (Button) contentView.findViewById(ViewIds.reset);
        Button done = (Button) contentView.findViewById(ViewIds.done);
        TextView title_tv = ((TextView) contentView.findViewById(ViewIds.setting_title));
        LibUiUtils.reSizeView(title_tv, LayoutParams.WRAP_CONTENT, 48);
        LibUiUtils.reSizeView(done, LayoutParams.WRAP_CONTENT, 48);
        LibUiUtils.setTextSize(title_tv, 16);
        LibUiUtils.setTextSize(done, 16);
        LibUiUtils.setTextSize(cancel, 16);
        // One listener serves both buttons and chooses what to do by view id.
        OnClickListener doneListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds.reset) {
                    // setColorConfig and setTiConfig overwrite the saved references with the
                    // hard-coded objects. Keeping the originals here and putting them back
                    // afterwards means a later Done still applies to the caller's objects. The
                    // working copies are reset for every indicator, not only the page on screen.
                    TiConfigs.TiSettings initConfig = savedTiConfig;
                    ChartColorStyle colorHolder = savedColorHolder;
                    setColorConfig(ChartColorStyle.getHardCodeHolder(ChartColorStyle.styleId));
                    setTiConfig(TiConfigs.getHardCodeConfig());
                    savedTiConfig = initConfig;
                    savedColorHolder = colorHolder;
                    // Fills the page on screen with the default values just loaded into tiConfig.
                    setCurDetail();
                } else if (v.getId() == ViewIds.done) {

                    // Checks only the page on screen. Other pages were checked when the user left
                    // them through the list.
                    configValid = checkCurDetailConfig();
                    if (configValid == false) {
                        // Keeps the popup open. showTip has already focused the bad field and
                        // shown the message.
                        return;
                    } else {
                        // The order matters. getCurDetail must run first so edits on the page on
                        // screen go into tiConfig before doSave writes it and doApply copies it
                        // out.
                        getCurDetail();
                        doSave();
                        doApply();
                    }

                    // Clears curItemKey and dismisses. This line is reached only when the check
                    // passed.
                    cleanAndHide();
                }

            }
        };
        cancel.setOnClickListener(doneListener);
        done.setOnClickListener(doneListener);

        itemList = ((ListView) contentView.findViewById(ViewIds.chart_setting_list));
        // A null divider removes the separator lines. Row selection is shown instead by the
        // adapter's background colour.
        itemList.setDivider(null);
        leftAdapter = new TiListAdapter(context, leftItems);
        itemList.setAdapter(leftAdapter);
        // Switching pages follows a fixed order: check the old page, copy it into tiConfig, move
        // the highlight, swap the view, then load the new page. Clicking the row already selected
        // does nothing.
        itemList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!(leftAdapter.selectedPosition == position)) {
                    // An invalid value blocks the switch, so a bad page is never left with its
                    // edits lost or half copied.
                    if (!checkCurDetailConfig()) {
                        return;
                    }
                    getCurDetail();
                    leftAdapter.setSelectedPosition(position);
                    // Redraws every row so the old row loses the highlight and the new one gets
                    // it.
                    leftAdapter.notifyDataSetInvalidated();
                    chartLayout.removeAllViews();
                    View v = (View) itemViews.get(leftItems.get(position));
                    // curItemKey must be updated before setCurDetail, because setCurDetail picks
                    // its branch from this key.
                    curItemKey = (String) leftItems.get(position);
                    setCurDetail();
                    chartLayout.addView(v, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // Hides the keypad after a page switch, since the field it was typing into is
                    // no longer on screen.
                    if (keyboardLayout.getVisibility() == View.VISIBLE) {
                        keyboardLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        app.chart3.ChartColorStyle.getCur();
        ////SMA
        maDay1 = ((EditText) smaView.findViewById(ViewIds.chart_setting_sma_one_ed));
        maDay2 = ((EditText) smaView.findViewById(ViewIds.chart_setting_sma_two_ed));
        maDay3 = ((EditText) smaView.findViewById(ViewIds.chart_setting_sma_three_ed));
        maDay4 = ((EditText) smaView.findViewById(ViewIds.chart_setting_sma_four_ed));


        maShow1 = ((CheckBox) smaView.findViewById(ViewIds.chart_setting_sma_one_cb));
        maShow2 = ((CheckBox) smaView.findViewById(ViewIds.chart_setting_sma_two_cb));
        maShow3 = ((CheckBox) smaView.findViewById(ViewIds.chart_setting_sma_three_cb));
        maShow4 = ((CheckBox) smaView.findViewById(ViewIds.chart_setting_sma_four_cb));

        ////EMA
        emaDay1 = ((EditText) emaView.findViewById(ViewIds.chart_setting_sma_one_ed));
        emaDay2 = ((EditText) emaView.findViewById(ViewIds.chart_setting_sma_two_ed));
        emaDay3 = ((EditText) emaView.findViewById(ViewIds.chart_setting_sma_three_ed));
        emaDay4 = ((EditText) emaView.findViewById(ViewIds.chart_setting_sma_four_ed));


        emaShow1 = ((CheckBox) emaView.findViewById(ViewIds.chart_setting_sma_one_cb));
        emaShow2 = ((CheckBox) emaView.findViewById(ViewIds.chart_setting_sma_two_cb));
        emaShow3 = ((CheckBox) emaView.findViewById(ViewIds.chart_setting_sma_three_cb));
        emaShow4 = ((CheckBox) emaView.findViewById(ViewIds.chart_setting_sma_four_cb));

        ////WMA
        wmaDay1 = ((EditText) wmaView.findViewById(ViewIds.chart_setting_sma_one_ed));
        wmaDay2 = ((EditText) wmaView.findViewById(ViewIds.chart_setting_sma_two_ed));
        wmaDay3 = ((EditText) wmaView.findViewById(ViewIds.chart_setting_sma_three_ed));
        wmaDay4 = ((EditText) wmaView.findViewById(ViewIds.chart_setting_sma_four_ed));


        wmaShow1 = ((CheckBox) wmaView.findViewById(ViewIds.chart_setting_sma_one_cb));
        wmaShow2 = ((CheckBox) wmaView.findViewById(ViewIds.chart_setting_sma_two_cb));
        wmaShow3 = ((CheckBox) wmaView.findViewById(ViewIds.chart_setting_sma_three_cb));
        wmaShow4 = ((CheckBox) wmaView.findViewById(ViewIds.chart_setting_sma_four_cb));

        ////KDJ
        kdjRsvDay = ((EditText) kdjView.findViewById(ViewIds.chart_setting_kdj_one_ed));
        kdjKDay = ((EditText) kdjView.findViewById(ViewIds.chart_setting_kdj_two_ed));
        kdjDDay = ((EditText) kdjView.findViewById(ViewIds.chart_setting_kdj_three_ed));


        kdjShowK = ((CheckBox) kdjView.findViewById(ViewIds.chart_setting_kdj_one_cb));
        kdjShowD = ((CheckBox) kdjView.findViewById(ViewIds.chart_setting_kdj_two_cb));
        kdjShowJ = ((CheckBox) kdjView.findViewById(ViewIds.chart_setting_kdj_three_cb));

        /////BB
        bbIntervals = ((EditText) bbView.findViewById(ViewIds.chart_setting_bb_intervals));
        bbDecimal = ((EditText) bbView.findViewById(ViewIds.chart_setting_bb_decimal));


        ////SAR
        sarAf = ((EditText) sarView.findViewById(ViewIds.chart_setting_sar_af));
        sarMaf = ((EditText) sarView.findViewById(ViewIds.chart_setting_sar_maf));

        ////MACD
        macdMacd1 = ((EditText) macdView.findViewById(ViewIds.chart_setting_macd_macd1));
        macdMacd2 = ((EditText) macdView.findViewById(ViewIds.chart_setting_macd_macd2));
        macdDiff = ((EditText) macdView.findViewById(ViewIds.chart_setting_macd_diff));

        /////ROC
        rocIntervals = ((EditText) rocView.findViewById(ViewIds.chart_setting_roc_intervals));

        /////OBV
        obvWcp = ((CheckBox) obvView.findViewById(ViewIds.chart_setting_obv_wcp));
        obvCp = ((CheckBox) obvView.findViewById(ViewIds.chart_setting_obv_cp));
        // Both OBV checkboxes go to this class's onClick, which keeps exactly one of them checked.
        obvWcp.setOnClickListener(this);
        obvCp.setOnClickListener(this);

        /////VOL
        volIntervals = ((EditText) volView.findViewById(ViewIds.chart_setting_vol_intervals));

        /////STC
        stcKIntervals = ((EditText) stcNormalView.findViewById(ViewIds.chart_setting_stc_kintervals));
        stcDIntervals = ((EditText) stcNormalView.findViewById(ViewIds.chart_setting_stc_dintervals));

        /////STCl
        stcSKIntervals = ((EditText) stcSlowView.findViewById(ViewIds.chart_setting_stcl_kintervals));
        stcSDIntervals = ((EditText) stcSlowView.findViewById(ViewIds.chart_setting_stcl_dintervals));

        /////RSI
        rsiIntervals = ((EditText) rsiView.findViewById(ViewIds.chart_setting_rsi_rsiintervals));
        rsiSmaIntervals = ((EditText) rsiView.findViewById(ViewIds.chart_setting_rsi_smaintervals));

        /////DMI
        dmiIntervals = ((EditText) dmiView.findViewById(ViewIds.chart_setting_dmi_dmiintervals));
        dmiShowAdxr = ((CheckBox) dmiView.findViewById(ViewIds.chart_setting_dmi_showAdxr));

        /////WILL
        willIntervals = ((EditText) willView.findViewById(ViewIds.chart_setting_will_willintervals));
        willSmaIntervals = ((EditText) willView.findViewById(ViewIds.chart_setting_will_smaforwill));

        // Starts with the MA page in the container and makes it the current key. This matches the
        // adapter's default selectedPosition of 0.
        chartLayout = ((LinearLayout) contentView.findViewById(ViewIds.chart_setting_layout));
        chartLayout.addView(smaView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curItemKey = (String) leftItems.get(0);

        // Every numeric field on every page. The keypad wiring loop and initTextSizes use this
        // array, so a new input field must be added here to get keypad input and text sizing.
        editTexts = new EditText[]{maDay1, maDay2, maDay3, maDay4,
                emaDay1, emaDay2, emaDay3, emaDay4,
                wmaDay1, wmaDay2, wmaDay3, wmaDay4,
                bbIntervals, bbDecimal, sarAf, sarMaf, macdMacd1, macdMacd2, macdDiff,
                rocIntervals, volIntervals, stcKIntervals, stcDIntervals,
                stcSKIntervals, stcSDIntervals, rsiIntervals, rsiSmaIntervals,
                dmiIntervals, willIntervals, willSmaIntervals,
                kdjRsvDay, kdjKDay, kdjDDay};

        // each field's tag is the field the "next" key moves to
        maDay1.setTag(maDay2);
        maDay2.setTag(maDay3);
        maDay3.setTag(maDay4);
        emaDay1.setTag(emaDay2);
        emaDay2.setTag(emaDay3);
        emaDay3.setTag(emaDay4);
        wmaDay1.setTag(wmaDay2);
        wmaDay2.setTag(wmaDay3);
        wmaDay3.setTag(wmaDay4);
        bbIntervals.setTag(bbDecimal);
        sarAf.setTag(sarMaf);
        macdMacd1.setTag(macdMacd2);
        macdMacd2.setTag(macdDiff);
        rsiIntervals.setTag(rsiSmaIntervals);
        stcKIntervals.setTag(stcDIntervals);
        stcSKIntervals.setTag(stcSDIntervals);
        willIntervals.setTag(willSmaIntervals);
        kdjRsvDay.setTag(kdjKDay);
        // Fields with no tag, such as the last field of a group or the only field of a page, make
        // the "next" key do nothing.
        kdjKDay.setTag(kdjDDay);

        // Each field suppresses the system soft keyboard through hideSoftInput, leaving the
        // built-in keypad as the input method. It also gets click and focus listeners that update
        // curEditText.
        for (int i = 0; i < editTexts.length; i++) {
            final EditText editText = editTexts[i];
            LibUiUtils.hideSoftInput(editText);
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a field that already has focus opens the keypad. The first tap only
                    // focuses the field and puts the caret at the end.
                    if (editText.isFocused()) {
                        curEditText = editText;
                        if (keyboardLayout != null) {
                            if (keyboardLayout.getVisibility() != View.VISIBLE) {
                                keyboardLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        editText.requestFocus();
                        editText.setSelection(editText.getText().length());
                        curEditText = editText;
                    }
                }
            });
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus gain the keypad opens only when skipFocus is true. setCurDetail
                    // clears skipFocus before focusing a field itself, so loading a page does not
                    // pop the keypad up.
                    if (hasFocus) {
                        curEditText = editText;
                        if (keyboardLayout.getVisibility() != View.VISIBLE) {
                            if (skipFocus) {
                                keyboardLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A field losing focus re-arms skipFocus. Once the user moves between
                        // fields, the next focus gain may open the keypad.
                        skipFocus = true;
                    }
                }
            });
        }

        Button keyboardBtn1 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn1));
        Button keyboardBtn2 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn2));
        Button keyboardBtn3 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn3));
        Button keyboardBtn4 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn4));
        Button keyboardBtn5 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn5));
        Button keyboardBtn6 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn6));
        Button keyboardBtn7 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn7));
        Button keyboardBtn8 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn8));
        Button keyboardBtn9 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn9));
        Button keyboardBtn0 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn0));
        Button keyboardBtn00 = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn00));
        // The double-zero key is relabelled "." and handled in onClick as a decimal point that can
        // be added once per field.
        keyboardBtn00.setText(".");

        LinearLayout keyboardBtnBack = ((LinearLayout) keyboardLayout.findViewById(ViewIds.keyboard_btn_backspace));
        Button keyboardBtnSearch = ((Button) keyboardLayout.findViewById(ViewIds.keyboard_btn_search));
        // The search key is relabelled "next" and moves focus along the tag chain set up above.
        keyboardBtnSearch.setText(LibUiUtils.getString(StringIds.com_talrotia_next));

        // Array index equals the digit shown on the key, so index j is the character that key
        // appends.
        final Button[] keyboardBtns = {keyboardBtn0, keyboardBtn1,
                keyboardBtn2, keyboardBtn3, keyboardBtn4, keyboardBtn5,
                keyboardBtn6, keyboardBtn7, keyboardBtn8, keyboardBtn9};


        for (int i = 0; i < keyboardBtns.length; i++) {
            final int j = i;
            keyboardBtns[j].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (curEditText != null) {
                        // Appends at the end of the text whatever the caret position is. A tap
                        // with no current field is ignored.
                        curEditText.append(String.valueOf(j));
                    }
                }
            });
        }

        keyboardBtnSearch.setOnClickListener(this);
        keyboardBtn00.setOnClickListener(this);
        keyboardBtnBack.setOnClickListener(this);

        // setFocusable(true) lets the fields inside the popup take focus. The transparent
        // ColorDrawable gives the window a background without drawing anything over the layout.
        setContentView(contentView);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // TiMenu receives the menu panel and tiMenuListener, whose showTiSetting switches to the
        // settings panel. The constructed object is not stored here.
        new TiMenu(menuMain, onPrice, offPrice, chartListener, initConfigSettings, tiMenuListener);
        // Must run after editTexts is assigned, because initTextSizes loops over that array.
        initTextSizes();
    }

    /**
     * Accepts an optional sign, then digits with an optional dot and more digits, or a dot
     * followed by digits. For example "12", "-3." and "+.5" pass, while "", ".", "1.2.3" and "1e3"
     * fail. Null returns false before the regex runs.
     */
    public static boolean isNumeric(String str) {
        return str != null && !str.equals("") && Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$").matcher(str).matches();
    }

    /**
     * Checks that a field holds a decimal number and, when scope is given, that it lies within
     * scope[0]..scope[1] inclusive. name holds the display text put into the tip. A null scope
     * only checks the format, as the SAR page does. For example, BB "12" against {0.01, 10} fails
     * and the tip shows "0.01" and "10".
     */
    private boolean checkDoubleInRange(EditText et, double[] scope, String[] name) {
        String str = et.getText().toString();
        if (isNumeric(str)) {
            if (scope != null) {
                double _doubleValue = Double.parseDouble(str);
                if (_doubleValue < scope[0] || _doubleValue > scope[1]) {
                    String tip = LibUiUtils.getString(StringIds.com_talrotia_chart_tipInputIntegerInRange)
                            .replace("@(1)", name[0])
                            .replace("@(2)", name[1]);
                    showTip(et, tip);
                    return false;
                }
            }
        } else {
            String tip = LibUiUtils.getString(StringIds.com_talrotia_chart_tipInputNumber);
            showTip(et, tip);
            return false;
        }
        return true;
    }

    /**
     * Checks the format with StringUtil.isNumeric, then compares the parsed double with the
     * inclusive bounds. For example, "0" against {1, 9999} fails with a tip naming 1 and 9999. A
     * null scope only checks the format.
     */
    private boolean checkIntInRange(EditText et, int[] scope) {
        String str = et.getText().toString();
        if (StringUtil.isNumeric(str)) {
            if (scope != null) {
                double _doubleValue = Double.parseDouble(str);
                if (_doubleValue < scope[0] || _doubleValue > scope[1]) {
                    String tip = LibUiUtils.getString(StringIds.com_talrotia_chart_tipInputIntegerInRange)
                            .replace("@(1)", String.valueOf(scope[0]))
                            .replace("@(2)", String.valueOf(scope[1]));
                    showTip(et, tip);
                    return false;
                }
            }
        } else {
            String tip = LibUiUtils.getString(StringIds.com_talrotia_chart_tipInputInteger);
            showTip(et, tip);
            return false;
        }

        return true;
    }

    /**
     * Sets text size 14 for the checkboxes, the SAR labels and every numeric field, and makes the
     * back icon 17 by 17.
     */
    private void initTextSizes() {
        float size = 14f;
        LibUiUtils.setTextSize(maShow1, size);
        LibUiUtils.setTextSize(maShow2, size);
        LibUiUtils.setTextSize(maShow3, size);
        LibUiUtils.setTextSize(maShow4, size);
        LibUiUtils.setTextSize(emaShow1, size);
        LibUiUtils.setTextSize(emaShow2, size);
        LibUiUtils.setTextSize(emaShow3, size);
        LibUiUtils.setTextSize(emaShow4, size);
        LibUiUtils.setTextSize(wmaShow1, size);
        LibUiUtils.setTextSize(wmaShow2, size);
        LibUiUtils.setTextSize(wmaShow3, size);
        LibUiUtils.setTextSize(wmaShow4, size);
        LibUiUtils.setTextSize(kdjShowK, size);
        LibUiUtils.setTextSize(kdjShowD, size);
        LibUiUtils.setTextSize(kdjShowJ, size);
        LibUiUtils.setTextSize(sarView.findViewById(ViewIds.chart_setting_sar_af_name), size);
        LibUiUtils.setTextSize(sarView.findViewById(ViewIds.chart_setting_sar_maf_name), size);
        LibUiUtils.setTextSize(dmiShowAdxr, size);
        LibUiUtils.setTextSize(obvCp, size);
        LibUiUtils.setTextSize(obvWcp, size);
        for (EditText editText : editTexts) {
            LibUiUtils.setTextSize(editText, size);
        }
        LibUiUtils.reSizeView(backButton, 17, 17);
    }

    /**
     * Moves focus and curEditText to the field that failed, so the keypad types into it, then
     * shows the message as a 500 ms toast.
     */
    private void showTip(EditText et, String tip) {
        et.selectAll();
        et.requestFocus();
        et.setSelection(et.getText().length());
        curEditText = et;
        new TalrotiaCustomToast(context).setText(tip).setDuration(500).show();
    }

    /**
     * Checks only the fields of the page named by curItemKey. The && chain stops at the first
     * failure, so only one tip is shown. A key with no branch, or with an empty one like OBV,
     * returns true.
     */
    public boolean checkCurDetailConfig() {
        if (curItemKey == null)
            return true;
        boolean result = true;
        if ("MA".equals(curItemKey)) {
            // Whole-number fields use the inclusive range 1 to 9999.
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(maDay1, interval);
            result = result && checkIntInRange(maDay2, interval);
            result = result && checkIntInRange(maDay3, interval);
            result = result && checkIntInRange(maDay4, interval);
        } else if ("KDJ".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(kdjRsvDay, interval);
            result = result && checkIntInRange(kdjKDay, interval);
            result = result && checkIntInRange(kdjDDay, interval);
        } else if ("BB".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            // The number of standard deviations for BB is a decimal, allowed from 0.01 to 10. Its
            // tip text is passed separately because checkDoubleInRange does not format the bounds
            // itself.
            double[] decimal = new double[]{0.01, 10};
            String[] names = new String[]{"0.01", "10"};
            result = result && checkIntInRange(bbIntervals, interval);
            result = result && checkDoubleInRange(bbDecimal, decimal, names);
        } else if ("SAR".equals(curItemKey)) {
            result = result && checkDoubleInRange(sarAf, null, null);
            result = result && checkDoubleInRange(sarMaf, null, null);
        } else if ("DMI".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(dmiIntervals, interval);
        } else if ("MACD".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(macdMacd1, interval);
            result = result && checkIntInRange(macdMacd2, interval);
            result = result && checkIntInRange(macdDiff, interval);
        } else if ("OBV".equals(curItemKey)) {

        } else if ("RSI".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(rsiIntervals, interval);
            result = result && checkIntInRange(rsiSmaIntervals, interval);
        } else if ("ROC".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(rocIntervals, interval);
        } else if ("STC-Fast".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(stcKIntervals, interval);
            result = result && checkIntInRange(stcDIntervals, interval);
        } else if ("STC-Slow".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(stcSKIntervals, interval);
            result = result && checkIntInRange(stcSDIntervals, interval);
        } else if ("VOL".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(volIntervals, interval);
        } else if ("WILL %R".equals(curItemKey)) {
            int[] interval = new int[]{1, 9999};
            result = result && checkIntInRange(willIntervals, interval);
            result = result && checkIntInRange(willSmaIntervals, interval);
        }
        return result;
    }

    /**
     * Nulling curItemKey makes the check, copy and load methods do nothing until a list click sets
     * a key again.
     */
    public void cleanAndHide() {
        curItemKey = null;
        dismiss();
    }

    /**
     * Copies the working config and colours into the objects last passed to setTiConfig and
     * setColorConfig, so the caller sees the new values.
     */
    public void doApply() {
        TiConfigs.fillConfigByConfig(savedTiConfig, tiConfig);
        app.chart3.ChartColorStyle.fillHolderByHolder(savedColorHolder, colorHolder);
    }

    /**
     * Writes the working indicator config under chartKey and the colour holder into the chart
     * preferences. Editor.commit writes synchronously before returning.
     */
    public void doSave() {
        SharedPreferences preferences = LibUiUtils.getChartParameterForPref();
        Editor editor = preferences.edit();
        TiConfigs.setTiUsedConfig(chartKey, tiConfig, editor);
        ChartColorStyle.fillEditorByHolder(colorHolder, editor);
        editor.commit();
    }

    /**
     * Copies the fields of the page on screen into tiConfig. Any exception, such as a
     * NumberFormatException from text that Integer.parseInt rejects, is caught and printed. Fields
     * set before the failing line stay updated and the rest keep their old values.
     */
    public void getCurDetail() {
        try {
            if (curItemKey == null) {
                return;
            }
            if ("MA".equals(curItemKey)) {
                // The EMA and WMA branches call the same setSma/setDay setters on expMa and
                // weightedMa as this branch does on simpleMa.
                tiConfig.simpleMa.setSma1(maShow1.isChecked());
                tiConfig.simpleMa.setSma2(maShow2.isChecked());
                tiConfig.simpleMa.setSma3(maShow3.isChecked());
                tiConfig.simpleMa.setSma4(maShow4.isChecked());

                tiConfig.simpleMa.setDay1(Integer.parseInt(maDay1.getText().toString()));
                tiConfig.simpleMa.setDay2(Integer.parseInt(maDay2.getText().toString()));
                tiConfig.simpleMa.setDay3(Integer.parseInt(maDay3.getText().toString()));
                tiConfig.simpleMa.setDay4(Integer.parseInt(maDay4.getText().toString()));
            } else if ("EMA".equals(curItemKey)) {
                tiConfig.expMa.setSma1(emaShow1.isChecked());
                tiConfig.expMa.setSma2(emaShow2.isChecked());
                tiConfig.expMa.setSma3(emaShow3.isChecked());
                tiConfig.expMa.setSma4(emaShow4.isChecked());

                tiConfig.expMa.setDay1(Integer.parseInt(emaDay1.getText().toString()));
                tiConfig.expMa.setDay2(Integer.parseInt(emaDay2.getText().toString()));
                tiConfig.expMa.setDay3(Integer.parseInt(emaDay3.getText().toString()));
                tiConfig.expMa.setDay4(Integer.parseInt(emaDay4.getText().toString()));
            } else if ("WMA".equals(curItemKey)) {
                tiConfig.weightedMa.setSma1(wmaShow1.isChecked());
                tiConfig.weightedMa.setSma2(wmaShow2.isChecked());
                tiConfig.weightedMa.setSma3(wmaShow3.isChecked());
                tiConfig.weightedMa.setSma4(wmaShow4.isChecked());

                tiConfig.weightedMa.setDay1(Integer.parseInt(wmaDay1.getText().toString()));
                tiConfig.weightedMa.setDay2(Integer.parseInt(wmaDay2.getText().toString()));
                tiConfig.weightedMa.setDay3(Integer.parseInt(wmaDay3.getText().toString()));
                tiConfig.weightedMa.setDay4(Integer.parseInt(wmaDay4.getText().toString()));
            } else if ("KDJ".equals(curItemKey)) {
                tiConfig.kdj.setShowK(kdjShowK.isChecked());
                tiConfig.kdj.setShowD(kdjShowD.isChecked());
                tiConfig.kdj.setShowJ(kdjShowJ.isChecked());

                tiConfig.kdj.setRsvDay(Integer.parseInt(kdjRsvDay.getText().toString()));
                tiConfig.kdj.setkDay(Integer.parseInt(kdjKDay.getText().toString()));
                tiConfig.kdj.setdDay(Integer.parseInt(kdjDDay.getText().toString()));
            } else if ("BB".equals(curItemKey)) {
                tiConfig.boll.setBollDays(Integer.parseInt(bbIntervals.getText().toString()));
                tiConfig.boll.setNoStdDev(Double.parseDouble(bbDecimal.getText().toString()));
            } else if ("SAR".equals(curItemKey)) {
                tiConfig.sar.setMinSpeed(Double.parseDouble(sarAf.getText().toString()));
                tiConfig.sar.setMaxSpeed(Double.parseDouble(sarMaf.getText().toString()));
            } else if ("DMI".equals(curItemKey)) {
                tiConfig.dmi.setDayInterval(Integer.parseInt(dmiIntervals.getText().toString()));
                tiConfig.dmi.setShowADXR(dmiShowAdxr.isChecked());
            } else if ("MACD".equals(curItemKey)) {
                tiConfig.macd.setMacd1(Integer.parseInt(macdMacd1.getText().toString()));
                tiConfig.macd.setMacd2(Integer.parseInt(macdMacd2.getText().toString()));
                tiConfig.macd.setDiff(Integer.parseInt(macdDiff.getText().toString()));
            } else if ("OBV".equals(curItemKey)) {
                // Only the "wcp" box is stored. onClick keeps the two boxes opposite, so the other
                // box's state is implied.
                tiConfig.obv.setbWc(obvWcp.isChecked());
            } else if ("RSI".equals(curItemKey)) {
                tiConfig.rsi.setDay(Integer.parseInt(rsiIntervals.getText().toString()));
                tiConfig.rsi.setSmaDay(Integer.parseInt(rsiSmaIntervals.getText().toString()));
            } else if ("ROC".equals(curItemKey)) {
                tiConfig.roc.setDayInterval(Integer.parseInt(rocIntervals.getText().toString()));
            } else if ("STC-Fast".equals(curItemKey)) {
                tiConfig.stc.setKDay(Integer.parseInt(stcKIntervals.getText().toString()));
                tiConfig.stc.setDDay(Integer.parseInt(stcDIntervals.getText().toString()));
            } else if ("STC-Slow".equals(curItemKey)) {
                tiConfig.stcSlow.setpKDay(Integer.parseInt(stcSKIntervals.getText().toString()));
                tiConfig.stcSlow.setpDDay(Integer.parseInt(stcSDIntervals.getText().toString()));
            } else if ("VOL".equals(curItemKey)) {
                tiConfig.vol.setSmaDay(Integer.parseInt(volIntervals.getText().toString()));
            } else if ("WILL %R".equals(curItemKey)) {
                tiConfig.williams.setN_diff(Integer.parseInt(willIntervals.getText().toString()));
                tiConfig.williams.setSmaDay(Integer.parseInt(willSmaIntervals.getText().toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        app.chart3.ChartColorStyle.getCur();
        // Checking either OBV box unchecks the other, so the pair acts like radio buttons. The
        // choice is also written to preferences at once, separately from Done and from tiConfig.
        if (v.getId() == ViewIds.chart_setting_obv_wcp) {

            obvWcp.setChecked(true);
            obvCp.setChecked(false);
            SharedPreferences preferences = LibUiUtils.getChartParameterForPref();
            Editor editor = preferences.edit();
            editor.putBoolean("chart_setting_obv_obv", true);
            editor.commit();
        } else if (v.getId() == ViewIds.chart_setting_obv_cp) {

            obvCp.setChecked(true);
            obvWcp.setChecked(false);
            SharedPreferences preferences = LibUiUtils.getChartParameterForPref();
            Editor editor = preferences.edit();
            editor.putBoolean("chart_setting_obv_obv", false);
            editor.commit();
        } else if (v.getId() == ViewIds.keyboard_btn00) {
            // Adds a dot only if the field has none yet, so "1.5" cannot become "1.5.".
            if (curEditText != null && !this.curEditText.getText().toString().contains(".")) {
                curEditText.append(".");
            }
        } else if (v.getId() == ViewIds.keyboard_btn_backspace) {
            // With a caret and no selection, deletes the character before it; at position 0 it
            // does nothing. With a selection, deletes the range. For example, "125" with the caret
            // at 3 becomes "12".
            if (curEditText == null) return;
            int index1 = curEditText.getSelectionStart();
            int index2 = curEditText.getSelectionEnd();
            if (index1 == index2) {
                if (index1 > 0) {
                    this.curEditText.getText().delete(index1 - 1, index2);
                }
            } else {
                this.curEditText.getText().delete(index1, index2);
            }
        } else if (v.getId() == ViewIds.keyboard_btn_search) {
            // Follows the tag set in the constructor to the next field of the same group, puts the
            // caret at its end and makes it the keypad target.
            if (curEditText != null) {
                EditText next = (EditText) curEditText.getTag();
                if (next != null) {
                    next.requestFocus();
                    next.setSelection(next.getText().length());
                    curEditText = next;
                }
            }
        } else if (v.getId() == ViewIds.back) {
            if (tiMenuListener != null) {
                tiMenuListener.showTiMenu();
            }
        }
    }

    /**
     * Must be set before Done, because doSave stores the config under this key.
     */
    public void setChartKey(String key) {
        this.chartKey = key;
    }

    /**
     * Creates the working colour holder once from the hard-coded style, then fills it from
     * colorFinal. The colorFinal reference is kept so doApply can copy edits back into it.
     */
    public void setColorConfig(app.chart3.ChartColorStyle colorFinal) {
        if (this.colorHolder == null) {
            this.colorHolder = app.chart3.ChartColorStyle.getHardCodeHolder(app.chart3.ChartColorStyle.styleId);
        }
        app.chart3.ChartColorStyle.fillHolderByHolder(this.colorHolder, colorFinal);
        savedColorHolder = colorFinal;
    }

    /**
     * Fills the page of curItemKey from tiConfig and focuses its last field. The KDJ and OBV
     * branches leave focus unset, so the previous curEditText stays in place.
     */
    public void setCurDetail() {
        if (curItemKey == null) {
            return;
        }

        EditText focus = null;

        if ("MA".equals(curItemKey)) {
            maShow1.setChecked(tiConfig.simpleMa.getSma1());
            maShow2.setChecked(tiConfig.simpleMa.getSma2());
            maShow3.setChecked(tiConfig.simpleMa.getSma3());
            maShow4.setChecked(tiConfig.simpleMa.getSma4());

            maDay1.setText(String.valueOf(tiConfig.simpleMa.getDay1()));
            maDay2.setText(String.valueOf(tiConfig.simpleMa.getDay2()));
            maDay3.setText(String.valueOf(tiConfig.simpleMa.getDay3()));
            maDay4.setText(String.valueOf(tiConfig.simpleMa.getDay4()));
            focus = maDay4;
        } else if ("EMA".equals(curItemKey)) {
            emaShow1.setChecked(tiConfig.expMa.getSma1());
            emaShow2.setChecked(tiConfig.expMa.getSma2());
            emaShow3.setChecked(tiConfig.expMa.getSma3());
            emaShow4.setChecked(tiConfig.expMa.getSma4());

            emaDay1.setText(String.valueOf(tiConfig.expMa.getDay1()));
            emaDay2.setText(String.valueOf(tiConfig.expMa.getDay2()));
            emaDay3.setText(String.valueOf(tiConfig.expMa.getDay3()));
            emaDay4.setText(String.valueOf(tiConfig.expMa.getDay4()));
            focus = emaDay4;
        } else if ("WMA".equals(curItemKey)) {
            wmaShow1.setChecked(tiConfig.weightedMa.getSma1());
            wmaShow2.setChecked(tiConfig.weightedMa.getSma2());
            wmaShow3.setChecked(tiConfig.weightedMa.getSma3());
            wmaShow4.setChecked(tiConfig.weightedMa.getSma4());

            wmaDay1.setText(String.valueOf(tiConfig.weightedMa.getDay1()));
            wmaDay2.setText(String.valueOf(tiConfig.weightedMa.getDay2()));
            wmaDay3.setText(String.valueOf(tiConfig.weightedMa.getDay3()));
            wmaDay4.setText(String.valueOf(tiConfig.weightedMa.getDay4()));
            focus = wmaDay4;
        } else if ("KDJ".equals(curItemKey)) {
            kdjShowK.setChecked(tiConfig.kdj.isShowK());
            kdjShowD.setChecked(tiConfig.kdj.isShowD());
            kdjShowJ.setChecked(tiConfig.kdj.isShowJ());

            kdjRsvDay.setText(String.valueOf(tiConfig.kdj.getRsvDay()));
            kdjKDay.setText(String.valueOf(tiConfig.kdj.getkDay()));
            kdjDDay.setText(String.valueOf(tiConfig.kdj.getdDay()));
        } else if ("BB".equals(curItemKey)) {
            bbIntervals.setText(String.valueOf(tiConfig.boll.getBollDays()));
            // Decimal values are formatted with StringUtil.formatRoundNumber: 2 places for the BB
            // deviation and SAR maximum, 3 places for the SAR AF.
            bbDecimal.setText(StringUtil.formatRoundNumber(Double.valueOf(tiConfig.boll.getNoStdDev()), 2));
            focus = bbDecimal;
        } else if ("SAR".equals(curItemKey)) {
            sarAf.setText(StringUtil.formatRoundNumber(Double.valueOf(tiConfig.sar.getMinSpeed()), 3));
            sarMaf.setText(StringUtil.formatRoundNumber(Double.valueOf(tiConfig.sar.getMaxSpeed()), 2));
            focus = sarMaf;
        } else if ("DMI".equals(curItemKey)) {
            dmiIntervals.setText(String.valueOf(tiConfig.dmi.getDayInterval()));
            dmiShowAdxr.setChecked(tiConfig.dmi.getShowADXR());
            focus = dmiIntervals;
        } else if ("MACD".equals(curItemKey)) {
            macdMacd1.setText(String.valueOf(tiConfig.macd.getMacd1()));
            macdMacd2.setText(String.valueOf(tiConfig.macd.getMacd2()));
            macdDiff.setText(String.valueOf(tiConfig.macd.getDiff()));
            focus = macdDiff;
        } else if ("OBV".equals(curItemKey)) {

            if (tiConfig.obv.getbWc()) {
                obvWcp.setChecked(true);
                obvCp.setChecked(false);
            } else {
                obvWcp.setChecked(false);
                obvCp.setChecked(true);
            }

        } else if ("ROC".equals(curItemKey)) {
            rocIntervals.setText(String.valueOf(tiConfig.roc.getDayInterval()));
            focus = rocIntervals;
        } else if ("RSI".equals(curItemKey)) {
            rsiIntervals.setText(String.valueOf(tiConfig.rsi.getDay()));
            rsiSmaIntervals.setText(String.valueOf(tiConfig.rsi.getSmaDay()));
            focus = rsiSmaIntervals;
        } else if ("STC-Fast".equals(curItemKey)) {
            stcKIntervals.setText(String.valueOf(tiConfig.stc.getKDay()));
            stcDIntervals.setText(String.valueOf(tiConfig.stc.getDDay()));
            focus = stcDIntervals;
        } else if ("STC-Slow".equals(curItemKey)) {
            stcSKIntervals.setText(String.valueOf(tiConfig.stcSlow.getpKDay()));
            stcSDIntervals.setText(String.valueOf(tiConfig.stcSlow.getpDDay()));
            focus = stcSDIntervals;
        } else if ("VOL".equals(curItemKey)) {
            volIntervals.setText(String.valueOf(tiConfig.vol.getSmaDay()));
            focus = volIntervals;
        } else if ("WILL %R".equals(curItemKey)) {
            willIntervals.setText(String.valueOf(tiConfig.williams.getN_diff()));
            willSmaIntervals.setText(String.valueOf(tiConfig.williams.getSmaDay()));
            focus = willSmaIntervals;
        }

        if (focus != null) {
            // Clears skipFocus before the programmatic requestFocus, so the focus listener does
            // not open the keypad just because a page was loaded.
            skipFocus = false;
            focus.requestFocus();
            focus.setSelection(focus.getText().length());
            curEditText = focus;
        }
    }

    /**
     * Creates the working config once, then fills it from settings and keeps the settings
     * reference for doApply. It must be called before the settings panel is shown, because
     * setCurDetail reads tiConfig without a null check.
     */
    public void setTiConfig(TiConfigs.TiSettings settings) {
        if (tiConfig == null) {
            tiConfig = TiConfigs.getHardCodeConfig();
        }
        TiConfigs.fillConfigByConfig(tiConfig, settings);
        savedTiConfig = settings;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Clears configValid for each dropdown showing, so it only reports a Done pressed during
        // that showing.
        configValid = false;
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * Left-list adapter that draws the rows from leftItems and highlights selectedPosition with
     * theme colours.
     */
    class TiListAdapter extends ArrayAdapter {
        public TiListAdapter(Context context, List<Object> objects) {
            super(context, 0, 0, objects);
            // Reads three colours from the current activity's theme. A missing attribute falls
            // back to -1.
            TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_chart_ti_list_active_bg,
                    AttrIds.com_talrotia_chart_ti_active_text2,
                    AttrIds.com_talrotia_chart_ti_inactive_text2});
            activeBgColor = typedArray.getColor(0, -1);
            activeTextColor = typedArray.getColor(1, -1);
            inactiveTextColor = typedArray.getColor(2, -1);
            typedArray.recycle();
        }

        /**
         * Starts at 0 to match the MA page added to chartLayout in the constructor. The item-click
         * handler compares against it to ignore clicks on the row already selected.
         */
        private int selectedPosition = 0;
        int activeBgColor;
        int activeTextColor;
        int inactiveTextColor;

        @Override
        public int getCount() {
            return leftItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = (String) leftItems.get(position);
            ItemHolder holder;
            // Inflates a row once and caches its views in an ItemHolder tag. Recycled rows reuse
            // the holder. Row height is scaleFactor times 35 times getResize; for example, 2.0 and
            // 1.0 give 70 pixels.
            if ((convertView == null) && (inflater != null)) {
                convertView = inflater.inflate(LayoutIds.com_talrotia_chart_setting_left_adapter, parent, false);
                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                lp.height = (int) (LibUiUtils.scaleFactor * 35f * LibUiUtils.getResize());
                convertView.setLayoutParams(lp);
                convertView.requestLayout();
                holder = new ItemHolder();
                holder.nameView = ((TextView) convertView.findViewById(ViewIds.item_name));
                holder.itemContainer = ((LinearLayout) convertView.findViewById(ViewIds.ln));
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Every call sets both colours, because recycled rows may have been drawn in the other
            // state.
            if (selectedPosition == position) {
                holder.nameView.setTextColor(activeTextColor);
                holder.itemContainer.setBackgroundColor(activeBgColor);

            } else {
                holder.nameView.setTextColor(inactiveTextColor);
                holder.itemContainer.setBackgroundColor(Color.TRANSPARENT);
            }
            LibUiUtils.setTextSize(holder.nameView, 17);
            // The "MA" key is shown as "SMA". The key itself stays "MA" for the lookups and
            // branches.
            if ("MA".equals(item)) {
                holder.nameView.setText("SMA");
            } else {
                holder.nameView.setText(item);
            }

            return convertView;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Cached row views, stored as the row's tag so getView skips findViewById on recycled rows.
     */
    private class ItemHolder {
        TextView nameView;
        LinearLayout itemContainer;
    }

    /**
     * Declared here but assigned in the constructor before the keypad loop and initTextSizes use
     * it.
     */
    private EditText[] editTexts;
    private View emaView;
    private View wmaView;
    /**
     * Controls whether a field gaining focus opens the keypad. It is false right after
     * setCurDetail focuses a field, and true once any field has lost focus.
     */
    private boolean skipFocus = false;

    /**
     * Callbacks for switching between the menu panel and the settings panel. The popup passes its
     * own implementation to TiMenu and calls showTiMenu from its back arrow.
     */
    public interface TiMenuListener {
        void showTiSetting();

        void showTiMenu();
    }
}

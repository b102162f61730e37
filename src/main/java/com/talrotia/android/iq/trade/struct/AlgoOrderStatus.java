/*
 * Models an algorithmic order's status. Each constant carries its API code, a display string id,
 * dark and light icon drawables, and text and background color resources. At class initialization
 * a static map from code to constant is built, and fromApiString reads it, returning null for a
 * null or unknown code. getIconResource reads the global SettingHelper.bgColor on every call, so a
 * change of background takes effect the next time the icon is fetched.
 */
package com.talrotia.android.iq.trade.struct;

import android.content.Context;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.HashMap;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.StringIds;

public enum AlgoOrderStatus {
    EXECUTING("E", StringIds.algo_order_status_executing, DrawableIds.com_talrotia_trade_order_classic_q, DrawableIds.com_talrotia_trade_order_q,
            ColorIds.text_color_order_status_Q, ColorIds.background_color_order_status_WA),
    SUSPENDED("S", StringIds.algo_order_status_suspended, DrawableIds.com_talrotia_trade_order_classic_rej, DrawableIds.com_talrotia_trade_order_rej,
            ColorIds.text_color_order_status_REJ, ColorIds.background_color_order_status_REJ),
    /**
     * Both icon ids are 0 here, so getIconResource returns 0 for CANCELLED in either theme.
     * Android never assigns 0 as a resource id, so callers must treat it as "no icon".
     */
    CANCELLED("C", StringIds.algo_order_status_cancelled, 0, 0,
            ColorIds.text_color_order_status_CN, ColorIds.background_color_order_status_CN),
    TRIGGERED("T", StringIds.algo_order_status_triggered, DrawableIds.com_talrotia_trade_order_classic_f, DrawableIds.com_talrotia_trade_order_f,
            ColorIds.text_color_order_status_F, ColorIds.background_color_order_status_F);

    public final int backgroundColorRes;
    final String apiArgument;
    final int displayedStringId;
    public final int iconResDark;
    public final int iconResLight;
    public final int textColorRes;
    /**
     * Declared before the static block so that it is already non-null when the block runs; static
     * initializers execute in textual order after the constants are created.
     */
    private static final HashMap<String, AlgoOrderStatus> LOOKUP_MAP = new HashMap<>();

    static {
        for (AlgoOrderStatus enumValue : AlgoOrderStatus.values())
            LOOKUP_MAP.put(enumValue.getApiArgument(), enumValue);
    }

    /**
     * The colorRes argument is stored in textColorRes.
     */
    private AlgoOrderStatus(String apiArgument, int displayedStringId, int iconResDark, int iconResLight,
                            int colorRes, int backgroundColorRes) {
        this.apiArgument = apiArgument;
        this.displayedStringId = displayedStringId;
        this.iconResDark = iconResDark;
        this.iconResLight = iconResLight;
        this.textColorRes = colorRes;
        this.backgroundColorRes = backgroundColorRes;
    }

    public static AlgoOrderStatus fromApiString(String inputString) {
        if (inputString == null) {
            return null;
        }
        return LOOKUP_MAP.get(inputString);
    }

    public String getApiArgument() {
        return apiArgument;
    }

    /**
     * Resolves through the given Context; the no-argument overload below goes through
     * LibUiUtils.getString instead.
     */
    public String getDisplayedString(Context context) {
        return context.getString(displayedStringId);
    }

    public String getDisplayedString() {
        return LibUiUtils.getString(displayedStringId);
    }

    /**
     * Starts from the dark icon and switches to the light one only when bgColor equals WHITE; any
     * other value keeps the dark icon.
     */
    public int getIconResource() {
        int iconResId = iconResDark;
        // background setting 0 selects the light icon set
        if (SettingHelper.bgColor == SettingHelper.WHITE) {
            iconResId = iconResLight;
        }
        return iconResId;
    }
}

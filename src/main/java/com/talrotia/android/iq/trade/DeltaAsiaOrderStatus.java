/*
 * Maps the order status codes received from the API to a category, flags for whether an order can
 * be amended or cancelled, and resource ids for its label, icons and colors. fromApiString
 * resolves a code through a static map filled from values() when the class loads. getIconResource
 * picks one of two icons according to the app's background color setting, and the two
 * getDisplayedString overloads resolve the same string resource either through a given Context or
 * through LibUiUtils.
 */
package com.talrotia.android.iq.trade;

import android.content.Context;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.HashMap;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.StringIds;

public enum DeltaAsiaOrderStatus {
    /**
     * Arguments are code, category, amendable, cancellable, label string, icon for the white
     * background, other-theme icon, text color and background color.
     */
    PROCESSING("P", OrderStatusCategory.PENDING, true, true, StringIds.order_status_P, DrawableIds.com_talrotia_trade_order_classic_new, DrawableIds.com_talrotia_trade_order_new, ColorIds.text_color_order_status_P, ColorIds.background_color_order_status_P),
    QUEUE("Q", OrderStatusCategory.PENDING, true, true, StringIds.order_status_Q, DrawableIds.com_talrotia_trade_order_classic_q, DrawableIds.com_talrotia_trade_order_q, ColorIds.text_color_order_status_Q, ColorIds.background_color_order_status_WA),
    REJECT("Rej", OrderStatusCategory.CANCELLED, false, false, StringIds.order_status_REJ, DrawableIds.com_talrotia_trade_order_classic_rej, DrawableIds.com_talrotia_trade_order_rej, ColorIds.text_color_order_status_REJ, ColorIds.background_color_order_status_REJ),
    FILL("F", OrderStatusCategory.COMPLETE, false, false, StringIds.order_status_F, DrawableIds.com_talrotia_trade_order_classic_f, DrawableIds.com_talrotia_trade_order_f, ColorIds.text_color_order_status_F, ColorIds.background_color_order_status_F),
    /**
     * Both icon ids are 0, so getIconResource returns 0 for CANCEL under either theme.
     */
    CANCEL("CN", OrderStatusCategory.CANCELLED, false, false, StringIds.order_status_CN, 0, 0, ColorIds.text_color_order_status_CN, ColorIds.background_color_order_status_CN),
    WAIT("W", OrderStatusCategory.PENDING, true, true, StringIds.order_status_W, DrawableIds.com_talrotia_trade_order_classic_w, DrawableIds.com_talrotia_trade_order_w, ColorIds.text_color_order_status_W, ColorIds.background_color_order_status_W),;

    /**
     * Keyed by code; all six codes differ, so every code maps to exactly one status.
     */
    private static final HashMap<String, DeltaAsiaOrderStatus> LOOKUP_MAP = new HashMap<>();

    static {
        for (DeltaAsiaOrderStatus status : values()) {
            LOOKUP_MAP.put(status.code, status);
        }
    }

    /**
     * P, Q and W are PENDING, F is COMPLETE, and Rej and CN are CANCELLED.
     */
    enum OrderStatusCategory {
        PENDING,
        COMPLETE,
        CANCELLED,
    }

    final String code;
    final boolean isAmendable;
    final boolean isCancellable;
    final OrderStatusCategory category;
    final int stringResId;
    final int classicIconRes;
    final int iconRes;
    final int textColorRes;
    final int backgroundColorRes;

    /**
     * The darkIconRes argument is stored in iconRes, the icon used when the background is not
     * WHITE.
     */
    DeltaAsiaOrderStatus(String code, OrderStatusCategory category, boolean isAmendable, boolean isCancellable, int stringResId, int classicIconRes, int darkIconRes, int textColorRes, int backgroundColorRes) {
        this.code = code;
        this.isAmendable = isAmendable;
        this.isCancellable = isCancellable;
        this.category = category;
        this.stringResId = stringResId;
        this.classicIconRes = classicIconRes;
        this.iconRes = darkIconRes;
        this.textColorRes = textColorRes;
        this.backgroundColorRes = backgroundColorRes;
    }

    /**
     * Lookup is exact and case-sensitive, so "Rej" gives REJECT while "REJ", any unknown code or
     * null gives null.
     */
    public static DeltaAsiaOrderStatus fromApiString(String string) {
        if (string == null) {
            return null;
        }
        return LOOKUP_MAP.get(string);
    }

    public String getDisplayedString(Context context) {
        return context.getString(stringResId);
    }

    /**
     * For FILL with bgColor set to WHITE this returns com_talrotia_trade_order_classic_f, and
     * com_talrotia_trade_order_f otherwise.
     */
    public int getIconResource() {
        return SettingHelper.bgColor == SettingHelper.WHITE ?  classicIconRes: iconRes;
    }

    /**
     * Same text as the Context overload, but resolved through LibUiUtils so no Context is needed.
     */
    public String getDisplayedString() {
        return LibUiUtils.getString(stringResId);
    }
}

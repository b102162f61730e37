/*
 * Serializable holder for five resource ids that describe how an order status is shown: its
 * string, text color, background color, classic image and dark image. The values are written and
 * read through plain setters and getters. A public static map keyed by String can hold one
 * instance per status, shared across the whole process.
 */
package com.talrotia.android.iq.trade.struct;

import java.io.Serializable;
import java.util.HashMap;

public class OrderStatusStruct implements Serializable {
    private static String statusPrefix = "order_status_";
    private static String colorPrefix = "text_color_order_status_";
    private static String backgroundColorPrefix = "text_color_order_status_";
    private static String classicImgPrefix = "com_talrotia_trade_order_classic_";
    private static String darkImgPrefix = "com_talrotia_trade_order_";
    /**
     * Static and public, so it belongs to the class rather than to any instance and is not written
     * out when an instance is serialized; any code can replace or change it.
     */
    public static HashMap<String, OrderStatusStruct> orderStatusStructMap;
    /**
     * Each int id stays 0 until its setter is called; Android never uses 0 as a resource id, so 0
     * means unset.
     */
    private int statusStringId;
    private int statusColorId;
    private int statusBackgroundColorId;
    private int statusClassicImgId;
    private int statusDarkImgId;

    public int getStatusBackgroundColorId() {
        return statusBackgroundColorId;
    }

    public int getStatusClassicImgId() {
        return statusClassicImgId;
    }

    public int getStatusColorId() {
        return statusColorId;
    }

    public int getStatusDarkImgId() {
        return statusDarkImgId;
    }

    public int getStatusStringId() {
        return statusStringId;
    }

    public void setStatusBackgroundColorId(int statusBackgroundColorId) {
        this.statusBackgroundColorId = statusBackgroundColorId;
    }

    public void setStatusClassicImgId(int statusClassicImgId) {
        this.statusClassicImgId = statusClassicImgId;
    }

    public void setStatusColorId(int statusColorId) {
        this.statusColorId = statusColorId;
    }

    public void setStatusDarkImgId(int statusDarkImgId) {
        this.statusDarkImgId = statusDarkImgId;
    }

    public void setStatusStringId(int statusStringId) {
        this.statusStringId = statusStringId;
    }

}

/*
 * A serializable value of three strings that Gson maps to the JSON keys Text, Code and Val; the
 * constructor sets all three and each has its own getter and setter.
 */
package com.talrotia.library.mq.bs.openacc.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fields are private and reached only through the accessors below, so the JSON key names stay
 * fixed by the annotations whatever the Java field names are.
 */
public class TelCountryCode implements Serializable {
    @Expose
    @SerializedName("Text")
    private String text;
    @Expose
    @SerializedName("Code")
    private String code;
    @Expose
    @SerializedName("Val")
    private String val;

    public TelCountryCode(String text, String code, String val) {
        this.text = text;
        this.code = code;
        this.val = val;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getVal() {
        return val;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVal(String val) {
        this.val = val;
    }
}

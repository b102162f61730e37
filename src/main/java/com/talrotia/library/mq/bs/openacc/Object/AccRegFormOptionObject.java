package com.talrotia.library.mq.bs.openacc.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Option entry from the server: display text, value and selection flag, all kept as raw strings.
 */
public class AccRegFormOptionObject {

    /**
     * Selected
     * <p>
     */
    @SerializedName("Selected")
    @Expose
    private String selected;
    /**
     * Text
     * <p>
     */
    @SerializedName("Text")
    @Expose
    private String text;
    /**
     * Val
     * <p>
     */
    @SerializedName("Val")
    @Expose
    private String val;


    /**
     * @return The Selected
     */
    public String getSelected() {
        return selected;
    }

    /**
     * @param Selected The Selected
     */
    public void setSelected(String Selected) {
        this.selected = Selected;
    }

    /**
     * @return The Text
     */
    public String getText() {
        return text;
    }

    /**
     * @param Text The Text
     */
    public void setText(String Text) {
        this.text = Text;
    }

    /**
     * @return The Val
     */
    public String getVal() {
        return val;
    }

    /**
     * @param Val The Val
     */
    public void setVal(String Val) {
        this.val = Val;
    }

}

/*
 * Gson data model for one code-table entry, holding its key, table type and description as strings
 * read from the code_table_key, code_table_type and description JSON fields.
 */
package com.talrotia.library.mq.bs.more.Stock.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Branch {

    /**
     * Fields missing from the JSON stay null, because no defaults are set here.
     */
    @SerializedName("code_table_key")
    @Expose
    private String codeTableKey;
    @SerializedName("code_table_type")
    @Expose
    private String codeTableType;
    @SerializedName("description")
    @Expose
    private String description;

    public String getCodeTableKey() {
        return codeTableKey;
    }

    public String getCodeTableType() {
        return codeTableType;
    }

    public String getDescription() {
        return description;
    }

    public void setCodeTableKey(String codeTableKey) {
        this.codeTableKey = codeTableKey;
    }

    public void setCodeTableType(String codeTableType) {
        this.codeTableType = codeTableType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}

package com.talrotia.library.mq.bs.openacc.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error part of a BS server response; its description is shown to the user as is.
 */
public class BSError {
    @SerializedName("Description")
    @Expose
    private String Description;

    public String getDescription() {
        return Description;
    }
}

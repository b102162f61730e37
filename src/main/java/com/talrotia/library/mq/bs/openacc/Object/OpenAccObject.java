package com.talrotia.library.mq.bs.openacc.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server response wrapper with content, status code, error and the response object as a string; it
 * is read-only and filled by Gson.
 */
public class OpenAccObject {

    /**
     * Content
     * <p>
     */
    @SerializedName("Content")
    @Expose
    private String Content;
    /**
     * Status
     * <p>
     */
    @SerializedName("Status")
    @Expose
    private int Status;
    /**
     * Error
     * <p>
     */
    @SerializedName("Error")
    @Expose
    private BSError Error;

    /**
     * ResponseObject
     * <p>
     */
    @SerializedName("ResponseObject")
    @Expose
    private String ResponseObject;


    /**
     * @return The Content
     */
    public String getContent() {
        return Content;
    }


    /**
     * @return The Status
     */
    public int getStatus() {
        return Status;
    }


    /**
     * @return The Error
     */
    public BSError getError() {
        return Error;
    }


    /**
     * @return The ResponseObject
     */
    public String getResponseObject() {
        return ResponseObject;
    }


}

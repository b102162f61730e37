/*
 * Ties each kind of uploaded document to a numeric code, and getFileType reverses that lookup.
 */
package com.talrotia.library.mq.bs.openacc.Type;

public enum FileType {

    ADDRESS(10001), HKID(10002), HKIDBACK(10003), SIGN(10004), BANKRECEIPT(10005);

    private int code;

    FileType(int code) {
        this.code = code;
    }

    /**
     * Returns null rather than a default when no constant has the code, for example 10006.
     */
    public static FileType getFileType(int code) {
        for (FileType e : values()) {
            if (e.code == code)
                return e;
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}

package com.talrotia.library.mq.bs.openacc.Common;

/**
 * Hands the address of a link with no special scheme to the in-app page that shows it (page -1 of
 * the common activity).
 */
public class BSUrlHolder {
    public static String url;
}

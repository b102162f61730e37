/*
 * Authenticator error codes defined as offsets from ERROR_BASE, running from 2001 for
 * ERROR_VERIFY_FAILED to 2011 for ERROR_CAMERA, with NO_ERROR as zero. Each new code needs an
 * offset not already taken so the values stay distinct.
 */
package com.qualevik.sdk.authenticator;

import com.qualevik.sdk.device.IXAErrorCodes;

public interface ErrorCodes extends IXAErrorCodes {

    int NO_ERROR = 0;
    int ERROR_BASE = 2000;
    int ERROR_VERIFY_FAILED = ERROR_BASE + 1;
    int ERROR_ENROLL_FAILED = ERROR_BASE + 2;
    int ERROR_MAX_ATTEMPTS = ERROR_BASE + 3;
    int ERROR_NOT_REGISTERED = ERROR_BASE + 4;
    int ERROR_NO_KEYS = ERROR_BASE + 5;
    int ERROR_LICENSE = ERROR_BASE + 6;
    int ERROR_FRAGMENT_INIT = ERROR_BASE + 7;
    int ERROR_ADOS_PROCESSING = ERROR_BASE + 8;
    int ERROR_ENROLL_QUALITY = ERROR_BASE + 9;
    int ERROR_MATCH_FAILED = ERROR_BASE + 10;
    int ERROR_CAMERA = ERROR_BASE + 11;
}

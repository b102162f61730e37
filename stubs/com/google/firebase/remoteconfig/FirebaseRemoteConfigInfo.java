/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (com.google.firebase:firebase-config),
 * which no registry here serves: the state of the last fetch, with the library's status codes.
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    int LAST_FETCH_STATUS_SUCCESS = -1;
    int LAST_FETCH_STATUS_NO_FETCH_YET = 0;

    int getLastFetchStatus();

    long getFetchTimeMillis();
}

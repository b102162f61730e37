/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging),
 * which no registry here serves. It holds only the members the app calls: topic subscriptions,
 * kept in memory on this device, as the push stand-in has no server to register them with.
 * deliver() stands in for the push service's side: it hands a message to the app as Google Play
 * services does, as the c2dm RECEIVE broadcast that the manifest's FireBaseNotificationReceiver takes.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /**
     * Delivers a push message with the given data (e.g. typeId, msg) to the app's receivers: to
     * this device when topic is null, else only if the app subscribed to the topic. Returns whether
     * it was sent.
     */
    public static boolean deliver(Context context, String topic, Map<String, String> data) {
        if (topic != null && !INSTANCE.topics.contains(topic)) {
            return false;
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("from", topic == null ? "stand-in" : "/topics/" + topic);
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        context.sendBroadcast(intent);
        return true;
    }
}

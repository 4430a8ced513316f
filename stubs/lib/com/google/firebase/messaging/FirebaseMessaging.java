package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging (a Google cloud service): the subscribed topics are kept
 * in memory; messages reach the app through FirebaseMessagingService. Only the members the app
 * calls.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<String>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}

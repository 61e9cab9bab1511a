/*
 * Stand-in for Firebase Cloud Messaging (push notifications), which can't be had here: only the
 * members the app calls, under their real names. Subscribing to a topic just records it.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<String>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** The topics subscribed to so far (not in the real API; for tests). */
    public Set<String> getSubscribedTopics() {
        return topics;
    }
}

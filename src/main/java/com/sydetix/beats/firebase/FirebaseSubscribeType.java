/*
 * Topic names for Firebase Cloud Messaging subscriptions, used by FirebaseUtils to group devices
 * by payment, registration and platform.
 */
package com.sydetix.beats.firebase;

public interface FirebaseSubscribeType {

    String ALL = "all";
    String USER_PAID = "user_paid";
    String USER_UNPAID = "user_unpaid";
    String USER_REGISTERED = "user_registered";
    String USER_UNREGISTERED = "user_unregistered";
    String DEVICE_ANDROID_PHONE = "device_android_phone";

}

/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in line with the user's state
 * in Config1. resetSubscription joins the all topic and the Android phone topic. From the
 * subscription check and whether userId is "0", it also joins exactly one of paid or unpaid and
 * one of registered or unregistered, while leaving the other.
 */
package com.sydetix.beats.firebase;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sydetix.beats.Config1;

public class FirebaseUtils {

    public static final String FIREBASE = "firebase";

    public static void subscribe(String topic){
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void unSubscribe(String topic){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    public static void resetSubscription(){
        subscribe(FirebaseSubscribeType.ALL);
        subscribe(FirebaseSubscribeType.DEVICE_ANDROID_PHONE);
        if(Config1.isUserSubscribe()){
            subscribe(FirebaseSubscribeType.USER_PAID);
            unSubscribe(FirebaseSubscribeType.USER_UNPAID);
        }else{
            subscribe(FirebaseSubscribeType.USER_UNPAID);
            unSubscribe(FirebaseSubscribeType.USER_PAID);
        }
        if(!Config1.userId.equals("0")) {
            subscribe(FirebaseSubscribeType.USER_REGISTERED);
            unSubscribe(FirebaseSubscribeType.USER_UNREGISTERED);
        }else{
            subscribe(FirebaseSubscribeType.USER_UNREGISTERED);
            unSubscribe(FirebaseSubscribeType.USER_REGISTERED);
        }
    }

    /**
     * After logout the device stays on the all and phone topics, drops both payment topics and
     * counts as unregistered.
     */
    public static void logout(){
        subscribe(FirebaseSubscribeType.ALL);
        unSubscribe(FirebaseSubscribeType.USER_PAID);
        unSubscribe(FirebaseSubscribeType.USER_UNPAID);
        unSubscribe(FirebaseSubscribeType.USER_REGISTERED);
        subscribe(FirebaseSubscribeType.USER_UNREGISTERED);
        subscribe(FirebaseSubscribeType.DEVICE_ANDROID_PHONE);
    }
}

/*
 * Wraps Firebase Dynamic Links for sharing and invitations, reporting results through a
 * FirebaseDynamicLinkCallback. One method builds a short link from Config1's deep link URL plus
 * promo code. The other reads a link carried by the launching activity's intent and passes back
 * its "invitedby" code. Both work asynchronously, so results arrive on the callback after the call
 * returns, and a null callback just drops them.
 */
package com.sydetix.beats.firebase;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.sydetix.beats.Config1;
import com.sydetix.beats.interfacee.FirebaseDynamicLinkCallback;

public class FirebaseDynamicLinkUrl {

    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no other state.
     */
    private static FirebaseDynamicLinkUrl instance = null;
    public static FirebaseDynamicLinkUrl getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinkUrl();
        }
        return instance; 
    }

    FirebaseDynamicLinkUrl(){
        
    }

    public void sharedynamicLinkGenerateUrl(final Activity activity, final FirebaseDynamicLinkCallback callback){
        String packageName = activity.getPackageName();
        String  deeplinkUrl = Config1.deeplinkUrl + Config1.promoCode;

        // The Android and iOS parameters both use the app's package name as identifier, each with
        // a minimum version.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(deeplinkUrl))
                .setDomainUriPrefix(Config1.share_URI_PREFIX)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(packageName).setMinimumVersion(1).build())
                .setIosParameters(new DynamicLink.IosParameters.Builder(packageName).setAppStoreId("123456789").setMinimumVersion("1.0.0").build())
                .buildShortDynamicLink()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (callback != null )
                            callback.onDynamickLinkFailed(e.getMessage());
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {

                        Uri shortLinkUri = shortDynamicLink.getShortLink();

                        // A successful build that still has no short link reports nothing, neither
                        // success nor failure.
                        if (shortLinkUri != null && callback !=null) {
                            callback.onDynamickLinkSuccess(shortLinkUri.toString());
                        }
                    }
                });
    }
    
    
    public void getInvititationUrl(final Activity activity, final FirebaseDynamicLinkCallback callback){

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        
                        // Pass the inviter code from the deep link to the callback
                        if (deepLink != null && deepLink.getBooleanQueryParameter("invitedby", false)) {
                            String invCode = deepLink.getQueryParameter("invitedby");
                            if (callback != null)
                                callback.onDynamickLinkSuccess(invCode);
                        }
                    }
                });
    }
}

/*
 * Maps the subscription code string in Config1.subscriptionUserType to yes/no status checks, and
 * uses them to decide which screen to open next. The code sets overlap: "5" counts as subscribed,
 * as renewal failed and as able to access songs. "6" likewise counts as subscribed and as
 * subscription failed. userStatusMethod runs these checks against a held Activity, starts the next
 * screen and finishes the current one. Each check calls equals on Config1.subscriptionUserType, so
 * that field must be non-null first.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.content.Intent;

public class UserStatus {

    Activity mActivity;
    public UserStatus(Activity mActivity){
        this.mActivity = mActivity;
    }
    public static boolean isUserStatusNewUser()
    {
      // Codes "1" and "8" mean a new user.
      if((Config1.subscriptionUserType.equals("1") || Config1.subscriptionUserType.equals("8")))
      {
          return true;
      }
        return false;
    }


    public static boolean isUserStatusSubscribed()
    {
        // Codes "3" to "6" count as subscribed, including the failed states "5" and "6".
        if(Config1.subscriptionUserType.equals("3") || Config1.subscriptionUserType.equals("4") || Config1.subscriptionUserType.equals("5") || Config1.subscriptionUserType.equals("6"))
        {
            return true;
        }
        return false;
    }

    public static boolean isUserStatusUnsubscribed()
    {
        if(Config1.subscriptionUserType.equals("2") || Config1.subscriptionUserType.equals("9") )
        {
            return true;
        }
        return false;
    }
    /**
     * Active means "3", "4" or "66"; "5" and "6" are subscribed but not active.
     */
    public static boolean isSubscriptionActive()
    {
        if(Config1.subscriptionUserType.equals("3") || Config1.subscriptionUserType.equals("4") ||Config1.subscriptionUserType.equals("66"))
        {
            return true;
        }
        return false;
    }

    public static boolean isUserUnsubscribedAccessSong()
    {
        // True for every new, unsubscribed and failed code: "1", "2", "5", "6", "8" and "9".
        if(Config1.subscriptionUserType.equals("1") || Config1.subscriptionUserType.equals("2") ||  Config1.subscriptionUserType.equals("5") ||Config1.subscriptionUserType.equals("6") || Config1.subscriptionUserType.equals("8") || Config1.subscriptionUserType.equals("9") )
        {
            return true;
        }
        return false;
    }


    public static boolean isUserStatusSubscriptionFailed()
    {
        if(Config1.subscriptionUserType.equals("6") )
        {
            return true;
        }
        return false;
    }
    public static boolean isUserStatusRenewalFailed()
    {
        if(Config1.subscriptionUserType.equals("5") )
        {
            return true;
        }
        return false;
    }
    public static boolean isUserStatusActivate()
    {
        if(Config1.subscriptionUserType.equals("66") )
        {
            return true;
        }
        return false;
    }
    public static boolean isUserSubscriptionRequired()
    {
        // Only codes "3" and "4" are exempt, so code "66" still needs a subscription whenever
        // subscriptions are available.
        if(Config1.IsSubscriptionAvailable && !Config1.subscriptionUserType.equals("3") && !Config1.subscriptionUserType.equals("4") )
        {
            return true;
        }
        return false;
    }

    public void userStatusMethod(boolean isShowPremium,boolean isFinishActivity)
    {
        // An active user goes to BaseFragmentActivity carrying the current intent's extras; the
        // current activity is finished and recorded with Config1.pushActivityTrasaction.
        if(isSubscriptionActive())
        {

            Intent i = new Intent(mActivity, BaseFragmentActivity.class);
            i.putExtras(mActivity.getIntent());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(i);
            mActivity.finish();
            Config1.pushActivityTrasaction(mActivity);
        }
        else if (!(isUserStatusUnsubscribed() || isUserStatusRenewalFailed() || isUserStatusSubscriptionFailed() || isUserStatusNewUser()))
        {
            if (isUserStatusNewUser()) {

                Intent i = new Intent(mActivity, SubscriptionActivity.class);
                i.putExtra("download_option", "premium");
                i.putExtra("UserId", Config1.userId);
                // NEW_TASK and CLEAR_TASK are added only when the caller asks for the current task
                // to be replaced.
                if(isFinishActivity){

                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                mActivity.startActivity(i);
            }
            else if (isUserStatusSubscribed()) {

                    Intent i = new Intent(mActivity, BaseFragmentActivity.class);
                    i.putExtras(mActivity.getIntent());
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mActivity.startActivity(i);


            }else if (isUserStatusUnsubscribed()) {

                    Intent i = new Intent(mActivity, BaseFragmentActivity.class);
                    i.putExtras(mActivity.getIntent());
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mActivity.startActivity(i);
            }
            mActivity.finish();
            Config1.pushActivityTrasaction(mActivity);
        }

    }
}

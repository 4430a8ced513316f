package com.sydetix.beats.firebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.SplashActivity;

public class ClickActionHelper {

    public static void startActivity(Bundle data, Context context){
        Class screenClass;
        try {
            screenClass = Class.forName(data.getString("screen"));
        } catch (ClassNotFoundException e) {
            if(Config1.number.equals(""))
                screenClass = SplashActivity.class;
            else
                screenClass = BaseFragmentActivity.class;
        }
        Intent i = new Intent(context,screenClass);
        i.putExtras(data);
        context.startActivity(i);
    }
}

/*
 * Keeps a launcher icon floating over other apps and, on a tap, slides it to a docking point on
 * the left edge before opening KeyBoardActivity. onCreate reads the saved position and a docking
 * height from the "Setting" preferences, adds a hidden delete target and the icon to the window
 * manager, and attaches a touch listener. Dragging moves the icon and reveals the delete target,
 * and releasing over that target zeroes the saved position and stops the service. A tap posts
 * sendUpdatesToUI, which reposts itself every few milliseconds until the icon is docked. While
 * Config1.iskeyBoadOpen is set, a tap calls moveImageBack instead.
 */
package com.sydetix.beats;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Method;

public class ChatHeadService extends Service {

    private ImageView chatHead;
    private ImageView cross;
    private WindowManager windowManager;
    /**
     * Layout of the icon. Because its gravity is LEFT|TOP, x and y are pixel offsets from the
     * top-left corner, so raw touch coordinates map onto them directly.
     */
    WindowManager.LayoutParams params;
    WindowManager.LayoutParams crossParams;

    /**
     * Becomes true once a drag strays more than 5 px on either axis from lastPositionX/Y. On
     * release it separates a drag from a tap.
     */
    boolean isMove = false;
    boolean isLongTap = false;
    /**
     * The icon's resting position, read from preferences at creation. moveImageBack restores it,
     * and it is written back to preferences after a drag.
     */
    int lastPositionX = 0;
    int lastPositionY = 0;
    /**
     * Display density, the dp-to-pixel factor (for example 3.0 on a 3x screen), set in onCreate.
     * Every dp size in this class is multiplied by it.
     */
    float ppi = 1;
    int incrementY = 10;
    int incrementX = 10;
    /**
     * Docking y in pixels. It is the stored "keyboardHeight", or the screen height minus 310dp,
     * with 48dp taken off either way.
     */
    int height;
    ActivityManager mActivityManager;

    /**
     * A Handler built with no argument binds to the looper of the thread that creates the service,
     * so each animation step runs on the UI thread.
     */
    private final Handler handler = new Handler();
    // Slides the chat head step by step to the top-left docking position, then opens the keyboard
    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            // Each frame moves up to 10dp on each axis, which is 20 px at density 2.
            incrementY = (int) (ppi * 10);
            incrementX = (int) (ppi * 10);
            int startPositionX = height;
            // x steps left until it is within one step of the edge, then snaps to 0, so it never
            // goes negative. For example, 25 becomes 5 and then 0 with a 20 px step.
            if (params.x > incrementX) {
                params.x = params.x - incrementX;
            } else {
                params.x = 0;
            }

            // y approaches the docking height from either side. An overshoot from below is at most
            // one step, so the next frame snaps it. With a target of 1000 and a step of 20, 995
            // becomes 1015 and then 1000.
            if (params.y < startPositionX) {
                params.y = params.y + incrementY;
            } else if (params.y > startPositionX + incrementY) {
                params.y = params.y - incrementY;
            } else {
                params.y = startPositionX;
            }

            // Both axes are docked, so the loop stops (nothing is reposted) and the keyboard
            // screen opens. A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (params.y == startPositionX && params.x == 0) {
                try {
                    params.x = 0;
                    params.y = startPositionX;
                    windowManager.updateViewLayout(chatHead, params);

                    handler.removeCallbacks(this);
                    Config1.iskeyBoadOpen = true;
                    Intent i = new Intent(getApplicationContext(), KeyBoardActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                } catch (IllegalArgumentException e) {

                }
            } else {
                if (chatHead != null) {
                    // updateViewLayout throws IllegalArgumentException when the icon is no longer
                    // attached, for example after onDestroy. The catch then ends the loop because
                    // moveImage is skipped.
                    try {
                        windowManager.updateViewLayout(chatHead, params);
                        moveImage();
                    } catch (IllegalArgumentException e) {

                    }
                }
            }
        }
    };
    /**
     * Scratch objects reused by inViewInBounds on every release instead of being allocated each
     * time.
     */
    Rect outRect = new Rect();
    int[] location = new int[2];

    /**
     * Starts from metrics.heightPixels. On API 14–16 it uses the hidden getRawHeight, and on 17+
     * getRealSize, both by reflection; the version ranges don't overlap, so at most one branch
     * runs. Without a permanent menu key, 42dp is subtracted: a real height of 1920 at density 3
     * gives 1794. A reflection failure keeps the earlier value.
     */
    public int getHeight() {
        WindowManager w = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Display d = w.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int realHeight;
        int height = metrics.heightPixels;

        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            boolean hasNavBar = false;
            ViewConfiguration vc = ViewConfiguration.get(this.getApplicationContext());
            hasNavBar = vc.hasPermanentMenuKey();

            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realHeight = (Integer) mGetRawH.invoke(d);
                height = realHeight;

                if (hasNavBar == false) {
                    height = realHeight - (int) (42 * ppi);

                }
            } catch (Exception ex) {
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                boolean hasNavBar = false;
                ViewConfiguration vc = ViewConfiguration.get(this.getApplicationContext());
                hasNavBar = vc.hasPermanentMenuKey();

                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                realHeight = realSize.y;
                height = realHeight;

                if (hasNavBar == false) {
                    height = realHeight - (int) (42 * ppi);
                }

            } catch (Exception ex) {
            }
        }
        return height;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences pref = getSharedPreferences("Setting", 0);
        lastPositionX = pref.getInt("lastPositionX", 0);
        lastPositionY = pref.getInt("lastPositionY", 0);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        ppi = metrics.density;

        // getHeight() is evaluated even when the preference exists. At density 3 with a 1794 px
        // height, the default is 1794-930=864 and the next line brings it to 720.
        height = pref.getInt("keyboardHeight", getHeight() - (int) (310 * ppi));


        height = height - (int) (48 * ppi);

        chatHead = new ImageView(this);
        chatHead.setImageResource(R.drawable.ic_launcher);

        cross = new ImageView(this);
        cross.setImageResource(R.drawable.delete_chathead);


        // TYPE_PHONE draws above other apps. FLAG_NOT_FOCUSABLE leaves key input with the window
        // underneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = lastPositionX;
        params.y = lastPositionY;

        crossParams = new WindowManager.LayoutParams(
                (int) (50 * ppi), (int) (50 * ppi),
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With BOTTOM|CENTER_HORIZONTAL gravity, y lifts the target 10 px above the bottom and x
        // shifts it 10 px from centre.
        crossParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        crossParams.x = 10;
        crossParams.y = 10;

        chatHead.setOnTouchListener(new View.OnTouchListener() {
            // Window position and finger position captured on ACTION_DOWN, which anchor every
            // following ACTION_MOVE.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true on DOWN is what makes the view receive the MOVE and UP events
                    // that follow.
                    case MotionEvent.ACTION_DOWN:
                        isMove = false;

                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:

                        // While the keyboard is open, a release only restores the saved position
                        // and broadcasts; ACTION_MOVE ignores drags in this state.
                        if (Config1.iskeyBoadOpen) {
                            moveImageBack();

                        } else {
                            // A tap records the current spot for moveImageBack without saving it,
                            // sets the step sizes and starts the docking animation.
                            if (!isMove) {

                                lastPositionX = params.x;
                                lastPositionY = params.y;
                                getDistance();
                                moveImage();

                            } else {
                                // After a drag the new spot is persisted. Each edit().commit() is
                                // a separate synchronous write.
                                lastPositionX = params.x;
                                lastPositionY = params.y;


                                SharedPreferences pref = getSharedPreferences("Setting", 0);
                                pref.edit().putInt("lastPositionX", lastPositionX).commit();
                                pref.edit().putInt("lastPositionY", lastPositionY).commit();
                            }

                            isMove = false;
                            // Raw screen coordinates are compared with the delete target's
                            // on-screen rectangle. This check runs after a tap as well as after a
                            // drag.
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            // Dropping on the target sets Config1.isDelete and resets the saved
                            // spot to (0,0). stopService then leads to onDestroy, which removes
                            // both views.
                            if (inViewInBounds(cross, x, y)) {
                                Config1.isDelete = true;
                                SharedPreferences pref = getSharedPreferences("Setting", 0);
                                pref.edit().putInt("lastPositionX", 0).commit();
                                pref.edit().putInt("lastPositionY", 0).commit();
                                stopService(new Intent(getApplication(), ChatHeadService.class));

                            }
                            cross.setVisibility(View.GONE);
                        }

                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!Config1.iskeyBoadOpen) {
                            try {
                                // New position equals the start position plus finger travel since
                                // DOWN: a start of (100,200) with the finger moved (+30,-15) gives
                                // (130,185).
                                params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                windowManager.updateViewLayout(chatHead, params);
                                int xDiffValue = lastPositionX - params.x;
                                int yDiffValue = lastPositionY - params.y;
                                if (xDiffValue < 0) {
                                    xDiffValue = -xDiffValue;
                                }
                                if (yDiffValue < 0) {
                                    yDiffValue = -yDiffValue;
                                }
                                // A move of 3 px in x and 7 px in y counts as a drag because
                                // either axis over 5 is enough.
                                if (xDiffValue > 5 || yDiffValue > 5) {
                                    isMove = true;
                                    if (!Config1.iskeyBoadOpen) {
                                        cross.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (IllegalArgumentException e) {

                            }
                        }
                        return true;
                }
                // Any other action, such as ACTION_CANCEL, is not consumed.
                return false;
            }
        });

// add the view to the window
        windowManager.addView(cross, crossParams);
        // The delete target is added first and hidden right away. Only a drag makes it visible.
        windowManager.addView(chatHead, params);
        cross.setVisibility(View.GONE);
    }

    /**
     * Restores the position fields and moves the view back to them. Clearing the
     * flag sends the next release back to normal handling.
     */
    public void moveImageBack() {
        // Returns the icon from the dock to the spot saved by the tap that started docking.
        // Clearing the flag last sends the next release back to normal tap and drag handling.
        params.x = lastPositionX;
        params.y = lastPositionY;
        try {
            windowManager.updateViewLayout(chatHead, params);
        } catch (IllegalArgumentException e) {

        }
        Intent msgIntent = new Intent();
        msgIntent.setAction("com.sydetix.chathead.Main");
        this.getApplicationContext().sendBroadcast(msgIntent);
        Config1.iskeyBoadOpen = false;
    }

    /**
     * Target is (0, height). The longer axis gets a step of 10dp, and the shorter gets a
     * proportional step so both arrive together. At density 2 with dx=400 and dy=100, that is 20
     * frames, so incrementX=20 and incrementY=5. When both distances are 0, 0/0.0 is NaN and the
     * int cast yields 0.
     */
    private void getDistance() {
        int startPositionX = 0;
        int startPositionY = height;
        int distanceX = startPositionX - params.x;
        int distanceY = startPositionY - params.y;

        if (distanceX < 0) {
            distanceX = -distanceX;
        }
        if (distanceY < 0) {
            distanceY = -distanceY;
        }

        if (distanceX > distanceY) {
            incrementY = (int) (distanceY / (distanceX / (10 * ppi)));
            incrementX = (int) (10 * ppi);

        } else {
            incrementX = (int) (distanceX / (distanceY / (10 * ppi)));
            incrementY = (int) (10 * ppi);
        }
    }

    private void moveImage() {
        // Each frame is rescheduled 2 ms later.
        handler.postDelayed(sendUpdatesToUI, 2);
    }

    /**
     * getDrawingRect gives local bounds. Offsetting them by the view's screen location puts them
     * in the same space as MotionEvent raw coordinates.
     */
    private boolean inViewInBounds(View view, int x, int y) {
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (chatHead != null) {
            windowManager.removeView(chatHead);
        }
        // Both overlay windows are removed so nothing stays drawn after the service ends.
        windowManager.removeView(cross);
    }
}

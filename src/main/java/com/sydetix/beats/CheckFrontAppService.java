/*
 * Polls once a second for the foreground app and keeps ChatHeadService running only while a
 * package listed in Config1.strickyArray is in front. onStart posts sendUpdatesToUI, which
 * reschedules itself through CheckOpenApp. Each tick starts the chat head when a listed app is in
 * front, the user hasn't dismissed it and the keyboard table has rows. It stops the chat head when
 * another app is in front, unless the keyboard is open, and broadcasts BROADCAST_ACTION with a
 * time and tick counter. onDestroy cancels the loop and stops the chat head.
 */
package com.sydetix.beats;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CheckFrontAppService extends Service {
	/**
	 * Action of the status broadcast sent on every tick.
	 */
	public static final String BROADCAST_ACTION = "com.sydetix.app.MyActivity";
	int counter = 0;
	private final Handler handler = new Handler();
	Intent intent;
	ActivityManager mActivityManager;

	@Override
    public void onCreate() {
        intent = new Intent(BROADCAST_ACTION);
		// Called once at creation, before any tick reads Config1.strickyArray.
		Config1.getStickeyArray(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Removing the pending tick ends the polling chain, and stopping ChatHeadService keeps the
        // icon from outliving its watcher.
        handler.removeCallbacks(sendUpdatesToUI);
        stopService(new Intent(getApplication(), ChatHeadService.class));
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	// The first tick runs one second after each start request.
    	CheckOpenApp();
    }

    private void CheckOpenApp() {
      handler.postDelayed(sendUpdatesToUI,  1000);
    }

	// Polls once a second: shows the chat head over listed apps and removes it elsewhere
	private Runnable sendUpdatesToUI = new Runnable() {
		@Override
		public void run() {

			boolean isMainActivityRunning = isMainActivityRunning();
			boolean isMyServiceRunning = isMyServiceRunning(ChatHeadService.class);
			// Three outcomes: listed app in front with no chat head starts it, listed app in front
			// with a chat head does nothing, and another app in front stops it.
			if (isMainActivityRunning && !isMyServiceRunning) {
				if (!Config1.isDelete) {

					// The keyboard table's row count gates the chat head. The database is closed
					// before acting on it.
					DatabaseHelper db = new DatabaseHelper(getApplicationContext());
					db.openDataBaseForWrite();
					int ts = db.getCountfetchOfKeyboardTable();
					db.close();
					// With no rows the service stops itself. Returning skips CheckOpenApp, so no
					// further tick is scheduled.
					if (ts<=0){
						stopSelf();
						return;
					}

					if (ts > 0) {
						startService(new Intent(getApplication(), ChatHeadService.class));
					}

				}

			} else if (!isMainActivityRunning) {
				// Leaving the listed app clears the dismissal, so the icon comes back the next
				// time a listed app is in front.
				Config1.isDelete = false;
				// An open keyboard keeps the chat head alive even when another app is in front.
				if (isMyServiceRunning && !Config1.iskeyBoadOpen) {
					stopService(new Intent(getApplication(), ChatHeadService.class));
				}
			}
			// Reached on every tick except the empty-table return.
			DisplayLoggingInfo();
			CheckOpenApp();
		}
	};

	private void DisplayLoggingInfo() {
		// The same Intent is reused, so these extras are overwritten on each tick. counter is 1 on
		// the first tick.
		intent.putExtra("time", new Date().toLocaleString());
		intent.putExtra("counter", String.valueOf(++counter));
		sendBroadcast(intent);
	}
    
	/**
	 * On success it records the matched package in Config1.shareAppPackage. Any exception,
	 * including an empty process list, is printed and yields false.
	 */
	public boolean isMainActivityRunning() {
		try {


			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				ActivityManager mActivityManager1 = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				// Above KitKat, the first entry of getRunningAppProcesses is taken as the
				// foreground package.
				String packageName = mActivityManager1.getRunningAppProcesses().get(0).processName;
				if (Config1.strickyArray.contains(packageName)) {
					Config1.shareAppPackage = packageName;
					return true;
				}

			} else {
				String packageName ;
				ActivityManager mActivityManager1 ;
				List taskList;
				mActivityManager1 = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				// On KitKat and below, the top activity of the most recent task names the
				// foreground package.
				taskList = mActivityManager1.getRunningTasks(1);
				if (!taskList.isEmpty()) {
					packageName = ((ActivityManager.RunningTaskInfo) taskList.get(0)).topActivity.getPackageName();
					if (Config1.strickyArray.contains(packageName)) {
						Config1.shareAppPackage = packageName;

						return true;
					} }
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	return false;
		
	}
    
    
    /**
     * Picks the first process at IMPORTANCE_FOREGROUND that doesn't also host a running service.
     * Returns "" when none qualifies.
     */
    private String getForegroundApp() {
        ActivityManager.RunningAppProcessInfo currentInfo = null;
        if (mActivityManager == null)
            mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : appList) {
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !isRunningService(app.processName)) {
                currentInfo = app;
                break;
            }
        }
        String pkgName = (currentInfo != null) ? currentInfo.processName : "";
        return pkgName;
    }

    /**
     * True if any running service runs in a process named pkgName. Null or empty names return
     * false, and at most 9999 services are scanned.
     */
    private boolean isRunningService(String pkgName) {
        if (pkgName == null || pkgName.isEmpty())
            return false;
        if (mActivityManager == null)
            mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(9999);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.process.equals(pkgName))
                return true;
        }
        return false;
    }


 /**
  * Matches by fully qualified class name across all running services of the device.
  */
 private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as getForegroundApp, but returns the process info itself, or null.
     */
    private ActivityManager.RunningAppProcessInfo getForegroundApp1() {
        ActivityManager.RunningAppProcessInfo result=null, info=null;

        if (mActivityManager == null)
            mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        List <ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
        Iterator <ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while(i.hasNext()){
            info = i.next();
            if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !isRunningService(info.processName)){
                result=info;
                break;
            }
        }
        return result;
    }

    /**
     * Finds the first task whose base activity package equals the target's process name and
     * returns that task's top activity. Returns null for a null target or no match.
     */
    private ComponentName getActivityForApp(ActivityManager.RunningAppProcessInfo target){
        ComponentName result=null;
        ComponentName currentActivity;
        if (target==null)
            return null;

        if (mActivityManager == null)
            mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        List <ActivityManager.RunningTaskInfo> l = mActivityManager.getRunningTasks(9999);
        Iterator <ActivityManager.RunningTaskInfo> i = l.iterator();
        while(i.hasNext()){
            ActivityManager.RunningTaskInfo runningTaskInfo = i.next();

            currentActivity  = runningTaskInfo.baseActivity;
            if (currentActivity.getPackageName().equals(target.processName)){
                result=runningTaskInfo.topActivity;
                break;
            }

        }

        return result;
    }

    /**
     * Reads the processState field by reflection. It returns the package list of the first process
     * at or above foreground importance with reason code 0 and a processState of 2. A missing
     * field gives an empty array, while IllegalAccessException is rethrown wrapped in
     * RuntimeException.
     */
    private String[] getLollipop(){
        try {
            Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo process : list){
                if( process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.importanceReasonCode == 0 && processStateField.getInt(process) == 2) {
                    return process.pkgList;
                }
            }
        }catch (NoSuchFieldException e) {
           e.printStackTrace();
        }
        catch (IllegalAccessException e){
            throw new RuntimeException(e);
        }
        return new String[0];
    }
    /**
     * True when the caller's process is still in front and, if callerActivity is given, that
     * process's top activity equals it. Otherwise both sides are logged and false is returned.
     */
    private boolean isStillActive(ActivityManager.RunningAppProcessInfo caller, ComponentName callerActivity){
        ActivityManager.RunningAppProcessInfo current = getForegroundApp1();
        ComponentName currentActivity = getActivityForApp(current);

        if (current!=null && current.processName.equals(caller.processName)
                && (callerActivity==null || currentActivity.compareTo(callerActivity)==0))
            return true;

        Log.i("dfdsf","isStillActive returns false - CallerProcess: "+caller.processName+ " CurrentProcess: "+( (current==null) ? "null" : current.processName) +" CallerActivity:"+( (callerActivity==null) ? "null" : callerActivity.toString() ) +" CurrentActivity: "+( (currentActivity==null) ? "null" : currentActivity.toString() ));
        return false;
    }
    /**
     * Same lookup as isRunningService.
     */
    private boolean isRunningService1(String pkgName) {
        if (pkgName == null || pkgName.isEmpty())
            return false;
        if (mActivityManager == null)
            mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(9999);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.process.equals(pkgName))
                return true;
        }
        return false;
    }

   

	public static boolean isRunning() {
		// Returns the constant true without checking any state.
		return true;
	}

}

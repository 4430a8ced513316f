/*
 * Activity that reads its "DO" extra, prints a console line when it equals "cover", and finishes
 * right away without showing anything.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.os.Bundle;

public class NotificationPlayerControl extends Activity {

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	String doAction = (String)getIntent().getExtras().get("DO");
	if (doAction.equals("cover"))
	{
		System.out.println("Cover >>>>>>>>>>>>>>>>>>>>> " );
	}
	// finished with the activity
	finish();
}

@Override
protected void onDestroy()
{
	super.onDestroy();
}
}

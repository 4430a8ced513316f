/*
 * Writes one time-stamped line to upload.txt in external storage, but only when that file already
 * exists. A call that finds no file only creates it, empty.
 */
package com.sydetix.beats.karaoke_backgroundtask;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Logs {

	@SuppressLint("NewApi")
	public static void writefile(String data)
	
	{
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard,"upload.txt");
		if(file.exists())
		{
			try {
				
				// FileOutputStream opened without append truncates, so the file holds only the
				// latest line.
				FileOutputStream fout = new FileOutputStream(file);
				OutputStreamWriter out= new OutputStreamWriter(fout);
				BufferedWriter bs= new BufferedWriter(out);
				
				// A line reads like "14:05 PM---data".
				bs.write(getCurrentTime()+"---"+data);
				bs.newLine();
				bs.close();
				out.close();
				fout.close();
				
				
			} 
			
			catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		else
		{
			try {
				file.createNewFile();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		
	}
	
	public static String getCurrentTime()
	{
	 // A fixed offset of GMT+5:30, independent of the device zone; the pattern gives 24-hour hours
	 // with an AM/PM marker and no date.
	 String timeZone = "GMT+5:30";
	 Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
	 Date currentLocalTime = calendar.getTime();
	 DateFormat date = new SimpleDateFormat("HH:mm a");
	 date.setTimeZone(TimeZone.getTimeZone(timeZone));
    String	localTime = date.format(currentLocalTime);
	 
	 return localTime;
	}
}

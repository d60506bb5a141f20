/*
 * Static state shared across the app for the call-type filter. The three constants name the filter
 * values, and CallType and the Call* fields are plain globals that any class can read or
 * overwrite. getHelpString joins the eight help strings into HTML: each odd-numbered string is a
 * bold heading, followed by the next string as its body.
 */
package com.calsavo.callr;

import android.content.Context;

import com.vertice.autocallrecorder.R;

public class LoadData {

	public static final int allCalls=0;
	public static final int incoming = 1;
	public static final int outgoing = 2;
	public static int CallType = incoming;
	public static int CallValue=99;
	public static String CallNumber;
	public static String CallTime;
	public static String CallDate;

	public static String getHelpString(Context context){
		String result="<br><b>"+context.getResources().getString(R.string.help1)+"</b><br><br>"
				+context.getResources().getString(R.string.help2)+"<br><br><br><b>"
				+context.getResources().getString(R.string.help3)+"</b><br><br>"
				+context.getResources().getString(R.string.help4)+"<br><br><br><b>"
				+context.getResources().getString(R.string.help5)+"</b><br><br>"
				+context.getResources().getString(R.string.help6)+"<br><br><br><b>"
				+context.getResources().getString(R.string.help7)+"</b><br><br>"
				+context.getResources().getString(R.string.help8)+"<br><br><br>";
		return result;
	}

}

/*
 * Wraps android.util.Log so every message is dropped unless the static ISDEBUG flag is true; it
 * stays false until something sets it. The level methods log under one shared tag and prefix the
 * message with the class name, and z logs at info level under a separate tag.
 */
package com.lorranex.cloudgame.utils;

import android.util.Log;

public class MyLog {

	public static boolean ISDEBUG;

	public static void w(String className, String msg) {
		if (ISDEBUG) {
			Log.w("tag_http", className + "," + msg);
		}
	}

	public static void e(String className, String msg) {
		if (ISDEBUG) {
			Log.e("tag_http", className + "," + msg);
		}
	}

	public static void i(String className, String msg) {
		if (ISDEBUG) {
			Log.i("tag_http", className + "," + msg);
		}
	}

	public static void d(String className, String msg) {
		if (ISDEBUG) {
			Log.d("tag_http", className + "," + msg);
		}
	}

	public static void v(String className, String msg) {
		if (ISDEBUG) {
			Log.v("tag_http", className + "," + msg);
		}
	}

	public static void z(String msg) {
		if (ISDEBUG) {
			Log.i("ZQ", msg);
		}
	}

}

/*
 * Lets Android code reach a Unity player through reflection: the constructor looks up the
 * UnityPlayer class, its currentActivity field and its static UnitySendMessage method, and leaves
 * any piece it cannot find null. A lazily created shared instance backs currentActivity().
 * getActivity reads Unity's activity when the field was found, caches it in the static _activity,
 * and falls back to that cached value otherwise. UnitySendMessage forwards calls to a
 * "NativeManager" object, or shows a Toast and logs them when Unity is absent. The storage helpers
 * return external directory paths only when they exist as directories.
 */
package com.solrivex.winrunityplatform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlatformBridge {

	/**
	 * Last activity read by getActivity, returned as the fallback when the Unity field is missing
	 * or reading it throws.
	 */
	public static Activity _activity;

	protected static PlatformBridge          			_instance;
	protected Class<?>               					_unityPlayerClass;
	protected Field                  					_unityPlayerActivityField;

	private Method _unitySendMessageMethod;

	protected static final String TAG = "PlatformBridge";

	public String filepath = "";

	public PlatformBridge() {
		// Each lookup depends on the previous one, so a failure leaves the later members null;
		// with no UnityPlayer class all three stay null and UnitySendMessage takes the Toast
		// branch.
		try {
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
		} catch (Exception e) {
			Log.i(TAG, "unkown exception occurred locating getActivity(): " + e.getMessage());
		}
	}

	public static PlatformBridge instance() {
		// Created on first call and reused afterwards.
		if (_instance == null) {
			_instance = new PlatformBridge();
		}

		return _instance;
	}

	public static Activity currentActivity() {
		return PlatformBridge.instance().getActivity();
	}

	protected boolean isActivityAlive() {
		try {
			// currentActivity is a static field, so Field.get ignores the object passed as its
			// target.
			Activity activity = (Activity) this._instance._unityPlayerActivityField
					.get(this._instance._unityPlayerClass);

			if (activity != null) {
				return true;
			}
		} catch (Exception e) {
		}

		// Also reached when the field lookup failed or reading it threw.
		return false;
	}

	protected Activity getActivity() {

		Activity retval = _activity;
		
		//finding reflection activity from unity then store it to _activity
		if (this._unityPlayerActivityField != null) {
			try {
				retval = (Activity) this._unityPlayerActivityField
						.get(this._unityPlayerClass);

				if (retval == null) {
					Log.e(TAG,"Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
				}

				// A null read also overwrites the cache, so a later failed read returns null
				// rather than an older activity.
				_activity = retval;

			} catch (Exception e) {
				Log.i(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}

		return retval;
	}

	public void UnitySendMessage(String message, String arg1) {
		// A null argument becomes an empty string for both the reflective call and the log line.
		if (arg1 == null) {
			arg1 = "";
		}

		if (_unitySendMessageMethod != null) {
			try {
				// The method is static, so the invoke target is null; the first argument names the
				// receiving Unity object.
				_unitySendMessageMethod.invoke(null, "NativeManager", message,
						arg1);
			} catch (IllegalArgumentException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			} catch (InvocationTargetException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			}
		} else {
			// Without Unity, the message and argument are shown on screen and logged instead of
			// being delivered.
			Toast.makeText(this.getActivity(),
					"UnitySendMessage:\n" + message + "\n" + arg1, Toast.LENGTH_LONG).show();
			Log.i(TAG, "UnitySendMessage: NativeManager, " + message + ", " + arg1);
		}
	}

	public String GetPictureFolderPath() {
		// get picture folder path
		String externalPublicDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getPath();
		Log.i(TAG, "GetPictureFolderPath = " + externalPublicDir);
		String path = "";

		// An absent pictures directory yields an empty path.
		if (PathExist(externalPublicDir) == true) {
			path = externalPublicDir;
		}

		return path;
	}

	public String GetExternalDirectory() {
		// get external folder path
		String externalPublicDir = Environment.getExternalStorageDirectory()
				.getPath();
		Log.i(TAG, "GetExternalDirectory = " + externalPublicDir);
		String path = "";

		// An absent external storage directory likewise yields an empty path.
		if (PathExist(externalPublicDir) == true) {
			path = externalPublicDir;
		}

		return path;
	}

	public boolean PathExist(String path) {
		// check directory exist
		File externalDir = new File(path);
		boolean result = false;

		// A path that exists as a regular file counts as missing.
		if (!externalDir.exists() || !externalDir.isDirectory()) {
			// doesn't exist or isn't a directory
			Log.i(TAG, "PathExist NO!");
		} else {
			Log.i(TAG, "PathExist YES!");
			result = true;
		}

		return result;
	}

	private SharedPreferences GetGCMPreferences() {
		// The preferences file is named after the class's simple name and is private to the app.
		return this.getActivity().getSharedPreferences(
				PlatformBridge.class.getSimpleName(), Context.MODE_PRIVATE);
	}
}

/*
 * Checks push setup. Without Play services on the Robolectric device, CheckPlayServices returns
 * false and shows the error dialog while the activity keeps running. InitNotication registers
 * through the GoogleCloudMessaging class, stores the id and app version in the "UnityBridge"
 * preferences, and sends the id to NativeManager.
 */
package com.lormevex.unitybridge;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PushTest extends BridgeTestBase {

	@Test
	public void playServicesMissingShowsTheErrorDialog() {
		assertFalse(bridge.CheckPlayServices());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void initNotificationRegistersStoresAndSendsTheId() {
		// Running AsyncTasks inline makes registration finish within the call. The idle that
		// follows then delivers any work posted back to the main thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The call returns "" at once; the id arrives only through preferences and onRegister.
		assertEquals("", bridge.InitNotication("1234"));
		idle();
		SharedPreferences prefs = activity.getSharedPreferences("UnityBridge", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", "");
		assertFalse(id.isEmpty());
		// The app version is stored next to the id and is expected to be 1.
		assertEquals(1, prefs.getInt("appVersion", 0));
		assertEquals(Collections.singletonList("NativeManager.onRegister(" + id + ")"), received());

		// A failed registration still stores and sends the empty id, replacing the old one.
		assertEquals("", bridge.InitNotication(""));
		idle();
		assertEquals("", prefs.getString("registration_id", null));
		assertEquals("NativeManager.onRegister()", received().get(1));
	}
}

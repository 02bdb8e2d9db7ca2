/*
 * Tests the other package's MainActivity and PlatformBridge. It does not extend BridgeTestBase, so
 * it sets UnityPlayer.currentActivity itself before asking for the singleton. The PlatformBridge
 * checks match UnityBridge's: the picture folder path, the external storage path, PathExist on a
 * plain file, and a null value sent as empty parentheses.
 */
package com.solrivex.winrunityplatform;

import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformBridgeTest {

	@Test
	public void mainActivityShowsItsLayoutUnderAnActionBar() {
		AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.getSupportActionBar());
		assertTrue(activity.getSupportActionBar().isShowing());
		// The content frame holds exactly one child, the layout MainActivity sets.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void platformBridgeAnswersUnity() throws Exception {
		// The activity is set before instance() so the bridge has an activity to work with.
		UnityPlayer.currentActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PlatformBridge bridge = PlatformBridge.instance();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertTrue(pictures.isDirectory() || pictures.mkdirs());
		assertEquals(pictures.getPath(), bridge.GetPictureFolderPath());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), bridge.GetExternalDirectory());

		File file = new File(pictures, "shot.jpg");
		assertFalse(bridge.PathExist(file.getPath()));
		assertTrue(file.createNewFile());
		// A file that now exists still gives false, since only a directory counts.
		assertFalse(bridge.PathExist(file.getPath()));

		bridge.UnitySendMessage("onPlatform", null);
		// get(0) expects this to be the first UnityPlayer message logged during the test.
		assertEquals("NativeManager.onPlatform()", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
	}
}

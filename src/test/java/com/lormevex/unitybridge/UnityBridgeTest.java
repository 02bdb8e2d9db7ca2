/*
 * Covers UnityBridge's direct calls against Robolectric's device: message delivery and the toast
 * shown when no send method is available, alert dialogs and their answers, folder and path checks,
 * the media scan, camera and Kindle Fire detection, logging, screen size and the notification
 * app-op. Most checks read shadows or NativeManager's log rather than the bridge's own state.
 */
package com.lormevex.unitybridge;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnityBridgeTest extends BridgeTestBase {

	@Test
	public void sendsMessagesToNativeManagerAndToastsWithoutUnity() throws Exception {
		// A null value is sent as empty parentheses: onTest().
		bridge.UnitySendMessage("onTest", null);
		bridge.UnitySendMessage("onTest", "value");
		assertEquals(Arrays.asList("NativeManager.onTest()", "NativeManager.onTest(value)"), received());

		java.lang.reflect.Field send = UnityBridge.class.getDeclaredField("_unitySendMessageMethod");
		send.setAccessible(true);
		// Clearing the private send method through reflection makes the bridge fall back to a
		// toast. The message count staying at 2 shows that nothing reached Unity.
		send.set(bridge, null);
		bridge.UnitySendMessage("onTest", "alone");
		assertEquals("UnitySendMessage:\nonTest\nalone", ShadowToast.getTextOfLatestToast());
		assertEquals(2, received().size());
	}

	@Test
	public void twoButtonAlertReportsCancelAsZeroAndOkAsOne() {
		bridge.AlertMessage("Title", "Sure?");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sure?", shadowOf(dialog).getMessage());
		// The labels are on the opposite buttons from Android's usual roles: POSITIVE reads Cancel
		// and sends 0, NEGATIVE reads OK and sends 1.
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		bridge.AlertMessage("Title", "Sure?");
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("NativeManager.alertTrueFalse(0)", "NativeManager.alertTrueFalse(1)"), received());
	}

	@Test
	public void oneButtonAlertShowsTitleMessageAndOk() {
		bridge.AlertMessageOneButton("Note", "Saved");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Note", shadowOf(dialog).getTitle());
		assertEquals("Saved", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// The one-button alert only closes; it sends Unity nothing.
		assertTrue(received().isEmpty());
	}

	@Test
	public void pictureFolderPathNeedsAnExistingDirectory() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The public pictures folder must exist before its path is compared.
		assertTrue(pictures.isDirectory() || pictures.mkdirs());
		assertEquals(pictures.getPath(), bridge.GetPictureFolderPath());
		File missing = new File(pictures, "missing");
		assertFalse(bridge.PathExist(missing.getPath()));
		assertTrue(missing.createNewFile());
		// A plain file gives false as well, which matches the test's name: only an existing
		// directory counts.
		assertFalse(bridge.PathExist(missing.getPath()));
	}

	@Test
	public void rescanHandsTheFileToTheMediaScanner() {
		bridge.RescanSDCard("/sdcard/Pictures/shot.jpg");
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/shot.jpg"));
	}

	@Test
	public void hasCameraFollowsEitherCameraFeature() {
		// With both features off the answer is false. Turning on the front camera alone is enough
		// for true.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
		assertFalse(bridge.HasCamera());
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		assertTrue(bridge.HasCamera());
	}

	@Test
	public void kindleFireNeedsAmazonAndAKindleModel() {
		// Amazon with model "KFTT" or "Kindle Fire" counts; "Fire Phone" does not. A non-Amazon
		// maker fails even with a "KF" model.
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		assertTrue(bridge.IsKindleFire());
		ShadowBuild.setModel("Kindle Fire");
		assertTrue(bridge.IsKindleFire());
		ShadowBuild.setModel("Fire Phone");
		assertFalse(bridge.IsKindleFire());
		ShadowBuild.setManufacturer("Samsung");
		ShadowBuild.setModel("KF");
		assertFalse(bridge.IsKindleFire());
	}

	@Test
	public void crashLogWritesThroughCrashlytics() {
		// The one-argument form goes through Crashlytics.log(String), which logs under the
		// "Crashlytics" tag. The three-argument form keeps the caller's priority and tag.
		bridge.CrashLog("plain");
		bridge.CrashLog(Log.WARN, "Game", "tagged");
		assertEquals("plain", ShadowLog.getLogsForTag("Crashlytics").get(0).msg);
		ShadowLog.LogItem tagged = ShadowLog.getLogsForTag("Game").get(0);
		assertEquals(Log.WARN, tagged.type);
		assertEquals("tagged", tagged.msg);
	}

	@Test
	public void tabletMeansALargeOrXlargeScreen() {
		// Robolectric's default screen is not large. The "large" qualifier is enough to count as a
		// tablet.
		assertFalse(UnityBridge.isTablet());
		RuntimeEnvironment.setQualifiers("large");
		assertTrue(UnityBridge.isTablet());
	}

	@Test
	public void notificationsFollowTheAppOpsMode() {
		// The app-op starts allowed. Setting MODE_IGNORED for this uid and package turns the
		// answer false.
		assertTrue(bridge.IsNoticationEnabled());
		AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_POST_NOTIFICATION, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
		assertFalse(bridge.IsNoticationEnabled());
	}
}

/*
 * Tests the camera, album and web proxies end to end. Each starts from a bridge call, takes the
 * intent the main activity started, and builds the proxy from it in startProxy. Then it checks the
 * intent the proxy launched and feeds a result back through Robolectric. sentPath pulls the value
 * out of the single message NativeManager received, so each test can inspect the saved file, the
 * media scan and the proxy finishing.
 */
package com.lormevex.unitybridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProxyActivitiesTest extends BridgeTestBase {

	@Test
	public void cameraPictureIsSavedScannedAndSentToUnity() {
		bridge.LaunchCamera();
		UnityBridgeActivity proxy = startProxy();
		IntentForResult capture = shadowOf(proxy).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(UnityBridge.CAMERA_PIC_REQUEST_CODE, capture.requestCode);

		// A 4x4 bitmap is enough for compress to write a non-empty JPEG, which the length check
		// below relies on.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		shadowOf(proxy).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		File picture = new File(sentPath("cameraFinishedWithResult"));
		// The picture must land in the app's own pictures folder, not the public one.
		assertEquals(proxy.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picture.getParentFile());
		assertTrue(picture.length() > 0);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getPath()));
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void pickedPictureIsCopiedAndSentToUnity() throws Exception {
		bridge.LaunchPhotoGallery();
		UnityBridgeActivity proxy = startProxy();
		IntentForResult pick = shadowOf(proxy).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		assertEquals(UnityBridge.SELECT_PICTURE_ACTIVITY_RESULT_CODE, pick.requestCode);

		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] content = {1, 2, 3, 4};
		// Registering the stream makes openInputStream on this URI return these four bytes, so the
		// copy can be compared byte for byte.
		shadowOf(proxy.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(content));
		shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		String path = sentPath("albumFinishedWithResult");
		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void cancelledPickSendsNoPath() {
		bridge.LaunchPhotoGallery();
		UnityBridgeActivity proxy = startProxy();
		IntentForResult pick = shadowOf(proxy).getNextStartedActivityForResult();
		shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", sentPath("albumFinishedWithResult"));
		// A cancel must leave no file at all in the folder where SavePicture writes.
		assertEquals(0, proxy.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void webViewLoadsTheUrlUnderTheHeader() {
		// An empty header is passed, and the title is expected to be the app's package name rather
		// than "".
		bridge.LaunchWebView("https://example.com/news", "");
		idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
		// setContentView put the WebView as the first child of the content frame.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/news", shadowOf(view).getLastLoadedUrl());
		assertEquals(activity.getPackageName(), web.getSupportActionBar().getTitle());
	}

	private UnityBridgeActivity startProxy() {
		// The launch is posted, so the main looper has to run before the proxy's intent can be
		// read.
		idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(UnityBridgeActivity.class, started).create().get();
	}

	/** The value of the one message Unity received, which must be for this method. */
	private static String sentPath(String method) {
		String message = received().get(0);
		String prefix = "NativeManager." + method + "(";
		assertTrue(message, message.startsWith(prefix));
		return message.substring(prefix.length(), message.length() - 1);
	}
}

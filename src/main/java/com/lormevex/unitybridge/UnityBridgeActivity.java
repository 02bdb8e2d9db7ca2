/*
 * Acts as a short-lived proxy between the bridge and the system camera or gallery. onCreate starts
 * the capture or pick intent chosen by the "type" extra. onActivityResult turns what comes back
 * into a file path through SavePicture, sends that path or an empty string to Unity, and then
 * finishes. The UnityBridge request code decides two things: which Unity method gets the answer,
 * and whether SavePicture compresses a bitmap or copies a content stream.
 */
package com.lormevex.unitybridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Proxy activity: takes a picture with the camera or picks one from the album, as the "type" extra
 * says, saves it in the app's pictures folder and reports its path back to Unity.
 */
public class UnityBridgeActivity extends Activity {
	private static final String TAG = "UnityBridgeActivity";

	public static final String TYPE = "type";
	public static final String CAMERA = "camera";
	public static final String ALBUM = "album";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getExtras().getString(TYPE);

		Log.i(TAG, "proxy received action: " + type);

		// Any other type, including a missing one, starts no activity and sends Unity no message.
		if (CAMERA.equals(type)) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), UnityBridge.CAMERA_PIC_REQUEST_CODE);
		} else if (ALBUM.equals(type)) {
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, UnityBridge.SELECT_PICTURE_ACTIVITY_RESULT_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled activity or a null result intent makes picked false, so Unity receives ""
		// and SavePicture never runs. The cancelled-pick test relies on this when it checks that
		// no file is left behind.
		boolean picked = resultCode == RESULT_OK && data != null;
		switch (requestCode) {
		case UnityBridge.CAMERA_PIC_REQUEST_CODE:
			UnityBridge.instance().UnitySendMessage("cameraFinishedWithResult", picked ? SavePicture(data, true) : "");
			break;
		case UnityBridge.SELECT_PICTURE_ACTIVITY_RESULT_CODE:
			UnityBridge.instance().UnitySendMessage("albumFinishedWithResult", picked ? SavePicture(data, false) : "");
			break;
		}
		// Finishes for every request code, so this proxy never stays on screen.
		finish();
	}

	/**
	 * Writes the camera's "data" bitmap as a JPEG, or a copy of the picked content, to a new file in
	 * the app's pictures folder and hands it to the media scanner. Returns its path, or "" on failure.
	 */
	private String SavePicture(Intent data, boolean isCamera) {
		// Each name is the source prefix plus the current time in milliseconds, so later saves get
		// new names, such as camera_<millis>.jpg or album_<millis>.jpg.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				(isCamera ? "camera_" : "album_") + System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			if (isCamera) {
				// The capture intent carries no output URI, so the camera returns its picture as a
				// small Bitmap in the "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// Quality 90 on the 0 to 100 JPEG scale.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				try (InputStream in = getContentResolver().openInputStream(data.getData())) {
					byte[] buffer = new byte[8192];
					// read returns -1 at end of stream, and the > 0 test ends the copy there.
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "could not save the picture: " + e);
			// The partly written file is removed, so a failed save leaves the same state as a
			// cancel: no file and an empty path.
			file.delete();
			return "";
		}
		// Scanning happens only after both streams have closed successfully.
		UnityBridge.instance().RescanSDCard(file.getPath());
		return file.getPath();
	}
}

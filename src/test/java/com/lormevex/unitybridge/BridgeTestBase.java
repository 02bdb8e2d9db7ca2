/*
 * Base class for the Robolectric tests. Before each test, startUnity builds MainActivity, makes it
 * UnityPlayer.currentActivity, drops the UnityBridge singleton so instance() builds a fresh
 * bridge, and registers ContactsProvider with no rows under the contacts authority. Many bridge
 * calls post their work, so tests call idle to run the main looper before checking results.
 * received reads back what the UnityPlayer class under stubs logged.
 */
package com.lormevex.unitybridge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.solrivex.winrunityplatform.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part: the app's MainActivity is UnityPlayer.currentActivity, the bridge is new for
 * each test, and what NativeManager received is read back from the stand-in UnityPlayer's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
	protected MainActivity activity;
	protected UnityBridge bridge;

	@Before
	public void startUnity() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// Clearing the singleton stops one test's bridge, and anything it cached such as
		// contactPhones, from reaching the next test.
		UnityBridge._instance = null;
		bridge = UnityBridge.instance();
		// rows is static and shared, so it is emptied before each test; a test that needs contacts
		// sets it afterwards.
		ContactsProvider.rows = new String[0][];
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each message as "NativeManager.method(value)". */
	protected static List<String> received() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The device's contacts: rows of id, display name, phone number and email (null: none). */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself, so tests can only reach
		 * it through the class.
		 */
		static String[][] rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The /contacts path answers the list query. Every other path is read as a per-contact
			// phone or email query.
			if (uri.getPath().equals("/contacts")) {
				MatrixCursor contacts = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
				for (String[] row : rows) {
					// has_phone_number is "1" only when a phone is present, so {"2", "Cher", null,
					// ...} gives "0".
					contacts.addRow(new Object[] {row[0], row[1], row[2] == null ? "0" : "1"});
				}
				return contacts;
			}
			// A path ending in "phones" reads the phone column (2); any other path reads the email
			// column (3).
			int column = uri.getPath().endsWith("phones") ? 2 : 3;
			MatrixCursor data = new MatrixCursor(new String[] {"contact_id", "data1"});
			for (String[] row : rows) {
				// args[0] is taken as the contact id. A contact without that value yields no row
				// rather than a null one.
				if (row[0].equals(args[0]) && row[column] != null) {
					data.addRow(new Object[] {row[0], row[column]});
				}
			}
			return data;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

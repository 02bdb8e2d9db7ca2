/*
 * Seeds one contact, prints the picture folder, the notification state and PlatformBridge's
 * external directory, then asks for the SMS contact list and prints every message NativeManager
 * received.
 */
package com.lormevex.unitybridge;

import com.solrivex.winrunityplatform.PlatformBridge;

import org.junit.Test;

/**
 * The start: no registry serves Unity, so this plays its part. It starts the app's MainActivity,
 * makes it UnityPlayer.currentActivity and calls the bridges the way Unity's scripts do, printing
 * what comes back and what NativeManager receives. An example, not a test: it asserts nothing,
 * and `mvn test` leaves it out. Run it with `mvn -B -q test -Dtest=UnityHostExample`.
 */
public class UnityHostExample extends BridgeTestBase {

	@Test
	public void run() {
		ContactsProvider.rows = new String[][] {{"1", "Ada Lovelace", "555-0100", "ada@example.com"}};
		System.out.println("UnityBridge.GetPictureFolderPath() = \"" + UnityBridge.instance().GetPictureFolderPath() + "\"");
		System.out.println("UnityBridge.IsNoticationEnabled() = " + UnityBridge.instance().IsNoticationEnabled());
		System.out.println("PlatformBridge.GetExternalDirectory() = \"" + PlatformBridge.instance().GetExternalDirectory() + "\"");
		UnityBridge.instance().AskForContactSMS();
		// The contact list arrives through posted work, so nothing would print without running the
		// looper.
		idle();
		for (String message : received()) {
			System.out.println("Unity received: " + message);
		}
	}
}

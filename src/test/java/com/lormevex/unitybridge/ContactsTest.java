/*
 * Drives UnityBridge's contact and messaging calls against BridgeTestBase's fake contacts and
 * Robolectric shadows. The contact tests compare the JSON that NativeManager receives and check
 * that lists are cached. The SMS and email tests follow the launch into ContactActivity through
 * startProxy, then feed back a result to check the "Sent" message and that the proxy finishes. The
 * Messenger and WhatsApp tests turn on activity checking, so an app counts as present only after
 * install registers a share target for its package.
 */
package com.lormevex.unitybridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends BridgeTestBase {
	/**
	 * The shared JSON opening for Mary's entries: "Mary Ann Smith" is expected as fName Mary and
	 * lName Ann, and the third word appears in neither field.
	 */
	private static final String MARY = "{\"fName\":\"Mary\",\"lName\":\"Ann\",";

	@Test
	public void contactListsGoToUnityAndAreCached() {
		// Cher has an email but no phone, so she is in the email list alone.
		ContactsProvider.rows = new String[][] {
				{"1", "Mary Ann Smith", "555-0100", "mary@example.com"}, {"2", "Cher", null, "cher@example.com"}};
		bridge.AskForContactSMS();
		idle();
		// The provider is emptied before the email request. The email list still holds both
		// contacts, so it must come from what the bridge read during the SMS request.
		ContactsProvider.rows = new String[0][];
		bridge.AskForContactEMAIL();
		idle();
		assertEquals(Arrays.asList(
				"NativeManager.contactListSMS([" + MARY + "\"phones\":[\"555-0100\"]}])",
				"NativeManager.contactListEMAIL([" + MARY + "\"emails\":[\"mary@example.com\"]},"
						+ "{\"fName\":\"Cher\",\"lName\":\" \",\"emails\":[\"cher@example.com\"]}])"), received());
	}

	@Test
	public void noContactsSendsAnEmptyListAndCachesNothing() {
		bridge.AskForContactSMS();
		idle();
		assertEquals(Collections.singletonList("NativeManager.contactListSMS([])"), received());
		// An empty result sends [] but leaves the phones cache unset.
		assertNull(bridge.contactPhones);
	}

	@Test
	public void smsGoesThroughContactActivityAndReportsSent() {
		bridge.SendSMSMessage("hello", "555-0100");
		idle();
		// The bridge posts the launch, so the idle above must run first or no ContactActivity
		// intent would be queued.
		ContactActivity proxy = startProxy();
		Intent sms = shadowOf(proxy).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:555-0100", sms.getDataString());
		assertEquals("hello", sms.getStringExtra("sms_body"));
		// Handing the proxy RESULT_OK is what makes it report Sent and finish.
		shadowOf(proxy).receiveResult(sms, Activity.RESULT_OK, null);
		assertTrue(received().contains("NativeManager.smsFinishedWithResult(Sent)"));
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void emailGoesThroughContactActivityAndReportsSent() {
		bridge.SendEmailMessage("body", "subject", "a@example.com,b@example.com");
		idle();
		ContactActivity proxy = startProxy();
		Intent email = shadowOf(proxy).getNextStartedActivity();
		assertEquals("message/rfc822", email.getType());
		assertArrayEquals(new String[] {"a@example.com", "b@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("subject", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("body", email.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(proxy).receiveResult(email, Activity.RESULT_OK, null);
		assertTrue(received().contains("NativeManager.emailFinishedWithResult(Sent)"));
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void messengerWarnsWhenAbsentAndSharesTheSubjectWhenInstalled() {
		// With checking on, Robolectric resolves only intents that have a registered target, which
		// makes both apps absent at first.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(bridge.CanSendFBMessage());
		// The second argument is what gets shared: assertShared expects "text", not "body".
		bridge.SendFBMessage("body", "text", "", "", "");
		idle();
		assertWarning("Facebook Messenger");

		install("com.facebook.orca");
		assertTrue(bridge.CanSendFBMessage());
		bridge.SendFBMessage("body", "text", "", "", "");
		idle();
		assertShared("com.facebook.orca", "text");
	}

	@Test
	public void whatsAppWarnsWhenAbsentAndSharesWhenInstalled() {
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(bridge.CanSendWhatsAppMessage());
		bridge.SendWhatsAppMessage("text");
		idle();
		assertWarning("WhatsApp");

		install("com.whatsapp");
		assertTrue(bridge.CanSendWhatsAppMessage());
		bridge.SendWhatsAppMessage("text");
		idle();
		assertShared("com.whatsapp", "text");
	}

	private ContactActivity startProxy() {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ContactActivity.class, started).create().get();
	}

	private void install(String packageName) {
		// The registered intent is a text/plain ACTION_SEND aimed at the package, and only an
		// intent matching it resolves to the fake activity.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, info);
	}

	private void assertWarning(String app) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Warning!", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().contains(app));
		// Dismissing the dialog lets a later getLatestAlertDialog check the next one and not this
		// one.
		dialog.dismiss();
	}

	private void assertShared(String packageName, String text) {
		// The share intent is started from the main activity directly, with no proxy in between.
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(packageName, shared.getPackage());
		assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));
	}
}

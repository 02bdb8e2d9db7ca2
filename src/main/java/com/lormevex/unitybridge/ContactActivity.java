/*
 * Acts as a short-lived proxy that turns launch extras into an SMS or email composer and tells
 * Unity when that composer returns. onCreate reads the extras, asks UnityBridge to fetch contacts
 * if a contact list is still null, and then starts the matching composer for a result.
 * onActivityResult turns the request code into a Unity message and closes the activity, so each
 * launch handles one message.
 */
package com.lormevex.unitybridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class ContactActivity extends Activity  {
	private static final String TAG = "ContactActivity";
	/**
	 * Request codes that let onActivityResult tell which composer returned.
	 */
	private static final int RESULT_SMS = 1111;
	private static final int RESULT_EMAIL = 1222;

	/**
	 * These are the accepted values of the type extra, and the four keys below name the extras
	 * that onCreate reads.
	 */
	public static final String SEND_SMS = "SEND_SMS";
	public static final String SEND_EMAIL = "SEND_EMAIL";
	public static final String TYPE = "type";
	public static final String RECIPIENTS = "recipients";
	public static final String SUBJECT = "subject";
	public static final String BODY = "body";

	String _type, _recipients, _subject, _body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_type = getIntent().getExtras().getString(TYPE);
		_recipients = getIntent().getExtras().getString(RECIPIENTS);
		_subject = getIntent().getExtras().getString(SUBJECT);
		_body = getIntent().getExtras().getString(BODY);

		Log.i(TAG, "proxy received action: " + _type);

		// This runs when either contact list is still null, passing true only for an SMS request.
		if(UnityBridge.instance().contactPhones == null || UnityBridge.instance().contactEmails == null){
			Log.i(TAG, "FetchContacts");
			boolean isPhone = SEND_SMS.equals(_type);
			UnityBridge.instance().FetchContacts(isPhone);
		}

		if(_type.equals(SEND_SMS)){
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
			Log.i(TAG, "SMS = " + _recipients);
			// The sms: URI carries the recipients as given, and exit_on_sent asks the messaging
			// app to return after sending.
			smsIntent.setData(Uri.parse("sms:" + _recipients));
			smsIntent.putExtra("sms_body", _body);
			smsIntent.putExtra("exit_on_sent", true);
			startActivityForResult(smsIntent, RESULT_SMS);

		}else if (_type.equals(SEND_EMAIL)) {
			Log.i(TAG, "_recipients = "+ _recipients);
			String[] email = _recipients.split(",");
			Log.i(TAG, "email = " + email.length);
				
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, _subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, _body);

			startActivityForResult(emailIntent, RESULT_EMAIL);
			
		}
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		Log.i(TAG, "about to choose an activity");
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not read, so "Sent" is reported whenever either composer returns.
		switch (requestCode) {
		case RESULT_SMS:
			Log.i(TAG, "SMS complete time to return");
			UnityBridge.instance().UnitySendMessage("smsFinishedWithResult", "Sent");
			break;
		case RESULT_EMAIL:
			Log.i(TAG, "Email complete time to return");
			UnityBridge.instance().UnitySendMessage("emailFinishedWithResult", "Sent");
			break;
		}
		// This runs for any request code.
		finish();      	 
	}
	
}

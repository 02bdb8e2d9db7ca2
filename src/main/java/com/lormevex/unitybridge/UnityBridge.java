/*
 * A singleton bridge that lets a Unity game reach Android features and sends results back to the
 * game. The constructor uses reflection on com.unity3d.player.UnityPlayer to find currentActivity
 * and UnitySendMessage, and every reply goes to the game object "NativeManager". Almost every
 * method goes through getActivity(), which caches the last activity it read in the static
 * _activity. Work that touches the UI is posted with runOnUiThread, and camera, gallery, web view,
 * SMS and email are handed to other activities through intent extras. Contact lists are cached in
 * contactPhones and contactEmails, and GCM registration ids are kept in private SharedPreferences
 * and reported through the "onRegister" message.
 */
package com.lormevex.unitybridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ShowToast")
public class UnityBridge 
{
    /**
     * Reflective handles set once in the constructor. They stay null if UnityPlayer or its members
     * are missing, which sends UnitySendMessage to its Toast fallback and makes getActivity return
     * the cached _activity.
     */
    protected Class < ? > _unityPlayerClass;
    protected Field _unityPlayerActivityField;
    private Method _unitySendMessageMethod;
    /**
     * Holds the last value read by getActivity, including null. It is returned when the reflective
     * read is unavailable or throws.
     */
    public static Activity _activity;
	
	protected static final String TAG = "UnityBridge";
    // C：照相机回报代码
    // A：相册回报代码

    public static final int CAMERA_PIC_REQUEST_CODE = 1337;
	public static final int SELECT_PICTURE_ACTIVITY_RESULT_CODE = 1336;
    /**
     * Both arrays stay null until FetchContacts has seen at least one contact row, and
     * FetchContacts assigns them together. The AskForContact methods treat a null contactPhones as
     * "not fetched yet".
     */
    public JSONArray contactPhones;
    public JSONArray contactEmails;
    // 遵循单例工厂模式
    protected static UnityBridge _instance;
    // Web浏览器传递值
    public String filepath = "";
    /**
     * Written by LaunchWebView just before it posts its runnable, which reads the field back when
     * it runs on the UI thread.
     */
    public String header = "";
    /**
     * Sender id stored by InitNotication. The background task in RegisterInBackground reads it
     * when it runs, not when it is created.
     */
    public String projectNumber = "";
    // Kitkat只规范
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static UnityBridge instance()
    {
        if( _instance == null )
        {
            _instance = new UnityBridge();
        }
        return _instance;
    }

    public static Activity currentActivity()
    {
        return instance().getActivity();
    }

    // constructs a new instance configured to work with the specified Activity class
    public UnityBridge()
    {
        // Lookups run in order: class, then field, then method. A failure stops the rest, so a
        // missing class leaves all three handles null, and a missing field leaves the method
        // handle null as well. Failures are only logged, and the instance is still usable through
        // the fallbacks.
        try
        {
            // first, some reflection to find the UnityPlayer class, UnityPlayer.currentActivity and UnityPlayer.UnitySendMessage()
            _unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
            _unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
            _unitySendMessageMethod = _unityPlayerClass.getMethod( "UnitySendMessage", String.class, String.class, String.class );
        }
        catch( ClassNotFoundException e )
        {
            Log.i( TAG, "could not find UnityPlayer class: " + e.getMessage() );
        }
        catch( NoSuchFieldException e )
        {
            Log.i( TAG, "could not find currentActivity field: " + e.getMessage() );
        }
        catch( Exception e )
        {
            Log.i( TAG, "unkown exception occurred locating getActivity(): " + e.getMessage() );
        }
	}

    /**
     * Reads through the static _instance rather than this, so instance() must already have been
     * called. Any exception, such as one caused by a null field handle, yields false.
     */
    protected boolean isActivityAlive()
    {
        try
        {
            Activity a = (Activity)_instance._unityPlayerActivityField.get( _instance._unityPlayerClass );
            if( a != null )
            return true;
        }
        catch( Exception e )
        {
            return false;
        }
        return false;
    }

	/**
	 * The field is static, so the class object passed to get() is ignored as a receiver. Each
	 * successful read overwrites the cache, even with null. If there is no field handle or the
	 * read throws, the previous cached activity is returned.
	 */
	protected Activity getActivity()
	{
		if( _unityPlayerActivityField != null )
		{
            try
            {
                Activity activity = (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
            
				if (activity == null){
					Log.e(TAG, "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
				}
				_activity=activity;
				
				return activity;
            }
            catch( Exception e )
            {
                Log.i( TAG, "error getting currentActivity: " + e.getMessage() );
            }
		}
        return _activity;
	}

    /**
     * A null param is sent as "". With the reflected method the call goes to
     * NativeManager.methodName(param) in the game. Without it, the message is shown as a long
     * Toast and logged, which needs a non-null activity.
     */
    public void UnitySendMessage( String methodName, String param )
    {
        if( param == null )
        {
            param = "";
        }

		if( _unitySendMessageMethod != null )
        {
            try
            {
                // The receiver is null because UnitySendMessage is a static method.
                _unitySendMessageMethod.invoke( null, "NativeManager", methodName, param );
            }
			catch( IllegalArgumentException e )
            {
                Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
            }
            catch( IllegalAccessException e )
            {
                Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
            }
            catch( InvocationTargetException e )
            {
                Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
            }
        }
        // 在Android中生成
        else
        {
            Toast.makeText( getActivity(), "UnitySendMessage:\n" + methodName + "\n" + param, Toast.LENGTH_LONG ).show();
            Log.i( TAG, "UnitySendMessage: NativeManager, " + methodName + ", " + param );
        }
    }
    
    /**
     * Asks the media scanner to index this one file. The null MIME type lets the scanner infer the
     * type from the file. The completion callback only logs the path and the resulting content
     * URI.
     */
    public void RescanSDCard(String filepath)
    {
    	MediaScannerConnection.scanFile(getActivity(),
    		new String[] { filepath },
    		null,
    		new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i(TAG, "Scanned " + path + ":");
                    Log.i(TAG, "-> uri=" + uri);
                }
            });
    }
       
    /**
     * The button labels are swapped relative to the API roles. The positive button reads "Cancel",
     * sends alertTrueFalse "0" and cancels the dialog. The negative button reads "OK" and sends
     * "1". For example, tapping OK delivers ("alertTrueFalse", "1") to NativeManager.
     */
    public void AlertMessage(final String title, final String description)
    {
    	getActivity().runOnUiThread(new Runnable() {
            public void run() {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	builder.setMessage(description)
		    	       .setTitle(title);
		    	builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				               UnityBridge.instance().UnitySendMessage("alertTrueFalse", "0");
				        	   dialog.cancel();
				           }
				    });
		    	builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			               UnityBridge.instance().UnitySendMessage("alertTrueFalse", "1");
			           }
		    		}); 
		    	AlertDialog dialog = builder.create();
				dialog.show();
            }
    	});
    }
    
    /**
     * Wraps AlertOneButton in a UI-thread post so it can be called from the game thread.
     */
    public void AlertMessageOneButton(final String title, final String description)
    {
    	getActivity().runOnUiThread(new Runnable() {
            public void run() {
            	AlertOneButton(title, description);
            }
    	});
    }
    
    /**
     * Builds and shows the dialog on the calling thread, so it must already be running on the UI
     * thread. The message senders call it directly from inside their own runOnUiThread runnables.
     */
    public void AlertOneButton(String title, String description)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setMessage(description)
    	       .setTitle(title);
    	builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   dialog.cancel();
	           }
    		});  
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }

    /**
     * Returns the public Pictures directory path, or "" when that path is not an existing
     * directory.
     */
    public String GetPictureFolderPath()
    {
        // 拿到手机的路径地址，和评论相关的图片
	    File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	    String path_string = picturesDir.getPath();
        Log.i(TAG, "GetPictureFolderPath = " + path_string);
        if( PathExist( path_string ) == false )
            return "";
	    return path_string;
    }

    /**
     * Returns true only when the path exists and is a directory, so a regular file at that path
     * gives false.
     */
    public boolean PathExist( String attachmentPath )
    {
        boolean flag = false;
        File f = new File(attachmentPath);
        if (!f.exists() || !f.isDirectory()) {
            Log.i(TAG, "PathExist NO!");
            flag = false;
        }
        else
        {
            Log.i(TAG, "PathExist YES!");
            flag = true;
        }
        return flag;
    }
    
    /**
     * The single | evaluates both feature checks. The returned value depends only on those
     * features. The capture-intent query below only changes which message is logged.
     */
    public boolean HasCamera()
    {
    	PackageManager manager = getActivity().getPackageManager();
    	boolean hasCam = manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    					 | manager.hasSystemFeature(PackageManager.FEATURE_CAMERA);

    	if (hasCam) {
		    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    List<ResolveInfo> list = 
		            getActivity().getPackageManager().queryIntentActivities(takePictureIntent, 0);
		    if (list.size()>0)
			    Log.i(TAG, "This device has camera!");
		    else
		        Log.i(TAG, "This device has no available camera!");
    	} else
    		Log.i(TAG, "This device has no camera!");
    	return hasCam;
    }
    
    /**
     * Starts UnityBridgeActivity with extra type="camera". LaunchPhotoGallery does the same with
     * type="album".
     */
    public void LaunchCamera()
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
        		Intent proxyStarter = new Intent(getActivity(), UnityBridgeActivity.class);
        		proxyStarter.putExtra( "type", "camera" );
        	    getActivity().startActivity( proxyStarter );
            }
        });
    }
    
    public void LaunchPhotoGallery()
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
            	Intent proxyStarter = new Intent(getActivity(), UnityBridgeActivity.class);
        		proxyStarter.putExtra( "type", "album" );
        	    getActivity().startActivity( proxyStarter );
            }
    	});
    }
        
    /**
     * The url and header are stored in fields, and the runnable reads them when it runs. A second
     * call made before the first runnable runs replaces both values. An empty header becomes the
     * package name, while a null header is not matched by "".equals and is passed on as null.
     */
    public void LaunchWebView(String url, String header)
    {
    	this.filepath = url;
    	this.header = "".equals(header) ? getActivity().getPackageName(): header;
    	getActivity().runOnUiThread(new Runnable() {
            public void run() {
	    	    Intent intent = new Intent(getActivity(), WebActivity.class);
	    	    intent.putExtra("header", UnityBridge.this.header);
	    	    intent.putExtra("url", UnityBridge.this.filepath);  
	    	    getActivity().startActivity( intent );
            }
    	});
    }
    
    /**
     * Example: MANUFACTURER "Amazon" with MODEL "KFTT" gives true through the "KF" prefix.
     * MANUFACTURER "amazon" gives false because the comparison is case-sensitive.
     */
    public boolean IsKindleFire()
    {
    	Log.i("IsKindleFire", "android.os.Build.MANUFACTURER = " + android.os.Build.MANUFACTURER);
    	Log.i("IsKindleFire", "android.os.Build.MODEL = " + android.os.Build.MODEL);
		return android.os.Build.MANUFACTURER.equals("Amazon") &&
			  (android.os.Build.MODEL.equals("Kindle Fire") ||
		       android.os.Build.MODEL.startsWith("KF"));
    }

    /**
     * The first call, with contactPhones null, runs the full contacts query on the UI thread, and
     * FetchContacts sends the reply. Later calls resend the cached list, or "[]".
     */
    public void AskForContactSMS()
    {
    	getActivity().runOnUiThread(new Runnable() {
            public void run() {
            	if(contactPhones == null) {
            		FetchContacts(true);
            	}
            	else {
    				String data = "[]";
    				if (UnityBridge.instance().contactPhones != null)
    					data = UnityBridge.instance().contactPhones.toString();
     			    UnityBridge.instance().UnitySendMessage("contactListSMS", data);	
    			}
            }
    	});
    }
    
    /**
     * Checks contactPhones rather than contactEmails. This works as a "fetched" flag because
     * FetchContacts sets both arrays at the same time.
     */
    public void AskForContactEMAIL()
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
            	if(contactPhones == null) {
            		FetchContacts(false);
            	}
            	else {
    				String data = "[]";
    				if (UnityBridge.instance().contactEmails != null)
    					data = UnityBridge.instance().contactEmails.toString();
     			    UnityBridge.instance().UnitySendMessage("contactListEMAIL", data);	
    			}
            }
    	});
    }

    /**
     * Passes the number and body to ContactActivity with type SEND_SMS. The parameters are
     * captured by the runnable and read when it runs on the UI thread.
     */
    public void SendSMSMessage(String msgBody, String number)
    {      
    	getActivity().runOnUiThread(new Runnable() {
            public void run() {
       	    	Intent intent = new Intent(getActivity(), ContactActivity.class);
        		intent.putExtra( "type", "SEND_SMS" );
        		intent.putExtra( "recipients", number );
        		intent.putExtra( "body", msgBody );
            	getActivity().startActivity( intent );
            }
    	});
    }

    /**
     * Same handoff as SendSMSMessage, with type SEND_EMAIL plus a subject extra.
     */
    public void SendEmailMessage(String msgBody, String subject, String recipients)
    {        
    	getActivity().runOnUiThread(new Runnable() {
            public void run() {
	       	    Intent intent = new Intent(getActivity(), ContactActivity.class);
		    	intent.putExtra( "type", "SEND_EMAIL" );
				intent.putExtra( "recipients", recipients );
				intent.putExtra( "body", msgBody );
				intent.putExtra( "subject", subject);
		    	getActivity().startActivity( intent );
            }
    	});
    }
    
    /**
     * Builds a plain-text ACTION_SEND intent pinned to the Messenger package. The result is true
     * when at least one default-category activity resolves it.
     */
    public boolean CanSendFBMessage()
    {
    	Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
    	sendIntent.setType("text/plain");
    	sendIntent.setPackage("com.facebook.orca");
		boolean flag = UnityBridge.isAvailable(UnityBridge.instance().getActivity().getApplicationContext(), sendIntent);
		if (flag)
			Log.i("UnityBridge", "FB MESSENGER = TRUE");
		else
			Log.i("UnityBridge", "FB MESSENGER = FALSE");
		return flag;
    }
    
    // Only the second argument is sent as the message text
    public void SendFBMessage(String msgBody, String subject, String recipients, String attachmentPath, String attachmentName)
    {    
    	getActivity().runOnUiThread(new Runnable() {
            public void run() {
            	Intent intent = new Intent();
        		intent.setAction(Intent.ACTION_SEND);
        		intent.putExtra(Intent.EXTRA_TEXT, subject);
        		intent.setType("text/plain");
        		intent.setPackage("com.facebook.orca");
        		// If the pinned package has no matching activity, startActivity throws, and a
        		// one-button warning is shown instead. This code is already on the UI thread, so
        		// AlertOneButton is called directly.
        		try {
        			getActivity().startActivity(intent);
        		} catch (ActivityNotFoundException ex) {
        			AlertOneButton("Warning!", "You don't have Facebook Messenger installed, please intstall Facebook Messenger.");
        		}
            }
    	});
    }

    /**
     * Same resolution check as CanSendFBMessage, pinned to the WhatsApp package instead.
     */
    public boolean CanSendWhatsAppMessage()
    {
    	Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
    	sendIntent.setType("text/plain");
    	sendIntent.setPackage("com.whatsapp");
		boolean flag = UnityBridge.isAvailable(UnityBridge.instance().getActivity().getApplicationContext(), sendIntent);
		if (flag)
			Log.i("UnityBridge", "WHATS APP MESSENGER = TRUE");
		else
			Log.i("UnityBridge", "WHATS APP MESSENGER = FALSE");
		return flag;
    }
    
    public void SendWhatsAppMessage(String subject)
    {    	
    	getActivity().runOnUiThread(new Runnable() {
            public void run() {
            	Intent intent = new Intent();
	    		intent.setAction(Intent.ACTION_SEND);
	    		intent.putExtra(Intent.EXTRA_TEXT, subject);
	    		intent.setType("text/plain");
	    		intent.setPackage("com.whatsapp");
	    		// Same fallback as SendFBMessage: a missing activity turns into a one-button
	    		// warning.
	    		try {
	    			getActivity().startActivity(intent);
	    		} catch (ActivityNotFoundException ex) {
	    			AlertOneButton("Warning!", "You don't have WhatsApp installed, please intstall WhatsApp.");
	    		}
            }
    	});
    }

    /**
     * Both overloads only forward to CrashlyticsHelper.
     */
    public void CrashLog(String strMessage)
    {
        CrashlyticsHelper.Log(strMessage);
    }
    
    public void CrashLog(int priority, String tag, String msg)
    {
        CrashlyticsHelper.Log(priority, tag, msg);
    }

    /**
     * Keeps only the size bits of screenLayout and compares them with LARGE. Both large and xlarge
     * screens count as tablets, while normal and small screens do not.
     */
    public static boolean isTablet() {
    	return (instance().getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
    
    /**
     * MATCH_DEFAULT_ONLY limits results to activities declaring CATEGORY_DEFAULT, which are the
     * ones an implicit startActivity can launch.
     */
    public static boolean isAvailable(Context ctx, Intent intent) {
	    final PackageManager packageManager = ctx.getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
	            PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}

    /**
     * Queries every contact and builds two lists, with at most one entry per contact in each.
     * Contacts with a null display name are skipped entirely. The name is split on single spaces
     * into first and last parts. For example, "Ana Maria Lopez" gives fName "Ana" and lName
     * "Maria", and the rest is dropped, while "Cher" gives fName "Cher" and lName " ". The
     * requested list is then sent to Unity.
     */
    public void FetchContacts(boolean isSMS) {
    	Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
    	String _ID = ContactsContract.Contacts._ID;
    	String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
    	String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
    	
    	Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    	String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID; 
    	String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
    	
    	Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
    	String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
    	String DATA = ContactsContract.CommonDataKinds.Email.DATA;

    	ContentResolver contentResolver = getActivity().getContentResolver();
		
    	Cursor cursor = contentResolver.query(CONTENT_URI, null,null, null, null);
    	JSONArray phoneLists =  new JSONArray();
    	JSONArray emailLists = new JSONArray();
    	Log.i("UnityBridge", "cursor.getCount() = " + cursor.getCount());
    	// When there are no contact rows, the cached arrays are not assigned. If they were still
    	// null they stay null, "[]" is sent, and the next AskForContact call queries again.
    	if (cursor.getCount() > 0) {                
	        while (cursor.moveToNext()) {
	            String contact_id = cursor.getString(cursor.getColumnIndex( _ID ));
	            String name = cursor.getString(cursor.getColumnIndex( DISPLAY_NAME ));
	            // A single space is the value that ends up in ContactData when a name part is
	            // absent.
	            String fName = " ";
	            String lName = " ";
	            if (name != null) {
	            	Log.i("UnityBridge", "Name = " + name + ", fName = " + fName + ", lName = " + lName);
	            	String[] names = name.split(" ");
	            	if (names.length == 1) {
	            		if (fName == " ")
	            			fName = names[0];
	            	}
	            	else if (names.length > 1 )
	            	{
	            		if (fName == " ")
	            			fName = names[0];
	            		if (lName == " ")
	            			lName = names[1];
	            	}
	            	
		            int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex( HAS_PHONE_NUMBER )));
		            // Phone rows are only queried when the contact reports at least one number.
		            if (hasPhoneNumber > 0) {
		            	// Query for phone number details  
		                Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID+ " = ?", new String[] { contact_id }, null);  
		                if (phoneCursor.getCount() > 0){
		                	// The array is sized from the cursor count and filled in cursor order,
		                	// one number per row.
		                	String[] phones = new String[phoneCursor.getCount()];
		                	int phoneCursorCount = 0; 
		                	while (phoneCursor.moveToNext()) {
		                		String phone = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
		                		phones[phoneCursorCount] = phone;
		            			Log.i("UnityBridge", "phone = " + phone);
		                		phoneCursorCount++;
		                	}
		                	// The boolean flag separates phone entries (true) from email entries
		                	// (false).
		                	phoneLists.put(new ContactData(fName, lName, phones, true).getJsonObj());
		            	}
		            	phoneCursor.close();
		            }
		            	
		            // Emails are looked up for every named contact, with or without a phone number.
		            Cursor emailCursor = contentResolver.query(EmailCONTENT_URI, null, EmailCONTACT_ID+ " = ?", new String[] { contact_id }, null);  
		            if (emailCursor.getCount() > 0){
		            	String[] emails = new String[emailCursor.getCount()];
		            	int emailCursorCount = 0; 
		            	while (emailCursor.moveToNext()) {
		            		String email = emailCursor.getString(emailCursor.getColumnIndex(DATA));
		            		emails[emailCursorCount] = email;
		            		Log.i("UnityBridge", "email = " + email);
		            		emailCursorCount++;
		            	}
		            	emailLists.put(new ContactData(fName, lName, emails, false).getJsonObj());
		            }
		            emailCursor.close();
	            }
	        }
	
	        UnityBridge.instance().contactPhones = phoneLists;
	        UnityBridge.instance().contactEmails = emailLists;
    	}
    	cursor.close();
    	// After the cursor is closed, only the list that was asked for is sent. The other list
    	// stays cached for later requests.
    	if (isSMS) {
			String data = "[]";
			if (UnityBridge.instance().contactPhones == null)
				data = "[]";
			else
				data = UnityBridge.instance().contactPhones.toString();
			
 			UnityBridge.instance().UnitySendMessage("contactListSMS", data);
		}
    	else {
			String data = "[]";
			if (UnityBridge.instance().contactEmails == null)
				data = "[]";
			else
				data = UnityBridge.instance().contactEmails.toString();
			
 			UnityBridge.instance().UnitySendMessage("contactListEMAIL", data);
		}			
    }
    
    /**
     * Below KitKat (API 19) the answer is false without any check.
     */
    public boolean IsNoticationEnabled() {
    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        	return IsNotificationEnabledKitKat();	
    	} else {
    		return false;
    	}
    }

    /**
     * Looks up the hidden checkOpNoThrow(int, int, String) method and the static
     * OP_POST_NOTIFICATION op code. It returns true only when the mode for this app's uid and
     * package equals MODE_ALLOWED. Any reflection failure prints a stack trace and falls through
     * to false.
     */
    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    private boolean IsNotificationEnabledKitKat() {
    	AppOpsManager mAppOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = getActivity().getApplicationInfo();
		String pkg = getActivity().getApplicationContext().getPackageName();
		int uid = appInfo.uid;

		Class<?> appOpsClass = null;
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
			
			// The field is static, so the object passed to get() is ignored.
			int value = (int)opPostNotificationValue.get(Integer.class);
			return ((int)checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return false;
    }
    
    /**
     * ClearCache runs first and removes the stored id, so GetRegistrationId then finds nothing.
     * The method therefore returns "" and starts a new registration. The real id reaches the game
     * only later, through the "onRegister" message.
     */
    public String InitNotication(String projectNumber) {
    	ClearCache();
    	
    	String strID = "";
    	this.projectNumber = projectNumber;
    	strID = GetRegistrationId();
	    if (strID == null || strID.isEmpty()) {
        	RegisterInBackground();
        	strID = "";
    	}
    	
    	return strID;
    }
    
    /**
     * Returns true only when Play Services reports SUCCESS. A recoverable error shows the
     * platform's error dialog. An unrecoverable error finishes the current activity. Both error
     * cases return false.
     */
    public boolean CheckPlayServices()
    {
    	boolean isChecked = true;
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
    	if (resultCode != ConnectionResult.SUCCESS)
    	{
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
	        {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
	            		9000).show();
	        } else
	        {
	            Log.i("GcmRegistrar", "This device is not supported.");
	            getActivity().finish();
	        }
	        isChecked = false;
    	}

        return isChecked;
    }

    /**
     * Registration blocks on the network, so it runs in doInBackground, while onPostExecute runs
     * on the UI thread. An IOException leaves regid as "", and that empty id is still stored and
     * sent as onRegister. GetRegistrationId later treats an empty stored id as not found.
     */
    private void RegisterInBackground()
    {
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                String regid = "";
                try {

                    Log.i("RegisterInBackground", "Getting Register Id");
                    String text = projectNumber;
                    Log.i("RegisterInBackground", text);
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getActivity());
                    regid = gcm.register(text);

                } catch (IOException ex) {


                    Log.e("RegisterInBackground", "Registration ID Error: "
                            + ex.getMessage());
                }

                Log.i("RegisterInBackground", "Regstration ID : " + regid);
                return regid;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(String regid) {

                StoreRegistrationId(regid);
                instance().UnitySendMessage("onRegister", regid);
            }
        };
        // The argument passed to execute is not read by doInBackground.
        task.execute("");
    }

    /**
     * Stores the registration id and app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param regId registration id
     */
    private void StoreRegistrationId(String regId) {
        // The versionCode is stored with the id so GetRegistrationId can reject an id saved by an
        // earlier build. commit() writes synchronously, before onPostExecute sends the message.
        final SharedPreferences prefs = GetGCMPreferences();
        int appVersion = GetAppVersion();
        Log.i("RegisterInBackground", "Registration ID error: " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * Removes both the id and its version in one synchronous commit.
     */
    private void ClearCache() {
        SharedPreferences prefs = GetGCMPreferences();
        prefs.edit().remove("registration_id").remove("appVersion").commit();
    }

    private String GetRegistrationId() {
        String regid = "";

        final SharedPreferences prefs = GetGCMPreferences();
        regid = prefs.getString("registration_id", "");
        if (regid.isEmpty()) {
            Log.i("RegisterInBackground", "Registration not found.");
            return "";
        } else {
            // Check if app was updated; if so, it must clear registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt("appVersion",
                    Integer.MIN_VALUE);
            int currentVersion = GetAppVersion();
            if (registeredVersion != currentVersion) {
                Log.i("RegisterInBackground", "App version changed.");
                return "";
            } else {
                Log.i("RegisterInBackground", "Registration ID from SharedPrefs: " + regid);
            }
        }
        return regid;
    }

    /**
     * Reads this package's own versionCode. NameNotFoundException is turned into an unchecked
     * exception, so callers do not have to handle it.
     */
    private int GetAppVersion() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("RegisterInBackground Error: " + e);
        }
    }

    /**
     * A private preferences file named after the class's simple name ("UnityBridge"). The GCM
     * store, clear and read helpers all use it.
     */
    private SharedPreferences GetGCMPreferences() {
        return getActivity().getSharedPreferences(
                UnityBridge.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}

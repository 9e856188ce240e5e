package com.dordadex.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dordadex.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class IWAUtil {
	Context context;
	ProgressDialog progressDialog;
	public static final String ItemLookUp = "itemLookUp";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String PREFNAME = "IWAUTIL";
	public String NOTIFICATION = "NOTIFICATION_MSG";
	public String NOTI_TITLE = "NOTIFICATION_TITLE";
	public String IS_MsgAvailable = "IsMESSAGE_Exist";

	public IWAUtil(Context context) {
		this.context = context;
	}

	/** show alert message */
	public void showAlertMessage(String message) {
		showAlertMessage(message, context.getString(R.string.alert), onClick);
	}

	/** Show alert message with the given title */
	public void showAlertMessage(String message, String title) {
		showAlertMessage(message, title, onClick);
	}

	/** Default listener that dismisses the alert dialog */
	DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/** show Alert Message with the default title and an OnClickListener */
	public void showAlertMessage(String message, DialogInterface.OnClickListener onClick) {
		showAlertMessage(message, context.getString(R.string.alert), onClick);
	}

	/**
	 * Returns the MD5 digest of s as 32 lowercase hex characters, or an empty string if the
	 * platform has no MD5 digest.
	 */
	public String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// Adding 256 and then dropping the first character keeps a leading zero on each byte.
			// For example, 0x0A gives 10 + 256 = 266, which is "10a", so "0a" is appended.
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 256, 16).substring(1));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** Show alert with title, message and OnClickListener */
	public void showAlertMessage(String message, String title, DialogInterface.OnClickListener onClick) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle(title)
				.setCancelable(false).setMessage(message)
				.setPositiveButton("OK",onClick);
				AlertDialog alert = ab.create();
				alert.show();
	}

	/** Replace every space in a string with an underscore */
	public static String getStringwithoutspace(String s) {
		s = s.replace(" ", "_");
		return s;
	}

	/**
	 * Reuses one non-cancelable dialog, so calling this again while it is showing only changes the
	 * message.
	 */
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** Hide the progress dialog if it is showing */
	public void hideProgressDialog() {
		// Safe to call before any dialog has been shown, or more than once.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	/** Save the key value in shared preference */
	public void saveInPreference(HashMap<String, Object> map) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		}
		editor = preferences.edit();
		Object value;
		for (String key : map.keySet()) {
			value = map.get(key);
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			}
			editor.commit();
		}
	}

	/** Save String value in shared preference */
	public void saveInPreference(String key, String value) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		}
		editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/** Save long value in shared preference */
	public void saveInPreference(String key, long value) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		}
		editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/** Save Boolean value in shared preference */
	public void saveInPreference(String key, Boolean value) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		}
		editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Get object from shared preference
	 * 
	 * @param type
	 *            Give the object type which we want to get from Shared preference
	 * @param key
	 *            Give the key name of which we want to get from Shared preference
	 */
	public Object getFromSharedPreference(VariableType type, String key) {

		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		}
		if (type == VariableType.BOOLEAN) {
			return preferences.getBoolean(key, false);
		} else if (type == VariableType.STRING) {
			return preferences.getString(key, " ");
		} else if (type == VariableType.FLOAT) {
			return preferences.getFloat(key, 0);
		} else if (type == VariableType.INTEGER) {
			return preferences.getInt(key, 0);
		} else if (type == VariableType.LONG) {
			return preferences.getLong(key, 0);
		}
		return null;
	}

	/**
	 * The text must already be a Spannable, or the cast throws. The start and end are read before
	 * removeSpan because a detached span no longer reports its position.
	 */
	public static void removeUnderlines(TextView textView){
		Spannable s = (Spannable) textView.getText();
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span: spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
	}


}

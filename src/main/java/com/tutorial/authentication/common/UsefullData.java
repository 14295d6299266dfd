/*
 * Bundles Android helpers around one Context: locale and time strings, an app folder on external
 * storage, a background image download into that folder, short toasts, a progress dialog, keyboard
 * hiding, asset fonts and an MD5-based device id. createFile and downloadAndDisplayImage both
 * write inside the folder that getRootFile creates on demand. The progress dialog lives in one
 * field, so showProgress and dismissProgress must be called on the same instance. Hiding the
 * keyboard needs the Context to be an Activity.
 */
package com.tutorial.authentication.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralevik.drivelinkstream.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UsefullData {

	/**
	 * Used for resources, system services, assets, toasts and dialogs; hideKeyBoared casts it to
	 * Activity.
	 */
	private Context _context;
	/**
	 * Set by showProgress and reset to null by dismissProgress, so a second dismiss does nothing.
	 */
	private ProgressDialog pDialog;

	public UsefullData(Context context) {
		_context = context;
	}

	/**
	 * Falls back to "IN" when the default locale has no country part, as with a locale built from
	 * a language alone.
	 */
	public static String getCountryCodeFromDevice() {
		String countryCode = "";
		Locale locale = Locale.getDefault();
		countryCode = locale.getCountry();
		if (countryCode.equals("")) {
			return "IN";
		}
		return countryCode;
	}
	@SuppressLint("SimpleDateFormat")
	public static String getDateTime() {
		// HH is 24-hour while aa adds an am/pm marker, so 14:05 formats as "14:05 PM"; month and
		// marker text follow the default locale.
		DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm aa");
		Date date = Calendar.getInstance().getTime();
		return dateFormat.format(date);
	}
	@SuppressLint("SimpleDateFormat")
	public static String getTime() {
		DateFormat dateFormat = new SimpleDateFormat("HH:mm aa");
		Date date = Calendar.getInstance().getTime();
		return dateFormat.format(date);
	}

	/**
	 * Returns a folder named after the app's name string under external storage, creating it and
	 * its parents if it is not yet a directory. The File is returned whether or not mkdirs
	 * succeeded.
	 */
	public File getRootFile() {

		File file = new File(Environment.getExternalStorageDirectory(),
				_context.getString(R.string.app_name));
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Deletes depth-first: children go before their parent, because File.delete only removes empty
	 * directories. A non-directory argument is left untouched.
	 */
	public void deleteRootDir(File root) {

		if (root.isDirectory()) {

			String[] childrens = root.list();

			for (int i = 0; i < childrens.length; i++) {

				File f = new File(root, childrens[i]);
				Log("DeleteRootDir", "file name:" + f.getName());
				if (f.isDirectory()) {

					deleteRootDir(f);
				} else {
					f.delete();
				}
			}
			root.delete();
		}
	}

	/**
	 * Gives an empty file with this name in the root folder; an existing file is deleted and
	 * recreated, so its old contents are dropped. On IOException the File object is still
	 * returned, though the file may not exist.
	 */
	public File createFile(String shareFileName) {
		File stored_File = null;
		try {

			stored_File = new File(getRootFile(), shareFileName);
			if (stored_File.exists()) {
				stored_File.delete();
				stored_File.createNewFile();
			} else {
				stored_File.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stored_File;
	}
	public void downloadAndDisplayImage(final String image_url,
			final ImageView imageView, final int screenWidth) {

		// The download runs on its own thread because network access on the main thread is not
		// allowed. The bitmap is re-encoded as JPEG at quality 75 into the root folder, then read
		// back from disk for display.
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					Bitmap bm = BitmapFactory.decodeStream(new URL(image_url)
							.openConnection().getInputStream());
					// decodeStream yields null for data that is not an image; throwing here sends
					// that case to the same catch as network errors.
					if (bm == null) {
						throw new IOException("Not an image: " + image_url);
					}

					File path = new File(getRootFile(),
							getNameFromURL(image_url));

					FileOutputStream ostream = new FileOutputStream(path);
					bm.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
					ostream.flush();
					ostream.close();

				} catch (MalformedURLException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				} finally {
					// Shows the file just saved under the URL's file name, if present
					final File path = new File(getRootFile(),
							getNameFromURL(image_url));

					// Because this runs in finally, a failed download still shows any file saved
					// earlier under the same name.
					if (path.exists()) {
						final Bitmap bmp = BitmapFactory.decodeFile(path
								.getPath());
						// Views may only be changed on the UI thread, so the decoded bitmap is
						// handed over through post.
						imageView.post(new Runnable() {

							@Override
							public void run() {
								imageView.setImageBitmap(bmp);
							}

						});

						Log("Downloadmage", "download images and showing ,,,,");
					}
				}

			}
		};
		thread.start();
	}

	public String getNameFromURL(String url) {
		String nameFinal = "item_image.jpg";
		if (url != null) {
			// Keeps the text after the last '/', e.g. "a/b/c.png" gives "c.png". Without a '/',
			// lastIndexOf returns -1, so the whole string is kept.
			nameFinal = url.substring(url.lastIndexOf('/') + 1, url.length());
		}

		return nameFinal;
	}

	public static void Log(String method, String msg) {
		// Logs at error level, with the method name as the tag.
		Log.e(method, msg);
	}

	/**
	 * The toast is cancelled after 500 ms, shorter than its normal duration. new Handler() binds
	 * to the calling thread's Looper, so the caller needs one, e.g. the UI thread.
	 */
	public void showMsgOnUI(String msg) {
		final Toast toast = Toast.makeText(_context, msg, Toast.LENGTH_SHORT);
		toast.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, 500);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// True whenever an active network exists; its connection state is not examined.
		return cm.getActiveNetworkInfo() != null;
	}

	public void showProgress(String msg, String title) {

		// Indeterminate dialog that the user may cancel.
		pDialog = ProgressDialog.show(_context, title, msg, true);
		pDialog.setCancelable(true);
	}

	public void dismissProgress() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			pDialog = null;
		}
	}

	public void hideKeyBoared() {
		InputMethodManager imm = (InputMethodManager) _context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token closes the keyboard whatever view has focus; a
		// non-Activity context throws ClassCastException here.
		imm.hideSoftInputFromWindow(((Activity) _context).getWindow().getDecorView().getWindowToken(), 0);
	}

	public Typeface getUsedFontLucida() {
		// A new Typeface is built from assets on every call; if the file is missing,
		// createFromAsset throws.
		Typeface tf = Typeface.createFromAsset(_context.getAssets(),
				"fonts/lucida_hand_writting.ttf"); // for new fonts
		return tf;
	}
	public Typeface getUsedFontArial() {
		Typeface tf = Typeface.createFromAsset(_context.getAssets(),
				"fonts/arial.ttf"); // for new fonts
		return tf;
	}

	public String deviceId() {
		String androidId = Settings.Secure.getString(_context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// MD5 of ANDROID_ID as 32 upper-case hex digits, so the id always has a fixed length.
		String deviceId = md5(androidId).toUpperCase();
		return deviceId;
	}

	/**
	 * Hex-encodes the MD5 of the string's bytes in the platform default charset; returns "" only
	 * when no MD5 provider exists.
	 */
	public String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a signed byte into 0–255, so byte -1 gives "ff" rather
				// than "ffffffff". The loop then pads values below 16, so 10 gives "0a" and each
				// byte yields two digits.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}

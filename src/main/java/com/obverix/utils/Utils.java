/*
 * Each helper is stateless, using only two constants. The crop helpers pair up:
 * isImageCropingAppInstalled checks for a handler of the same crop action that getCropIntent
 * launches, and the crop result lands in one fixed file on external storage, which callers read
 * back by the same path. Date helpers build a fresh formatter on each call.
 */
package com.obverix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: alerts, connectivity, dates, mail/share intents and images.
 */
public class Utils {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * Used both to query for a crop handler and to launch one, so the check and the launch look
	 * for the same activities.
	 */
	private static final String CROP_ACTION = "com.android.camera.action.CROP";

	public static void showAlertActivity(String message, Activity activity) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void showAlertActivity(String message, Activity activity,
			DialogInterface.OnClickListener onOkClickListener) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("OK", onOkClickListener).show();
	}

	/**
	 * The same listener serves both buttons; it tells them apart through the which argument of
	 * onClick.
	 */
	public static void showAlertActivity(String message, Activity activity,
			String positiveBtnTxt, String negativeBtnTxt,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(positiveBtnTxt, onClickListener)
				.setNegativeButton(negativeBtnTxt, onClickListener).show();
	}

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// False when there is no active network, which getActiveNetworkInfo reports as null.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isInternetConnected(Activity activity) {
		return checkInternetConnection(activity);
	}

	public static Date parseDate(String date, String pattern) throws ParseException {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
		// the English locale keeps month and day names the same whatever the device language.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
	}

	public static String formatedDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	public static void share(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "Share via"));
	}

	public static void openLinkInBrowser(Context context, Uri uri) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static boolean emailValidator(String email) {
		return EMAIL_PATTERN.matcher(email).matches();
	}

	public static String getConvertImageToByte(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail at the cost of size; Base64.DEFAULT also inserts line
		// breaks into the encoded text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
	}

	public static boolean isImageCropingAppInstalled(Activity activity) {
		Intent intent = new Intent(CROP_ACTION);
		intent.setType("image/*");
		// True when at least one activity handles the crop action for images.
		return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * The cropped image is written to temporary_holder.jpg on external storage.
	 */
	public static Intent getCropIntent(Activity activity, Uri sourceUri, int aspectX,
			int aspectY, int outputX, int outputY, boolean scale) {
		Intent intent = new Intent(CROP_ACTION);
		intent.setDataAndType(sourceUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", scale);
		// Every crop writes to this same path, so each result overwrites the previous one.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory() + "/temporary_holder.jpg")));
		return intent;
	}

	public static void sendMail(String[] to, Activity activity, String subject, String body) {
		activity.startActivity(Intent.createChooser(getMailIntent(to, subject, body), "Send mail"));
	}

	public static void sendMailWithResultCallBack(String[] to, Activity activity,
			String subject, String body, int requestCode) {
		activity.startActivityForResult(
				Intent.createChooser(getMailIntent(to, subject, body), "Send mail"), requestCode);
	}

	private static Intent getMailIntent(String[] to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This type limits the chooser to apps that handle mail messages.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}

	/**
	 * Text such as "3 days", "1 hour" or "5 minutes" for the time from startTime to endTime.
	 */
	public static String getTimeDifferenceStrindBwTimes(long startTime, long endTime) {
		// Integer division truncates: 90,061,000 ms gives 90,061 s, which is at least 86,400, so
		// 90,061 / 86,400 = 1 and the result is "1 day"; a negative span ends up in seconds, such
		// as "-5 seconds".
		long seconds = (endTime - startTime) / 1000;
		if (seconds >= 24 * 60 * 60) {
			return plural(seconds / (24 * 60 * 60), "day");
		} else if (seconds >= 60 * 60) {
			return plural(seconds / (60 * 60), "hour");
		} else if (seconds >= 60) {
			return plural(seconds / 60, "minute");
		}
		return plural(seconds, "second");
	}

	private static String plural(long count, String unit) {
		// Singular only for exactly one, so zero gives "0 seconds" and 2 gives "2 minutes".
		return count + " " + unit + (count == 1 ? "" : "s");
	}

	public static void getImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivity(intent);
	}

	public static Drawable getBackBtnDrawableTintByColor(Context context, int color) {
		Drawable drawable = AppCompatResources.getDrawable(context,
				android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
		// mutate stops the tint from reaching other users of the same drawable resource, and wrap
		// lets setTint work on older platforms.
		drawable = DrawableCompat.wrap(drawable.mutate());
		DrawableCompat.setTint(drawable, color);
		return drawable;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The intrinsic size must be positive; a plain colour drawable reports -1, and
		// createBitmap throws for such a size.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds cover the whole bitmap so the drawable fills it; for a RoundImage this also
		// triggers onBoundsChange, which scales its shader to fit.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}

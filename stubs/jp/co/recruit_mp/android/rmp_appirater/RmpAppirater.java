/*
 * Stand-in for the RMP-Appirater rating-prompt library, which no registry here serves. Written
 * from MainActivity's call alone: it counts launches in its own preferences, asks the app's
 * condition and shows the rating dialog; Rate opens the app's store page.
 */
package jp.co.recruit_mp.android.rmp_appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Date;

public class RmpAppirater {

	public interface ShowRateDialogCondition {
		boolean isShowRateDialog(long appLaunchCount, long appThisVersionCodeLaunchCount, long firstLaunchDate,
				int appVersionCode, int previousAppVersionCode, Date rateClickDate, Date reminderClickDate,
				boolean doNotShowAgain);
	}

	public static class Options {
		final String title, message, rate, remind, no;

		public Options(String title, String message, String rate, String remind, String no) {
			this.title = title;
			this.message = message;
			this.rate = rate;
			this.remind = remind;
			this.no = no;
		}
	}

	public static void appLaunched(final Context context, ShowRateDialogCondition condition, Options options) {
		final SharedPreferences prefs = context.getSharedPreferences("rmp_appirater", Context.MODE_PRIVATE);
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		int storedVersion = prefs.getInt("versionCode", versionCode);
		boolean sameVersion = storedVersion == versionCode;
		long launches = prefs.getLong("launchCount", 0) + 1;
		long versionLaunches = sameVersion ? prefs.getLong("versionLaunchCount", 0) + 1 : 1;
		long firstLaunch = prefs.getLong("firstLaunchDate", System.currentTimeMillis());
		int previousVersion = sameVersion ? prefs.getInt("previousVersionCode", 0) : storedVersion;
		prefs.edit().putLong("launchCount", launches).putLong("versionLaunchCount", versionLaunches)
				.putLong("firstLaunchDate", firstLaunch).putInt("versionCode", versionCode)
				.putInt("previousVersionCode", previousVersion).commit();

		if (!condition.isShowRateDialog(launches, versionLaunches, firstLaunch, versionCode, previousVersion,
				date(prefs, "rateClickDate"), date(prefs, "reminderClickDate"),
				prefs.getBoolean("doNotShowAgain", false))) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(options.title).setMessage(options.message)
				.setPositiveButton(options.rate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putLong("rateClickDate", System.currentTimeMillis()).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton(options.remind, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putLong("reminderClickDate", System.currentTimeMillis()).commit();
					}
				})
				.setNegativeButton(options.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("doNotShowAgain", true).commit();
					}
				})
				.show();
	}

	private static Date date(SharedPreferences prefs, String key) {
		return prefs.contains(key) ? new Date(prefs.getLong(key, 0)) : null;
	}
}

/*
 * Builds the language picker shown from MainActivity. The highlighted item starts at the current
 * language from Translate, and tapping an item only moves the choice. OK saves it under the
 * "language" preference, sets Translate and then calls updateView(), so the redraw already uses
 * the new language. Cancel closes without changing anything.
 */
package com.minevan.orthodoxfeasts;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;

/**
 * Picks the language, each named in its own language; OK stores it and refreshes MainActivity.
 */
public class OptionsDialog extends AlertDialog.Builder {

	/**
	 * Parallel to names: index 1 is "cn" and shows "简体中文", so a chosen index means the same
	 * language in both arrays.
	 */
	private static final String[] languages = {"en", "cn", "hk"};
	private static final String[] names = {"English", "简体中文", "繁體中文"};
	private int choice;

	public OptionsDialog(final MainActivity activity, final SharedPreferences prefs) {
		super(activity);
		// The index into languages matches the list position, so the dialog opens with the current
		// language already checked.
		choice = Arrays.asList(languages).indexOf(Translate.getLanguage());
		setTitle(Translate.s("Language"));
		setSingleChoiceItems(names, choice, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				choice = which;
			}
		});
		setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("language", languages[choice]);
				editor.commit();
				// Set before updateView() so the refreshed screen reads the new language from
				// Translate.
				Translate.setLanguage(languages[choice]);
				activity.updateView();
			}
		});
		setNegativeButton(Translate.s("Cancel"), null);
	}
}

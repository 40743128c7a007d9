/*
 * Runs the app under Robolectric and checks its user jobs: the 2016 feast list, the language
 * dialog, the year picker, Pascha dates, feast pages, the grid, the full-screen icon, the font
 * size and the rating prompt. Each launch() builds a fresh MainActivity, and inside one test the
 * stored preferences carry over, so repeated launches act as app restarts and later ones see what
 * earlier ones stored. The helpers find rows, dialogs and started intents. press() and
 * openDialog() idle the main looper, so queued work has run before the asserts.
 */
package com.minevan.orthodoxfeasts;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.minevan.orthodoxfeasts.ChurchCalendar.NameOfDay;

/** Each job of the app, run from its own start: MyApp, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class FeastsTest {

	/**
	 * In 2016, 2017 and 2018 Pascha is the sixth feast by date, and the row above it falls seven
	 * days earlier.
	 */
	private static final int PASCHA_ROW = 5;

	@Test
	public void startListsTheFeastsOf2016InDateOrder() {
		MainActivity main = launch();
		assertEquals("Orthodox Feasts", title(main));
		assertEquals(13, list(main).getAdapter().getCount());
		LocalDate previous = null;
		for (int i = 0; i < 13; i++) {
			View row = row(main, i);
			assertTrue(text(row, R.id.name).length() > 0);
			assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
			// The second line must parse as a US full date such as "Sunday, May 1, 2016". Any
			// other form throws and fails the test.
			LocalDate date = DateTimeFormat.fullDate().withLocale(Locale.US).parseLocalDate(text(row, R.id.second_line));
			// isBefore is strict, so two feasts on the same day would also fail.
			assertTrue(previous == null || previous.isBefore(date));
			previous = date;
		}
		assertEquals("Great and Holy Pascha, Easter", text(row(main, PASCHA_ROW), R.id.name));
		assertEquals("Sunday, May 1, 2016", text(row(main, PASCHA_ROW), R.id.second_line));
		assertEquals("Sunday, April 24, 2016", text(row(main, PASCHA_ROW - 1), R.id.second_line));
	}

	@Test
	public void firstLaunchStoresDefaultsAndOpensOptionsOnce() {
		MainActivity main = launch();
		assertEquals("en", main.getPreferences(Context.MODE_PRIVATE).getString("language", null));
		assertEquals(20, main.getPreferences(Context.MODE_PRIVATE).getInt("fontSize", 0));
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(options.isShowing());
		assertEquals("English", options.getListView().getAdapter().getItem(0));
		options.dismiss();
		// A second launch must not open a new options dialog, so the latest dialog is still the
		// dismissed one.
		launch();
		assertSame(options, ShadowDialog.getLatestDialog());
	}

	@Test
	public void optionsSwitchTheLanguageAtOnceAndKeepIt() {
		MainActivity main = launch();
		// Position 1 is "cn" in OptionsDialog's arrays.
		chooseLanguage(1);
		assertEquals("东正教节日", title(main));
		assertEquals("伟大神圣的复活节", text(row(main, PASCHA_ROW), R.id.name));
		// The date line follows the language too, in Chinese full-date form.
		assertEquals("2016年5月1日星期日", text(row(main, PASCHA_ROW), R.id.second_line));

		// The new activity reads "cn" back from preferences.
		main = launch();
		assertEquals("东正教节日", title(main));
		shadowOf(main).clickMenuItem(R.id.action_options);
		// Position 2 is "hk", Traditional Chinese.
		chooseLanguage(2);
		assertEquals("東正教節日", title(main));
		assertEquals("偉大神聖的復活節", text(row(main, PASCHA_ROW), R.id.name));
	}

	@Test
	public void calendarMovesPaschaAndItsFeastsAndCancelKeepsTheYear() {
		// The controller is kept so the same activity can later be recreated with the picker still
		// open.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		AlertDialog picker = openDialog(main, R.id.action_calendar, "YearPickerDialog");
		((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(2017);
		press(picker, BUTTON_POSITIVE);
		assertEquals("Sunday, April 16, 2017", text(row(main, PASCHA_ROW), R.id.second_line));
		assertEquals("Sunday, April 9, 2017", text(row(main, PASCHA_ROW - 1), R.id.second_line));

		picker = openDialog(main, R.id.action_calendar, "YearPickerDialog");
		((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(2030);
		// Cancel must leave the 2017 dates in place.
		press(picker, BUTTON_NEGATIVE);
		assertEquals("Sunday, April 16, 2017", text(row(main, PASCHA_ROW), R.id.second_line));

		openDialog(main, R.id.action_calendar, "YearPickerDialog");
		// The DialogFragment is restored under its tag in the recreated activity, so shownDialog()
		// finds it there, and the 2017 year survives the recreation.
		main = controller.recreate().get();
		assertEquals("Sunday, April 16, 2017", text(row(main, PASCHA_ROW), R.id.second_line));
		picker = shownDialog(main, "YearPickerDialog");
		((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(2018);
		press(picker, BUTTON_POSITIVE);
		assertEquals("Sunday, April 8, 2018", text(row(main, PASCHA_ROW), R.id.second_line));
	}

	@Test
	public void paschaFallsOnSundayOnBothSidesOfTheAprilBound() {
		launch();
		// Two dates fall in April and two in May, so both months are checked, for example 2016
		// gives May 1 and 2010 gives April 4.
		int[][] known = {{2010, 4, 4}, {1996, 4, 14}, {2016, 5, 1}, {2021, 5, 2}};
		for (int[] day : known) {
			assertEquals(new LocalDate(day[0], day[1], day[2]), pascha(day[0]));
		}
		// Every year from 1900 through 2099 must put Pascha on a Sunday.
		for (int year = 1900; year <= 2099; year++) {
			assertEquals(DateTimeConstants.SUNDAY, pascha(year).getDayOfWeek());
		}
	}

	@Test
	public void aRowOpensItsFeastPageInTheChosenLanguage() throws Exception {
		MainActivity main = launch();
		FeastDetail page = openRow(main, PASCHA_ROW);
		assertEquals("Great and Holy Pascha, Easter", ((TextView) page.findViewById(R.id.feastTitle)).getText());
		assertNotNull(((ImageView) page.findViewById(R.id.feastImage)).getDrawable());
		// The page name comes from the feast's ordinal plus one, as in the format below: Pascha
		// gives "feast09".
		assertEquals("file:///android_asset/feast09_en.html", url(page));

		// The stored language takes effect on the next launch.
		main.getPreferences(Context.MODE_PRIVATE).edit().putString("language", "hk").commit();
		page = openRow(launch(), PASCHA_ROW);
		assertEquals("file:///android_asset/feast09_hk.html", url(page));

		for (String language : new String[] {"en", "cn", "hk"}) {
			// Translate is set directly so s() gives the name to look for in each language's
			// pages.
			Translate.setLanguage(language);
			for (NameOfDay feast : NameOfDay.values()) {
				String name = String.format("feast%02d_%s.html", feast.ordinal() + 1, language);
				// The "\\A" delimiter makes the whole asset one token, so next() returns the
				// entire file.
				String html = new Scanner(page.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
				// The asset name is the failure message, so a failing file is named.
				assertTrue(name, html.contains(Translate.s(ChurchCalendar.feastDescr.get(feast))));
			}
		}
	}

	@Test
	public void gridShowsTheThumbnailsAndOpensTheSamePageAsTheList() {
		MainActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.action_toggle);
		GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.gridView1);
		assertEquals(13, cells.getAdapter().getCount());
		for (int i = 0; i < 13; i++) {
			View cell = cells.getAdapter().getView(i, null, cells);
			assertNotNull(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable());
		}
		cells.performItemClick(null, PASCHA_ROW, 0);
		Intent fromGrid = shadowOf(grid).getNextStartedActivity();
		list(main).performItemClick(null, PASCHA_ROW, 0);
		Intent fromList = shadowOf(main).getNextStartedActivity();
		// The two intents' extras are compared by their printed form, so both must carry the same
		// keys and values.
		assertEquals(fromList.getExtras().toString(), fromGrid.getExtras().toString());
		assertEquals(FeastDetail.class.getName(), fromGrid.getComponent().getClassName());

		shadowOf(grid).clickMenuItem(android.R.id.home);
		assertTrue(grid.isFinishing());
	}

	@Test
	public void theIconFillsTheScreenAndBackClosesItFirst() {
		FeastDetail page = openRow(launch(), PASCHA_ROW);
		View icon = page.findViewById(R.id.feastImage);
		ImageView full = (ImageView) page.findViewById(R.id.full_screen_container);
		View text = page.findViewById(R.id.infoContainer);
		// The full-screen view exists from the start but stays hidden until the icon is tapped.
		assertEquals(View.INVISIBLE, full.getVisibility());

		icon.performClick();
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.INVISIBLE, text.getVisibility());
		assertNotNull(full.getDrawable());
		full.performClick();
		assertEquals(View.INVISIBLE, full.getVisibility());
		assertEquals(View.VISIBLE, text.getVisibility());

		icon.performClick();
		// The first back only closes the full-screen icon and keeps the page open. The second one
		// finishes the page.
		page.onBackPressed();
		assertEquals(View.VISIBLE, text.getVisibility());
		assertTrue(!page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void fontSliderResizesThePageAndOkStoresTheSize() {
		MainActivity main = launch();
		FeastDetail page = openRow(main, PASCHA_ROW);
		WebView web = (WebView) page.findViewById(R.id.feastDescription);
		// A new page starts at the stored default of 20.
		assertEquals(20, web.getSettings().getDefaultFontSize());
		AlertDialog dialog = openDialog(page, R.id.action_font_size, "FontSizeDialog");
		((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(8);
		// The size changes while the slider moves, before OK is pressed.
		assertEquals(23, web.getSettings().getDefaultFontSize());
		press(dialog, BUTTON_POSITIVE);

		// Another feast opens at 23, so OK saved the size.
		page = openRow(main, 0);
		assertEquals(23, ((WebView) page.findViewById(R.id.feastDescription)).getSettings().getDefaultFontSize());
	}

	@Test
	public void theThirdLaunchAsksForARatingUntilRated() {
		MainActivity main = launch();
		launch();
		// The first two launches show no rating prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Stored before the third launch, so the prompt's texts come out in Simplified Chinese.
		main.getPreferences(Context.MODE_PRIVATE).edit().putString("language", "cn").commit();
		main = launch();
		android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("东正教节日", shadowOf(prompt).getTitle());
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("如果您喜欢东正教节日"));
		assertEquals("为东正教节日评分", prompt.getButton(BUTTON_POSITIVE).getText());
		assertEquals("稍后提醒我", prompt.getButton(BUTTON_NEUTRAL).getText());
		assertEquals("不用了，谢谢", prompt.getButton(BUTTON_NEGATIVE).getText());

		press(prompt, BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.minevan.orthodoxfeasts", store.getDataString());
		launch();
		// Once Rate is pressed, a later launch shows no new prompt.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void remindAsksAgainAndNoThanksStopsThePrompt() {
		launch();
		launch();
		launch();
		Dialog first = ShadowAlertDialog.getLatestAlertDialog();
		// "Remind me later" on the third launch. The fourth launch prompts again.
		press(first, BUTTON_NEUTRAL);
		launch();
		android.app.AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, again);
		press(again, BUTTON_NEGATIVE);
		launch();
		// After "No, thanks" no new prompt appears.
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Builds the activity through create, start and resume. Preferences written by earlier calls
	 * in the same test remain.
	 */
	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.listView);
	}

	private static View row(Activity main, int position) {
		return list(main).getAdapter().getView(position, null, list(main));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String title(Activity activity) {
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
	}

	private static void chooseLanguage(int position) {
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		// The item click runs the dialog's list listener, which records the position as the choice
		// before OK is pressed.
		options.getListView().performItemClick(null, position, position);
		press(options, BUTTON_POSITIVE);
	}

	private static void press(Dialog dialog, int button) {
		int[] buttons = {android.R.id.button1, android.R.id.button2, android.R.id.button3};
		// BUTTON_POSITIVE, NEGATIVE and NEUTRAL are -1, -2 and -3, so -1 - button gives 0, 1 and
		// 2, which pick button1, button2 and button3.
		dialog.findViewById(buttons[-1 - button]).performClick();
		// Runs the posted click work, such as dismissing the dialog and its listener's effects,
		// before the caller asserts.
		shadowOf(getMainLooper()).idle();
	}

	private static AlertDialog openDialog(android.support.v7.app.AppCompatActivity activity, int item, String tag) {
		shadowOf(activity).clickMenuItem(item);
		// Lets the fragment transaction finish so the dialog exists before it is looked up.
		shadowOf(getMainLooper()).idle();
		return shownDialog(activity, tag);
	}

	private static AlertDialog shownDialog(android.support.v7.app.AppCompatActivity activity, String tag) {
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private static FeastDetail openRow(MainActivity main, int position) {
		list(main).performItemClick(null, position, 0);
		// The click only records the started intent. The page activity is built from that intent
		// here.
		return Robolectric.buildActivity(FeastDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String url(FeastDetail page) {
		return shadowOf((WebView) page.findViewById(R.id.feastDescription)).getLastLoadedUrl();
	}

	private static LocalDate pascha(int year) {
		// Setting the year recomputes ChurchCalendar.feasts, which the loop then searches.
		ChurchCalendar.setCurrentYear(year);
		for (Map.Entry<NameOfDay, LocalDate> feast : ChurchCalendar.feasts) {
			if (feast.getKey() == NameOfDay.Pascha) return feast.getValue();
		}
		// Without a Pascha entry this gives null, so the caller's assert fails.
		return null;
	}
}

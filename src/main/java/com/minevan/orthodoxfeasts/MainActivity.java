/*
 * Main screen: lists the selected year's feasts with translated names, localised full dates and
 * thumbnails, and opens FeastDetail for a tapped row. It sets the year in the static
 * ChurchCalendar, writes first-launch defaults to its own preferences, and asks the rating library
 * whether to prompt. The toolbar menu switches to the grid, opens the options, or opens a year
 * picker whose choice flows through yearListener back into ChurchCalendar and the list. updateView
 * lets other code refresh the translated title and rows.
 */
package com.minevan.orthodoxfeasts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jp.co.recruit_mp.android.rmp_appirater.RmpAppirater;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import com.minevan.orthodoxfeasts.ChurchCalendar.NameOfDay;

public class MainActivity extends AppCompatActivity {

	private Toolbar toolbar;
    private Menu menu;
    private ArrayAdapter adapter;
    ArrayList<Map.Entry<NameOfDay, LocalDate>> feasts;
    // A field, so that onCreate can hand it again to a year picker restored after a rotation.
    private final DatePickerDialog.OnDateSetListener yearListener = new DatePickerDialog.OnDateSetListener() {
    	// Only the year is used; the picker passes zeros for month and day.
    	public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
    		Runnable run = new Runnable() {
    			public void run() {
    				// Rebuilding replaces the static list, so the field is pointed at the new one
    				// before the redraw; the row views read this field, while the adapter's count
    				// still comes from the first list, which also holds thirteen entries.
    				ChurchCalendar.setCurrentYear(selectedYear);
    				feasts = ChurchCalendar.feasts;
    				adapter.notifyDataSetChanged();
    			}
    		};
    		// Posted to the UI thread because the adapter may only be changed there.
    		runOnUiThread(run);
    	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Activity activity = this;
        final Resources res = getResources();

        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        // The year is fixed at startup rather than taken from today's date; the calendar menu
        // changes it, and a recreation after a rotation keeps it.
        if (savedInstanceState == null || ChurchCalendar.feasts == null) ChurchCalendar.setCurrentYear(2016);
        // The row views and the click handler read this reference, and yearListener replaces it.
        feasts = ChurchCalendar.feasts;
        
        // An empty stored language marks a first launch: defaults for language and font size are
        // written, then the options dialog is shown.
        if (prefs.getString("language", "").equals("")) {
        	Translate.setLanguage("en");
        	SharedPreferences.Editor editor = prefs.edit();
	        editor.putString("language", "en");
	        editor.putInt("fontSize", 20);
	        editor.commit();
        	OptionsDialog options = new OptionsDialog(this, getPreferences(MODE_PRIVATE));
        	options.show();
        }
        
        // Read again after the first-launch block, so a first launch also ends up with "en".
        Translate.setLanguage(prefs.getString("language", "en"));

        setContentView(R.layout.activity_main);
        
        // The rating prompt is shown only when the user has never chosen to rate, has not opted
        // out, and has launched the app at least three times.
        RmpAppirater.appLaunched(this, new RmpAppirater.ShowRateDialogCondition() {  
        	@Override
        	public boolean isShowRateDialog(long appLaunchCount, long appThisVersionCodeLaunchCount, long firstLaunchDate, int appVersionCode, int previousAppVersionCode, Date rateClickDate, Date reminderClickDate, boolean doNotShowAgain) {
        		if (rateClickDate == null && !doNotShowAgain && appLaunchCount >= 3) { return true; } 
        		return false;
        	}
		}, new RmpAppirater.Options(
				Translate.s("Orthodox Feasts"),
				Translate.s("If you enjoy using Orthodox Feasts, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!"),
			 	Translate.s("Rate Orthodox Feasts"),
			 	Translate.s("Remind me later"),
				Translate.s("No, thanks")));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        setTitle(Translate.s("Orthodox Feasts"));

        ListView listview = (ListView) findViewById(R.id.listView);

        // The list handed to ArrayAdapter sets the row count, while getView builds each row from
        // the activity's feasts field.
        adapter = new ArrayAdapter (
        		this, 
        		android.R.layout.simple_list_item_2, 
        		android.R.id.text1, 
        		feasts)
        {
	            @Override
	            public View getView (int position, View convertView, ViewGroup parent) {

		            LayoutInflater inflater = activity.getLayoutInflater();
		            // Inflates a new row on every call and fills all three parts from the entry at
		            // this position.
		            View view = inflater.inflate(R.layout.list_item, parent, false);

		            TextView text1 = (TextView) view.findViewById(R.id.name);
		            text1.setText(Translate.s(ChurchCalendar.feastDescr.get(feasts.get(position).getKey())));
		            
	                TextView text2 = (TextView) view.findViewById(R.id.second_line);
	                // Dates follow the app language: "cn" and "hk" pick simplified and traditional
	                // Chinese, and anything else US English, for example "Sunday, May 1, 2016" for
	                // Pascha in 2016.
	                Locale locale = Locale.US;
	                if (Translate.getLanguage().equals("cn")) locale = Locale.SIMPLIFIED_CHINESE; 
	                else if (Translate.getLanguage().equals("hk")) locale = Locale.TRADITIONAL_CHINESE;
	                DateTimeFormatter formatter = DateTimeFormat.fullDate().withLocale(locale);
	                text2.setText(formatter.print(feasts.get(position).getValue()));
	                
	                ImageView feastImage = (ImageView) view.findViewById(R.id.icon);
	                // The thumbnail is named from the enum ordinal plus one; for example
	                // PalmSunday (ordinal 7) uses thumb08.
	                String thumbStr = String.format("thumb%02d", feasts.get(position).getKey().ordinal()+1);
	                int thumbId = res.getIdentifier(thumbStr, "drawable", MyApp.PACKAGE_NAME);
	                feastImage.setImageResource(thumbId);
	                
	                return view;
	            }
        };
        
        listview.setAdapter(adapter);
        // A year picker restored after a rotation is a fresh fragment without a listener, so it
        // gets this activity's listener again.
        YearPickerDialog picker = (YearPickerDialog) getSupportFragmentManager().findFragmentByTag("YearPickerDialog");
        if (picker != null) picker.setListener(yearListener);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		
        		// Builds the same extras as the grid screen; the URL picks the page for the
        		// current language, for example feast09_en.html for Pascha in English.
        		String title = Translate.s(ChurchCalendar.feastDescr.get(feasts.get(position).getKey()));
        		int num = feasts.get(position).getKey().ordinal()+1;
        		int imageId = res.getIdentifier(String.format("icon%02d", num), "drawable", MyApp.PACKAGE_NAME);
        		String url = String.format("file:///android_asset/feast%02d_%s.html", num, Translate.getLanguage());
        		
        		Intent detailIntent = new Intent(activity, FeastDetail.class);
        		detailIntent.putExtra("title", title);
        		detailIntent.putExtra("image", imageId);
        		detailIntent.putExtra("url", url);
        		
				startActivity(detailIntent);
        	}
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action = true;
        int id = item.getItemId();

        // Only the grid choice returns true directly; options and calendar fall through to super,
        // and its result is returned.
        if (id == R.id.action_toggle) {
        	startActivity(new Intent(this, GridViewActivity.class));
        } else {
        	if (id == R.id.action_options) {
        		OptionsDialog options = new OptionsDialog(this, getPreferences(MODE_PRIVATE));
        		options.show();
        	} else if (id == R.id.action_calendar) {
        		YearPickerDialog pd = new YearPickerDialog();
        		pd.setListener(yearListener);
        		pd.show(getSupportFragmentManager(), "YearPickerDialog"); 
        	}

        	action = super.onOptionsItemSelected(item);
        }
        return action;
    }

    /**
     * Runs on the UI thread so it can be called from any thread; it re-translates the title and
     * redraws the rows, which read the names and the date locale again.
     */
    public void updateView() {
    	Runnable run = new Runnable() {
            public void run() {
	            setTitle(Translate.s("Orthodox Feasts"));
	            adapter.notifyDataSetChanged();
            }
    	};
    	runOnUiThread(run);
    }
    
    /**
     * Lets the user choose a year and reports it through a DatePickerDialog callback; the listener
     * is not kept when the fragment is recreated, so the host must set it.
     */
    static public class YearPickerDialog extends DialogFragment {
    	private DatePickerDialog.OnDateSetListener listener;
    	public void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
    	}
    	
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            Calendar cal = Calendar.getInstance();
            
            View dialog = inflater.inflate(R.layout.date_picker_dialog, null);
            
            final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);
            
        	Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.picker_toolbar);
        	toolbar.setTitle(Translate.s("Select year"));
            
            // The range is centred on the device's current year, not on the year being shown: 1916
            // to 2116 when the clock reads 2016.
            int year = cal.get(Calendar.YEAR);
            yearPicker.setMinValue(year - 100);
            yearPicker.setMaxValue(year + 100);
            yearPicker.setValue(year);
            
            builder.setView(dialog)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int id) {
                		// MainActivity sets the listener when it shows this dialog and again when it
                		// is restored after a rotation.
                		listener.onDateSet(null, yearPicker.getValue(), 0, 0);
	                }
                })
                .setNegativeButton(Translate.s("Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog without calling the listener, so the shown year
                        // stays.
                        YearPickerDialog.this.getDialog().cancel();
                    }
                });
            return builder.create();
    	}
    }
}

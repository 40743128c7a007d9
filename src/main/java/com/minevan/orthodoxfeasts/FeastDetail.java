/*
 * Shows one feast: its title, its icon and an HTML page in a WebView, all taken from the "title",
 * "image" and "url" extras of the launching intent. Tapping the icon hides the scrolling info area
 * and shows a full-screen copy of the image, and tapping that copy or pressing back swaps them
 * again. The page's text size comes from this activity's preferences, and a slider dialog changes
 * it through the shared WebSettings field and saves it to the same preferences.
 */
package com.minevan.orthodoxfeasts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class FeastDetail extends AppCompatActivity {

	SharedPreferences prefs;
    ImageView fullScreenContainer;
	ScrollView infoContainer;
	WebSettings webSettings;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // getPreferences is per activity, so the "fontSize" read here and saved by FontSizeDialog
        // is stored under FeastDetail.
        prefs = getPreferences(MODE_PRIVATE);
        
        setContentView(R.layout.feast_detail);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        setTitle(Translate.s("Orthodox Feasts"));
        
        // getExtras() expects the caller to put all three extras, as both the list screen and the
        // grid screen do.
        String title = getIntent().getExtras().getString("title");
        final int imageId = getIntent().getExtras().getInt("image");
        String url = getIntent().getExtras().getString("url");
        
        TextView feastTitle = (TextView) findViewById(R.id.feastTitle);
        feastTitle.setText(title);
        
        ImageView feastImage = (ImageView) findViewById(R.id.feastImage);
        feastImage.setImageResource(imageId);

        fullScreenContainer = (ImageView) findViewById(R.id.full_screen_container);
        infoContainer = (ScrollView) findViewById(R.id.infoContainer);

        // The info area is made invisible rather than removed, so its loaded page stays in place
        // while the enlarged icon is shown.
        feastImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				infoContainer.setVisibility(View.INVISIBLE);
		    	fullScreenContainer.setImageResource(imageId);
		    	fullScreenContainer.setVisibility(View.VISIBLE);
			}
		});
        
        fullScreenContainer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideIcon();
			}
		});
        
    	WebView feastDescription = (WebView) findViewById(R.id.feastDescription);
        webSettings = feastDescription.getSettings();
        // The default of 20 matches the size written at first launch and maps to slider position 5
        // in FontSizeDialog.
        webSettings.setDefaultFontSize(prefs.getInt("fontSize", 20));
        feastDescription.setBackgroundColor(Color.TRANSPARENT);
        feastDescription.loadUrl(url);
    }
    
    private void hideIcon() {
    	// Clearing the drawable drops the full-size image while it is hidden, and scrolling to the
    	// top returns the page to its start.
    	fullScreenContainer.setImageDrawable(null);
    	fullScreenContainer.setVisibility(View.INVISIBLE);
    	infoContainer.setVisibility(View.VISIBLE);
    	infoContainer.scrollTo(0, 0);
    }
    
    @Override
    public void onBackPressed() {
    	// Back first closes an enlarged icon and leaves the activity only when none is shown.
    	if (fullScreenContainer.getVisibility()==View.VISIBLE) { hideIcon(); }
    	else { super.onBackPressed(); }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action = true;
        switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	        case R.id.action_font_size:
	        	DialogFragment fontSizeDialog = new FontSizeDialog();
	        	fontSizeDialog.show(getSupportFragmentManager(), "FontSizeDialog");
	        	break;
	        default:
	            action = super.onOptionsItemSelected(item);
	            break;
        }
        
        return action;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);
        return true;
    }
    
    /**
     * Must be shown from FeastDetail, because it casts its activity to reach that activity's
     * WebSettings and preferences.
     */
    public static class FontSizeDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialog = inflater.inflate(R.layout.font_size_dialog, null);
            
        	Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.font_size_toolbar);
        	toolbar.setTitle(Translate.s("Font size"));
            
            final SeekBar slider = (SeekBar) dialog.findViewById(R.id.seekBar);
            
            final FeastDetail activity = (FeastDetail) getActivity();
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
					// Progress 0 to 10 maps to font sizes 15 to 25 and is applied to the page as
					// the slider moves; nothing is saved until OK.
					activity.webSettings.setDefaultFontSize(progresValue+15);
				}
			});

            int fontSize = activity.prefs.getInt("fontSize", 20);
            
            slider.setMax(10);
            // The stored size is turned back into a position: 20 becomes 5, and 25 becomes 10.
            slider.setProgress(fontSize-15);
            
            builder.setView(dialog)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        // Saves with the same +15 mapping, so the next FeastDetail opens at this
                        // size.
                        editor.putInt("fontSize", slider.getProgress()+15);
                        editor.commit();
                        FontSizeDialog.this.getDialog().cancel();
                    }
                });
            return builder.create();
        }
    }
}

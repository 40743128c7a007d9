/*
 * Shows the selected year's feasts as a grid of thumbnails and opens FeastDetail for a tapped
 * cell. The list is the static ChurchCalendar.feasts as it stands at onCreate, so the grid follows
 * the date order of whichever year MainActivity last set. Each cell and each detail intent builds
 * its resource names from the feast's enum ordinal, the same way the list screen does.
 */
package com.minevan.orthodoxfeasts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

import org.joda.time.LocalDate;

import com.minevan.orthodoxfeasts.ChurchCalendar.NameOfDay;

public class GridViewActivity extends AppCompatActivity {

	private Toolbar toolbar;
    GridView gridView;
    private Menu menu;
    ArrayList<Map.Entry<NameOfDay, LocalDate>> feasts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_view);

        final Activity activity = this;
        
        final Resources res = getResources();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        setTitle(Translate.s("Orthodox Feasts"));
        
        // Captured once: a later year change in MainActivity builds a new list and does not reach
        // this screen until it is opened again.
        feasts = ChurchCalendar.feasts;
        
        gridView = (GridView) findViewById(R.id.gridView1);
        gridView.setAdapter(new ImageAdapter(this, feasts));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		// The position indexes the date-sorted list, so the enum key picks the name, icon
        		// and page; for example Pascha (ordinal 8) gives icon09 and
        		// feast09_<language>.html.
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
        
        // Using the shorter screen side keeps the three columns the same width in either
        // orientation; for example 1080 px gives (1080 - 70) / 3 = 336 px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        gridView.setColumnWidth((min - 70)/3);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action = true;
        if (item.getItemId()==android.R.id.home) { 
        	finish();
        } else {
        	action = super.onOptionsItemSelected(item);
        }
        
        return action;
    }
    
    /**
     * Adapter over the feast entries; only getView and getCount use the data, and the item lookups
     * return fixed values.
     */
    public class ImageAdapter extends BaseAdapter {              
        
    	private Context context;
        ArrayList<Map.Entry<NameOfDay, LocalDate>> feasts;
        
        public ImageAdapter(Context context, ArrayList<Map.Entry<NameOfDay, LocalDate>> feasts) {
            this.context = context;
            this.feasts = feasts;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // A recycled cell is reused as it is, and only its image is replaced.
            View cell = convertView;
            if (cell == null) {
        		cell = inflater.inflate(R.layout.grid_cell, null); //if it's not recycled, inflate a new cell
        	}
            ImageView imageView = (ImageView)cell.findViewById(R.id.grid_item_image);
            int num = feasts.get(position).getKey().ordinal()+1;
            // Looks up the drawable by name at run time through the application-wide Resources set
            // in MyApp; getIdentifier returns 0 when no thumb resource has that number.
            int imageId = MyApp.mResources.getIdentifier(String.format("thumb%02d", num), "drawable", MyApp.PACKAGE_NAME);
            imageView.setImageResource(imageId);
            
            return cell;
        }

		@Override
		public int getCount() {
			return feasts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
    }
}

package com.fensavo.TravelCampaniaAppFree;

import android.app.ListActivity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Stands in for a drawn map: the places as a list. With the extra "type" "nearby" they are sorted
 * by distance from the device's last known fix, which LocationService keeps current.
 */
public class MapScreen extends ListActivity {

	/** The asset page of each place, in the order listed. */
	private String[] pages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication.allInstances.add(this);

		Location fix = null;
		if ("nearby".equals(getIntent().getStringExtra("type"))) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (fix == null) Toast.makeText(this, getString(R.string.no_location), Toast.LENGTH_LONG).show();
		}

		// Each entry is name|latitude|longitude|asset page.
		String[] entries = getResources().getStringArray(R.array.places);
		String[] labels = new String[entries.length];
		String[] entryPages = new String[entries.length];
		final float[] distances = new float[entries.length];
		Integer[] order = new Integer[entries.length];
		for (int i = 0; i < entries.length; i++) {
			String[] place = entries[i].split("\\|");
			labels[i] = place[0];
			entryPages[i] = place[3];
			order[i] = i;
			if (fix != null) {
				Location location = new Location("");
				location.setLatitude(Double.parseDouble(place[1]));
				location.setLongitude(Double.parseDouble(place[2]));
				distances[i] = fix.distanceTo(location);
				labels[i] += String.format(" (%.1f km)", distances[i] / 1000);
			}
		}
		// Without a fix every distance is 0, and the stable sort keeps the array's order.
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Float.compare(distances[a], distances[b]);
			}
		});
		String[] listed = new String[entries.length];
		pages = new String[entries.length];
		for (int i = 0; i < order.length; i++) {
			listed[i] = labels[order[i]];
			pages[i] = entryPages[order[i]];
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listed));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TravelApp.open(this, pages[position]);
	}
}

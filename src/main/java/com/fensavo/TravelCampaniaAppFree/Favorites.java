/*
 * Favorites are read from the application's list on every resume and shown as plain rows. A tap
 * passes the stored "name#anchor" text to TravelApp.open, which splits off the anchor. Adding the
 * screen to allInstances at creation lets killApp finish it.
 */
package com.fensavo.TravelCampaniaAppFree;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the saved pages in the order they were added. Tapping one opens it.
 */
public class Favorites extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication.allInstances.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is built here rather than in onCreate, so a page added as a favorite from a
		// page screen is listed on return.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				((myApplication) getApplication()).getFavorites()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TravelApp.open(this, (String) l.getItemAtPosition(position));
	}
}

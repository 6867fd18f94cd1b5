/*
 * Robolectric tests of the place list that the table of contents opens. Each test seeds a last
 * known fix on the location manager's shadow, starts the TOC afresh and triggers one of its
 * controls. It then builds the recorded MapScreenPortrait intent into a live screen and inspects
 * the list labels, parsing distances back out of their " (x.y km)" suffix.
 */
package com.fensavo.TravelCampaniaAppFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	/**
	 * MapScreen reads the fix only in its onCreate, so this must run before map() builds the
	 * screen.
	 */
	private static void fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		LocationManager locationManager = (LocationManager) TocTest.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(provider, location);
	}

	/** The map screen that the TOC opened last. */
	private static MapScreen map(Listest toc) {
		Intent intent = shadowOf(toc).getNextStartedActivity();
		assertEquals(MapScreenPortrait.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MapScreenPortrait.class, intent).setup().get();
	}

	private static float km(ListView list, int position) {
		String label = (String) list.getItemAtPosition(position);
		// String.format in MapScreen uses the default locale, so the decimal separator may be a
		// comma. A label ending "(12,5 km)" yields 12.5.
		return Float.parseFloat(label.substring(label.indexOf('(') + 1, label.indexOf(" km")).replace(',', '.'));
	}

	@Test
	public void nearbyChildSortsPlacesByDistanceFromTheGpsFix() throws Exception {
		fix(LocationManager.GPS_PROVIDER, 40.63, 14.38); // Sorrento
		Listest toc = TocTest.toc();
		toc.onChildClick(toc.getExpandableListView(), null, 5, 0, 0);
		ListView list = map(toc).getListView();
		assertTrue(((String) list.getItemAtPosition(0)).startsWith("Sorrento ("));
		// Each label's distance must be no smaller than the one before, so the list is in
		// ascending order. Requiring the last place to be over 50 km away rules out every distance
		// being zero.
		for (int i = 1; i < list.getCount(); i++) assertTrue(km(list, i - 1) <= km(list, i));
		assertTrue(km(list, list.getCount() - 1) > 50);
	}

	@Test
	public void nearbyButtonFallsBackToTheNetworkFix() throws Exception {
		// Only the network provider has a fix, so MapScreen's GPS lookup returns null and it falls
		// back to NETWORK_PROVIDER.
		fix(LocationManager.NETWORK_PROVIDER, 41.07, 14.33); // Caserta
		Listest toc = TocTest.toc();
		toc.findViewById(R.id.button4).performClick();
		assertTrue(((String) map(toc).getListView().getItemAtPosition(0)).startsWith("Caserta ("));
	}

	@Test
	public void nearbyWithoutAFixSaysSoAndListsThePlacesUnsorted() throws Exception {
		// With no fix seeded, both lookups return null, so MapScreen shows its toast and leaves
		// every distance at 0. The stable sort then keeps the resource order, and the labels get
		// no km suffix.
		Listest toc = TocTest.toc();
		toc.findViewById(R.id.button4).performClick();
		ListView list = map(toc).getListView();
		assertEquals(toc.getString(R.string.no_location), ShadowToast.getTextOfLatestToast());
		assertEquals("Naples", list.getItemAtPosition(0));
		assertEquals("Capri", list.getItemAtPosition(1));
	}

	@Test
	public void mapListsAllPlacesAndATapOpensItsPage() throws Exception {
		fix(LocationManager.GPS_PROVIDER, 40.63, 14.38);
		Listest toc = TocTest.toc();
		// The test relies on button3 opening the list without the "nearby" type. Despite the GPS
		// fix, the labels then carry no km suffix and stay in resource order, with Naples first.
		toc.findViewById(R.id.button3).performClick();
		MapScreen map = map(toc);
		ListView list = map.getListView();
		assertEquals(toc.getResources().getStringArray(R.array.places).length, list.getCount());
		assertEquals("Naples", list.getItemAtPosition(0));
		// Row 1 is mapped through MapScreen's pages array to its asset page. On this non-large
		// screen TravelApp.open picks the portrait twin.
		shadowOf(list).performItemClick(1);
		Intent page = shadowOf(map).getNextStartedActivity();
		assertEquals(TravelAppPortrait.class.getName(), page.getComponent().getClassName());
		assertEquals("Capri_overview.htm", page.getStringExtra("url"));
	}
}

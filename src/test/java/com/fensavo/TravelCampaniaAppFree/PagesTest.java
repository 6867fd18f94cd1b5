/*
 * Checks that TOC entries, menu items, the index button, the search key and favorites each open
 * the right asset page. page() turns the last intent recorded on a screen's shadow into a live
 * TravelApp subclass, so that its onCreate runs the WebView load. shown() then reads the URL
 * handed to loadUrl, anchor included. asset() reads a page from the packaged assets to prove that
 * a referenced file, anchor id or link target exists.
 */
package com.fensavo.TravelCampaniaAppFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	private static String asset(String page) throws Exception {
		InputStream in = TocTest.app().getAssets().open(page);
		// The "\\A" delimiter makes the Scanner return the whole stream as one token. Opening a
		// missing asset throws, which fails the test.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** The page screen that the screen opened last, started as Android would. */
	private static TravelApp page(android.app.Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component, so the twin chosen by TravelApp.open is the
		// one built: TravelApp on a large screen, TravelAppPortrait otherwise.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(TravelApp.class), intent).setup().get();
	}

	private static String shown(TravelApp page) {
		return shadowOf(page.webView).getLastLoadedUrl();
	}

	@Test
	public void tappingAChildOpensItsPageAtItsAnchor() throws Exception {
		Listest toc = TocTest.toc();
		ExpandableListView list = toc.getExpandableListView();
		list.expandGroup(7);
		// performItemClick takes a flat list position, and child 8 of group 7 has one only once
		// group 7 is expanded.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(7, 8));
		list.performItemClick(list.getExpandableListAdapter().getChildView(7, 8, false, null, list), position, 0);
		TravelApp page = page(toc);
		assertEquals(TravelAppPortrait.class, page.getClass());
		assertEquals("file:///android_asset/city_Pompeii.htm#eat", shown(page));
	}

	@Test
	public void everyChildHasItsPageAndAnchor() throws Exception {
		Listest toc = TocTest.toc();
		ExpandableListView list = toc.getExpandableListView();
		int pages = 0;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				// Every child is clicked directly without being expanded, and each is expected to
				// start exactly one activity. A child whose intent has no "url" extra is not
				// counted.
				toc.onChildClick(list, null, g, c, 0);
				Intent intent = shadowOf(toc).getNextStartedActivity();
				if (!intent.hasExtra("url")) continue; // the nearby map
				String text = asset(intent.getStringExtra("url"));
				// Anchors are found by plain text search for an id="..." attribute, so an anchor
				// declared any other way fails here.
				if (intent.hasExtra("anchor")) assertTrue(text.contains("id=\"" + intent.getStringExtra("anchor") + "\""));
				pages++;
			}
		}
		// The total counts only children that open a page.
		assertEquals(120, pages);
	}

	@Test
	@Config(qualifiers = "large")
	public void aboutAndHowToOpenTheirPagesOnALargeScreen() throws Exception {
		Listest toc = TocTest.toc();
		shadowOf(toc).clickMenuItem(R.id.about);
		TravelApp about = page(toc);
		assertEquals(TravelApp.class, about.getClass());
		assertEquals("file:///android_asset/iiAboutApp.htm", shown(about));
		shadowOf(toc).clickMenuItem(R.id.howto);
		assertEquals("file:///android_asset/iiTravelInstructionsApps.htm", shown(page(toc)));
	}

	@Test
	public void indexButtonOpensTheAzIndexWhoseLinksArePages() throws Exception {
		Listest toc = TocTest.toc();
		toc.findViewById(R.id.button2).performClick();
		TravelApp index = page(toc);
		assertEquals(IndexScreenPortrait.class, index.getClass());
		assertEquals("file:///android_asset/iiIndexAZ.htm", shown(index));
		// The client keeps followed links in the same view, and its onPageStarted updates the page
		// that a later favorite records.
		assertNotNull(shadowOf(index.webView).getWebViewClient());
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(asset("iiIndexAZ.htm"));
		int links = 0;
		// asset() throws for any href that names no packaged file, so every link found on the
		// index must resolve.
		for (; link.find(); links++) asset(link.group(1));
		assertTrue(links > 20);
	}

	@Test
	public void searchKeyOpensTheIndexWithFindOnPage() throws Exception {
		Listest toc = TocTest.toc();
		toc.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		// peek leaves the intent queued so that page() can still take it.
		assertTrue(shadowOf(toc).peekNextStartedActivity().getBooleanExtra("findOnPage", false));
		assertEquals("file:///android_asset/iiIndexAZ.htm", shown(page(toc)));
	}

	@Test
	public void favoritesAreKeptAcrossRestartsAndOpen() throws Exception {
		Listest toc = TocTest.toc();
		toc.onChildClick(toc.getExpandableListView(), null, 7, 10, 0);
		TravelApp page = page(toc);
		// Item id 1 is TravelApp's add-favorite entry. It stores the shown URL minus the asset
		// prefix, keeping the anchor.
		shadowOf(page).clickMenuItem(1);
		assertEquals(page.getString(R.string.add_favorite_done), ShadowToast.getTextOfLatestToast());

		// restart reruns the application's onCreate, which reloads favorites from the file, so the
		// single entry proves it was written to storage. The expected count of one assumes the
		// file started empty in this test.
		TocTest.restart();
		toc = TocTest.launch(new Intent()).get();
		toc.findViewById(R.id.button5).performClick();
		Intent intent = shadowOf(toc).getNextStartedActivity();
		Favorites favorites = Robolectric.buildActivity(FavoritesPortrait.class, intent).setup().get();
		ListView list = favorites.getListView();
		assertEquals(1, list.getCount());
		assertEquals("city_Pompeii.htm#sleep", list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		// TravelApp.open splits the stored "#sleep" off into the anchor extra, and onCreate joins
		// it back onto the URL.
		assertEquals("file:///android_asset/city_Pompeii.htm#sleep", shown(page(favorites)));
	}
}

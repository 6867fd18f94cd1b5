package com.fensavo.TravelCampaniaAppFree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Shows the asset page named by the "url" extra, at its "anchor" extra when one is given.
 */
public class TravelApp extends Activity {

	static final String ASSETS = "file:///android_asset/";
	private static final int ADD_FAVORITE = 1;

	WebView webView;
	/** The page shown, with its anchor: a followed link's page once one was tapped. */
	private String page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication.allInstances.add(this);

		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() { // links open in this view
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				page = url;
			}
		});
		setContentView(webView);

		Intent intent = getIntent();
		page = ASSETS + intent.getStringExtra("url");
		if (intent.hasExtra("anchor")) page += "#" + intent.getStringExtra("anchor");
		webView.loadUrl(page);
		if (intent.getBooleanExtra("findOnPage", false)) webView.showFindDialog(null, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, ADD_FAVORITE, Menu.NONE, R.string.add_favorite);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != ADD_FAVORITE) return super.onOptionsItemSelected(item);
		((myApplication) getApplication()).addFavorite(page.substring(ASSETS.length()));
		Toast.makeText(this, getString(R.string.add_favorite_done), Toast.LENGTH_SHORT).show();
		return true;
	}

	/** Opens a page, given as a name with an optional "#anchor", on the page screen for this screen size. */
	static void open(Context context, String page) {
		Intent intent = new Intent(context, myApplication.isLargeScreen(context) ? TravelApp.class : TravelAppPortrait.class);
		String[] parts = page.split("#");
		intent.putExtra("url", parts[0]);
		if (parts.length > 1) intent.putExtra("anchor", parts[1]);
		context.startActivity(intent);
	}
}

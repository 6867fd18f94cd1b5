package com.fensavo.TravelCampaniaAppFree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class myApplication extends Application {

	/** Screens in the order they were last shown, without the same screen twice in a row. */
	static List<Activity> instances = new ArrayList<Activity>();
	/** Every screen that was shown, so that killApp can close them all. */
	static List<Activity> allInstances = new ArrayList<Activity>();

	private static final String INDEX_AZ_FILE = "iiIndexAZ.htm";
	private static final String FAVORITES_FILE = "favorites.txt";

	private int loadingErrorCode;
	private final List<String> favorites = new ArrayList<String>();
	private GoogleAnalyticsTracker tracker;
	private String id;
	private String anchor;
	private String someVariable;
	private boolean isInForeground;

	@Override
	public void onCreate() {
		super.onCreate();
		tracker = GoogleAnalyticsTracker.getInstance();
		loadFavorites();
	}

	/** Sets the loading error code: 1 when external storage is not mounted, 2 when the file can't be read. */
	private void loadFavorites() {
		favorites.clear();
		loadingErrorCode = 0;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			loadingErrorCode = 1;
			return;
		}
		File file = new File(getExternalFilesDir(null), FAVORITES_FILE);
		if (!file.exists()) return;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) favorites.add(line);
			reader.close();
		} catch (IOException e) {
			loadingErrorCode = 2;
		}
	}

	public List<String> getFavorites() {
		return favorites;
	}

	/** Adds a page, with its "#anchor" if any, and saves it to the favorites file. */
	public void addFavorite(String page) {
		favorites.add(page);
		try {
			FileWriter writer = new FileWriter(new File(getExternalFilesDir(null), FAVORITES_FILE), true);
			writer.write(page + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e("myApplication", "favorites not saved", e);
		}
	}

	public int getloadingErrorCode() {
		return loadingErrorCode;
	}

	private SharedPreferences preferences() {
		return getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public boolean getFirstLaunch() {
		return preferences().getBoolean("firstLaunch", true);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		preferences().edit().putBoolean("firstLaunch", firstLaunch).commit();
	}

	public static boolean isLargeScreen(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public void setSomeVariable(String someVariable) {
		this.someVariable = someVariable;
	}

	public void setIsInForeground(boolean isInForeground) {
		this.isInForeground = isInForeground;
	}

	/** The asset page of the A-Z index. */
	public String getIndexAZFile() {
		return INDEX_AZ_FILE;
	}

	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	/** Closes every screen of the app. */
	public void killApp() {
		for (Activity activity : allInstances) activity.finish();
		allInstances.clear();
		instances.clear();
	}
}

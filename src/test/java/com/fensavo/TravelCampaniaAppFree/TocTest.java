/*
 * Tests the launcher table of contents and how it works with the application, the services and the
 * download notification. Three helpers are shared with the other test classes. restart clears the
 * static screen lists and reruns the application's onCreate so that favorites and the loading
 * error code are read again. launch resolves the launcher activity from the manifest and drives it
 * through setup. toc() runs both in that order, so the TOC always sees freshly loaded data. Static
 * fields outlive a test, so any test that sets one must reset it.
 */
package com.fensavo.TravelCampaniaAppFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TocTest {

	static myApplication app() {
		// The cast holds only while the manifest names myApplication as the application class.
		return (myApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts the app again as a new process would: fresh statics, the application's onCreate, storage mounted. */
	static void restart() {
		// These lists are static and persist across tests in the same process, so they are cleared
		// by hand.
		myApplication.instances.clear();
		myApplication.allInstances.clear();
		// With storage mounted, loadFavorites reads the file instead of stopping with error code
		// 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app().onCreate();
	}

	/** Starts the manifest's launcher activity as Android does, with the given extras. */
	static ActivityController<? extends Listest> launch(Intent extras) throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// The name comes from the manifest, so the test follows whichever launcher is declared.
		// asSubclass throws if that launcher is not a Listest.
		String name = app().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		// putExtras copies the caller's extras, such as killservice, onto the launcher intent.
		launcher.setClassName(app(), name).putExtras(extras);
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Listest.class), launcher).setup();
	}

	static Listest toc() throws Exception {
		restart();
		return launch(new Intent()).get();
	}

	@Test
	public void launcherShowsTheTableOfContents() throws Exception {
		Listest toc = toc();
		assertEquals(Listest.class, toc.getClass());
		assertEquals("Travel Campania", ((TextView) toc.findViewById(R.id.topbarTitle)).getText().toString());
		ExpandableListView list = toc.getExpandableListView();
		Set<Integer> icons = new HashSet<Integer>();
		// Each of the 14 groups must show its own icon resource, so a duplicated icon shrinks the
		// set below 14.
		for (int g = 0; g < 14; g++) {
			ImageView icon = list.getExpandableListAdapter().getGroupView(g, false, null, list).findViewById(R.id.image);
			icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals(14, icons.size());
		assertEquals(14, list.getCount());
		// Clicking flat position 3 with no view expands that group, adding its nine children to
		// the 14 rows for 23 in all.
		list.performItemClick(null, 3, 3); // the group "Naples"
		assertEquals(14 + 9, list.getCount());
	}

	@Test
	public void startMessageShowsOnTheFirstLaunchOnly() throws Exception {
		toc();
		assertEquals(app().getString(R.string.toc_start_message), ShadowToast.getTextOfLatestToast());
		// restart does not clear shared preferences, so the second launch finds the first-launch
		// flag already stored and shows no further toast.
		toc();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void loadingErrorsShowADialogThatOnlyOkCloses() throws Exception {
		// With storage removed, the rerun onCreate makes loadFavorites set error code 1 before the
		// TOC is launched.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		app().onCreate();
		launch(new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.toc_wrong_filesystem), shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog is dismissed through the main looper, so the looper is idled before isShowing
		// is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());

		File favorites = new File(app().getExternalFilesDir(null), "favorites.txt");
		// A directory at the favorites path passes exists() but cannot be opened by FileReader.
		// The resulting IOException sets error code 2.
		favorites.mkdirs(); // a file that can't be read
		toc();
		assertEquals(app().getString(R.string.toc_wrong_loading_favorites), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Deleting the directory and resetting the recorded dialogs means the null check sees only
		// what the third launch shows.
		favorites.delete();
		ShadowAlertDialog.reset();
		toc();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tocButtonDoesNothingAndExitClosesEveryScreen() throws Exception {
		Listest toc = toc();
		toc.findViewById(R.id.button1).performClick();
		assertNull(shadowOf(toc).getNextStartedActivity());
		toc.onChildClick(toc.getExpandableListView(), null, 0, 0, 0);
		TravelApp page = Robolectric.buildActivity(TravelAppPortrait.class, shadowOf(toc).getNextStartedActivity()).setup().get();
		shadowOf(toc).clickMenuItem(R.id.exit);
		// The page screen was built apart from the TOC and never finished directly, so its
		// finishing state has to come from the exit item reaching every registered screen.
		assertTrue(toc.isFinishing() && page.isFinishing());
	}

	@Test
	public void backBringsHomeForwardAndClosesTheToc() throws Exception {
		Listest toc = toc();
		// A down and an up event are both sent, as a real key press would send them. The TOC is
		// expected to start a home intent and finish itself.
		toc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		toc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(toc).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(toc.isFinishing());
	}

	@Test
	public void contextMenuHasAHeaderAndItemsToastTheirPosition() throws Exception {
		Listest toc = toc();
		ContextMenuBuilder menu = new ContextMenuBuilder(toc);
		// The listener is called with null view and info, and it still has to set the header
		// without adding any items.
		shadowOf(toc.getExpandableListView()).getOnCreateContextMenuListener().onCreateContextMenu(menu, null, null);
		assertEquals(toc.getString(R.string.toc_app_menu), menu.getHeaderTitle());
		assertEquals(0, menu.size());
		contextItem(toc, ExpandableListView.getPackedPositionForChild(2, 1));
		// The toast is built from the target view's text plus the group and child numbers unpacked
		// from the packed position.
		assertEquals("Cities: Child 1 clicked in group 2", ShadowToast.getTextOfLatestToast());
		contextItem(toc, ExpandableListView.getPackedPositionForGroup(4));
		assertEquals("Cities: Group 4 clicked", ShadowToast.getTextOfLatestToast());
	}

	private static void contextItem(Listest toc, long packedPosition) {
		TextView target = new TextView(toc);
		target.setText("Cities");
		// The info is attached through an anonymous RoboMenuItem subclass, since
		// onContextItemSelected reads it from the item.
		final ContextMenu.ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(target, packedPosition, 0);
		assertTrue(toc.onContextItemSelected(new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		}));
	}

	@Test
	public void resumesAreRecordedAndTrackedForBothTwins() throws Exception {
		restart();
		ActivityController<? extends Listest> controller = launch(new Intent());
		// Pause then resume gives the same screen a second resume. Since instances never lists the
		// same screen twice in a row, it ends as [toc, twin]. Three resumes in all give three
		// tracker log lines, the last from the twin.
		controller.pause().resume();
		ListestPortrait twin = Robolectric.buildActivity(ListestPortrait.class).setup().get();
		assertEquals(ListestPortrait.class.getName(), twin.getComponentName().getClassName());
		assertEquals(java.util.Arrays.asList(controller.get(), twin), myApplication.instances);
		assertEquals(3, myApplication.allInstances.size());
		assertEquals(3, ShadowLog.getLogsForTag("GoogleAnalyticsTracker").size());
		assertEquals("/TOC", ShadowLog.getLogsForTag("GoogleAnalyticsTracker").get(2).msg);
	}

	@Test
	public void downloadServiceStopsOnRequest() throws Exception {
		// The killservice extra must make the TOC stop DownloadService, a plain launch must stop
		// nothing, and the static flag must stop it as well.
		launch(new Intent().putExtra("killservice", true));
		assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		launch(new Intent());
		assertNull(shadowOf(app()).getNextStoppedService());
		DownloadService.killService = true;
		try {
			launch(new Intent());
			assertNotNull(shadowOf(app()).getNextStoppedService());
		} finally {
			// The flag is static, so resetting it in finally keeps it from leaking into later
			// tests.
			DownloadService.killService = false;
		}
	}

	@Test
	public void downloadNotificationOpensTheTocToStopIt() throws Exception {
		// Only onCreate runs, and it alone posts the ongoing notification.
		Robolectric.buildService(DownloadService.class).create();
		ShadowNotificationManager manager = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		Notification notification = manager.getAllNotifications().get(0);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Listest.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("killservice", false));
		// killNotif can be called statically because onCreate stored the notification manager in a
		// static field.
		DownloadService.killNotif();
		assertEquals(0, manager.size());
	}

	@Test
	public void rotationKeepsThePortrait() throws Exception {
		ActivityController<? extends Listest> controller = launch(new Intent());
		// Adding the land qualifier and delivering the configuration change simulates a rotation.
		// The TOC must still request portrait afterwards.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(app().getResources().getConfiguration()));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
	}

	@Test
	public void locationServiceKeepsGpsOnWhileTheTocIsBound() throws Exception {
		ActivityController<? extends Listest> controller = launch(new Intent());
		// mConnection is read directly, which works because the test sits in the TOC's package.
		assertTrue(shadowOf(app()).getBoundServiceConnections().contains(controller.get().mConnection));
		ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		// The service is built on its own rather than through the TOC's binding. Its onCreate
		// registers exactly one GPS listener, and destroy removes it.
		org.robolectric.android.controller.ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		service.destroy();
		assertEquals(0, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		controller.destroy();
		// Destroying the TOC must unbind the same connection it bound.
		assertTrue(shadowOf(app()).getUnboundServiceConnections().contains(controller.get().mConnection));
	}
}

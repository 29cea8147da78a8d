/*
 * Drives the widget configure screen under Robolectric. install fakes a launcher app in the
 * package manager. configure builds the screen for a widget id, joins its loader thread and drains
 * the main looper, so the table writes and the started editor can be checked. assertOpensEditor
 * checks the hand-off to the editor. The tests show that the app list is loaded into INSAPP_TABLE
 * on the first run, kept as it is on later runs, and reloaded after a package broadcast, and that
 * a missing widget id closes the screen.
 */
package com.belrelio.ViewAppFolderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFolderLoad_ActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers one ResolveInfo for the MAIN/LAUNCHER intent, so the loader's launcher query finds
	 * it. The activity name is the package plus .Main, which installedApps reads back as its third
	 * field. A second call adds another app, since the package-broadcast test expects both Alpha
	 * and Beta afterwards.
	 */
	private void install(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	/** Opens the configure screen as the folder's Set_Btn does, and waits for its loader. */
	private AppFolderLoad_Activity configure(Intent intent) throws InterruptedException {
		AppFolderLoad_Activity load = Robolectric.buildActivity(AppFolderLoad_Activity.class, intent).setup().get();
		// The join makes sure the loader's writes have finished before the looper is idled; idling
		// then runs the work queued on the main thread, and the assertions on the started editor
		// rely on it. progressThread is null when the loader did not run, so the join is skipped
		// then.
		if (load.progressThread != null) ((Thread) load.progressThread).join();
		shadowOf(Looper.getMainLooper()).idle();
		return load;
	}

	private AppFolderLoad_Activity configure(int widgetId) throws InterruptedException {
		return configure(new Intent(app, AppFolderLoad_Activity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
	}

	/** INSAPP_TABLE as "label package activity" rows. */
	private static List<String> installedApps() {
		// Columns 1, 2 and 4 of INS_APP_SELECT are label, package and activity name; column 3
		// holds the Base64 icon, which the first test decodes separately.
		return Fixtures.rows(AppFolder_DBAdapter::INS_APP_SELECT, 1, 2, 4);
	}

	/**
	 * The configure screen must start AppFolderSet_Activity with the same widget id and
	 * FIRSTLOADCHECK true, and finish itself. getNextStartedActivity consumes the intent, so each
	 * configure is checked only once.
	 */
	private void assertOpensEditor(AppFolderLoad_Activity load, int widgetId) {
		Intent next = shadowOf(load).getNextStartedActivity();
		assertEquals(AppFolderSet_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(widgetId, next.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(next.getBooleanExtra("FIRSTLOADCHECK", false));
		assertTrue(load.isFinishing());
	}

	/**
	 * The first configure runs the loader (progressDialog is set) and stores Alpha. The second
	 * configure comes after Beta is installed, yet it has no loader thread and the table still
	 * holds only Alpha, so installing alone doesn't refresh the list.
	 */
	@Test
	public void firstRunListsTheLauncherAppsThenLaterRunsGoStraightToTheEditor() throws Exception {
		install("com.alpha", "Alpha");
		AppFolderLoad_Activity first = configure(7);
		assertNotNull(first.progressDialog);
		assertEquals(List.of("Alpha com.alpha com.alpha.Main"), installedApps());
		// The icon is Base64 PNG text. Bytes 1 to 3 of any PNG signature read PNG, so this shows
		// the stored text decodes to a PNG.
		byte[] icon = Base64.decode(Fixtures.rows(AppFolder_DBAdapter::INS_APP_SELECT, 3).get(0), Base64.DEFAULT);
		assertEquals("PNG", new String(icon, 1, 3));
		assertOpensEditor(first, 7);

		install("com.beta", "Beta");
		AppFolderLoad_Activity later = configure(7);
		assertNull(later.progressThread);
		assertEquals(List.of("Alpha com.alpha com.alpha.Main"), installedApps());
		assertOpensEditor(later, 7);
	}

	/**
	 * Exactly one manifest receiver must match a package-added broadcast. After it runs, the next
	 * configure starts the loader again and the table holds both apps.
	 */
	@Test
	public void aPackageBroadcastMakesTheNextConfigureReloadTheApps() throws Exception {
		install("com.alpha", "Alpha");
		configure(7);
		install("com.beta", "Beta");
		// Robolectric's own delivery drops the manifest filter's data scheme, so the receivers are
		// resolved through the package manager, as the system does, and handed the broadcast.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.beta"));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
				.onReceive(app, added);

		AppFolderLoad_Activity load = configure(7);
		assertNotNull(load.progressThread);
		assertEquals(List.of("Alpha com.alpha com.alpha.Main", "Beta com.beta com.beta.Main"), installedApps());
		assertOpensEditor(load, 7);
	}

	@Test
	public void noWidgetIdClosesIt() throws Exception {
		// Without EXTRA_APPWIDGET_ID there is no widget to configure, and the screen must finish.
		assertTrue(configure(new Intent(app, AppFolderLoad_Activity.class)).isFinishing());
	}
}

/*
 * Tests the folder popup that the widget opens. savedFolder places a widget, replaces its folder
 * row with Tools on skin 2 and stores four items, one of each kind 0 to 3: an app, a bookmark URL,
 * a number to call and a number to dial. open clicks the widget's Button01 and builds the activity
 * from the intent that click started. tap clicks a grid item and returns the intent the folder
 * started. The tests cover launching each kind, a launch that fails, closing on an outside touch
 * or back, and the hand-off to the configure flow.
 */
package com.belrelio.ViewAppFolderManager;

import static com.belrelio.ViewAppFolderManager.Fixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFolder_ActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	AppWidgetManager manager = AppWidgetManager.getInstance(app);
	int widgetId;

	@Before
	public void savedFolder() {
		widgetId = Fixtures.placeWidget();
		AppFolder_DBAdapter db = Fixtures.db();
		// placeWidget has already stored a default row for this widget, so it is deleted first to
		// leave only the Tools row.
		db.FOLDER_TABLE_DELETE(widgetId);
		db.FOLDER_TABLE_INSERT("Tools", widgetId, 2, 0, 0);
		db.REGI_APP_INSERT(widgetId, "Alpha", "com.alpha", Fixtures.icon(Color.RED), "com.alpha.Main", 0);
		// The package column holds a URL for kind 1 and a phone number for kinds 2 and 3; the
		// label column goes into the name column for these kinds.
		db.REGI_APP_INSERT(widgetId, "News", "http://news.example.com", Fixtures.icon(Color.YELLOW), "News", 1);
		db.REGI_APP_INSERT(widgetId, "Ann", "111", Fixtures.icon(Color.GREEN), "Ann", 2);
		db.REGI_APP_INSERT(widgetId, "Bob", "222", Fixtures.icon(Color.BLUE), "Bob", 3);
		db.close();
	}

	/** Taps the widget and opens the folder from the intent that it starts. */
	private AppFolder_Activity open() {
		shadowOf(manager).getViewFor(widgetId).findViewById(R.id.Button01).performClick();
		return Robolectric.buildActivity(AppFolder_Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static Intent tap(AppFolder_Activity folder, int position) {
		GridView grid = folder.findViewById(R.id.appFolderGrid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(folder).getNextStartedActivity();
	}

	@Test
	public void theFolderShowsItsItemsAndStartsATappedApp() {
		AppFolder_Activity folder = open();
		assertEquals("Tools", ((TextView) folder.findViewById(R.id.SetText_Folder)).getText().toString());
		// Skin 2 gives TotalLayout the background colour asserted here. The grid lists all four
		// items in the order they were inserted, with Bob last.
		assertEquals(0xFFBBDEFB, shown(folder.findViewById(R.id.TotalLayout)));
		GridView grid = folder.findViewById(R.id.appFolderGrid);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Bob", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.tvName)).getText().toString());
		assertEquals(Color.BLUE, shown(grid.getAdapter().getView(3, null, grid).findViewById(R.id.ivIcon)));

		// An app item starts ACTION_MAIN with its package and activity name as the component, and
		// the folder then closes.
		Intent started = tap(folder, 0);
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals(new ComponentName("com.alpha", "com.alpha.Main"), started.getComponent());
		assertTrue(folder.isFinishing());
	}

	@Test
	public void bookmarksAreViewedAndNumbersCalledOrDialled() {
		Intent view = tap(open(), 1);
		assertEquals(Intent.ACTION_VIEW + " http://news.example.com", view.getAction() + " " + view.getData());
		AppFolder_Activity folder = open();
		// A kind 2 item starts ACTION_CALL on tel: plus the number, and a kind 3 item starts
		// ACTION_DIAL. comeBackTo requeries the folder's managed cursors in between, as returning
		// from the call would.
		Intent call = tap(folder, 2);
		assertEquals(Intent.ACTION_CALL + " tel:111", call.getAction() + " " + call.getData());
		Fixtures.comeBackTo(folder);
		Intent dial = tap(folder, 3);
		assertEquals(Intent.ACTION_DIAL + " tel:222", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void anAppThatCantStartShowsDelInfoAndTheFolderStays() {
		// checkActivities(true) makes starting an unresolvable activity fail, here com.alpha.Main.
		// The folder then shows del_info as a toast and stays open.
		shadowOf(app).checkActivities(true);
		AppFolder_Activity folder = open();
		tap(folder, 0);
		assertEquals(app.getString(R.string.del_info), ShadowToast.getTextOfLatestToast());
		assertFalse(folder.isFinishing());
	}

	@Test
	public void aTapOutsideOrBackRedrawsTheWidgetAndCloses() {
		AppFolder_Activity folder = open();
		// A touch at TopLayout's height plus 5 lands below that view and leaves the folder open. A
		// touch at y = 1, inside TopLayout, counts as outside and closes the folder with RESULT_OK
		// and the widget id, and the redrawn widget shows Tools.
		int inside = folder.findViewById(R.id.TopLayout).getHeight() + 5;
		folder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, inside, 0));
		assertFalse(folder.isFinishing());
		folder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
		assertTrue(folder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
		assertEquals(widgetId, shadowOf(folder).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		TextView widgetName = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.FolderName);
		assertEquals("Tools", widgetName.getText().toString());

		AppFolder_Activity back = open();
		// Back closes the folder just as an outside touch does.
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
	}

	@Test
	public void setBtnOpensTheConfigureFlowForTheSameWidget() {
		AppFolder_Activity folder = open();
		folder.findViewById(R.id.Set_Btn).performClick();
		Intent load = shadowOf(folder).getNextStartedActivity();
		assertEquals(AppFolderLoad_Activity.class.getName(), load.getComponent().getClassName());
		assertEquals(widgetId, load.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(folder.isFinishing());
	}
}

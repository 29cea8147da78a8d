/*
 * Exercises the app editor for one widget. @Before puts Alpha and Beta into INSAPP_TABLE, which
 * the editor lists in appGrid; tap clicks a grid position, and saved reads back the labels of this
 * widget's REGI_TABLE rows. The editor keeps its slots in the parallel arrays TempAppLabel,
 * TempAppPackage, TempAppInfoName, TempAppKind and TempAppIcon, and regAppImg shows each slot. The
 * first free slot holds EMPTY_VALUE and the add placeholder art; slots after it are null and show
 * the free-slot art. Edits reach the database only when the save dialog is confirmed, and the
 * unsaved slots carry over to the call and bookmark screens.
 */
package com.belrelio.ViewAppFolderManager;

import static com.belrelio.ViewAppFolderManager.Fixtures.EMPTY1;
import static com.belrelio.ViewAppFolderManager.Fixtures.EMPTY2;
import static com.belrelio.ViewAppFolderManager.Fixtures.dialogMessage;
import static com.belrelio.ViewAppFolderManager.Fixtures.edit;
import static com.belrelio.ViewAppFolderManager.Fixtures.press;
import static com.belrelio.ViewAppFolderManager.Fixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFolderSet_ActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void installedApps() {
		AppFolder_DBAdapter db = Fixtures.db();
		db.INS_APP_INSERT("Alpha", "com.alpha", Fixtures.icon(Color.RED), "com.alpha.Main");
		db.INS_APP_INSERT("Beta", "com.beta", Fixtures.icon(Color.BLUE), "com.beta.Main");
		db.close();
	}

	/** Taps an app in the grid, listed by label: 0 is Alpha, 1 is Beta. */
	private static void tap(AppFolderSet_Activity set, int position) {
		GridView grid = set.findViewById(R.id.appGrid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The labels of this widget's REGI_TABLE rows. */
	private static List<String> saved(int widgetId) {
		// Column 2 of REGI_APP_SELECT is the item label.
		return Fixtures.rows(db -> db.REGI_APP_SELECT(widgetId), 2);
	}

	@Test
	public void tappingAnAppFillsTheFirstFreeSlotAndMovesThePlaceholderOn() {
		AppFolderSet_Activity set = edit(AppFolderSet_Activity.class, 3);
		// With nothing saved for widget 3, slot 0 holds the add placeholder.
		assertEquals(EMPTY2, shown(set.regAppImg[0]));

		// Tapping Beta fills slot 0 with its label, package, activity name and kind 0 (an app) and
		// shows its icon. The placeholder moves on to slot 1, slot 2 keeps the free art, and the
		// device vibrates for 30 ms.
		tap(set, 1);
		assertEquals("Beta", set.TempAppLabel[0]);
		assertEquals("com.beta", set.TempAppPackage[0]);
		assertEquals("com.beta.Main", set.TempAppInfoName[0]);
		assertEquals(0, set.TempAppKind[0]);
		assertEquals(Color.BLUE, shown(set.regAppImg[0]));
		assertEquals(AppFolder_Util.EMPTY_VALUE, set.TempAppLabel[1]);
		assertEquals(EMPTY2, shown(set.regAppImg[1]));
		assertEquals(EMPTY1, shown(set.regAppImg[2]));
		assertEquals(30, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void anAppAlreadyInTheFolderShowsException5AndAFullFolderException6() {
		AppFolderSet_Activity set = edit(AppFolderSet_Activity.class, 3);
		// The second tap on Beta finds its package already in a slot, so it shows exception5 and
		// slot 1 stays the placeholder.
		tap(set, 1);
		tap(set, 1);
		assertEquals(app.getString(R.string.exception5), dialogMessage());
		assertEquals(AppFolder_Util.EMPTY_VALUE, set.TempAppLabel[1]);

		AppFolder_DBAdapter db = Fixtures.db();
		// 27 saved rows fill every slot of widget 4, so the editor loads no placeholder and any
		// further tap is refused with exception6, leaving App0 in slot 0.
		for (int i = 0; i < 27; i++)
			db.REGI_APP_INSERT(4, "App" + i, "com.app" + i, Fixtures.icon(Color.GREEN), "com.app" + i + ".Main", 0);
		db.close();
		AppFolderSet_Activity full = edit(AppFolderSet_Activity.class, 4);
		tap(full, 0);
		assertEquals(app.getString(R.string.exception6), dialogMessage());
		assertEquals("App0", full.TempAppLabel[0]);
	}

	/**
	 * With Alpha in slot 0 and Beta in slot 1, regAppBtn01 clears slot 0. It becomes the
	 * EMPTY_VALUE placeholder with a null package, and slot 2 goes back to null with the free art.
	 * Beta stays in slot 1 and does not shift down; the gap is closed only when saving, as the
	 * save test shows.
	 */
	@Test
	public void aSlotsDeleteButtonMakesItTheOnePlaceholder() {
		AppFolderSet_Activity set = edit(AppFolderSet_Activity.class, 3);
		tap(set, 0);
		tap(set, 1);
		set.findViewById(R.id.regAppBtn01).performClick();
		assertEquals(AppFolder_Util.EMPTY_VALUE, set.TempAppLabel[0]);
		assertNull(set.TempAppPackage[0]);
		assertEquals(EMPTY2, shown(set.regAppImg[0]));
		assertNull(set.TempAppLabel[2]);
		assertEquals(EMPTY1, shown(set.regAppImg[2]));
		assertEquals("Beta", set.TempAppLabel[1]);
	}

	/**
	 * folderSetBtn opens settings for the same widget and leaves the editor open, while callBtn
	 * finishes it. The call, bookmark and app buttons then pass from screen to screen, and next
	 * checks that unsaved Alpha is still in slot 0 on each one.
	 */
	@Test
	public void eachScreenButtonOpensItsScreenWithTheUnsavedSlots() {
		Fixtures.registerProviders();
		AppFolderSet_Activity set = edit(AppFolderSet_Activity.class, 3);
		tap(set, 0);
		set.findViewById(R.id.folderSetBtn).performClick();
		Intent pro = shadowOf(set).getNextStartedActivity();
		assertEquals(AppFolderPro_Activity.class.getName(), pro.getComponent().getClassName());
		assertEquals(3, pro.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertFalse(set.isFinishing());

		set.findViewById(R.id.callBtn).performClick();
		assertTrue(set.isFinishing());
		AppFolder_Util call = next(set, AppFolder_AddCall_Activity.class);
		call.findViewById(R.id.bookBtn).performClick();
		AppFolder_Util book = next(call, AppFolder_AddBook_Activity.class);
		book.findViewById(R.id.appBtn).performClick();
		next(book, AppFolderSet_Activity.class);
	}

	/** Builds the screen that the last one started, and checks that it shows Alpha in slot 0. */
	private static AppFolder_Util next(Activity from, Class<? extends AppFolder_Util> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		AppFolder_Util next = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals("Alpha", next.TempAppLabel[0]);
		assertEquals(Color.RED, shown(next.regAppImg[0]));
		assertEquals(EMPTY2, shown(next.regAppImg[1]));
		return next;
	}

	/**
	 * Beta then Alpha fill slots 0 and 1, and deleting slot 0 leaves a placeholder in front of
	 * Alpha. Confirming exception7 saves only Alpha, so the gap is dropped and Alpha's icon
	 * becomes the widget's first. The editor returns RESULT_OK with the widget id, which a widget
	 * configure activity must return for the launcher to keep the widget.
	 */
	@Test
	public void saveCompactsTheSlotsRedrawsTheWidgetAndReturnsItsId() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widgetId = Fixtures.placeWidget();
		AppFolderSet_Activity set = edit(AppFolderSet_Activity.class, widgetId);
		tap(set, 1);
		tap(set, 0);
		set.findViewById(R.id.regAppBtn01).performClick();
		set.findViewById(R.id.endBtn).performClick();
		assertEquals(app.getString(R.string.exception7), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals(List.of("Alpha"), saved(widgetId));
		assertEquals(Color.RED, shown(shadowOf(manager).getViewFor(widgetId).findViewById(R.id.WidgetAppImg01)));
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertEquals(widgetId, shadowOf(set).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(set.isFinishing());
	}

	@Test
	public void cancelOnBackLeavesWithoutSaving() {
		int widgetId = Fixtures.placeWidget();
		AppFolderSet_Activity set = edit(AppFolderSet_Activity.class, widgetId);
		tap(set, 0);
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exception7), dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(List.of(), saved(widgetId));
		assertTrue(set.isFinishing());
	}

	@Test
	public void eachEditorScreenShowsTheAdBanner() {
		Fixtures.registerProviders();
		Map<Class<? extends Activity>, Integer> lists = Map.of(AppFolderSet_Activity.class, R.id.appGrid,
				AppFolder_AddCall_Activity.class, R.id.PhoneNumberGrid, AppFolder_AddBook_Activity.class, R.id.BookMarkGrid);
		for (Map.Entry<Class<? extends Activity>, Integer> screen : lists.entrySet()) {
			Activity editor = edit(screen.getKey(), 3);
			LinearLayout banner = editor.findViewById(R.id.admobLayout);
			assertTrue(banner.getChildAt(0) instanceof AdView);
			// The banner leaves the rest of the screen to the editor.
			assertTrue(editor.findViewById(screen.getValue()).getHeight() > 0);
		}
	}
}

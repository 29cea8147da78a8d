/*
 * Checks what the widget provider draws. The stored skin, text colour and name background indices
 * of a folder row become the colours that assertWidgetShows checks, and the first icon views show
 * the folder's first items, with empty views transparent. A version-4 database, whose FOLDER_TABLE
 * has no text background column and which has no INSAPP_TABLE, is upgraded when opened: its folder
 * still shows, with a black name background, and INSAPP_TABLE becomes usable. A newly placed
 * widget shows New Folder, stores the default row and starts the folder activity when tapped.
 */
package com.belrelio.ViewAppFolderManager;

import static com.belrelio.ViewAppFolderManager.Fixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFolder_WidgetTest {
	Application app = RuntimeEnvironment.getApplication();
	AppWidgetManager manager = AppWidgetManager.getInstance(app);

	@Test
	public void showsTheStoredFolderAndItsFirstIcons() {
		int widgetId = Fixtures.placeWidget();
		AppFolder_DBAdapter db = Fixtures.db();
		db.FOLDER_TABLE_DELETE(widgetId);
		// The three indices are skin 3, text colour 2 and name background 4, in that order.
		db.FOLDER_TABLE_INSERT("Games", widgetId, 3, 2, 4);
		db.REGI_APP_INSERT(widgetId, "Red", "com.red", Fixtures.icon(Color.RED), "com.red.Main", 0);
		db.REGI_APP_INSERT(widgetId, "Blue", "com.blue", Fixtures.icon(Color.BLUE), "com.blue.Main", 0);
		db.close();

		View widget = Fixtures.assertWidgetShows(widgetId, "Games", Color.rgb(255, 190, 92), 0xFFF57C00, 0xFF6A1B9A);
		assertEquals(Color.RED, shown(widget.findViewById(R.id.WidgetAppImg01)));
		assertEquals(Color.BLUE, shown(widget.findViewById(R.id.WidgetAppImg02)));
		// Only two items are stored, so the third icon view reads as transparent.
		assertEquals(Color.TRANSPARENT, shown(widget.findViewById(R.id.WidgetAppImg03)));
	}

	@Test
	public void aVersion4DatabaseIsUpgradedAndItsFolderShown() {
		int widgetId = Fixtures.placeWidget();
		// Deletes the database that placeWidget already created, so the adapter next opens the
		// version-4 file built here.
		app.deleteDatabase("PREW_APPFOLDE_DB");
		SQLiteDatabase old = app.openOrCreateDatabase("PREW_APPFOLDE_DB", 0, null);
		old.execSQL("create table FOLDER_TABLE (_id integer primary key autoincrement, WIDGETID int not null, "
				+ "FOLDERSKININDEX int not null, TEXTCOLORINDEX int not null, FOLDERNAME text not null)");
		old.execSQL("create table REGI_TABLE (_id integer primary key autoincrement, WIDGETID int not null, "
				+ "APPLABEL text not null, APPPACKAGE text not null, APPICON text not null, "
				+ "APPKINDINDEX int not null, APPINFONAME text not null)");
		old.execSQL("insert into FOLDER_TABLE (WIDGETID, FOLDERSKININDEX, TEXTCOLORINDEX, FOLDERNAME) values (?, 3, 2, 'Games')",
				new Object[] { widgetId });
		old.setVersion(4);
		old.close();

		// The missing background index shows as black after the upgrade, while skin 3 and text
		// colour 2 map as before.
		Fixtures.assertWidgetShows(widgetId, "Games", Color.rgb(255, 190, 92), Color.BLACK, 0xFF6A1B9A);
		AppFolder_DBAdapter db = Fixtures.db();
		db.INS_APP_INSERT("Red", "com.red", Fixtures.icon(Color.RED), "com.red.Main");
		// INSAPP_TABLE did not exist at version 4; one insert counted back shows that the upgrade
		// created it.
		assertEquals(1, db.INS_APP_SELECT().getCount());
		db.close();
	}

	@Test
	public void aNewWidgetStoresTheDefaultFolderAndOpensIt() {
		int widgetId = Fixtures.placeWidget();
		View widget = shadowOf(manager).getViewFor(widgetId);
		// The first drawing shows New Folder, with a space, while the stored default row holds
		// NewFolder. Only a redraw shows the stored name.
		assertEquals("New Folder", ((TextView) widget.findViewById(R.id.FolderName)).getText().toString());

		assertEquals(List.of("NewFolder 0 0 0"), Fixtures.folderRows(widgetId));
		assertEquals("NewFolder", ((TextView) Fixtures.redraw(widgetId).findViewById(R.id.FolderName)).getText().toString());

		widget.findViewById(R.id.Button01).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(AppFolder_Activity.class.getName(), opened.getComponent().getClassName());
		assertEquals(widgetId, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(widgetId != 0);
	}
}

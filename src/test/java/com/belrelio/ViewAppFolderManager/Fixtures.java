package com.belrelio.ViewAppFolderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import device.BookmarksProvider;
import device.ContactsProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Rows and pictures for the tests, made as the app itself stores and shows them. */
final class Fixtures {
	static AppFolder_DBAdapter db() {
		return new AppFolder_DBAdapter(RuntimeEnvironment.getApplication()).open();
	}

	/** Colours of the placeholder art: the add placeholder (empty2) and a free slot (empty1). */
	static final int EMPTY2 = 0xFFFFB300, EMPTY1 = 0xFFCFD8DC;

	/** The phone's contacts and the browser's bookmarks, as the device would hold them. */
	static void registerProviders() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(BookmarksProvider.class, "com.sec.android.app.sbrowser.browser");
	}

	/** Opens an editor screen as AppFolderLoad_Activity does, from the saved slots. */
	static <T extends Activity> T edit(Class<T> screen, int widgetId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).putExtra("FIRSTLOADCHECK", true);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The launcher's update broadcast, which reaches the widget provider through the manifest. */
	static View redraw(int widgetId) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
	}

	/** Places a folder widget as the launcher does; returns its id. */
	static int placeWidget() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
				.createWidget(AppFolder_Widget.class, R.layout.widget);
	}

	/** The rows that a query of the app's database gives, each as the named columns joined by spaces. */
	static List<String> rows(Function<AppFolder_DBAdapter, Cursor> query, int... columns) {
		AppFolder_DBAdapter db = db();
		Cursor cursor = query.apply(db);
		List<String> rows = new ArrayList<>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			StringBuilder row = new StringBuilder(cursor.getString(columns[0]));
			for (int i = 1; i < columns.length; i++)
				row.append(' ').append(cursor.getString(columns[i]));
			rows.add(row.toString());
		}
		cursor.close();
		db.close();
		return rows;
	}

	/** This widget's FOLDER_TABLE rows, each as "name skin textColour textBackground". */
	static List<String> folderRows(int widgetId) {
		return rows(db -> db.FOLDER_TABLE_SELECT(widgetId), 2, 3, 4, 5);
	}

	/** Redraws the widget and checks its folder name, text colour, text background and skin. */
	static View assertWidgetShows(int widgetId, String name, int textColor, int textBack, int skin) {
		View widget = redraw(widgetId);
		TextView folderName = widget.findViewById(R.id.FolderName);
		assertEquals(name, folderName.getText().toString());
		assertEquals(textColor, folderName.getCurrentTextColor());
		assertEquals(textBack, shown(widget.findViewById(R.id.FolderNameBack)));
		assertEquals(skin, shown(widget.findViewById(R.id.WidgetView)));
		return widget;
	}

	/** A stopped screen coming back: Activity.performRestart requeries each cursor that it manages. */
	static void comeBackTo(Activity screen) {
		for (Cursor cursor : shadowOf(screen).getManagedCursors())
			assertTrue(cursor + " can't be requeried", cursor.requery());
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A 60x60 icon of one colour, as Base64 PNG text like the app keeps. */
	static String icon(int color) {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

	/** The colour in the middle of what an image view shows, or of a view's background. */
	static int shown(View view) {
		BitmapDrawable drawable = (BitmapDrawable) (view instanceof ImageView
				&& ((ImageView) view).getDrawable() != null ? ((ImageView) view).getDrawable() : view.getBackground());
		Bitmap bitmap = drawable.getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}

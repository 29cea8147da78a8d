/*
 * Tests the bookmark picker. browserRow inserts into the browser bookmarks provider that
 * registerProviders sets up, using bookmark 1 for a saved bookmark and 0 for a visited page. Only
 * the saved bookmark is listed. Tapping it offers eight icon colours, and choosing one fills slot
 * 0 as a kind 1 item: the URL is the package and the title is both label and name. A second tap on
 * the same bookmark is refused with exception5.
 */
package com.belrelio.ViewAppFolderManager;

import static com.belrelio.ViewAppFolderManager.Fixtures.dialogMessage;
import static com.belrelio.ViewAppFolderManager.Fixtures.edit;
import static com.belrelio.ViewAppFolderManager.Fixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFolder_AddBook_ActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	private void browserRow(String title, String url, int bookmark) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("date", 1700000000000L);
		values.put("bookmark", bookmark);
		app.getContentResolver().insert(Uri.parse("content://com.sec.android.app.sbrowser.browser/bookmarks"), values);
	}

	@Test
	public void bookmarksAreListedAndAddedWithTheChosenIconColour() {
		Fixtures.registerProviders();
		browserRow("News", "http://news.example.com", 1);
		browserRow("Visited", "http://visited.example.org", 0);
		AppFolder_AddBook_Activity book = edit(AppFolder_AddBook_Activity.class, 3);
		ListView list = book.findViewById(R.id.BookMarkGrid);
		// The visited row has bookmark 0, so the list leaves it out.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("News", ((TextView) row.findViewById(R.id.bookName)).getText().toString());
		assertEquals("http://news.example.com", ((TextView) row.findViewById(R.id.bookUrl)).getText().toString());

		list.performItemClick(row, 0, 0);
		ShadowAlertDialog colours = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(8, colours.getItems().length);
		// Item 2 of the colour list gives the icon colour asserted below.
		colours.clickOnItem(2);
		assertEquals("News", book.TempAppLabel[0]);
		assertEquals("http://news.example.com", book.TempAppPackage[0]);
		assertEquals("News", book.TempAppInfoName[0]);
		assertEquals(1, book.TempAppKind[0]);
		assertEquals(0xFFFDD835, shown(book.regAppImg[0]));

		list.performItemClick(row, 0, 0);
		// The URL is already in slot 0, so this tap is refused.
		assertEquals(app.getString(R.string.exception5), dialogMessage());
	}
}

/*
 * Tests the contacts picker. Three contacts go into the phone data provider, and the screen lists
 * all three until a search for Ann narrows the list to Ann and Annie, closing the cursor it held
 * before. Each row has two buttons: calloptionBtn1 adds the contact as kind 2 and calloptionBtn2
 * as kind 3, each with its own icon colour. That colour is both shown in regAppImg and stored as
 * Base64 PNG in TempAppIcon. Adding a number that is already in a slot shows exception5.
 */
package com.belrelio.ViewAppFolderManager;

import static com.belrelio.ViewAppFolderManager.Fixtures.dialogMessage;
import static com.belrelio.ViewAppFolderManager.Fixtures.edit;
import static com.belrelio.ViewAppFolderManager.Fixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFolder_AddCall_ActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Decodes the Base64 PNG the screen keeps and reads its top-left pixel, so the stored icon can
	 * be compared with the one regAppImg shows.
	 */
	private static int storedIcon(String base64) {
		byte[] png = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
	}

	@Test
	public void searchedContactsAreAddedAsADirectCallOrADial() {
		Fixtures.registerProviders();
		for (String[] contact : new String[][] { { "Bob", "222" }, { "Ann", "111" }, { "Annie", "333" } }) {
			ContentValues values = new ContentValues();
			values.put(Phone.DISPLAY_NAME, contact[0]);
			values.put(Phone.NUMBER, contact[1]);
			app.getContentResolver().insert(Phone.CONTENT_URI, values);
		}
		AppFolder_AddCall_Activity call = edit(AppFolder_AddCall_Activity.class, 3);
		ListView list = call.findViewById(R.id.PhoneNumberGrid);
		assertEquals(3, list.getAdapter().getCount());

		// The cursor held before the search is kept, so the test can show that the search closes
		// it.
		Cursor everyone = call.phoneNumberCur;
		((EditText) call.findViewById(R.id.searchText)).setText("Ann");
		call.findViewById(R.id.searchBtn).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(everyone.isClosed());
		assertEquals("Annie", ((TextView) row(list, 1).findViewById(R.id.callName)).getText().toString());
		assertEquals("333", ((TextView) row(list, 1).findViewById(R.id.callNumber)).getText().toString());

		// Button 1 on Annie fills slot 0 as kind 2, and button 2 on Ann fills slot 1 as kind 3.
		row(list, 1).findViewById(R.id.calloptionBtn1).performClick();
		row(list, 0).findViewById(R.id.calloptionBtn2).performClick();
		assertEquals("Annie 333 2", call.TempAppLabel[0] + " " + call.TempAppPackage[0] + " " + call.TempAppKind[0]);
		assertEquals("Ann 111 3", call.TempAppLabel[1] + " " + call.TempAppPackage[1] + " " + call.TempAppKind[1]);
		assertEquals(0xFF1B5E20, shown(call.regAppImg[0]));
		assertEquals(0xFF1B5E20, storedIcon(call.TempAppIcon[0]));
		assertEquals(0xFF0D47A1, shown(call.regAppImg[1]));
		assertEquals(0xFF0D47A1, storedIcon(call.TempAppIcon[1]));

		// Ann's number 111 is already in slot 1, so adding it again is refused.
		row(list, 0).findViewById(R.id.calloptionBtn1).performClick();
		assertEquals(app.getString(R.string.exception5), dialogMessage());

		// After folderSetBtn, the screen's managed cursors, including the search cursor, must
		// still requery when the user comes back.
		call.findViewById(R.id.folderSetBtn).performClick();
		Fixtures.comeBackTo(call);
	}
}

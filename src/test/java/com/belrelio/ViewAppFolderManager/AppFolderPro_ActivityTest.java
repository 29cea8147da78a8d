/*
 * Tests the folder settings screen, reached the way a user reaches it: settings opens the app
 * editor for a widget, clicks folderSetBtn and builds the AppFolderPro_Activity that was started.
 * choose opens one of the colour dialogs and picks a list position. One test edits the name, skin,
 * text colour and name background, confirms the save and checks both FOLDER_TABLE and the redrawn
 * widget. The other shows that a widget without a row ends up with the default NewFolder 0 0 0
 * row.
 */
package com.belrelio.ViewAppFolderManager;

import static com.belrelio.ViewAppFolderManager.Fixtures.dialogMessage;
import static com.belrelio.ViewAppFolderManager.Fixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFolderPro_ActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	/** Opens the folder settings from the app editor's folderSetBtn. */
	private AppFolderPro_Activity settings(int widgetId) {
		AppFolderSet_Activity set = Fixtures.edit(AppFolderSet_Activity.class, widgetId);
		set.findViewById(R.id.folderSetBtn).performClick();
		return Robolectric.buildActivity(AppFolderPro_Activity.class, shadowOf(set).getNextStartedActivity()).setup().get();
	}

	/**
	 * item is a position in the dialog's list, so its meaning depends on the order of the colour
	 * names the screen offers.
	 */
	private static void choose(AppFolderPro_Activity pro, int button, int item) {
		pro.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void saveReplacesTheFolderRowAndTheWidgetShowsIt() {
		int widgetId = Fixtures.placeWidget();
		AppFolderPro_Activity pro = settings(widgetId);
		EditText name = pro.findViewById(R.id.FolderEditText);
		assertEquals("NewFolder", name.getText().toString());
		name.setText("Everything I use");
		assertEquals("Everything I us", name.getText().toString());

		GridView skins = pro.findViewById(R.id.folerSelGridView);
		// The skin grid offers 10 skins, and picking position 4 changes the preview image at once,
		// before anything is saved.
		assertEquals(10, skins.getAdapter().getCount());
		skins.performItemClick(skins.getAdapter().getView(4, null, skins), 4, 4);
		assertEquals(0xFFC62828, shown(pro.findViewById(R.id.config_preview_image)));
		// Text colour item 9 is labelled Red and colours the preview name; background item 3 is
		// labelled Green.
		choose(pro, R.id.text_color_btn, 9);
		assertEquals("Red", ((TextView) pro.findViewById(R.id.text_color_text)).getText().toString());
		assertEquals(Color.rgb(219, 79, 79), ((TextView) pro.findViewById(R.id.config_preview_FolderName)).getCurrentTextColor());
		choose(pro, R.id.textback_color_btn, 3);
		assertEquals("Green", ((TextView) pro.findViewById(R.id.textback_color_text)).getText().toString());
		assertEquals(0xFF388E3C, shown(pro.findViewById(R.id.config_preview_FolderNameBack)));
		// Requeries the screen's managed cursors as a restart would, so the save that follows also
		// shows the screen survives being stopped and resumed.
		Fixtures.comeBackTo(pro);

		// Saving first asks for confirmation with exception1; the positive button writes the row,
		// sets RESULT_OK and finishes.
		pro.findViewById(R.id.FolderSkinSetBtn).performClick();
		assertEquals(app.getString(R.string.exception1), dialogMessage());
		Fixtures.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(pro).getResultCode());
		assertTrue(pro.isFinishing());

		// The row stores indices (skin 4, text colour 9, background 3), not colours; the widget
		// maps them back to the colours asserted next.
		assertEquals(List.of("Everything I us 4 9 3"), Fixtures.folderRows(widgetId));
		Fixtures.assertWidgetShows(widgetId, "Everything I us", Color.rgb(219, 79, 79), 0xFF388E3C, 0xFFC62828);
	}

	@Test
	public void aFolderWithNoRowGetsTheDefaultOne() {
		// No widget with id 9 was placed, so FOLDER_TABLE starts with no row for it. After going
		// through settings there is exactly one default row, and the field shows its name.
		AppFolderPro_Activity pro = settings(9);
		assertEquals("NewFolder", ((EditText) pro.findViewById(R.id.FolderEditText)).getText().toString());
		assertEquals(List.of("NewFolder 0 0 0"), Fixtures.folderRows(9));
	}
}

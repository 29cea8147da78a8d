package com.belrelio.ViewAppFolderManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the launcher's part on Robolectric, the host here. It places one folder widget,
 * prints the name it shows, taps it and prints the name the opened folder shows.
 * Run: mvn -q test -Dtest=FolderStart
 */
@RunWith(RobolectricTestRunner.class)
public class FolderStart {
	@Test
	public void placeAndOpenFolder() {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widgetId = shadowOf(manager).createWidget(AppFolder_Widget.class, R.layout.widget);
		View widget = shadowOf(manager).getViewFor(widgetId);
		System.out.println("Widget shows: " + ((TextView) widget.findViewById(R.id.FolderName)).getText());

		widget.findViewById(R.id.Button01).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		AppFolder_Activity folder = Robolectric.buildActivity(AppFolder_Activity.class, opened).setup().get();
		System.out.println("Folder shows: " + ((TextView) folder.findViewById(R.id.SetText_Folder)).getText());
	}
}

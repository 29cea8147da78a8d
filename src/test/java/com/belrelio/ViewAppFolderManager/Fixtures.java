package com.belrelio.ViewAppFolderManager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** Rows and pictures for the tests, made as the app itself stores and shows them. */
final class Fixtures {
	static AppFolder_DBAdapter db() {
		return new AppFolder_DBAdapter(RuntimeEnvironment.getApplication()).open();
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

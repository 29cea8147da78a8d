/*
 * Stand-in for the browser's bookmarks provider
 * (content://com.sec.android.app.sbrowser.browser/bookmarks): history and bookmark rows, with
 * bookmark 1 on bookmarks. Register it with Robolectric under com.sec.android.app.sbrowser.browser.
 */
package device;

public class BookmarksProvider extends TableProvider {
	public BookmarksProvider() {
		super("title text, url text, date integer, bookmark integer");
	}
}

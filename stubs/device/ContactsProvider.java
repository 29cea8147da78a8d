/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), holding the phone
 * rows that ContactsContract.CommonDataKinds.Phone.CONTENT_URI serves. Register it with Robolectric
 * under ContactsContract.AUTHORITY and insert display_name and data1 (the number).
 */
package device;

public class ContactsProvider extends TableProvider {
	public ContactsProvider() {
		super("display_name text, data1 text, mimetype text default 'vnd.android.cursor.item/phone_v2'");
	}
}

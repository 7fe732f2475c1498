/*
 * AsyncTask that reads contacts with their email addresses and hands them one at a time to a
 * ContactLoadCallback. onPreExecute runs first on the UI thread and opens the cursors: on SDK
 * levels below 5 it uses the legacy Contacts.People table, otherwise it reaches ContactsContract
 * through reflection and also opens an email cursor. doInBackground then walks those cursors in
 * loadContacts and calls publishProgress for each match, which onProgressUpdate turns into
 * onContactLoaded. onPostExecute closes both cursors, calls onLoadFinished and drops the callback,
 * so each instance reports to its callback only once.
 */
package alnovio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Contacts;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class ContactLoadTask extends AsyncTask
{
    private Context context;
    private ContactLoadCallback callback;
    /**
     * True when the device's SDK level is below 5, which selects the legacy contacts path in both
     * onPreExecute and loadContacts.
     */
    private boolean oldVersion;
    private Cursor primaryCursor;
    private Cursor emailCursor;
    /**
     * Column names and the type-label method are read by reflection in onPreExecute and stay null
     * on the legacy path or when that lookup fails.
     */
    private String idColumn;
    private String nameColumn;
    private String contactIdColumn;
    private String dataColumn;
    private String emailIdColumn;
    private String typeColumn;
    private Method typeLabelMethod;
    
    @Override
    protected final Object doInBackground(final Object... array) {
        return this.loadContacts();
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        // The cursors are closed here on the UI thread, only after the background loop has
        // finished using them.
        final Void void1 = (Void)o;
        super.onPostExecute((Object)void1);
        if (this.emailCursor != null) {
            this.emailCursor.close();
        }
        if (this.primaryCursor != null) {
            this.primaryCursor.close();
        }
        // onLoadFinished runs even after onNoData or a caught failure, so the callback always gets
        // a final notice. The field is then cleared, so any later call through it would throw.
        this.callback.onLoadFinished();
        this.callback = null;
    }
    
    @Override
    protected final void onProgressUpdate(final Object... array) {
        final EmailData[] array2 = (EmailData[])array;
        super.onProgressUpdate(new EmailData[] { array2[0] });
        // Only the first element of each progress batch is used; loadContacts always publishes
        // exactly one EmailData per call.
        this.callback.onContactLoaded(array2[0]);
    }
    
    public ContactLoadTask(final Context context, final ContactLoadCallback callback) {
        this.primaryCursor = null;
        this.emailCursor = null;
        this.idColumn = null;
        this.nameColumn = null;
        this.contactIdColumn = null;
        this.dataColumn = null;
        this.emailIdColumn = null;
        this.typeColumn = null;
        this.typeLabelMethod = null;
        this.callback = callback;
        this.context = context;
        // Build.VERSION.SDK is a string, so it is parsed; a value that is not a number would throw
        // NumberFormatException here in the constructor.
        this.oldVersion = Integer.parseInt(Build.VERSION.SDK) < 5;
        (new Object[1])[0] = "** IsOldVersion = " + this.oldVersion;
    }
    
    private Cursor queryContacts(final ContentResolver contentResolver, final Uri uri, final String[] array, final String s, final String[] array2, final String s2) {
        (new Object[1])[0] = "getContacts() retrieving data from " + uri;
        return contentResolver.query(uri, array, s, array2, s2);
    }
    
    private Void loadContacts() {
        // Maps a contact id to its EmailData on the newer path; when a contact has several email
        // rows, each later row replaces the earlier one, so only the last email read per contact
        // is kept.
        final HashMap<Object, EmailData> hashMap = new HashMap<Object, EmailData>();
        try {
            if (this.oldVersion) {
                // A null cursor means onPreExecute could not query, so nothing is published and
                // only onLoadFinished follows.
                if (this.primaryCursor == null) {
                    Logger2.flush();
                }
                else {
                    if (this.primaryCursor.getCount() == 0) {
                        // onNoData is called on the background thread, not the UI thread; the
                        // method returns at once, and onPostExecute still runs afterwards.
                        this.callback.onNoData();
                        return null;
                    }
                    while (this.primaryCursor.moveToNext()) {
                        final String string = this.primaryCursor.getString(this.primaryCursor.getColumnIndex("_id"));
                        final String string2 = this.primaryCursor.getString(this.primaryCursor.getColumnIndex("display_name"));
                        final String string3 = this.primaryCursor.getString(this.primaryCursor.getColumnIndex("primary_email"));
                        // Contacts with no primary email are skipped. For the others the previous
                        // per-contact email cursor is closed before a new one is opened, so at
                        // most one stays open and onPostExecute closes the last.
                        if (string3 != null) {
                            if (this.emailCursor != null) {
                                this.emailCursor.close();
                            }
                            this.emailCursor = this.queryContacts(this.context.getContentResolver(), Contacts.ContactMethods.CONTENT_EMAIL_URI, null, "primary_email = ?", new String[] { string3 }, null);
                            if (this.emailCursor.moveToNext()) {
                                // Only the first matching email row is used, and its type label is
                                // always the fixed text "Other".
                                final EmailData emailData = new EmailData(string, this.emailCursor.getString(this.emailCursor.getColumnIndex("data")), "Other");
                                emailData.setContact(string, string2);
                                this.publishProgress(new EmailData[] { emailData });
                            }
                        }
                    }
                }
            }
            else if (this.primaryCursor == null || this.emailCursor == null) {
                Logger2.flush();
            }
            else {
                // An empty email table or an empty contact table both count as no data.
                if (this.emailCursor.getCount() == 0 || this.primaryCursor.getCount() == 0) {
                    this.callback.onNoData();
                    return null;
                }
                // First pass: every email row is turned into an EmailData keyed by its contact id,
                // before any contact name is known.
                while (this.emailCursor.moveToNext()) {
                    final String string4 = this.emailCursor.getString(this.emailCursor.getColumnIndex(this.contactIdColumn));
                    final String string5 = this.emailCursor.getString(this.emailCursor.getColumnIndex(this.dataColumn));
                    final String string6 = this.emailCursor.getString(this.emailCursor.getColumnIndex(this.typeColumn));
                    String localized;
                    if (this.typeLabelMethod != null) {
                        // getTypeLabelResource is static, so it is invoked with a null receiver; a
                        // missing type is passed as 3. The returned resource id is resolved to a
                        // localized string, and when the method was not found the raw type value
                        // is used instead.
                        final int intValue = (Integer)this.typeLabelMethod.invoke(null, (string6 == null) ? 3 : Integer.parseInt(string6));
                        localized = this.context.getString(intValue);
                    }
                    else {
                        localized = string6;
                    }
                    hashMap.put(string4, new EmailData(string4, string5, localized));
                }
                // Second pass: each contact is found in the map through the column named by
                // Email._ID, which is the same _id column requested via Contacts._ID. Only
                // contacts that have an email are published, in the name order the contact query
                // asked for.
                while (this.primaryCursor.moveToNext()) {
                    final String string7 = this.primaryCursor.getString(this.primaryCursor.getColumnIndex(this.emailIdColumn));
                    final EmailData emailData2 = hashMap.get(string7);
                    if (emailData2 != null) {
                        emailData2.setContact(string7, this.primaryCursor.getString(this.primaryCursor.getColumnIndex(this.nameColumn)));
                        this.publishProgress(new EmailData[] { emailData2 });
                    }
                }
            }
        }
        catch (Exception ex) {
            Logger2.flush();
        }
        return null;
    }
    
    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground, so every cursor and column name is ready
        // before loadContacts reads them.
        final ContentResolver contentResolver = this.context.getContentResolver();
        if (this.oldVersion) {
            // The legacy path opens only the contact cursor sorted by name; email rows are queried
            // one contact at a time later in loadContacts.
            this.primaryCursor = this.queryContacts(contentResolver, Contacts.People.CONTENT_URI, new String[] { "_id", "display_name", "primary_email" }, null, null, "display_name COLLATE LOCALIZED ASC");
            return;
        }
        try {
            // ContactsContract is reached by reflection so the class can load on devices where it
            // does not exist; its constants supply both the URI and the column names used later.
            final Class<?> forName = Class.forName("android.provider.ContactsContract$Contacts");
            final Uri uri = (Uri)forName.getField("CONTENT_URI").get(forName);
            this.nameColumn = (String)forName.getField("DISPLAY_NAME").get(forName);
            this.idColumn = (String)forName.getField("_ID").get(forName);
            this.primaryCursor = this.queryContacts(contentResolver, uri, new String[] { this.idColumn, this.nameColumn }, null, null, new StringBuilder(String.valueOf(this.nameColumn)).append(" COLLATE LOCALIZED ASC").toString());
            final Class<?> forName2 = Class.forName("android.provider.ContactsContract$CommonDataKinds$Email");
            final Method[] methods = forName2.getMethods();
            // Takes the first public method named getTypeLabelResource; if none is found
            // typeLabelMethod stays null and raw type values are used as labels.
            for (int length = methods.length, i = 0; i < length; ++i) {
                final Method typeLabelMethod = methods[i];
                if (typeLabelMethod.getName().equals("getTypeLabelResource")) {
                    this.typeLabelMethod = typeLabelMethod;
                    break;
                }
            }
            final Uri uri2 = (Uri)forName2.getField("CONTENT_URI").get(forName2);
            this.emailIdColumn = (String)forName2.getField("_ID").get(forName2);
            this.dataColumn = (String)forName2.getField("DATA").get(forName2);
            this.typeColumn = (String)forName2.getField("TYPE").get(forName2);
            this.contactIdColumn = (String)forName2.getField("CONTACT_ID").get(forName2);
            // The email cursor has no selection or sort order, so it returns every email row in
            // the provider's own order.
            this.emailCursor = this.queryContacts(contentResolver, uri2, new String[] { this.emailIdColumn, this.dataColumn, this.typeColumn, this.contactIdColumn }, null, null, null);
        }
        catch (IllegalArgumentException ex) {
            Logger2.flush();
        }
        catch (SecurityException ex2) {
            Logger2.flush();
        }
        catch (IllegalAccessException ex3) {
            Logger2.flush();
        }
        catch (NoSuchFieldException ex4) {
            Logger2.flush();
        }
        catch (ClassNotFoundException ex5) {
            Logger2.flush();
        }
    }
}

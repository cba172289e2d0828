// Stands in for the device's calendar provider (the CalendarContract authority "com.android.calendar"),
// a host service the app reads and writes. Rows live in an in-memory SQLite database: calendars,
// events (queried joined with their calendar's account columns, as the real provider's events view is)
// and reminders. Tests register it with Robolectric.setupContentProvider(..., CalendarContract.AUTHORITY).
package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, calendar_displayName TEXT, account_name TEXT,"
                + " account_type TEXT, visible INTEGER DEFAULT 1, calendar_access_level INTEGER DEFAULT 700)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT,"
                + " dtstart INTEGER, dtend INTEGER, allDay INTEGER DEFAULT 0, eventStatus INTEGER DEFAULT 1, _sync_id TEXT, original_sync_id TEXT,"
                + " rrule TEXT, rdate TEXT, duration TEXT, lastDate INTEGER, hasAlarm INTEGER DEFAULT 0, eventTimezone TEXT, eventEndTimezone TEXT, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER, minutes INTEGER)");
        db.execSQL("CREATE VIEW EventsView AS SELECT Events.*, Calendars.account_name, Calendars.account_type, Calendars.visible,"
                + " Calendars.calendar_displayName FROM Events JOIN Calendars ON Events.calendar_id = Calendars._id");
        return true;
    }

    private static String table(Uri uri, boolean read) {
        String first = uri.getPathSegments().get(0);
        switch (first) {
            case "calendars":
                return "Calendars";
            case "events":
                return read ? "EventsView" : "Events";
            case "reminders":
                return "Reminders";
            default:
                // Any other table, such as instances or attendees, throws here; the device's
                // calendar provider serves those too.
                throw new IllegalArgumentException("Unknown calendar uri " + uri);
        }
    }

    private static String withId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2)
            return selection;
        String id = "_id = " + ContentUris.parseId(uri);
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri, true), projection, withId(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Values go in unchecked here, while the calendar provider rejects an event that has no
        // dtstart or no eventTimezone.
        return ContentUris.withAppendedId(uri, db.insert(table(uri, false), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri, false), values, withId(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri, false), withId(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri here, while the calendar provider returns a MIME type for its event
        // uris.
        return null;
    }
}

/*
 * Writes a timed event into the device calendar through the CalendarContract content provider and
 * reports the outcome through a callback. pushEventToCalender drives the flow. It takes the first
 * calendar row from queryCalendarId, removes existing events with the same title through
 * deleteEventsWithTitle, inserts the event, then can add a five-minute alert reminder. All
 * provider access goes through the content resolver of the AuxiliaryUtil global context. The
 * callback must be registered with setCalendarCallBack before pushing, because each exit path of
 * pushEventToCalender calls it.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.TimeZone;

public class CalendarHelper {
    /**
     * Receives exactly one notification per pushEventToCalender call: no account, failure or
     * success.
     */
    private CalendarCallback listener;

    /***
     * Get current calendar account
     */
    private static int queryCalendarId() {
        // Queries all calendars with no projection, selection or sort order, so the calendar
        // chosen is simply whichever row the provider returns first.
        Cursor userCursor = AuxiliaryUtil.getGlobalContext().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
        if (userCursor == null) {
            if (userCursor != null) {
                userCursor.close();
            }
            return -1;
        }
        try {
            int count = userCursor.getCount();
            // Cursor exist and get Account
            if (count > 0) {
                userCursor.moveToFirst();
                // Returns that first row's _ID. With no rows, or a null cursor above, the result
                // is -1, which pushEventToCalender treats as no account.
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else return -1;
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }

    /***
     * Delete the event which same name exist on Calender
     * @param name event title to remove
     */
    private static void deleteEventsWithTitle(String name) {
        // Reads every event row in every calendar, not only the one queryCalendarId picks, so a
        // matching title is removed wherever it lives.
        Cursor eventCursor = AuxiliaryUtil.getGlobalContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
        if (eventCursor == null) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            if (eventCursor.getCount() > 0) {
                //Read events
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    //delete event which have same name
                    if (!TextUtils.isEmpty(name) && name.equals(title)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        // Builds the single-event URI, e.g. event id 42 gives the events content
                        // URI with /42 appended, and deletes just that row while the cursor keeps
                        // iterating.
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                        int rows = AuxiliaryUtil.getGlobalContext().getContentResolver().delete(deleteUri, null, null);
                        // deleting failed
                        if (rows == -1) {
                            break;
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }


    /***
     *
     * @param title Event title
     * @param description Description
     * @param place Event Address
     * @param startMillis Start date
     * @param endMillis End date
     * @param addReminder Whether to add a reminder 5 minutes before the event
     */
    public void pushEventToCalender(String title, String description, String place, long startMillis, long endMillis, boolean addReminder) {

        int calID = queryCalendarId();
        //can not find calendar account
        if (calID < 0) {
            listener.notFoundCalendarAccount();
            return;
        }

        //Delete the previously added events with the same name
        deleteEventsWithTitle(title);

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, place);
        // DTSTART and DTEND take the raw millisecond values passed in, and EVENT_TIMEZONE below
        // records the device's default zone ID with them.
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.ALL_DAY, 0);   // 0 for non all-day
        values.put(CalendarContract.Events.STATUS, 1);//CONFIRMED = 1
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true


        ContentResolver cr = AuxiliaryUtil.getGlobalContext().getContentResolver();
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            listener.addCalendarFailed();
            return;
        }
        // parseId reads the trailing numeric segment of the returned URI, e.g. .../events/57 gives
        // 57, which links the reminder row to this event.
        long eventId = ContentUris.parseId(uri);
        if (addReminder) {
            ContentValues remindervalues = new ContentValues();
            remindervalues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            remindervalues.put(CalendarContract.Reminders.MINUTES, 5);
            remindervalues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri remindersUri = AuxiliaryUtil.getGlobalContext().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, remindervalues);
            // If the reminder insert fails, the event inserted above stays in the calendar, yet
            // the caller is told addCalendarFailed.
            if (remindersUri == null) {
                listener.addCalendarFailed();
                return;
            }
        }
        listener.addCalendarSuccess();
    }

    public void setCalendarCallBack(CalendarCallback listener) {
        this.listener = listener;
    }

    public interface CalendarCallback {
        void addCalendarSuccess();

        void addCalendarFailed();

        void notFoundCalendarAccount();
    }
}

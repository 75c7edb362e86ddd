/*
 * Reads events from the device calendar provider for a time range and returns them as
 * GoogleCalendarInfo values. syncGoogleCalendar first collects the IDs of calendars owned by
 * Google or local accounts, then queries the event instances between begin and end for each ID.
 * Both helpers run their queries synchronously and wrap the finished list in an already-completed
 * SingleSubject, so the work happens when a helper is called, not when its Single is subscribed.
 */
package jp.co.minetro.epossupportapp.data.source

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.provider.CalendarContract
import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.model.GoogleCalendarInfo
import jp.co.minetro.epossupportapp.data.source.datasource.GoogleDateSource
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import io.reactivex.Single

class GoogleRepository(
    private var calendarResolver: ContentResolver
) : GoogleDateSource {

    companion object {
        //Index
        private const val CALENDAR_EVENT_TITLE_INDEX = 0
        private const val CALENDAR_EVENT_BEGIN_INDEX = 1
        private const val CALENDAR_EVENT_END_INDEX = 2
        private const val CALENDAR_EVENT_ALL_DAY_INDEX = 3
        // Google
        private const val ACCOUNT_TYPE = "com.google"
        // NotAllDay
        private const val NOT_ALL_DAY = 0

        private const val CALENDAR_INFO_ID_INDEX = 0

        private val CALENDAR_INFO = arrayOf(CalendarContract.Calendars._ID)

        /**
         * The projection order must match the index constants above: title 0, begin 1, end 2,
         * all-day 3. Reordering one without the other reads the wrong columns.
         */
        private val CALENDAR_EVENT = arrayOf(
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY
        )
    }

    private var cursor: Cursor? = null
    private var googleCalendars : MutableList<GoogleCalendarInfo> = mutableListOf()

    private fun getListCalendars(begin : Long, end : Long, listIdCalendar : List<String>) : Single<List<GoogleCalendarInfo>> {
        // Each sync fills its own new list so it does not keep events from an earlier range.
        val googleCalendars = mutableListOf<GoogleCalendarInfo>()
        val subject : SingleSubject<List<GoogleCalendarInfo>> = SingleSubject.create()

        val uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        // The Instances URI takes the range as two path segments, begin then end in epoch
        // milliseconds, so begin=1000 and end=2000 give .../instances/when/1000/2000.
        ContentUris.appendId(uriBuilder, begin)
        ContentUris.appendId(uriBuilder, end)

        listIdCalendar.forEach { idCalendar ->
          val selection = "calendar_id = $idCalendar"
            // There is one query per calendar ID, and a null cursor skips that calendar; rows from
            // all calendars go into one list in calendar order.
            val cursor = calendarResolver.query(uriBuilder.build(), CALENDAR_EVENT, selection, null, null)
            cursor?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val title = cursor.getString(CALENDAR_EVENT_TITLE_INDEX)
                        val beginTime = cursor.getLong(CALENDAR_EVENT_BEGIN_INDEX)
                        val endTime = cursor.getLong(CALENDAR_EVENT_END_INDEX)
                        // ALL_DAY is stored as an int, and any value other than 0 counts as
                        // all-day.
                        val allDay = cursor.getInt(CALENDAR_EVENT_ALL_DAY_INDEX) != NOT_ALL_DAY

                        val calendarInfo = GoogleCalendarInfo(
                            title,
                            beginTime,
                            endTime,
                            allDay
                        )
                        googleCalendars.add(calendarInfo)
                    } while (cursor.moveToNext())
                }
            }
        }
        // With no calendar IDs or no matching rows, the Single still succeeds, with an empty list.
        subject.onSuccess(googleCalendars)
        return subject
    }


    /**
     * Calendar queries need READ_CALENDAR at runtime. The annotation only silences lint, so
     * callers must hold the permission or the resolver throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    private fun getListIdCalendar() : Single<List<String>> {
        val subject : SingleSubject<List<String>> = SingleSubject.create()
        val listIdCalendar = mutableListOf<String>()

        // The two values bind to the two ? placeholders in order, matching Google accounts or
        // local calendars.
        val selectionArgs = arrayOf(ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)

        val cursor = calendarResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            CALENDAR_INFO,
            "((" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) OR (" +
                CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))",
            selectionArgs,
            null
        )


        cursor?.use {
            if (cursor!!.moveToFirst()) {
                do {
                    val idCalendar = cursor!!.getString(CALENDAR_INFO_ID_INDEX)
                    listIdCalendar.add(idCalendar)
                } while (cursor!!.moveToNext())
            }
        }
        subject.onSuccess(listIdCalendar)
        return subject
    }


    override fun syncGoogleCalendar(
        begin: Long,
        end: Long
    ): Single<List<GoogleCalendarInfo>> {
        // getListIdCalendar runs its query on the calling thread during this call; only the
        // per-calendar event queries inside flatMap run after observeOnIoThread.
        return getListIdCalendar()
            .observeOnIoThread()
            .flatMap {  listIdCalendar ->
                getListCalendars(begin, end, listIdCalendar)
            }
    }
}

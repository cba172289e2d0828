package app.data;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.fineadscreensdk.screen.loader.todo.activity.CompleteOptionActivity;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.todo.model.CalendarAccount;
import app.todo.model.CalendarEventItem;
import app.todo.model.TodoItem;
import app.todo.model.TodoListItem;

import app.todo.dialog.CalendarDialog;

import app.todo.listener.DatePickCallback;

public class TodoCalendarUtil {
    /**
     * D-DAY, 반복 실천(daily, 주간, 월간, 연간)에 대한 text를 반환한다.
     *
     * @param context
     * @param item
     */
    public static String getTodoTagText(Context context, TodoItem item, int calendarDay) {
        // Stays null when the view type is not 1, 3 or 4, when a date fails to parse, or when the
        // repeat cycle or option gives nothing to show, so callers must be ready for a null tag.
        String tagText = null;

        if (item.getViewType() == 1) {
            try {
                // The reference day is now shifted by calendarDay whole days, so 0 means today and
                // 1 means tomorrow, matching the insertDay offset used for calendar events.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, calendarDay);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Formatting and then re-parsing through the date-only pattern drops the time of
                // day, so "today" becomes local midnight. For example, 15:40 with calendarDay 1
                // becomes tomorrow 00:00, and the D-day date is compared midnight to midnight.
                Date today = sdf.parse(sdf.format(cal.getTime()));
                Date date = sdf.parse(item.getDdayDate());
                if (today != null && date != null) {
                    // Across a daylight-saving change, the gap between two local midnights can be
                    // 23 or 25 hours instead of a whole day, which is why the following division
                    // rounds instead of truncating.
                    long diffTime = date.getTime() - today.getTime();
                    // Whole days from the millisecond gap, rounded to the nearest day. A D-day three
                    // days ahead gives 259200000 / 86400000 = 3. A past D-day gives a negative
                    // count, and its absolute value fills the third tag format.
                    long diffDays = Math.round(diffTime / (1000.0 * 60 * 60 * 24));
                    // The three resource strings are looked up by name through RManager on every
                    // call. tag1 and tag3 receive a long, so their format specifier has to accept
                    // an integer such as %d, while tag2 takes no argument.
                    if (diffDays > 0)
                        tagText = String.format(RManager.getText(context, "fassdk_todo_dday_tag1"), diffDays);
                    else if (diffDays == 0)
                        tagText = RManager.getText(context, "fassdk_todo_dday_tag2");
                    else
                        tagText = String.format(RManager.getText(context, "fassdk_todo_dday_tag3"), Math.abs(diffDays));
                }
            } catch (ParseException e) {
                // A D-day text that does not match yyyy-MM-dd lands here and leaves the tag null
                // instead of failing the caller.
                LogUtil.printStackTrace(e);
            }
        } else if (item.getViewType() == 3 || item.getViewType() == 4) {
            // View types 3 and 4 share this branch, and the repeat cycle values 1 to 4 follow the
            // daily, weekly, monthly and yearly order given in the method's description.
            try {
                String repeat = null;
                String option = null;
                int cycle = item.getRepeatCycle();
                switch (cycle) {
                    case 1:
                        // A daily repeat has no option text, so the tag is the plain label. repeat
                        // stays null, so the combined-pattern step below leaves this value
                        // untouched.
                        tagText = RManager.getText(context, "fassdk_todo_repeat_daily");
                        break;
                    case 2:
                        repeat = RManager.getText(context, "fassdk_todo_repeat_weekly");

                        // The weekly option stores weekdays as Calendar.DAY_OF_WEEK digits, 1 for
                        // Sunday through 7 for Saturday. The loop swaps each digit for its short
                        // localized name, so "2,4" becomes "Mon,Wed" in an English locale.
                        option = item.getRepeatOption();
                        Calendar cal = Calendar.getInstance();
                        for (int i = 1; i < 8; i++) {
                            try {
                                // Only the weekday field of cal is changed, and the resulting date
                                // is never used. The calendar exists just to ask for a localized
                                // short weekday name.
                                cal.set(Calendar.DAY_OF_WEEK, i);
                                String dayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                                // This is a plain text replace, so any occurrence of the digits 1
                                // to 7 in the option is replaced, not only separate entries. A
                                // null option throws here and is caught just below.
                                if (dayOfWeek != null)
                                    option = option.replace(String.valueOf(i), dayOfWeek);
                            } catch (Exception e) {
                                // A failure stops the replacement for the remaining weekdays but
                                // keeps what was already replaced. A null option stays null, so no
                                // tag is produced.
                                LogUtil.printStackTrace(e);
                                break;
                            }
                        }
                        break;
                    case 3:
                        repeat = RManager.getText(context, "fassdk_todo_repeat_monthly");
                        // The monthly option is shown exactly as stored, with no conversion.
                        option = item.getRepeatOption();
                        break;
                    case 4:
                        repeat = RManager.getText(context, "fassdk_todo_repeat_yearly");
                        // The yearly option is read as year-month-day and only the month and day
                        // are kept. Parts year, 03 and 15 give "03.15". Any other number of parts
                        // leaves option null and the tag empty, and a null option makes split
                        // throw into the outer catch.
                        String[] d = item.getRepeatOption().split("-");
                        if (d.length == 3)
                            option = d[1] + "." + d[2];
                        break;
                }
                // Both parts must be non-empty before they are merged into the tag pattern with
                // the label first and the option second. Cycles 2 to 4 with an unusable option
                // therefore return null, not a half-built tag.
                if (!TextUtils.isEmpty(repeat) && !TextUtils.isEmpty(option))
                    tagText = String.format(RManager.getText(context, "fassdk_todo_tag_pattern"), repeat, option);
            } catch (Exception e) {
                // This catches failures such as a null repeat option on the yearly path and
                // returns null instead of throwing to the view.
                LogUtil.printStackTrace(e);
            }
        }

        return tagText;
    }

    /**
     * 캘린더 정보 추출에 대한 SelectionSQL을 생성한다
     *
     * @return
     */
    public static String getCalendarSelection(String selectedAccounts, int calendarDay) {
        // An empty or null account list gives a null selection, not a clause that matches nothing,
        // so the caller has to treat null as "no accounts".
        if (TextUtils.isEmpty(selectedAccounts))
            return null;

        StringBuilder builder = new StringBuilder();
        // Names arrive comma-separated in the form written by getSelectedAccountList and
        // getCalendarAccountName. A string of only commas splits into an empty array, and the
        // length check below then returns null.
        String[] selectedAccount = selectedAccounts.split(",");
        int accountSize = selectedAccount.length;
        for (int i = 0; i < accountSize; i++) {
            // Each name becomes an ACCOUNT_NAME=='name' term. Doubling single quotes keeps a name
            // such as a'b inside its SQL literal as 'a''b', so the quote cannot end the string
            // early.
            builder.append(CalendarContract.Calendars.ACCOUNT_NAME)
                    .append("=='")
                    .append(selectedAccount[i].replace("'", "''"))
                    .append("'");

            // OR is placed only between terms, so one account gives a single term and three
            // accounts give two ORs.
            if (i < accountSize - 1)
                builder.append(" OR ");
        }

        if (builder.length() <= 0)
            return null;

        //오늘 이전의 종일 일정 제외
        //오늘 이후->시작일기준
        //오늘 이전->종료일기준인데, 종료일이 오늘과 같은 경우에는 허용
        //반복일정인 경우 예외처리 안함

        Calendar calendar = Calendar.getInstance();
        // The day window runs from 00:00:00 to 23:59:59 local time on the day that is calendarDay
        // days from now, and both bounds are written into the SQL as plain millisecond numbers.
        calendar.add(Calendar.DAY_OF_MONTH, calendarDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startTime = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long endTime = calendar.getTimeInMillis();

        // The parentheses wrap the OR chain of account terms. Without them, SQL precedence would
        // bind the following ANDs only to the last account, and calendars of the other accounts
        // would skip the DELETED, VISIBLE and date checks.
        builder.insert(0, "(");
        // The clause mixes calendar columns such as ACCOUNT_NAME and VISIBLE with event columns
        // such as DTSTART, DTEND, RRULE and lastDate, so it only fits a query whose table exposes
        // both. An event passes if it starts inside the day, started earlier and lasts through the
        // whole day, is a timed event that started earlier and ends inside the day, or has any
        // RRULE. Recurring rows are then checked day by day in getCalendarCursorData.
        builder.append(") ")
                .append("AND ").append(CalendarContract.Calendars.DELETED).append(" == 0 ")
                .append("AND ").append(CalendarContract.Calendars.VISIBLE).append(" == 1 ")
                //반복 일정의 최종 반복 일자가 오늘 이전이면 제외
                .append("AND (").append("lastDate").append(" IS NULL OR ").append("lastDate").append(">=").append(startTime).append(") ")
                .append("AND (")
                .append("(").append(CalendarContract.Events.DTSTART).append(">=").append(startTime).append(" AND ").append(CalendarContract.Events.DTSTART).append("<=").append(endTime).append(") ")
                .append("OR ").append("(").append(CalendarContract.Events.DTSTART).append("<").append(startTime).append(" AND ").append(CalendarContract.Events.DTEND).append(">=").append(endTime).append(") ") //오늘을 포함하고
                .append("OR ").append("(").append(CalendarContract.Events.ALL_DAY).append("==").append("0 AND ").append(CalendarContract.Events.DTEND).append(">").append(startTime).append(" AND ").append(CalendarContract.Events.DTEND).append("<=").append(endTime).append(") ") //오늘 이전부터 시작한 일정 종료일자가 오늘일 경우 만 포함
                .append("OR ").append(CalendarContract.Events.RRULE).append(" IS NOT null ")
                .append(")");

        return builder.toString();
    }

    /**
     * 캘린더 ID에 해당하는 계정 이름을 반환한다.
     *
     * @param context
     * @param calendarId
     * @return
     */
    public static String getCalendarAccountList(Context context, long calendarId) {
        // Only the account name column is requested, so it is read below at index 0.
        String[] mProjection = new String[]{CalendarContract.Calendars.ACCOUNT_NAME}; // Calendars URI에 대한 projection
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        // The id is a long, so it is concatenated directly without quoting or an argument.
        String selection = "_id = " + calendarId;
        Cursor cursor = null;
        String accountName = null;
        try {
            // Only the first row is read. The result is null when no calendar has this id or when
            // the query throws.
            cursor = cr.query(uri, mProjection, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                accountName = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // The cursor is closed after the try, so it is released even when reading from it threw.
        if (cursor != null)
            cursor.close();

        return accountName;
    }

    /**
     * 쓰기 가능한 Google 캘린더 목록을 반환한다.
     *
     * @param context
     * @return
     */
    public static ArrayList<CalendarAccount> getCalendarAccountData(Context context) {
        // The columns are read by position below, so _id, NAME and ACCOUNT_NAME must keep this
        // order.
        String[] mProjection = new String[]{"_id", CalendarContract.Calendars.NAME, CalendarContract.Calendars.ACCOUNT_NAME}; // Calendars URI에 대한 projection
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        // Only visible calendars of accounts of type com.google are selected, and only with
        // contributor, editor or owner access. These are the calendars that can take new events,
        // which is why getGoogleCalendarID picks its target from this list.
        String selection = "(" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND " + "(" + CalendarContract.Calendars.VISIBLE + " = 1)" + " AND " + "(" + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " IN (" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR + ", " + CalendarContract.Calendars.CAL_ACCESS_EDITOR + ", " + CalendarContract.Calendars.CAL_ACCESS_OWNER + "))";
        String[] selectionArgs = new String[]{"com.google"};
        Cursor cursor = null;
        // The list is returned even when the query fails or finds nothing, so it is never null.
        // getGoogleCalendarID depends on this when it calls isEmpty.
        ArrayList<CalendarAccount> calendarAccountList = new ArrayList<>();
        try {
            cursor = cr.query(uri, mProjection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                CalendarAccount item;
                // The cursor starts before the first row, so moveToNext visits every row starting
                // with the first.
                while (cursor.moveToNext()) {
                    item = new CalendarAccount();
                    item.setId(cursor.getLong(0));
                    item.setName(cursor.getString(1));
                    item.setAccountName(cursor.getString(2));

                    calendarAccountList.add(item);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (cursor != null)
            cursor.close();

        return calendarAccountList;
    }

    /**
     * Google Account List를 반환한다.
     *
     * @param context
     * @return
     */
    public static ArrayList<String> getCalendarAccountList(Context context) {
        // When no account is found this stays null, not an empty list, and getSelectedAccountList
        // checks for that.
        ArrayList<String> resultList = null;
        String[] mProjection = new String[]{CalendarContract.Calendars.ACCOUNT_NAME}; // Calendars URI에 대한 projection
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        // Unlike getCalendarAccountData, access level is not filtered, so accounts that only have
        // read-only calendars are listed too.
        String selection = "((" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND (" + CalendarContract.Calendars.VISIBLE + " = ?))";
        String[] selectionArgs = new String[]{"com.google", "1"};
        Cursor cursor = null;
        ArrayList<String> accountList = new ArrayList<>();
        try {
            cursor = cr.query(uri, mProjection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    accountList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (cursor != null)
            cursor.close();

        // One account can own several calendars, so the same name can repeat across rows. The loop
        // removes repeats while keeping the order in which names first appeared.
        if (accountList.size() > 0) {
            resultList = new ArrayList<>();
            for (String str : accountList) {
                if (!resultList.contains(str))
                    resultList.add(str);
            }
        }

        return resultList;
    }

    /**
     * 선택된 계정 리스트를 반환한다.
     *
     * @param context
     * @return
     */
    public static String getSelectedAccountList(Context context) {
        TodoDbHelper dbHelper = TodoDbHelper.getInstance(context);

        StringBuilder builder = new StringBuilder();
        // The stored setting is a comma-separated list of account names. A missing setting skips
        // all checks and gives an empty result without writing anything.
        Object oAccountName = dbHelper.getSettingValue("googleAccountName");
        if (oAccountName != null) {
            String sAccountName = oAccountName.toString();
            if (!TextUtils.isEmpty(sAccountName)) {
                ArrayList<String> accountList = getCalendarAccountList(context);
                if (accountList != null) {
                    boolean isOK;
                    //1.가져온 계정 중 현재 안드로이드 계정리스트에 있는 캘린더만 추출한다.
                    String[] selectedAccounts = sAccountName.split(",");
                    if (selectedAccounts.length > 0 && !accountList.isEmpty()) {
                        for (String name : selectedAccounts) {
                            isOK = false;
                            for (String googleAccount : accountList) {
                                if (Objects.equals(name, googleAccount)) {
                                    isOK = true;
                                    break;
                                }
                            }
                            if (isOK) {
                                if (builder.length() > 0)
                                    builder.append(",");
                                builder.append(name);
                            }
                        }
                    }
                }
            }

            //1.변경값이 있다면 업데이트해준다.
            if (!Objects.equals(sAccountName, builder.toString())) {
                ContentValues values = new ContentValues();
                values.put("googleAccountName", builder.toString());
                TodoDbHelper.getInstance(context).updateSetting(values);
            }
        }

        return builder.toString();
    }

    /**
     * Google Calendar Account Name을 반환한다.
     *
     * @param context
     */
    public static String getCalendarAccountName(Context context) {
        String accountName = null;
        TodoDbHelper dbHelper = TodoDbHelper.getInstance(context);
        ContentValues values = null;
        try {
            boolean isUpdateAccountList = false;
            // Nothing is read unless isCalendarShow is 1, and the method then returns null. A
            // non-numeric value throws into the outer catch, which also returns null.
            Object oIsCalendarShow = dbHelper.getSettingValue("isCalendarShow");
            if (oIsCalendarShow != null && Integer.parseInt(oIsCalendarShow.toString()) == 1) {
                // The stored selection, already pruned against the device, wins when any of it
                // survives. Only an empty result falls through to selecting every visible account.
                accountName = getSelectedAccountList(context);
                if (TextUtils.isEmpty(accountName)) {
                    ArrayList<String> googleAccountList;
                    // This repeats the query of getCalendarAccountList(Context), but the names are
                    // trimmed below before they are joined.
                    String[] mProjection = new String[]{CalendarContract.Calendars.ACCOUNT_NAME}; // Calendars URI에 대한 projection
                    ContentResolver cr = context.getContentResolver();
                    Uri uri = CalendarContract.Calendars.CONTENT_URI;
                    String selection = "((" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND (" + CalendarContract.Calendars.VISIBLE + " = ?))";
                    String[] selectionArgs = new String[]{"com.google", "1"};
                    Cursor cursor = null;
                    googleAccountList = new ArrayList<>();
                    try {
                        cursor = cr.query(uri, mProjection, selection, selectionArgs, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                googleAccountList.add(cursor.getString(0));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    if (cursor != null)
                        cursor.close();
                    if (!googleAccountList.isEmpty()) {
                        // Repeated names from accounts with several calendars are removed, keeping
                        // first-seen order.
                        ArrayList<String> accountList = new ArrayList<>();
                        int size;
                        for (String account : googleAccountList) {
                            if (!accountList.contains(account))
                                accountList.add(account);
                        }

                        StringBuilder builder = new StringBuilder();
                        size = accountList.size();
                        for (int i = 0; i < size; i++) {
                            // The names are trimmed and joined with commas, so rows a, b, a give
                            // "a,b".
                            builder.append(accountList.get(i).trim());
                            if (i < size - 1)
                                builder.append(",");
                        }

                        if (builder.length() > 0) {
                            accountName = builder.toString();
                            // The flag is set only on this fallback path. When the stored
                            // selection survived, getSelectedAccountList has already saved any
                            // change, so nothing is written here.
                            isUpdateAccountList = true;
                            if (values == null)
                                values = new ContentValues();
                            values.put("googleAccountName", builder.toString());
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(accountName) && isUpdateAccountList) {
                if (values == null)
                    values = new ContentValues();
                // The same value was already put into values on the fallback path, so this put
                // only overwrites it before the single database update.
                values.put("googleAccountName", accountName);
                dbHelper.updateSetting(values);
            }
        } catch (Exception e) {
            // On failure the method returns whatever accountName held at that point, which may be
            // null or the pruned selection.
            LogUtil.printStackTrace(e);
        }

        return accountName;
    }

    /**
     * 기기 설정 형식에 맞게 시간 String을 반환한다.
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String getDatePatternText(Date date, String pattern) {
        // getBestDateTimePattern keeps the fields named in the skeleton, such as hours and minutes
        // for "HHmm", and arranges them with the separators and order of the default locale.
        String resultPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern);
        return new SimpleDateFormat(resultPattern, Locale.getDefault()).format(date);
    }

    // Local date as a running day count, so two values differ by whole calendar days.
    private static long getDayNumber(Calendar c) {
        // Adding the zone and DST offsets turns UTC milliseconds into local wall-clock
        // milliseconds before dividing, so days change at local midnight. In UTC+9, 23:00 UTC
        // falls on the next local day and gets the next number.
        return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (1000L * 60 * 60 * 24);
    }

    // Running count of weeks, each starting on the calendar's first day of the week.
    private static long getWeekNumber(Calendar c) {
        // offset is the number of days since the week's first day. With Monday first, a Wednesday
        // gives (4 - 2 + 7) % 7 = 2. Subtracting it moves to the start of the week, and because
        // week starts are exactly seven days apart, their quotients differ by one.
        int offset = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        return (getDayNumber(c) - offset) / 7;
    }

    /**
     * 커서의 캘린더 이벤트 중 지정한 일자에 해당하는 항목을 반환한다.
     */
    public static ArrayList<CalendarEventItem> getCalendarCursorData(Context context, Cursor cursor, int insertDay) {
        // The list is never null. Any failure returns the items gathered so far, or an empty list.
        ArrayList<CalendarEventItem> list = new ArrayList<>();
        // Tag texts and the completion-tag prefixes below come from this loader by resource name.
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        try {
            CalendarEventItem item;
            boolean isSkip;
            long startTime;
            long endTime;
            Calendar cal = Calendar.getInstance();
            // cal is the target day at the current time of day. todayStartTime is that day's local
            // midnight, and todayEndTime is the next midnight, used as an exclusive upper bound.
            cal.add(Calendar.DAY_OF_MONTH, insertDay);
            Calendar todayStartCal = (Calendar) cal.clone();
            todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
            todayStartCal.set(Calendar.MINUTE, 0);
            todayStartCal.set(Calendar.SECOND, 0);
            long todayStartTime = todayStartCal.getTimeInMillis();
            todayStartCal.add(Calendar.DAY_OF_MONTH, 1);
            long todayEndTime = todayStartCal.getTimeInMillis();

            // The cursor columns are read by position: 0 id, 1 a flag that is 0 for timed events,
            // 2 start, 3 end, 4 title, 5 status, 6 a value matched against canceled rows, 7 the
            // value collected from canceled rows, and 8 the RRULE. The caller's projection must
            // follow this order.
            if (cursor != null && cursor.getCount() > 0) {
                //취소된 이벤트 ID 수집
                ArrayList<String> removeIdList = new ArrayList<>();
                int status;
                String eventID;
                // A first full pass collects column 7 of every canceled row. A canceled row can
                // come after the row it refers to, so the list must be complete before any row is
                // filtered.
                while (cursor.moveToNext()) {
                    status = cursor.getInt(5);
                    eventID = cursor.getString(7);
                    if (status == CalendarContract.Events.STATUS_CANCELED && !TextUtils.isEmpty(eventID))
                        removeIdList.add(eventID);
                }

                // This rewinds to before the first row. Otherwise the second loop would start
                // after the last row and find nothing. The cursor itself is left open for the
                // caller to close.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // Each row has its own try, so a malformed row, such as an RRULE part without
                    // '=' or an INTERVAL of 0, is skipped while later rows are still read.
                    try {
                    isSkip = false;

                    //제거된 이벤트 SKIP
                    status = cursor.getInt(5);
                    if (status == CalendarContract.Events.STATUS_CANCELED)
                        continue;

                    //이벤트에 대한 삭제 작업 SKIP
                    if (removeIdList.size() > 0) {
                        for (String id : removeIdList) {
                            // A row whose column 6 equals the collected value of any canceled row
                            // is dropped along with the canceled rows themselves.
                            if (id.equals(cursor.getString(6))) {
                                isSkip = true;
                                break;
                            }
                        }

                        if (isSkip)
                            continue;
                    }

                    item = new CalendarEventItem();
                    item.setViewType(2);
                    item.setId(cursor.getInt(0));
                    String rrule = cursor.getString(8);
                    startTime = cursor.getLong(2);
                    endTime = cursor.getLong(3);

                    // A row without an RRULE is shown only when its span touches the target day.
                    // An event from 22:00 the day before to 01:00 passes because its end is after
                    // the day's start, while one starting after todayEndTime is skipped.
                    if (TextUtils.isEmpty(rrule)) { //단일 이벤트
                        //해당 일자에 걸치는 이벤트만 출력된다.
                        if ((todayStartTime > startTime && todayStartTime > endTime) || todayEndTime < startTime)
                            continue;

                        // For timed events, the start time is shown only when the event starts
                        // strictly inside the day, whether it ends inside the day or after it. An
                        // event carried over from the previous day, or one ending exactly at
                        // todayEndTime, shows an empty start time.
                        if (cursor.getInt(1) == 0) {
                            //이벤트가 해당 일자 안에서 시작하는 경우에만 시작 시간 표시
                            if ((todayStartTime < startTime && todayEndTime > endTime) || (todayStartTime < startTime && todayEndTime > startTime && todayEndTime < endTime)) {
                                // cal is reused for formatting, but only with a start that lies
                                // inside the target day, so later day-, week- and month-based
                                // comparisons on cal still refer to the same day.
                                cal.setTimeInMillis(startTime);
                                item.setStartTime(getDatePatternText(cal.getTime(), "HHmm"));
                            } else
                                item.setStartTime("");
                        } else {
                            item.setStartTime("");
                        }

                        String title = cursor.getString(4);
                        if (!TextUtils.isEmpty(title)) {
                            if (title.startsWith(resourceLoader.getString("fassdk_todo_complete_tag")) || title.startsWith(resourceLoader.getString("fassdk_todo_complete_tag2")))
                                continue;

                            item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                            item.setTitle(title);
                            list.add(item);
                        }
                    } else {
                        //반복 이벤트가 해당 일자 안에서 시작하는 경우
                        if (todayStartTime < startTime && todayEndTime > startTime) {
                            // A recurring series whose first occurrence starts inside the target
                            // day is listed here with its own start time. The continue then skips
                            // RRULE evaluation, so the row cannot be added twice.
                            if (cursor.getInt(1) == 0) {
                                cal.setTimeInMillis(startTime);
                                item.setStartTime(getDatePatternText(cal.getTime(), "HHmm"));
                            } else {
                                item.setStartTime("");
                            }

                            String title = cursor.getString(4);
                            if (!TextUtils.isEmpty(title)) {
                                item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                                item.setTitle(title);
                                list.add(item);
                            }

                            continue;
                        }

                        // calendar holds the series start, and the rule below checks whether the
                        // target day in cal is an occurrence. The time shown for a match is always
                        // the series start's time of day.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startTime);
                        // The RRULE is split into KEY=VALUE pairs. For example,
                        // "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" gives FREQ, INTERVAL and BYDAY
                        // entries. A part without '=' throws, and the catch then skips this
                        // event only.
                        String[] split = rrule.split(";");
                        // A key that appears twice keeps its last value. Only FREQ, INTERVAL,
                        // BYDAY and BYMONTHDAY are read afterwards, and any other part of the rule
                        // is ignored.
                        ContentValues values = new ContentValues();
                        if (split.length > 0) {
                            for (String s : split) {
                                String[] letter = s.split("=");
                                values.put(letter[0], letter[1]);
                            }
                        }

                        int interval;
                        // A rule without FREQ, or with a FREQ other than the four handled values,
                        // adds nothing for this row.
                        String freq = values.getAsString("FREQ");
                        if (freq != null) {
                            //daily, 1/interval
                            if ("DAILY".equalsIgnoreCase(freq)) {
                                interval = 1;
                                // INTERVAL defaults to 1. A non-numeric value unboxes a null and
                                // throws, and 0 makes the modulo below throw, so either case skips
                                // the row through the per-row catch.
                                if (values.containsKey("INTERVAL"))
                                    interval = values.getAsInteger("INTERVAL");

                                // Difference in calendar days. With INTERVAL=3, a series starting on
                                // day 10 matches days 10, 13, 16 and so on.
                                int diff = (int) (getDayNumber(cal) - getDayNumber(calendar));
                                // A negative diff means the target day is before the series
                                // starts, so no occurrence is shown.
                                if (diff >= 0 && diff % interval == 0) {
                                    if (cursor.getInt(1) == 0) {
                                        item.setStartTime(getDatePatternText(calendar.getTime(), "HHmm"));
                                    } else {
                                        item.setStartTime("");
                                    }

                                    String title = cursor.getString(4);
                                    if (!TextUtils.isEmpty(title)) {
                                        item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                                        item.setTitle(title);
                                        list.add(item);
                                    }
                                }
                            } else if ("WEEKLY".equalsIgnoreCase(freq)) {  //weekly
                                interval = 1;
                                if (values.containsKey("INTERVAL"))
                                    interval = values.getAsInteger("INTERVAL");

                                // The difference in calendar weeks decides whether this is an active
                                // week. A weekly rule without BYDAY never produces an item.
                                int diff = (int) (getWeekNumber(cal) - getWeekNumber(calendar));
                                // With INTERVAL=2 and BYDAY=MO,WE, a Wednesday two weeks after the
                                // series' starting week gives diff 2 and matches WE, while a
                                // Wednesday in the following week gives diff 1 and is skipped.
                                if (diff >= 0 && diff % interval == 0) {
                                    if (values.containsKey("BYDAY")) {
                                        String weekString = values.getAsString("BYDAY");
                                        String[] weeks = weekString.split(",");
                                        // The target day's weekday is turned into the two-letter
                                        // RRULE code and matched against each BYDAY entry without
                                        // regard to case. At most one item is added because the
                                        // loop breaks on the first match.
                                        int day = cal.get(Calendar.DAY_OF_WEEK);
                                        weekString = null;
                                        switch (day) {
                                            case Calendar.SUNDAY:
                                                weekString = "SU";
                                                break;
                                            case Calendar.MONDAY:
                                                weekString = "MO";
                                                break;
                                            case Calendar.TUESDAY:
                                                weekString = "TU";
                                                break;
                                            case Calendar.WEDNESDAY:
                                                weekString = "WE";
                                                break;
                                            case Calendar.THURSDAY:
                                                weekString = "TH";
                                                break;
                                            case Calendar.FRIDAY:
                                                weekString = "FR";
                                                break;
                                            case Calendar.SATURDAY:
                                                weekString = "SA";
                                                break;
                                        }

                                        for (String week : weeks) {
                                            if (week.equalsIgnoreCase(weekString)) {
                                                if (cursor.getInt(1) == 0) {
                                                    item.setStartTime(getDatePatternText(calendar.getTime(), "HHmm"));
                                                } else {
                                                    item.setStartTime("");
                                                }

                                                String title = cursor.getString(4);
                                                if (!TextUtils.isEmpty(title)) {
                                                    item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                                                    item.setTitle(title);
                                                    list.add(item);
                                                }

                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if ("MONTHLY".equalsIgnoreCase(freq)) { //Monthly
                                interval = 1;
                                if (values.containsKey("INTERVAL"))
                                    interval = values.getAsInteger("INTERVAL");

                                // Months are counted from year times 12, and the two +1 terms
                                // cancel. A series starting in November, month index 10, and a
                                // target in February of the next year, index 1, give diff 12 + 1 -
                                // 10 = 3.
                                int diff = (cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH) + 1) - (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1);
                                if (diff >= 0 && diff % interval == 0) {
                                    if (values.containsKey("BYDAY")) {
                                        String weekString = values.getAsString("BYDAY");
                                        // A single entry such as "2TU" splits into count 2 and
                                        // weekday "TU". An entry without a leading number makes
                                        // parseInt throw on an empty string, and the row is
                                        // skipped.
                                        int count = Integer.parseInt(weekString.substring(0, weekString.length() - 2));
                                        weekString = weekString.substring(weekString.length() - 2);
                                        // Any negative count is replaced by the number of the
                                        // month's last occurrence of the weekday, so -1 and -2
                                        // both mean the last one.
                                        if (count < 0) {
                                            int weekDay = 0;
                                            Calendar last = (Calendar) cal.clone();
                                            last.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                                            int endDayOfWeek = last.get(Calendar.DAY_OF_WEEK);
                                            switch (weekString) {
                                                case "SU":
                                                    weekDay = Calendar.SUNDAY;
                                                    break;
                                                case "MO":
                                                    weekDay = Calendar.MONDAY;
                                                    break;
                                                case "TU":
                                                    weekDay = Calendar.TUESDAY;
                                                    break;
                                                case "WE":
                                                    weekDay = Calendar.WEDNESDAY;
                                                    break;
                                                case "TH":
                                                    weekDay = Calendar.THURSDAY;
                                                    break;
                                                case "FR":
                                                    weekDay = Calendar.FRIDAY;
                                                    break;
                                                case "SA":
                                                    weekDay = Calendar.SATURDAY;
                                                    break;
                                            }

                                            // Steps back from the month's last day to the last
                                            // occurrence of the wanted weekday, and turns that
                                            // day of the month into its occurrence number.
                                            int lastCount = (cal.getActualMaximum(Calendar.DAY_OF_MONTH) - (endDayOfWeek - weekDay + 7) % 7 + 6) / 7;

                                            // In a 31-day month whose last day is a Tuesday, 3,
                                            // looking for Friday, 6: (3 - 6 + 7) % 7 = 4 steps
                                            // back lands on day 27, and (31 - 4 + 6) / 7 = 4 makes
                                            // it the fourth Friday.
                                            count = lastCount;
                                        }

                                        // DAY_OF_WEEK_IN_MONTH is 1 for days 1 to 7 and 2 for days
                                        // 8 to 14, the same ranking as the last-occurrence
                                        // formula, and the weekday must also match the BYDAY code.
                                        if (cal.get(Calendar.DAY_OF_WEEK_IN_MONTH) == count) {
                                            int day = cal.get(Calendar.DAY_OF_WEEK);
                                            String dayString = null;
                                            switch (day) {
                                                case Calendar.SUNDAY:
                                                    dayString = "SU";
                                                    break;
                                                case Calendar.MONDAY:
                                                    dayString = "MO";
                                                    break;
                                                case Calendar.TUESDAY:
                                                    dayString = "TU";
                                                    break;
                                                case Calendar.WEDNESDAY:
                                                    dayString = "WE";
                                                    break;
                                                case Calendar.THURSDAY:
                                                    dayString = "TH";
                                                    break;
                                                case Calendar.FRIDAY:
                                                    dayString = "FR";
                                                    break;
                                                case Calendar.SATURDAY:
                                                    dayString = "SA";
                                                    break;
                                            }

                                            if (weekString.equalsIgnoreCase(dayString)) {
                                                if (cursor.getInt(1) == 0) {
                                                    item.setStartTime(getDatePatternText(calendar.getTime(), "HHmm"));
                                                } else {
                                                    item.setStartTime("");
                                                }

                                                String title = cursor.getString(4);
                                                if (!TextUtils.isEmpty(title)) {
                                                    item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                                                    item.setTitle(title);
                                                    list.add(item);
                                                }
                                            }
                                        }
                                    } else if (values.containsKey("BYMONTHDAY")) {
                                        // A negative BYMONTHDAY is taken as the last day of the
                                        // month, so -1 gives 30 in a 30-day month. A positive day
                                        // beyond the month's length, such as 31 in a 30-day month,
                                        // never matches.
                                        int dayOfMonth = values.getAsInteger("BYMONTHDAY");
                                        if (dayOfMonth < 0) {
                                            dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                        }

                                        if (cal.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                                            if (cursor.getInt(1) == 0) {
                                                item.setStartTime(getDatePatternText(calendar.getTime(), "HHmm"));
                                            } else {
                                                item.setStartTime("");
                                            }

                                            String title = cursor.getString(4);
                                            if (!TextUtils.isEmpty(title)) {
                                                item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                                                item.setTitle(title);
                                                list.add(item);
                                            }
                                        }
                                    }
                                }
                            } else if ("YEARLY".equalsIgnoreCase(freq)) {
                                // Yearly rules are checked only in the series start's month, since
                                // BYMONTH is not read. The year difference must be a non-negative
                                // multiple of INTERVAL.
                                interval = 1;
                                if (values.containsKey("INTERVAL"))
                                    interval = values.getAsInteger("INTERVAL");

                                int diff = cal.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
                                if (diff >= 0 && diff % interval == 0) {
                                    if (cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                                        if (values.containsKey("BYDAY")) {
                                            String weekString = values.getAsString("BYDAY");
                                            int count = Integer.parseInt(weekString.substring(0, weekString.length() - 2));
                                            weekString = weekString.substring(weekString.length() - 2);
                                            if (count < 0) {
                                                int weekDay = 0;
                                                Calendar last = (Calendar) cal.clone();
                                                last.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                                                int endDayOfWeek = last.get(Calendar.DAY_OF_WEEK);
                                                switch (weekString) {
                                                    case "SU":
                                                        weekDay = Calendar.SUNDAY;
                                                        break;
                                                    case "MO":
                                                        weekDay = Calendar.MONDAY;
                                                        break;
                                                    case "TU":
                                                        weekDay = Calendar.TUESDAY;
                                                        break;
                                                    case "WE":
                                                        weekDay = Calendar.WEDNESDAY;
                                                        break;
                                                    case "TH":
                                                        weekDay = Calendar.THURSDAY;
                                                        break;
                                                    case "FR":
                                                        weekDay = Calendar.FRIDAY;
                                                        break;
                                                    case "SA":
                                                        weekDay = Calendar.SATURDAY;
                                                        break;
                                                }

                                                // The last-occurrence ranking works as in the
                                                // monthly branch and is applied to the target month,
                                                // which here is always the series start's month.
                                                int lastCount = (cal.getActualMaximum(Calendar.DAY_OF_MONTH) - (endDayOfWeek - weekDay + 7) % 7 + 6) / 7;

                                                count = lastCount;
                                            }

                                            if (cal.get(Calendar.DAY_OF_WEEK_IN_MONTH) == count) {
                                                int day = cal.get(Calendar.DAY_OF_WEEK);
                                                String dayString = null;
                                                switch (day) {
                                                    case Calendar.SUNDAY:
                                                        dayString = "SU";
                                                        break;
                                                    case Calendar.MONDAY:
                                                        dayString = "MO";
                                                        break;
                                                    case Calendar.TUESDAY:
                                                        dayString = "TU";
                                                        break;
                                                    case Calendar.WEDNESDAY:
                                                        dayString = "WE";
                                                        break;
                                                    case Calendar.THURSDAY:
                                                        dayString = "TH";
                                                        break;
                                                    case Calendar.FRIDAY:
                                                        dayString = "FR";
                                                        break;
                                                    case Calendar.SATURDAY:
                                                        dayString = "SA";
                                                        break;
                                                }

                                                if (weekString.equalsIgnoreCase(dayString)) {
                                                    if (cursor.getInt(1) == 0) {
                                                        item.setStartTime(getDatePatternText(calendar.getTime(), "HHmm"));
                                                    } else {
                                                        item.setStartTime("");
                                                    }

                                                    String title = cursor.getString(4);
                                                    if (!TextUtils.isEmpty(title)) {
                                                        item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                                                        item.setTitle(title);
                                                        list.add(item);
                                                    }
                                                }
                                            }
                                        } else if (values.containsKey("BYMONTHDAY")) {
                                            int dayOfMonth = values.getAsInteger("BYMONTHDAY");
                                            if (dayOfMonth < 0) {
                                                dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                            }

                                            if (cal.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                                                if (cursor.getInt(1) == 0) {
                                                    item.setStartTime(getDatePatternText(calendar.getTime(), "HHmm"));
                                                } else {
                                                    item.setStartTime("");
                                                }

                                                String title = cursor.getString(4);
                                                if (!TextUtils.isEmpty(title)) {
                                                    item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                                                    item.setTitle(title);
                                                    list.add(item);
                                                }
                                            }
                                        } else {
                                            // With neither BYDAY nor BYMONTHDAY, an occurrence
                                            // needs the same month and day as the series start. A
                                            // series starting on the 29th of February therefore
                                            // shows only in leap years.
                                            if (cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                                                if (cursor.getInt(1) == 0) {
                                                    item.setStartTime(getDatePatternText(calendar.getTime(), "HHmm"));
                                                } else {
                                                    item.setStartTime("");
                                                }

                                                String title = cursor.getString(4);
                                                if (!TextUtils.isEmpty(title)) {
                                                    item.setTagText(resourceLoader.getString("fassdk_todo_calendar_tag_text"));
                                                    item.setTitle(title);
                                                    list.add(item);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    } catch (Exception e) {
                        // Errors in one row are logged here, and the loop goes on with the next
                        // row.
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        } catch (Exception e) {
            // Reached for failures outside the row loop, such as reading the cursor count, and the
            // method then returns the items gathered so far.
            LogUtil.printStackTrace(e);
        }

        return list;
    }

    /**
     * 할일 완료에 대한 결과를 반영함(Google Calendar 저장, Flag값 반영)
     *
     * @param context
     * @param item
     * @param calendarId
     * @return
     */
    public static boolean addCompleteTodo(Context context, TodoItem item, long calendarId) {
        TodoDbHelper dbHelper = TodoDbHelper.getInstance(context);

        //할일 완료 반영
        boolean result;
        if (item.getRepeatCycle() == 0) {
            result = dbHelper.updateTodoComplete(item.getPrimaryKey());
        } else {
            //할일 완료 처리, complete 테이블에 insert
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            result = dbHelper.insertRepeatComplete(item.getPrimaryKey(), date);
        }

        Object oIsSave = dbHelper.getSettingValue("isCompletedTodoSave");
        // A non-zero setting also writes the completion to the calendar and refreshes the
        // notification. Both the database step above and the toast below happen whatever this
        // setting is.
        if (Integer.parseInt(oIsSave.toString()) != 0) {
            //Google calendar에 완료된 할일 저장
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                ContentResolver cr = context.getContentResolver();
                ContentValues values = new ContentValues();

                Calendar c = Calendar.getInstance(Locale.getDefault());
                c.setTimeInMillis(System.currentTimeMillis());
                long setTime = c.getTimeInMillis();
                // A calendarId of 0 means the caller gave none, so the stored completedTodoSaveId
                // is used and must parse as a long.
                if (calendarId == 0L) {
                    String value = dbHelper.getSettingValue("completedTodoSaveId").toString();
                    calendarId = Long.parseLong(value);
                }
                // The event has zero length at the moment of completion. Its title gets the
                // completion tag as a prefix, which getCalendarCursorData checks so these events
                // are left out of the day's list.
                values.put(CalendarContract.Events.DTSTART, setTime);
                values.put(CalendarContract.Events.DTEND, setTime);
                values.put(CalendarContract.Events.HAS_ALARM, 0);
                //title 앞에 완료 태그를 붙여 저장
                values.put(CalendarContract.Events.TITLE, RManager.getText(context, "fassdk_todo_complete_tag") + item.getTitle());

                String memo = item.getMemo();
                if (!TextUtils.isEmpty(memo))
                    values.put(CalendarContract.Events.DESCRIPTION, memo);

                values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                // The start and end time zones are both the device default zone id.
                values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                values.put(CalendarContract.Events.EVENT_END_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                try {
                    Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                    if (uri != null) {
                        String idStr = uri.getLastPathSegment();
                        if (!TextUtils.isEmpty(idStr)) {
                            long id = Long.parseLong(idStr);

                            ContentValues reminders = new ContentValues();
                            reminders.put(CalendarContract.Reminders.EVENT_ID, id);
                            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);
                            // The reminder uses the provider's default method and fires 600
                            // minutes, that is ten hours, before the event's start.
                            reminders.put(CalendarContract.Reminders.MINUTES, 600);

                            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
                        }
                    }
                } catch (Exception e) {
                    // Insert failures are only logged. They change neither the return value nor
                    // the notification refresh that follows.
                    LogUtil.printStackTrace(e);
                }
            }

            //Notification update
            TNotificationManager.updateNotification(context);
        }

        // The toast is shown only when the database step succeeded, and its string is looked up by
        // resource name.
        if (result) {
            Toast.makeText(context, RManager.getStringID(context, "fassdk_todo_toast_text4"), Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    //할일 완료 처리
    public static boolean completeTodoData(Context context, TodoItem item, BroadcastReceiver receiver) {
        TodoDbHelper dbHelper = TodoDbHelper.getInstance(context);

        //캘린더 저장이 체크되어있다면 먼저 진행하고 나오는 값에 따라 처리함
        //완료 값 저장하면서 캘린더에 데이터를 저장함
        Object oIsSave = dbHelper.getSettingValue("isCompletedTodoSave");
        // When saving to the calendar is on, a usable calendar is needed first.
        // getGoogleCalendarID returns a positive id only for a writable com.google calendar, and
        // addCompleteTodo then does both the database and the calendar work.
        if (Integer.parseInt(oIsSave.toString()) != 0) {
            long calendarId = getGoogleCalendarID(context);
            if (calendarId > 0)
                return addCompleteTodo(context, item, calendarId);
            else {
                //저장할 캘린더가 없으면 캘린더 선택 화면을 띄움
                IntentFilter pickFilter = new IntentFilter();
                // No calendar is available, so the receiver is bound to this local action and a
                // selection screen is started. Unregistering first keeps a repeated call from
                // adding the same receiver twice, and nothing is written to the database on this
                // path.
                pickFilter.addAction("com.lantatix.fineadscreensdk.screen.loader.todo.calendarselect");
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                manager.unregisterReceiver(receiver);
                manager.registerReceiver(receiver, pickFilter);

                CompleteOptionActivity.startActivity(context);

                return false;
            }
        } else {
            // With saving off, only the database step and toast run, the same way as in
            // addCompleteTodo, with no calendar insert and no notification refresh.
            boolean result;

            //할일 완료 처리
            if (item.getRepeatCycle() == 0) {
                result = dbHelper.updateTodoComplete(item.getPrimaryKey());
            } else {
                //할일 완료 처리, complete 테이블에 insert
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                result = dbHelper.insertRepeatComplete(item.getPrimaryKey(), date);
            }

            if (result) {
                Toast.makeText(context, RManager.getStringID(context, "fassdk_todo_toast_text4"), Toast.LENGTH_SHORT).show();
            }
            return result;
        }
    }

    /**
     * Google calendar id 셋팅
     *
     * @return
     */
    public static long getGoogleCalendarID(Context context) {
        TodoDbHelper dbHelper = TodoDbHelper.getInstance(context);

        //저장된 캘린더가 현재 캘린더 목록에 없다면 첫번째 캘린더 사용
        long calendarId = 0;
        try {
            Object oValue = dbHelper.getSettingValue("completedTodoSaveId");
            // A missing or non-numeric setting leaves the id at 0, and 0 is returned without
            // checking the calendar list.
            if (oValue != null)
                calendarId = Long.parseLong(oValue.toString());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (calendarId > 0) {
            try {
                ArrayList<CalendarAccount> accountList = getCalendarAccountData(context);
                // Having no writable com.google calendar turns the save setting off, so later
                // completions skip the calendar until it is turned on again.
                if (accountList.isEmpty()) {
                    ContentValues values = new ContentValues();
                    values.put("isCompletedTodoSave", 0);
                    dbHelper.updateSetting(values);

                    return 0;
                }

                boolean isExist = false;
                for (CalendarAccount item : accountList) {
                    if (item.getId() == calendarId) {
                        isExist = true;
                        break;
                    }
                }

                // A stored id that is no longer among the writable calendars is replaced by the
                // first calendar in the provider's list, and the new id is saved for later calls.
                if (!isExist) {
                    calendarId = accountList.get(0).getId();

                    ContentValues values = new ContentValues();
                    values.put("completedTodoSaveId", calendarId);
                    dbHelper.updateSetting(values);
                }
            } catch (Exception e) {
                // Any failure while checking also turns the save setting off and returns 0, which
                // sends completeTodoData to the selection screen when saving is still on.
                LogUtil.printStackTrace(e);

                ContentValues values = new ContentValues();
                values.put("isCompletedTodoSave", 0);
                dbHelper.updateSetting(values);

                calendarId = 0;
            }
        }

        return calendarId;
    }

    //할일 삭제
    public static boolean deleteTodoData(Context context, TodoItem item) {
        TodoDbHelper dbHelper = TodoDbHelper.getInstance(context);

        boolean result;
        if (item.getViewType() == 4 && item.getRepeatCycle() != 0) {
            //반복 할일의 완료 기록 삭제
            result = dbHelper.deleteRepeatCompleteTodo(item.getPrimaryKey(), item.getCompleteDate());
        } else
            result = dbHelper.deleteToDo(item.getPrimaryKey());

        // The toast appears only when the database reports success, and its string is looked up by
        // resource name.
        if (result)
            Toast.makeText(context, RManager.getStringID(context, "fassdk_todo_toast_text3"), Toast.LENGTH_SHORT).show();

        return result;
    }

    //할일 일괄 삭제
    public static boolean multiDelete(Context context, ArrayList<TodoListItem> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            TodoDbHelper dbHelper = TodoDbHelper.getInstance(context);
            TodoItem item;
            long id;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < dataList.size(); i++) {
                item = (TodoItem) dataList.get(i);
                id = item.getPrimaryKey();
                if (item.isDeleteChecked() && (item.getViewType() == 1 || item.getViewType() == 0 || item.getViewType() == 4)) {
                    if (item.getRepeatCycle() == 0) {
                        if (builder.length() > 0)
                            builder.append(",");
                        builder.append(id);
                    } else {
                        //반복 할일의 완료 기록 삭제
                        dbHelper.deleteRepeatCompleteTodo(item.getPrimaryKey(), item.getCompleteDate());
                    }
                } else if (item.isDeleteChecked() && item.getViewType() == 3) {
                    //오늘 할일만 제거하는 경우가 아니면 일괄 삭제 목록에 추가
                    if (!item.isRemoveTodayTodo()) {
                        if (builder.length() > 0)
                            builder.append(",");
                        builder.append(id);
                    } else {
                        // Removing only today's occurrence calls deleteRepeatTodo with the item's
                        // activeTime, or with 0 when activeTime is not positive.
                        if (item.getActiveTime() > 0)
                            dbHelper.deleteRepeatTodo(id, item.getActiveTime());
                        else
                            dbHelper.deleteRepeatTodo(id, 0);
                    }
                }
            }

            // The ids are passed as one parenthesized list such as "(3,7,9)". The return value
            // reflects only this batch, so it is false when nothing was batched, even if single
            // completion records or occurrences were deleted above.
            if (builder.length() > 0)
                return dbHelper.deleteMultiTodo("(" + builder + ")");
        }

        return false;
    }

    public static void showRepeatCalendar(Context context, String dateString, DatePickCallback callback) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int year, month, day;
        // An empty date opens the dialog on today. A yyyy-MM-dd value is split into numbers, with
        // the month lowered by one because Calendar months start at 0, so month 03 becomes 2. Any
        // other shape passes zeros for year, month and day.
        if (TextUtils.isEmpty(dateString)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] date = dateString.split("-");
            if (date.length == 3) {
                year = Integer.parseInt(date[0]);
                month = Integer.parseInt(date[1]);
                month -= 1;
                day = Integer.parseInt(date[2]);
            } else {
                year = 0;
                month = 0;
                day = 0;
            }
        }

        try {
            CalendarDialog dialog = new CalendarDialog(context, year, month, day, 1);
            // The listener is attached only when a callback is given, so a null callback still
            // shows the dialog. Errors while building or showing the dialog are logged instead of
            // thrown.
            if (callback != null)
                dialog.setOnDialogActionListener(callback);
            dialog.show();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}

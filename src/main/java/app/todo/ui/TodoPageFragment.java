/*
 * Shows one day's page of to-do items, calendar events and completed entries, picking the day from
 * the page position (position 7 is today). setUserTodoList clears the shared fragmentData list and
 * fills it with stored remaining and repeating to-dos. When the screen is on and a calendar
 * account exists, it starts a cursor loader keyed by position. onLoadFinished then appends
 * calendar events and, if enabled, completed items before handing the list to the adapter. A
 * gesture listener on the RecyclerView decides whether the parent view may take a drag, by its
 * direction.
 */
package app.todo.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.adapter2.TodoListAdapter;
import app.data.TodoCalendarUtil;
import app.data.TodoDbHelper;
import app.todo.listener.FragmentEventListener;
import app.todo.listener.TodoListEventListener;
import app.todo.model.CalendarEventItem;
import app.todo.model.TodoItem;
import app.todo.model.TodoListItem;

public class TodoPageFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Single list shared by setUserTodoList, the loader callbacks and the click handler; the
     * adapter receives this same instance, so adapter positions index into it.
     */
    public final ArrayList<TodoListItem> fragmentData = new ArrayList<>();
    public TodoDbHelper settingsManager;
    public GestureDetector gestureDetector;
    public ThemePreviewData themePreviewData;
    public ResourceLoader resourceLoader;
    public RecyclerView recyclerView;
    public TodoListAdapter todoAdapter;
    public FragmentEventListener eventListener;
    public String calendarAccountName;
    public boolean completedTodoShown;
    public View emptyView;
    /**
     * Page index from the arguments; subtracting 7 gives the day offset used in every query, so 7
     * is today, 8 tomorrow and 0 seven days ago.
     */
    public int position;
    /**
     * Read from settings in onCreateView; each stays 0 when its setting is missing or not a
     * number.
     */
    public int textSize, textAlign;

    /**
     * Fragments are recreated through this no-argument constructor, so state travels in the
     * arguments bundle rather than constructor parameters.
     */
    public TodoPageFragment()
    {
    }

    public static TodoPageFragment newInstance(int position)
    {
        TodoPageFragment fragment = new TodoPageFragment();

        Bundle args = new Bundle();
        // onCreateView reads this key back into the position field.
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    public static int compareByOrderIndexDesc(TodoItem a, TodoItem b)
    {
        // Sorts larger order indexes first: indexes 3 and 5 come out as 5, 3. Integer.compare
        // gives the sign without the overflow a subtraction could cause.
        return Integer.compare(b.getOrderByIndex(), a.getOrderByIndex());
    }

    /**
     * Returns null when the completedTodoSaveId setting is absent, not above 0, or any step
     * throws; it returns an empty list when no rows match.
     */
    @SuppressLint("MissingPermission")
    public final ArrayList<TodoItem> queryCompletedTodoList(int calendarOffset)
    {
        try
        {
            Object completedTodoSettingValue = settingsManager.getSettingValue("completedTodoSaveId");
            if (completedTodoSettingValue != null)
            {
                // The setting holds the ID of the calendar that completed entries are saved in.
                long calendarID = Long.parseLong(completedTodoSettingValue.toString());
                if (calendarID > 0)
                {
                    String[] m_calendarsId = {
                            CalendarContract.Events.TITLE,
                    };

                    StringBuilder m_selection_where = new StringBuilder();
                    m_selection_where.append("(");
                    m_selection_where.append(CalendarContract.Events.CALENDAR_ID).append("==").append(calendarID).append(") AND (");
                    m_selection_where.append(CalendarContract.Events.DELETED).append(" != 1").append(") AND (");

                    // limit to the single day at the given offset
                    Calendar calendar = Calendar.getInstance();
                    // The offset shifts the current date, so -1 selects yesterday, before the
                    // clock fields are moved to the day's bounds.
                    calendar.add(Calendar.DAY_OF_MONTH, calendarOffset);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    long todayStart = calendar.getTimeInMillis();
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    long todayEnd = calendar.getTimeInMillis();

                    // Both bounds are inclusive, so an event starting at 23:59:59 on that day
                    // still matches.
                    m_selection_where.append(CalendarContract.Events.DTSTART).append(">=").append(todayStart);
                    m_selection_where.append(" AND ").append(CalendarContract.Events.DTSTART).append("<=").append(todayEnd);
                    // Only events whose title starts with the completed tag are selected; the tag
                    // is stripped from the title below.
                    m_selection_where.append(") AND (").append(CalendarContract.Events.TITLE).append(" LIKE '").append(resourceLoader.getString("fassdk_todo_complete_tag")).append("%'").append(")");

                    ArrayList<TodoItem> todoList = new ArrayList<>();
                    // Rows come back ordered by end time, oldest first, and only the title column
                    // is read.
                    Cursor cursor = getContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI, m_calendarsId, m_selection_where.toString(), null, CalendarContract.Events.DTEND + " ASC");
                    if ((cursor != null) && (cursor.getCount() > 0))
                    {
                        while (cursor.moveToNext())
                        {
                            String _title = cursor.getString(0);
                            if (!TextUtils.isEmpty(_title))
                            {
                                TodoItem todoItem = new TodoItem();
                                // Each completed entry gets view type 4 and the fixed key -1000
                                // rather than a database key.
                                todoItem.setViewType(4);
                                todoItem.setPrimaryKey(-1000);
                                todoItem.setTitle(_title.replace(resourceLoader.getString("fassdk_todo_complete_tag"), ""));
                                todoList.add(todoItem);
                            }
                        }
                    }
                    // The cursor is closed on the normal path, including when it had no rows.
                    if (cursor != null)
                        cursor.close();

                    return todoList;
                }
            }
        } catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }

        return null;
    }

    public ArrayList<TodoListItem> getFragmentData()
    {
        return fragmentData;
    }

    public boolean isNullEventListener()
    {
        return eventListener == null;
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args)
    {
        // The loader ID is the page position (see initLoader in setUserTodoList), so this yields
        // the same day offset as onCreateView.
        int calendarIndex = id - 7; // page position to day offset
        try
        {
            String query = TodoCalendarUtil.getCalendarSelection(calendarAccountName, calendarIndex);
            Uri uri = CalendarContract.Events.CONTENT_URI;
            final String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Events._ID,       // 0
                    CalendarContract.Events.ALL_DAY,
                    CalendarContract.Events.DTSTART, // 2
                    CalendarContract.Events.DTEND,   // 3
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.STATUS,
                    CalendarContract.Events._SYNC_ID,
                    CalendarContract.Events.ORIGINAL_SYNC_ID,
                    CalendarContract.Events.RRULE,
                    CalendarContract.Events.RDATE,
                    CalendarContract.Events.DURATION,
                    CalendarContract.Events.LAST_DATE,
            };
            String sortOrder = CalendarContract.Events.DTSTART + " ASC";
            // When there is no context or the selection is empty, the method falls through and
            // returns null instead of a loader.
            if ((getContext() != null) && !TextUtils.isEmpty(query))
                return new CursorLoader(getContext(), uri, EVENT_PROJECTION, query, null, sortOrder);

        } catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data)
    {
        int id = loader.getId();
        int calendarIndex = id - 7; // page position to day offset

        // The views are shown first; the final state is set after the data is merged below.
        this.emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        try
        {
            ArrayList<CalendarEventItem> calendarData = TodoCalendarUtil.getCalendarCursorData(getContext(), data, calendarIndex);
            // Appends to items already placed by setUserTodoList, so calendar events follow the
            // sorted to-dos.
            fragmentData.addAll(calendarData);

            // If this setting is missing or not numeric, the exception skips only the completed
            // items; the calendar events added above stay.
            int completedTodoShowValue = Integer.parseInt(settingsManager.getSettingValue("isCompletedTodoShow").toString());
            completedTodoShown = (completedTodoShowValue == 1);
            if (completedTodoShown)
            {
                ArrayList<TodoItem> completeTodoList = this.settingsManager.getCompleteTodo(calendarIndex);
                if (completeTodoList != null)
                    fragmentData.addAll(completeTodoList);
                ArrayList<TodoItem> completedTodoList = queryCompletedTodoList(calendarIndex);
                if (completedTodoList != null)
                    fragmentData.addAll(completedTodoList);
            }
        } catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }
        // initLoader reuses a live loader with the same ID and replays its old cursor; destroying
        // it makes the next setUserTodoList, for example from onResume, query again.
        LoaderManager.getInstance(this).destroyLoader(id);

        if (fragmentData.isEmpty())
        {
            this.emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else
        {
            this.emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            this.todoAdapter.setListData(fragmentData);
        }

        // Tells a theme preview that this page finished rendering its loaded data.
        if (themePreviewData != null)
            themePreviewData.previewListener.onPreviewReady();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader)
    {
        // Re-applies the current list to the views without changing fragmentData.
        if (fragmentData.isEmpty())
        {
            this.emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else
        {
            this.emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            this.todoAdapter.setListData(fragmentData);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        this.resourceLoader = ResourceLoader.createInstance(getContext());
        this.settingsManager = TodoDbHelper.getInstance(getContext());

        // Without arguments, position stays 0, which maps to seven days before today.
        if (getArguments() != null)
            this.position = getArguments().getInt("position");

        try
        {
            Object object = settingsManager.getSettingValue("textSize");
            if (object != null)
                this.textSize = Integer.parseInt(object.toString());
        } catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }

        try
        {
            Object object = settingsManager.getSettingValue("textAlign");
            if (object != null)
                this.textAlign = Integer.parseInt(object.toString());
        } catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }

        View rootView = inflater.inflate(resourceLoader.layout.get("fassdk_view_pager_todo"), container, false);

        if (rootView != null)
        {
            int calendarIndex = position - 7;
            // The adapter gets the same day offset and the text settings read above.
            this.todoAdapter = new TodoListAdapter(getContext(), false, calendarIndex, this.textSize, this.textAlign);
            this.todoAdapter.setOnTodoListEventListener(new TodoListEventListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    try
                    {
                        //Todo or Calendar
                        if (eventListener != null)
                            eventListener.onFragmentEvent("LIST_ITEM_CLICK", TodoPageFragment.this.position, TodoPageFragment.this.fragmentData.get(position));
                    } catch (Exception e)
                    {
                        LogUtil.printStackTrace(e);
                    }
                }

                @Override
                public void onItemDelete(int position)
                {
                }
            });
            // Built before the RecyclerView touch listener below, which feeds every intercepted
            // event into it.
            this.gestureDetector = new GestureDetector(this.getActivity(), new TouchGestureListener());

            this.recyclerView = (RecyclerView) resourceLoader.findViewById(rootView, "list_todo");
            this.emptyView = resourceLoader.findViewById(rootView, "layout_empty");

            if (recyclerView != null)
            {
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
                {
                    @Override
                    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
                    {
                        // Returning false lets the RecyclerView keep handling the event itself;
                        // the detector only adjusts whether the parent may intercept.
                        TodoPageFragment.this.gestureDetector.onTouchEvent(e);
                        return false;
                    }

                    @Override
                    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
                    {
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
                    {
                    }
                });
                recyclerView.setAdapter(TodoPageFragment.this.todoAdapter);
            }
            // Fills the list immediately; onResume calls it again after each pause.
            setUserTodoList();
        }

        if (rootView != null)
        {
            // Applied only when inflation produced a view; a null root is returned unchanged.
            GraphicsUtil.setTypepace(rootView);
            GraphicsUtil.setShadow(rootView);
        }

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds the list each time the page becomes active, since setUserTodoList clears
        // fragmentData first.
        setUserTodoList();
    }

    public void scrollToPositionTop()
    {
        if (this.recyclerView != null)
            this.recyclerView.scrollToPosition(0);
    }

    public void setOnFragmentEventListener(FragmentEventListener listener)
    {
        this.eventListener = listener;
    }

    public void setThemePreviewData(ThemePreviewData themePreviewData)
    {
        this.themePreviewData = themePreviewData;
    }

    public void setUserTodoList()
    {

        // Clearing here keeps repeated calls from duplicating items, because loader results are
        // appended later.
        this.fragmentData.clear();

        ArrayList<TodoItem> remainingTodoList = this.settingsManager.getRemainingTodoList();

        //스크린 온 인지 확인해서 온일때만 막 동작 시키고 아닐때는 리스트 초기화 하고 데이터 바인딩 시킴
        boolean isScreenOn = LibraryConfig.isScreenOn(getContext());
        int calendarOffset = position - 7;
        ArrayList<TodoItem> repeatingTodoList = this.settingsManager.getRepeatTodoList(calendarOffset);
        // Repeating to-dos for this day are merged before sorting, so both kinds are ordered
        // together by order index.
        if ((repeatingTodoList != null) && !repeatingTodoList.isEmpty())
            remainingTodoList.addAll(repeatingTodoList);

        if (!remainingTodoList.isEmpty())
        {
            Collections.sort(remainingTodoList, TodoPageFragment::compareByOrderIndexDesc);
            fragmentData.addAll(remainingTodoList);
        }

        // Calendar lookups run only while the screen is on; otherwise only the stored to-dos are
        // bound.
        if (isScreenOn)
        {
            calendarAccountName = TodoCalendarUtil.getCalendarAccountName(getContext());

            if (!TextUtils.isEmpty(calendarAccountName))
            {
                // Loading is asynchronous: the to-dos above are not shown until onLoadFinished
                // merges the calendar events and binds the whole list.
                LoaderManager.getInstance(this).initLoader(position, null, this);
            } else
            {
                try
                {
                    ContentValues contentValues = new ContentValues();
                    // With no calendar account, the calendar-show setting is turned off and
                    // completed items are added here instead of in onLoadFinished.
                    contentValues.put("isCalendarShow", 0);
                    this.settingsManager.updateSetting(contentValues);

                    int completedTodoShowValue = Integer.parseInt(this.settingsManager.getSettingValue("isCompletedTodoShow").toString());
                    completedTodoShown = (completedTodoShowValue == 1);
                    if (completedTodoShown)
                    {
                        ArrayList<TodoItem> completeTodoList = this.settingsManager.getCompleteTodo(calendarOffset);
                        if (completeTodoList != null)
                            fragmentData.addAll(completeTodoList);
                        ArrayList<TodoItem> completedTodoList = queryCompletedTodoList(calendarOffset);
                        if (completedTodoList != null)
                            fragmentData.addAll(completedTodoList);
                    }
                } catch (Exception e)
                {
                    LogUtil.printStackTrace(e);
                }

                // The empty view and the list are always toggled as a pair, so only one is
                // visible.
                if (fragmentData.isEmpty())
                {
                    this.emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else
                {
                    this.emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    this.todoAdapter.setListData(fragmentData);
                }
            }
        } else
        {
            if (fragmentData.isEmpty())
            {
                this.emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else
            {
                this.emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                this.todoAdapter.setListData(fragmentData);
            }
        }
    }

    /**
     * Shares scroll decisions with the RecyclerView's parent so horizontal drags can reach it
     * while vertical drags stay in the list.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Minimum vertical movement in pixels before the list claims a vertical drag.
         */
        public final int scrollThreshold = 10;

        @Override
        public boolean onDown(MotionEvent e)
        {
            // Every new touch begins with the list holding the gesture; onScroll may release it.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Example: distanceX 12, distanceY 4 releases the gesture to the parent; distanceX 2,
            // distanceY 15 keeps it; distanceX 3, distanceY 8 changes nothing, so the choice from
            // onDown stands.
            if (Math.abs(distanceX) > Math.abs(distanceY))
            {
                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
            } else
            {
                if (Math.abs(distanceY) > scrollThreshold)
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}

package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

import app.todo.model.CalendarEventItem;
import app.todo.model.TodoItem;
import app.todo.model.TodoListItem;

import app.todo.listener.ItemTouchAdapter;
import app.todo.listener.TodoListEventListener;

import app.data.TodoCalendarUtil;

public class TodoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
    /**
     * Looks up colours, strings, drawables, layouts and view ids by name; the inner holder class
     * uses it too.
     */
    public final ResourceLoader resourceLoader;

    /**
     * Fixed at construction: when true, rows show a checkbox and a move handle, and a row click
     * toggles the checkbox instead of calling onItemClick.
     */
    public final boolean showCheckbox;
    /**
     * Size in sp. The constructor replaces 0 or less with 16, and applyMargins gives wider spacing
     * only for exactly 18 and 20.
     */
    public final int textSize;
    /**
     * Replaced by setListData with a copy. It is null until then, so getItemCount returns 0.
     */
    public ArrayList<TodoListItem> listData;
    /**
     * Title paint flags as inflated; each bind restores them so the strike-through added for types
     * 2 and 4 does not carry over to a recycled row.
     */
    public int paintFlags;
    public final int tagStyle;
    /**
     * Number of checked rows, kept between 0 and selectableCount by onCheckedChanged.
     */
    public int selectedCount;
    public int selectableCount;
    /**
     * Set only by selectedAllTodo and cleared when any row is unchecked; isAllSelectedDelete reads
     * it together with the counts.
     */
    public boolean allSelected = false;
    /**
     * Set by the first successful onItemMove and never cleared in this class; read through
     * isMoveItem.
     */
    public boolean moved = false;
    public TodoListEventListener eventListener;

    public final Context context;
    public OnStartDragListener startDragListener;
    public final int memoMode;

    public TodoListAdapter(Context context, boolean showCheckbox, int tagStyle, int textSize, int memoMode) {
        super();
        this.resourceLoader = ResourceLoader.createInstance(context);

        this.context = context;
        this.tagStyle = tagStyle;
        this.showCheckbox = showCheckbox;

        // A zero or negative size falls back to 16 sp, so applyTextSize and applyMargins always
        // see a positive value.
        if (textSize > 0) {
            this.textSize = textSize;
        } else {
            this.textSize = 16;
        }
        this.memoMode = memoMode;
    }

    /**
     * Returns false so the touch is not consumed. On ACTION_DOWN it gives TEXT_HANDLE_MOVE haptics
     * on API 27 (O_MR1) and later and LONG_PRESS before that, then asks the listener to start
     * dragging this holder. onRowTouch and onDdayRowTouch behave the same way.
     */
    private boolean onTagRowTouch(ItemViewHolder holder, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE);
            } else {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }

            // 리스트 순서변경을 시작함
            if (startDragListener != null) {
                startDragListener.onStartDrag(holder);
            }
        }
        return false;
    }

    private boolean onRowTouch(ItemViewHolder holder, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE);
            } else {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }

            // 리스트 순서변경을 시작함
            if (startDragListener != null) {
                startDragListener.onStartDrag(holder);
            }
        }
        return false;
    }

    private boolean onDdayRowTouch(ItemViewHolder holder, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE);
            } else {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }

            // 리스트 순서변경을 시작함
            if (startDragListener != null) {
                startDragListener.onStartDrag(holder);
            }
        }
        return false;
    }

    /**
     * Returns null when the list is unset or the index is out of range, including -1.
     */
    public TodoListItem getItem(int index) {
        if (listData != null && index >= 0 && index < listData.size()) {
            return listData.get(index);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return null == listData ? 0 : listData.size();
    }


    @Override
    public int getItemViewType(int position) {
        return listData.get(position).getViewType();
    }

    public ArrayList<TodoListItem> getListData() {
        // Returns the adapter's own list, including any swaps made by onItemMove.
        return listData;
    }

    /**
     * 삭제할 아이템이 전체 아이템 개수와 동일하면, 즉 전체 선택된 이후 삭제 버튼을 누를 경우를 의미함
     */
    public boolean isAllSelectedDelete() {
        // Example: with 5 selectable rows, select-all gives count 5 and allSelected true, so this
        // returns true. Unchecking one row clears allSelected, so checking it again restores the
        // count of 5 but this still returns false until selectedAllTodo runs.
        if (allSelected && selectedCount == selectableCount) {
            return true;
        }
        return false;
    }

    public boolean isMoveItem() {
        return this.moved;
    }


    public final void applyTextSize(TextView view, TextView tagView) {
        if (view != null && textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        }

        if (tagView != null && textSize > 0) {
            // The tag is 6 sp smaller than the title, capped at 12. So 16 gives 10, 20 gives 14
            // capped to 12, and 12 gives 6.
            int sz = textSize;
            sz -= 6;

            if (sz > 12) {
                sz = 12;
            }

            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sz);

        }
    }

    /**
     * 텍스트 폰트 간격 변경시 배율 고려함
     */
    public final void applyMargins(TextView view, TextView tagView) {
        if (view != null && textSize > 0) {
            // The casts need both views to be children of a ConstraintLayout. goneTopMargin is the
            // top margin used when the view the title is constrained to is GONE, so the spacing
            // holds whether or not the tag is shown.
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            // 8 dp by default, 10 dp at size 18 and 12 dp at size 20. Any other size, such as 19,
            // keeps 8 dp.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.getResources().getDisplayMetrics());
            if (textSize == 18) {
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics());
            } else if (textSize == 20) {
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
            }

            param.bottomMargin = margin;
            param.goneTopMargin = margin;

            if (tagView != null) {
                ConstraintLayout.LayoutParams tagParam = (ConstraintLayout.LayoutParams) tagView.getLayoutParams();
                tagParam.topMargin = margin;
            }


        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Every holder uses one layout whatever its view type, so the block below resets each
        // property the switch may change before the switch runs.
        int type = getItemViewType(position);

        ItemViewHolder rowHolder = (ItemViewHolder) holder;

        //뷰 초기화
        rowHolder.itemView.setAlpha(1f);
        rowHolder.tagView.setTextColor(resourceLoader.getColor("fassdk_todo_list_option_text"));
        rowHolder.titleView.setTextColor(resourceLoader.getColor("fassdk_screen_text"));
        rowHolder.tagView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        rowHolder.titleView.setPaintFlags(paintFlags);
        rowHolder.titleView.setAlpha(1f);
        rowHolder.titleView.setMaxLines(Integer.MAX_VALUE);

        rowHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        applyMargins(rowHolder.titleView, rowHolder.tagView);

        // memoIcon is only looked up in memoMode 0 and stays null otherwise, so it can only be
        // hidden then; mode 1 draws the memo inline instead.
        if (memoMode == 0) {
            rowHolder.memoIcon.setVisibility(View.GONE);
        }

        // The listener is detached before the checkbox is set from the item, so binding does not
        // run onCheckedChanged and alter selectedCount. It is reattached at the end.
        rowHolder.checkBox.setOnCheckedChangeListener(null);
        rowHolder.checkBox.setVisibility(View.GONE);
        rowHolder.moveButton.setVisibility(View.GONE);
        rowHolder.moveButton.setOnTouchListener(null);

        switch (type) {
            case 0: {
                TodoItem header = (TodoItem) getItem(position);
                rowHolder.tagView.setVisibility(View.GONE);
                rowHolder.titleView.setText(header.getTitle());
                rowHolder.titleView.setTextColor(header.getTextColor()); // 글자 색상 설정
                applyMargins(rowHolder.titleView, null);

                // In mode 1, applyMemoIcon replaces the plain title set above with the title
                // followed by an icon span.
                if (memoMode == 1) {
                    if (!TextUtils.isEmpty(header.getMemo())) {
                        applyMemoIcon(rowHolder.titleView, header.getTitle());
                    }
                }

                if (showCheckbox) {
                    // In selection mode the title is kept to one line to make room for the
                    // checkbox and the move handle.
                    rowHolder.titleView.setMaxLines(1);
                    rowHolder.checkBox.setVisibility(View.VISIBLE);
                    rowHolder.checkBox.setChecked(header.isDeleteChecked());

                    //순서변경 기능
                    rowHolder.moveButton.setVisibility(View.VISIBLE);
                    rowHolder.moveButton.setOnTouchListener((v, event) -> onRowTouch(rowHolder, v, event));
                } else {
                    if (!TextUtils.isEmpty(header.getMemo()) && memoMode == 0) {
                        rowHolder.memoIcon.setVisibility(View.VISIBLE);
                    }
                }


                break;
            }
            case 3: {

                TodoItem todo = (TodoItem) getItem(position);
                String tag = TodoCalendarUtil.getTodoTagText(context, todo, tagStyle);
                if (!TextUtils.isEmpty(tag)) {
                    rowHolder.tagView.setText(tag);
                    try {
                        rowHolder.tagView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resourceLoader.getDrawable("fassdk_todo_repeat"), null);
                        rowHolder.tagView.setCompoundDrawablePadding(GraphicsUtil.dpToPixel(context, 4.0));
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }

                    rowHolder.tagView.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.tagView.setVisibility(View.GONE);
                }


                rowHolder.titleView.setText(todo.getTitle());
                rowHolder.titleView.setTextColor(todo.getTextColor()); // 글자 색상 설정

                if (memoMode == 1) {
                    if (!TextUtils.isEmpty(todo.getMemo())) {
                        applyMemoIcon(rowHolder.titleView, todo.getTitle());
                    }
                }

                if (showCheckbox) {
                    rowHolder.titleView.setMaxLines(1);
                    rowHolder.checkBox.setVisibility(View.VISIBLE);
                    rowHolder.checkBox.setChecked(todo.isDeleteChecked());
                    //순서변경 기능
                    rowHolder.moveButton.setVisibility(View.VISIBLE);
                    rowHolder.moveButton.setOnTouchListener((v, event) -> onTagRowTouch(rowHolder, v, event));
                } else {
                    if (!TextUtils.isEmpty(todo.getMemo()) && memoMode == 0) {
                        rowHolder.memoIcon.setVisibility(View.VISIBLE);
                    }
                }


                break;
            }
            case 2: {
                CalendarEventItem event = (CalendarEventItem) getItem(position);
                // getTagText must not be null here. When it equals the named tag string, the tag
                // is hidden and the title is struck through and dimmed to 30%; otherwise the tag
                // shows the event's own text.
                if (event.getTagText().equals(resourceLoader.getString("fassdk_todo_todo_tag_text"))) {
                    rowHolder.tagView.setVisibility(View.GONE);
                    rowHolder.titleView.setPaintFlags(rowHolder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    rowHolder.titleView.setAlpha(0.3f);
                } else {
                    rowHolder.tagView.setVisibility(View.VISIBLE);
                    rowHolder.tagView.setText(event.getTagText());
                }
                String startTime = event.getStartTime();
                String str;
                // Spaces in the title become non-breaking so the title wraps as one unit. With
                // start time "09:00" and title "Team sync", only the ordinary space after "09:00"
                // can break.
                if (TextUtils.isEmpty(startTime)) {
                    str = event.getTitle().replace(" ", "\u00A0"); //일정 이름의 공백을 줄바꿈 없는 공백으로 변환
                } else {
                    str = startTime + " " + event.getTitle().replace(" ", "\u00A0"); //일정 이름의 공백을 줄바꿈 없는 공백으로 변환
                }
                rowHolder.titleView.setText(str);

                // Event rows never get a checkbox or move handle; in selection mode the whole row
                // is dimmed instead.
                if (showCheckbox) {
                    rowHolder.itemView.setAlpha(0.3f);
                }

                break;
            }
            case 1: {
                TodoItem dday = (TodoItem) getItem(position);

                String dayTag = TodoCalendarUtil.getTodoTagText(context, dday, tagStyle);
                if (!TextUtils.isEmpty(dayTag)) {
                    // Only the tag matching the named D-Day string turns yellow. The colour is
                    // reset at the top of the bind, so recycled rows go back to the default.
                    if (resourceLoader.getString("fassdk_todo_dday_tag2").equals(dayTag)) { // D-Day
                        rowHolder.tagView.setTextColor(Color.parseColor("#ffea00")); //노랑색
                    }

                    rowHolder.tagView.setVisibility(View.VISIBLE);
                    rowHolder.tagView.setText(dayTag);
                } else {
                    rowHolder.tagView.setVisibility(View.GONE);
                }

                rowHolder.titleView.setText(dday.getTitle());

                rowHolder.titleView.setTextColor(dday.getTextColor()); // 글자 색상 설정

                if (memoMode == 1) {
                    if (!TextUtils.isEmpty(dday.getMemo())) {
                        applyMemoIcon(rowHolder.titleView, dday.getTitle());
                    }
                }

                if (showCheckbox) {
                    rowHolder.titleView.setMaxLines(1);
                    rowHolder.checkBox.setVisibility(View.VISIBLE);
                    rowHolder.checkBox.setChecked(dday.isDeleteChecked());

                    //순서변경 기능
                    rowHolder.moveButton.setVisibility(View.VISIBLE);
                    rowHolder.moveButton.setOnTouchListener((v, event) -> onDdayRowTouch(rowHolder, v, event));
                } else {
                    if (!TextUtils.isEmpty(dday.getMemo()) && memoMode == 0) {
                        rowHolder.memoIcon.setVisibility(View.VISIBLE);
                    }

                }


                break;
            }
            case 4: {
                TodoItem deletedItem = (TodoItem) getItem(position);
                rowHolder.tagView.setVisibility(View.GONE);
                // Adds strike-through to the flags restored above instead of replacing them,
                // keeping the base paint flags.
                rowHolder.titleView.setPaintFlags(rowHolder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                rowHolder.titleView.setAlpha(0.3f);
                rowHolder.titleView.setText(deletedItem.getTitle());

                applyMargins(rowHolder.titleView, null);
                if (showCheckbox) {
                    //선택삭제할 수 있는 아이템에만 적용함
                    if (deletedItem.getPrimaryKey() != -1000L) {
                        rowHolder.titleView.setMaxLines(1);
                        rowHolder.checkBox.setVisibility(View.VISIBLE);
                        rowHolder.checkBox.setChecked(deletedItem.isDeleteChecked());
                    }
                }
                break;
            }
            default:
                break;
        }
        ((View) rowHolder.checkBox.getParent()).setActivated(rowHolder.checkBox.isChecked());
        rowHolder.checkBox.setOnCheckedChangeListener(rowHolder);

    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used; only memoMode picks the layout, so one holder class serves every
        // type.
        View view;
        if (memoMode == 1) {
            view = resourceLoader.inflateLayout(context, "fassdk_todo_list_row_contents_center", parent, false);
        } else {
            view = resourceLoader.inflateLayout(context, "fassdk_todo_list_row_contents", parent, false);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            // Only types 0, 1 and 3 can move, and only onto each other; any other pair returns
            // false. Exceptions are logged and also return false.
            if (getItemViewType(fromPosition) == 0 ||
                    getItemViewType(fromPosition) == 1 ||
                    getItemViewType(fromPosition) == 3) {
                if (getItemViewType(toPosition) == 0 ||
                        getItemViewType(toPosition) == 1 ||
                        getItemViewType(toPosition) == 3) {
                    notifyItemMoved(fromPosition, toPosition);
                    // 순서 변경 시 order_by_index 를 서로 교환하고 사용자 정렬로 표시함
                    TodoItem to = (TodoItem) listData.get(toPosition);
                    TodoItem from = (TodoItem) listData.get(fromPosition);
                    int tempOrderByIndex = to.getOrderByIndex();
                    to.setOrderByIndex(from.getOrderByIndex());
                    to.setUserSort(1);
                    from.setOrderByIndex(tempOrderByIndex);
                    from.setUserSort(1);

                    listData.set(toPosition, from);
                    listData.set(fromPosition, to);
                    moved = true;
                    return true;
                }
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return false;
    }

    /**
     * Inner class, so it reads and updates the adapter's counters and settings. It serves as its
     * own row click listener and checkbox listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        public final TextView tagView;
        public final TextView titleView;
        public final CheckBox checkBox;
        /**
         * Not final because it is only looked up when memoMode is 0.
         */
        public ImageView memoIcon;
        public final ImageView moveButton;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);
            GraphicsUtil.setShadow(itemView);

            // Clicks on the whole row go to onClick below, which toggles the checkbox in selection
            // mode.
            itemView.setOnClickListener(this);
            tagView = (TextView) resourceLoader.findViewById(itemView, "tv_todo_type_tag_text");
            titleView = (TextView) resourceLoader.findViewById(itemView, "tv_todo_contents_text");
            checkBox = (CheckBox) resourceLoader.findViewById(itemView, "cb_todo_delete");
            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(this);
            }

            //투두 content 에 추가할 memo ImageView 설정
            if (memoMode == 0) {
                memoIcon = (ImageView) resourceLoader.findViewById(itemView, "iv_todo_memo");
            }

            // 순서변경 설정
            moveButton = (ImageView) resourceLoader.findViewById(itemView, "iv_todo_move_btn");

            // textSize is final, so sizes are applied once per holder at creation. Each new holder
            // then overwrites the adapter-wide paintFlags with its title's flags before any
            // strike-through is added.
            applyTextSize(titleView, tagView);
            paintFlags = titleView.getPaintFlags();
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The parent's activated state is updated even when the holder is not bound. Counting
            // and the item flag only change for a bound position.
            int idx = getBindingAdapterPosition();
            try {
                ViewGroup parent = (ViewGroup) buttonView.getParent();
                parent.setActivated(isChecked);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            if (idx < 0) {
                return;
            }

            //선택된 아이템 개수 변경
            if (isChecked) {
                // The count is clamped to 0..selectableCount.
                if (selectedCount < selectableCount) {
                    selectedCount++;
                }
            } else {
                // Any uncheck clears allSelected, so isAllSelectedDelete stays false until
                // select-all is used again.
                if (selectedCount > 0) {
                    selectedCount--;
                    allSelected = false;
                }
            }
            // getItem returns null for a position of -1, which is the value when the holder is no
            // longer bound; that case returns early above.
            getItem(idx).setDeleteChecked(isChecked);

            // The listener gets the updated count after each check change.
            if (eventListener != null) {
                eventListener.onItemDelete(selectedCount);
            }

        }

        @Override
        public void onClick(View view) {
            // Outside selection mode a click reports the bound position. In selection mode it
            // toggles a visible checkbox, which runs onCheckedChanged and updates the count; rows
            // with a hidden checkbox, such as type 2, ignore the click.
            int idx = getBindingAdapterPosition();
            if (eventListener != null && !showCheckbox && idx >= 0) {
                eventListener.onItemClick(idx);
            } else {
                // 선택 모드에서 아이템을 누르면 체크박스도 같이 토글
                if (checkBox != null && showCheckbox && idx >= 0 && checkBox.getVisibility() == View.VISIBLE) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        }
    }

    public void selectedAllTodo() {

        // Toggles. If every selectable row is checked, all are cleared; otherwise all are checked.
        // Example: 4 selectable and 2 checked sets the count to 4 and checks all four. With 0
        // selectable and 0 checked it takes the clearing branch.
        if (selectedCount == selectableCount) {
            for (int i = 0; i < getItemCount(); i++) {
                // Type 2 rows and key -1000 rows are skipped, the same rows setListData leaves out
                // of selectableCount.
                if (getItem(i).getViewType() != 2 && ((TodoItem) getItem(i)).getPrimaryKey() != -1000L) {
                    getItem(i).setDeleteChecked(false);
                }
            }
            selectedCount = 0;
            allSelected = false;
        } else {
            selectedCount = selectableCount;
            allSelected = true;
            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i).getViewType() != 2 && ((TodoItem) getItem(i)).getPrimaryKey() != -1000L) {
                    getItem(i).setDeleteChecked(true);
                }
            }
        }
        if (eventListener != null) {
            eventListener.onItemDelete(selectedCount);
        }
        // The item flags were changed directly, so a full rebind is needed to redraw the
        // checkboxes.
        notifyDataSetChanged();
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }


    /**
     * 아이템을 새로 세팅함
     */
    public void setListData(ArrayList<TodoListItem> newDatas) {
        try {

            // The list is copied, so later changes to the caller's list do not reach the adapter.
            // selectedCount and allSelected are not reset here.
            listData = new ArrayList<>();
            if (newDatas != null) {
                listData.addAll(newDatas);
            }

            selectableCount = 0;
            for (TodoListItem item : listData) {
                if (item.getViewType() != 2 && ((TodoItem) item).getPrimaryKey() != -1000L) {
                    selectableCount++;
                }
            }
            notifyDataSetChanged();

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }


    public void setOnTodoListEventListener(TodoListEventListener listener) {
        eventListener = listener;
    }

    public void setTodoListOnStartDragListener(OnStartDragListener listener) {
        startDragListener = listener;
    }


    /**
     * 메모가 있는 텍스트는 아이콘 보여줌
     */
    public final void applyMemoIcon(TextView view, String text) {
        if (view != null && text != null) {
            try {
                // Appends " i" and covers the final character with the icon. For "Buy milk" the
                // text becomes "Buy milk i" of length 10, and the span covers index 9.
                text += " i";  // 마지막 i 문자 자리에 아이콘을 넣음
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);

                Drawable drawable = resourceLoader.getDrawable("fassdk_todo_memo");
                int imageSize = GraphicsUtil.dpToPixel(context, 16.0); // 아이콘 크기

                drawable.setBounds(0, 0, imageSize, imageSize);
                // 179 of 255 is about 70% opacity. If the drawable cannot be loaded, the exception
                // is logged and the title set earlier stays.
                drawable.setAlpha(179); //70%

                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

                // 문자열의 마지막 글자에 이미지 스팬을 적용
                int insertPos = ssb.length() - 1;
                // SPAN_EXCLUSIVE_INCLUSIVE extends the span over text typed right after it, but
                // not before it.
                ssb.setSpan(imageSpan, insertPos, insertPos + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                view.setText(ssb, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

}

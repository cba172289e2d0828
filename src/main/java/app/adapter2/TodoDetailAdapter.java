package app.adapter2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.data.TodoCalendarUtil;
import app.data.TodoDbHelper;
import app.weather.ColorResolver;
import app.todo.model.TodoItem;
import app.todo.model.TodoListItem;
import app.todo.listener.ItemTouchAdapter;
import app.todo.listener.TodoListEventListener;

/**
 * 상세 할일 리스트에서 사용할 어뎁터
 */
public class TodoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    /**
     * Used to inflate layouts and to resolve mode-dependent colors, pixel sizes and strings during
     * binding.
     */
    public final Context context;
    /**
     * Looks up views, strings, colors, drawables and layouts by resource name. Every view lookup
     * in the holders below goes through it rather than through generated ids.
     */
    public final ResourceLoader resourceLoader;
    /**
     * Optional. Each call site checks it for null before use, so a list without a listener still
     * binds and toggles.
     */
    public TodoListEventListener eventListener;
    /**
     * Optional. It is only read in handleDragTouch, and only when the move handle is pressed.
     */
    public DragStartListener dragStartListener;

    /**
     * The rows currently on screen. It is null until setListData runs. Rows of a folded section
     * are removed from it and parked in a hidden list, so adapter positions shift whenever a
     * section folds or opens.
     */
    public ArrayList<TodoListItem> listData;

    /**
     * 0 selects the standard row layout with a memo icon. 1 selects the centered row layout, a
     * centered ad title and a one-line memo with a leading drawable.
     */
    public final int viewMode;

    //전체할일, 완료할일 숨기기용 리스트
    public ArrayList<TodoListItem> hiddenAllItems;
    /**
     * Null means the section is open. A non-null list holds the folded rows in their original
     * order, and the header icon's rotation is chosen from this null check.
     */
    public ArrayList<TodoListItem> hiddenCompleteItems;

    /**
     * Captured from a title view whenever an item holder is created. Each bind restores it before
     * strike-through is added for completed rows, so a recycled row never keeps a stale
     * strike-through.
     */
    public int paintFlags;
    /**
     * The number of in-progress rows (types 0, 1 and 3) present in listData, recomputed by
     * updateCounts. It fills the header title and sets how many rows folding and select-all act
     * on.
     */
    public int allCount;
    public int completeCount;
    /**
     * Only onItemMove sets this to true, so callers can tell through isMoveItem whether the order
     * was changed by dragging.
     */
    public boolean moveItem = false;
    /**
     * Flipped by the in-progress header's select-all button. Unchecking any single in-progress row
     * clears it, so the next header tap selects the whole section again.
     */
    public boolean allSelectedDelete = false;
    /**
     * The same select-all flag for the completed section, cleared when a completed row is
     * unchecked.
     */
    public boolean completeSelectedDelete = false;
    /**
     * Set through setSearchWord and read only while highlightSearch is true.
     */
    public String searchWord;
    public final boolean highlightSearch;
    /**
     * When true, rows show delete checkboxes and drag handles, memos and completion dates stay
     * hidden, the ad row is hidden, and headers offer select-all instead of folding.
     */
    public final boolean editMode;

    /**
     * One helper serves two roles: it stores the fold settings isInvisibleAll and
     * isInvisibleComplete, and it answers checkRepeatComplete for repeating items.
     */
    public final TodoDbHelper settingManager;

    /**
     * The mode flags are final and stay fixed for the adapter's lifetime. Rows arrive later
     * through setListData.
     */
    public TodoDetailAdapter(Context context, boolean highlightSearch, boolean editMode, int viewMode) {
        this.context = context;
        this.highlightSearch = highlightSearch;
        this.editMode = editMode;
        resourceLoader = ResourceLoader.createInstance(context);
        this.settingManager = TodoDbHelper.getInstance(context);
        this.viewMode = viewMode;
    }

    /**
     * 리스트 아이템을 나타내는 객체
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        public CheckBox deleteCheckBox;
        public TextView optionText;
        public TextView titleText;
        public TextView memoText;
        public TextView completeDateText;
        public ImageView moveButton;
        public ImageView memoIcon;

        /**
         * Views are found by resource name. memoIcon exists only in the viewMode 0 layout, so it
         * stays null otherwise, and every use of it is guarded by viewMode == 0.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);
            itemView.setOnClickListener(this);

            deleteCheckBox = (CheckBox) resourceLoader.findViewById(itemView, "cb_todo_delete");
            optionText = (TextView) resourceLoader.findViewById(itemView, "tv_todo_option");
            titleText = (TextView) resourceLoader.findViewById(itemView, "tv_todo_title");
            memoText = (TextView) resourceLoader.findViewById(itemView, "tv_todo_memo");
            completeDateText = (TextView) resourceLoader.findViewById(itemView, "tv_todo_complete_date");
            if (viewMode == 0) {
                memoIcon = (ImageView) resourceLoader.findViewById(itemView, "iv_todo_memo");
            }
            moveButton = (ImageView) resourceLoader.findViewById(itemView, "iv_todo_move_btn");
            // Overwrites the adapter-wide field each time a holder is created, taking the title's
            // base flags from the inflated layout.
            paintFlags = titleText.getPaintFlags();

            // onBindViewHolder calls setChecked. When a recycled row's box differs from the item's
            // flag, this listener also runs during binding, writes the same value back and reports
            // the count again.
            deleteCheckBox.setOnCheckedChangeListener(this);
        }

        /**
         * Mirrors the checkbox into the row's deleteChecked flag, dims a checked card and clears
         * the section's select-all flag on uncheck. It then reports the total number of checked
         * rows.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            int position = getBindingAdapterPosition();
            // The position can be NO_POSITION (-1) while the row is being laid out or removed. In
            // that case getItem returns null, so the change is ignored.
            if (getItem(position) == null) {
                return;
            }
            getItem(position).setDeleteChecked(b);

            // Dimming applies only when the checkbox sits directly in a ConstraintLayout, and that
            // layout's parent is cast to a CardView.
            ViewGroup relativeLayoutCr = (ViewGroup) compoundButton.getParent();
            if (relativeLayoutCr instanceof androidx.constraintlayout.widget.ConstraintLayout) {
                TodoListItem todoListItem = getItem(position);
                androidx.cardview.widget.CardView cardView = (androidx.cardview.widget.CardView) relativeLayoutCr.getParent();
                // Full opacity is 255. A checked row drops to 128, roughly half, so the card's
                // background alpha alone shows which rows are marked.
                int alpha = 255;
                if (todoListItem.getViewType() == 0 || todoListItem.getViewType() == 1 || todoListItem.getViewType() == 3) {
                    if(b) {
                        alpha = 128;
                    } else {
                        // Unchecking one in-progress row means the section is no longer fully
                        // selected, so the header's next select-all tap checks every row rather
                        // than clearing them.
                        allSelectedDelete = false;
                    }
                    todoListItem.setDeleteChecked(b);
                } else if(todoListItem.getViewType() == 4){
                    if(b) {
                        alpha = 128;
                    } else {
                        completeSelectedDelete = false;
                    }
                    todoListItem.setDeleteChecked(b);
                }
                // withAlpha keeps the card's current background color and replaces only its alpha.
                cardView.setCardBackgroundColor(cardView.getCardBackgroundColor().withAlpha(alpha));

            }
            // The count comes from getCheckedItemCount, which scans every row in listData.
            if (eventListener != null) {
                eventListener.onItemDelete(getCheckedItemCount());
            }
        }

        @Override
        public void onClick(View view) {
            // In edit mode a tap anywhere on the row toggles the checkbox, which in turn runs
            // onCheckedChanged. The listener receives the click with the same position in both
            // modes.
            int position = getBindingAdapterPosition();
            if (editMode) {
                deleteCheckBox.setChecked(!deleteCheckBox.isChecked());
            }

            if (eventListener != null) {
                eventListener.onItemClick(position);
            }
        }
    }

    /**
     * 각 카테고리 헤더
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView headerTitle;
        public ImageView headerIcon;
        public TextView selectAllButton;

        /**
         * The whole header and its select-all button share one onClick, which tells them apart by
         * view id.
         */
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);
            itemView.setOnClickListener(this);

            headerTitle = (TextView) resourceLoader.findViewById(itemView, "tv_header_title");
            headerIcon = (ImageView) resourceLoader.findViewById(itemView, "iv_header_icon");
            selectAllButton = (TextView) resourceLoader.findViewById(itemView, "tv_selected_all_btn");
            selectAllButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The select-all button's id is resolved by name through resourceLoader so it can be
            // compared with the clicked view.
            if (view.getId() == resourceLoader.id.get("tv_selected_all_btn")) {
                int position = getBindingAdapterPosition();
                // Type 5 is the in-progress header. Any other header reaching this branch is
                // handled as the completed header.
                if (getItem(position).getViewType() == 5) {
                    allSelectedDelete = !allSelectedDelete;
                    // The bound runs up to allCount itself. With the in-progress header at 0 and
                    // allCount 3, rows 1 to 3 are set to the new flag.
                    for (int j = position + 1; j <= allCount; j++) {
                        getItem(j).setDeleteChecked(allSelectedDelete);
                    }
                    // Rebinding those rows makes onBindViewHolder push the new flags into their
                    // checkboxes.
                    notifyItemRangeChanged(position + 1, position + allCount);
                } else {
                    completeSelectedDelete = !completeSelectedDelete;
                    // With the completed header at position 5 and completeCount 2, rows 6 and 7
                    // are set to the new flag.
                    for (int k = position + 1; k <= position + completeCount; k++) {
                        getItem(k).setDeleteChecked(completeSelectedDelete);
                    }
                    notifyItemRangeChanged(position + 1, position + completeCount);
                }
                if (eventListener != null) {
                    eventListener.onItemDelete(getCheckedItemCount());
                }
            } else if (!editMode) {
                int position = getBindingAdapterPosition();
                int type = listData.get(position).getViewType();
                boolean isShow = true;
                if (type == 5) {
                    //전체할일 섹션일 경우
                    isShow = Integer.parseInt(settingManager.getSettingValue("isInvisibleAll").toString()) == 0;
                    // A stored 0 means the section is shown. For example, a stored 0 gives isShow
                    // true, which saves 1 and folds the section through toggleSection(position,
                    // false).
                    ContentValues s = new ContentValues();
                    if (isShow) {
                        s.put("isInvisibleAll", 1);
                    } else {
                        s.put("isInvisibleAll", 0);
                    }
                    settingManager.updateSetting(s);
                } else if (type == 6) {
                    //완료할일 섹션일 경우
                    isShow = Integer.parseInt(settingManager.getSettingValue("isInvisibleComplete").toString()) == 0;
                    // Same toggle as above, applied to the completed-section setting.
                    ContentValues s = new ContentValues();
                    if (isShow) {
                        s.put("isInvisibleComplete", 1);
                    } else {
                        s.put("isInvisibleComplete", 0);
                    }
                    settingManager.updateSetting(s);
                }
                // toggleSection opens on true and folds on false, hence the negation. Rebinding
                // the header then turns its icon to match the new hidden-list state.
                toggleSection(position, !isShow);
                notifyItemChanged(position);
            }
        }

    }

    /**
     * 애드 배너가 표시되는 부분
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public TextView adTitle;
        public FineADView adContainer;

        /**
         * The row starts hidden and becomes visible only once an ad loads. Loading waits until the
         * container is attached to a window.
         */
        public AdViewHolder(@NonNull View itemView) {
            super(itemView);

            // fine 광고 로딩하는 부분을 좀더 후에 처리함.
            itemView.setVisibility(View.GONE);
            adTitle = (TextView) resourceLoader.findViewById(itemView, "tv_ad_title");
            adContainer = (FineADView) resourceLoader.findViewById(itemView, "fine_wide_ad_container");

            // Each attach builds a fresh banner request. Detaching does nothing, so a row that is
            // scrolled away and back requests again.
            adContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    new FineADManager.Builder(adContainer)
                            .showAd(true)
                            .loadWideBannerAd(true, "wide_sub", new FineADListener.SimpleFineADListener() {
                                @Override
                                public void onADFailed(FineADError reason) {
                                    // On failure the ad row removes itself at its current adapter
                                    // position. If that position is -1 or out of range,
                                    // ArrayList.remove throws, and the exception is logged instead
                                    // of crashing.
                                    int position = getBindingAdapterPosition();
                                    try {
                                        // 광고 실패시 리스트에서 빼버리자
                                        listData.remove(position);
                                        notifyItemRemoved(position);
                                    } catch (Exception e) {
                                        LogUtil.printStackTrace(e);
                                    }
                                }

                                @Override
                                public void onADLoaded(FineADView view) {
                                    super.onADLoaded(view);
                                    // Only a successful load makes the row visible. Until then it
                                    // takes no space because it was set to GONE.
                                    itemView.setVisibility(View.VISIBLE);
                                }
                            })
                            .build();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
    }

    /**
     * empty 메시지 뷰가 표시되는 부분
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Has no views to bind; the inflated layout alone shows the empty message.
         */
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * On ACTION_DOWN on a row's move handle, this gives haptic feedback and asks dragStartListener
     * to begin a drag for that holder. Returning false leaves the touch unconsumed, so other views
     * can still see the event.
     */
    private boolean handleDragTouch(ItemViewHolder holder, View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // TEXT_HANDLE_MOVE exists from API 27 (O_MR1) onward, so older devices fall back to
            // LONG_PRESS feedback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                //진동을 줌
                v.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            if (dragStartListener != null) {
                dragStartListener.onStartDrag(holder);
            }
        }
        return false;
    }

    // 뷰 타입: 0, 1, 3 진행 할일 / 4 완료 할일 / 5 전체할일 헤더 / 6 완료할일 헤더 / 7 빈 목록 / 8 광고
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The view type comes from the row itself through getItemViewType, and each branch casts
        // the holder that onCreateViewHolder built for that type.
        int type = getItemViewType(position);
        // Header titles are format strings filled with the current section count from
        // updateCounts.
        if (type == 5 || type == 6) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            String title = null;
            if (type == 5) {
                title = String.format(resourceLoader.getString("fassdk_todo_detail_header_title_all"), allCount);
            } else {
                title = String.format(resourceLoader.getString("fassdk_todo_detail_header_title_complete"), completeCount);
            }
            viewHolder.headerTitle.setText(title);
            // Edit mode swaps the fold icon for the select-all button.
            if (editMode) {
                viewHolder.headerIcon.setVisibility(View.GONE);
                viewHolder.selectAllButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectAllButton.setVisibility(View.GONE);
                viewHolder.headerIcon.setVisibility(View.VISIBLE);
                if (type == 5) {
                    // The icon is rotated 90 when the section is folded (its hidden list is
                    // non-null) and -90 when it is open.
                    if (hiddenAllItems != null) {
                        viewHolder.headerIcon.setRotation(90);
                    } else {
                        viewHolder.headerIcon.setRotation(-90);
                    }
                } else {
                    if (hiddenCompleteItems != null) {
                        viewHolder.headerIcon.setRotation(90);
                    } else {
                        viewHolder.headerIcon.setRotation(-90);
                    }
                }
            }
        } else if (type == 7) {
            // 빈 목록 뷰는 바인딩할 내용이 없음
        } else if (type == 8) {
            // In normal mode the visibility of the ad row is left to the load callbacks. Only edit
            // mode forces it hidden here, after which only the title alignment is set.
            AdViewHolder adHolder = (AdViewHolder) holder;

            if (editMode) {
                adHolder.itemView.setVisibility(View.GONE);
            } else {
                //카드타입의 뷰에 따른 조건 설정 > 타이틀 센터
                if (viewMode == 1) {
                    adHolder.adTitle.setGravity(Gravity.CENTER);
                } else {
                    adHolder.adTitle.setGravity(Gravity.START);
                }
            }
        } else {
            // Holds the view type for the switch below. Type 0 matches no case, so such rows get
            // no option tag.
            int startFrom;
            TodoItem todoItem = (TodoItem) getItem(position);
            ItemViewHolder iholder = (ItemViewHolder) holder;
            // Holders are recycled, so every optional view is reset to hidden first, and the steps
            // below show only what applies to this row.
            iholder.deleteCheckBox.setVisibility(View.GONE);
            iholder.titleText.setPaintFlags(paintFlags);
            iholder.optionText.setVisibility(View.GONE);
            if (viewMode == 0) {
                iholder.memoText.setVisibility(View.GONE);
            }
            iholder.completeDateText.setVisibility(View.GONE);
            iholder.moveButton.setVisibility(View.GONE);
            // Clearing the touch listener keeps a completed row that reuses an in-progress holder
            // from keeping a live drag handle.
            iholder.moveButton.setOnTouchListener(null);

            Drawable img = null;

            // The option text color for the current display mode, resolved from a named color and
            // a suffix.
            int popupSubText4Color = ColorResolver.getInstance(context).getModeColor("fassdk_popup_sub_text_4", "_dark");

            // Undoes what earlier binds may have set: the icons and tint from repeat tags, and the
            // color and bold style that case 1 applies for a day-of tag.
            iholder.optionText.setCompoundDrawablesRelative(null, null, null, null);
            iholder.optionText.setTextColor(popupSubText4Color);
            iholder.optionText.setTypeface(Typeface.create(iholder.optionText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);

            // Each palette entry is paired with its lighter variant, and ColorResolver picks one
            // of the two by mode. A color outside these seven leaves the title with whatever color
            // its last bind gave it.
            if (todoItem.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_white")) {
                int lightColor = resourceLoader.getColor("fassdk_todo_text_color_white_light");

                int color = ColorResolver.getInstance(context).getModeColor(lightColor, todoItem.getTextColor());
                iholder.titleText.setTextColor(color);
            } else if (todoItem.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_pink")) {
                int lightColor = resourceLoader.getColor("fassdk_todo_text_color_pink_light");

                int color = ColorResolver.getInstance(context).getModeColor(lightColor, todoItem.getTextColor());
                iholder.titleText.setTextColor(color);
            } else if (todoItem.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_orange")) {
                int lightColor = resourceLoader.getColor("fassdk_todo_text_color_orange_light");
                int color = ColorResolver.getInstance(context).getModeColor(lightColor, todoItem.getTextColor());
                iholder.titleText.setTextColor(color);
            } else if (todoItem.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_yellow")) {
                int lightColor = resourceLoader.getColor("fassdk_todo_text_color_yellow_light");
                int color = ColorResolver.getInstance(context).getModeColor(lightColor, todoItem.getTextColor());
                iholder.titleText.setTextColor(color);
            } else if (todoItem.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_green")) {
                int lightColor = resourceLoader.getColor("fassdk_todo_text_color_green_light");
                int color = ColorResolver.getInstance(context).getModeColor(lightColor, todoItem.getTextColor());
                iholder.titleText.setTextColor(color);
            } else if (todoItem.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_blue")) {
                int lightColor = resourceLoader.getColor("fassdk_todo_text_color_blue_light");
                int color = ColorResolver.getInstance(context).getModeColor(lightColor, todoItem.getTextColor());
                iholder.titleText.setTextColor(color);
            } else if (todoItem.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_purple")) {
                int lightColor = resourceLoader.getColor("fassdk_todo_text_color_purple_light");
                int color = ColorResolver.getInstance(context).getModeColor(lightColor, todoItem.getTextColor());
                iholder.titleText.setTextColor(color);
            }

            String titleStr = todoItem.getTitle();
            iholder.titleText.setText(titleStr);

            //검색단어 하이라이트 처리
            if (highlightSearch) {
                // The background span covers the first match only. For a title "buy milk" and the
                // word "milk", indexOf gives 4 and the span runs from 4 to 8. A missing word gives
                // -1, and a null word throws; either way setSpan fails, the catch logs it and the
                // plain title is shown.
                try {
                    int color = Color.parseColor("#4ce6564d");

                    int startIdx = titleStr.indexOf(searchWord);
                    SpannableStringBuilder spanbleTitle = new SpannableStringBuilder();
                    SpannableString titlePart1 = new SpannableString(titleStr);
                    titlePart1.setSpan(new BackgroundColorSpan(color), startIdx, startIdx + searchWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanbleTitle.append(titlePart1);
                    iholder.titleText.setText(spanbleTitle);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                    iholder.titleText.setText(titleStr);
                }
            } else {
                iholder.titleText.setText(titleStr);
            }

            // Memo text only appears outside edit mode. An empty or null memo hides both the text
            // and, in viewMode 0, the icon.
            if (!editMode) {
                String memo = todoItem.getMemo();
                if (TextUtils.isEmpty(memo)) {
                    iholder.memoText.setVisibility(View.GONE);
                    if (viewMode == 0) {
                        iholder.memoIcon.setVisibility(View.GONE);
                    }
                } else {
                    iholder.memoText.setVisibility(View.VISIBLE);
                    if (viewMode == 0) {
                        iholder.memoText.setText(memo);
                        //완료한 할 일의 경우 메모 정보 아이콘 미표시
                        if (type != 4) {
                            // Completed rows (type 4) show the memo text but not the memo icon.
                            iholder.memoIcon.setVisibility(View.VISIBLE);
                        } else {
                            iholder.memoIcon.setVisibility(View.GONE);
                        }
                    } else if (viewMode == 1) {
                        // Only the first line is shown. For example, a memo "a\nb" displays "a",
                        // with an 18dp memo drawable at the start.
                        String[] memoText = memo.split("\\n");
                        iholder.memoText.setText(memoText[0]);

                        img = resourceLoader.getDrawable("fassdk_todo_memo");
                        img.setBounds(0, 0, GraphicsUtil.dpToPixel(context, 18), GraphicsUtil.dpToPixel(context, 18));
                        iholder.memoText.setCompoundDrawablesRelative(img, null, null, null);
                    }
                }
            }

            // Edit mode shows the checkbox with the row's saved flag. Only non-completed rows get
            // a working drag handle, which matches onItemMove refusing to move completed rows.
            if (editMode) {
                iholder.deleteCheckBox.setVisibility(View.VISIBLE);
                iholder.deleteCheckBox.setChecked(todoItem.isDeleteChecked());
                if (type != 4) {
                    iholder.moveButton.setVisibility(View.VISIBLE);
                    iholder.moveButton.setOnTouchListener((v, e) -> handleDragTouch(iholder, v, e));
                }
            }

            startFrom = type;

            switch (startFrom) {
                case 4: {
                    //완료한 할 일일 경우
                    Calendar calendar = Calendar.getInstance();
                    // In normal mode the current year is read before the calendar jumps to the
                    // completion time. A completion in the current year shows "MM.dd"; one in an
                    // earlier year shows "yyyy.MM.dd". A completion label is appended to either.
                    if (!editMode) {
                        String completeDate = null;
                        try {
                            int curYear = calendar.get(Calendar.YEAR);
                            calendar.setTimeInMillis(todoItem.getCompleteDate());
                            if (curYear == calendar.get(Calendar.YEAR)) {
                                completeDate = TodoCalendarUtil.getDatePatternText(calendar.getTime(), "MM.dd");
                            } else {
                                completeDate = TodoCalendarUtil.getDatePatternText(calendar.getTime(), "yyyy.MM.dd");
                            }
                            completeDate += " " + resourceLoader.getString("fassdk_todo_detail_complete_text"); //yyyy.mm.dd 완료
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                            completeDate = null;
                        }
                        // A failure above sets completeDate to null, which leaves the date view
                        // hidden.
                        if (!TextUtils.isEmpty(completeDate)) {
                            iholder.completeDateText.setVisibility(View.VISIBLE);
                            iholder.completeDateText.setText(completeDate);
                        }
                    }

                    // Completed rows use this one color for the option text, the title and the
                    // repeat icon tint.
                    int popupSubText3Color = ColorResolver.getInstance(context).getModeColor("fassdk_popup_sub_text_3", "_dark");
                    iholder.optionText.setTextColor(popupSubText3Color);
                    ////////////////////////////////////////////////////////////
                    if (!TextUtils.isEmpty(todoItem.getDdayDate())) {
                        //디데이 설정이 있는 경우
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // The first date is the calendar's day. That is the completion date in
                        // normal mode, because the block above moved the calendar there, and today
                        // in edit mode.
                        try {
                            iholder.optionText.setVisibility(View.VISIBLE);
                            Date cdate = sdf.parse(sdf.format(calendar.getTime()));
                            Date eDate = sdf.parse(todoItem.getDdayDate());
                            if (cdate != null && eDate != null) {
                                // Both dates are re-parsed from "yyyy-MM-dd", so the time of day
                                // drops out and rounding absorbs any daylight-saving hour. Example:
                                // 3 days ahead gives 259200000 / 86400000 = 3.
                                long sub = Math.round((eDate.getTime() - cdate.getTime()) / (86400 * 1000.0));
                                // A positive difference fills the upcoming tag with the day count,
                                // 0 picks the day-of tag, and a negative value fills the past tag
                                // with its absolute value. For example, -2 shows the past tag with
                                // 2.
                                if (sub > 0) {
                                    //디데이
                                    iholder.optionText.setText(String.format(RManager.getText(context, "fassdk_todo_dday_tag1"), sub));
                                } else if (sub == 0) {
                                    //디데이
                                    iholder.optionText.setText(RManager.getStringID(context, "fassdk_todo_dday_tag2"));
                                } else {
                                    //지난 디데이
                                    iholder.optionText.setText(String.format(RManager.getText(context, "fassdk_todo_dday_tag3"), Math.abs(sub)));
                                }
                            }
                        } catch (ParseException e) {
                            LogUtil.printStackTrace(e);
                        }
                    } else {
                        // Without a D-day, a non-zero repeat cycle shows the repeat tag text with
                        // a repeat icon at the end.
                        if (todoItem.getRepeatCycle() != 0) {
                            String repeat = TodoCalendarUtil.getTodoTagText(context, todoItem, 0);
                            if (!TextUtils.isEmpty(repeat)) {
                                iholder.optionText.setText(repeat);
                                try {
                                    img = resourceLoader.getDrawable("fassdk_todo_repeat");
                                    iholder.optionText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img, null);
                                    iholder.optionText.setCompoundDrawablePadding(GraphicsUtil.dpToPixel(context, 4));
                                    // Each drawable is wrapped and mutated before tinting, so the
                                    // tint changes only this row's copy and not a drawable shared
                                    // with other rows.
                                    Drawable[] dw = iholder.optionText.getCompoundDrawablesRelative();
                                    for (Drawable drawable : dw) {
                                        if(drawable != null) {
                                            DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), popupSubText3Color);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.printStackTrace(e);
                                }
                                iholder.optionText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    ////////////////////////////////////////////////////////////
                    iholder.titleText.setPaintFlags(iholder.titleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Strike-through is added on top of the base flags restored at the start of
                    // the bind.
                    iholder.titleText.setTextColor(popupSubText3Color);
                    break;
                }
                case 3: {
                    // This calendar starts at now. The repeat cases below move it forward to find
                    // the next occurrence that is not completed.
                    Calendar calendar = Calendar.getInstance();
                    String tag = null;
                    try {
                        // The search for a next occurrence runs only when checkRepeatComplete
                        // reports the item completed when called without a date. Otherwise the
                        // general tag text is used.
                        if (settingManager.checkRepeatComplete(todoItem.getPrimaryKey(), null)) {
                            //반복 아이템 완료되었을 경우
                            try {
                                switch (todoItem.getRepeatCycle()) {
                                    case 1: {
                                        //매일...오늘 날짜 + 1 이 완료되지 않았으면 매일, 아니면 m.d
                                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                                        // If tomorrow is not completed, the tag shows the daily
                                        // label. Otherwise the loop below steps one day at a time
                                        // until it reaches an uncompleted day. For example, with
                                        // today and tomorrow done, the tag shows the day after
                                        // tomorrow as "MMdd".
                                        if (!settingManager.checkRepeatComplete(todoItem.getPrimaryKey(), calendar)) {
                                            tag = String.format(resourceLoader.getString("fassdk_todo_detail_next_repeat"), resourceLoader.getString("fassdk_todo_detail_next_repeat_daily"));
                                            break;
                                        } else {
                                            //완료되지 않은 다음 날짜를 찾자.
                                            do {
                                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                                            } while (settingManager.checkRepeatComplete(todoItem.getPrimaryKey(), calendar));
                                            tag = String.format(resourceLoader.getString("fassdk_todo_detail_next_repeat"), TodoCalendarUtil.getDatePatternText(calendar.getTime(), "MMdd"));
                                        }
                                        break;
                                    }
                                    case 2: {
                                        //매주...X주 X요일 방식, 완료되지 않은 요일을 찾을 때까지 반복
                                        String[] day = todoItem.getRepeatOption().split(",");
                                        // The repeat option lists comma-separated values compared
                                        // directly with Calendar.DAY_OF_WEEK, where 1 is Sunday
                                        // and 7 is Saturday. If today is not one of the listed
                                        // days, nextDay is still null, Integer.parseInt throws,
                                        // and the catch below leaves tag empty, so the general tag
                                        // text is shown.
                                        String nextDay = null;
                                        while (true) {
                                            // With several days, the listed day after today's is
                                            // chosen. From the last listed day the calendar moves
                                            // to the next week and the first listed day. For
                                            // example, with "2,4,6" on a Wednesday (4), the next
                                            // day is Friday (6); if Friday is completed, the next
                                            // pass goes to the following Monday (2).
                                            if (day.length != 1) {
                                                int curDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                                                for (int i = 0; i < day.length; i++) {
                                                    if (curDayOfWeek == Integer.parseInt(day[i].trim())) {
                                                        if (i == day.length - 1) {
                                                            calendar.add(Calendar.WEEK_OF_MONTH, 1);
                                                            nextDay = day[0].trim();
                                                        } else {
                                                            nextDay = day[i + 1].trim();
                                                        }
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // With a single listed day, each pass moves one week
                                                // ahead and then onto that day.
                                                calendar.add(Calendar.WEEK_OF_MONTH, 1);
                                                nextDay = day[0].trim();
                                            }
                                            int dayOfWeek = Integer.parseInt(nextDay);
                                            if (dayOfWeek > 0) {
                                                // Setting DAY_OF_WEEK moves within the calendar's
                                                // current week. The loop only leaves through the
                                                // break below, once it lands on an uncompleted day,
                                                // and that day is shown by its full localized name.
                                                calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                                                if (!settingManager.checkRepeatComplete(todoItem.getPrimaryKey(), calendar)) {
                                                    tag = String.format(resourceLoader.getString("fassdk_todo_detail_next_repeat"), calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case 3: {
                                        //매달...X월 X일 방식, 완료되지 않은 날짜를 찾을 때까지 반복
                                        boolean next;
                                        // The repeat option lists comma-separated days of the
                                        // month. With several days, today's day must be in the
                                        // list: the calendar then moves to the next listed day, or
                                        // from the last one to the first listed day of the next
                                        // month. For example, with "1,15" on the 15th it moves to
                                        // the 1st of next month.
                                        String[] month = todoItem.getRepeatOption().split(",");
                                        do {
                                            if (month.length != 1) {
                                                next = false;
                                                int curDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                                                for (int i = 0; i < month.length; i++) {
                                                    if (curDayOfMonth == Integer.parseInt(month[i].trim())) {
                                                        next = true;
                                                        if (i == month.length - 1) {
                                                            //일의 날짜가 일의 나열된 날짜 중 마지막 날짜일 경우...다음 월 계산
                                                            calendar.add(Calendar.MONTH, 1);
                                                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(month[0].trim()));
                                                        } else {
                                                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(month[i + 1].trim()));
                                                        }
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // With a single listed day, the search continues
                                                // only if today is that day, and each pass moves one
                                                // month ahead.
                                                next = calendar.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(month[0].trim());
                                                calendar.add(Calendar.MONTH, 1);
                                            }
                                            // When today matches no listed day, next stays false,
                                            // the loop ends and no tag is produced here, so the
                                            // general tag text is used below.
                                            if (!next) {
                                                //정의된 날짜에 해당하지 않음
                                                break;
                                            }
                                        } while (settingManager.checkRepeatComplete(todoItem.getPrimaryKey(), calendar));
                                        // The tag is produced only when the loop stopped on an
                                        // uncompleted date rather than on a day that matched no
                                        // listed entry.
                                        if (next) {
                                            tag = String.format(resourceLoader.getString("fassdk_todo_detail_next_repeat"), TodoCalendarUtil.getDatePatternText(calendar.getTime(), "MMdd"));
                                        }
                                        break;
                                    }
                                    case 4: {
                                        //매년
                                        boolean next = false;
                                        // The option is split on "-" into year, month and day
                                        // fields, with the month counted from 1. The search runs
                                        // only when today matches that month and day; it then adds
                                        // a year at a time until it finds an uncompleted year and
                                        // shows it as "yyyyMMdd".
                                        String[] year = todoItem.getRepeatOption().split("-");
                                        next = calendar.get(Calendar.MONTH) == Integer.parseInt(year[1].trim()) - 1 && calendar.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(year[2].trim());
                                        if (next) {
                                            calendar.set(Calendar.MONTH,Integer.parseInt(year[1]) - 1);
                                            calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(year[2]));
                                            do {
                                                calendar.add(Calendar.YEAR, 1);
                                            } while (settingManager.checkRepeatComplete(todoItem.getPrimaryKey(), calendar));
                                            tag = String.format(resourceLoader.getString("fassdk_todo_detail_next_repeat"), TodoCalendarUtil.getDatePatternText(calendar.getTime(), "yyyyMMdd"));
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                            // When a next occurrence was found, its time is stored on the row as
                            // the active time, so binding also updates the data. Otherwise the
                            // general tag text is shown.
                            if (!TextUtils.isEmpty(tag)) {
                                // 다음 반복 시점을 활성 시간으로 저장
                                listData.get(position).setActiveTime(calendar.getTimeInMillis());
                            } else {
                                tag = TodoCalendarUtil.getTodoTagText(context, todoItem, 0);
                            }
                        } else {
                            tag = TodoCalendarUtil.getTodoTagText(context, todoItem, 0);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    ////////////////////////////////////////////////////////////
                    //현재 적용된 태그가 있을경우에 표시함
                    if (!TextUtils.isEmpty(tag)) {
                        iholder.optionText.setText(tag);
                        try {
                            img = resourceLoader.getDrawable("fassdk_todo_repeat");
                            iholder.optionText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img, null);
                            iholder.optionText.setCompoundDrawablePadding(GraphicsUtil.dpToPixel(context, 4));
                            for (Drawable drawable : iholder.optionText.getCompoundDrawablesRelative()) {
                                if(drawable != null) {
                                    DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), popupSubText4Color);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                        iholder.optionText.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 1: {
                    // When the tag equals the day-of D-day string, it is drawn bold in a fixed
                    // highlight color. The reset at the start of each bind clears that style when
                    // the holder is reused.
                    String tag = TodoCalendarUtil.getTodoTagText(context, todoItem, 0);
                    //현재 적용된 태그가 있을경우에 표시함
                    if (!TextUtils.isEmpty(tag)) {
                        iholder.optionText.setVisibility(View.VISIBLE);
                        iholder.optionText.setText(tag);
                        if (resourceLoader.getString("fassdk_todo_dday_tag2").equals(tag)) {
                            iholder.optionText.setTextColor(Color.parseColor("#FFAC00"));
                            iholder.optionText.setTypeface(iholder.optionText.getTypeface(), Typeface.BOLD);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The row object decides its own view type, which drives both onCreateViewHolder and the
     * branches of onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return listData.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing until setListData runs.
        return listData == null ? 0 : listData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 6 || viewType == 5) {
            view = resourceLoader.inflateLayout(context, "fassdk_todo_detail_list_row_header", parent, false);
            if (view != null) {
                return new HeaderViewHolder(view);
            }
        } else if (viewType == 7) {
            view = resourceLoader.inflateLayout(context, "fassdk_todo_detail_list_row_empty", parent, false);
            if (view != null) {
                return new EmptyViewHolder(view);
            }
        } else if (viewType == 8) {
            view = resourceLoader.inflateLayout(context, "fassdk_todo_detail_list_row_ad", parent, false);
            if (view != null) {
                return new AdViewHolder(view);
            }
        } else {
            if (viewMode == 1) {
                view = resourceLoader.inflateLayout(context, "fassdk_todo_detail_list_row_contents_center", parent, false);
            } else {
                view = resourceLoader.inflateLayout(context, "fassdk_todo_detail_list_row_contents", parent, false);
            }
            if (view != null) {
                return new ItemViewHolder(view);
            }
        }
        // Reached only when inflation returned null for the requested layout.
        return null;
    }

    /**
     * 아이템 이동 처리
     * @param fromPosition 이동할 아이템 시작 위치
     * @param toPosition 타겟 위치
     * @return true 가능함, false 불가능
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A move is accepted only between two in-progress rows (types 0, 1 or 3). Dragging onto a
        // header, the empty row, an ad or a completed row returns false. The two rows are swapped
        // and both are marked as user-sorted; for example, dragging from 2 to 3 exchanges rows 2
        // and 3.
        try {
            //진행 중인 할일 아이템끼리만 이동 순서 적용함
            if ((getItemViewType(fromPosition) != 0 && getItemViewType(fromPosition) != 1 && getItemViewType(fromPosition) != 3)
                    || (getItemViewType(toPosition) != 0 && getItemViewType(toPosition) != 1 && getItemViewType(toPosition) != 3)) {
                return false;
            }
            TodoItem prev = (TodoItem) listData.get(toPosition);
            TodoItem move = (TodoItem) listData.get(fromPosition);

            prev.setUserSort(1);
            move.setUserSort(1);

            listData.set(toPosition, move);
            listData.set(fromPosition, prev);

            notifyItemMoved(fromPosition, toPosition);
            // Records that the order changed, which callers read through isMoveItem. A failed cast
            // or an out-of-range index is logged and reported as false.
            moveItem = true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * 체크된 아이템 개수 반환
     *
     * @return 개수
     */
    public int getCheckedItemCount() {
        // Counts checked rows in listData only. Rows parked in a hidden list are not included.
        int checkCount = 0;

        for (TodoListItem item : listData) {
            if (item.isDeleteChecked()) {
                checkCount++;
            }
        }
        return checkCount;
    }

    /**
     * 해당 위치의 아이템 반환, 범위를 벗어나면 null
     */
    public TodoListItem getItem(int position) {
        // Returns null for a null list, a negative position such as NO_POSITION, or a position
        // past the end. Callers use this as their guard for stale positions.
        if (listData != null && position >= 0 && position < listData.size()) {
            return listData.get(position);
        }
        return null;
    }

    public ArrayList<TodoListItem> getListData() {
        return listData;
    }

    public boolean isAllSelectedDelete() {
        return allSelectedDelete;
    }

    public boolean isCompleteSelectedDelete() {
        return completeSelectedDelete;
    }

    /**
     * 아이템 이동 여부 확인
     *
     * @return true 아이템 이동 있음, false 아이템 이동 없음
     */
    public boolean isMoveItem() {
        return moveItem;
    }

    /**
     * 아이템 섹션별 각 갯수 업데이트
     */
    public final void updateCounts() {
        // One pass recounts both sections and finds both headers with indexOf. A missing header
        // leaves its position at 0, so row 0 is refreshed instead.
        int allPosition = 0;
        int completePosition = 0;
        allCount = 0;
        completeCount = 0;
        for (TodoListItem item : listData) {
            if (item.getViewType() == 0 || item.getViewType() == 1 || item.getViewType() == 3) {
                allCount++;
            } else if (item.getViewType() == 4) {
                completeCount++;
            } else if (item.getViewType() == 5) {
                allPosition = listData.indexOf(item);
            } else if (item.getViewType() == 6) {
                completePosition = listData.indexOf(item);
            }
        }

        // Rebinding the two headers refreshes the counts shown in their titles.
        notifyItemChanged(allPosition);
        notifyItemChanged(completePosition);
    }

    /**
     * 목록에서 지울 아이템 목록 갱신
     */
    public void removeListItem() {
        // Each checked row is removed through the iterator so the loop stays valid. Its index is
        // taken just before removal, so positions reported later already reflect the earlier
        // removals. For example, if rows 2 and 3 are checked, position 2 is reported twice.
        Iterator<TodoListItem> iterator = listData.iterator();

        while(iterator.hasNext()){
            TodoListItem item = iterator.next();
            if( item.isDeleteChecked()){
                int deletedPosition = listData.indexOf(item);
                iterator.remove();
                // 아이템이 삭제된 사실을 어댑터에게 알린다.
                notifyItemRemoved(deletedPosition);
            }
        }

        // Section counts and header titles are refreshed after the removals.
        updateCounts();
    }

    /**
     * 리스트 데이터 설정
     *
     * @param listData 설정할 리스트
     */
    public void setListData(ArrayList<TodoListItem> listData) {
        // The rows are copied into a new list, so later changes to the caller's list do not change
        // the adapter, though the row objects themselves are shared.
        try {
            this.listData = new ArrayList<>();
            if (listData != null) {
                this.listData.addAll(listData);
                updateCounts();
            }

            // Folding from saved settings happens only in normal mode. Search and edit lists
            // always show every row.
            if (!highlightSearch && !editMode) {
                int position = 0;
                boolean isHiddenAll = false;
                boolean isHiddenComplete = false;

                // Rows left from an earlier fold are discarded, and the in-progress section is
                // saved as open.
                if(hiddenAllItems != null) {
                    //숨겨진 목록이 남아 있으면 비우고 전체할일 펼침 상태로 저장
                    hiddenAllItems = null;
                    ContentValues s = new ContentValues();
                    s.put("isInvisibleAll", 0);
                    settingManager.updateSetting(s);
                }

                // A stored 0 makes these flags true, which asks toggleSection to open the section.
                // A stored 1 makes them false, which folds it.
                isHiddenAll = Integer.parseInt(settingManager.getSettingValue("isInvisibleAll").toString()) == 0;
                isHiddenComplete = Integer.parseInt(settingManager.getSettingValue("isInvisibleComplete").toString()) == 0;
                // The in-progress header is taken to be at position 0.
                toggleSection(0, isHiddenAll);
                //위치 기본은 전체할일 리스트의 데이터가 끝나는 아래와 같은 위치로 지정함
                for (TodoListItem todo : this.listData) {
                    if (todo.getViewType() == 6) {
                        break;
                    }
                    position++;
                }
                toggleSection(position, isHiddenComplete);
            }
            // A full refresh follows the item-level notifications sent while folding.
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public final void toggleSection(int position, boolean isHiddenOpen) {

        try {
            TodoListItem todoItem = getItem(position);
            if (todoItem instanceof TodoItem) {
                if (isHiddenOpen) {
                    if (todoItem.getViewType() == 5) {
                        //전체할일 섹션 오픈 처리
                        if (hiddenAllItems != null) {
                            //설정된 목록 보기 처리
                            int itemPos = position + 1;
                            // Each row is inserted at the next index after the previous one, so
                            // the original order is rebuilt below the header.
                            for (TodoListItem item : hiddenAllItems) {
                                listData.add(itemPos, item);
                                notifyItemInserted(itemPos);
                                itemPos++;
                            }
                            hiddenAllItems = null;
                            try {
                                FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_ALL_TODO_MENU_UNFOLD");
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    } else {
                        //완료할일 섹션 오픈 쳐리
                        if (hiddenCompleteItems != null) {
                            int itemPos = position + 1;
                            for (TodoListItem item : hiddenCompleteItems) {
                                listData.add(itemPos, item);
                                notifyItemInserted(itemPos);
                                itemPos++;
                            }
                            hiddenCompleteItems = null;
                            try {
                                FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_COMPETE_TODO_MENU_UNFOLD");
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    }
                } else {
                    if (todoItem.getViewType() == 5) {
                        //진행 중인 전체 할일 리스트 섹션 닫기
                        hiddenAllItems = new ArrayList<>();
                        // Removal always happens at the index just after the header, because each
                        // removal shifts the next row up. For example, with the header at 0 and
                        // allCount 3, index 1 is removed three times, which takes the original
                        // rows 1, 2 and 3.
                        int itemPos = position + 1;
                        for (int i = 0; i < allCount; i++) {
                            hiddenAllItems.add(listData.remove(itemPos));
                            notifyItemRemoved(itemPos);
                        }

                        try {
                            // The analytics log has its own catch, so a logging failure cannot
                            // cancel a fold that has already been applied.
                            FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_ALL_TODO_MENU_FOLD");
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    } else {
                        hiddenCompleteItems = new ArrayList<>();
                        // The completed section folds the same way, sized by completeCount.
                        int itemPos = position + 1;
                        for (int i = 0; i < completeCount; i++) {
                            hiddenCompleteItems.add(listData.remove(itemPos));
                            notifyItemRemoved(itemPos);
                        }

                        try {
                            FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_COMPETE_TODO_MENU_FOLD");
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The listener can be replaced at any time. Click and checkbox callbacks read it when they
     * fire.
     */
    public void setOnTodoListEventListener(TodoListEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Only stores the word. Rows show the highlight once they are bound after this call, and only
     * while highlightSearch is true.
     */
    public void setSearchWord(String word) {
        searchWord = word;
    }

    /**
     * Receives drag starts from the move handles, which are shown only in edit mode.
     */
    public void setTodoListOnStartDragListener(DragStartListener listener) {
        this.dragStartListener = listener;
    }

    /**
     * Called with the holder whose move handle was pressed, so the receiver can start dragging
     * that row.
     */
    public interface DragStartListener {
        public void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}

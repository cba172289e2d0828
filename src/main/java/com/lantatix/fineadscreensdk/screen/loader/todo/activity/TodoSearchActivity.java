package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.adapter2.TodoDetailAdapter;
import app.adapter2.RecentSearchAdapter;

import app.todo.dialog.MessageDialog;
import app.todo.dialog.RepeatDialog;
import app.todo.dialog.TodoDisplayDialog;

import app.data.TodoDbHelper;
import app.data.TodoCalendarUtil;

import app.todo.model.TodoListItem;
import app.todo.model.TodoItem;

import app.todo.listener.TodoListEventListener;

/**
 * 검색 액티비티
 */
public class TodoSearchActivity extends TodoBannerActivity {

    public TodoDbHelper todoDbHelper;
    /**
     * Created lazily on the first non-empty result and reused afterwards, so its listener is
     * attached only once.
     */
    public TodoDetailAdapter todoDetailAdapter;
    public RecentSearchAdapter recentSearchAdapter;

    /**
     * Found by resource name in initViews and used without a null check, unlike the optional
     * buttons.
     */
    public EditText searchInput;
    public TextView searchHintText;
    public RecyclerView todoRecyclerView;
    public TextView emptyText;
    public Group contentGroup;

    /**
     * Last keyword passed to updateSearchResults, reused for refreshes after complete, delete,
     * repeat or the calendar broadcast; null until the first search.
     */
    public String searchWord;

    /* 투두 아이템을 클릭하면 설정됨 */
    public TodoItem selectedTodo;
    /* 수정하기 페이지로 이동하면서 사용할 startActivityForResult 요청코드 */
    public final int requestCode = 1000;
    /* 구글 캘린더 이벤트 아이디를 받아 완료된 투두를 추가하는 리시버 */
    public final BroadcastReceiver googleCalendarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long eventID = TodoCalendarUtil.getGoogleCalendarID(TodoSearchActivity.this.context);
            if (eventID > 0) {
                // Uses selectedTodo, which was set by the item click that started completion; the
                // list is refreshed only when the add succeeds.
                if (TodoCalendarUtil.addCompleteTodo(TodoSearchActivity.this.context, selectedTodo, eventID)) {
                    updateSearchResults(searchWord);
                }
            }
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, TodoSearchActivity.class);
        // NEW_TASK lets this be launched from a non-Activity context; SINGLE_TOP reuses an
        // instance already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startActivity but returns it, for callers that launch or wrap it
     * themselves.
     */
    public static Intent getStartActivityIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, TodoSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 테마 설정 */
        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
        applyStatusBarColor();

        /* 레이아웃 설정 */
        setContentLayoutWithAd("fassdk_todo_activity_search", false);

        // Must be set before initViews, because initViews ends with showRecentSearches, which
        // queries this helper.
        todoDbHelper = TodoDbHelper.getInstance(this);

        initViews();
    }

    public final void initViews() {
        searchInput = (EditText) resourceLoader.findViewById(this, "et_search");
        searchHintText = (TextView) resourceLoader.findViewById(this, "tv_search_hint");

        contentGroup = (Group) resourceLoader.findViewById(this, "group");

        TextView allDeleteButton = (TextView) resourceLoader.findViewById(this, "tv_all_delete_btn");
        emptyText = (TextView) resourceLoader.findViewById(this, "tv_empty"); // 빈 화면일 때 보일 텍스트
        todoRecyclerView = (RecyclerView) resourceLoader.findViewById(this, "rv_todo_list");

        ImageView backButton = (ImageView) resourceLoader.findViewById(this, "iv_back_btn"); // 뒤로 가기 버튼
        ImageView searchButton = (ImageView) resourceLoader.findViewById(this, "iv_search_btn"); // 검색 버튼

        /* 레이아웃 기본 설정 */
        if (backButton != null) {
            // In right-to-left locales the back arrow is mirrored horizontally so it points toward
            // the leading edge.
            boolean isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
            if (isRTL) {
                backButton.setRotationY(180);
            }
            backButton.setOnClickListener(this::onBackClick);
        }
        if (searchButton != null) {
            // The search button has no effect; searching happens on each text change instead.
            searchButton.setOnClickListener(TodoSearchActivity::onSearchClick);
        }

        /* editText 글자 입력값이 변경되었을 때 텍스트뷰 관리 */
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text hides the hint and runs a live search; clearing the field
                // shows the hint and the recent-search list again.
                if (s.length() > 0) {
                    searchHintText.setVisibility(View.GONE);
                    onSearchTextChanged(s); // 검색어가 있으므로 실시간 검색을 통해 필터된 화면 표시

                } else {
                    searchHintText.setVisibility(View.VISIBLE);
                    showRecentSearches(); // 검색어가 없으므로 최근 검색 내용 표시
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        if (allDeleteButton != null) {
            allDeleteButton.setOnClickListener(this::onDeleteAllClick);
        }

        // The screen starts in the recent-search state before anything is typed.
        showRecentSearches(); // 최근 검색 내역 표시
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 실시간 검색 처리를 한다.
     */
    public void onSearchTextChanged(CharSequence keyword) {

        LogUtil.e("WeatherLibrary", "PlaceSearchManager >> onSearchTextChanged > keyword : " + keyword);

        /* 초성 입력을 배제한다 */
        char[] hangul = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ',
                'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };
        char[] jungsung = { 'ㅏ', 'ㅐ', 'ㅑ', 'ㅒ', 'ㅓ', 'ㅔ', 'ㅕ', 'ㅖ', 'ㅗ', 'ㅘ', 'ㅙ',
                'ㅚ', 'ㅛ', 'ㅜ', 'ㅝ', 'ㅞ', 'ㅟ', 'ㅠ', 'ㅡ', 'ㅢ', 'ㅣ' };

        // Stays true unless some character equals one of the standalone letters below; for example
        // "장보" is searched, while "장ㅂ" is not, because ㅂ is in the first array. When the search is
        // skipped, the previous results stay on screen.
        boolean isHangul = true;
        // The TextWatcher only calls this with non-empty text, so the return branch is reached
        // only by a direct call with null or empty input.
        if(!TextUtils.isEmpty(keyword) && keyword.length() > 0) {
            for(int i=0; i < keyword.length(); i++) {

                char word = keyword.charAt(i);

                boolean hangulCheck = false;
                for(int j=0; j < hangul.length; j++) {

                    if(hangul[j] == word) {
                        // ㄱ~ㅎ까지중에 있는 글자임
                        isHangul = false;
                        hangulCheck = true;
                        break;
                    }
                }

                // The vowel array is scanned only when the consonant scan found no match for this
                // character.
                if(!hangulCheck) {
                    for(int j=0; j < jungsung.length; j++) {
                        if(jungsung[j] == word) {
                            // ㅏ~ㅣ까지중에 있는 글자임
                            isHangul = false;
                            break;
                        }
                    }
                }

                // Stops at the first standalone letter found, since one is enough to skip the
                // search.
                if(!isHangul) break;
            }
        }
        else {
            return;
        }

        if(isHangul)
            updateSearchResults(keyword.toString());
    }

    /**
     * 검색 내역 업데이트
     *
     * @param keyword 검색어
     */
    public final void updateSearchResults(String keyword) {

        searchWord = keyword;

        /* 해야할 투두, 완료된 투두를 가져온다 */
        ArrayList<TodoListItem> resultList = new ArrayList<>();
        ArrayList<TodoItem> remainList = todoDbHelper.getRemainingTodoList(keyword);
        if (remainList != null && !remainList.isEmpty()) {
            Collections.sort(remainList, (t1, t2) -> Integer.compare(t2.getOrderByIndex(), t1.getOrderByIndex()));
            resultList.addAll(remainList);
        }
        ArrayList<TodoItem> completedList = todoDbHelper.getCompleteTodoList(keyword);
        if (completedList != null && !completedList.isEmpty()) {
            resultList.addAll(completedList);
        }

        /* 해야 할 투두, 완료된 투두 데이터와 관리 버튼을 표시 */
        if (!resultList.isEmpty()) {

            contentGroup.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            todoRecyclerView.setVisibility(View.VISIBLE);

            if (todoDetailAdapter == null) {

                // Falls back to 0 when the textAlign setting is missing, null or not numeric,
                // because every exception from the lookup and parse is caught.
                int alignValue = 0;
                try {
                    alignValue = Integer.parseInt(todoDbHelper.getSettingValue("textAlign").toString());
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }

                // Listener closures read selectedTodo and searchWord when they fire, not when
                // created, so the single adapter keeps following later searches.
                todoDetailAdapter = new TodoDetailAdapter(context, true, false, alignValue);
                todoDetailAdapter.setOnTodoListEventListener(new TodoListEventListener() {
                    @Override
                    public void onItemClick(int position) {
                        /* 검색어를 최근 검색 목록에 저장하고 선택한 투두를 설정 */
                        todoDbHelper.insertResentData(searchWord);
                        selectedTodo = (TodoItem) todoDetailAdapter.getItem(position);

                        TodoDisplayDialog todoDisplayDialog = new TodoDisplayDialog(context, selectedTodo, 0);
                        todoDisplayDialog.setOnDialogButtonClickListener(new TodoDisplayDialog.ActionListener() {
                            @Override
                            public void onEdited() {
                                /* 투두 수정 */
                                Intent intent = TodoInsertActivity.getActivityResultIntent(context, selectedTodo.getPrimaryKey());
                                // When the edit screen returns RESULT_OK for this request code,
                                // onActivityResult closes this search screen.
                                startActivityForResult(intent, requestCode);
                                overridePendingTransition(0, 0);
                            }

                            @Override
                            public void onComplete() {

                                MessageDialog messageDialog = new MessageDialog(context, resourceLoader.getString("fassdk_todo_dialog_message2"));
                                messageDialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"), view -> {

                                    /* 투두 완료 */
                                    if (TodoCalendarUtil.completeTodoData(context, selectedTodo, googleCalendarReceiver)) {
                                        updateSearchResults(searchWord); // item 재계산
                                        TNotificationManager.updateNotification(context);
                                    }
                                    messageDialog.dismiss();
                                }, false);
                                try {
                                    messageDialog.show();
                                } catch (Exception e) {
                                    LogUtil.printStackTrace(e);
                                }
                            }

                            @Override
                            public void onDelete() {

                                if (selectedTodo.getRepeatCycle() == 0) {

                                    MessageDialog messageDialog = new MessageDialog(context, resourceLoader.getString("fassdk_todo_dialog_message1"));
                                    messageDialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"), view -> {

                                        /* 투두 삭제 */
                                        if (TodoCalendarUtil.deleteTodoData(context, selectedTodo)) {
                                            updateSearchResults(searchWord); // item 재계산
                                            TNotificationManager.updateNotification(context);
                                        }
                                        messageDialog.dismiss();
                                    }, false);
                                    try {
                                        messageDialog.show();
                                    } catch (Exception e) {
                                        LogUtil.printStackTrace(e);
                                    }

                                } else {
                                    RepeatDialog repeatDialog = new RepeatDialog(context, selectedTodo.getPrimaryKey(), 0,
                                            selectedTodo.getActiveTime(), selectedTodo.getTitle());

                                    repeatDialog.setOnRepeatOptionListener((option, pk) -> {
                                        // Only option 5 triggers a refresh; other options leave
                                        // the displayed list unchanged.
                                        if (option == 5) {
                                            updateSearchResults(searchWord); // item 재계산
                                        }
                                    });
                                    try {
                                        repeatDialog.show();
                                    } catch (Exception e) {
                                        LogUtil.printStackTrace(e);
                                    }
                                }
                            }
                        });
                        try {
                            todoDisplayDialog.show();
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onItemDelete(int position) {}
                });
            }
            todoRecyclerView.setAdapter(todoDetailAdapter);

            /* 목록 마지막에 viewType 8 아이템을 추가 */
            TodoListItem empty = new TodoListItem();
            empty.setViewType(8);
            resultList.add(empty);

            todoDetailAdapter.setListData(resultList);
            // The adapter receives the keyword along with the list data on each refresh.
            todoDetailAdapter.setSearchWord(searchWord);

        } else {

            /* 검색 결과가 없을 때 최근 검색 내역 표시 */
            showRecentSearches();
        }
    }

    /**
     * 최근 검색 내역 표시
     */
    public final void showRecentSearches() {

        // If this list is empty or null, the RecyclerView and group are hidden and only the empty
        // text is shown.
        ArrayList<String> searchList = todoDbHelper.getResentList();

        if (searchList != null && !searchList.isEmpty()) {

            contentGroup.setVisibility(View.VISIBLE);
            todoRecyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            if (recentSearchAdapter == null) {

                recentSearchAdapter = new RecentSearchAdapter(context);
                recentSearchAdapter.setOnTodoListEventListener(new TodoListEventListener() {
                    @Override
                    public void onItemClick(int position) {
                        try {
                            String selectedText = recentSearchAdapter.getItem(position);
                            if (!TextUtils.isEmpty(selectedText)) {
                                // Setting the text fires the TextWatcher, which runs the live
                                // search for that word; the selection moves the cursor to the end.
                                searchInput.setText(selectedText);
                                searchInput.setSelection(selectedText.length());
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onItemDelete(int position) {

                        String resentText = recentSearchAdapter.getItem(position);

                        /* 최근 검색어를 삭제할 수 있도록 표시 */
                        MessageDialog messageDialog =
                                new MessageDialog(context, resourceLoader.getString("fassdk_todo_dialog_message3"));
                        messageDialog.setDialogView(true, null,
                                resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"), view -> {

                                    /* 최근 검색 단어 목록에서 제거 후 화면 갱신 */
                                    try {
                                        // A failed delete is only logged; the list is still
                                        // reloaded from storage below.
                                        TodoDbHelper.getInstance(context).deleteResent(resentText);
                                    } catch (Exception e) {
                                        LogUtil.printStackTrace(e);
                                    }
                                    // Reloads the list, which switches to the empty state if the
                                    // last word was just removed.
                                    showRecentSearches();
                                    messageDialog.dismiss();
                                }, false);
                        try {
                            messageDialog.show();
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                });
            }
            todoRecyclerView.setAdapter(recentSearchAdapter);

            recentSearchAdapter.setListData(searchList);

        } else {

            contentGroup.setVisibility(View.GONE);
            todoRecyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public static void onSearchClick(View view) {
        // 검색 버튼 클릭 시 별도 동작 없음
    }

    private void onDeleteAllClick(View view) {

        /* 전체 삭제를 한다 */
        MessageDialog messageDialog = new MessageDialog(context, resourceLoader.getString("fassdk_todo_dialog_message4"));
        messageDialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"), view1 -> {
            /* 저장된 최근 검색어 데이터를 삭제한다 */
            todoDbHelper.deleteAllResent();
            showRecentSearches();
            messageDialog.dismiss();
        }, false);

        try {
            messageDialog.show();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Closes the search screen after a successful edit; any other result is only passed on to
        // super.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            finish();   // 수정 완료 후 화면 종료
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

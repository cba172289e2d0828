/*
 * Shows a dialog with a grid of emoji cells that the user can reorder by dragging and change by
 * tapping a cell and typing, then saves the result. The constructor inflates the layout, loads the
 * emoji list through the database helper, and attaches a drag helper to the grid. Both typing and
 * dragging change that one list in place. The single selectedPosition field, shared by the adapter
 * and its view holders, decides which cell shows its edit field instead of its text. Pressing save
 * writes the list back and closes the dialog.
 */
package app.todo.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import app.data.ItemMoveCallback;
import app.data.TodoDbHelper;
import app.todo.listener.ItemTouchAdapter;

public class EmojiEditDialog extends BaseTodoDialog {
    public TodoDbHelper emojiManager;
    public RecyclerView emojiGrid;
    public EmojiAdapter emojiAdapter;
    /**
     * -1 means no cell is in edit mode. onClick stores the tapped adapter position here, and
     * onBindViewHolder compares against it so a rebound cell keeps the right mode.
     */
    public int selectedPosition = -1;

    public EmojiEditDialog(Context context) {
        super(context);
        View view = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_emoji_edit");
        // When the layout cannot be inflated, no grid, adapter or save button is set up and the
        // dialog stays empty.
        if (view != null) {
            emojiManager = TodoDbHelper.getInstance(getContext());
            emojiGrid = (RecyclerView) resourceLoader.findViewById(view, "rv_emoji_grid");

            setContentView(view);
            // emojiManager must already be assigned here, because the adapter constructor reads
            // the stored list through it.
            setupGrid();
            // 저장 버튼 처리
            setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_save"), v -> onSaveClicked(v), false);
        }
    }

    private void onSaveClicked(View view) {
        // 이모지 변경사항 저장
        if (emojiAdapter != null) {
            // Persists the same list object that edits and drags mutated, so what is saved is
            // exactly what the grid shows.
            emojiManager.updateEmojiList(emojiAdapter.emojis);
            try {
                // A failure while logging the event is only printed, so the dialog is still
                // dismissed.
                FirebaseAnalyticsHelper.getInstance(themedContext).writeLog("EDITED_EMOJI");
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            dismiss();
        }
    }

    /**
     * Requires emojiGrid to be set. The adapter is given to the drag callback so that drag moves
     * reach onItemMove.
     */
    public final void setupGrid() {
        emojiAdapter = new EmojiAdapter();
        emojiGrid.setAdapter(emojiAdapter);

        ItemTouchHelper.Callback callback = new ItemMoveCallback(emojiAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(emojiGrid);
    }

    public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
        public ArrayList<String> emojis;
        /**
         * Worked through: a letter typed at offset 0 matches a listed category, so the filter
         * returns "" and the letter is dropped. An emoji arrives as surrogate chars, which are not
         * listed, so null keeps the text, and one such char is enough to keep the whole insert.
         * Any insert at an offset above 0 is dropped. A deletion has an empty source, so the loop
         * never runs, and replacing nothing with nothing lets it proceed.
         */
        public final InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> {
            if (dstart == 0) {  // 맨 앞 입력만 허용하며, 문자·숫자·공백·제어 문자로만 된 입력은 거부
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type != Character.CONTROL && type != Character.FORMAT &&
                            type != Character.LOWERCASE_LETTER && type != Character.MODIFIER_LETTER &&
                            type != Character.OTHER_LETTER && type != Character.TITLECASE_LETTER &&
                            type != Character.UPPERCASE_LETTER && type != Character.DECIMAL_DIGIT_NUMBER &&
                            type != Character.LINE_SEPARATOR && type != Character.PARAGRAPH_SEPARATOR &&
                            type != Character.SPACE_SEPARATOR) {
                        return null;
                    }
                }
            }
            return "";
        };

        public EmojiAdapter() {
            emojis = emojiManager.getEmojiList();
            if (emojis == null) {
                // Falls back to the bundled string array when no stored list exists. Wrapping it
                // in an ArrayList makes it resizable, which onItemMove's remove and add need.
                emojis = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(resourceLoader.array.get("fassdk_todo_emoji_list"))));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = resourceLoader.inflateLayout(getContext(), "fassdk_todo_list_row_emoji");
            Objects.requireNonNull(view);
            return new EmojiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            EmojiViewHolder h = (EmojiViewHolder) holder;
            // The hint keeps the value as bound now, and the focus listener refills an emptied
            // field from it.
            h.emojiEdit.setHint(emojis.get(position));
            h.emojiEdit.setText(emojis.get(position));
            h.emojiText.setText(emojis.get(position));

            boolean isEditMode = selectedPosition == position;

            // Both branches set visibility because holders are recycled and may still carry the
            // other cell's mode.
            if (isEditMode) {
                h.emojiText.setVisibility(View.GONE);
                h.emojiEdit.setVisibility(View.VISIBLE);
            } else {
                h.emojiText.setVisibility(View.VISIBLE);
                h.emojiEdit.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The grid is fixed at ten cells, so binding reads emojis at indexes 0 through 9.
            return 10;
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            try {
                String emoji = emojis.get(fromPosition);
                // Remove-then-insert shifts the neighbours: moving 2 to 5 in [a,b,c,d,e,f] gives
                // [a,b,d,e,f] and then [a,b,d,e,f,c]. An out-of-range index is caught and reported
                // as false.
                emojis.remove(fromPosition);
                emojis.add(toPosition, emoji);
                notifyItemMoved(fromPosition, toPosition);
                return true;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                return false;
            }
        }

        public class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final EditText emojiEdit;
            public final TextView emojiText;

            public EmojiViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                emojiEdit = (EditText) resourceLoader.findViewById(itemView, "et_emoji");
                emojiText = (TextView) resourceLoader.findViewById(itemView, "tv_emoji");
                // Every holder shares the adapter's single filter instance.
                emojiEdit.setFilters(new InputFilter[]{emojiFilter});

                // EditText에 TextChangedListener 추가
                emojiEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is looked up at edit time and range-checked, so a holder
                        // that is not bound to a row changes nothing.
                        int position = getBindingAdapterPosition();
                        if (position >= 0 && position < emojis.size()) {
                            try {
                                // Blank or whitespace-only text leaves the stored emoji as it was.
                                // Otherwise the untrimmed text is stored.
                                if(!TextUtils.isEmpty(s.toString().trim())){
                                    emojis.set(position, s.toString());
                                    // Only this row's read-only TextView is updated, so the field
                                    // being edited keeps its caret and edit state.
                                    emojiText.setText(s.toString());
                                }
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    }
                });

                // 포커스를 잃었을 때 비어 있으면 hint 값으로 채움
                emojiEdit.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        EditText editText = (EditText) v;
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            editText.setText(editText.getHint());
                        }
                    }
                });
            }

            private void focusAndShowKeyboard(EmojiViewHolder holder) {
                // Called through post after the field became visible. It moves the caret to the
                // end of the existing text and shows the soft keyboard.
                holder.emojiEdit.setFocusableInTouchMode(true);
                holder.emojiEdit.requestFocus();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(holder.emojiEdit, 0);

                int length = holder.emojiEdit.getText().length();
                holder.emojiEdit.setSelection(length);
                holder.emojiEdit.setSelected(true);
            }

            @Override
            public void onClick(View v) {
                try {
                    // The loop walks adapter positions 0 up to the child count and toggles each
                    // bound holder directly. No notify call is made, so no rebind resets the text
                    // in the field being opened.
                    selectedPosition = getBindingAdapterPosition();
                    for (int i = 0; i < emojiGrid.getChildCount(); i++) {
                        EmojiViewHolder holder = (EmojiViewHolder) emojiGrid.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            if (selectedPosition == i) {
                                holder.emojiText.setVisibility(View.GONE);
                                holder.emojiEdit.setVisibility(View.VISIBLE);

                                // Deferred with post so that focus is requested after the
                                // visibility change has been applied.
                                holder.emojiEdit.post(() -> {
                                    focusAndShowKeyboard(holder);
                                });

                            } else {
                                holder.emojiEdit.setVisibility(View.GONE);
                                holder.emojiText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }
    }
}

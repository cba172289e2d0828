package app.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.Collections;

import app.data.TodoCalendarUtil;

public class AccountSelectAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<String> items;
    /**
     * Names currently ticked. setListData seeds this list from stored settings,
     * updateCheckedAccount keeps it in step with the checkboxes, and an add skips a name that is
     * already present.
     */
    private ArrayList<String> checkedAccounts;
    private final int viewTypeHeader = 0;
    private final int viewTypeItem = 1;
    /**
     * Checked in CheckItemViewHolder.onClick; when false, row taps leave the checkbox unchanged.
     */
    private boolean checkboxEnabled = true;  // 체크박스 활성화 여부

    public AccountSelectAdapter (Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if(viewType != viewTypeHeader){
            view = LayoutInflater.from(context).inflate(RManager.getLayoutID(context,"fassdk_todo_dialog_select_list_row"),parent,false);
            return new CheckItemViewHolder(view);
        }

        view = LayoutInflater.from(context).inflate(RManager.getLayoutID(context,"fassdk_todo_dialog_select_list_row_header"),parent,false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == viewTypeItem){
            CheckItemViewHolder checkItemHolder = (CheckItemViewHolder)holder;
            // Position 0 is the header, so row positions are shifted by one: position 1 shows
            // items[0], position 2 shows items[1].
            String account = items.get(position - 1).trim();
            checkItemHolder.checkBox.setText(account);
            // The listener is cleared before the box is reset, so unticking a recycled row does
            // not remove the account it showed before from checkedAccounts.
            checkItemHolder.checkBox.setOnCheckedChangeListener(null);
            checkItemHolder.checkBox.setChecked(false);

            // The listener is installed before the initial ticking below, so setChecked(true)
            // there also records the name through updateCheckedAccount.
            checkItemHolder.checkBox.setOnCheckedChangeListener((view, b)-> updateCheckedAccount(view,b));

            // 초기 상태보기
            if(checkedAccounts != null && !checkedAccounts.isEmpty()){
                for(String checkedAccount : checkedAccounts){
                    if(account.equals(checkedAccount.trim())){
                        checkItemHolder.checkBox.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per account: 3 names give 4 rows. A null or empty list gives 0,
        // so no header is shown either.
        return (items != null && !items.isEmpty()) ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? viewTypeHeader : viewTypeItem;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);
        }
    }

    public class CheckItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AppCompatCheckBox checkBox;

        public CheckItemViewHolder(@NonNull View itemView) {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);
            itemView.setOnClickListener(this);
            checkBox = itemView.findViewById(RManager.getID(context, "checkbox_todo_select_dialog_list"));
            // Taps go to the row's onClick instead, which checks checkboxEnabled before toggling.
            checkBox.setClickable(false);
        }

        @Override
        public void onClick(View view) {
            if(checkboxEnabled){
                CheckBox box = checkBox;
                box.setChecked(!box.isChecked());
            }
        }
    }

    private void updateCheckedAccount(CompoundButton compoundButton, boolean isChecked){
        // The checkbox text is the trimmed account name set in onBindViewHolder, so that text is
        // the key stored in the list.
        String selectedAccount = compoundButton.getText().toString();
        if (!TextUtils.isEmpty(selectedAccount)) {
            if (isChecked) { // 선택된 경우 list add
                if(checkedAccounts == null) { checkedAccounts = new ArrayList<>(); }

                boolean isExist = false;
                for(String checkedAccount : checkedAccounts) {
                    if(selectedAccount.equals(checkedAccount)) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist) { checkedAccounts.add(selectedAccount); }
            } else {
                if (checkedAccounts != null && !checkedAccounts.isEmpty()) {
                    // Removes only the first equal entry; if the name is absent, nothing happens.
                    checkedAccounts.remove(selectedAccount);
                }
            }
        }
    }

    /**
     * Joins the trimmed names with commas, e.g. ["a", " b"] gives "a,b". Returns null when nothing
     * is checked.
     */
    public String getCheckAccountList(){
        if (checkedAccounts != null && !checkedAccounts.isEmpty()) {
            StringBuilder accountListBuilder = new StringBuilder();
            int size = checkedAccounts.size();
            for (int i = 0; i < size; i++) {
                 accountListBuilder.append(checkedAccounts.get(i).trim());
                if (i < size -1) { accountListBuilder.append(","); }
            }
            if (accountListBuilder.length() > 0) {
                return accountListBuilder.toString();
            }
        }

        return null;
    }

    public void setCheckboxEnabled(boolean enabled) {
        this.checkboxEnabled = enabled;
    }

    //현재 적용한 계정목록 있을 경우 콤마로 구분해서 넣기
    public void setListData(ArrayList<String> accountNames){
        // The list is kept by reference, not copied, and row positions index straight into it.
        items = accountNames;

        // 기존 세팅 checked
        String selectedAccountList = TodoCalendarUtil.getSelectedAccountList(context);

        if(!TextUtils.isEmpty(selectedAccountList)){
            // "a,b" gives two entries. split drops trailing empty strings, so "," gives none, and
            // any earlier checkedAccounts is then kept.
            String[] accountArray = selectedAccountList.split(",");
            if(accountArray.length > 0){
                checkedAccounts = new ArrayList<>();
                Collections.addAll(checkedAccounts, accountArray);
            }
        }
        // Redraws every row, which re-applies the ticks from checkedAccounts.
        notifyDataSetChanged();
    }
}

/*
 * Shows a list of achievements as rows in an adapter-backed view. The list comes from setData and
 * is read through getItem; getView inflates a row or reuses one, keeps its four child views in a
 * ViewHolder stored as the row's tag, and fills it in one of two ways. Entries of type 1 show a
 * rank medal with a count, and all other entries show a trophy icon with a description. Exceptions
 * are logged and swallowed, so a null list gives a count of 0 instead of a crash.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.client.data.AchievementData;

import java.util.ArrayList;

import app.achievement.AchievementTrophies;

public class AchievementAdapter extends BaseAdapter {

    public Context context;
    /**
     * Stays null until setData is called. setData stores the reference as given and does not call
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    public ArrayList<AchievementData> achievements;


    public AchievementAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        try {
            if (achievements != null) {
                return achievements.size();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            // A null list or an out-of-range position throws here; the exception is caught and
            // logged, and the method returns null.
            return achievements.get(position);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            AchievementData achievement = (AchievementData) getItem(position);

            ViewHolder holder;
            // A recycled row already has its ViewHolder in the tag, so the view lookups by id run
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = RManager.getLayout(context, "fassdk_view_achievement_item");
                holder = new ViewHolder();
                holder.medalIcon = convertView.findViewById(RManager.getID(context, "iv_medal"));
                holder.labelView = convertView.findViewById(RManager.getID(context, "tv_label"));
                holder.titleView = convertView.findViewById(RManager.getID(context, "tv_title"));
                holder.detailView = convertView.findViewById(RManager.getID(context, "tv_detail"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            int nDrawableID = 0;
            // The name is set first for every row; type 1 rows overwrite it below with the
            // formatted rank.
            holder.titleView.setText(achievement.name);
            // Type 1 is a medal row. medal1 is the default, so any rank other than 2 or 3 (for
            // example rank 5) shows medal1.
            if (achievement.achievement_type == 1) {
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setText("x" + achievement.count);

                nDrawableID = RManager.getDrawableID(context, "fassdk_mypage_rank_medal1");
                if (achievement.rank == 2) {
                    nDrawableID = RManager.getDrawableID(context, "fassdk_mypage_rank_medal2");
                } else if (achievement.rank == 3) {
                    nDrawableID = RManager.getDrawableID(context, "fassdk_mypage_rank_medal3");
                }

                holder.medalIcon.setImageResource(nDrawableID);

                // The formatted rank replaces the name set above. The count goes into the detail
                // line, not the label.
                holder.titleView.setText(String.format(RManager.getText(context, "fassdk_str_ranking_number_format"), achievement.rank));
                holder.detailView.setText(String.format(RManager.getText(context, "fassdk_str_rank_count_format"), achievement.count));
            } else {
                // The label must be hidden explicitly. A recycled row last used for a medal would
                // otherwise still show its "x" count.
                holder.labelView.setVisibility(View.GONE);
                holder.detailView.setText(achievement.description);

                // The default trophy stays when state is nonzero or trophy_type has no case, for
                // example 2 or 5. Only state 0 picks an icon by type, and type 7 takes its
                // drawable from AchievementTrophies by grade.
                nDrawableID = RManager.getDrawableID(context, "fassdk_mypage_trophy_default");
                if (achievement.state == 0) {
                    // the trophy icon depends on the trophy type
                    switch (achievement.trophy_type) {
                        case 1:
                            nDrawableID = RManager.getDrawableID(context, "fassdk_mypage_trophy1");
                            break;
                        case 3:
                            nDrawableID = RManager.getDrawableID(context, "fassdk_mypage_trophy3");
                            break;
                        case 4:
                            nDrawableID = RManager.getDrawableID(context, "fassdk_mypage_trophy5");
                            break;
                        case 6:
                            nDrawableID = RManager.getDrawableID(context, "fassdk_mypage_trophy9");
                            break;
                        case 7:
                            nDrawableID = AchievementTrophies.getInstance(context).getAchievementStoryTrophyDrawabeID(achievement.grade);
                            break;
                    }
                }
                holder.medalIcon.setImageResource(nDrawableID);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // This is returned even after an exception, so a recycled row can keep text or icons from
        // its previous entry.
        return convertView;
    }

    public void setData(ArrayList<AchievementData> achievements) {
        this.achievements = achievements;
    }

    /**
     * Holds a row's views so that reuse skips findViewById.
     */
    public static class ViewHolder {
        public ImageView medalIcon;
        public TextView labelView;
        public TextView titleView;
        public TextView detailView;
    }
}

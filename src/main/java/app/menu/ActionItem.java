package app.menu;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 表示一个动作项目。
 * 动作文本、图标和点击监听器的容器。
 */
public class ActionItem {
    public final String text;
    @DrawableRes
    public final int icon;
    public final View.OnClickListener listener;

    /**
     * 创建动作项目。
     * @param text 动作的文本
     * @param icon 图标的 drawable 资源 id {@link DrawableRes }
     * @param listener 点击该动作时的监听器。 允许为空。
     */
    public ActionItem(@NonNull String text, @DrawableRes int icon, @Nullable View.OnClickListener listener) {
        this.text = text;
        this.icon = icon;
        this.listener = listener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionItem that = (ActionItem) o;

        // Equality compares only text and icon; the listener is ignored, so two items that differ
        // only in their click handler are equal.
        return icon == that.icon && text.equals(that.text);
    }

    /**
     * 获取该动作项目的图标。
     * @return 图标的 drawable 资源 id。
     */
    @DrawableRes
    public int getIcon() {
        return icon;
    }

    /**
     * 获取该动作项目的点击监听器。
     * @return 响应点击的监听器，可能为空。
     */
    @Nullable
    public View.OnClickListener getOnClickListener() {
        return listener;
    }

    /**
     * 获取该动作项目的文本。
     * @return 描述该动作的文本。
     */
    @NonNull
    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal items always land in the same
        // hash bucket.
        int result = text.hashCode();
        result = 31 * result + icon;
        return result;
    }
}

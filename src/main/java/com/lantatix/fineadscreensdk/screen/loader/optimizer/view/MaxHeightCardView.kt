package com.lantatix.fineadscreensdk.screen.loader.optimizer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.cardview.widget.CardView

/**
 * 높이를 화면 높이의 일정 비율 이하로 제한하는 카드 뷰
 */
class MaxHeightCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(
    context, attrs, defStyleAttr
) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // Set a maximum height for the CardView
        val maxHeight =
            (context.resources.displayMetrics.heightPixels * 0.788).toInt()
        // The parent's height constraint is replaced, not combined: the card may be at most 78.8%
        // of the screen height, so a 2000 px screen allows 1576 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}

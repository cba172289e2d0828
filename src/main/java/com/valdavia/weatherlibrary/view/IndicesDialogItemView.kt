/*
 * Renders one index entry as a coloured title and a description block; when built as expandable,
 * tapping the row shows or hides the description. onHeaderClick picks open or close from isOpen
 * and ignores taps while isAnimating is set. Closing shrinks the description and its line to zero
 * height, then hides the group and restores the saved height.
 */
package com.valdavia.weatherlibrary.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import com.lantatix.fineadscreensdk.R

import p1.IndicesDialogItemBinding

class IndicesDialogItemView @JvmOverloads constructor(
    context: Context,
    expandable: Boolean
) : FrameLayout(context) {

    private lateinit var binding: IndicesDialogItemBinding
    private var isAnimating = false
    private var isOpen = false
    var position: Int = 0
    var groupList: ArrayList<IndicesDialogItemView>? = null

    /* 펼쳤을때 보여지는 영역의 실제 높이 */
    private var savedHeight: Int = 0

    init {
        setup(expandable)
    }

    private fun setup(expandable: Boolean) {
        val inflater = LayoutInflater.from(this.context)
        binding = IndicesDialogItemBinding.inflate(inflater)
        removeAllViews()
        addView(binding.root)

        // Non-expandable rows get no click listener and never show the description group or arrow.
        if (expandable) {
            binding.root.setOnClickListener {
                onHeaderClick()
            }
        } else {
            binding.groupDesc.visibility = GONE
            binding.ivArrow.visibility = GONE
        }
    }

    fun setIndicesTitle(title: String?) {
        // Null or empty text leaves the current value unchanged, here and in setIndicesDesc.
        if (!TextUtils.isEmpty(title)) {
            binding.tvIndicesTitle.text = title
        }
    }

    fun setIndicesDesc(descText: String?) {
        if (!TextUtils.isEmpty(descText))
            binding.tvIndicesDesc.text = descText
    }

    fun setIndicesColor(@ColorInt color: Int) {
        binding.tvIndicesTitle.setTextColor(color)
        binding.viewTitleLine.setBackgroundColor(color)
        binding.viewDescLine.setBackgroundColor(color)
    }

    fun open(animate: Boolean) {
        isOpen = true

        // 지수 설명 부분을 보이게 할 것
        binding.groupDesc.visibility = VISIBLE

        // 화살표를 위로 향하게 할 것.
        binding.ivArrow.rotation = 180f

        // Without animate only visibility and arrow change; isAnimating is cleared in
        // onAnimationEnd, so taps are ignored until the open animation finishes.
        if (animate) {
            if (!isAnimating) {
                val open_anim =
                    AnimationUtils.loadAnimation(context, R.anim.weather_indices_open_anim)
                open_anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        isAnimating = true
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        isAnimating = false
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
                binding.tvIndicesDesc.startAnimation(open_anim)
            }
        }
    }

    fun close(animate: Boolean) {
        isOpen = false
        // 설명영역의 높이를 구함
        savedHeight = binding.tvIndicesDesc.height

        if (animate) {
            if (!isAnimating) {
                // Example: a 120 px description yields values from 120 down to 0 over 300 ms, each
                // applied to both the description and its line by applyAnimatedHeight.
                val animator = ValueAnimator.ofInt(binding.tvIndicesDesc.height, 0)
                animator.duration = 300L
                animator.addUpdateListener {
                    applyAnimatedHeight(this, it)
                }
                // Set here rather than from a listener, because the flag is cleared only when
                // applyAnimatedHeight sees a value of 0.
                isAnimating = true
                animator.start()
            }
        } else {
            binding.groupDesc.visibility = GONE
            binding.ivArrow.rotation = 0f
        }
    }

    private fun applyAnimatedHeight(view: IndicesDialogItemView, animation: ValueAnimator) {
        // 적용되어야할 높이 값을 구함
        val height = animation.animatedValue as Int

        // 레이아웃 파라메터를 구함
        val descLp = view.binding.tvIndicesDesc.layoutParams as ConstraintLayout.LayoutParams
        val lineLp = view.binding.viewDescLine.layoutParams as ConstraintLayout.LayoutParams

        // 적용되어야할 높이를 계산된 높이값으로 변경함
        descLp.height = height
        lineLp.height = height

        // 모든 라인에 적용함
        view.binding.tvIndicesDesc.layoutParams = descLp
        view.binding.viewDescLine.layoutParams = lineLp

        // The last frame hides the group, points the arrow back and puts the saved height into
        // both parameter objects so the next open shows the description at full size; clearing
        // isAnimating re-enables taps.
        if (height == 0) {
            view.binding.groupDesc.visibility = GONE
            view.binding.ivArrow.rotation = 0f
            descLp.height = savedHeight
            lineLp.height = descLp.height
            isAnimating = false
        }
    }

    private fun onHeaderClick() {
        if (isAnimating)
            return

        if (!isOpen) {
            open(true)
        } else {

            close(true)
        }
    }
}

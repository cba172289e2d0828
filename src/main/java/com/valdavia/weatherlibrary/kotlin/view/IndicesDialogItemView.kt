/*
 * Builds an expandable row that shows an index title and a description, inflated from a view
 * binding into this FrameLayout. When the row is created clickable, a tap on the root toggles
 * between open and close. The shared animating flag blocks a second animation from starting while
 * one runs. open shows the description group at once and plays an XML animation on the text, while
 * close shrinks the text and its line from their measured height to zero before hiding the group.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantatix.fineadscreensdk.R
import databinding.IndicesDialogItemBinding

class IndicesDialogItemView : FrameLayout {

    constructor(context: Context, clickable: Boolean) : super(context) {
        initView(clickable)
    }

    lateinit var binding: IndicesDialogItemBinding
    var groupList: ArrayList<IndicesDialogItemView>? = null
    var isExpanded = false
    var position = 0
    /**
     * Height of the description text, read when close begins and used to restore both views once
     * the shrink reaches zero.
     */
    private var descHeight = 0
    /**
     * True while an open or close animation runs, and checked by the click listener, open and
     * close so animations do not overlap.
     */
    private var animating = false

    private fun initView(clickable: Boolean) {
        binding = IndicesDialogItemBinding.inflate(LayoutInflater.from(context))
        removeAllViews()
        addView(binding.root)
        // Only clickable rows get a listener; the others hide the description and arrow, so they
        // show the title alone.
        if (clickable) {
            binding.root.setOnClickListener { view: View? ->
                if (!animating) {
                    if (!isExpanded) {
                        open(true)
                    } else {
                        close(true)
                    }
                }
            }
        } else {
            binding.groupDesc.visibility = GONE
            binding.ivArrow.visibility = GONE
        }
    }

    fun setIndicesTitle(title: String) {
        // An empty title is ignored, so any text set before, or the layout default, stays.
        if (!TextUtils.isEmpty(title)) {
            binding.tvIndicesTitle.text = title
        }
    }

    /**
     * 설명 설정을 한다.
     * @param desc 설명 내용
     */
    fun setIndicesDesc(desc: String) {
        if (!TextUtils.isEmpty(desc)) {
            binding.tvIndicesDesc.text = desc
        }
    }

    /**
     * One color is applied to the title text and both divider lines, so they stay matched.
     */
    fun setIndicesColor(@ColorInt indicesColor: Int) {
        binding.tvIndicesTitle.setTextColor(indicesColor)
        binding.viewTitleLine.setBackgroundColor(indicesColor)
        binding.viewDescLine.setBackgroundColor(indicesColor)
    }

    fun open(animate: Boolean) {
        // State, visibility and arrow change right away even when animate is false; the animation
        // only adds motion on top of the visible group.
        isExpanded = true
        binding.groupDesc.visibility = VISIBLE
        binding.ivArrow.rotation = 180f
        if (animate && !animating) {
            val animation = AnimationUtils.loadAnimation(
                context, R.anim.weather_indices_open_anim
            )
            // The flag is set when the animation starts and cleared when it ends, so taps in that
            // window are ignored.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    animating = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    animating = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding.tvIndicesDesc.startAnimation(animation)
        }
    }

    fun close(animate: Boolean) {
        isExpanded = false
        // Reads the laid-out height before shrinking; for example, 120 px makes the animator count
        // from 120 down to 0 over 300 ms.
        descHeight = binding.tvIndicesDesc.height
        val descHeight = descHeight
        if (animate) {
            if (!animating) {
                val animator = ValueAnimator.ofInt(descHeight, 0)
                animator.setDuration(300)
                animator.addUpdateListener { animation: ValueAnimator ->
                    val animatedHeight = animation.animatedValue as Int
                    val descLayoutParams = binding.tvIndicesDesc.layoutParams as ConstraintLayout.LayoutParams
                    val descLineLayoutParams = binding.viewDescLine.layoutParams as ConstraintLayout.LayoutParams
                    // The text and its line get the same height on each frame, so the line shrinks
                    // in step with the text.
                    descLayoutParams.height = animatedHeight
                    descLineLayoutParams.height = animatedHeight
                    binding.tvIndicesDesc.layoutParams = descLayoutParams
                    binding.viewDescLine.layoutParams = descLineLayoutParams
                    if (animatedHeight == 0) {
                        binding.groupDesc.visibility = GONE
                        binding.ivArrow.rotation = 0f
                        // restore the original height for the next open
                        descLineLayoutParams.height = this.descHeight
                        descLayoutParams.height = descLineLayoutParams.height
                        animating = false
                    }
                }
                // The flag is set before start, so a tap during the 300 ms does nothing.
                animating = true
                animator.start()
            }
        } else {
            // Without animation the group is hidden at once and no heights are changed.
            binding.groupDesc.visibility = GONE
            binding.ivArrow.rotation = 0f
        }
    }
}

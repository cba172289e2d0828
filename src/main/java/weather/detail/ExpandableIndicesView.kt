/*
 * Builds one collapsible indices row whose title is always shown. When the row is expandable, a
 * tap toggles a description group and rotates an arrow. Opening shows the group and plays an XML
 * animation on the text. Closing shrinks the text and its line to zero height with a value
 * animator, then hides them. Both paths share the animating flag, and clicks are ignored while it
 * is set. The expanded flag flips at the start of each call, not when its animation ends.
 */
package weather.detail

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
import app.weather.binding.IndicesItemBinding
import com.lantatix.fineadscreensdk.R

class ExpandableIndicesView(context: Context, expandable: Boolean) : FrameLayout(context) {
    private lateinit var binding: IndicesItemBinding
    var groupList: ArrayList<ExpandableIndicesView>? = null
    var position = 0
    var expanded = false
    /**
     * Height of the description text measured when closing begins; the close animation runs from
     * it down to zero and then writes it back.
     */
    var collapsedHeight = 0
    var animating = false
    private fun initViews(expandable: Boolean) {
        binding = IndicesItemBinding.inflate(LayoutInflater.from(context))
        removeAllViews()
        addView(binding.root)
        // Non-expandable rows get no click listener and hide the description and arrow
        // permanently.
        if (expandable) {
            binding.root.setOnClickListener { v: View? -> onHeaderClick(v) }
        } else {
            binding.groupDesc.visibility = GONE
            binding.ivArrow.visibility = GONE
        }
    }

    fun setIndicesTitle(indicesTitle: String?) {
        if (!TextUtils.isEmpty(indicesTitle)) binding.tvIndicesTitle.text = indicesTitle
    }

    fun setIndicesDesc(indicesDesc: String?) {
        if (!TextUtils.isEmpty(indicesDesc)) {
            binding.tvIndicesDesc.text = indicesDesc
        }
    }

    fun setIndicesColor(@ColorInt color: Int) {
        binding.tvIndicesTitle.setTextColor(color)
        binding.viewTitleLine.setBackgroundColor(color)
        binding.viewDescLine.setBackgroundColor(color)
    }

    fun onHeaderClick(view: View?) {
        if (animating) return
        if (!expanded) {
            open(true)
        } else {
            close(true)
        }
    }

    fun open(animated: Boolean) {
        expanded = true
        binding.groupDesc.visibility = VISIBLE
        binding.ivArrow.rotation = 180f
        // An open requested while a close animation runs still shows the group and flips the
        // arrow, only without the animation.
        if (animated && !animating) {
            val openAnimation = AnimationUtils.loadAnimation(context, R.anim.weather_indices_open_anim)
            openAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    animating = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    animating = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding.tvIndicesDesc.startAnimation(openAnimation)
        }
    }

    fun close(animated: Boolean) {
        expanded = false
        collapsedHeight = binding.tvIndicesDesc.height
        if (animated) {
            if (!animating) {
                // For example, a 120 px description yields values from 120 down to 0 over 300 ms,
                // each applied to both the text and its line.
                val closeAnimation = ValueAnimator.ofInt(collapsedHeight, 0)
                closeAnimation.duration = 300
                closeAnimation.addUpdateListener { animation: ValueAnimator ->
                    val height = animation.animatedValue as Int
                    val descParam = binding.tvIndicesDesc.layoutParams as ConstraintLayout.LayoutParams
                    val lineParam = binding.viewDescLine.layoutParams as ConstraintLayout.LayoutParams
                    descParam.height = height
                    lineParam.height = height
                    binding.tvIndicesDesc.layoutParams = descParam
                    binding.viewDescLine.layoutParams = lineParam
                    if (height == 0) {
                        binding.groupDesc.visibility = View.GONE
                        binding.ivArrow.rotation = 0f
                        // These params objects stay attached to their views, so once hidden, the
                        // stored height is what the text and line take when the group is next made
                        // visible.
                        descParam.height = collapsedHeight
                        lineParam.height = descParam.height
                        animating = false
                    }
                }
                animating = true
                closeAnimation.start()
            }
        } else {
            // The instant path hides without touching heights or the animating flag.
            binding.groupDesc.visibility = View.GONE
            binding.ivArrow.rotation = 0f
        }
    }

    init {
        initViews(expandable)
    }
}

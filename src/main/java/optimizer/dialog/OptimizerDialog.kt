/*
 * Dialog shown when optimization finishes. It fills the title and explanation from the given
 * OptimizerMessage and closes with a close button, while the layout's ad area stays hidden.
 */
package optimizer.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.optimizer.model.OptimizerMessage
import app.weather.binding.OptimizerWideAdBinding

/**
 * "Optimization finished" dialog: its title and explanation, with a close button.
 */
class OptimizerDialog(val activity: Activity, val message: OptimizerMessage) : ChartDescription(activity) {
    /**
     * Set only in onCreate; reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: OptimizerWideAdBinding

    init {
        lockEnabled = config.isLockEnable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OptimizerWideAdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.optimizerWideAdTitle.text = message.title
        binding.optimizerWideAdExpalin.text = message.expalin
        binding.ivOptimizerWideAdClose.setOnClickListener { dismiss() }
        // The container and its tag are both hidden, so only the title, explanation and close
        // button remain visible.
        binding.optimzierWideADContainer.visibility = View.GONE
        binding.tvOptimizerWideAdTag.visibility = View.GONE
    }
}

package callback

import android.view.View

interface WeatherLifeInfoClickListener {
    fun onClick(v: View?)
}

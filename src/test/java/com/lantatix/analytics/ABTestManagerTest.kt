/*
 * Runs loadRemoteConfig for both fetchOnly values with no remote config set up, and checks that
 * the listener fires once and that both notify-type keys read back as null.
 */
package com.lantatix.analytics

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ABTestManagerTest {

    @Test
    fun notifyTypeKeysFallBackToDefaultsWithoutRemoteConfig() {
        for (fetchOnly in listOf(true, false)) {
            // Reset on each pass; since it is read right after loadRemoteConfig returns, the
            // listener must have been called before that call returned.
            var answers = 0
            ABTestManager.getInstance().loadRemoteConfig(fetchOnly, object : ConfigOnCompleteListener {
                override fun onComplete(isSuccess: Boolean) {
                    answers++
                }
            })
            assertEquals(1, answers)
            assertNull(ABTestManager.getInstance().getRemoteConfig("weather_noti_enabled"))
            assertNull(ABTestManager.getInstance().getRemoteConfig("weather_noti_decide"))
        }
    }
}

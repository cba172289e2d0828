/*
 * Supplies one shared accessibility delegate: after the default node setup, any clickable host is
 * reported with the Button class name, so accessibility services announce it as a button.
 */
package com.kakao.adfit.monitor

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button

/**
 * 클릭 가능한 뷰를 접근성 서비스에 Button으로 알리는 접근성 델리게이트
 */
object ButtonAccessibilityDelegate {

    val delegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            if (info.isClickable) {
                info.className = Button::class.java.name
            }
        }
    }
}

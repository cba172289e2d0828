/*
 * Callback that receives whether a Remote Config load succeeded.
 */
package com.lantatix.analytics

interface ConfigOnCompleteListener {
    fun onComplete(isSuccess: Boolean)
}

/*
 * Wraps the platform CookieManager to set up, read and write WebView cookies. Each call catches
 * every Throwable. AndroidRuntimeException, ClassNotFoundException and UnsatisfiedLinkError are
 * swallowed silently, anything else goes to ErrorReporter, and the call still returns normally.
 */
package com.kakao.adfit.monitor

import android.util.AndroidRuntimeException
import android.webkit.CookieManager
import android.webkit.WebView
import com.kakao.adfit.errors.ErrorReporter

/**
 * WebView 쿠키 관리 유틸
 */
internal object WebCookies {

    /**
     * WebCookie를 사용할 수 있도록 설정합니다.
     */
    fun enableThirdPartyCookies(webView: WebView) {
        try {
            CookieManager.getInstance().setAcceptCookie(true)
            // Third-party cookies are enabled per WebView, so this must run for each WebView
            // instance.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        } catch (throwable: Throwable) {
            if (!shouldIgnoreError(throwable)) {
                ErrorReporter.report(throwable)
            }
        }
    }

    /**
     * 현재 저장된 쿠키를 가져옵니다.
     */
    fun getCookie2(url: String): String? {
        // Returns null both when no cookie exists and when the lookup throws.
        return try {
            CookieManager.getInstance().getCookie(url)
        } catch (throwable: Throwable) {
            if (!shouldIgnoreError(throwable)) {
                ErrorReporter.report(throwable)
            }
            null
        }
    }

    /**
     * 쿠키를 저장합니다.
     */
    fun setCookie2(url: String, value: String?) {
        // Null or blank values are dropped without touching CookieManager.
        if (value.isNullOrBlank()) return
        try {
            CookieManager.getInstance().setCookie(url, value)
            // Flushing right after each write sends the new cookie to disk at once.
            flushCookies()
        } catch (throwable: Throwable) {
            if (!shouldIgnoreError(throwable)) {
                ErrorReporter.report(throwable)
            }
        }
    }

    /**
     * 메모리 상의 쿠키 상태를 디스크로 플러시합니다.
     */
    fun flushCookies() {
        try {
            CookieManager.getInstance().flush()
        } catch (throwable: Throwable) {
            if (!shouldIgnoreError(throwable)) {
                ErrorReporter.report(throwable)
            }
        }
    }

    private fun shouldIgnoreError(throwable: Throwable): Boolean {
        return throwable is AndroidRuntimeException
                || throwable is ClassNotFoundException
                || throwable is UnsatisfiedLinkError
    }

}

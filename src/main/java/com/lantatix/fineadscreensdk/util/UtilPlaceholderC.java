/*
 * Declares an empty final class that has no fields or methods.
 */
package com.lantatix.fineadscreensdk.util;

public final class UtilPlaceholderC {}

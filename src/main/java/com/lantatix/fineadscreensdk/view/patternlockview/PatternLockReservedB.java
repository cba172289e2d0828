/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.lantatix.fineadscreensdk.view.patternlockview;

public final class PatternLockReservedB
{
}

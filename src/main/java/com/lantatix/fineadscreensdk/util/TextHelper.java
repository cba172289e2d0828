/*
 * Static text helpers for search and display. They cover case-insensitive substring tests, a
 * search that also tries the text without spaces and through StringMatcher, highlighting of a term
 * inside a TextView, and a percent sign placed according to layout direction. findText postpones
 * its span or HTML changes to the view's next pre-draw pass, when layout information is available.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.ui2.ViewUtils;
import matcher.StringMatcher;

public class TextHelper {

    /**
     * In RTL the unit goes before the text, otherwise after, so "50" becomes "50%" in LTR. If the
     * direction check throws, the suffix form is used.
     */
    public static String appendPercentUnit(Context context, String str) {
        try {
            if (ViewUtils.isRTL(context)) {
                return getPercentUnit(context)+str;
            } else {
                return str+getPercentUnit(context);
            }
        } catch (Exception e) {
            return str+getPercentUnit(context);
        }
    }

    /**
     * Tries every start index with a case-insensitive regionMatches. For "Hello" and "LL": len 2,
     * max 3, and the match is found at i=2. An empty search string matches at 0. A search string
     * longer than str makes max negative, so the result is false.
     */
    public static boolean containsIgnoreCase(final String str, final String searchStr) {
        if (str == null || searchStr == null) return false;

        final int len = searchStr.length();
        final int max = str.length() - len;
        for (int i = 0; i <= max; i++) {
            if (str.regionMatches(true, i, searchStr, 0, len)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when text contains find, compared case-sensitively; the highlight itself
     * is applied later. If there is no match, the plain text is set at once. If either string is
     * empty, nothing changes and the result is false.
     */
    public static boolean findText(TextView tv, final CharSequence text, final String find, final @ColorInt int color, final boolean isBackground) {
        boolean ret = false;
        if(!TextUtils.isEmpty(find) && !TextUtils.isEmpty(text)){
            final String fullText = text.toString();
            if(fullText.contains(find)){
                ret = true;
                tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove listener here to ensure onPreDraw() will not called again
                        tv.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Unpadded hex of the ARGB int, so 0xFFFF0000 becomes "ffff0000".
                        final String colorString = Integer.toHexString(color);
                        if (isBackground) {
                            final Spannable str = new SpannableString(fullText);
                            // clear previous spans.
                            BackgroundColorSpan[] spans = str.getSpans(0, str.length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan span : spans) {
                                str.removeSpan(span);
                            }

                            // Marks every occurrence, each search resuming after the end of the
                            // previous match, so overlaps are skipped: in "aaa", the term "aa" is
                            // marked only at [0,2).
                            int n = TextUtils.indexOf(str, find);
                            while (n >= 0) {
                                str.setSpan(new BackgroundColorSpan(color), n, n + find.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                n = TextUtils.indexOf(str, find, n + find.length());
                            }
                            tv.setText(str);
                        } else {
                            // Wraps each occurrence in bold colored HTML. The view is then given
                            // only the text from the start of the line holding the first match, so
                            // earlier lines are no longer shown. Nothing changes if the view has
                            // no layout yet.
                            final String strHtml = "<font color='#"+colorString+"'><strong>"+find+"</strong></font>";
                            final int offset = fullText.indexOf(find);
                            if(tv.getLayout() != null && offset != -1) {
                                final int line = tv.getLayout().getLineForOffset(offset);
                                final int lineStartOffset = tv.getLayout().getLineStart(line);
                                final String modify = fullText.substring(lineStartOffset).toString().replace(find, strHtml);
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv.setText(Html.fromHtml(modify, Html.FROM_HTML_MODE_LEGACY));
                                }else{
                                    tv.setText(Html.fromHtml(modify));
                                }
                            }
                        }
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
            }else{
                tv.setText(fullText);
            }
        }
        return ret;
    }

    public static String getPercentUnit(Context context) {
        try {
            if (ViewUtils.isRTL(context)) {
                // U+066A, the Arabic percent sign, is used for RTL layouts.
                return  (new StringBuilder().appendCodePoint((int)0x066A).toString());
            } else {
                return "%";
            }
        } catch (Exception e) {
            return "%";
        }
    }

    /**
     * True if any of the four checks matches. For example, "Hello World" with "loworld" fails the
     * first check but matches the space-stripped "HelloWorld". str must not be null, because
     * str.replace would then throw a NullPointerException.
     */
    public static boolean searchText(String str, String find) {
        boolean ret = containsIgnoreCase(str, find) || containsIgnoreCase(str.replace(" ",""), find)
                || StringMatcher.matchString(str, find)
                || StringMatcher.matchString(str.replace(" ",""), find);

        return ret;
    }
}

// Stand-in for the maker's ad layer (com.lantatix.finead.view.FineADView): the view an ad is shown
// in. No ad is ever served here, so it stays a plain empty frame.
package com.lantatix.finead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FineADView extends FrameLayout {

    public FineADView(Context context) {
        super(context);
    }

    public FineADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether an ad has been loaded into this view: never, here.
     */
    public boolean hasADData() {
        return false;
    }

    public void destroy() {
        removeAllViews();
    }
}

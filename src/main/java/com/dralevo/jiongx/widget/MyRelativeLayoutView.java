/*
 * RelativeLayout subclass that adds no behavior; each constructor passes its arguments straight to
 * the matching RelativeLayout constructor.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayoutView extends RelativeLayout {


    public MyRelativeLayoutView(Context context) {
        super(context);
    }

    public MyRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

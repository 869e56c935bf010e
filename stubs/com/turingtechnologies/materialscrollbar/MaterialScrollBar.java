package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the MaterialScrollBar library, which no registry serves: a plain bar beside the
 * grid that can be hidden.
 */
public class MaterialScrollBar extends View {

    public MaterialScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBarHidden(boolean hidden) {
        setAlpha(hidden ? 0f : 1f);
    }
}

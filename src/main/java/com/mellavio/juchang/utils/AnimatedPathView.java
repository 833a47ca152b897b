package com.mellavio.juchang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An item drawn by OverlaySurfaceView's render loop. The loop keeps a list of them but neither
 * fills nor draws it yet, so the item has no state of its own.
 */
public class AnimatedPathView extends View {

    public AnimatedPathView(Context context) {
        super(context);
    }

    public AnimatedPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

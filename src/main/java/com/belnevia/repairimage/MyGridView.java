/*
 * A GridView that records whether it is in a measure or a layout pass, so an adapter can skip
 * binding views while measuring.
 */
package com.belnevia.repairimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    private boolean onLayout = false;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isOnLayout() {
        return onLayout;
    }


    /**
     * Set before super.onLayout, so children bound during this pass see true.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        setOnLayout(true);
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Every measure pass resets the flag, so getView calls made for measuring see false.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setOnLayout(false);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnLayout(boolean onLayout) {
        this.onLayout = onLayout;
    }


}

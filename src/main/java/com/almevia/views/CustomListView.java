/*
 * List that measures to the height of all its items instead of scrolling, for nesting in a
 * scrolling parent.
 */
package com.almevia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Des: 在项目中，如果要在ScrollView中展示垂直排列的ListView或GridView的话，
 * 我们往往需要ListView和GridView的高度是自适应的，让他们不带滚动条的全部显示出来。
 * 而Android里面常用的ListView和GridView都是带有滚动条的，不能自适应。该类就对ListView进行重写，
 * 使其高度是自适应的，并随着数据的增加而增加。
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 = 536,870,911 keeps the size out of the two top mode bits of a
        // MeasureSpec; with AT_MOST every item is measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Grid that takes the full height of all its rows instead of scrolling, for use inside a scrolling
 * parent.
 */
package com.almevia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Des: 在项目中，如果要在ScrollView中展示垂直排列的ListView或GridView的话，
 * 我们往往需要ListView和GridView的高度是自适应的，让他们不带滚动条的全部显示出来。
 * 而Android里面常用的ListView和GridView都是带有滚动条的，不能自适应。该类就对GridView进行重写，
 * 使其二维排列的长度是自适应的，并随着数据的增加而增加。
 */
public class CustomGridView extends GridView {
    public CustomGridView(Context pContext, AttributeSet attrs) {
        super(pContext, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536,870,911 (MAX_VALUE >> 2) fits the size bits beside the mode bits; AT_MOST lets all
        // rows count.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

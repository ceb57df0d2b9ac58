/*
 * Compound view pairing a destination title with a CustomGridView of entries; callers set the
 * title text and hand the grid its adapter, and the grid grows to show every entry.
 */
package com.almevia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevia.R;

/**
 * @Description: 自定义目的地界面展示布局
 */
public class DestinationItem extends LinearLayout {

    /** 显示 目的地名称的控件 */
    private TextView textView;
    /** 显示目的地信息列表的控件 */
    private CustomGridView gridView;

    /**
     * All three constructors end here, the shorter ones with null attributes and style 0, so
     * initView runs exactly once per instance.
     */
    public DestinationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DestinationItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DestinationItem(Context context) {
        this(context, null);
    }

    /**
     * 初始化 目的地item View
     * @param context 上下文
     */
    private void initView(Context context){
        // With this as the root, the layout is attached to this view and inflate returns this, so
        // both lookups search the new children.
        View rootView = inflate(context, R.layout.custom_gridview_destination, this);
        gridView = (CustomGridView) rootView.findViewById(R.id.cgv_destination);
        textView = (TextView) rootView.findViewById(R.id.tv_desination_name);
    }

    /**
     * 设置目的地名称
     * @param cityName 目的地名称
     */
    public void setCityName(String cityName){
        textView.setText(cityName);
    }

    /**
     * 设置适配器
     * @param adapter 适配器
     */
    public void setDestinationAdapter(BaseAdapter adapter){
        gridView.setAdapter(adapter);
    }

}

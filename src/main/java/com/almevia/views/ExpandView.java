/*
 * Collapsible text block: setText shows the trimmed text at a height of maxLines lines, and a
 * click on the toggle area goes to ExpandClickListener.
 */
package com.almevia.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevia.R;

public class ExpandView extends LinearLayout {


    TextView txt;
    TextView showMoreOrExpandTv;
    ImageView state;
    int maxLines = 3;
    boolean isExpand;

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.show_more_txt_layout,this);
        txt = (TextView) findViewById(R.id.txt);
        showMoreOrExpandTv = (TextView) findViewById(R.id.tv_desc_status);
        state = (ImageView) findViewById(R.id.iv_desc_status);
        findViewById(R.id.ll_click_desc).setOnClickListener(new ExpandClickListener(this));
    }

    public void setMaxLines(int maxLines){
        this.maxLines = maxLines;
    }

    public void setText(String text){
        // Null or empty text is ignored and the old text stays. Call setMaxLines first, since the
        // height is fixed here: a 40 px line plus the 16 px added spacing gives 56 px, so 3 lines
        // give 168 px.
        if (!TextUtils.isEmpty(text)) {
            txt.setText(text.trim());
            txt.post(new ExpandTextRunnable(this));
            txt.setLineSpacing(16, 1);
            txt.setHeight(txt.getLineHeight() * maxLines);
        }
    }

}

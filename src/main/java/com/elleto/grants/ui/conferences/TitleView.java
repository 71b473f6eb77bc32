/*
 * A horizontal LinearLayout that inflates the view_title layout into itself and shows a section
 * heading through the TextView it caches. All three constructors run initView, so setTitle works
 * however the view is created.
 */
package com.elleto.grants.ui.conferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elleto.android.R;

/**
 * Заголовок раздела
 */
public final class TitleView extends LinearLayout {


    public TextView titleView;

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Calling initView again would inflate view_title a second time into this layout.
     */
    public final void initView(@NonNull Context context) {
        inflate(context, R.layout.view_title, this);
        setOrientation(LinearLayout.HORIZONTAL);
        titleView = findViewById(R.id.title_view_title);
    }


    /**
     * Задаёт название
     */
    public void setTitle(@NonNull String title) {
        titleView.setText(title);

    }
}

/*
 * Declares the home tile as a SuperTextView; its only constructor takes attributes, so tiles come
 * from inflated layouts.
 */
package com.models.vod.views;

import android.content.Context;
import android.util.AttributeSet;

import com.coorchice.library.SuperTextView;

/**
 * A tile of the home screen (category, customer service); its image comes as background.
 */
public class HomeItemView extends SuperTextView {
    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Text view like CustomTextView except that it loads the app_font_bold asset, applied in each of
 * the three constructors so every creation path gets it.
 */
package com.application.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torvaren.xtext.R;

public class CustomTextViewBold  extends AppCompatTextView {
    public CustomTextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public CustomTextViewBold(Context context) {
        super(context);
        setType(context);
    }

    /**
     * The bold asset path comes from the app_font_bold string resource; createFromAsset throws if
     * that asset is absent.
     */
    private void setType(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.app_font_bold));
        setTypeface(typeface);
    }
}

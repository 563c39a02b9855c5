/*
 * Button whose text uses the app's font asset, applied in each of the three constructors so
 * XML-inflated and code-built buttons match.
 */
package com.application.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.torvaren.xtext.R;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public CustomButton(Context context) {
        super(context);
        setType(context);
    }

    /**
     * Reads the asset path from the app_font string resource; createFromAsset throws if that asset
     * is absent.
     */
    private void setType(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.app_font));
        setTypeface(typeface);
    }
}

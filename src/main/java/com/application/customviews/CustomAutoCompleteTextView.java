/*
 * Autocomplete text field drawn in the app's font asset. All three constructors apply the font, so
 * views inflated from XML and views built in code look the same.
 */
package com.application.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.torvaren.xtext.R;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        setType(context);
    }

    /**
     * Loads the font asset whose path is the app_font string resource; a missing asset makes
     * construction throw.
     */
    private void setType(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.app_font));
        setTypeface(typeface);
    }
}

package com.melviria.wedsocial.util;

import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.joanzapata.android.iconify.Iconify;
import com.melviria.wedsocial.ui.CustomTypefaceSpan;

/**
 * Fonts on views that Calligraphy's default font does not cover.
 */
public final class FontUtils {

    /**
     * The action bar's own title is switched off, so the title is set on the toolbar itself.
     */
    public static void setToolbarTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
    }

    /**
     * A span that draws its text with the icon font.
     */
    public static Object getIconFontSpan(Context context) {
        return new CustomTypefaceSpan(Iconify.getTypeface(context));
    }
}

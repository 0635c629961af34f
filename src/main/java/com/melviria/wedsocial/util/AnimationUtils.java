package com.melviria.wedsocial.util;

import android.view.View;

/**
 * Fades a view in or out; a hidden view is GONE.
 */
public final class AnimationUtils {

    public static void animateVisibility(boolean show, View view) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(view.getContext(),
                show ? android.R.anim.fade_in : android.R.anim.fade_out));
    }
}

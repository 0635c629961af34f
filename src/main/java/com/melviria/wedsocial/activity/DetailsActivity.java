/*
 * A shared base for detail screens, holding the toolbar and fragment container that its injector
 * binds. It offers two layout helpers. setupToolbar gives an untitled toolbar drawn over the
 * content below the status bar, and expandFragmentContainer stretches the container to fill its
 * parent. Subclasses use them together when a header image is shown behind the toolbar.
 */
package com.melviria.wedsocial.activity;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.util.UiUtils;

public abstract class DetailsActivity extends BaseActivity {
  Toolbar toolbar;
  FrameLayout fragmentContainer;

  /**
   * Sets an empty title, then adjusts the toolbar only if it was bound.
   */
  protected void setupToolbar() {
    setupToolbar("", true);

    if (toolbar != null) {
      // On KitKat and later, the toolbar is pushed down by the status bar height. This assumes the
      // toolbar's parent is a RelativeLayout, because the layout params are cast.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)toolbar.getLayoutParams();
        lp.setMargins(lp.leftMargin, UiUtils.getStatusBarHeight(this), lp.rightMargin, lp.bottomMargin);
        toolbar.setLayoutParams(lp);
      }

      // On Lollipop and later, the status bar is made transparent and translucent, and the action
      // bar loses its background, so content shows behind both.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.transparent));
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().setBackgroundDrawable(null);
      }
    }
  }

  protected void expandFragmentContainer() {
    // Fresh params carry no layout rules, so any positioning from the XML is dropped. The
    // container then fills the whole parent, behind the toolbar.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    fragmentContainer.setLayoutParams(lp);
  }
}

/*
 * Binds the five view fields of a wedding list row holder to views found in that row, and clears
 * them again. ButterKnife calls inject when the holder is built. Each lookup is a required one, so
 * a row layout that lacks any of these ids fails at injection instead of leaving a field null.
 */
package com.melviria.wedsocial.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aviary.android.feather.sdk.R;

public class WeddingListAdapter$ViewHolder$$ViewInjector<T extends WeddingListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.icon = (ImageView) finder.castView((View) finder.findRequiredView(source, android.R.id.icon, "field 'icon'"), android.R.id.icon, "field 'icon'");

    // This view is looked up by a numeric id literal rather than a named constant. The description
    // string is what the error names if the view is missing or has another type.
    target.myWeddingLabel = (TextView) finder.castView((View) finder.findRequiredView(source, 2131821049, "field 'myWedding'"), 2131821049, "field 'myWedding'");

    target.titleText = (TextView) finder.castView((View) finder.findRequiredView(source, android.R.id.text1, "field 'text1'"), android.R.id.text1, "field 'text1'");

    target.dateText = (TextView) finder.castView((View) finder.findRequiredView(source, android.R.id.text2, "field 'text2'"), android.R.id.text2, "field 'text2'");

    target.selectedBadge = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.selected, "field 'selected'"), R.id.selected, "field 'selected'");
  }

  /**
   * Nulls every bound field, so the holder stops referencing the row's views.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.myWeddingLabel = null;
    target.titleText = null;
    target.dateText = null;
    target.selectedBadge = null;
  }
}

/*
 * Binds the fragment's two views from the given source: the events container goes into
 * eventsLayout and the website button into visitWebsite. The button's clicks are routed to
 * openWebsite through a debouncing listener. reset nulls both fields so the fragment stops holding
 * views after they are released.
 */
package com.melviria.wedsocial.fragment.event;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melviria.wedsocial.R;

public class EventMasterFragment$$ViewInjector<T extends EventMasterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears only in the error raised when the id is missing from the
    // source or has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.llEventsContainer, "field 'mLinearLayout'");
    target.eventsLayout = (LinearLayout) finder.castView(view, R.id.llEventsContainer, "field 'mLinearLayout'");
    view = (View) finder.findRequiredView(source, R.id.button_visit_web, "field 'mVisitWebsite' and method 'openWebsite'");
    target.visitWebsite = (TextView) finder.castView(view, R.id.button_visit_web, "field 'mVisitWebsite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.openWebsite();
      }
    });
  }

  @Override public void reset(T target) {
    target.eventsLayout = null;
    target.visitWebsite = null;
  }
}

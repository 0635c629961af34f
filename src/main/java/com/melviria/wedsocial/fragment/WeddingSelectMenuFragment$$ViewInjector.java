/*
 * Binds the fragment's wedding list, found by the framework list id, and its progress frame, and
 * reset clears both.
 */
package com.melviria.wedsocial.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

public class WeddingSelectMenuFragment$$ViewInjector<T extends WeddingSelectMenuFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T fragment, Object source) {
        fragment.weddingList = ((ListView)finder.castView((View)finder.findRequiredView(source, android.R.id.list, "field 'mListView'"), android.R.id.list, "field 'mListView'"));
        fragment.progressFrame = ((FrameLayout)finder.castView((View)finder.findRequiredView(source, 2131821051, "field 'mProgressBarFrame'"), 2131821051, "field 'mProgressBarFrame'"));
    }

    /**
     * After reset, inject must run again before either field is used.
     */
    @Override
    public void reset(T target) {
        target.weddingList = null;
        target.progressFrame = null;
    }
}

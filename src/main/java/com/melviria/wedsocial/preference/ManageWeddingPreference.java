/*
 * Settings row that inflates a layout and shows the stored wedding name in its title text view.
 * The name is copied into the view only when onCreateView runs, so setWeddingName must be called
 * before the view is built, or the row rebuilt, for a change to appear.
 */
package com.melviria.wedsocial.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melviria.wedsocial.R;

/**
 * "Preference" that shows the name of a wedding.
 */
public class ManageWeddingPreference extends Preference {

    private final Context context;
    /**
     * Null until setWeddingName is called, and setText then shows an empty title.
     */
    private String weddingName;

    @SuppressWarnings("unused")
    public ManageWeddingPreference(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressWarnings("unused")
    public ManageWeddingPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @SuppressWarnings("unused")
    public ManageWeddingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.manage_wedding, parent, false);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtTitle.setText(weddingName);
		return view;
	}

    public void setWeddingName(String name) {
        this.weddingName = name;
    }

}

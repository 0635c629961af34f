/*
 * Wraps one EditText in a vertical layout with a label above it that shows while the field has
 * text or focus and hides otherwise, blanking the field's own hint while the label is shown. The
 * constructor builds and adds the label; the overridden addView captures the EditText and attaches
 * text and focus listeners that call updateLabelState, which picks showLabel or hideLabel, each
 * animating over 150 ms.
 */
package com.melviria.floatlabellayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.util.impl.SimpleTextWatcher;

public class FloatLabelLayout extends LinearLayout {
	private EditText editText;
	private TextView label;
	/**
	 * Text the label displays and that hideLabel hands back to the EditText; set from
	 * floatLabelHint or, when that is empty, from the EditText's hint.
	 */
	private CharSequence hint;
	private Interpolator interpolator;

	public FloatLabelLayout(Context context) {
		this(context, null);
	}

	public FloatLabelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("InlinedApi")
	public FloatLabelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatLabelLayout);

		// The padding defaults are 3dp and 4dp, which is 6px and 8px at density 2.0.
		final int paddingLeft = a.getDimensionPixelSize(R.styleable.FloatLabelLayout_floatLabelPaddingLeft, dpToPx(3));
		final int paddingTop = a.getDimensionPixelSize(R.styleable.FloatLabelLayout_floatLabelPaddingTop, dpToPx(4));
		final int paddingRight = a.getDimensionPixelSize(R.styleable.FloatLabelLayout_floatLabelPaddingRight, dpToPx(3));
		final int paddingBottom = a.getDimensionPixelSize(R.styleable.FloatLabelLayout_floatLabelPaddingBottom, dpToPx(4));
		hint = a.getText(R.styleable.FloatLabelLayout_floatLabelHint);

		label = new TextView(context);
		label.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		// INVISIBLE rather than GONE keeps the label's height in layout, which the show and hide
		// animations use as their vertical offset.
		label.setVisibility(View.INVISIBLE);
		label.setText(hint);
		// Pivot at the top-left corner so scaling keeps the label anchored at its start edge
		// instead of its centre.
		ViewCompat.setPivotX(label, 0f);
		ViewCompat.setPivotY(label, 0f);

		final int labelTextAppearance = a.getResourceId(R.styleable.FloatLabelLayout_floatLabelTextAppearance,
				android.R.style.TextAppearance_Small);

		label.setTextAppearance(context, labelTextAppearance);

		a.recycle();

		addView(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// fast_out_slow_in needs Lollipop; older versions fall back to decelerate. The same
		// interpolator drives both showLabel and hideLabel.
		interpolator = AnimationUtils.loadInterpolator(context,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.interpolator.fast_out_slow_in
						: android.R.anim.decelerate_interpolator);
	}

	/**
	 * ViewGroup routes its other addView overloads, XML inflation included, through this one, so
	 * every EditText child is captured here; being final, subclasses cannot skip it.
	 */
	@Override
	public final void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof EditText) {
			setEditText((EditText) child);
		}
		super.addView(child, index, params);
	}

	private void setEditText(EditText editText) {
		if (this.editText != null) {
			throw new IllegalArgumentException("We already have an EditText, can only have one");
		}
		this.editText = editText;

		// Syncs the label with the field's initial text and focus without animation, so a
		// prefilled field shows its label at once.
		updateLabelState(false);

		this.editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateLabelState(true);
			}
		});
		this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateLabelState(true);
			}

		});


		if (TextUtils.isEmpty(hint)) {
			// If we don't have a hint, use the EditText's
			setHint(this.editText.getHint());
		}
	}

	private void updateLabelState(boolean animate) {
		final boolean hasText = !TextUtils.isEmpty(editText.getText());
		final boolean isFocused = editText.isFocused();

		label.setActivated(isFocused);

		if (hasText || isFocused) {
			if (label.getVisibility() != View.VISIBLE) {
				showLabel(animate);
			}
		} else {
			if (label.getVisibility() == View.VISIBLE) {
				hideLabel(animate);
			}
		}
	}

	public EditText getEditText() {
		return editText;
	}

	public TextView getLabel() {
		return label;
	}

	public void setHint(CharSequence hint) {
		this.hint = hint;
		label.setText(hint);
	}

	private void showLabel(boolean animate) {

		if (animate) {
			// Show the label
			label.setVisibility(View.VISIBLE);
			// Make sure that we offset the views so that the label is aligned with the hint
			ViewCompat.setTranslationY(label, label.getHeight());
			// Now scale label to match the EditText

			float scale = editText.getTextSize() / label.getTextSize();

			// Example: 18px field text and 12px label text give scale 1.5, so the label starts 1.5
			// times larger and one label height lower, over the hint, then shrinks into place.
			ViewCompat.setScaleX(label, scale);

			ViewCompat.setScaleY(label, scale);

			ViewCompat.animate(label)
					.translationY(0f)
					.scaleY(1f)
					.scaleX(1f)
					.setDuration(150L)
					.setListener(null)
					.setInterpolator(interpolator)
					.start();
		} else {
			// Just show label
			label.setVisibility(View.VISIBLE);
		}
		editText.setHint(null);
	}

	private void hideLabel(boolean animate) {
		if (animate) {
			// Reverse of showLabel: starts at natural size in place, then moves down one label
			// height while growing to the field's text size.
			float scale = editText.getTextSize() / label.getTextSize();

			ViewCompat.setScaleX(label, 1f);

			ViewCompat.setScaleY(label, 1f);

			ViewCompat.setTranslationY(label, 0f);
			ViewCompat.animate(label)
					.translationY(label.getHeight())
					.setDuration(150L)
					.scaleX(scale)
					.scaleY(scale)
					.setListener(new ViewPropertyAnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(View view) {
							// The label stays visible until the animation ends; only then is it
							// hidden and the hint put back, so the two never show together.
							label.setVisibility(View.INVISIBLE);
							editText.setHint(hint);
						}
					})
					.setInterpolator(interpolator)
					.start();
		} else {
			label.setVisibility(View.INVISIBLE);
			editText.setHint(hint);
		}
	}

	/**
	 * Scales by display density and truncates: 3dp at density 1.5 is 4.5 and becomes 4.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

}

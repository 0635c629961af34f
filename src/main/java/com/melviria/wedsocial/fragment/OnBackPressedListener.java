/*
 * Interface for fragments that want to handle back presses through a boolean handleBackPress.
 */
package com.melviria.wedsocial.fragment;

public interface OnBackPressedListener {
	public boolean handleBackPress();
}

/*
 * Abstract fragment type with no members of its own; EventDetailFragment extends it.
 */
package com.melviria.wedsocial.fragment.event;

import com.melviria.wedsocial.fragment.BaseFragment;

public abstract class EventChildFragment extends BaseFragment {
}

/*
 * Abstract base that HotelDetailFragment extends; it adds no members to BaseFragment.
 */
package com.melviria.wedsocial.fragment.hotel;

import com.melviria.wedsocial.fragment.BaseFragment;

public abstract class HotelChildFragment extends BaseFragment {

}

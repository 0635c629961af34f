package android.support.v4.app;

import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that also tells which fragment is the pager's current page.
 */
public abstract class FragmentStatePagerAdapter2 extends FragmentStatePagerAdapter {
	private Fragment mCurrentPrimaryItem;

	public FragmentStatePagerAdapter2(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		mCurrentPrimaryItem = (Fragment) object;
	}

	/**
	 * Null until the pager has shown a page.
	 */
	public Fragment getCurrentPrimaryItem() {
		return mCurrentPrimaryItem;
	}
}

/*
 * Adds this dialog in a transaction committed with commitAllowingStateLoss; with a null manager or
 * transaction, only the two flags change.
 */
package android.support.v4.app;

public class DialogFragment2 extends DialogFragment {
	/**
	 * Like {@link DialogFragment#show(FragmentManager, String)}, but commits with
	 * {@link FragmentTransaction#commitAllowingStateLoss()}.
	 */
	public void showAllowingStateLoss(FragmentManager manager, String tag) {
		mDismissed = false;
		mShownByMe = true;
		if (manager != null) {
			FragmentTransaction ft = manager.beginTransaction();
			if (ft != null) {
				ft.add(this, tag);
				ft.commitAllowingStateLoss();
			}
		}
	}
}

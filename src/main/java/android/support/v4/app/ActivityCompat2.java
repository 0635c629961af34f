package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities for results on behalf of fragments.
 */
public class ActivityCompat2 extends ActivityCompat {
	/**
	 * Starts an activity for a result on behalf of a fragment; the result goes to the
	 * fragment's onActivityResult.
	 */
	public static void startActivityFromFragment(Fragment fragment, Intent intent,
	                                             int requestCode, Bundle options) {
		// A request code of -1 is passed straight through without the fragment index, so no result
		// is routed back.
		if (requestCode == -1) {
			fragment.getActivity().startActivityForResult(intent, -1);
			return;
		}

		// Only the lower 16 bits are free, because the upper 16 carry the fragment index.
		if ((requestCode & 0xffff0000) != 0) {
			throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
		}
		// The activity packs its own key for the fragment into the upper 16 bits, which is how it
		// finds the fragment again when the result comes back.
		fragment.getActivity().startActivityFromFragment(fragment, intent, requestCode, options);
	}
}

package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * Lives in the support package to reach the package-private fragment index.
 */
public class ActivityCompat2 extends ActivityCompat {
	/**
	 * Starts an activity for a result on behalf of a fragment, putting the fragment's index
	 * into the upper 16 bits of the request code.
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
		// The +1 keeps the upper half nonzero even for index 0; for example, index 2 with code 5
		// gives (3 << 16) + 5 = 196613.
		ActivityCompat.startActivityForResult(fragment.getActivity(), intent,
				((fragment.mIndex + 1) << 16) + (requestCode & 0xffff), options);
	}
}

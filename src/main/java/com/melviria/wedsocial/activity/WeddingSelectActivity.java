/*
 * Shows the wedding selection menu under a toolbar titled with the change-wedding string, passing
 * the last viewed wedding id to the fragment.
 */
package com.melviria.wedsocial.activity;

import android.os.Bundle;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.fragment.WeddingSelectMenuFragment;

public class WeddingSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wedding_select);

        setupToolbar(R.string.menu_change_wedding, true);

        long currentWeddingId = Preferences.getLastWeddingViewedId(getApplicationContext());

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
                WeddingSelectMenuFragment.newInstance(currentWeddingId)).commit();
        }
    }

}

package com.melviria.wedsocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melviria.wedsocial.R;

/**
 * First screen of a fresh install, and where logout and "don't join" lead. The user goes on as a
 * guest or as a couple, each through its own tutorial.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTutorial(TutorialActivity.UserType.GUEST);
            }
        });
        findViewById(R.id.intro_couple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTutorial(TutorialActivity.UserType.BRIDE);
            }
        });
    }

    private void openTutorial(TutorialActivity.UserType userType) {
        startActivity(new Intent(this, TutorialActivity.class).putExtra(TutorialActivity.USER_TYPE_EXTRA, userType));
    }
}

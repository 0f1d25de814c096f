/*
 * Shows a five-page walkthrough of StartFrag1 pages with a circle indicator, and hands off to
 * sign-up or login, closing itself when it does.
 */
package com.obverix.reunion.LoginSignUp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obverix.utils.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import nit.main.classes.R;

public class StartingActivity extends FragmentActivity {
    private ViewPager viewPager;
    /**
     * Page count shared by the adapter and the indicator's starting page.
     */
    private static int PAGE_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_scr_activity);

        initLayout();
    }

    private void initLayout() {
        viewPager = (ViewPager) findViewById(R.id.login_activity_pager);
        viewPager.setAdapter(new SimplePageAdapter(getSupportFragmentManager()));

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.login_activity_view_pager_indicator);
        // The indicator opens the pager on page PAGE_COUNT / 2, which integer division makes 2,
        // the middle of five.
        circlePageIndicator.setViewPager(viewPager, PAGE_COUNT / 2);

        // Radius of 4 dp, converted to pixels with the screen density.
        final float density = getResources().getDisplayMetrics().density;
        circlePageIndicator.setRadius(4 * density);
        circlePageIndicator.setPageColor(Color.TRANSPARENT);
        circlePageIndicator.setFillColor(Color.WHITE);
    }

    public void onSignUpClick(View v) {
        // Sign-up opens only when a connection is found; otherwise this activity stays.
        if (Utils.checkInternetConnection(this)) {
            Intent intentSignUpAlumni = new Intent(StartingActivity.this, SignUpActivity.class);
            startActivity(intentSignUpAlumni);
            // Finishing means Back from the next screen does not return to the walkthrough.
            finish();
        }
    }

    public void onLoginClick(View v) {
        Intent intentLogin = new Intent(StartingActivity.this, LoginActivity.class);
        startActivity(intentLogin);
        finish();
    }

    private class SimplePageAdapter extends FragmentPagerAdapter {
        public SimplePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index through the constructor, which stores it in the fragment
            // arguments.
            return new StartFrag1(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "TAB" + position;
        }
    }
}

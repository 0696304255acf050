/*
 * Shows a five-page swipeable guide inside a HorizontalPager that is added to the layoutPager
 * container, with a page-mark image that follows the current screen. The layouts and pageMarks
 * arrays are matched by index, so they must stay the same length and order. The skip button stores
 * SHOW_GUIDE as "N" in preferences and closes the screen. The HIDE_BUTTON intent extra removes the
 * button row.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalvator.android.common.ui.HorizontalPager;

public class GuideActivity extends Activity {

    /**
     * Page order of the guide; the index of each entry is the screen number the pager reports.
     */
    int[] layouts = {
            R.layout.guide_1, R.layout.guide_2, R.layout.guide_3, R.layout.guide_4, R.layout.guide_5
    };

    /**
     * Indexed by screen number in the switch listener. A page without a matching mark would throw
     * ArrayIndexOutOfBoundsException.
     */
    int[] pageMarks = {
            R.drawable.guide_mk_page_01, R.drawable.guide_mk_page_02, R.drawable.guide_mk_page_03, R.drawable.guide_mk_page_04, R.drawable.guide_mk_page_05
    };

    HorizontalPager pager;
    ImageView imagePagerMark;
    View layoutButton;
    Button btnSkip;

    int pagerIdx = 0;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        btnSkip = (Button)findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.savePreference("SHOW_GUIDE", "N");
                    finish();
                }
        });

        ViewGroup layout = (ViewGroup)findViewById(R.id.layoutPager);
        imagePagerMark = (ImageView)findViewById(R.id.imagePagerMark);
        layoutButton = findViewById(R.id.layoutButton);

        // Defaults to false, so the skip button shows unless the caller passes true.
        boolean hideButton = getIntent().getBooleanExtra("HIDE_BUTTON", false);

        if (hideButton) {
            layoutButton.setVisibility(View.GONE);
        }

        pager = new HorizontalPager(getApplicationContext());

        layout.addView(pager);

        for (int i=0; i<this.layouts.length; i++) {
            pager.addView(loadLayout(this.layouts[i]));
        }

        pager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
            @Override
            public void onScreenSwitched(int screen) {
                // Swaps the indicator image so that, for example, screen 2 shows the third page
                // mark.
                imagePagerMark.setBackgroundResource(pageMarks[screen]);
            }
        });

        // Starts the guide on the first page.
        pager.setCurrentScreen(0, false);
    }

    View loadLayout(int resId) {
        // Inflating with a null root means the layout_ attributes on each page's root element are
        // not applied by a parent here.
        return getLayoutInflater().inflate(resId, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
    }
}

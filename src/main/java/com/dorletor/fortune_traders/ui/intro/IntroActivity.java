/*
 * Full-screen onboarding screen that pages through five images in a ViewPager2 and then opens
 * LoginActivity. The page-change callback is the one place that keeps currentPage, the dot
 * indicator and the button background in step with the pager, whether the user swipes or taps.
 * Each tap of the button advances one page with animation. On the last page the tap starts login
 * and finishes this activity, so Back does not return here.
 */
package com.dorletor.fortune_traders.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.ui.login.LoginActivity;

public class IntroActivity extends AppCompatActivity {

    private static final String TAG = "IntroActivity";
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] drawableList;
    private ViewPager2 viewPager;
    private Button btnNext;
    /**
     * Equals drawableList.length; the click handler treats index maxPages - 1 as the last page.
     */
    private int maxPages;
    private IntroAdapter adapter;
    /**
     * Mirrors the pager's selected index and is updated only in onPageSelected, so the button
     * always acts on the page the user sees.
     */
    private int currentPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);

        dotsLayout = findViewById(R.id.dots_container);
        viewPager = findViewById(R.id.view_pager);
        btnNext = findViewById(R.id.btn_next);

        drawableList = new int[]{
                R.drawable.intro_01,
                R.drawable.intro_02,
                R.drawable.intro_03,
                R.drawable.intro_04,
                R.drawable.intro_05
        };
        maxPages = drawableList.length;
        adapter = new IntroAdapter(this, drawableList);
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                currentPage = position;
                selectedIndicator(position);
                updateButton(position);
            }
        });

        // selectedIndicator reads every entry of this array, so it is sized from drawableList and
        // filled at once by dotsIndicator.
        dots = new TextView[drawableList.length];
        dotsIndicator();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: " + currentPage + " MX: " + maxPages);
                // Example with five pages: on index 4 a tap opens LoginActivity; on index 1 it
                // scrolls to index 2, and onPageSelected then sets currentPage to 2.
                if (currentPage == (maxPages - 1)) {
                    startActivity(new Intent(IntroActivity.this, LoginActivity.class));
                    finish();
                } else {

                    viewPager.setCurrentItem(currentPage + 1, true);
                }
            }
        });
    }

    /**
     * Sets the start background on the first page, the get-started one on the last and the next
     * one otherwise; with a single page the first branch would win.
     */
    private void updateButton(int position) {

        if (position == 0) {
            btnNext.setBackground(getResources().getDrawable(R.drawable.ic_btn_start));
        } else if (position == (drawableList.length - 1)) {
            btnNext.setBackground(getResources().getDrawable(R.drawable.ic_btn_get_started));
        } else {
            btnNext.setBackground(getResources().getDrawable(R.drawable.ic_btn_next));
        }
    }

    /**
     * Colors the dot at position blue and all others gray, so exactly one dot is highlighted for a
     * valid position.
     */
    private void selectedIndicator(int position) {
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {
                dots[i].setTextColor(getResources().getColor(R.color.colorBlue));
            } else {
                dots[i].setTextColor(getResources().getColor(R.color.colorGray));
            }
        }
    }

    /**
     * Creates one gray dot per page and appends them to dotsLayout in page order, so dots[i] lines
     * up with page i.
     */
    private void dotsIndicator() {
        for (int i = 0; i < drawableList.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders a filled circle used as the dot glyph.
            dots[i].setText(Html.fromHtml("&#9679;"));
            dots[i].setTextSize(16);
            dots[i].setTextColor(getResources().getColor(R.color.colorGray));
            dotsLayout.addView(dots[i]);
        }
    }
}

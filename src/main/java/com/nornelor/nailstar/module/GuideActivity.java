/*
 * Shows the guide pictures in a ViewPager whose adapter creates one ImageView per page when needed
 * and removes it when the pager drops that page. A page listener shows the start button only on
 * the last page and hides it on the others. The button opens MainActivity with a zoom transition
 * and finishes this screen, so back does not lead to the guide again.
 */
package com.nornelor.nailstar.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornelor.nailstar.R;

/**
 * 引导页: the first-run guide that SplashActivity opens once. Its pages are swiped through; the
 * button on the last page opens MainActivity.
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * The array order is the page order; the last index decides where the start button shows, so
     * adding a picture moves the button with it.
     */
    private final int[] guideImages = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    private View tvStartUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        tvStartUse = findViewById(R.id.tvStartUse);
        tvStartUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Called right after startActivity so that the zoom applies to that transition.
                overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
                // Finishing removes the guide from the back stack.
                finish();
            }
        });

        ViewPager vpGuide = (ViewPager) findViewById(R.id.vpGuide);
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, so pages are matched by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(GuideActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(guideImages[position]);
                // The view is added to the container and also returned as its key, which is what
                // isViewFromObject compares.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pictures the button shows only at position 2 and hides again when the
                // user swipes back.
                tvStartUse.setVisibility(position == guideImages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }
}

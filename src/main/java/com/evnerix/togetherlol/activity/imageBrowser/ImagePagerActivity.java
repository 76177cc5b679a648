/*
 * Builds its layout in code: a black frame holding a ViewPager of PhotoViews, with a text
 * indicator pinned bottom-centre. The adapter creates one PhotoView per page and loads its URL
 * with Glide. The page change listener keeps the indicator text in step. The current page is
 * saved, so a recreated screen reopens on it.
 */
package com.evnerix.togetherlol.activity.imageBrowser;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen image browser: pages through the images of extra "image_urls" (ArrayList of URLs)
 * starting at "image_index", each zoomable, with a "2/5" indicator; a tap closes it. Extra "flag"
 * 1 (the chat room's pictures) hides the indicator.
 */
public class ImagePagerActivity extends Activity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_FLAG = "flag";

    private ArrayList<String> urls;
    private TextView indicator;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing list becomes empty: the pager then shows no pages and the indicator stays
        // hidden.
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        if (savedInstanceState != null) {
            // After recreation, e.g. on rotation, the page saved in onSaveInstanceState wins over
            // the starting index of the intent.
            index = savedInstanceState.getInt(EXTRA_IMAGE_INDEX, index);
        }
        boolean showIndicator = getIntent().getIntExtra(EXTRA_FLAG, 0) != 1;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        // The pager is built in code and gets a generated id so its state can be saved and
        // restored with the view hierarchy.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = DensityUtils.dp2px(this, 24);
        root.addView(indicator, indicatorParams);
        // A single image needs no indicator, so it shows only for two or more images and only
        // without flag 1.
        indicator.setVisibility(showIndicator && urls.size() > 1 ? View.VISIBLE : View.GONE);
        setContentView(root);

        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // An index outside the list is ignored and the first page shows; e.g. index 7 with 5 URLs
        // gives 1/5.
        if (index >= 0 && index < urls.size()) {
            pager.setCurrentItem(index);
        }
        // Sets the text for the starting page, since no page change is reported when the pager
        // stays on page 0.
        updateIndicator(pager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        // Positions count from 0, so position 1 of 5 URLs reads 2/5.
        indicator.setText((position + 1) + "/" + urls.size());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_IMAGE_INDEX, pager.getCurrentItem());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its PhotoView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide bound to the activity stops the loads when the screen is destroyed.
            Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops away from the current one are removed here and rebuilt by
            // instantiateItem when reached again.
            container.removeView((View) object);
        }
    }
}

/*
 * Reads the photo list and the start index from the intent and pages through the photos with a
 * ViewPager. Its adapter builds one ImageView per page, and tapping any of them closes the screen.
 * A page-change listener keeps the index label in step, and the label is also set once, directly,
 * after the jump to the start page.
 */
package com.landatix.baicai.photo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.utils.GlideUtil;

import java.util.ArrayList;

/**
 * Full-screen photos to swipe through, with "n/total" over them; a tap closes it.
 */
public class PhotoPreviewActivity extends BaseActivity {
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";

    @Override
    protected int onGetResId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void onInit() {
        final ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        final TextView tv_index = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing list gives zero pages, so neither instantiateItem nor onPageSelected
                // reads from a null list.
                return photos == null ? 0 : photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page's key, so identity is
                // the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                GlideUtil.setGlide(PhotoPreviewActivity.this, photos.get(position), imageView);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page's view once ViewPager drops it from the range it keeps.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_index.setText((position + 1) + "/" + photos.size());
            }
        });
        int current = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        viewPager.setCurrentItem(current);
        // onPageSelected fires only when the page changes, so starting at 0 would leave the label
        // blank without this line; for example, start index 2 with 5 photos reads 3/5.
        tv_index.setText(photos == null ? "" : (current + 1) + "/" + photos.size());
    }
}

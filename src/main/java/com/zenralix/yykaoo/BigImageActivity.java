/*
 * Shows a swipeable full-screen gallery of the image paths held in the static mDatas list, which
 * must be filled before onCreate runs because initViewPager reads it there. initViewPager builds
 * one TouchImageView per path, asks ImageLoaderUtil to display each one, and hands the views to
 * ImgAdapter. onCreate then jumps to the page given by the "NUM" extra. Tapping any image closes
 * the screen. A page-change listener redisplays the neighbours of the selected page and shows a
 * toast when a drag at either end leaves the page where it was.
 */
package com.zenralix.yykaoo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zenralix.yykaoo.adapter.ImgAdapter;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.widget.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends BaseActivity {

    /**
     * Static and shared by every instance; indexes must stay in step with pageViews, since
     * onPageSelected reads both with the same index.
     */
    public static List<String> mDatas = null;
    private ViewPager theme_pager = null;
    /**
     * Holds one view per mDatas entry, in the same order, so pageViews.get(i) shows mDatas.get(i).
     */
    private List<TouchImageView> pageViews = new ArrayList<TouchImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        BaseApplication.getInstance().add(this);

        // Has to run before setCurrentItem, because it assigns theme_pager and sets the adapter.
        initViewPager();
        // Defaults to 0, the first image; for example NUM=2 opens on the third image.
        int num = getIntent().getIntExtra("NUM", 0);
        theme_pager.setCurrentItem(num);
    }

    private void initViewPager() {

        // Returns before the pager is looked up when no list has been supplied.
        if (mDatas == null || mDatas.size() < 0) {
            return;
        }
        theme_pager = (ViewPager) findViewById(R.id.theme_pager);
        for (int i = 0; i < mDatas.size(); i++) {
            TouchImageView img = new TouchImageView(this);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Every image is requested here as its view is built, not only when its page is first
            // shown.
            ImageLoaderUtil.display(mDatas.get(i), img);
            pageViews.add(img);
        }
        theme_pager.setAdapter(new ImgAdapter(pageViews, this));
        theme_pager.setOnPageChangeListener(new GuidePageChangeListener());

    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Records whether the current gesture reached SETTLING; each new drag resets it to false.
         */
        boolean isScrolled = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag that goes idle without settling means the page did not move, so at either end
            // a toast tells the user there is nothing further.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isScrolled = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:

                    // With 5 pages, index 4 reached by a drag that went straight from DRAGGING to
                    // IDLE means the user pushed past the last image.
                    if (theme_pager.getCurrentItem() == theme_pager.getAdapter().getCount()
                            - 1 && !isScrolled) {
                        showToast("已是最后一张");
                    } else if (theme_pager.getCurrentItem() == 0 && !isScrolled) {
                        showToast("已是第一张");
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Redisplays only the pages next to the selected one; with 5 pages, selecting 0
            // refreshes 1, selecting 4 refreshes 3, and selecting 2 refreshes 1 and 3.
            if (arg0 == 0) {
                ImageLoaderUtil.display(mDatas.get(arg0 + 1), pageViews.get(arg0 + 1));
            } else if (arg0 == pageViews.size() - 1) {
                ImageLoaderUtil.display(mDatas.get(arg0 - 1), pageViews.get(arg0 - 1));
            } else {
                ImageLoaderUtil.display(mDatas.get(arg0 + 1), pageViews.get(arg0 + 1));
                ImageLoaderUtil.display(mDatas.get(arg0 - 1), pageViews.get(arg0 - 1));
            }
            Log.i("TAG", arg0 + "***************************");
        }
    }

}

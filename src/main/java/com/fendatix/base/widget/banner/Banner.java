/*
 * Shows a list of images in a ViewPager and loops them. With more than one image the adapter adds
 * a copy of the last image before the first and a copy of the first after the last. When scrolling
 * stops on a copy, the pager jumps without animation to the real page. A posted runnable advances
 * one page every delayTime milliseconds; a touch pauses it, and detaching from the window stops
 * it.
 */
package com.fendatix.base.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendatix.base.widget.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 循环显示 setImages 的图片，start() 后每 delayTime 毫秒自动翻页，
 * 触摸时暂停。点击回调给出图片在列表中的位置。
 */
public class Banner extends FrameLayout {

    /**
     * 轮播图点击监听
     */
    public interface OnBannerListener {
        void onBannerClick(int position);
    }

    protected final ViewPager viewPager;
    protected final List<Object> images = new ArrayList<>();
    protected ImageLoader imageLoader;
    private OnBannerListener listener;
    /**
     * Interval between automatic page changes, in milliseconds.
     */
    private int delayTime = 2000;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while there are at least two images, so with zero or
            // one image auto-play stops after one run.
            if (images.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 首尾各多一页：滑到复制页后无动画地跳回对应的真实页
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                int count = images.size();
                // Example with 3 images: pages 0 to 4, where page 0 holds image 2 and page 4 holds
                // image 0. Idle on 0 jumps to 3, and idle on 4 jumps to 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(count, false);
                    } else if (current == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        // The images are copied into this list, and start() must run again to show them.
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 按当前设置显示图片并开始自动轮播
     */
    public Banner start() {
        // A new adapter is built each time, and the pager opens on page 1, the first real image,
        // when the loop copies exist.
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(images.size() > 1 ? 1 : 0, false);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        // Removing first keeps the task from running twice as often after repeated calls.
        removeCallbacks(autoPlayTask);
        postDelayed(autoPlayTask, delayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Down pauses auto-play and up or cancel resumes it; the event still goes to the pager
        // either way.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task from posting itself after the view is gone.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /**
     * 生成一页的图片控件并交给加载器显示
     */
    protected View createPage(Object path) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), path, imageView);
        }
        return imageView;
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two extra pages for the loop copies, only when there is more than one image.
            return images.size() > 1 ? images.size() + 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int count = images.size();
            // Maps a pager page to an image index. With count 3: page 0 → 2, 1 → 0, 3 → 2, 4 → 0.
            // The click reports that index.
            final int real = count > 1 ? (position - 1 + count) % count : position;
            View page = createPage(images.get(real));
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerClick(real);
                }
            });
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the views themselves, as isViewFromObject expects.
            container.removeView((View) object);
        }
    }
}

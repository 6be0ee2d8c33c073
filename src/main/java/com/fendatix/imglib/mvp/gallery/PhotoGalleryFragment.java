/*
 * Shows a swipeable full-screen gallery of image URLs with an "n/total" counter. onCreateView
 * reads the list and start index from the arguments, clamps the index, sets the counter, then
 * wires a ViewPager to the inner GalleryPagerAdapter, which recycles page views and loads each
 * image with ZImageLoader. currentIndex and count are shared by the page listener, the counter and
 * finishGallery. finishGallery posts the last viewed index as an OutletImgEvent before closing the
 * activity, and taps on the background or an image, or a back press, all lead to it.
 */
package com.fendatix.imglib.mvp.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;

import com.fendatix.base.event.OutletImgEvent;
import com.fendatix.common.base.back.IFragmentBackPressed;
import com.fendatix.common.img.OnImgLoadListener;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.imglib.ImgResources;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.LinkedList;

public class PhotoGalleryFragment extends Fragment
        implements IFragmentBackPressed
{
    private ViewPager        pager;
    private AppCompatTextView indexText;
    private ArrayList<String> imageUrls;
    /**
     * count stays 0 until a non-empty list is read. The page listener uses it as a modulus, so the
     * listener is only attached after count is set.
     */
    private int               count        = 0;
    private int               currentIndex = 0;

    public static PhotoGalleryFragment newInstance(ArrayList<String> imgUrls)
    {
        return newInstance(imgUrls, 0);
    }

    public static PhotoGalleryFragment newInstance(ArrayList<String> imgUrls, int index)
    {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrls", imgUrls);
        bundle.putInt("index", index);
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupPager()
    {
        pager.setAdapter(new GalleryPagerAdapter());
        // The listener is added after setCurrentItem, so the initial jump does not reach
        // onPageSelected; onCreateView sets the counter for the start page beforehand.
        pager.setCurrentItem(currentIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // position already lies in 0..count-1, so the modulo leaves it unchanged: with 5
                // images, page 3 gives currentIndex 3 and the text "4/5".
                currentIndex = (position % count);
                updateIndexText(position % count + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void updateIndexText(int index)
    {
        indexText.setText(index + "/" + count);
    }

    private void finishGallery()
    {
        // The event carries the 0-based index of the page on screen when the gallery closes.
        EventBusHelper.post(new OutletImgEvent(currentIndex));
        getActivity().finish();
        getActivity().overridePendingTransition(0, ImgResources.ResAnims.alpha_out);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(ImgResources.ResLayouts.activity_photo_gallery_layout, null, false);
        // A tap anywhere on the background closes the gallery.
        root.findViewById(ImgResources.ResIds.id_ll_root).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finishGallery();
            }
        });
        pager = (ViewPager) root.findViewById(ImgResources.ResIds.id_view_pager);
        indexText = (AppCompatTextView) root.findViewById(ImgResources.ResIds.id_txt_index);
        imageUrls = getArguments().getStringArrayList("imgUrls");
        currentIndex = getArguments().getInt("index", 0);
        // nothing to show: close before the list is used
        if (imageUrls == null || imageUrls.size() == 0)
        {
            finishGallery();
            return root;
        }
        // The index is clamped into range: with 5 URLs, 7 becomes 4 and -2 becomes 0, so the pager
        // and counter start on a real page.
        if (currentIndex > imageUrls.size() - 1)
        {
            currentIndex = imageUrls.size() - 1;
        }
        if (currentIndex < 0)
        {
            currentIndex = 0;
        }
        count = imageUrls.size();
        updateIndexText(currentIndex + 1);
        // Any exception from setting up the pager is dropped, which leaves the counter shown over
        // an empty pager.
        try
        {
            setupPager();
        } catch (Exception e)
        {
        }
        return root;
    }

    @Override
    public void onFragmentBackPressed()
    {
        finishGallery();
    }

    /**
     * Pages map one to one onto imageUrls. destroyItem puts removed views into recycledViews, and
     * instantiateItem reuses those before it inflates new ones; each view keeps its widgets in a
     * PageHolder tag.
     */
    public class GalleryPagerAdapter extends PagerAdapter
    {
        public final class PageHolder
        {
            public PhotoView   photoView;
            public ProgressBar progressBar;
        }

        private LinkedList<View> recycledViews = null;

        public GalleryPagerAdapter()
        {
            recycledViews = new LinkedList<>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            View view = (View) object;
            container.removeView(view);
            // The view is kept for reuse instead of being discarded, so the list grows only by
            // views the pager has dropped.
            recycledViews.add(view);
        }

        @Override
        public int getCount()
        {
            return imageUrls.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view;
            PageHolder holder = null;
            if (recycledViews.size() == 0)
            {
                view = LayoutInflater.from(getActivity()).inflate(
                        ImgResources.ResLayouts.item_for_photo_gallery_layout, null, false);
                PhotoView photoView = (PhotoView) view
                        .findViewById(ImgResources.ResIds.id_photo_view);
                ProgressBar progressBar = (ProgressBar) view
                        .findViewById(ImgResources.ResIds.id_progress_bar);
                holder = new PageHolder();
                holder.photoView = photoView;
                holder.progressBar = progressBar;
                view.setTag(holder);
            } else
            {
                // A reused view already carries its PageHolder, so no view lookups are needed.
                view = recycledViews.removeFirst();
                holder = (PageHolder) view.getTag();
            }
            // The listener is set on every bind, reused views included, so each page closes the
            // gallery when tapped.
            holder.photoView.setOnClickListener(v -> PhotoGalleryFragment.this.finishGallery());

            ZImageLoader loader = ZImageLoader.get(getActivity());

            // bg_img_load_failed is given to the loader as its error image before every load.
            loader.setResErrorId(ImgResources.ResDrawables.bg_img_load_failed);

            loader.displayImg(holder.photoView, imageUrls.get(position),
                    new ProgressHideListener(holder.progressBar));

            // The page fills the container, and returning the view itself as the key lets
            // isViewFromObject compare by identity.
            container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return view;
        }

        /**
         * Hides the page's spinner on both the success and the failure callback.
         */
        private class ProgressHideListener implements OnImgLoadListener
        {
            private ProgressBar progressBar;

            public ProgressHideListener(ProgressBar progressBar)
            {
                this.progressBar = progressBar;
            }

            @Override
            public void onLoadComplete()
            {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailure(Exception e)
            {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
}

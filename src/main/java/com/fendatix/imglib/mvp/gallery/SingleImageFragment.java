/*
 * Displays one image, loaded from a local file path or from a URL, in a zoomable PhotoView.
 * newInstance and buildIntent store the string and its type, with TYPE_URL as the default.
 * onCreateView sets a bottom slide enter transition on Lollipop and later, makes taps on the image
 * or the background close the activity, and picks the loader from the type. The image view carries
 * the transition name that a shared-element launch has to use.
 */
package com.fendatix.imglib.mvp.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.utils.android.ApiLevelHelper;
import com.fendatix.imglib.ImgResources;
import com.fendatix.imglib.mvp.ImageContentActivity;
import com.github.chrisbanes.photoview.PhotoView;

public class SingleImageFragment extends Fragment
{

    /**
     * These are the two values of the "type" argument.
     */
    public static final String TYPE_URL       = "TYPE_URL";
    public static final String TYPE_FILE_PATH = "TYPE_FILE_PATH";

    private PhotoView photoView;

    public static Intent buildIntent(String str)
    {
        return buildIntent(str, TYPE_URL);
    }

    public static Intent buildIntent(String str, String type)
    {
        // Code 1 makes ImageContentActivity show this fragment.
        return ImageContentActivity.createIntent(1, str, type);
    }

    public static SingleImageFragment newInstance(String str)
    {
        return newInstance(str, TYPE_URL);
    }

    public static SingleImageFragment newInstance(String str, String type)
    {
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putString("type", type);
        SingleImageFragment fragment = new SingleImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void loadFromFile(String path)
    {
        if (!TextUtils.isEmpty(path))
        {
            try
            {
                // decodeFile returns null for a file it cannot decode, and the view is then
                // cleared instead of an exception being thrown.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                photoView.setImageBitmap(bitmap);
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * This wraps loadFromUrl so that any exception from the loader is dropped and the view stays
     * empty.
     */
    private void loadFromUrlSafely(String url)
    {
        try
        {
            loadFromUrl(url);
        } catch (Exception e)
        {
        }
    }

    private void loadFromUrl(String url)
    {
        // An empty or null URL loads nothing.
        if (!TextUtils.isEmpty(url))
        {
            ZImageLoader.get(photoView.getContext()).displayImg(photoView, url);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(ImgResources.ResLayouts.activity_big_image_layout, null, false);
        if (ApiLevelHelper.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
        {
            // The slide targets only the big image, so other views appear without it.
            Slide slide = new Slide(Gravity.BOTTOM);
            slide.addTarget(ImgResources.ResIds.id_img_big);
            getActivity().getWindow().setEnterTransition(slide);
        }

        root.findViewById(ImgResources.ResIds.id_ll_big_root).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (ApiLevelHelper.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
                {
                    // finishAfterTransition plays the return transition before closing; older
                    // versions simply close.
                    getActivity().finishAfterTransition();
                } else
                {
                    getActivity().finish();
                }
            }
        });
        photoView = (PhotoView) root.findViewById(ImgResources.ResIds.id_img_big);
        photoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (ApiLevelHelper.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
                {
                    getActivity().finishAfterTransition();
                } else
                {
                    getActivity().finish();
                }
            }
        });
        // Shared-element launches match on this name, so the trans value passed through the router
        // must equal "imgOrderCar" for the image to animate from the source view.
        ViewCompat.setTransitionName(photoView, "imgOrderCar");

        String type = getArguments().getString("type");
        String pathOrUrl = getArguments().getString("str");
        // type must not be null here, because equals is called on it. Any value other than
        // TYPE_FILE_PATH is loaded as a URL.
        if (type.equals(TYPE_FILE_PATH))
        {
            loadFromFile(pathOrUrl);
        } else
        {
            loadFromUrlSafely(pathOrUrl);
        }
        return root;
    }
}

/*
 * Hosts one image fragment chosen by an int extra. createIntent builds intents with fragment code
 * 1 plus a path or URL and its type, or code 2 plus a URL list and start index. onCreate makes a
 * bare FrameLayout with id id_content the whole content view, and dispatchIntent then puts a
 * SingleImageFragment or a PhotoGalleryFragment into it; any other code leaves the screen empty.
 * Closing fades out with alpha_out, and back presses go to FragmentBackManager first.
 */
package com.fendatix.imglib.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.fendatix.common.base.back.FragmentBackManager;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.imglib.ImgResources;
import com.fendatix.imglib.mvp.gallery.PhotoGalleryFragment;
import com.fendatix.imglib.mvp.gallery.SingleImageFragment;

import java.util.ArrayList;

public class ImageContentActivity extends AppCompatActivity
{
    private static Intent createIntent(int fragment)
    {
        // The intent targets the core application context, so callers need no context of their own
        // to build it.
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), ImageContentActivity.class);
        intent.putExtra("fragment", fragment);
        return intent;
    }

    public static Intent createIntent(int fragment, String str)
    {
        // Without a type, the string is treated as a URL.
        return createIntent(fragment, str, SingleImageFragment.TYPE_URL);
    }

    public static Intent createIntent(int fragment, String str, String type)
    {
        Intent intent = createIntent(fragment);
        intent.putExtra("str", str);
        intent.putExtra("type", type);
        return intent;
    }


    public static Intent createIntent(int fragment, ArrayList<String> imgUrls, int index)
    {
        Intent intent = createIntent(fragment);
        intent.putExtra("imgUrls", imgUrls);
        intent.putExtra("index", index);
        return intent;
    }

    private void dispatchIntent(Intent intent)
    {
        // A missing extra reads as 0, which matches no case and shows nothing.
        switch (intent.getIntExtra("fragment", 0))
        {
            case 1:
                String type = intent.getStringExtra("type");
                showFragment(SingleImageFragment.newInstance(intent.getStringExtra("str"), type));
                break;
            case 2:
                ArrayList<String> imgUrls = getIntent().getStringArrayListExtra("imgUrls");
                int index = getIntent().getIntExtra("index", 0);
                showFragment(PhotoGalleryFragment.newInstance(imgUrls, index));
                break;
            default:
                break;
        }
    }

    public void replaceFragment(@IdRes int viewId, Fragment fragment)
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(viewId, fragment).commit();
    }

    public void showFragment(Fragment fragment)
    {
        replaceFragment(ImgResources.ResIds.id_content, fragment);
    }

    @Override
    public void finish()
    {
        super.finish();
        // This is set after super.finish so that the exit animation replaces the default one.
        overridePendingTransition(0, ImgResources.ResAnims.alpha_out);
    }

    @Override
    public void onBackPressed()
    {
        // The default back behavior runs only when handleBackPress returns false.
        if (!FragmentBackManager.handleBackPress(this))
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(ImgResources.ResIds.id_content);
        setContentView(container);
        // This runs on every onCreate, so a recreated activity replaces its fragment again from
        // the same intent.
        dispatchIntent(getIntent());
    }
}

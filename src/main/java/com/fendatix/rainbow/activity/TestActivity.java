/*
 * Test screen that inflates a test layout and shows the bundled asset "bg_invite.png" in its image
 * view through ZImageLoader, with rounded corners of radius 40.
 */
package com.fendatix.rainbow.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;

import com.fendatix.common.img.ZImageLoader;
import com.fendatix.rainbow.R;

public class TestActivity extends AppCompatActivity {
    public static final String IMAGE_URL =
            "https://raw.githubusercontent.com/example-user/GlideImageView/master/screenshot/cat.jpg";
    private AppCompatImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_test_layout);
        this.imageView = (AppCompatImageView) this.findViewById(R.id.img_test);

        ZImageLoader loader = ZImageLoader.get(this.imageView.getContext());
        // Type and radius are set on the loader before displayAssetImg, so that call applies the
        // rounding.
        loader.setType(ZImageLoader.IMG_TYPE.ROUND_CORNER);
        loader.setRoundingRadius(40);
        loader.displayAssetImg(imageView, "bg_invite.png");
    }
    String gifUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1496754078616&di=cc68338a66a36de619fa11d0c1b2e6f3&imgtype=0&src=http%3A%2F%2Fapp.576tv.com%2FUploads%2Foltz%2F201609%2F25%2F1474813626468299.gif";
}

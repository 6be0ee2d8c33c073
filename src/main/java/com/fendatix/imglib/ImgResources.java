/*
 * Groups image-screen resource values into nested classes by kind: view ids, layouts, animations
 * and drawables. The values come from com.fendatix.base.R, so a resource renamed or removed there
 * must be changed here too.
 */
package com.fendatix.imglib;

import com.fendatix.base.R;

/**
 * The image module's resources, gathered by kind: each field is the R value of the same name.
 */
public final class ImgResources {

    /**
     * Only holds nested classes and is not meant to be instantiated.
     */
    private ImgResources() {
    }

    public static final class ResIds {
        public static final int id_content = R.id.id_content;
        public static final int id_img_big = R.id.id_img_big;
        public static final int id_ll_big_root = R.id.id_ll_big_root;
        public static final int id_ll_root = R.id.id_ll_root;
        public static final int id_view_pager = R.id.id_view_pager;
        public static final int id_txt_index = R.id.id_txt_index;
        public static final int id_photo_view = R.id.id_photo_view;
        public static final int id_progress_bar = R.id.id_progress_bar;
    }

    public static final class ResLayouts {
        public static final int activity_big_image_layout = R.layout.activity_big_image_layout;
        public static final int activity_photo_gallery_layout = R.layout.activity_photo_gallery_layout;
        public static final int item_for_photo_gallery_layout = R.layout.item_for_photo_gallery_layout;
    }

    public static final class ResAnims {
        public static final int alpha_in = R.anim.alpha_in;
        public static final int alpha_out = R.anim.alpha_out;
    }

    public static final class ResDrawables {
        public static final int bg_img_load_failed = R.drawable.bg_img_load_failed;
    }
}

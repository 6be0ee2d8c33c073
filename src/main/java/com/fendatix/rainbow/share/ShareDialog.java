/*
 * Builds a bottom sheet of share targets and shows it at once in the constructor. Grid item i
 * takes its icon from shareIcons[i] and its label from shareLabels[i]. Callers attach the cancel
 * and item click listeners after construction, and call dismiss to close the sheet.
 */
package com.fendatix.rainbow.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.fendatix.rainbow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义分享弹框类.
 */

public class ShareDialog {

    /**
     * Must stay the same length as shareLabels and in the same order. The loop runs over
     * shareIcons.length and indexes both arrays.
     */
    private int[] shareIcons = {R.mipmap.share_wechat_friends, R.mipmap.share_wechat_moments,
            R.mipmap.share_qq_friends, R.mipmap.share_qzone,
            R.mipmap.share_weibo, R.mipmap.share_msg};

    private String[] shareLabels = {"", "", "QQ", "", "", ""};

    private Dialog dialog;

    private GridView gridView;
    private RelativeLayout cancelView;

    private SimpleAdapter adapter;

    public ShareDialog(Context context) {

        dialog = new Dialog(context, R.style.DialogStyleBottom);
        // The dialog appears as soon as the object is built, so no separate show call exists.
        dialog.show();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.layout_share_dialog);
        //设置窗体入场动画
        window.setWindowAnimations(R.style.share_dialog_pop_anim_style);

        gridView = (GridView) window.findViewById(R.id.share_gridView);

        cancelView = (RelativeLayout) window.findViewById(R.id.share_cancel);

        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        // Each map carries an icon resource id under "ItemImage" and a label under "ItemText".
        // SimpleAdapter binds these to imageView1 and textView1.
        for (int i = 0; i < shareIcons.length; i++) {
            HashMap<String, Object> shareItem = new HashMap<String, Object>();
            shareItem.put("ItemImage", shareIcons[i]);//图像资源的ID
            shareItem.put("ItemText", shareLabels[i]);//按序号做ItemText
            list.add(shareItem);
        }

        // list与grid_item这个对应的视图分别按顺序一一对应
        adapter = new SimpleAdapter(context,
                list, R.layout.item_for_share_dialog, new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.imageView1, R.id.textView1});
        gridView.setAdapter(adapter);

    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    /**
     * The position the listener receives matches the index in shareIcons and shareLabels.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}

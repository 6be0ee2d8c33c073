/*
 * Shows a dialog-style screen that shares an invite web page to WechatMoments or Wechat through
 * ShareSDK. init starts the SDK, wires the views, copies the share image to external storage and
 * appends the user's mobile to shareUrl. A tap builds ShareParams and shares to the chosen
 * platform with this activity as listener. The listener callbacks turn each result into a numeric
 * what code and send it to resultHandler. Only the handler shows toasts and, for the two Wechat
 * successes, finishes and posts a SharingSuccessEvent. The codes must agree between the callbacks
 * and the handler.
 */
package com.fendatix.rainbow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.event.SharingSuccessEvent;
import com.fendatix.base.support.utils.BmpUtil;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.utils.android.AssetUtils;
import com.fendatix.common.utils.android.T;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class SharingDialogActivity extends DkBaseActivity implements View.OnClickListener, PlatformActionListener {

    private LinearLayout itemOneLayout, itemTwoLayout;
    private RelativeLayout backgroundLayout;
    private AppCompatButton cancelButton;
    /**
     * Set only when the image file is created in prepareShareImage; sharing uses the file path,
     * not this bitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Ends in an empty query value. appendUserMobile concatenates the mobile onto it once, and the
     * same string is used as both title URL and page URL.
     */
    private String shareUrl = "http://m.carshare.example/static/inviteshare.html?mobile=";

    /**
     * Resolved once when the class loads; prepareShareImage writes here and shareToPlatform reads
     * the same path.
     */
    private static final String SHARE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rainbow/share/";
    /**
     * Used both as the asset name to copy from and as the output file name.
     */
    private static final String SHARE_IMAGE_NAME = "share_img.png";

    public static Intent createIntent() {
        return new Intent(App.getCoreApplication(), SharingDialogActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sharing_dialog_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Started before any click can reach ShareSDK.getPlatform in shareToPlatform.
        ShareSDK.initSDK(this);
        initViews();
        prepareShareImage();
        appendUserMobile();
    }

    private void initViews() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//将对话框对应用户窗口
        backgroundLayout = (RelativeLayout) findViewById(R.id.id_rl_bg);
        // Background kept at 90% opacity so the underlying screen shows through slightly.
        backgroundLayout.setAlpha(0.90f);
        itemOneLayout = (LinearLayout) findViewById(R.id.id_ll_sharing_item_one);
        itemOneLayout.setOnClickListener(this);
        itemTwoLayout = (LinearLayout) findViewById(R.id.id_ll_sharing_item_two);
        itemTwoLayout.setOnClickListener(this);
        cancelButton = (AppCompatButton) findViewById(R.id.id_btn_cancel);
        cancelButton.setOnClickListener(this);
        // The top area closes the dialog just like the cancel button; see onClick.
        findViewById(R.id.id_ll_top).setOnClickListener(this);
        findViewById(R.id.id_rl_bg).setOnClickListener(this);
    }

    private void appendUserMobile() {
        String mobile = App.getUserMobile();
        // With no mobile, the query value stays empty and the link is shared without it.
        if (!TextUtils.isEmpty(mobile)) {
            shareUrl += mobile;
        }
    }

    // Copies the share image from the assets to external storage once
    private void prepareShareImage() {
        File shareDir = new File(SHARE_DIRECTORY);
        File shareImg = new File(shareDir, SHARE_IMAGE_NAME);
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        // An existing file is reused as is, so the asset is decoded only when the file is missing.
        if (!shareImg.exists()) {
            try {
                // The file exists from this point on. If a later step here throws IOException,
                // the file is removed so later runs copy it again.
                shareImg.createNewFile();
                shareBitmap = AssetUtils.getImageFromAssetsFile(this, SHARE_IMAGE_NAME);
                BmpUtil.compressBmpToFile(shareImg, shareBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                shareImg.delete();
            }
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancellation is code 7, which the handler shows as a cancelled toast.
        Message msg = new Message();
        msg.what = 7;
        resultHandler.sendMessage(msg);
    }

    private void finishWithSuccess() {
        finish();
        EventBusHelper.post(new SharingSuccessEvent(true));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Maps the platform name to codes 1 to 6. Only 2 (Wechat) and 3 (WechatMoments) also close
        // the dialog and post the success event, so a Wechat share goes 2, then toast, then
        // finishWithSuccess.
        if (platform.getName().equals(SinaWeibo.NAME)) {
            resultHandler.sendEmptyMessage(1);
        } else if (platform.getName().equals(Wechat.NAME)) {
            resultHandler.sendEmptyMessage(2);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            resultHandler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            resultHandler.sendEmptyMessage(4);
        } else if (platform.getName().equals(QZone.NAME)) {
            resultHandler.sendEmptyMessage(5);
        } else if (platform.getName().equals(ShortMessage.NAME)) {
            resultHandler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = 8;
        // The error text travels in msg.obj and is appended to the failure toast; a null message
        // appears as "null" through string concatenation.
        msg.obj = throwable.getMessage();
        resultHandler.sendMessage(msg);

    }

    /**
     * A Handler built with no Looper binds to the thread creating the activity, the main thread,
     * so toasts and finish run there whichever thread the SDK calls back on.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Toast.makeText(getApplicationContext(), "成功分享到新浪微博", Toast.LENGTH_LONG).show();
                    break;
                }
                case 2: {
                    Toast.makeText(getApplicationContext(), "成功分享给微信好友", Toast.LENGTH_LONG).show();
                    // finishWithSuccess closes the activity first, with the overridden finish
                    // animation, and then posts the event.
                    finishWithSuccess();
                    break;
                }
                case 3: {
                    Toast.makeText(getApplicationContext(), "成功分享到微信朋友圈", Toast.LENGTH_LONG).show();
                    finishWithSuccess();
                    break;
                }
                case 4: {
                    Toast.makeText(getApplicationContext(), "成功分享给QQ好友", Toast.LENGTH_LONG).show();
                    break;
                }
                case 5: {
                    Toast.makeText(getApplicationContext(), "成功分享到QQ空间", Toast.LENGTH_LONG).show();
                    break;
                }
                case 7: {
                    Toast.makeText(getApplicationContext(), "您取消了分享...", Toast.LENGTH_LONG).show();
                    break;
                }
                case 8: {
                    Toast.makeText(getApplicationContext(), "分享失败了噢..." + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_sharing_item_one:
                // Item one maps to index 0 (WechatMoments) and item two to index 1 (Wechat).
                shareToPlatform(0);
                break;
            case R.id.id_ll_sharing_item_two:
                shareToPlatform(1);
                break;
            case R.id.id_btn_cancel:
            case R.id.id_ll_top:
                finish();
                break;
        }
    }

    private void shareToPlatform(int index) {
        // Both targets get the same web-page params: fixed title and text, shareUrl as both URLs,
        // and the copied image path.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("送88元用车券 共享汽车0元开！");
        sp.setTitleUrl(shareUrl); // 标题的超链接
        sp.setText("分时计费 芝麻分免押金 智能共享 自助取还");
        // If prepareShareImage failed and deleted the file, this path names no file.
        sp.setImagePath(SHARE_DIRECTORY + SHARE_IMAGE_NAME);
        sp.setUrl(shareUrl);
        try {
            if (index == 0) {
                Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
                // When isClientValid is false, only a short toast appears and the dialog stays
                // open.
                if (moment.isClientValid()) {
                    // The listener is set just before share, so every result for this share
                    // returns to this activity.
                    moment.setPlatformActionListener(SharingDialogActivity.this);
                    moment.share(sp);
                } else {
                    T.showShort(this, "请先安装微信客户端噢...");
                }
            } else if (index == 1) {
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat.isClientValid()) {
                    wechat.setPlatformActionListener(SharingDialogActivity.this);
                    wechat.share(sp);
                } else {
                    T.showShort(this, "请先安装微信客户端噢...");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including cancel and success, goes through this override and gets the
        // same exit animation.
        overridePendingTransition(R.anim.charging_pile_pop_show_anim, R.anim.charging_pile_pop_dismiss_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so none toasts or finishes after destroy.
        resultHandler.removeCallbacksAndMessages(null);
    }
}

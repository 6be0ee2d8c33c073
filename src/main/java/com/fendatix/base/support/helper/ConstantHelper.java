/*
 * App-wide constants: a preference key, the two server error codes matched in ResponseSubscriber,
 * the custom map file location, Activity request codes and one mutable flag.
 */
package com.fendatix.base.support.helper;

import android.os.Environment;

public class ConstantHelper {

    // 广告弹窗显示时间(用于控制每隔一段时间显示一次)
    public static final String AD_DIALOG_SHOW_TIME_KEY = "ad_dialog_show_time";

    /**
     * ResponseSubscriber compares error codes against this and USER_TOKEN_ERROR with
     * equalsIgnoreCase.
     */
    public static final String LOGIN_BY_OTHER = "login_by_other";// 在其他设备上登录
    public static final String USER_TOKEN_ERROR = "user_token_error";// 登录授权过期
    public static final String WeChat_APPLICATION_ID = "YOUR_WECHAT_APP_ID"; // 在微信开放平台创建app分享时获得

    public static final String CUSTOM_MAP_FILE_NAME = "map_config.data";// 个性化地图：文件名称
    /**
     * Computed once at class initialization from the external storage root.
     */
    public static final String CUSTOM_MAP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rain/";// 个性化地图：绝对路径

    public static final int AUTHORIZATION_FAILED_CODE = 1; // h5授权失败失败码，去登录。


    /**
     * The request codes (1 to 5 and 9) are distinct from each other, so a returned result can be
     * matched to its request by code alone.
     */
    public static class StartActivityRequest {
        public static final int REQUEST_CODE_FOR_LOGIN = 1;// 跳转LoginActivity携带的requestCode
        public static final int REQUEST_CODE_FOR_ADDRESS_SEARCHING = 2;// 跳转AddressSearchingActivity携带的requestCode
        public static final int REQUEST_CODE_FOR_TAKING_DRIVER_LICENCE = 3;// 驾驶证信息填写页面，拍摄页
        public static final int REQUEST_CODE_FOR_TAKING_ID_CARD = 4;// 身份证正、反面信息填写页面，拍摄页
        public static final int REQUEST_CODE_FOR_TAKING_MAN_AND_ID_CARD = 5;// 拍摄车主自己的照片与身份证在一起的照片页面的请求码

        public static final int REQUEST_CODE_FOR_QR_CODE = 9;// 二维码扫描页面的请求码
    }

    /**
     * A mutable static, not final; it starts true and is shared by all code in the process.
     */
    public static boolean isLocationPermissionAllowed = true;

}

package com.fendatix.rainbow.activity.invitation;

import android.app.Activity;

/**
 * 邀请好友的页面
 */
public class InviteFriendsActivity extends Activity {
}

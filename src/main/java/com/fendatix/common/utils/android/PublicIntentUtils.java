/*
 * Starts an activity for the given action, with the data string parsed into a Uri.
 */
package com.fendatix.common.utils.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PublicIntentUtils {

    public static void startActionIntent(Context context, String action, String data) {
        Intent mIntent = new Intent(action, Uri.parse(data));
        context.startActivity(mIntent);
    }

}

/*
 * Drives identity certification: a name, an ID number and three photos (licence, ID card, and
 * holder with ID card), each taken from camera or gallery through pick(). pick() taps a frame,
 * chooses the dialog item and lets CameraAndPictureActivity start the device request. It then
 * fakes that request's answer and hands CameraAndPictureActivity's result back to the form, as
 * Android would. The first test checks the backend's stored certification and uploaded files, and
 * Home's tip before and after. The second covers an upload of a file that is not an image, a
 * 16-digit ID that is refused, and a submit without a licence photo.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.model.UserModel;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.camera.CameraAndPictureActivity;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Licence and ID upload (user 11/24), reached from Home's auth tip. */
public class LicenceUploadTest extends BackendTest {

    @Test
    public void newUserUploadsTheLicenceAndHomesTipTurnsToZhima() throws Exception {
        loggedIn("13900000011");
        StartApp.grantPermissions();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup();
        HomeActivity home = controller.get();
        TextView tip = (TextView) home.findViewById(R.id.id_txt_none_auth);
        // A user who has not uploaded anything sees the real-name tip on Home.
        assertTrue(runUntil(5, () -> tip.getText().toString().equals("您还未进行实名认证，认证后即可用车")));

        home.findViewById(R.id.id_fl_none_auth).performClick();
        Activity certify = StartApp.follow(home, 5);
        assertTrue(String.valueOf(certify), certify instanceof UserTitleContentActivity);
        ((EditText) certify.findViewById(R.id.id_edit_name)).setText("张三");
        ((EditText) certify.findViewById(R.id.id_edit_id_card)).setText("33010619900101123X");
        // The same JPEG serves for all three photos. The licence is taken by camera; the other two
        // are picked from the gallery.
        File image = image();
        pick(certify, R.id.id_fl_take_driver_licence, CAMERA, image);
        pick(certify, R.id.id_fl_take_id_card, GALLERY, image);
        pick(certify, R.id.id_fl_take_man_and_id_card, GALLERY, image);
        // The holder-with-ID tip hides once that photo has been uploaded.
        assertTrue(runUntil(5, () -> certify.findViewById(R.id.id_txt_man_and_id_card_tip).getVisibility() == View.GONE));
        certify.findViewById(R.id.id_btn_submit).performClick();
        assertTrue(runUntil(5, certify::isFinishing));

        JsonObject user = server.user("13900000011");
        assertEquals("1", user.get("certify").getAsString());
        assertEquals("33010619900101123X", user.get("certifyNo").getAsString());
        // Uploaded images are stored under the backend's "upload/files/" path.
        assertTrue(user.get("holdImg").getAsString().startsWith(server.getBaseUrl() + "upload/files/"));
        // The licence's stored URL serves as many bytes as the local JPEG, so the whole file was
        // uploaded.
        assertEquals(image.length(), new URL(user.get("driverImg").getAsString()).openConnection().getContentLengthLong());
        // Pausing and resuming Home makes it reload the user, which is now certified, so the tip
        // moves on to the next step.
        controller.pause().resume();
        assertTrue(runUntil(5, () -> tip.getText().toString().equals("请进行芝麻信用授权或缴纳押金后用车")));
    }

    @Test
    public void aFailedUploadIsReportedAndAWrongIdOrAMissingPhotoIsRefused() throws Exception {
        loggedIn("13900000012");
        Activity certify = Robolectric.buildActivity(UserTitleContentActivity.class,
                UserTitleContentActivity.createIntentWithUser(11, new UserModel())).setup().get();
        // A .jpg name with text content, so the upload fails on the backend side.
        File notAnImage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.jpg");
        Files.write(notAnImage.toPath(), "not a photo".getBytes("UTF-8"));
        pick(certify, R.id.id_fl_take_driver_licence, GALLERY, notAnImage);
        assertTrue(runUntil(5, () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast())));
        // After the failure, the licence frame still shows its upload tip.
        assertEquals(View.VISIBLE, certify.findViewById(R.id.id_txt_upload_driver_licence_tip).getVisibility());

        ((EditText) certify.findViewById(R.id.id_edit_name)).setText("李四");
        ((EditText) certify.findViewById(R.id.id_edit_id_card)).setText("3301061990010112");
        certify.findViewById(R.id.id_btn_submit).performClick();
        // A 16-digit ID number is refused.
        assertEquals("请输入合法的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) certify.findViewById(R.id.id_edit_id_card)).setText("330106900101123");
        StartApp.run(1);
        // The 15-digit number passes the ID check, so the next check to fail is the missing
        // licence photo.
        certify.findViewById(R.id.id_btn_submit).performClick();
        assertEquals("请上传驾驶证", ShadowToast.getTextOfLatestToast());
        StartApp.run(1);
        assertFalse(certify.isFinishing());
        // Nothing reached the backend: the user's certify flag stays "0".
        assertEquals("0", server.user("13900000012").get("certify").getAsString());
    }

    /** The dialog's items: take a photo, pick one from the gallery. */
    private static final int CAMERA = 0, GALLERY = 1;

    /**
     * The frame tapped and the source chosen; the camera writes the image where it is asked to,
     * the gallery answers with the image's file.
     */
    static void pick(Activity screen, int frame, int source, File image) throws Exception {
        screen.findViewById(frame).performClick();
        // Gives the dialog time to show before its list is read.
        StartApp.run100ms();
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.getChildAt(source).performClick();
        Activity camera = StartApp.follow(screen, 5);
        assertTrue(String.valueOf(camera), camera instanceof CameraAndPictureActivity);
        // The device request CameraAndPictureActivity started for a result: camera capture or
        // gallery pick.
        Intent device = shadowOf(camera).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        if (source == CAMERA) {
            // the file behind the app's FileProvider URI (its "cache" path)
            Uri output = device.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output URI's path starts with "/cache/", and the rest is relative to the cache
            // dir; for example, "/cache/a/b.jpg" maps to cacheDir/a/b.jpg. The camera answers only
            // with RESULT_OK and an empty intent, since the file is already in place.
            Files.copy(image.toPath(), new File(camera.getCacheDir(), output.getPath().substring("/cache/".length())).toPath());
        } else {
            answer.setData(Uri.fromFile(image));
        }
        shadowOf(camera).receiveResult(device, Activity.RESULT_OK, answer);
        // The device answer alone makes CameraAndPictureActivity finish.
        assertTrue(camera.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so it is
        // delivered to the form here.
        shadowOf(screen).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        StartApp.run100ms();
    }

    /** A small JPEG photo in the app's files. */
    static File image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // A 64×40 RGB image, all black, written as JPEG; it is overwritten on each call.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}

/*
 * Takes one picture for its caller. The "type" extra picks one of two sources: the system camera,
 * which writes straight into a new file, or a content picker, whose result is copied into such a
 * file. Every outcome goes through finishWith, which returns either RESULT_OK with the absolute
 * path as "path", or RESULT_CANCELED with no extras. The camera's target file is kept through
 * onSaveInstanceState, because the activity can be recreated while the camera is in front.
 */
package com.fendatix.rainbow.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.corelib.CoreApplication;
import com.fendatix.rainbow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图：按来源打开系统相机或相册，把得到的图片存成文件，以 "path" 返回其路径。
 * 取消或失败时以 RESULT_CANCELED 返回，不带 "path"。
 */
public class CameraAndPictureActivity extends Activity {

    /**
     * 从相册选图
     */
    public static final int TYPE_GALLERY = 6;
    /**
     * 拍照
     */
    public static final int TYPE_CAMERA = 8;

    /**
     * Request codes for this activity's own calls to the camera and the picker, apart from the
     * caller's requestCode.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    private File photoFile;

    public static Intent newIntent(int type) {
        Intent intent = new Intent(CoreApplication.getCoreApplication(), CameraAndPictureActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * 让用户选拍照或相册，再为 fragment 打开所选的来源；图片以 requestCode 回到它的 onActivityResult
     */
    public static void choose(Fragment fragment, int requestCode) {
        // List position 0 opens the camera and any other position the picker, so the order of
        // R.array.taking_photo must match.
        new MaterialDialog.Builder(fragment.getActivity())
                .items(R.array.taking_photo)
                .itemsCallback((dialog, itemView, position, text) -> fragment.startActivityForResult(
                        newIntent(position == 0 ? TYPE_CAMERA : TYPE_GALLERY), requestCode))
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * 返回结果中的图片文件；没有路径或文件不存在时为 null
     */
    public static File resultFile(Intent data) {
        // Gives null for a null intent, an absent or empty "path", or a file that no longer
        // exists, so callers need only a null check.
        String path = data == null ? null : data.getStringExtra("path");
        return TextUtils.isEmpty(path) || !new File(path).exists() ? null : new File(path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the camera or picker was already launched. Launching again would
        // open a second one, so only photoFile is restored and the pending result arrives in
        // onActivityResult.
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString("photoFile");
            photoFile = saved == null ? null : new File(saved);
            return;
        }
        try {
            // A missing "type" extra counts as the gallery, and so does any value other than
            // TYPE_CAMERA.
            if (getIntent().getIntExtra("type", TYPE_GALLERY) == TYPE_CAMERA) {
                openCamera();
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed launch, such as no app that handles the intent, ends at once as a cancel.
            finishWith(null);
        }
    }

    private void openCamera() {
        photoFile = newImageFile();
        // The authority must match the manifest's FileProvider, and its paths must cover
        // cacheDir/images; otherwise getUriForFile throws and onCreate cancels.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private File newImageFile() {
        File dir = new File(getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finishWith(null);
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera writes into photoFile rather than returning the picture in data, so an
            // empty or absent file counts as no picture.
            finishWith(photoFile != null && photoFile.length() > 0 ? photoFile.getAbsolutePath() : null);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            finishWith(copyToFile(data.getData()));
        } else {
            finishWith(null);
        }
    }

    /**
     * 相册返回的是 content uri，复制成本地文件后返回路径；失败返回 null
     */
    private String copyToFile(Uri uri) {
        File file = newImageFile();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read reports -1; the try-with-resources closes both
            // streams on every exit.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void finishWith(String path) {
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("path", path);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}

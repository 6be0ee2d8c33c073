/*
 * Tests the update flow from Home. Before each test the backend's app record is raised to version
 * 172 with a package URL and no forced update. Each test opens Home, waits in updateDialog for the
 * update question and presses a button on it. installIntent drains started activities and keeps
 * the latest VIEW intent in the static installed field, so repeated polls still find it. The cases
 * are a download ending in the install intent with the package written, a declined forced update
 * closing Home, and a download that fails after the package URL changed.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.rainbow.activity.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/** App update: Home's check on resume finds a newer version on the backend, asks, downloads and installs it. */
public class AppUpdateTest extends UserScreenTest {

    /**
     * The backend's live app record, so changes made after Home's check are seen by the next
     * request.
     */
    private JsonObject app;
    /**
     * Static because installIntent is static; reset before each test so an earlier test's install
     * is not seen.
     */
    private static Intent installed;

    /** The backend has a newer version than the app's 171. */
    @Before
    public void newerVersion() {
        installed = null;
        app = server.seed.getAsJsonObject("app");
        app.addProperty("versionCode", 172);
        app.addProperty("version", "1.7.2");
        app.addProperty("url", "apk/rainbow-1.7.2.apk");
        app.addProperty("force", "0");
    }

    @Test
    public void updateDownloadsTheBackendsPackageWithProgressAndInstallsIt() throws Exception {
        HomeActivity home = home();
        MaterialDialog ask = updateDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // Each poll drains the started-activity queue, which is why the intent must be kept in
        // installed to be found again.
        assertTrue(runUntil(5, () -> installIntent() != null));

        Intent install = installIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved package is read as a zip, and its manifest must carry versionCode 172, which
        // shows the backend's package was the one written.
        File apk = new File(home.getExternalFilesDir(null), "rainbow.apk");
        try (ZipFile zip = new ZipFile(apk); InputStream manifest = zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF"))) {
            assertTrue(new String(readAll(manifest), StandardCharsets.UTF_8).contains("versionCode: 172"));
        }
        boolean progressShown = false;
        // Any shown dialog with the percent view counts as the progress dialog; by the end the
        // latest dialog must be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progressShown |= dialog.findViewById(R.id.id_percent_tip_left) != null;
        }
        assertTrue(progressShown);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForcedUpdateDeclinedClosesTheApp() throws Exception {
        // Set after newerVersion and before Home opens, so the check sees a forced update.
        app.addProperty("force", "1");
        HomeActivity home = home();
        updateDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFailedDownloadReportsFailure() throws Exception {
        home();
        MaterialDialog ask = updateDialog();
        // the package is withdrawn between the check and the download
        app.addProperty("url", "apk/rainbow-1.7.3.apk");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits up to 5 s for a toast starting with 下载失败.
        assertTrue(runUntil(5, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载失败")));
        // Runs one more second so a late install intent would still be caught before the null
        // check.
        StartApp.run(1);
        assertEquals(null, installIntent());
    }

    /** The update question Home shows once the backend answered. */
    private static MaterialDialog updateDialog() throws Exception {
        // Waits for the latest dialog to be a showing MaterialDialog with the update question, so
        // other dialogs Home shows do not count.
        assertTrue(runUntil(5, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && "发现新版本，是否立即更新？".equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()))));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The package installer's intent, once the app started it. */
    private static Intent installIntent() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Only VIEW intents are kept; other starts are consumed and dropped.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                installed = intent;
            }
        }
        return installed;
    }

    /**
     * Reads in 4 KB chunks to the end of the stream; the caller closes it.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}

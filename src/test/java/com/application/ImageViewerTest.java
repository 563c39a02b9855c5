/*
 * Drives ImageDetailsActivity through Robolectric against the stub server in three passes that
 * share one local file. The first pass starts with no local copy, so the screen loads the served
 * PNG and the download button saves it. The second pass finds that saved copy, and its trash
 * button deletes the file and closes the screen. The last pass opens the screen with no URL extra,
 * and the screen closes with a toast. The passes must run in this order because the second one
 * relies on the file the first one wrote.
 */
package com.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.application.activity.ImageDetailsActivity;
import com.application.utility.Utility;
import com.torvaren.xtext.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stub.server.ApiServer;

/** Image viewer: a local copy with delete, a served picture with download, and no URL at all. */
public class ImageViewerTest extends Harness {

    /**
     * Encodes an RGB image of the given size as PNG bytes with ImageIO. A 40 by 30 call gives a
     * bitmap 40 pixels wide, which the checks below look for. ProfileTest reuses this helper.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Builds the activity and runs it through create, start, resume and visible. A null url leaves
     * the "type_image" extra off the intent entirely instead of storing a null value.
     */
    private static ImageDetailsActivity open(String url) {
        Intent intent = new Intent(app(), ImageDetailsActivity.class);
        if (url != null) intent.putExtra("type_image", url);
        return Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void imageViewer() throws Exception {
        byte[] data = png(40, 30);
        String url = ApiServer.putFile("t10_viewed.png", data);
        // The app's own helper derives the local path from the served URL. The file is deleted
        // first so the screen starts in the not-downloaded state, whatever an earlier run left
        // behind.
        File local = new File(Utility.getFilePathFromUrl(url));
        local.delete();

        ImageDetailsActivity viewer = open(url);
        View download = viewer.findViewById(R.id.imgdtlAct_aiv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.imgdtlAct_aiv_trash).getVisibility());
        ImageView image = viewer.findViewById(R.id.activity_imgdtl_iv);
        // Picasso batches its results on a timer of its own.
        await(() -> {
            // The wait checks both the drawable type and the width of 40, so only the decoded 40
            // by 30 picture ends it.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40;
        });
        download.performClick();
        assertEquals("File saved to gallery.", toast());
        assertEquals(View.GONE, download.getVisibility());
        // The save can finish after the click returns, so the test waits until the file reaches
        // the served length before comparing bytes.
        await(() -> local.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(local.toPath()));

        // Reopening with the same URL now finds the local copy. The two buttons swap, and the
        // picture is checked at once, with no wait for the network.
        viewer = open(url);
        assertEquals(View.GONE, viewer.findViewById(R.id.imgdtlAct_aiv_download).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imgdtlAct_aiv_trash).getVisibility());
        assertEquals(40, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.activity_imgdtl_iv)).getDrawable()).getBitmap().getWidth());
        viewer.findViewById(R.id.imgdtlAct_aiv_trash).performClick();
        assertEquals("File Deleted Successfully.", toast());
        assertFalse(local.exists());
        assertTrue(viewer.isFinishing());

        viewer = open(null);
        assertEquals("Missing Image Url", toast());
        assertTrue(viewer.isFinishing());
    }
}

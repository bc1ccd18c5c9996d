/*
 * Checks FileUtils.getPath under Robolectric: a file URI yields its own path, and a media-store
 * image URI yields the DATA value GalleryProvider serves, or null when it serves no row.
 */
package com.pro.stylt.menhairstyleapp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.pro.stylt.menhairstyleapp.GalleryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Test
    public void pathComesFromAFileUriOrTheMediaStoreRowOfAContentUri() {
        Context context = RuntimeEnvironment.getApplication();
        // The space is percent-encoded in the URI, so this also checks that the decoded path comes
        // back.
        assertEquals("/sdcard/a b.jpg", FileUtils.getPath(context, Uri.fromFile(new File("/sdcard/a b.jpg"))));

        // Registering under the media store authority routes the resolver's queries to
        // GalleryProvider.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3);
        assertNull("no row, no path", FileUtils.getPath(context, picked));
        GalleryProvider.photoPath = "/sdcard/DCIM/p.jpg";
        try {
            assertEquals("/sdcard/DCIM/p.jpg", FileUtils.getPath(context, picked));
        } finally {
            // photoPath is static, so it is reset for later tests.
            GalleryProvider.photoPath = null;
        }
    }
}

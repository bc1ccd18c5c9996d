// Stand-in for GPUImage's lookup filter (the 1.x library is not served, and Robolectric has no
// OpenGL): it holds the lookup table that GPUImage applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    Bitmap lookupTable;

    public void setBitmap(Bitmap bitmap) {
        lookupTable = bitmap;
    }
}

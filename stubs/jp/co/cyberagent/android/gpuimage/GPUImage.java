// Stand-in for GPUImage's renderer (the 1.x library is not served, and Robolectric has no OpenGL):
// it maps each pixel through the lookup table on the CPU. The table is laid out as a 512x512 table
// of 8x8 tiles of 64x64 cells: blue picks the tile, red and green the cell; a table of another size
// is read at the same relative places.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        Bitmap table = filter.lookupTable;
        int tableWidth = table.getWidth();
        int[] tablePixels = new int[tableWidth * table.getHeight()];
        table.getPixels(tablePixels, 0, tableWidth, 0, 0, tableWidth, table.getHeight());
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int tile = Math.round(Color.blue(pixel) * 63 / 255f);
            int x = (tile % 8) * 64 + Math.round(Color.red(pixel) * 63 / 255f);
            int y = (tile / 8) * 64 + Math.round(Color.green(pixel) * 63 / 255f);
            int tablePixel = tablePixels[y * table.getHeight() / 512 * tableWidth + x * tableWidth / 512];
            pixels[i] = (pixel & 0xFF000000) | (tablePixel & 0x00FFFFFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}

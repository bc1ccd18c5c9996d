package com.pro.stylt.menhairstyleapp;

/**
 * One entry of the overlay and water lists: the thumbnail the list shows and the full picture a
 * tap lays on the photo.
 */
public class OverlayItem {
    private final int thumbId;
    private final int imageId;

    public OverlayItem(int thumbId, int imageId) {
        this.thumbId = thumbId;
        this.imageId = imageId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getImageId() {
        return imageId;
    }
}

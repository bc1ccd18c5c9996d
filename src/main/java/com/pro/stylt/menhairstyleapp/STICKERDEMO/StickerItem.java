package com.pro.stylt.menhairstyleapp.STICKERDEMO;

/**
 * One sticker of the picker: its picture as an assets:// URI, and whether it is ticked.
 */
public class StickerItem {
    public String path;
    public boolean selected;
}

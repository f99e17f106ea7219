package com.beltara.hoood.image;

/**
 * Kinds of notification images; each is loaded at its own size.
 */
public final class ImageTypes {

    public static final int ICON = 0;
    public static final int BANNER = 1;

    private ImageTypes() {
    }
}

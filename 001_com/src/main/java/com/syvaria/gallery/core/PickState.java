package com.syvaria.gallery.core;

/**
 * How the gallery was opened: 1 to browse, 2 to pick an image, 3 to pick one for a message. No
 * entry of this app opens it to pick, so it always browses.
 */
public class PickState {
    public static int getMode() {
        return 1;
    }
}

package com.syvaria.gallery.util2;

import android.app.Activity;
import android.view.WindowManager;

public class SyvariaWindowUtil {

    /**
     * Window flags change only when the syvaria.R class can be loaded; otherwise the window is left
     * as it is.
     */
    public static void applyWindowFlags(final Activity activity) {
        if (isSyvariaRuntimeAvailable()) {
            // FLAG_LAYOUT_IN_SCREEN, masked with FLAG_LAYOUT_IN_SCREEN | FLAG_LAYOUT_INSET_DECOR
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, masked with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Any Exception from the lookup, such as ClassNotFoundException, gives false.
     */
    public static boolean isSyvariaRuntimeAvailable() {
        try {
            Class.forName("syvaria.R");
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}

package com.renralia.elauncher.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.renralia.haolauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlashLightAcitivityTest {

    @Test
    public void torchTurnsOnBlinksAtChosenIntervalAndCloseBroadcastEndsIt() {
        FlashLightAcitivity activity = Robolectric.buildActivity(FlashLightAcitivity.class).setup().get();

        activity.findViewById(R.id.offon).performClick();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals("torch", camera.getParameters().getFlashMode());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bfre));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1); // fast: 100 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("off", camera.getParameters().getFlashMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("torch", camera.getParameters().getFlashMode());

        activity.findViewById(R.id.offon).performClick();
        assertTrue(shadowOf(camera).isReleased());

        activity.sendBroadcast(new Intent("com.renralia.flashlight.close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

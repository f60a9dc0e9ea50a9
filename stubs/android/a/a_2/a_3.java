/*
 * Stand-in for the obfuscated copy of the hidden platform interface android.os.IHardwareService
 * (the old "hardware" system service's torch switch): a(IBinder) is asInterface, a(boolean) sets
 * the flashlight and a() reads it. That service is gone from the platforms this runs on, so no
 * binder is ever wrapped: like asInterface on a null binder, a(IBinder) gives null, the caller's
 * catch takes it, and FlashLightAcitivity falls back to the camera torch.
 */
package android.a.a_2;

import android.os.IBinder;

public abstract class a_3 {

    public static a_3 a(IBinder service) {
        return null;
    }

    public abstract void a(boolean on);

    public abstract boolean a();
}

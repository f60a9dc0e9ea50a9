import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner: does the host's part for one component of the app under Robolectric.
 * mvn -q test -Dtest=Start [-Dcomponent=class] [-Daction=..] [-Ddata=uri] [-Dextras=k=v,k2=v2]
 * It grants the manifest's permissions, makes the app the default SMS app, starts the component
 * (by default the HOME activity), follows the app's own activity starts, prints the top window's views and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // frames come only as the clock moves, so a repeating animation can't keep the looper busy for ever
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // a phone has a default SMS app: this one, as after the user answered the change-default question
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        Intent intent = new Intent();
        String action = prop("action");
        if (action != null) intent.setAction(action);
        String data = prop("data");
        if (data != null) intent.setData(Uri.parse(data));
        String extras = prop("extras");
        if (extras != null) {
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String component = prop("component");
        if (component == null) {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
            List<ResolveInfo> found = pm.queryIntentActivities(home, 0);
            if (found.isEmpty()) throw new AssertionError("no activity with MAIN + HOME in the manifest");
            component = found.get(0).activityInfo.name;
            if (action == null) intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        }
        Class<?> cls = Class.forName(component);
        intent.setComponent(new ComponentName(app, cls));
        System.out.println("== starting " + component + " with " + intent);
        Activity top = null;
        if (Activity.class.isAssignableFrom(cls)) {
            top = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        } else if (Service.class.isAssignableFrom(cls)) {
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        } else {
            throw new AssertionError(component + " is no activity, service or receiver");
        }
        idle();
        // the host starts what the app asks for, as long as it is one of the app's own activities
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (top != null && next == null) next = shadowOf(top).getNextStartedActivity();
            if (next == null) break;
            System.out.println("== the app started " + next);
            ComponentName target = next.getComponent();
            if (target == null) {
                ResolveInfo r = pm.resolveActivity(next, 0);
                if (r == null || !app.getPackageName().equals(r.activityInfo.packageName)) break;
                target = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            }
            if (!app.getPackageName().equals(target.getPackageName())) break;
            Class<?> nextCls = Class.forName(target.getClassName());
            if (!Activity.class.isAssignableFrom(nextCls)) break;
            top = Robolectric.buildActivity(nextCls.asSubclass(Activity.class), next).setup().get();
            idle();
        }
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null) {
            System.out.println("== the app started service " + service);
            service = shadowOf(app).getNextStartedService();
        }
        View window = topWindow();
        if (window == null && top != null) window = top.getWindow().getDecorView();
        if (window == null) {
            System.out.println("== no window is shown");
            return;
        }
        System.out.println("== top window:");
        print(window, "");
        screenshot(window);
    }

    private static String prop(String name) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() || v.startsWith("${") ? null : v;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @SuppressWarnings("unchecked")
    private static View topWindow() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(instance);
            for (int i = roots.size() - 1; i >= 0; i--) {
                if (roots.get(i).getVisibility() == View.VISIBLE) return roots.get(i);
            }
        } catch (Exception e) {
            System.out.println("== window list not readable: " + e);
        }
        return null;
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private static void screenshot(View v) throws Exception {
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        int w = v.getWidth() > 0 ? v.getWidth() : dm.widthPixels;
        int h = v.getHeight() > 0 ? v.getHeight() : dm.heightPixels;
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screen", "target/screen.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }
}

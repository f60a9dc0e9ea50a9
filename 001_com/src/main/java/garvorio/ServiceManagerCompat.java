/*
 * Reaches the platform's hidden android.os.ServiceManager through reflection to look up system
 * service binders by name. The static block resolves the class and its getService(String) method
 * once. If either lookup fails, the method reference stays null and getService returns null for
 * every name.
 */
package garvorio;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceManagerCompat {

    private static Class<?> serviceManagerClass;
    private static Method getServiceMethod;

    static {
        try {
            // Passing false loads the class without running its static initializer. The context
            // class loader of the thread that first touches this class is used.
            serviceManagerClass = Class.forName("android.os.ServiceManager", false,
                    Thread.currentThread().getContextClassLoader());
            getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
        } catch (ClassNotFoundException ex) {
            EngineLog.error("ServiceManagerCompat", "unexpected", ex);
        } catch (NoSuchMethodException ex) {
            EngineLog.error("ServiceManagerCompat", "unexpected", ex);
        }
    }

    /**
     * Get a handle to a named service.
     *
     * @return An IBinder referencing the service, or null if no such service.
     */
    public static IBinder getService(Object name) {
        if (getServiceMethod != null) {
            try {
                // The target is a static method, so the receiver is null. Any failure is logged
                // and falls through to the null return.
                return (IBinder) getServiceMethod.invoke(null, name);
            } catch (IllegalAccessException ex) {
                EngineLog.error("ServiceManagerCompat", "unexpected", ex);
            } catch (InvocationTargetException ex) {
                EngineLog.error("ServiceManagerCompat", "unexpected", ex);
            } catch (Exception ex) {
                EngineLog.error("ServiceManagerCompat", "unexpected", ex);
            }
        }

        return null;
    }
}

/*
 * Stand-in for the missing lock-screen SDK (com.daldato.lockscreen_sdk): holds the module's
 * resource manager; the last one set wins.
 */
package com.daldato.lockscreen_sdk;

public class ResourceManagerRegistry {
    private static ResourceManager sManager;

    public static void setResourceManager(ResourceManager manager) {
        sManager = manager;
    }

    public static ResourceManager getResourceManager() {
        return sManager;
    }
}

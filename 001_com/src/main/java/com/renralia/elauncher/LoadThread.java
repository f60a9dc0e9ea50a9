package com.renralia.elauncher;

/**
 * Writes the locale configuration off the main thread.
 */
class LoadThread extends Thread {
    final ELauncher launcher;
    final ELauncher.LoadResult result;

    LoadThread(ELauncher launcher, String name, ELauncher.LoadResult result) {
        super(name);
        this.launcher = launcher;
        this.result = result;
    }

    @Override
    public void run() {
        ELauncher.writeLocaleConfig(launcher, result);
    }
}

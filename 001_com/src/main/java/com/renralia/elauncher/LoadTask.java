package com.renralia.elauncher;

import android.os.AsyncTask;

/**
 * Reads the stored locale configuration off the main thread, then lets the launcher compare it.
 */
class LoadTask extends AsyncTask<Void, Void, ELauncher.LoadResult> {
    final ELauncher launcher;

    LoadTask(ELauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    protected ELauncher.LoadResult doInBackground(Void... params) {
        ELauncher.LoadResult result = new ELauncher.LoadResult();
        ELauncher.readLocaleConfig(launcher, result);
        return result;
    }

    @Override
    protected void onPostExecute(ELauncher.LoadResult result) {
        ELauncher.loadResult = result;
        launcher.syncLocale();
    }
}

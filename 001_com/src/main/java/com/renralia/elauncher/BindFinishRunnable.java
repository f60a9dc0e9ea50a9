package com.renralia.elauncher;

class BindFinishRunnable implements Runnable {

    final ELauncherModel.LoaderTask binder;
    final ELauncherModel.Callbacks callbacks;

    BindFinishRunnable(ELauncherModel.LoaderTask _binder, ELauncherModel.Callbacks _callbacks) {
        binder = _binder;
        callbacks = _callbacks;
    }

    @Override
    public void run() {
        final ELauncherModel.Callbacks cb = binder.getCallbacksIfActive(callbacks);
        if (cb != null) {
            // Signals that all apps are bound, but only to callbacks the loader still considers
            // active.
            cb.onAllAppsBound();
        }
    }

}

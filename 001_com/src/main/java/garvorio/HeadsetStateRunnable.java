/*
 * Reads the current audio route into the monitor's state code, reports it to the listener and
 * reschedules itself while the monitor is started.
 */
package garvorio;

class HeadsetStateRunnable implements Runnable {

    final HeadsetPlugMonitor owner;

    HeadsetStateRunnable(HeadsetPlugMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Later checks override earlier ones, so a wired headset wins over Bluetooth A2DP, which
        // wins over the speakerphone setting.
        if (owner.audioManager.isSpeakerphoneOn())
            owner.headsetState = 6;
        else
            owner.headsetState = 7;
        if (owner.audioManager.isBluetoothA2dpOn())
            owner.headsetState = 5;
        if (owner.audioManager.isWiredHeadsetOn())
            owner.headsetState = 8;

        if (owner.callback.get() != null)
            owner.callback.get().onEnd(owner.headsetState);
        if (owner.started)
            owner.handler.postDelayed(owner.stateChecker, 3000L);
    }
}

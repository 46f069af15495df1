/*
 * Runnable that sleeps 2.5 seconds, sends message 16 to the activity handler, sleeps 2.5 seconds
 * more and sends 17. An interrupted sleep only prints its trace, so that message goes out early.
 */
package com.velvarel.bluecom.ui.activities;

final class Splash1DelayTask implements Runnable {

    final Splash1Activity activity;

    Splash1DelayTask(Splash1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.handler.sendEmptyMessage(16);

        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.handler.sendEmptyMessage(17);
    }
}

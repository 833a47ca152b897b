package com.mellavio.juchang.ui.task;

import android.os.Looper;

/**
 * Custom Thread which runs an Looper:
 * Allows to use a different Looper for clients than the main threads Looper
 */
public class LooperThread extends Thread {

    /**
     * Shared by every caller and written only by the looper thread in run(); volatile so the
     * polling loop in getLooper() sees the write.
     */
    private static volatile Looper looper = null;

    /**
     * Set under the class lock when the one looper thread is started, before it has set looper.
     */
    private static boolean started = false;

    private LooperThread() {
        super();
    }

    @Override
    public void run() {
        Looper.prepare();

        // Published only after prepare(), so a caller that gets it back from getLooper() always
        // gets a looper already bound to this thread.
        looper = Looper.myLooper();

        // loop() blocks for the life of the thread, so run() does not return while the looper
        // runs.
        Looper.loop();
    }

    /**
     * @return An instance of a Looper controlled by a different thread
     */
    public static Looper getLooper() {
        //double-check locking (DCL), faster because of just one check if an instance was created
        if (looper == null) {
            synchronized (LooperThread.class) {
                if (!started) {
                    started = true;
                    new LooperThread().start();
                }
            }
        }

        //do not just return the instance! The thread may take some time to come to live
        while (looper == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return looper;
    }
}

/*
 * A transparent SurfaceView layered above the window with its own render thread. surfaceCreated
 * sets running and starts a new thread. That thread loops, locking and posting a canvas and then
 * sleeping, until surfaceDestroyed clears running. The flag is the only state the UI thread and
 * the render thread share.
 */
package com.mellavio.juchang.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mellavio.juchang.utils.AnimatedPathView;

import java.util.LinkedList;

public class OverlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Canvas canvas;
    private SurfaceHolder holder;
    private LinkedList<AnimatedPathView> items;
    /**
     * It is volatile so the render thread sees the false that surfaceDestroyed writes on the UI
     * thread.
     */
    private volatile boolean running;
    private Thread renderThread;

    private void initHolder() {
        this.holder = getHolder();
        this.holder.addCallback(this);
        // transparent surface drawn above the window
        this.holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    public OverlaySurfaceView(Context context) {
        super(context);
        this.items = new LinkedList<>();
        initHolder();
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    private void drawFrame() {
    }

    private void renderFrame() {
        // Cleared first, so a failed lock leaves no canvas of an earlier frame to unlock.
        this.canvas = null;
        try {
            // lockCanvas can return null when the surface is not ready. In that case the finally
            // block skips the unlock.
            this.canvas = this.holder.lockCanvas();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.canvas != null) {
                this.holder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    public void run() {
        while (this.running) {
            long oldTime = System.currentTimeMillis();
            renderFrame();
            drawFrame();
            // The sleep is the frame's own time plus 50 ms. A 10 ms frame therefore sleeps 60 ms,
            // so each loop takes about 70 ms.
            long interval = System.currentTimeMillis() - oldTime + 50;
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt does not stop the loop. Only running does.
                e.printStackTrace();
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        this.running = true;
        // No join happens when the surface is destroyed, so a thread exits on its next check of
        // running.
        this.renderThread = new Thread(this);
        this.renderThread.start();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        this.running = false;
    }
}

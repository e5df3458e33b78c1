/*
 * Runs an animated live wallpaper: each engine reads a circle count and a touch setting from the
 * default preferences, starts its own looper thread and routes all drawing through messages to
 * that thread. Surface, visibility, offset and preference callbacks post or clear draw messages.
 * Each handled frame draws through the renderer and, while visible, queues the next animated frame
 * about 25 ms later, so the loop runs until visibility is lost or the queue is cleared. Every
 * renderer start, stop and draw call runs under one static lock.
 */
package com.gallerio.anonymous.livewp;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.briravio.loader.IndicatorAnimator;

import java.util.concurrent.CountDownLatch;

public class LiveWallpaperService extends WallpaperService {
    /**
     * Static, so message handling and renderer restarts are serialized across every engine this
     * service creates, not just within one engine.
     */
    private final static Object lock = new Object();

    public Engine onCreateEngine() {
        Log.d("lwp", "Engine created");
        return new WallpaperEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onCreate waits until the thread that it starts has set handler, so every callback that posts
     * a message finds it.
     */
    private class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private IndicatorAnimator renderer = new IndicatorAnimator();
        private Paint paint = new Paint();
        private Handler handler;

        /**
         * Message codes: 0 draws a still frame, 1 an animated frame, 2 restarts the renderer; the
         * handler treats any other code as a request to quit its looper.
         */
        private final int msgUpdate = 2;
        private final int msgDrawStatic = 0;
        private final int msgDrawAnimated = 1;

        private boolean visible = true;
        private final int targetFps = 40;
        /**
         * Nanoseconds per frame: 1e9 / 40 = 25,000,000, that is 25 ms.
         */
        private final double frameIntervalNanos = Math.pow(10, 9) / targetFps;
        float offset = 0.0F;
        private int width, height;
        private int circleCount;
        private boolean touchEnabled;
        /**
         * Set at construction, so the first frame's elapsed time, and so its speed factor, spans
         * everything since the engine was built.
         */
        private long lastFrameTime = System.nanoTime();

        public WallpaperEngine() {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(LiveWallpaperService.this);
            // Integer.valueOf throws NumberFormatException if the stored string is not a whole
            // number; the default "4" applies only when the key is absent.
            circleCount = Integer.valueOf(prefs.getString("numberOfCircles", "4"));
            touchEnabled = prefs.getBoolean("touch", false);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(10f);
            // Registered here and removed in onDestroy; the callback posts to handler, so it
            // relies on onCreate having set it.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .unregisterOnSharedPreferenceChangeListener(this);
            // Quitting the looper ends Looper.loop on the handler thread, and messages sent after
            // this are not delivered.
            handler.getLooper().quit();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Both settings are re-read on any key change, not only on the two this engine reads.
            circleCount = Integer.valueOf(sharedPreferences.getString("numberOfCircles", "4"));
            touchEnabled = sharedPreferences.getBoolean("touch", false);
            // Pending draws are dropped first; the update message restarts the renderer with the
            // new settings and draws again.
            clearMessages();
            handler.sendMessage(createMessage(msgUpdate));

        }

        private void startHandlerThread() {
            // The latch blocks the caller until the new thread has assigned handler, which must be
            // built on the thread that owns the looper.
            final CountDownLatch handlerSet = new CountDownLatch(1);
            Thread handlerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    handler = new EngineHandler();
                    handlerSet.countDown();
                    Looper.loop();
                }
            });
            handlerThread.start();
            try {
                handlerSet.await();
            } catch (InterruptedException e) {
                // If interrupted, the interrupt flag is restored and the method returns without
                // waiting further, possibly before handler is set.
                Thread.currentThread().interrupt();
            }
        }

        public void onCreate(android.view.SurfaceHolder surfaceHolder) {
            setTouchEventsEnabled(true);
            Log.d("lwp", "onCreate called");
            startHandlerThread();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // One still frame is queued so the new offset shows without waiting for the animation
            // loop.
            renderer.setOffset(xOffset);
            handler.sendMessage(createMessage(msgDrawStatic));
        }

        private Message createMessage(int msgDraw) {
            // obtainMessage takes a pooled Message already targeted at handler, so callers only
            // set what.
            Message msg = handler.obtainMessage();
            msg.what = msgDraw;
            return msg;
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {

                // A still frame is enough to restart the loop, because drawFrame queues the next
                // animated frame whenever visible is true.
                handler.sendMessage(createMessage(msgDrawStatic));
            } else {
                // Removing queued frames stops the loop: a frame already running sees visible
                // false and queues nothing.
                clearMessages();
            }
        }

        private class EngineHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                synchronized (lock) {
                    if (msg.what == msgDrawStatic) {
                        drawFrame(false);
                    } else if (msg.what == msgDrawAnimated) {
                        drawFrame(true);
                    } else if (msg.what == msgUpdate) {
                        // The renderer is restarted with the size saved by the last
                        // onSurfaceChanged, then redrawn at once.
                        renderer.stop();
                        renderer.start(getBaseContext(), width, height);
                        drawFrame(false);
                    } else {
                        try {
                            // Any exception from quit is ignored.
                            Looper.myLooper().quit();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        private void clearMessages() {
            handler.removeMessages(msgDrawStatic);
            handler.removeMessages(msgDrawAnimated);
            handler.removeMessages(msgUpdate);

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Cleared before the queue so a frame in progress on the handler thread schedules no
            // further frame.
            visible = false;
            clearMessages();
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            this.width = width;
            this.height = height;
            synchronized (lock) {
                // Started on the calling thread under the same lock the handler holds while
                // drawing, so a start never overlaps a frame.
                renderer.start(getBaseContext(), width, height);
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // With touch on, each touch paints the whole surface black on the calling thread and
            // the next queued frame paints over it; with touch off, the event is not passed to
            // super.
            if (touchEnabled) {

                SurfaceHolder holder = getSurfaceHolder();
                Canvas c = null;
                try {
                    c = holder.lockCanvas();
                    if (c != null) {
                        c.drawColor(Color.BLACK);
                    }
                } finally {
                    if (c != null)
                        holder.unlockCanvasAndPost(c);
                }
                super.onTouchEvent(event);
            }
        }

        private void drawFrame(boolean animated) {
            long now = System.nanoTime();
            long deltaNanos = now - lastFrameTime;
            // Ratio of real elapsed time to the 25 ms target: 50 ms since the last frame gives
            // 2.0, 12.5 ms gives 0.5.
            double speedFactor = deltaNanos / frameIntervalNanos;
            lastFrameTime = now;

            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    c = holder.lockCanvas();
                    if (c != null) {
                        renderer.draw(c, animated, speedFactor);

                    }
                }
            } finally {
                if (c != null) {
                    // Validity is checked again before posting, since the surface can change while
                    // the renderer draws.
                    if (holder.getSurface() != null && holder.getSurface().isValid())
                        holder.unlockCanvasAndPost(c);
                }
            }
            if (visible) {

                // Delay in ms until the next frame, counted from the previous drawFrame start:
                // with 10 ms elapsed, (25,000,000 - 10,000,000) / 1,000,000 = 15 ms; the cast
                // truncates, so under 1 ms or an overdue frame is sent at once.
                long interval = (long) ((frameIntervalNanos - deltaNanos) / Math.pow(10, 6));


                if (interval > 0)
                    handler.sendMessageDelayed(createMessage(msgDrawAnimated),
                            interval);
                else {
                    handler.sendMessage(createMessage(msgDrawAnimated));
                }
            }
        }
    }
}

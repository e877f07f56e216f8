package com.telnodex.zyadaggregate.zyagtoutiao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper handler that passes each message to its IHandler, held weakly so that a pending
 * message does not keep it alive.
 */
public class WeakHandler extends Handler {
    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mHandlerRef;

    public WeakHandler(IHandler handler) {
        // Bound to the main looper, so handleMsg runs on the main thread whichever thread built or
        // posted to this handler.
        super(Looper.getMainLooper());
        mHandlerRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mHandlerRef.get();
        // Once the IHandler has been collected, messages still arrive here and are dropped.
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}

package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * A main-thread timer that delivers one delayed message at a time to its callback. Scheduling again
 * or cancelling drops the message still pending.
 */
public class MessageHandler extends Handler {

    private static final int WHAT = 1;

    private final MessageHandlerCallback callback;

    public MessageHandler(MessageHandlerCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    public void schedule(long delayMillis, int arg1, int arg2) {
        cancel();
        sendMessageDelayed(obtainMessage(WHAT, arg1, arg2), delayMillis);
    }

    public void start(long delayMillis) {
        schedule(delayMillis, 0, 0);
    }

    public void cancel() {
        removeMessages(WHAT);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        callback.handleMessage(this, msg);
    }

    public interface MessageHandlerCallback {
        void handleMessage(MessageHandler handler, Message msg);
    }
}

/*
 * A handler that passes each message's what, arg1 and arg2 to an IPendingTask held only weakly, so
 * the handler does not keep it alive.
 */
package com.calsavo.callr.utility;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NotificationHandler  extends Handler {

    private final WeakReference<IPendingTask> parentRef;

    public NotificationHandler(IPendingTask parent) {
        parentRef = new WeakReference<IPendingTask>(parent);
    }

    @Override
    public void handleMessage(Message message) {
        // Messages that arrive after the target is collected are dropped.
        if (this.parentRef.get() != null) {
            this.parentRef.get().onPendingTaskStatus(message.what, message.arg1, message.arg2);
        }
    }
}

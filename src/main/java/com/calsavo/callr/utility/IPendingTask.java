/*
 * Callback receiving a message's what, arg1 and arg2 from NotificationHandler.
 */
package com.calsavo.callr.utility;

public interface IPendingTask {
    void onPendingTaskStatus(int what, int arg1, int arg2);
}

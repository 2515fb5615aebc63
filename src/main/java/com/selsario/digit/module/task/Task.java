/*
 * Base unit of background work that a subclass fills in by overriding onRun. A worker thread calls
 * run, which sets status and posts a PRE_RUN message, then an ON_FINISH or ON_FAIL message, each
 * carrying the task, to the given Handler. Tasks order by priority and then by creation id, so
 * they fit a priority queue.
 */
package com.selsario.digit.module.task;

import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;

import java.io.Serializable;

public class Task implements Serializable, Comparable<Task> {

    public static final int HANDLER_WHAT_PRE_RUN = 0x1;
    public static final int HANDLER_WHAT_ON_FINISH = 0x2;
    public static final int HANDLER_WHAT_ON_FAIL = 0x3;

    private static int TASK_ID_COUNTER = 0x1;

    protected int taskId = TASK_ID_COUNTER++;

    protected int priority = 2;

    protected String name = getClass().getSimpleName();

    protected Status status = Status.WAITING;

    protected boolean isExclusive() {
        return false;
    }

    protected void preRun() {
    }

    protected boolean onRun() {
        return false;
    }

    protected void onSuccess() {

    }

    protected void onFail() {

    }

    @Override
    public int compareTo(@NonNull Task o) {
        // A smaller priority value sorts first, and ties go to the lower id so equal-priority
        // tasks keep creation order. For example, a default task (2) comes before an
        // ImageDownloadTask (3).
        int priority = this.priority - o.priority;
        if (priority == 0) {
            priority = this.taskId - o.taskId;
        }
        return priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public final void run(Handler handler) {

        status = Status.RUNNING;

        sendMessage(handler, HANDLER_WHAT_PRE_RUN);

        // onRun executes on the calling thread, and its boolean alone decides between success and
        // failure.
        if (onRun()) {
            status = Status.SUCCESS;
            sendMessage(handler, HANDLER_WHAT_ON_FINISH);
        } else {
            status = Status.FAIL;
            sendMessage(handler, HANDLER_WHAT_ON_FAIL);
        }
    }

    private void sendMessage(Handler handler, int what) {
        Message message = handler.obtainMessage();
        message.obj = this;
        message.what = what;
        handler.sendMessage(message);
    }
}

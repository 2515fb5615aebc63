/*
 * Worker threads that drain the shared priority queue. Each one waits on the queue's monitor,
 * polls a task, runs it with its Handler, then posts it to EventCenter under the task's name. An
 * exclusive task is taken only when no other worker holds a task. A worker that hits an exception
 * registers a replacement before ending.
 */
package com.selsario.digit.module.task;

import android.os.Handler;

import com.selsario.digit.module.event.EventCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

class Worker extends Thread {

    private static final String WORKER_PREFIX = "worker-";

    static List<Worker> WORKERS = Collections.synchronizedList(new ArrayList<Worker>());

    private static int WORKER_COUNTER = 0;
    private final Queue<Task> queue;
    private Handler mainHandler = new MainHandler();
    private Task task;

    Worker(Queue<Task> queue) {
        setName(WORKER_PREFIX + WORKER_COUNTER++);
        this.queue = queue;
        WORKERS.add(this);
    }

    @Override
    public void run() {

        try {

            while (true) {

                synchronized (queue) {
                    // isEmpty is checked first, so the peek in isNextExclusiveTask never sees an
                    // empty queue.
                    while (queue.isEmpty() || (isNextExclusiveTask() && !isLastRunningWorker())) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    this.task = queue.poll();
                    // Wakes the other waiters so they recheck against the new head of the queue.
                    queue.notifyAll();
                }

                this.task.run(this.mainHandler);

                EventCenter.getInstance().post(this.task.getName(), this.task);

                this.task = null;
            }

        } catch (Exception e) {
            WORKERS.remove(this);
            // The replacement shares the same queue, which keeps the pool size; this thread then
            // exits.
            new Worker(queue).start();
            e.printStackTrace();
        }

    }

    private boolean isLastRunningWorker() {
        boolean result = true;

        int running = 0;
        for (Worker worker : WORKERS) {
            if (worker == this) {
                // Counts itself plus every worker holding a task. With one other worker busy the
                // count is 2, so an exclusive task keeps waiting.
                running++;
            } else if (worker.task != null) {
                running++;
            }
        }

        if (running > 1) {
            result = false;
        }

        return result;
    }

    private boolean isNextExclusiveTask() {
        return queue.peek().isExclusive();
    }
}

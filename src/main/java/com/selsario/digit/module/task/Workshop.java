/*
 * Holds the single priority queue of tasks and keeps up to three Worker threads attached to it.
 * Each public operation locks the queue, tops up the workers, then changes the queue. Additions
 * also notify the waiting workers.
 */
package com.selsario.digit.module.task;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * 工作台
 */
class Workshop {

    private static final int THREAD_POOL_SIZE = 3;
    private final Queue<Task> queue = new PriorityQueue<>();

    private Workshop() {
        synchronized (this.queue) {
            ensureWorkers();
        }
    }

    public static Workshop getInstance() {
        return Holder.INSTANCE;
    }

    void addTask(@NonNull Task task) {
        synchronized (this.queue) {
            ensureWorkers();
            this.queue.add(task);
            this.queue.notifyAll();
        }
    }

    void addTasks(@NonNull ArrayList<Task> tasks) {
        synchronized (this.queue) {
            ensureWorkers();
            this.queue.addAll(tasks);
            this.queue.notifyAll();
        }
    }

    void removeTask(@NonNull Task task) {
        synchronized (this.queue) {
            ensureWorkers();
            // Only tasks still in the queue can be removed. Task doesn't override equals, so
            // removal matches the same instance.
            this.queue.remove(task);
        }
    }

    void removeTasks(@NonNull ArrayList<Task> tasks) {
        synchronized (this.queue) {
            ensureWorkers();
            this.queue.removeAll(tasks);
        }
    }

    private void ensureWorkers() {
        int exist = Worker.WORKERS.size();
        // Starts only the shortfall: with two registered workers one more is started, and with
        // three or more none are.
        for (int i = 0; i < THREAD_POOL_SIZE - exist; i++) {
            new Worker(this.queue).start();
        }
    }

    private static class Holder {
        private static final Workshop INSTANCE = new Workshop();
    }

}

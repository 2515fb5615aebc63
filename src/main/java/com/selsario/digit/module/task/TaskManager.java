/*
 * Static entry point to the shared task queue: add and remove calls forward to the Workshop
 * singleton, whose first use starts the worker threads.
 */
package com.selsario.digit.module.task;

import com.selsario.digit.module.postman.ImageTask;
import com.selsario.digit.module.postman.WhalePictureImageTask;

import java.util.ArrayList;

public class TaskManager {

    public static void addTask(Task task) {
        Workshop.getInstance().addTask(task);
    }

    public static void addTasks(ArrayList<Task> tasks) {
        Workshop.getInstance().addTasks(tasks);
    }

    public static void removeTask(Task task) {
        Workshop.getInstance().removeTask(task);
    }

    public static void removeTasks(ArrayList<Task> tasks) {
        Workshop.getInstance().removeTasks(tasks);
    }

    /**
     * Only builds the tasks, one ImageTask per path, all sharing fid; nothing is queued until the
     * list is passed to addTasks. An empty path list yields an empty list.
     */
    public static ArrayList<Task> pathsToTasks(ArrayList<String> pathsAtLocal, String fid) {
        ArrayList<Task> tasks = new ArrayList<>();
        for (String s : pathsAtLocal) {
            tasks.add(new ImageTask(s, fid));
        }
        return tasks;
    }

    public static ArrayList<Task> pathsToWhalePictureTasks(ArrayList<String> pathsAtLocal) {
        ArrayList<Task> tasks = new ArrayList<>();
        for (String s : pathsAtLocal) {
            tasks.add(new WhalePictureImageTask(s));
        }
        return tasks;
    }
}

/*
 * Empty class with no fields; its type alone signals the event.
 */
package com.selrenix.exercise.bean;

public class ExerciseScrollTopEvent {
}

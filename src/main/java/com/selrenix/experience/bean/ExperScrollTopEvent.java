/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.selrenix.experience.bean;

public class ExperScrollTopEvent {
}

/*
 * Model type that adds no fields or methods to what BaseModel provides.
 */
package com.selsario.digit.modle;

public class News extends BaseModel {
}

/*
 * Abstract subtype of BaseModel that adds no members of its own.
 */
package com.selsario.digit.modle;

public abstract class BaseHot extends BaseModel{
}

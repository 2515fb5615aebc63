/*
 * Callback for a draft save: it receives the saved id on success, or a failure message.
 */
package com.selrenix.experience.model;

public interface ISaveDraftView {

    void saveDraftSuccess(int id);

    void saveDraftFailure(String msg);

}

/*
 * Callbacks for a download's begin, ready-with-path and failure events.
 */
package com.selrenix.network.down;

public interface DownListener {
    void start();

    void complete( String path);

    void error();
}

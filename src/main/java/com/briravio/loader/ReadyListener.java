/*
 * Called from AppController's reportReady, only while the controller is enabled.
 */
package com.briravio.loader;

/** Told by AppController once the user's consent is recorded. */
public interface ReadyListener {
    void onReady();
}

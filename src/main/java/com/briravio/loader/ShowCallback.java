/*
 * Single-method callback handed a component; implementations may throw any exception.
 */
package com.briravio.loader;

public interface ShowCallback {
    public void onShow(BaseComponent.ComponentBase component) throws Exception;
}

/*
 * Single-method callback taking a component; implementations may throw any exception.
 */
package com.briravio.loader;

public interface LoadCallback {
    public void onLoad(BaseComponent.ComponentBase component) throws Exception;
}

/*
 * Lets a caller override only the component events it needs, since every hook but onShow does
 * nothing by default. LayoutAwareComponent.getView calls onShow when a banner's view is first
 * built.
 */
package com.briravio.loader;

/**
 * The listener that components report to. The load and close events have empty defaults;
 * onShow, from ShowCallback, is left to the caller.
 */
public abstract class AbstractListener implements ShowCallback {

    public void onLoaded(Components.ComponentBase component) {
    }

    public void onOpened(Components.ComponentBase component) {
    }

    public void onClosed(Components.ComponentBase component) {
    }

    public void onFailedToLoad(Components.ComponentBase component) {
    }

    public void onLeftApplication(Components.ComponentBase component) {
    }
}

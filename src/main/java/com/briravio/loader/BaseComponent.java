package com.briravio.loader;

/**
 * Base of the component providers such as AdMobFactory: it reaches the nested types of
 * Components under this name.
 */
public abstract class BaseComponent extends Components {
}

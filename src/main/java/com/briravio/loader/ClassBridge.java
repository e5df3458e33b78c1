/*
 * Resolves a class from its full name, throwing ClassNotFoundException when no such class exists.
 */
package com.briravio.loader;

/** Finds the classes that the library loads by name. */
public final class ClassBridge {

    public static Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}

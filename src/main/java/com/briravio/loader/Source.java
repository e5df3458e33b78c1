package com.briravio.loader;

/** A source of content; IconSource adds an icon to it. */
public interface Source {
}

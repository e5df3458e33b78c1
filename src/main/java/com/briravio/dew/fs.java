/*
 * Declares two actions whose ordinals serve as their ids through EnumIds, so reordering the
 * constants changes those ids.
 */
package com.briravio.dew;

/** The screen's actions: hu, the +1; rl, the rating. The library loads this class by name. */
public enum fs {
    hu, rl
}

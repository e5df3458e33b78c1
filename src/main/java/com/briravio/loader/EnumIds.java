/*
 * Uses the constant's ordinal as its id, so ids start at 0 and follow declaration order.
 */
package com.briravio.loader;

/** Gives each enum constant one id, used as request code and in intent extras. */
public final class EnumIds {

    public static int idOf(Enum<?> action) {
        return action.ordinal();
    }
}

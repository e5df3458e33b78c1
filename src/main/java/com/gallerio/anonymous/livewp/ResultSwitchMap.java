/*
 * Builds, once when the class loads, a table from the ordinal of each constant of
 * com.briravio.dew.fs to a case number, reaching that class, its values method, its hu and rl
 * fields and ordinal only through ClassBridge and reflection. hu maps to 1 and rl to 2; every
 * other ordinal stays 0, which no switch in MainActivity handles.
 */
package com.gallerio.anonymous.livewp;

import com.briravio.loader.ClassBridge;

// Maps the ordinals of the com.briravio.dew.fs constants to the switch cases used by MainActivity.
class ResultSwitchMap {
    static final int[] cases;

    static {
        try {
            Object[] values;
            try {
                values = (Object[]) ClassBridge.findClass("com.briravio.dew.fs").getMethod("values", null).invoke(null, null);
            } catch (Throwable e) {
                // A reflective invoke wraps whatever the called method throws, so its cause is
                // rethrown instead.
                throw e.getCause();
            }
            // Sized to the number of constants so any ordinal is a valid index.
            cases = new int[values.length];
            try {
                Object action = ClassBridge.findClass("com.briravio.dew.fs").getField("hu").get(null);
                int ordinal;
                try {
                    ordinal = (Integer) ClassBridge.findClass("com.briravio.dew.fs").getMethod("ordinal", null).invoke(action, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                cases[ordinal] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                Object action = ClassBridge.findClass("com.briravio.dew.fs").getField("rl").get(null);
                int ordinal;
                try {
                    ordinal = (Integer) ClassBridge.findClass("com.briravio.dew.fs").getMethod("ordinal", null).invoke(action, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                cases[ordinal] = 2;
            } catch (NoSuchFieldError e) {
            }
        } catch (Throwable undeclared) {
            // Any failure escapes the static initializer, so the class fails to load and every
            // later use of cases fails too.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable pass without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

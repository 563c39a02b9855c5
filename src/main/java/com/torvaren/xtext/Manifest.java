/*
 * Holds one permission string constant whose value equals its name.
 */
package com.torvaren.xtext;

public final class Manifest {
    public static final class permission {
        public static final String torvaren_permission_core = "torvaren_permission_core";
    }
}

/*
 * Holds the package's custom permission name as a compile-time string constant.
 */
package net.brivetix.game.starscapes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.brivetix.game.starscapes.permission.C2D_MESSAGE";
    }
}

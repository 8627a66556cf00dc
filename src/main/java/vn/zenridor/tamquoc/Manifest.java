/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package vn.zenridor.tamquoc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pribenia.app360plugin.permission.C2D_MESSAGE";
    }
}

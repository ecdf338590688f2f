/*
 * Holds the app-specific push message permission name as a constant.
 */
package cn.melvirio.haidaisi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.melvirio.haidaisi.permission.JPUSH_MESSAGE";
    }
}

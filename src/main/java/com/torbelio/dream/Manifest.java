/*
 * Holds, in a nested class, the string constant naming the app's JPUSH_MESSAGE permission.
 */
package com.torbelio.dream;

/**
 * 权限配置
 */
public final class Manifest {

    public Manifest() {

    }

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torbelio.dream.permission.JPUSH_MESSAGE";

        public permission() {
        }
    }
}

/*
 * Declares one constant holding a custom permission name under this app's package.
 */
package com.zenralix.yykaoo;

public final class Manifest {
    public static final class permission {
        public static final String yykaoo="getui.permission.GetuiService.com.zenralix.yykaoo";
    }
}

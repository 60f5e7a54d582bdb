/*
 * Exposes one custom permission name as a constant for use in code.
 */
package com.mivevel.nurserystock;

public final class Manifest {
    public static final class permission {
        public static final String nurserystock = "getui.permission.GetuiService.com.mivevel.nurserystock";
    }
}

/*
 * Exposes one custom permission name as a string constant for code to reference.
 */
package com.quatelix.jack.airconditioning;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.quatelix.jack.airconditioning.permission.JPUSH_MESSAGE";
    }
}

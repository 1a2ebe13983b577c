/*
 * Static switches that MotionData checks to skip applying motion or to force an unblended apply.
 */
package com.talbera.fkmotion;

public class FkMotionDebugOptions {
    public static boolean skipMotionApply = false;
    public static boolean noBlend = false;
}

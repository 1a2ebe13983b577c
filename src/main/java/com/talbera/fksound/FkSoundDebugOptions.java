/*
 * Global flag that, when true, makes both sound players skip playback.
 */
package com.talbera.fksound;

public class FkSoundDebugOptions {
	public static boolean skipPlayback = false;

}

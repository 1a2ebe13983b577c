/*
 * Library entry points: each forwards to the matching FontManager call, passing the Context's
 * Resources where one is needed.
 */
package com.talbera.fkfont;

import android.content.Context;

public class _FkFontLib {

	public static void init(Context context, int texture_width, int texture_height){
		FontManager.init(context.getResources(), texture_width, texture_height);
	}

	public static void dispose(){
		FontManager.dispose();
	}

	public static void suspend() {
		FontManager.suspend();
	}

	public static void resume(Context context) {
		FontManager.resume(context.getResources());
	}
}

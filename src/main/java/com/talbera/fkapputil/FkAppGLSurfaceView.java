/*
 * Surface view that asks for an OpenGL ES 2.0 context with GL error checking, and hands every
 * touch event to RawInputManager, consuming it.
 */
package com.talbera.fkapputil;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.talbera.fkinput.RawInputManager;

public class FkAppGLSurfaceView extends GLSurfaceView
{
	public FkAppGLSurfaceView(Context context) {
		super(context);
		
		setEGLContextClientVersion(2);
		setDebugFlags(DEBUG_CHECK_GL_ERROR);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		RawInputManager.on_touch_event(motionEvent);
		
		return true;
	};
}

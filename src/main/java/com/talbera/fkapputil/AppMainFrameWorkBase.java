/*
 * Binds the game loop to an Android GL surface. The object is the game thread, whose run loop
 * repeats update_main until m_Exit is set. It is also the surface view's renderer: the first
 * surface creation starts the app, and each drawn frame calls render_main while holding
 * m_DrawMutex. Activity lifecycle calls change a counter and a destroyed flag, and
 * render_thread_activate turns a change in these into on_activate_app or on_deactivate_app. Pause
 * requests and the menu flag are combined into m_OnPause by sync_app_state. It also sets up and
 * disposes the foundation libraries and keeps the frame-cost timers.
 */
package com.talbera.fkapputil;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.talbera.fkcollisiondata._FkCollisionDataLib;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.ThreadLocker;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkinput._FkInputLib;
import com.talbera.fkmath._FkMathLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

abstract public class AppMainFrameWorkBase extends Thread implements GLSurfaceView.Renderer
{
	/**
	 * These two timers measure only the phase work of each thread; m_FpsTimer measures whole
	 * rendered frames.
	 */
	protected FrameTimer m_UpdateThreadTimer;
	protected FrameTimer m_RenderThreadTimer;
	protected FrameTimer m_FpsTimer;
	
	/**
	 * The game thread sets this in update_main; it ends run and makes onDrawFrame skip rendering.
	 */
	protected volatile boolean m_Exit;
	
	protected ThreadLocker m_ActivityLock;
	
	private FkAppGLSurfaceView m_SurfaceView;
	
	protected Object m_DrawMutex;
	/**
	 * on_activity_resume increments this and on_activity_pause decrements it.
	 */
	private volatile int m_ActivityCounter;
	/**
	 * The last activeness that render_thread_activate acted on. It is compared with app_activeness
	 * to detect a change.
	 */
	private volatile boolean m_AppIsActive;
	
	private boolean m_AppStarted;
	
	private volatile boolean m_MainActivityDestroyed;

	/**
	 * Count of post_pause(true) calls minus post_pause(false) calls. For example, two pauses and
	 * one resume leave 1, so the app stays paused.
	 */
	private volatile int m_PausePost;
	private volatile boolean m_OnPause;
	private volatile boolean m_PauseOnMenuDisplay;
	
	
	
	
	private void init_foundation_library()
	{
		_FkCommonLib.init();
		_FkInputLib.init();
		_FkMathLib.init();
		_FkCollisionDataLib.init();
	}
	
	/**
	 * The common library is disposed last; it is also the first one initialised.
	 */
	protected void dispose_foundation_library()
	{
		_FkCollisionDataLib.dispose();
		_FkInputLib.dispose();
		_FkMathLib.dispose();
		_FkCommonLib.dispose();
	}
	
	public void init_main( Context context )
	{
		init_foundation_library();
		
		init_renderer( context );

	
		m_ActivityLock = new ThreadLocker();
		m_DrawMutex = new Object();
		m_ActivityCounter = 0;
		m_AppIsActive = true;
		m_AppStarted = false;
		
		m_MainActivityDestroyed = false;
		m_Exit = false;
		
		
		// Renderer callbacks, and so start_main, arrive only once the renderer is attached here.
		m_SurfaceView.setRenderer( this );
	}
	
	private void init_renderer( Context context )
	{
		m_SurfaceView = new FkAppGLSurfaceView( context );
	}
	
	protected void dispose_renderer()
	{
		m_SurfaceView = null;
	}
	
	protected abstract void on_activate_app();
	protected abstract void on_deactivate_app();
	




	protected void start_game_thread()
	{
		// Pause state is cleared before the thread starts, so the first frame never begins paused.
		m_PausePost = 0;
		m_OnPause = false;
		m_PauseOnMenuDisplay = false;
		
		start();
	}

	
	
	public GLSurfaceView get_surface_view()
	{
		return m_SurfaceView;
	}
	
	
	public void on_kill_main_activity()
	{
		synchronized( m_DrawMutex )
		{
			// Takes the draw mutex and then the activity lock, the same order
			// restore_main_activity uses. With both held, no frame renders and update_main cannot
			// be inside its pause-sync and exit-check block.
			synchronized( m_ActivityLock )
			{
				FkLog.debug( "kill-main-activity" );
				dispose_renderer();

				
				m_MainActivityDestroyed = true;
				// Called directly so that, if the app was active, on_deactivate_app runs now
				// instead of on the next drawn frame.
				render_thread_activate();
				
				FkLog.debug( "kill-main-activity done." );
			}
		}
	}
	
	
	
	public void restore_main_activity( Context context )
	{
		synchronized( m_DrawMutex )
		{
			synchronized( m_ActivityLock )
			{
				FkLog.debug( "restore-main-activity" );
				m_MainActivityDestroyed = false;
				
				// Builds a new surface view for the given context. onSurfaceCreated will find
				// m_AppStarted already set and only log. The app becomes active again at a later
				// render_thread_activate once the counter is positive.
				init_renderer( context );
				
				m_SurfaceView.setRenderer( this );
				
				FkLog.debug( "restore-main-activity done" );
			}
		}
	}
	
	
	
	

	public final void post_pause( boolean prm_OnPause )
	{
		if( prm_OnPause == true )
		{
			m_PausePost++;
		}
		else
		{
			m_PausePost--;
		}
	}

	
	
	
	protected void render_thread_activate()
	{
		// Comparing against the cached value makes each callback run once per transition. The
		// first log reads the old value and the second reads the new one, so both print the same
		// word.
		if( app_activeness() != m_AppIsActive )
		{
			FkLog.debug( "change-app-activeness(render, %s)",( is_app_active() == true)?"deactivate":"activate" );
			if( is_app_active() == true )
			{
				on_deactivate_app();
			}
			else
			{
				on_activate_app();
			}
			m_AppIsActive = app_activeness();
			
			FkLog.debug( "change-app-activeness(render, %s) done",( is_app_active() == true)?"activate":"deactivate" );
		}
	}
	
	
	protected final void sync_app_state()
	{
		synchronized( m_ActivityLock )
		{
			// Paused while any post_pause request is still open or while the menu flag is set.
			m_OnPause = ( m_PausePost > 0 || m_PauseOnMenuDisplay == true );
		}
	}



	
	
	
	
	
	public final void set_pause_on_menu( boolean prm_PauseOnMenuDisplay )
	{
		m_PauseOnMenuDisplay = prm_PauseOnMenuDisplay;
	}
	
	
	
	public void on_activity_pause()
	{
		synchronized( m_ActivityLock )
		{
			FkLog.debug( "on_activity_pause(prev = %d)", m_ActivityCounter );
			m_ActivityCounter--;
		}
	}
	
	public void on_activity_resume()
	{
		synchronized( m_ActivityLock )
		{
			FkLog.debug( "on_activity_resume(prev = %d, %s)", m_ActivityCounter, (m_AppIsActive==true)?"active":"not-active" );
			
			m_ActivityCounter++;
			
			// Clears a lock taken by activity_lock, which update_main checks with wait_if_locked.
			m_ActivityLock.unlock();
		}
	}
	
	
	public void activity_lock()
	{
		m_ActivityLock.lock();
	}

	private boolean app_activeness()
	{
		// Example: resume, resume, pause gives a count of 1, so the app is active unless the main
		// activity was killed.
		return ( m_ActivityCounter>0 && m_MainActivityDestroyed == false );
	}
	
	
	final protected boolean is_app_active()
	{
		return m_AppIsActive;
	}

	
	
	final public boolean is_on_pause()
	{
		return m_OnPause;
	}

	
	
	protected void create_cost_timer()
	{
		m_FpsTimer = new FrameTimer();

		
		m_UpdateThreadTimer = new FrameTimer();
		// The thread timers start paused and zeroed, and they run only while resumed around phase
		// work.
		m_UpdateThreadTimer.pause();
		m_UpdateThreadTimer.reset();
		
		m_RenderThreadTimer = new FrameTimer();
		m_RenderThreadTimer.pause();
		m_RenderThreadTimer.reset();
	}
	
	public final float get_fps()
	{
		// Converts the average frame time in seconds to frames per second; 0.02 s gives 50.
		return 1.0f/m_FpsTimer.average_time();
	}
	
	public final float get_update_thread_time()
	{
		// Converts seconds to milliseconds; 0.004 gives 4.
		return m_UpdateThreadTimer.average_time()*1000.0f;
	}
	
	public final float get_render_thread_time()
	{
		return m_RenderThreadTimer.average_time()*1000.0f;
	}
	
	
	
	
	
	
	protected abstract void on_start();
	
	
	public void on_surface_changed( int prm_ScreenWidth, int prm_ScreenHeight )
	{		
	}
	
	
	

	
	final public void run()
	{
		// update_main sets m_Exit itself, so the loop ends after the frame that saw the exit
		// request.
		while( m_Exit == false )
		{			
			update_main();
		}
		
		FkLog.debug( "exit game thread." );
	}
	
	
	abstract protected void update_main();



	
	
	public void onDrawFrame( GL10 gl )
	{		
		synchronized( m_DrawMutex )
		{
			// Once exit is set no frame renders, and the FPS timer counts only rendered frames.
			if( m_Exit == false )
			{
				render_main();
			
				m_FpsTimer.update();
			}
		}
	}
	
	abstract protected void render_main();




	


	
	@Override
	public void onSurfaceChanged( GL10 gl, int prm_ScreenWidth, int prm_ScreenHeight )
	{
		FkLog.debug( "onSurfaceChanged" );
		
		GLES20.glViewport( 0, 0, prm_ScreenWidth, prm_ScreenHeight );
		// The global screen size is updated before the subclass hook, so the hook already sees the
		// new size.
		GraphicsGlobal.set_screen_size( prm_ScreenWidth, prm_ScreenHeight ); 

	
		on_surface_changed( prm_ScreenWidth, prm_ScreenHeight );
	}
	

	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		FkLog.debug( "onSurfaceCreated" );

		// This callback can run again when the GL context is recreated; only the first call starts
		// the app.
		if( m_AppStarted == false )
		{
			FkGlUtil.print_gl_extensions();
			
			m_AppStarted = true;
			start_main();
		}
		else
		{
			FkLog.debug( "restore-GL!" );
		}
	}
	
	
	
	protected abstract void start_main();	
	
	protected abstract void on_exit();

	abstract protected void update_phase_0( float frameTick );
	abstract protected void update_phase_1( float frameTick );
	abstract protected void render_phase_0();
	abstract protected void render_phase_1();
	abstract protected void final_phase();

}

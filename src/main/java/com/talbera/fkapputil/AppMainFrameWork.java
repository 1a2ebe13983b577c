/*
 * Runs each frame as two threads in lockstep: the game thread's loop calls update_main and the GL
 * thread calls render_main. Both step through phases 0 to 7 with set_update_phase and
 * set_render_phase, each of which blocks on m_PhaseMutex until the other thread reaches the same
 * number. Work that both sides place between the same two marks runs in parallel. Work placed
 * where the other side only moves its marks runs alone: render_thread_activate, sync_app_state and
 * final_phase. post_exit turns off waiting on the update side and waits for the game thread to see
 * the exit request before it tears down.
 */
package com.talbera.fkapputil;

import android.content.Context;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkTimer;
import com.talbera.fkcommon.ThreadLocker;
import com.talbera.fkinput.InputMessageManager;
import com.talbera.fkinput.RawInputManager;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkVector2;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector4;

abstract public class AppMainFrameWork extends AppMainFrameWorkBase
{
	/**
	 * When both threads reach this number, phase_sync sets both counters back to 0.
	 */
	private static final int FINAL_PHASE = 7;
	
	private FkTimer m_FrameTickTimer;
	private float m_forcedFrameTick;
	
	private Object m_PhaseMutex;
	private volatile int m_UpdatePhase;
	private volatile int m_RenderPhase;
	/**
	 * Only post_exit clears this, so the update side stops waiting during shutdown; the render
	 * side always waits.
	 */
	private volatile boolean m_EnablePhaseSync = true;
	
	private ThreadLocker m_ExitLock;
	
	private Context m_context;
	
	@Override
	final public void render_main()
	{
		// set_render_phase returns only after the update thread has reached the same number, so
		// render_phase_0 and render_phase_1 run in parallel with update_phase_0 and
		// update_phase_1.
		set_render_phase( 0 );
		// The cost timer runs only around the phase bodies, so time spent blocked at a barrier is
		// not counted.
		m_RenderThreadTimer.resume();
		if( is_app_active() == true )
		{
			render_phase_0();
		}
		m_RenderThreadTimer.pause();
		
		set_render_phase( 1 );
		m_RenderThreadTimer.resume();		
		if( is_app_active() == true )
		{
			render_phase_1();
		}
		m_RenderThreadTimer.pause();
		m_RenderThreadTimer.update();
		
		set_render_phase( 2 );

		set_render_phase( 3 );
		// The update thread does nothing between its marks 3 and 4, so the activation callbacks
		// never run in parallel with update work.
		render_thread_activate();
		
		
		
		set_render_phase( 4 );
		set_render_phase( 5 );
				
	
		// Between marks 5 and 6 the update thread is idle, so final_phase runs alone.
		if( is_on_pause() == false && is_app_active() == true)
		{
			final_phase();
		}
		
		
		set_render_phase( 6 );
		set_render_phase( 7 );
	}
	

	@Override
	final public void update_main()
	{
		final float dt;
		// A forced tick replaces the measured time for one frame only, and any value of 0 or more
		// counts as forced. For example, after reset_frame_elapsed_time(0.016f), dt is 0.016
		// whatever the timer reads.
		if( m_forcedFrameTick < 0 )
		{
			dt = m_FrameTickTimer.elapsed_time();
		}
		else
		{
			dt = m_forcedFrameTick;
		}
		// Resetting right after the read makes the next dt span one full loop, including the waits
		// at barriers.
		m_FrameTickTimer.reset();
		m_forcedFrameTick = -1;
		
		if( is_on_pause() == true )
		{
			InputMessageManager.get_message_list().clear();
		}
		
		set_update_phase( 0 );
		m_UpdateThreadTimer.resume();
		
		if( is_on_pause() == false && is_app_active() == true )
		{
			update_phase_0( dt );
		}
		
		m_UpdateThreadTimer.pause();
		set_update_phase( 1 );
		m_UpdateThreadTimer.resume();
		
		if( is_on_pause() == false && is_app_active() == true )
		{
			update_phase_1( dt );
		}
		
		m_UpdateThreadTimer.pause();
		m_UpdateThreadTimer.update();
						
		// Input buffers are swapped every frame, whether paused or not.
		RawInputManager.swap_buffer();
		InputMessageManager.update();
		set_update_phase( 2 );


		// Holding m_ActivityLock keeps the lifecycle methods of the base out until the pause sync
		// and the exit check are done. activity_lock can hold the game thread at wait_if_locked.
		synchronized( m_ActivityLock )
		{
			m_ActivityLock.wait_if_locked();
		
			set_update_phase( 3 );
			
			
			set_update_phase( 4 );

			// The render thread is idle between marks 4 and 5, so the new m_OnPause is already in
			// place when it checks is_on_pause before final_phase.
			sync_app_state();

			set_update_phase( 5 );
			set_update_phase( 6 );
			
			// post_exit locks m_ExitLock and waits. Setting m_Exit ends the run loop after this
			// frame, and the unlock releases post_exit.
			if( m_ExitLock.is_locked() == true )
			{
				m_Exit = true;
				m_ExitLock.unlock();
			}

			set_update_phase( 7 );
		}
	}
	
	
	
	
	private final void set_update_phase( int prm_UpdatePhase )
	{
		synchronized( m_PhaseMutex )
		{
			m_UpdatePhase = prm_UpdatePhase;
			
			// The update thread may not pass the render thread's phase; with sync turned off it
			// never waits.
			while(  m_UpdatePhase > m_RenderPhase && m_EnablePhaseSync == true )
			{
				try
				{	
					// An interrupt is only logged, and the loop checks the condition again.
					m_PhaseMutex.wait();
				}
				catch( InterruptedException e )
				{
					e.printStackTrace();
				}
			}
			
			phase_sync();
		}	
	}
	
	
	private final void set_render_phase( int prm_RenderPhase )
	{
		synchronized( m_PhaseMutex )
		{			
			m_RenderPhase = prm_RenderPhase;
			
			while(  m_RenderPhase > m_UpdatePhase )
			{
				try
				{	
					m_PhaseMutex.wait();
				}
				catch( InterruptedException e )
				{
					e.printStackTrace();
				}
			}
			
			phase_sync();
		}	
	}
	
	// When both threads reach the same phase, wrap around after the last one and wake the waiting thread.
	private final void phase_sync()
	{
		if( m_RenderPhase == m_UpdatePhase )
		{
			// Example: update waits at 7 while render is at 6. Render sets 7, both are equal at 7,
			// both reset to 0, and the woken update thread finds 0 > 0 false and goes on.
			if( m_RenderPhase == FINAL_PHASE )
			{
				m_RenderPhase = 0;
				m_UpdatePhase = 0;
			}
			m_PhaseMutex.notify();
		}
	}
	
	
	@Override
	public void init_main(Context context)
	{
		super.init_main( context.getApplicationContext() ); 

		m_PhaseMutex = new Object();
		m_ExitLock = new ThreadLocker();
		
		
		m_EnablePhaseSync = true;
		
		m_context = context.getApplicationContext();
	}
	
	
	public Context get_context()
	{
		return m_context;
	}
	
	
	@Override
	final public void start_main()
	{
		// Called only from the first onSurfaceCreated, on the GL thread.
		on_start();
		
		m_UpdatePhase = 0;
		// With render at 7, the update thread can never be ahead of it, so it runs freely until
		// render_main first sets a phase.
		m_RenderPhase = FINAL_PHASE;
		
		m_FrameTickTimer = new FkTimer();
		m_forcedFrameTick = -1.0f;
		
		// update_main uses these timers as soon as the game thread starts.
		create_cost_timer();
		
		start_game_thread();
	}
	
	public void post_exit()
	{
		FkLog.debug( "exit-posted" );
		
		// Holding m_DrawMutex keeps onDrawFrame out, so render_main cannot start during shutdown.
		synchronized( m_DrawMutex )
		{
			m_ExitLock.lock();
			synchronized( m_PhaseMutex )
			{
				// The render thread is now held off, so this wakes an update thread that may be
				// waiting for it. That thread can then reach mark 6 and see the exit lock.
				m_EnablePhaseSync = false;
				m_PhaseMutex.notify();
			}
					
			m_ExitLock.wait_if_locked();
		}
		
		FkLog.debug( "exit exit-lock" );

				
		dispose_renderer();
		
		on_exit();
		
		dispose_foundation_library();
		
		m_context = null;
		
		System.gc();
		
		FkLog.debug( "application-is-finished." );
	}



	/**
	 * The next update_main reads this value and then sets it back to -1.
	 */
	public final void reset_frame_elapsed_time( float prm_FrameTick )
	{
		m_forcedFrameTick = prm_FrameTick;
	}
	
	
	/**
	 * Each pool is checked even after a hit, so every pool still allocated gets its own error
	 * line. The result is true if any pool is still allocated.
	 */
	protected boolean is_pool_still_allocated()
	{
		boolean result = false;
		if( FkVector3.pool_allocated() == true )
		{
			result = true;
			FkLog.error( "vec3-pool-still-allocated" );
		}
		if( FkVector2.pool_allocated() == true )
		{
			result = true;
			FkLog.error( "vec2-pool-still-allocated" );
		}
		if( FkVector4.pool_allocated() == true )
		{
			result = true;
			FkLog.error( "vec4-pool-still-allocated" );
		}
		if( FkMatrix.pool_allocated() == true )
		{
			result = true;
			FkLog.error( "matrix-pool-still-allocated" );
		}
		if( FkQuaternion.pool_allocated() == true )
		{
			result = true;
			FkLog.error( "quaternion-pool-still-allocated" );
		}
		
		return result;
	}
}

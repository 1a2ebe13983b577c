/*
 * Drives one sprite that runs right to left across the screen after active_run_flg starts it at a
 * given x and a fixed height. Each update call steps two state machines: a motion cycle that flips
 * m_animFlg once every 12 calls, and a run cycle that waits one call, moves left by m_moveSpeed
 * per call, plays a sound once when passing a point right of centre, and deactivates after leaving
 * the left edge. render reads the same state to pick the frame and offset. Movement is per call;
 * the frame argument of update is not used.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class GameMoveObject
{
	private final int MOTION_TIME = 10;

	public GameMoveObject( )
	{
		m_pos = new float[2];

		m_motionTime = 0;
		m_motionMode = 0;
		m_scalex = GraphicsGlobal.get_screen_width() / SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley = GraphicsGlobal.get_screen_height() / SameNyanGlobal.get_instance().get_logical_screen_h();
		if( !SameNyanGlobal.get_instance().get_highgraphics_flg() ){
			m_scale  = 1.0f;
		}else{
			m_scale  = 2.0f;
		}
		
		m_activeFlg = false;
		m_runMode = 0;
		m_animFlg = false;

		m_pos[0] = 0.0f;
		m_pos[1] = 0.0f;

		// Pixels moved per update call in the running state, scaled like the sprite sizes.
		m_moveSpeed = 10.0f * m_scale * m_scalex ;

		m_nekonum = 0;

		m_sePlayFlg = false;
	}

	public void destroy( )
	{
		// After destroy m_pos is null, so update, render and get_posi_x must not be called again.
		if( m_pos != null ){
			m_pos = null;
		}
	}

	public void update( float frame )
	{
		if( m_activeFlg ){
			// motion
			switch( m_motionMode )
			{
			// One cycle is 1 call here, 10 countdown calls in mode 1, and 1 toggle call in mode 2,
			// so m_animFlg flips every 12 calls.
			case 0:{
				m_motionTime = MOTION_TIME;
				m_motionMode = 1;
				break;
			}
			case 1:{
				m_motionTime--;
				if( m_motionTime <= 0 ){
					m_motionMode = 2;
				}
				break;
			}
			case 2:{
				if( !m_animFlg ){
					m_animFlg = true;
				}else{
					m_animFlg = false;
				}

				m_motionMode = 0;
				break;
			}
			default:
				break;
			}

			switch( m_runMode )
			{
			// The first call after activation only advances the state, so the sprite starts moving
			// on the second call.
			case 0:{
				m_runMode = 1;
				break;
			}
			case 1:{
				m_pos[0] -= m_moveSpeed ;

				if( !m_sePlayFlg ){
					// The sound fires once, on the first step at or left of centre + 120 scaled
					// units, and only if the cursor sound option is 1; the sound name is the
					// string "neko0" followed by m_nekonum, e.g. "neko012" for 12.
					if( m_pos[0] <= GraphicsGlobal.get_screen_width() * 0.5f + 120.0f * m_scale * m_scalex ){

						if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 ){
							SoundManagerSameNyan.get_instance().get_se_pool().play( "neko0" + m_nekonum );
						}

						m_sePlayFlg = true;
					}
				}

				// Once x reaches -150 scaled units the sprite is fully off screen; mode 2 clears
				// m_activeFlg on the following call.
				if( m_pos[0] <= -( 150.0f * m_scale * m_scalex ) ){
					m_runMode = 2;
				}
				break;
			}
			case 2:{
				m_activeFlg = false;
				break;
			}
			default:
				break;
			}

		}
	}

	public void swap_buffer( )
	{
	}

	public void render( )
	{
		if( m_activeFlg ){
			MainGameSpriteDrawer.use_default_texture( 0 );

			// Nothing is drawn while x is right of centre + 270, so a run can start off to the
			// right without being shown.
			if( m_pos[0] <= GraphicsGlobal.get_screen_width() * 0.5f + 270.0f * m_scale * m_scalex ){

				if( !m_animFlg ){
					// The texture column is m_nekonum / 5 and the row is m_nekonum % 5, e.g. 7
					// selects column 1, row 2; the alternate frame uses the lower half of that
					// row. The small second sprite is lowered from offset 31 to 40 with it.
					MainGameSpriteDrawer.draw(
						m_pos[0] , m_pos[1] ,
						137.0f *m_scale * m_scalex , 80.0f* m_scale * m_scaley,
						0.52783f + (m_nekonum/5) * 0.133790f ,
						0.0f + 0.15626f * (m_nekonum%5) , 
						0.13379f  , 0.07813f  , 0xffffffff);

					MainGameSpriteDrawer.draw(
						m_pos[0] + 6.0f*m_scale * m_scalex , m_pos[1] + 31.0f * m_scale * m_scaley ,
						34.0f *m_scale * m_scalex , 16.0f* m_scale * m_scaley,
						0.48828f , 0.86035f , 
						0.03125f  , 0.01563f  , 0xffffffff);
				}else{
					MainGameSpriteDrawer.draw(
						m_pos[0] , m_pos[1] ,
						137.0f *m_scale * m_scalex , 80.0f* m_scale * m_scaley,
						0.52783f + (m_nekonum/5) * 0.133790f ,
						0.15626f * (m_nekonum%5) + 0.07813f , 
						0.13379f  , 0.07813f  , 0xffffffff);

					MainGameSpriteDrawer.draw(
						m_pos[0] + 6.0f*m_scale * m_scalex , m_pos[1] + 40.0f * m_scale * m_scaley ,
						34.0f *m_scale * m_scalex , 16.0f* m_scale * m_scaley,
						0.48828f , 0.86035f , 
						0.03125f  , 0.01563f  , 0xffffffff);
				}
			}
		}
	}

	public boolean get_active_flg( )
	{
		return m_activeFlg;
	}
	/**
	 * Passing seflg = true marks the sound as already played, so this run stays silent.
	 */
	public void active_run_flg( float posi , int num , boolean seflg )
	{
		m_activeFlg = true;
		m_runMode = 0;
		m_motionTime = 0;
		m_motionMode = 0;
		m_animFlg = false;

		m_sePlayFlg = seflg;

		m_pos[0] = posi;
		m_pos[1] = GraphicsGlobal.get_screen_height() * 0.5f - 440.0f * m_scale * m_scaley;

		m_nekonum = num;
	}

	public float get_posi_x( )
	{
		return m_pos[0];
	}


	private float[] m_pos;

	private int m_motionTime;
	private int m_motionMode;

	private boolean m_activeFlg;
	private int m_runMode;
	private boolean m_animFlg;

	private float m_scalex;
	private float m_scaley;
	private float m_scale;

	private float m_moveSpeed;

	private boolean m_sePlayFlg;

	private int m_nekonum;
}

/*
 * Draws the in-game overlay each frame through MainGameSpriteDrawer: a fixed sprite, a five-digit
 * score, a label, the give-up button, and the undo button, give-up panel and manual panel when
 * their flags are set. init must run before rendr, because rendr places and sizes every sprite as
 * screen centre plus a design-space offset multiplied by m_scale and the per-axis screen ratio.
 * use_default_texture picks the texture that the following draw calls sample, so the order of
 * calls in rendr decides which sprites come from which texture. suspend, resume and dispose only
 * forward to the drawer.
 */
package com.talbera.samenyan.maingame;

import android.content.Context;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;

public class GameMainSprite
{

	public void init( Context context )
	{
		// Ratio of physical to logical screen size per axis, e.g. a 1080-wide screen over a
		// 540-wide logical screen gives 2.0, so an offset of 98 becomes 98 * m_scale * 2 pixels.
		m_scalex = GraphicsGlobal.get_screen_width() / SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley = GraphicsGlobal.get_screen_height() / SameNyanGlobal.get_instance().get_logical_screen_h();
		// m_scale is 2.0 when the high-graphics flag is set and 1.0 otherwise, and multiplies
		// every offset and size below.
		if( !SameNyanGlobal.get_instance().get_highgraphics_flg() ){
			m_scale  = 1.0f;
		}else{
			m_scale  = 2.0f;
		}
		
		// The manual panel stays hidden until set_manual_draw(true).
		m_drawManual = false;
	}

	public void dispose( )
	{
		MainGameSpriteDrawer.dispose();
	}	

	public void rendr( )
	{
		// Texture 0 stays selected for every draw until the next use_default_texture call, so this
		// call also covers the score sprites below.
		MainGameSpriteDrawer.use_default_texture( 0 );
		// In each draw call the arguments are x, y, width, height, then four values selecting the
		// texture region (left, top, width, height), then a packed color.
		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f + 98.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 494.0f * m_scale * m_scaley,
			174.0f *m_scale * m_scalex , 180.0f* m_scale * m_scaley,
			0.79492f , 0.0f , 0.16992f , 0.17529f , 0xffffffff);

		// score

		int score = SameNyanGlobal.get_instance().get_now_score();

		// Static sprite beside the digits; the five digits that follow step 34 units left from
		// offset -79, units first.
		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 270.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 350.0f * m_scale * m_scaley,
			55.0f *m_scale * m_scalex , 36.0f* m_scale * m_scaley,
			0.20704f , 0.87598f , 0.05371f , 0.03516f , 0xffffffff);

		// Each digit shifts the region left edge by digit * 0.0332, the width of one digit cell,
		// e.g. score 1234 draws 4 here at 0.26074 + 4 * 0.0332 = 0.39354, then 3, 2, 1 and a
		// leading 0. Only the lowest five digits are shown, so 123456 displays as 23456.
		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 79.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 350.0f * m_scale * m_scaley,
			34.0f *m_scale * m_scalex , 36.0f* m_scale * m_scaley,
			0.26074f + (score%10) * 0.0332f , 0.87598f , 0.0332f , 0.03516f , 0xffffffff);

		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 113.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 350.0f * m_scale * m_scaley,
			34.0f *m_scale * m_scalex , 36.0f* m_scale * m_scaley,
			0.26074f + ((score/10)%10) * 0.0332f , 0.87598f , 0.0332f , 0.03516f , 0xffffffff);

		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 147.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 350.0f * m_scale * m_scaley,
			34.0f *m_scale * m_scalex , 36.0f* m_scale * m_scaley,
			0.26074f + ((score/100)%10) * 0.0332f , 0.87598f , 0.0332f , 0.03516f , 0xffffffff);

		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 181.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 350.0f * m_scale * m_scaley,
			34.0f *m_scale * m_scalex , 36.0f* m_scale * m_scaley,
			0.26074f + ((score/1000)%10) * 0.0332f , 0.87598f , 0.0332f , 0.03516f , 0xffffffff);

		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 215.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 350.0f * m_scale * m_scaley,
			34.0f *m_scale * m_scalex , 36.0f* m_scale * m_scaley,
			0.26074f + ((score/10000)%10) * 0.0332f , 0.87598f , 0.0332f , 0.03516f , 0xffffffff);


		// The label sits on texture 2, so the texture is switched for this one draw and set back
		// to 0 afterwards for the button sprites.
		MainGameSpriteDrawer.use_default_texture( 2 );

		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 160.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 480.0f * m_scale * m_scaley,
			146.0f *m_scale * m_scalex , 36.0f* m_scale * m_scaley,
			0.34863f  , 0.68066f , 0.34863f , 0.08789f , 0xffffffff);

		MainGameSpriteDrawer.use_default_texture( 0 );

		// undo

		if( GameMainGlobal.scene_objects().get_undo_flg() ){
			// The undo sprite is drawn only while the scene objects report the undo flag.
			MainGameSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - 45.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 360.0f * m_scale * m_scaley,
				106.0f *m_scale * m_scalex , 47.0f* m_scale * m_scaley,
				0.10352f , 0.87598f , 0.10352f , 0.0459f , 0xffffffff);
		}


		// giveup

		MainGameSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f + 61.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 360.0f * m_scale * m_scaley,
			106.0f *m_scale * m_scalex , 47.0f* m_scale * m_scaley,
			0.00000f , 0.87598f , 0.10352f , 0.0459f , 0xffffffff);

		// The give-up panel uses texture 1: a 441x443 backing centred on screen, a 236x55 strip
		// above, and three 357x75 rows 95 units apart at offsets -94, +1 and +96, whose regions
		// are spaced about 0.073 apart down the texture.
		if( GameMainGlobal.scene_objects().get_giveup_flg() ){
			MainGameSpriteDrawer.use_default_texture( 1 );

			MainGameSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - 220.5f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 221.5f * m_scale * m_scaley,
				441.0f *m_scale * m_scalex , 443.0f* m_scale * m_scaley,
				0.53516f , 0.0f ,
				0.43066f , 0.43213f , 0xffffffff);

			MainGameSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - 118.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 179.0f * m_scale * m_scaley,
				236.0f *m_scale * m_scalex , 55.0f* m_scale * m_scaley,
				0.53516f , 0.44092f ,
				0.22998f , 0.05322f , 0xffffffff);
		
			MainGameSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - 179.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 94.0f * m_scale * m_scaley,
				357.0f *m_scale * m_scalex , 75.0f* m_scale * m_scaley,
				0.53516f , 0.49414f ,
				0.34863f , 0.07324f , 0xffffffff);
		
			MainGameSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - 179.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f + 1.0f * m_scale * m_scaley,
				357.0f *m_scale * m_scalex , 75.0f* m_scale * m_scaley,
				0.53516f , 0.56738f ,
				0.34863f , 0.07324f , 0xffffffff);

			MainGameSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - 179.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f + 96.0f * m_scale * m_scaley,
				357.0f *m_scale * m_scalex , 75.0f* m_scale * m_scaley,
				0.53516f , 0.64062f ,
				0.34863f , 0.07324f , 0xffffffff);
		}

		// manual
		if( m_drawManual ){

			// The manual panel is 548x796 centred on screen (offsets are half its size), followed
			// by a strip from texture 2 near its bottom edge.
			MainGameSpriteDrawer.use_default_texture( 1 );
			MainGameSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f -274.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f - 398.0f * m_scale * m_scaley,
				548.0f *m_scale * m_scalex , 796.0f* m_scale * m_scaley,
				0.0f , 
				0.0f , 
				0.53516f  , 0.77686f  , 0xffffffff);

			// rendr ends with texture 2, 1 or 0 selected depending on which panels were drawn, so
			// later drawers must select their own texture, as GameMoveObject.render does.
			MainGameSpriteDrawer.use_default_texture( 2 );
			
			MainGameSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - 178.0f * m_scale * m_scalex , GraphicsGlobal.get_screen_height() * 0.5f + 270.0f * m_scale * m_scaley,
				356.0f *m_scale * m_scalex , 75.0f* m_scale * m_scaley,
				0.0f  , 0.62207f  , 
				0.34863f  , 0.07324f  , 0xffffffff);

		}
	}

	public void suspend( )
	{
		MainGameSpriteDrawer.suspend();
	}

	public void resume( )
	{
		// The drawer gets the resources from the context held by SameNyanMain rather than from the
		// context passed to init.
		MainGameSpriteDrawer.resume( SameNyanMain.get_instance().get_context().getResources() );
	}	

	/**
	 * Takes effect on the next rendr call.
	 */
	public void set_manual_draw( boolean flag )
	{
		m_drawManual = flag;
	}

	public boolean get_manual_draw( )
	{
		return m_drawManual;
	}

	/**
	 * Read only by rendr and get_manual_draw.
	 */
	private boolean m_drawManual;

	/**
	 * Set by init; zero until then.
	 */
	private float m_scalex;
	private float m_scaley;
	private float m_scale;
}

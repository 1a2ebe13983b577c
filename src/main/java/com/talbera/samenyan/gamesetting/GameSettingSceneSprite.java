/*
 * Draws the game-setting screen in real pixels and hit-tests taps against the same rectangles.
 * init computes a per-axis ratio from logical to real screen size and a 1x or 2x factor from the
 * high-graphics flag. It also decides once whether to show the first-play manual and binds two
 * textures to drawer slots 0 and 1. rendr places every sprite at the screen centre, offset by
 * logical units times those factors. check_tap repeats the geometry of the interactive boxes to
 * set the shared cursor, change block settings or close the manual, so any layout change in rendr
 * must be mirrored there.
 */
package com.talbera.samenyan.gamesetting;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class GameSettingSceneSprite
{
	/**
	 * Set to 1.0 or 2.0 from the high-graphics flag; it multiplies every logical offset and size
	 * together with the axis ratio.
	 */
	private float m_scale;
	/**
	 * True only while the first-play manual is shown; while set, check_tap ignores every box
	 * except the manual's close box.
	 */
	private boolean	m_drawManual;
	/**
	 * Real-to-logical size ratio per axis. For example, a 1080 px width over a 540 logical width
	 * gives 2, so with m_scale 1 an offset of 178 becomes 356 px.
	 */
	private float m_scalex;
	private float m_scaley;
	
	public void init(Context context)
	{
		// 論理画面サイズに対する実画面の倍率
		m_scalex = GraphicsGlobal.get_screen_width()/SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley = GraphicsGlobal.get_screen_height()/SameNyanGlobal.get_instance().get_logical_screen_h();
		
		if( !SameNyanGlobal.get_instance().get_highgraphics_flg() ) {
			m_scale  = 1.0f;
		}
		else {
			m_scale  = 2.0f;
		}
		
		//初回プレイ時は手引書を表示
		if( SameNyanGlobal.get_instance().get_fiast_play_flg()==0 ) {
			 // The flag is persisted as 1 right away, so only an init that finds it at 0 shows the
			 // manual.
			 m_drawManual = true;
			 SameNyanGlobal.get_instance().set_fiast_play_flg( 1 );
		}
		else {
			m_drawManual = false;
		}
		Resources resources = context.getResources();
		GameSettingSceneSpriteDrawer.init(resources);

		// Textures go into drawer slot 0 for the screen itself and slot 1 for the manual; rendr
		// selects slots by these indices.
		AssetManager assets = context.getAssets();

		//BGTEX
		GameSettingSceneSpriteDrawer.set_texture(
				TextureManager.get_instance().get_texture("result", 
						SameNyanGlobal.get_instance().get_load_graphics_directory()+"gamesetting/", assets), 0);

		//INFOTEX
		GameSettingSceneSpriteDrawer.set_texture(
				TextureManager.get_instance().get_texture("info01", 
						SameNyanGlobal.get_instance().get_load_graphics_directory()+"maingame/", assets), 1);	

	}

	public void dispose()
	{
		GameSettingSceneSpriteDrawer.dispose();
	}

	public void rendr()
	{
		// Each draw below takes x, y, width and height in pixels, then u, v, width and height on
		// the bound texture, then a color. x is the screen centre plus or minus a logical offset
		// times m_scale and the axis ratio.
		GameSettingSceneSpriteDrawer.use_default_texture(0);
		
		//リザルト枠上
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(131.0f*m_scale *m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f-(231.0f*m_scale *m_scaley), 263.0f*m_scale*m_scalex , 41.0f*m_scale*m_scaley, 0.42188f, 0.00000f, 0.25684f, 0.04004f, 0xFFFFFFFF);
		//リザルト枠下
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(131.0f*m_scale *m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f-(105.0f*m_scale *m_scaley), 263.0f*m_scale*m_scalex , 41.0f*m_scale*m_scaley, 0.42188f, 0.04004f, 0.25684f, 0.04004f, 0xFFFFFFFF);
		

		// Both selectable boxes default to white so that at most one is tinted. No box is tinted
		// when the cursor is neither 0 nor 1.
		int col1 = 0xFFFFFFFF;
		int col2 = 0xFFFFFFFF;
		
		// The tinted boxes are the first two tap targets in check_tap, at logical +55 for index 0
		// and +150 for index 1.
		if( GameSettingMainGlobal.get_cursor()==0 ) col1 = 0xFFFF00FF;
		if( GameSettingMainGlobal.get_cursor()==1 ) col2 = 0xFFFF00FF;
		
		//戻る枠
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(178.0f*m_scale *m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(55.0f *m_scale*m_scaley), 356.0f*m_scale *m_scalex, 75.0f*m_scale *m_scaley, 0.00000f, 0.54883f, 0.34863f, 0.07324f, col1);
		//戻る枠
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(178.0f*m_scale *m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(150.0f*m_scale *m_scaley), 356.0f*m_scale *m_scalex, 75.0f*m_scale *m_scaley, 0.00000f, 0.62207f, 0.34863f, 0.07324f, col2);	
		
		// Two-digit values are drawn as a tens cell and a units cell, with u = 0.42188 + 0.02734 *
		// digit. For line_w 12, the tens cell uses u 0.44922 and the units cell 0.47656. A value
		// of 100 or more gives a tens index of 10 or more.
		int line_w = SameNyanGlobal.get_instance().get_block_arry_w();
		int line_h = SameNyanGlobal.get_instance().get_block_arry_h();
		// nekonum fills the lower row with the same two-digit scheme. In each row, '+' starts at
		// the right edge of the '-' u-range with width -0.02930, so it covers the same texture
		// span.
		int nekonum= SameNyanGlobal.get_instance().get_block_color(); 
		
		//"X"
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(14.0f *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f-(165.0f *m_scale*m_scaley), 28.0f*m_scale *m_scalex, 36.0f*m_scale*m_scaley, 0.72266f, 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		
		//(なよう枠)1～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(130.0f *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f-(177.0f *m_scale*m_scaley), 105.0f*m_scale *m_scalex, 58.0f*m_scale*m_scaley, 0.13965f, 0.84180f, 0.10254f, 0.05664f, 0xFFFFFFFF);
		//(なよう枠)2～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+(24.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-(177.0f *m_scale*m_scaley), 105.0f*m_scale *m_scalex, 58.0f*m_scale*m_scaley, 0.13965f, 0.84180f, 0.10254f, 0.05664f, 0xFFFFFFFF);
		//(線枠)
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(131.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-( 52.0f *m_scale*m_scaley), 262.0f*m_scale *m_scalex, 58.0f*m_scale*m_scaley, 0.43946f, 0.84180f, 0.25586f, 0.05664f, 0xFFFFFFFF);
		
		//（線より)1～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(104.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-(165.0f *m_scale*m_scaley), 28.0f*m_scale *m_scalex, 35.0f*m_scale*m_scaley, 0.42188f+(0.02734f *(line_w/10)), 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//（線より)2～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-( 76.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-(165.0f *m_scale*m_scaley), 28.0f*m_scale *m_scalex, 35.0f*m_scale*m_scaley, 0.42188f+(0.02734f *(line_w%10)), 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//（線以上)1～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+( 50.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-(165.0f *m_scale*m_scaley), 28.0f*m_scale *m_scalex, 35.0f*m_scale*m_scaley, 0.42188f+(0.02734f *(line_h/10)), 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//（線以上)2～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+( 78.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-(165.0f *m_scale*m_scaley), 28.0f*m_scale *m_scalex, 35.0f*m_scale*m_scaley, 0.42188f+(0.02734f *(line_h%10)), 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		
		//-
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(175.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-(160.0f *m_scale*m_scaley), 33.0f*m_scale *m_scalex, 25.0f*m_scale*m_scaley, 0.34814f, 0.79883f,  0.02930f, 0.02441f, 0xFFFFFFFF);
		//+
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+(135.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-(160.0f *m_scale*m_scaley), 33.0f*m_scale *m_scalex, 25.0f*m_scale*m_scaley, 0.37744f, 0.79883f, -0.02930f, 0.02441f , 0xFFFFFFFF);
		
		
		//（色数)1～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-( 28.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-( 39.0f *m_scale*m_scaley), 28.0f*m_scale *m_scalex, 35.0f*m_scale*m_scaley, 0.42188f+(0.02734f *(nekonum/10)), 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//（色数)2～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+(  0.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-( 39.0f *m_scale*m_scaley), 28.0f*m_scale *m_scalex, 35.0f*m_scale*m_scaley, 0.42188f+(0.02734f *(nekonum%10)), 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		
		
		//-
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(175.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-( 34.0f *m_scale*m_scaley), 33.0f*m_scale *m_scalex, 25.0f*m_scale*m_scaley, 0.34814f, 0.79883f,  0.02930f, 0.02441f, 0xFFFFFFFF);
		//+
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+(135.0f *m_scale*m_scalex),
				GraphicsGlobal.get_screen_height()*0.5f-( 34.0f *m_scale*m_scaley), 33.0f*m_scale *m_scalex, 25.0f*m_scale*m_scaley, 0.37744f, 0.79883f, -0.02930f, 0.02441f , 0xFFFFFFFF);
		
		
		// These four sprites have no matching rectangle in check_tap, so tapping them does
		// nothing.
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(87.0f *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(280.0f*m_scale *m_scaley), 214.0f*m_scale*m_scalex , 129.0f*m_scale*m_scaley, 0.34863f, 0.54883f, 0.20850f, 0.12598f, 0xFFFFFFFF);
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-(224.0f *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(352.0f *m_scale*m_scaley), 143.0f*m_scale*m_scalex , 129.0f*m_scale*m_scaley, 0.00000f, 0.84229f, 0.13965f, 0.12598f, 0xFFFFFFFF);
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+( 85.0f *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(422.0f *m_scale*m_scaley), 133.0f*m_scale*m_scalex , 60.0f*m_scale*m_scaley, 0.13965f, 0.89844f, 0.12988f, 0.05859f, 0xFFFFFFFF);
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f-( 32.0f *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(303.0f*m_scale *m_scaley), 108.0f*m_scale*m_scalex , 19.0f*m_scale*m_scaley, 0.42188f, 0.32324f, 0.10547f, 0.01855f, 0xFFFFFFFF);
		
		// Only the lower five decimal digits are drawn, from ten-thousands down to units. For
		// example, 12345 selects cells 1, 2, 3, 4, 5, and 123456 would show 23456. The sixth cell
		// after them uses a fixed u and does not depend on the score.
		int hiscore = SameNyanGlobal.get_instance().get_top_score();
		
		//ハイスコア 1～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f- (65 *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(327 *m_scale*m_scaley), 28 *m_scale*m_scalex, 36.0f*m_scale*m_scaley, 0.42188f+((hiscore/10000)%10)*0.02734f, 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//ハイスコア 2～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f- (37 *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(327 *m_scale*m_scaley), 28 *m_scale*m_scalex, 36.0f*m_scale*m_scaley, 0.42188f+((hiscore/1000)%10)*0.02734f, 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//ハイスコア 3～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f- ( 9 *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(327 *m_scale*m_scaley), 28 *m_scale*m_scalex, 36.0f*m_scale*m_scaley, 0.42188f+((hiscore/100)%10)*0.02734f, 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//ハイスコア 4～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+ ( 21 *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(327 *m_scale*m_scaley), 28 *m_scale*m_scalex, 36.0f*m_scale*m_scaley, 0.42188f+((hiscore/10)%10)*0.02734f, 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//ハイスコア 5～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+ ( 47 *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(327 *m_scale*m_scaley), 28 *m_scale*m_scalex, 36.0f*m_scale*m_scaley, 0.42188f+(hiscore%10)*0.02734f, 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		//ハイスコア 6～
		GameSettingSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width()*0.5f+ ( 75 *m_scale*m_scalex), 
				GraphicsGlobal.get_screen_height()*0.5f+(327 *m_scale*m_scaley), 28 *m_scale*m_scalex, 36.0f*m_scale*m_scaley, 0.69528f, 0.38818f, 0.02734f, 0.03418f, 0xFFFFFFFF);
		

		//初回プレイ時の手引書
		if ( m_drawManual ) {
			//手引書
			GameSettingSceneSpriteDrawer.use_default_texture(1);
			// The manual is drawn last, so it covers everything drawn before it in this pass.
			GameSettingSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width()*0.5f-(274.0f *m_scale*m_scalex), 
					GraphicsGlobal.get_screen_height()*0.5f-(398.0f*m_scale *m_scaley), 548.0f*m_scale*m_scalex , 796.0f *m_scale*m_scaley, 0.00000f, 0.00000f, 0.53516f, 0.77686f, 0xFFFFFFFF);
			
			//戻る枠
			GameSettingSceneSpriteDrawer.use_default_texture(0);
			// Slot 0 must be rebound because the manual switched to slot 1. This close box at
			// logical +270 is the only target check_tap tests while the manual is shown.
			GameSettingSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width()*0.5f-(178.0f *m_scale *m_scalex), 
					GraphicsGlobal.get_screen_height()*0.5f+(270.0f *m_scale *m_scaley), 356.0f*m_scale *m_scalex, 75.0f*m_scale *m_scaley, 0.00000f, 0.62207f, 0.34863f, 0.07324f, 0xFFFFFFFF);			
		}
	}

	/**
	 * Pairs with resume, which rebuilds drawer state from fresh Resources.
	 */
	public void suspend()
	{
		GameSettingSceneSpriteDrawer.suspend();
	}

	public void resume()
	{
		// The Context given to init is not stored, so resume fetches one from the main instance.
		Context context = SameNyanMain.get_instance().get_context();
		Resources resources = context.getResources();
		GameSettingSceneSpriteDrawer.resume(resources);
	}

	/**
	 * Tests the tap point against the rectangles drawn by rendr, in a fixed order. Because the
	 * tests are nested in else branches, the first hit wins and at most one action runs per tap.
	 * Bounds are inclusive on all four edges.
	 */
	public void check_tap(float posx, float posy)
	{
		if( !m_drawManual ) {
			//戻る枠
			float left = GraphicsGlobal.get_screen_width()*0.5f-(178.0f *m_scale *m_scalex);
			float top  = GraphicsGlobal.get_screen_height()*0.5f+(55.0f*m_scale *m_scaley);
			// The right and bottom edges are computed from left and top plus the same sizes rendr
			// uses, 356 by 75 logical units.
			float right= left+356.0f*m_scale *m_scalex ;
			float bottom=top+75.0f*m_scale *m_scaley;
			
			if (left <= posx && right >= posx &&
					top <= posy && bottom >= posy) {
				// Selecting a box only records the cursor; on_single_tap turns any cursor other
				// than -1 into the next-scene flag.
				GameSettingMainGlobal.set_cursor(0);
				
				// The sound plays only when the cursor sound option equals 1, and the cursor is
				// set either way.
				if( SameNyanGlobal.get_instance().get_option_se_cursor()==1 )
					SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
				
			}
			else {
				//戻る枠
				float left1 = GraphicsGlobal.get_screen_width()*0.5f-(178.0f *m_scale *m_scalex);
				// The second box has the same width and height as the first and sits 95 logical
				// units lower, so the two rectangles do not overlap.
				float top1  = GraphicsGlobal.get_screen_height()*0.5f+(150.0f*m_scale *m_scaley);
				float right1= left1+356.0f*m_scale *m_scalex ;
				float bottom1=top1+75.0f*m_scale *m_scaley;
				
				if (left1 <= posx && right1 >= posx &&
						top1 <= posy && bottom1 >= posy) {
					GameSettingMainGlobal.set_cursor(1);
					
					if( SameNyanGlobal.get_instance().get_option_se_cursor()==1 )
						SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
				}
				else {
					//-
					float l = GraphicsGlobal.get_screen_width()*0.5f-( 175.0f *m_scale*m_scalex);
					// The rectangle matches the upper-row '-' sprite: 33 by 25 logical units
					// starting 175 left of centre and 160 above it.
					float t = GraphicsGlobal.get_screen_height()*0.5f-(160.0f *m_scale*m_scaley);
					float r = GraphicsGlobal.get_screen_width()*0.5f-( 175.0f *m_scale*m_scalex)+ 33.0f*m_scale *m_scalex;
					float b = GraphicsGlobal.get_screen_height()*0.5f-(160.0f *m_scale*m_scaley)+ 25.0f*m_scale*m_scaley;
					
					if (l <= posx && r >= posx &&
							t <= posy && b >= posy) {		
						// Rectangles in the upper row, which shows line_w and line_h, pass true;
						// those in the lower row, which shows the color count, pass false.
						SameNyanGlobal.get_instance().dec_block_setteing( true );
					}
					else {
						l=GraphicsGlobal.get_screen_width()*0.5f+( 135.0f *m_scale*m_scalex);
						t=GraphicsGlobal.get_screen_height()*0.5f-(160.0f *m_scale*m_scaley);
						r=GraphicsGlobal.get_screen_width()*0.5f+( 135.0f *m_scale*m_scalex)+ 33.0f*m_scale *m_scalex;
						b=GraphicsGlobal.get_screen_height()*0.5f-(160.0f *m_scale*m_scaley)+ 25.0f*m_scale*m_scaley;
						
						if (l <= posx && r >= posx &&
								t <= posy && b >= posy) {
							SameNyanGlobal.get_instance().add_block_setteing( true );
						}
						else {
							//-
							l = GraphicsGlobal.get_screen_width()*0.5f-(175.0f *m_scale*m_scalex);
							t = GraphicsGlobal.get_screen_height()*0.5f-( 34.0f *m_scale*m_scaley);
							r = GraphicsGlobal.get_screen_width()*0.5f-(175.0f *m_scale*m_scalex)+ 33.0f*m_scale *m_scalex ;
							b = GraphicsGlobal.get_screen_height()*0.5f-(34.0f *m_scale*m_scaley)+ 25.0f*m_scale*m_scaley;
							
							// The lower-row rectangles use y offset -34, matching the lower '-'
							// and '+' sprites in rendr.
							if (l <= posx && r >= posx &&
									t <= posy && b >= posy) {		
								SameNyanGlobal.get_instance().dec_block_setteing( false );
							}
							else {
								//+
								l = GraphicsGlobal.get_screen_width()*0.5f+( 135.0f*m_scale*m_scalex);
								t = GraphicsGlobal.get_screen_height()*0.5f-(34.0f *m_scale*m_scaley);
								r = GraphicsGlobal.get_screen_width()*0.5f+(135.0f*m_scale*m_scalex)+ 33.0f  *m_scale *m_scalex;
								b = GraphicsGlobal.get_screen_height()*0.5f-( 34.0f*m_scale*m_scaley)+ 25.0f *m_scale*m_scaley;
								// A tap that misses every rectangle falls through with no state
								// change and no sound.
								if (l <= posx && r >= posx &&
										t <= posy && b >= posy) {
									SameNyanGlobal.get_instance().add_block_setteing( false );
								}
							}
						}
					}
				}
			}
		}
		else {
			//戻る枠
			float left = GraphicsGlobal.get_screen_width()*0.5f-(178.0f *m_scale *m_scalex);
			float top= GraphicsGlobal.get_screen_height()*0.5f+(270.0f*m_scale *m_scaley);
			float right= left+356.0f*m_scale *m_scalex ;
			float bottom=top+75.0f*m_scale *m_scaley;
			
			// In manual mode only this box responds, and the cursor is left untouched.
			// on_single_tap raises the next flag only if the cursor was already other than -1.
			if (left <= posx && right >= posx &&
					top <= posy && bottom >= posy) {
				// Clearing the flag hides the manual in the next rendr and restores the normal tap
				// targets.
				m_drawManual=false;
				
				if( SameNyanGlobal.get_instance().get_option_se_cursor()==1 )
					SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
			}
		}
	}
}

/*
 * Draws the end-of-game result screen and decides what each tap on it does. init computes the
 * logical-to-screen scale factors, assigns textures to slots 0 to 4 of EndSelectSceneSpriteDrawer
 * and decides whether the first-badge explanation is shown. update advances a ping-pong counter
 * once per call, and rendr draws the scores, the retry and menu buttons, any badge popup, the
 * banner and the explanation, from back to front. check_tap rebuilds the same rectangles that
 * rendr draws, so a layout change must be made in both places. The selection is shared through
 * EndSelectMainGlobal's cursor, which taps write and rendr reads to highlight a button.
 */
package com.talbera.samenyan.endselect;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class EndSelectSceneSprite
{
	/**
	 * Set true by init only when the first badge popup appears; while it is true, rendr draws the
	 * explanation on top of everything and check_tap reacts only to its OK button.
	 */
	private boolean m_drawManual			;	//	説明を描画するか？

	/**
	 * update keeps this counter between 0 and 20 inclusive, and rendr turns it into the sizes of
	 * the two pulsing balls.
	 */
	private int m_animeTime					;	//	アニメ時間
	private int m_animeMode					;	//	アニメモード[0:ふやす、1:へらす]

	/**
	 * Multiplies every logical offset and size: 1 for medium or low graphics, 2 for high.
	 */
	private float m_scale					;	//	スケール
	/**
	 * Ratio of physical to logical screen width; every x offset and width in drawing and
	 * hit-testing is multiplied by it.
	 */
	private float m_scalex					;	//	スケールx.メインの画像に対する.
	private float m_scaley					;

	/**
	 * Used instead of m_scalex for the badge icon and its level number; init sets it equal to
	 * m_scaley, so those sprites get the same pixel width and height on any aspect ratio.
	 */
	private float m_scalexbadge				;	//	スケールx.バッジに対する.

	/**
	 * Leaves every field at zero, so every computed size and hit rectangle is zero until init
	 * runs; init must come before update, rendr and check_tap.
	 */
	public EndSelectSceneSprite()
	{
	}

	/////////////////////////////////////////////////////////////////////////

	public void init( Context context )
	{
		// Physical size over logical size; for example, a 1080-pixel-wide screen with a logical
		// width of 540 gives 2.
		m_scalex	= GraphicsGlobal.get_screen_width() / SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley	= GraphicsGlobal.get_screen_height() / SameNyanGlobal.get_instance().get_logical_screen_h();
		// Badges are scaled by the vertical ratio in both directions, so a 112 by 112 logical
		// badge stays square even when m_scalex differs from m_scaley.
		m_scalexbadge = m_scaley;
		if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false ) m_scale = 1.0f;					//	ミディアム、ロー
		else m_scale = 2.0f;																					//	ハイ

		Resources res = context.getResources();

		// The drawer receives the resources here, before any texture is assigned to its slots
		// below.
		EndSelectSceneSpriteDrawer.init( res );

		AssetManager as = context.getAssets();

		//	0 ベースのテクスチャをロードセット
		EndSelectSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture( "result", SameNyanGlobal.get_instance().get_load_graphics_directory() + "gamesetting/" , as ), 0 );

		//	バッジテクスチャ(ポップアップ時のみ)
		if( SameNyanGlobal.get_instance().get_badge_popup_flg() == true )
		{
			//	1バッジ選択枠
			EndSelectSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture( "badgeselect", SameNyanGlobal.get_instance().get_load_graphics_directory() + "badge/"   , as ), 1 );

			//	2バッジ
			EndSelectSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture( "badge" , SameNyanGlobal.get_instance().get_load_graphics_directory() + "badge/"   , as ), 2 );
		
			//	4バッジ説明テクスチャ
			EndSelectSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture( "info02" , SameNyanGlobal.get_instance().get_load_graphics_directory() + "badge/"   , as ), 4 );
		}

		//	3バナーのロード
		switch( SameNyanGlobal.get_instance().get_baner_index() )
		{
			// Each banner index puts a different banner image into slot 3; rendr draws that slot
			// for the banner, and check_tap sends message 3 when it is tapped.
			case 0:
				EndSelectSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture( "app02" , SameNyanGlobal.get_instance().get_load_graphics_directory() + "banner/"   , as ), 3 );
				break; 
			case 1:
				EndSelectSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture( "app01b", SameNyanGlobal.get_instance().get_load_graphics_directory() + "banner/"   , as ), 3 );
				break; 
			case 2:
				EndSelectSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture( "app10" , SameNyanGlobal.get_instance().get_load_graphics_directory() + "banner/"   , as ), 3 );
				break;
		}

		//	アニメーション用値初期化
		m_animeMode = 0;			
		// Starts at 0 in grow mode, so the left ball begins at full size and the right ball begins
		// small.
		m_animeTime = 0;			

		// The explanation appears only for the first badge popup. The stored flag is set to 1 and
		// saved at once, so later inits take the else branch and keep the explanation hidden.
		if( SameNyanGlobal.get_instance().get_fiast_getbadge_flg() == 0 )
		{
			if( SameNyanGlobal.get_instance().get_badge_popup_flg() == true )
			{
				m_drawManual = true;	//	説明をだす

				SameNyanGlobal.get_instance().set_fiast_getbadge_flg( 1 );
				SameNyanGlobal.get_instance().save_game_data();
			}
		}
		else
		{
			m_drawManual = false;	//	説明をださない
		}
	}

	/**
	 * Hands cleanup to the drawer; this class assigns textures again only in init.
	 */
	public void dispose()
	{
		EndSelectSceneSpriteDrawer.dispose();
	}

	/**
	 * Ping-pongs m_animeTime. Mode 0 adds 1 per call until the counter reaches 20, then mode 1
	 * subtracts 1 until it reaches 0, so one full cycle takes 40 calls.
	 */
	public void update()
	{
		//	アニメーション用カウンタ
		if( m_animeMode == 0 )
		{
			++m_animeTime;
			if( m_animeTime >= 20 )
			{
				m_animeMode = 1;
			}
		}
		else
		{
			--m_animeTime;
			if( m_animeTime <= 0 )
			{
				m_animeMode = 0;
			}
		}
	}

	/**
	 * Later draws cover earlier ones, and the slot picked by use_default_texture applies to the
	 * draws that follow it, so the order of switches matters. Each position is the screen centre
	 * plus a logical offset times m_scale times m_scalex or m_scaley. For example, with m_scale 1
	 * and m_scalex 2, the −178 offset puts the left edge 356 pixels left of centre, and the 356
	 * width spans 712 pixels, so the strip stays centred.
	 */
	public void rendr()
	{
	//	++++++++++++++++背景の描画+++++++++++++++++
		EndSelectSceneSpriteDrawer.use_default_texture( 0 );

		// When the two scores are equal, the NEW! branch is drawn instead of the best-score
		// digits, and the title strip further down also changes.
		int topscore		= SameNyanGlobal.get_instance().get_top_score();
		int nowscore		= SameNyanGlobal.get_instance().get_now_score();

		EndSelectSceneSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 178.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 215.0f * m_scale * m_scaley, 
			356.0f * m_scale * m_scalex,51 * m_scale * m_scaley,
			0.42188f, 0.08008f, 0.25684f, 0.04004f,
			0xffffffff );

		//	リトライ選択時の色付け
		int retrycolor = 0xffffffff;
		int menucolor  = 0xffffffff;
		// Cursor 0 tints the retry button and cursor 1 tints the menu button with 0xffff00ff; any
		// other cursor value leaves both buttons at 0xffffffff.
		if( EndSelectMainGlobal.get_cursor() == 0 )	retrycolor = 0xffff00ff;
		if( EndSelectMainGlobal.get_cursor() == 1 ) menucolor = 0xffff00ff;

		// The retry and menu rectangles (offsets +71 and +166, each 356 by 75 logical) must match
		// the ones check_tap tests.
		EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 178.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f +  71.0f * m_scale * m_scaley, 356.0f * m_scale * m_scalex,75.0f * m_scale * m_scaley, 0.00000f, 0.69531f, 0.34863f, 0.07324f, retrycolor );
		EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 178.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f + 166.0f * m_scale * m_scaley, 356.0f * m_scale * m_scalex,75.0f * m_scale * m_scaley, 0.00000f, 0.76855f, 0.34863f, 0.07324f, menucolor   );
		//	+++++++++++++++++++++++++++++++++++++++++

		//	NEW!描画+++
		if( topscore != nowscore )
		{
			//	+++++++++++ハイスコア表示+++++++++++++
			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f - 81.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 51.0f * m_scale * m_scaley, 
				162.0f * m_scale * m_scalex,29.0f * m_scale * m_scaley,
				0.42188f, 0.14833f, 0.1582f, 0.02832f,
				0xffffffff );

			// The best score follows as five 28 by 36 logical digit cells spaced 28 apart from −84
			// to +28, plus a sixth fixed cell at +56.
			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f - 101.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 18.0f * m_scale * m_scaley, 
				202.0f * m_scale * m_scalex,58.0f * m_scale * m_scaley,
				0.24219f, 0.84180f, 0.19727f, 0.05664f,
				0xffffffff );
			
			//	スコアの表示
			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f - 84.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 6.0f * m_scale * m_scaley, 
				28f * m_scale * m_scalex,36f * m_scale * m_scaley,
				0.42188f + ((topscore/10000)%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
				0xffffffff );

			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f - 56.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 6.0f * m_scale * m_scaley, 
				28f * m_scale * m_scalex,36f * m_scale * m_scaley,
				0.42188f + ((topscore/1000)%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
				0xffffffff );

			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f - 28.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 6.0f * m_scale * m_scaley, 
				28f * m_scale * m_scalex,36f * m_scale * m_scaley,
				0.42188f + ((topscore/100)%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
				0xffffffff );

			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f + 0.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 6.0f * m_scale * m_scaley, 
				28f * m_scale * m_scalex,36f * m_scale * m_scaley,
				0.42188f + ((topscore/10)%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
				0xffffffff );

			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f + 28.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 6.0f * m_scale * m_scaley, 
				28f * m_scale * m_scalex,36f * m_scale * m_scaley,
				0.42188f + (topscore%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
				0xffffffff );

			// The sixth cell uses the fixed value 0.69528 instead of a digit, so the same glyph
			// follows every score.
			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f + 56.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 6.0f * m_scale * m_scaley, 
				28f * m_scale * m_scalex,36f * m_scale * m_scaley,
				0.69528f, 0.38818f, 0.02734f, 0.03418f,
				0xffffffff );
			//	+++++++++++++++++++++++++++++++++++++++++
		}
		else
		{
			//	NEW!描画+++++++
			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f - 160.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 21.0f * m_scale * m_scaley, 
				320.0f * m_scale * m_scalex,48.0f * m_scale * m_scaley,
				0.42188f, 0.34180f, 0.31250f, 0.04688f,
				0xffffffff );

			// Uses integer division t/4. At t=0, ksc1 is 1.0 and ksc2 is 0.282. At t=10 the
			// bracket is 0.4 − 0.008 = 0.392, giving 0.608 and 0.674. At t=20 it is 0.78, giving
			// 0.22 and 1.062. The two factors always add up to 1.282, so one ball shrinks while
			// the other grows.
			float ksc1 = 1.0f - ( 0.04f*m_animeTime - 0.004f*(m_animeTime/4) );
			// Each ball subtracts half of its scaled 44-unit size from its anchor, so it grows and
			// shrinks around a fixed centre rather than around its corner.
			float ksc2 = 0.282f + ( 0.04f*m_animeTime - 0.004f*(m_animeTime/4) );
			//	左の球
			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f - 160.0f * m_scale * m_scalex - 22.0f * m_scale * m_scalex * ksc1, 
				GraphicsGlobal.get_screen_height() * 0.5f - 34.0f * m_scale * m_scaley - 22.0f * m_scale * m_scaley * ksc1, 
				44.0f * m_scale * m_scalex * ksc1, 44.0f * m_scale * m_scaley * ksc1,
				0.38037f,0.79883f,0.04297f,0.04297f,
				0xffffffff );
			//	右の球
			EndSelectSceneSpriteDrawer.draw( 
				GraphicsGlobal.get_screen_width() * 0.5f + 158.0f * m_scale * m_scalex - 22.0f * m_scale * m_scalex * ksc2, 
				GraphicsGlobal.get_screen_height() * 0.5f + 39.0f * m_scale * m_scaley - 22.0f * m_scale * m_scaley * ksc2, 
				44.0f * m_scale * m_scalex * ksc2, 44.0f * m_scale * m_scaley * ksc2,
				0.38037f,0.79883f,0.04297f,0.04297f,
				0xffffffff );
		}
		//	+++++++++++

		//	+++++++++++++++今回のスコア表示+++++++++++++++
		EndSelectSceneSpriteDrawer.draw( 
			GraphicsGlobal.get_screen_width() * 0.5f -  81.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 154.0f * m_scale * m_scaley, 
			162.0f * m_scale * m_scalex,29.0f * m_scale * m_scaley,
			0.42188f, 0.12012f, 0.1582f, 0.02832f,
			0xffffffff );

		EndSelectSceneSpriteDrawer.draw( 
			GraphicsGlobal.get_screen_width() * 0.5f - 101.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 119.0f * m_scale * m_scaley, 
			202.0f * m_scale * m_scalex,58.0f * m_scale * m_scaley,
			0.24219f, 0.84180f, 0.19727f, 0.05664f,
			0xffffffff );

		// Each digit cell picks its glyph by shifting the fifth argument by digit × 0.02734. For
		// example, nowscore 12345 draws 1, 2, 3, 4, 5, and the units 5 uses 0.42188 + 5 × 0.02734
		// = 0.55858. Scores above 99999 show only their last five digits because the top cell
		// takes (score/10000)%10; 123456 shows 23456.
		EndSelectSceneSpriteDrawer.draw( 
			GraphicsGlobal.get_screen_width() * 0.5f - 84.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 107.0f * m_scale * m_scaley, 
			28f * m_scale * m_scalex,36f * m_scale * m_scaley,
			0.42188f + ((nowscore/10000)%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
			0xffffffff );

		EndSelectSceneSpriteDrawer.draw( 
			GraphicsGlobal.get_screen_width() * 0.5f - 56.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 107.0f * m_scale * m_scaley, 
			28f * m_scale * m_scalex,36f * m_scale * m_scaley,
			0.42188f + ((nowscore/1000)%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
			0xffffffff );

		EndSelectSceneSpriteDrawer.draw( 
			GraphicsGlobal.get_screen_width() * 0.5f - 28.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 107.0f * m_scale * m_scaley, 
			28f * m_scale * m_scalex,36f * m_scale * m_scaley,
			0.42188f + ((nowscore/100)%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
			0xffffffff );

		EndSelectSceneSpriteDrawer.draw( 
			GraphicsGlobal.get_screen_width() * 0.5f + 0.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 107.0f * m_scale * m_scaley, 
			28f * m_scale * m_scalex,36f * m_scale * m_scaley,
			0.42188f + ((nowscore/10)%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
			0xffffffff );

		EndSelectSceneSpriteDrawer.draw( 
			GraphicsGlobal.get_screen_width() * 0.5f + 28.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 107.0f * m_scale * m_scaley, 
			28f * m_scale * m_scalex,36f * m_scale * m_scaley,
			0.42188f + (nowscore%10) * 0.02734f, 0.38818f, 0.02734f, 0.03418f,
			0xffffffff );

		EndSelectSceneSpriteDrawer.draw( 
			GraphicsGlobal.get_screen_width() * 0.5f + 56.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 107.0f * m_scale * m_scaley, 
			28f * m_scale * m_scalex,36f * m_scale * m_scaley,
			0.69528f, 0.38818f, 0.02734f, 0.03418f,
			0xffffffff );
		//	+++++++++++++++++++++++++++++++++++++++++++++++

//+++++++++++++++++++++リボンの描画++++++++++++++++
		EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 230.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 437.0f * m_scale * m_scaley, 143.0f * m_scale * m_scalex,129.0f * m_scale * m_scaley, 0.00000f, 0.84229f, 0.13965f, 0.12598f, 0xffffffff );
//+++++++++++++++++++++缶詰の描画+++++++++++++++++++
		EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f +  85.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 367.0f * m_scale * m_scaley, 133.0f * m_scale * m_scalex, 60.0f * m_scale * m_scaley, 0.13965f, 0.89844f, 0.12988f, 0.05859f, 0xffffffff );
//+++++++++++++++++++つまみの描画+++++++++++++++++++
		EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f -  82.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 470.0f * m_scale * m_scaley, 214.0f * m_scale * m_scalex,129.0f * m_scale * m_scaley, 0.34863f, 0.54883f, 0.20850f, 0.12598f, 0xffffffff );

//+++++++++++++++++++はしの描画+++++++++++++++++++++++
		if( topscore == nowscore )
		{
			// Both cases draw at the same place and size; equal scores use the offset 0.22559, and
			// different scores use 0.17676.
			EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 58.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 448.0f * m_scale * m_scaley, 170.0f * m_scale * m_scalex, 50.0f * m_scale * m_scaley, 0.42188f, 0.22559f, 0.16602f, 0.04883f, 0xffffffff );
		}
		else
		{
			EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 58.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 448.0f * m_scale * m_scaley, 170.0f * m_scale * m_scalex, 50.0f * m_scale * m_scaley, 0.42188f, 0.17676f, 0.16602f, 0.04883f, 0xffffffff );
		}
		//++++++++++++++++++[END]+++++++++++++++++++


		//	++++++++++++++バッジの描画++++++++++++++++++++
		if( SameNyanGlobal.get_instance().get_badge_popup_flg() == true )
		{
			// The popup frame comes from slot 1 and is drawn over the score screen, under the same
			// flag that made init load slots 1, 2 and 4.
			EndSelectSceneSpriteDrawer.use_default_texture( 1 );

			EndSelectSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - 260.5f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 221.0f * m_scale * m_scaley, 
				521.0f * m_scale * m_scalex, 474.0f * m_scale * m_scaley,
				0.00000f, 0.53711f, 0.50830f, 0.46289f,
				0xffffffff );

			// Walks up to five queued badges, where -1 marks an empty entry. Every badge is drawn
			// at the same spot, so in the same frame a later entry covers an earlier one.
			for( int i = 0; i < 5; ++i )
			{
				int popupbadgenumber = SameNyanGlobal.get_instance().get_badge_popup_index(i);
				if( popupbadgenumber == -1 ) continue;

				EndSelectSceneSpriteDrawer.use_default_texture( 2 );

				// The badge sheet holds three badges per row: n%3 picks the column and n/3 the
				// row, each step being 0.10938. For example, badge 4 is column 1, row 1, giving
				// 0.10938 and 0.10938.
				EndSelectSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - 56.0f * m_scale * m_scalexbadge, GraphicsGlobal.get_screen_height() * 0.5f - 92.0f * m_scale * m_scaley, 
					112.0f * m_scale * m_scalexbadge, 112.0f * m_scale * m_scaley,
					0.00000f + 0.10938f * (popupbadgenumber % 3),
					0.00000f + 0.10938f * (popupbadgenumber / 3),
					0.10938f, 0.10938f,
					0xffffffff );

				//	名前、
				EndSelectSceneSpriteDrawer.use_default_texture( 1 );
				// The name label, the condition label and the OK button come from slot 1 and scale
				// with m_scalex; the OK rectangle (−60, +129, 120 by 54) is the one check_tap
				// tests while the popup is up.
				EndSelectSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - 139.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f + 55.0f * m_scale * m_scaley, 
					92 * m_scale * m_scalex,34f * m_scale * m_scaley,
					0.85841f,0.16113f,0.08984f,0.03320f,
					0xffffffff );
				//	解除条件.
				EndSelectSceneSpriteDrawer.draw( 
					GraphicsGlobal.get_screen_width() * 0.5f - 47.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f + 55.0f * m_scale * m_scaley, 
					186 * m_scale * m_scalex,34f * m_scale * m_scaley,
					0.52832f, 0.19434f, 0.18164f, 0.03320f,
					0xffffffff );
				//	OKボタン
				EndSelectSceneSpriteDrawer.draw( 
					GraphicsGlobal.get_screen_width() * 0.5f - 60.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f + 129.0f * m_scale * m_scaley, 
					120 * m_scale * m_scalex,54f * m_scale * m_scaley,
					0.84668f, 0.10840f, 0.11719f, 0.05273f,
					0xffffffff );


				//	その下に数字を置く
				EndSelectSceneSpriteDrawer.use_default_texture( 1 );
				// Levels 1 to 5 each draw a different-sized number sprite, centred on the badge by
				// subtracting half its width; any other level draws nothing.
				int badge_unlock_level = SameNyanGlobal.get_instance().get_badge_unlock_level(popupbadgenumber);
				switch( badge_unlock_level )
				{
					case 1:
						EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 11.0f * m_scale * m_scalexbadge, GraphicsGlobal.get_screen_height() * 0.5f - 9.0f * m_scale * m_scaley, 22.0f * m_scale * m_scalexbadge,21.0f * m_scale * m_scaley, 0.63770f, 0.36865f, 0.02100f, 0.02051f, 0xffffffff );
						break;
					case 2:
						EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 21.0f * m_scale * m_scalexbadge, GraphicsGlobal.get_screen_height() * 0.5f - 10.0f * m_scale * m_scaley, 42.0f * m_scale * m_scalexbadge,23.0f * m_scale * m_scaley, 0.65869f, 0.36865f, 0.04053f, 0.02197f, 0xffffffff );
						break;
					case 3:
						EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 31.5f * m_scale * m_scalexbadge, GraphicsGlobal.get_screen_height() * 0.5f - 14.0f * m_scale * m_scaley, 63.0f * m_scale * m_scalexbadge,26.0f * m_scale * m_scaley, 0.69922f, 0.36865f, 0.06152f, 0.02490f, 0xffffffff );
						break;
					case 4:
						EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 41.0f * m_scale * m_scalexbadge, GraphicsGlobal.get_screen_height() * 0.5f - 22.0f * m_scale * m_scaley, 82.0f * m_scale * m_scalexbadge,34.0f * m_scale * m_scaley, 0.76074f, 0.36865f, 0.08008f, 0.03271f, 0xffffffff );
						break;
					case 5:
						EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 47.5f * m_scale * m_scalexbadge, GraphicsGlobal.get_screen_height() * 0.5f - 32.0f * m_scale * m_scaley, 95.0f * m_scale * m_scalexbadge,44.0f * m_scale * m_scaley, 0.84082f, 0.36865f, 0.09229f, 0.04248f, 0xffffffff );
						break;
				}

				// Slot 0 also holds the ball sprite, so it is selected again before the popup's
				// own pair of balls, which use the same ksc formula as the NEW! branch.
				EndSelectSceneSpriteDrawer.use_default_texture( 0 );

				float ksc1 = 1.0f - ( 0.04f*m_animeTime - 0.004f*(m_animeTime/4) );
				float ksc2 = 0.282f + ( 0.04f*m_animeTime - 0.004f*(m_animeTime/4) );
				//	左の球
				EndSelectSceneSpriteDrawer.draw( 
					GraphicsGlobal.get_screen_width() * 0.5f -  78.0f * m_scale * m_scalex - 22.0f * m_scale * m_scalex * ksc1, 
					GraphicsGlobal.get_screen_height() * 0.5f - 70.0f * m_scale * m_scaley - 22.0f * m_scale * m_scaley * ksc1, 
					44.0f * m_scale * m_scalex * ksc1, 44.0f * m_scale * m_scaley * ksc1,
					0.38037f,0.79883f,0.04297f,0.04297f,
					0xffffffff );
				//	右の球
				EndSelectSceneSpriteDrawer.draw( 
					GraphicsGlobal.get_screen_width() * 0.5f +  78.0f * m_scale * m_scalex - 22.0f * m_scale * m_scalex * ksc2, 
					GraphicsGlobal.get_screen_height() * 0.5f - 2.0f * m_scale * m_scaley - 22.0f * m_scale * m_scaley * ksc2, 
					44.0f * m_scale * m_scalex * ksc2, 44.0f * m_scale * m_scaley * ksc2,
					0.38037f,0.79883f,0.04297f,0.04297f,
					0xffffffff );
			}
		}
		//	+++++++++++++++++++[End]+++++++++++++++++++

//+++++++++++++++++++++++↓↓↓クリックは最前面のみ	+++++++++++++++
		//	バナー
		EndSelectSceneSpriteDrawer.use_default_texture( 3 );

		// The banner is drawn after the popup; its rectangle (−270, +360, 540 by 120) is the one
		// for which check_tap sends message 3.
		EndSelectSceneSpriteDrawer.draw(
			GraphicsGlobal.get_screen_width() * 0.5f - 270.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f + 360.0f * m_scale * m_scaley, 
			540.0f * m_scale * m_scalex,120.0f * m_scale * m_scaley,
			0.0f,  0.0f, 0.52734f, 0.93750f,
			0xffffffff );

//+++++++++++大きい説明の表示+++++++++++++++
		if( m_drawManual == true )
		{
			//	説明の表示
			EndSelectSceneSpriteDrawer.use_default_texture( 4 );
			// The explanation covers nearly the whole logical screen (548 by 796) and is drawn
			// over the popup and the banner.
			EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 274.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f - 398.6f * m_scale * m_scaley, 548.0f * m_scale * m_scalex, 796.0f * m_scale * m_scaley, 0.00000f, 0.00000f, 0.53516f, 0.77686f, 0xffffffff );

			//	OKボタンの表示
			EndSelectSceneSpriteDrawer.use_default_texture( 0 );
			// This OK button uses the retry button's 356 by 75 size; its rectangle at +270 must
			// match the one check_tap tests while m_drawManual is true.
			EndSelectSceneSpriteDrawer.draw( GraphicsGlobal.get_screen_width() * 0.5f - 178.0f * m_scale * m_scalex, GraphicsGlobal.get_screen_height() * 0.5f + 270.0f * m_scale * m_scaley, 356.0f * m_scale * m_scalex,75.0f * m_scale * m_scaley, 0.00000f, 0.62207f, 0.34863f, 0.07324f, 0xffffffff );
		}
	}

	/////////////////////////////////////////////////////////////////
	public void suspend()
	{
		// Forwards the pause to the drawer; this class keeps its own fields as they are.
		EndSelectSceneSpriteDrawer.suspend();
	}

	public void resume()
	{
		// The resources come from SameNyanMain's context rather than from the Context that was
		// passed to init.
		EndSelectSceneSpriteDrawer.resume( SameNyanMain.get_instance().get_context().getResources() );
	}

	//	押された位置が自分か判断
	//	説明表示中、バッジポップアップ中、通常でわけ
	public void check_tap( float posx,float posy )
	{
		// For each button the corners x0,y0 to x1,y1 are rebuilt with the same formulas rendr
		// uses; a point lying exactly on an edge counts as inside.
		float x0,y0,x1,y1;

		// The order of checks follows the drawing order: explanation first, then popup, then the
		// normal buttons. While the explanation or the popup is showing, the controls beneath it
		// ignore taps.
		if( m_drawManual == false )
		{
			//	#1バッジポップアップ中のみ
			if( SameNyanGlobal.get_instance().get_badge_popup_flg() == true )
			{
				x0 = GraphicsGlobal.get_screen_width() * 0.5f - 60.0f * m_scale * m_scalex;
				y0 = GraphicsGlobal.get_screen_height() * 0.5f + 129.0f * m_scale * m_scaley;
				x1 = x0 + 120.0f * m_scale * m_scalex;
				y1 = y0 + 54 * m_scale * m_scaley;

				// OK clears the whole popup queue at once, so every queued badge is dismissed
				// together; the sound plays only when the SE option equals 1.
				if( x0 <= posx && x1 >= posx && y0 <= posy && y1 >= posy )
				{
					//コンティニューボタンを押したときする処理です。つまり、全部見て終わったらって感じ
					{
						//	バッジをすべて表示したのでクリアする
						SameNyanGlobal.get_instance().clear_badge_popup();

						//	click
						if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 ) SoundManagerSameNyan.get_instance().get_se_pool().play( "button_ok" );
					}
				}
			}
			else
			{
				//	リプレイ
				x0 = GraphicsGlobal.get_screen_width() * 0.5f - m_scale * 178.0f * m_scalex;
				// Retry, menu and banner are tested in that order, and testing stops at the first
				// hit; retry and menu only move the shared cursor, which rendr then highlights.
				y0 = GraphicsGlobal.get_screen_height() * 0.5f + 71.0f * m_scale * m_scaley;
				x1 = x0 + m_scale * 356.0f * m_scalex;
				y1 = y0 + m_scale * 75.0f  * m_scaley;

				if( x0 <= posx && x1 >= posx && y0 <= posy && y1 >= posy )
				{
					//	リプレイ
					EndSelectMainGlobal.set_cursor( 0 );
        			if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 ) SoundManagerSameNyan.get_instance().get_se_pool().play( "button_ok" );
				}
				else
				{
					//	下のボタン
					x0 = GraphicsGlobal.get_screen_width() * 0.5f - m_scale * 178.0f * m_scalex;
					y0 = GraphicsGlobal.get_screen_height() * 0.5f + 166.0f * m_scale * m_scaley;
					x1 = x0 + m_scale * 356.0f * m_scalex;
					y1 = y0 + m_scale * 75.0f  * m_scaley;

					if( x0 <= posx && x1 >= posx && y0 <= posy && y1 >= posy )
					{
						EndSelectMainGlobal.set_cursor( 1 );
	        			if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 ) SoundManagerSameNyan.get_instance().get_se_pool().play( "button_ok" );
					}
					else				
					{
						//	バナー
						x0 = GraphicsGlobal.get_screen_width() * 0.5f - 270.0f * m_scale * m_scalex;
						y0 = GraphicsGlobal.get_screen_height() * 0.5f + 360f * m_scale * m_scaley;
						x1 = x0 + 540f * m_scale * m_scalex;
						y1 = y0 + 120f * m_scale * m_scaley;

						if( x0 <= posx && x1 >= posx && y0 <= posy && y1 >= posy )
						{
							// The banner only hands message 3 to the main activity; this class
							// does nothing else for that tap.
							SameNyanMain.get_main_activity().send_ui_message( 3 );
						}
					}
				}
			}
		}
		else
		{
			//	OKボタン
			x0 = GraphicsGlobal.get_screen_width() * 0.5f - m_scale * 178.0f * m_scalex;
			y0 = GraphicsGlobal.get_screen_height() * 0.5f + 270.0f  * m_scale * m_scaley;
			x1 = x0 + m_scale * 356.0f * m_scalex;
			y1 = y0 + m_scale * 75.0f * m_scaley;

			if( x0 <= posx && x1 >= posx && y0 <= posy && y1 >= posy )
			{
				// Closing the explanation lets the badge popup beneath it show on the next frame,
				// since the popup flag is still set; this button plays the cancel sound, not the
				// OK sound.
				m_drawManual = false;
				if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 ) SoundManagerSameNyan.get_instance().get_se_pool().play( "button_cancel" );
			}
		}
	}
}

/*
 * Draws the skin change screen's sprites through the static SkinChengeSceneSpriteDrawer and turns
 * taps into changes to the cursor and to the shared skin and costume indices. init must run first:
 * it computes the screen scales and loads the two textures into drawer slots 0 and 1, which rendr
 * picks with use_default_texture. Every rectangle is an offset from the screen center in logical
 * units, multiplied by m_scale and by m_scalex or m_scaley. check_tap rebuilds the same
 * rectangles, so moving a sprite in rendr needs the same change in check_tap. suspend and resume
 * release and rebuild the drawer's shader.
 */
package com.talbera.samenyan.skinchenge;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

/**
 * SkinChengeシーンのスプライト管理
 * @file SkinChengeSceneSprite.java
 */
public class SkinChengeSceneSprite
{
	/**
	 * Ratio of the physical screen size to the logical screen size on each axis; with a 1080 wide
	 * screen and a 540 wide logical screen, m_scalex is 2 and a 178 unit offset becomes 356
	 * pixels.
	 */
	private float m_scalex;
	private float m_scaley;
	/**
	 * 1 normally and 2 when the high graphics flag is set; it multiplies every offset and size on
	 * top of m_scalex and m_scaley.
	 */
	private float m_scale;

	public void init( Context context )
	{
		m_scalex= GraphicsGlobal.get_screen_width()/SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley= GraphicsGlobal.get_screen_height()/SameNyanGlobal.get_instance().get_logical_screen_h();

		if(!(SameNyanGlobal.get_instance().get_highgraphics_flg())) {
			m_scale=1.0f;
		}
		else {
			m_scale=2.0f;
		}

		Resources resources = context.getResources();
		SkinChengeSceneSpriteDrawer.init( resources );

		AssetManager assets = context.getAssets();
		// Slot 0 holds the texture for the headings, buttons, digits and arrows, and slot 1 holds
		// the one for the preview; set_texture releases whatever each slot held before.
		SkinChengeSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture("result",SameNyanGlobal.get_instance().get_load_graphics_directory()+"gamesetting/",assets),0 );
		SkinChengeSceneSpriteDrawer.set_texture( TextureManager.get_instance().get_texture("geme",SameNyanGlobal.get_instance().get_load_graphics_directory()+"common/",assets),1 );

	}

	public void dispose()
	{
		SkinChengeSceneSpriteDrawer.dispose();

	}

	public void rendr()
	{
		//見出し
		//global
		SkinChengeSceneSpriteDrawer.use_default_texture(0);
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-131.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-236.0f*m_scale*m_scaley,263.0f*m_scale*m_scalex,41.0f*m_scale*m_scaley,0.40723f,0.0f,0.25684f,0.04004f,Color.WHITE);
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-131.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-90.0f*m_scale*m_scaley,263.0f*m_scale*m_scalex,41.0f*m_scale*m_scaley,0.40723f,0.04004f,0.25684f,0.04004f,Color.WHITE);

		//ボタン
		int res1 = Color.WHITE;
		int res2 = Color.WHITE;
		// Tints the button that matches the cursor instead of drawing it white; a cursor of -1
		// leaves both buttons white.
		if(SkinChengeMainGlobal.get_cursor()==0) {
			res1 = 0xffff00ff;
		}
		if(SkinChengeMainGlobal.get_cursor()==1) {
			res2 = 0xffff00ff;
		}
		// Example with m_scale 1, m_scalex 2 and a 1080 wide screen: the left edge is 540 - 356 =
		// 184 and the width is 712, the same box that check_tap tests for cursor 0.
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-178.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+55.0f*m_scale*m_scaley,356.0f*m_scale*m_scalex,75.0f*m_scale*m_scaley,0.0f,0.53418f,0.34863f,0.07324f,res1);
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-178.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+155.0f*m_scale*m_scaley,356.0f*m_scale*m_scalex,75.0f*m_scale*m_scaley,0.0f,0.60742f,0.34863f,0.07324f,res2);


		//chenge
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-131.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-172.0f*m_scale*m_scaley,262.0f*m_scale*m_scalex,58.0f*m_scale*m_scaley,0.43946f,0.82715f,0.25586f,0.05664f,Color.WHITE);
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-131.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-27.0f*m_scale*m_scaley,262.0f*m_scale*m_scalex,58.0f*m_scale*m_scaley,0.43946f,0.82715f,0.25586f,0.05664f,Color.WHITE);

		//序数
		int base = SameNyanGlobal.get_instance().get_skin_index();
		// The tens digit and the ones digit each pick a glyph by moving u 0.02734 per digit; skin
		// index 12 gives u 0.02734 for the 1 and u 0.05468 for the 2.
		int baseX = base/10;
		int baseY = base%10;
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-28.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-160.0f*m_scale*m_scaley,28.0f*m_scale*m_scalex,35.0f*m_scale*m_scaley,0.0f+0.02734f*baseX,0.95313f,0.02734f,0.03418f,Color.WHITE);
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+0.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-160.0f*m_scale*m_scaley,28.0f*m_scale*m_scalex,35.0f*m_scale*m_scaley,0.0f+0.02734f*baseY,0.95313f,0.02734f,0.03418f,Color.WHITE);

		//button minus
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-185.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-163.0f*m_scale*m_scaley,45.0f*m_scale*m_scalex,36.0f*m_scale*m_scaley,0.34863f,0.79199f,0.04346f,0.03516f,Color.WHITE);

		//button plus
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+135.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-163.0f*m_scale*m_scaley,45.0f*m_scale*m_scalex,36.0f*m_scale*m_scaley,0.39209002f,0.79199f,-0.04346f,0.03516f,Color.WHITE);

		//cos序数
		int costume = SameNyanGlobal.get_instance().get_cos_index();
		// Uses the same digit layout as the skin index, drawn 146 logical units further along y.
		int costumeX = costume/10;
		int costumeY = costume%10;

		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-28.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-14.0f*m_scale*m_scaley,28.0f*m_scale*m_scalex,35.0f*m_scale*m_scaley,0.0f+0.02734f*costumeX,0.95313f,0.02734f,0.03418f,Color.WHITE);
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+0.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-14.0f*m_scale*m_scaley,28.0f*m_scale*m_scalex,35.0f*m_scale*m_scaley,0.0f+0.02734f*costumeY,0.95313f,0.02734f,0.03418f,Color.WHITE);

		//button cos minus
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-185.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-17.0f*m_scale*m_scaley,45.0f*m_scale*m_scalex,36.0f*m_scale*m_scaley,0.34863f,0.79199f,0.04346f,0.03516f,Color.WHITE);

		//button cos plus
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+135.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-17.0f*m_scale*m_scaley,45.0f*m_scale*m_scalex,36.0f*m_scale*m_scaley,0.39209002f,0.79199f,-0.04346f,0.03516f,Color.WHITE);

		//プレビュー
		SkinChengeSceneSpriteDrawer.use_default_texture(1);
		// Draws the preview with the slot 1 texture selected just above, offset 98 and -494
		// logical units from the center.
		SkinChengeSceneSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+98.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-494.0f*m_scale*m_scaley,174.0f*m_scale*m_scalex,180.0f*m_scale*m_scaley,0.79492f,0.0f,0.16992f,0.17529f,Color.WHITE);

	}

	public void suspend()
	{
		// Releases only the drawer's shader; the vertex buffer and textures are kept, so resume
		// can restore drawing by rebuilding the shader.
		SkinChengeSceneSpriteDrawer.suspend();

	}

	public void resume()
	{
		// The drawer builds a new shader only when none exists, so calling resume without an
		// earlier suspend has no effect.
		SkinChengeSceneSpriteDrawer.resume( SameNyanMain.get_instance().get_context().getResources() );
	}
	/**
	 * スプライトのタップチェック
	 * @param x タップしたX位置
	 * @param y タップしたY位置
	 */
	public void check_tap( float x, float y )
	{
		// Bounds are inclusive on all four sides and the rectangles are tested in order, so only
		// the first hit takes effect; each rectangle matches one draw in rendr.
		float l = GraphicsGlobal.get_screen_width()*0.5f-178.0f*m_scale*m_scalex;
		float u = GraphicsGlobal.get_screen_height()*0.5f+55.0f*m_scale*m_scaley;
		float r = l+356.0f*m_scale*m_scalex;
		float d = u+75.0f*m_scale*m_scaley;

		if( (l<=x && r>=x)
		 && (u<=y && d>=y)){
			SkinChengeMainGlobal.set_cursor(0);
			/* SEを鳴らす */
			if(SameNyanGlobal.get_instance().get_option_se_cursor()== 1){
				SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
			}
		    // save_game_data is called only for this first button, not for the second button or
		    // for the index arrows.
		    SameNyanGlobal.get_instance().save_game_data();
		} else {
			l = GraphicsGlobal.get_screen_width()*0.5f-178.0f*m_scale*m_scalex;
			u = GraphicsGlobal.get_screen_height()*0.5f+155.0f*m_scale*m_scaley;
			r = l+356.0f*m_scale*m_scalex;
			d = u+75.0f*m_scale*m_scaley;

			if( (l<=x && r>=x)
			 && (u<=y && d>=y)){
				SkinChengeMainGlobal.set_cursor(1);
				/* SEを鳴らす */
				if(SameNyanGlobal.get_instance().get_option_se_cursor()== 1){
					SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
				}
			} else {
				//スキンチェンジ左
				l = GraphicsGlobal.get_screen_width()*0.5f-185.0f*m_scale*m_scalex;
				u = GraphicsGlobal.get_screen_height()*0.5f-163.0f*m_scale*m_scaley;
				r = l+45.0f*m_scale*m_scalex;
				d = u+36.0f*m_scale*m_scaley;

				if( (l<=x && r>=x)
				 && (u<=y && d>=y)){
					int baseL =SameNyanGlobal.get_instance().get_skin_index() ;
					// The decrement is clamped at 0, so tapping minus at index 0 leaves the index
					// at 0.
					baseL--;
					if(baseL < 0){baseL =0;}

					SameNyanGlobal.get_instance().set_skin_index(baseL);
				}else
				//スキンチェンジ右
				{
					l = GraphicsGlobal.get_screen_width()*0.5f+135.0f*m_scale*m_scalex;
					u = GraphicsGlobal.get_screen_height()*0.5f-163.0f*m_scale*m_scaley;
					r = l+45.0f*m_scale*m_scalex;
					d = u+36.0f*m_scale*m_scaley;

					if( (l<=x && r>=x)
					 && (u<=y && d>=y)){
						int baseR =SameNyanGlobal.get_instance().get_skin_index() ;
						baseR++;
						// The increment is clamped to get_max_skin_index, so the maximum is itself
						// a valid index; with a maximum of 5, tapping plus at 5 leaves the index
						// at 5.
						if(baseR > SameNyanGlobal.get_instance().get_max_skin_index()){baseR =SameNyanGlobal.get_instance().get_max_skin_index();}

						SameNyanGlobal.get_instance().set_skin_index(baseR);
					} else {
						//コスチュームチェンジ左
						l = GraphicsGlobal.get_screen_width()*0.5f-185.0f*m_scale*m_scalex;
						// m_scale*17 gives the same product as 17*m_scale and matches the costume
						// row that rendr draws at -17.
						u = GraphicsGlobal.get_screen_height()*0.5f-m_scale*17.0f*m_scaley;
						r = l+45.0f*m_scale*m_scalex;
						d = u+36.0f*m_scale*m_scaley;

						if( (l<=x && r>=x)
						 && (u<=y && d>=y)){
							int baseL =SameNyanGlobal.get_instance().get_cos_index() ;
							baseL--;
							if(baseL < 0){baseL =0;}

							SameNyanGlobal.get_instance().set_cos_index(baseL);
						}else
						//コスチュームチェンジ右
						{
							l = GraphicsGlobal.get_screen_width()*0.5f+135.0f*m_scale*m_scalex;
							u = GraphicsGlobal.get_screen_height()*0.5f-m_scale*17.0f*m_scaley;
							r = l+45.0f*m_scale*m_scalex;
							d = u+36.0f*m_scale*m_scaley;

							if( (l<=x && r>=x)
							 && (u<=y && d>=y)){
								int baseR =SameNyanGlobal.get_instance().get_cos_index() ;
								baseR++;
								// The costume index is clamped to get_max_cos_index the same way
								// the skin index is clamped.
								if(baseR > SameNyanGlobal.get_instance().get_max_cos_index()){baseR =SameNyanGlobal.get_instance().get_max_cos_index();}

								SameNyanGlobal.get_instance().set_cos_index(baseR);
							}
						}
					}
				}
			}
		}
	}

}

/*
 * Builds and drives the title screen. init loads four textures into TitleSceneDrawer slots and
 * derives the layout scale. rendr draws the menu, the banner and the settings or manual overlays
 * from those slots, and check_tap tests a touch against the same rectangles and changes the mode
 * flags. Every rectangle is an offset from the screen centre multiplied by m_scale and by m_scalex
 * or m_scaley, so drawing and hit-testing stay aligned only while both methods use identical
 * numbers. check_tap writes m_cursor, m_settingMode and m_drawManual and rendr reads them, so a
 * tap shows on the next frame. init must run first, since the scale fields start at zero.
 */
package com.talbera.samenyan.title;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.fksound.SoundStreamPlayer;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class TitleSceneSprite {
////////////////////////////////////////////////////////////
	private int m_cursor;
	/**
	 * Size multiplier for every offset and size: 1 normally, 2 when the high-graphics flag is set.
	 */
	private int m_scale;
	/**
	 * Ratio of physical to logical screen width, with m_scaley doing the same for height. For
	 * example, a 1440 wide screen with a 720 logical width gives 2, so a 386 wide button at
	 * m_scale 1 covers 772 pixels.
	 */
	private float m_scalex;
	private float m_scaley;
	/**
	 * True while the settings panel is open. rendr then draws the panel over the menu, and
	 * check_tap tests only the panel's controls.
	 */
	private boolean m_settingMode;
	/**
	 * True while the manual overlay is shown. check_tap tests this flag before m_settingMode, so
	 * only the manual's close box responds.
	 */
	private boolean m_drawManual;

/*	check_tap result:	0 / 1 menu buttons
					2 settings
					3 manual
					4 banner
					5 settings link
					-1 nothing
*/
////////////////////////////////////////////////////////////
	public void init(Context context)
	{
		// No highlighted button and both overlays closed, so the first frame shows the plain menu
		// with no magenta tint.
		m_cursor = -1;
		m_settingMode = false;
		m_drawManual = false;
		if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false )
			m_scale = 1;
		else
			m_scale = 2;
		Resources res = context.getResources();
		TitleSceneDrawer.init(res);
		AssetManager asset = context.getAssets();
		// Computed only here, so a later change of screen size is not picked up until init runs
		// again.
		m_scalex = GraphicsGlobal.get_screen_width() / SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley = GraphicsGlobal.get_screen_height() / SameNyanGlobal.get_instance().get_logical_screen_h();
		// rendr selects these textures by slot number through use_default_texture: 0 for the
		// buttons, 1 for the background and manual page, 2 for the panels. The slot numbers here
		// and there must agree.
		TitleSceneDrawer.set_texture(TextureManager.get_instance().get_texture("title", SameNyanGlobal.get_instance().get_load_graphics_directory()+"title/", asset ), 0);
		TitleSceneDrawer.set_texture(TextureManager.get_instance().get_texture("title02", SameNyanGlobal.get_instance().get_load_graphics_directory()+"title/", asset ), 1);
		TitleSceneDrawer.set_texture(TextureManager.get_instance().get_texture("setting", SameNyanGlobal.get_instance().get_load_graphics_directory()+"title/", asset ), 2);		

		// The banner image for slot 3 is chosen from the banner index. Any index other than 0, 1
		// or 2 leaves slot 3 unassigned by this method, while rendr still draws from it.
		switch( SameNyanGlobal.get_instance().get_baner_index() )
		{
			case 0:
				TitleSceneDrawer.set_texture(TextureManager.get_instance().get_texture("app02", SameNyanGlobal.get_instance().get_load_graphics_directory()+"banner/", asset ), 3);		
				break;
			case 1:
				TitleSceneDrawer.set_texture(TextureManager.get_instance().get_texture("app01b", SameNyanGlobal.get_instance().get_load_graphics_directory()+"banner/", asset ), 3);		
				break;
			case 2:
				TitleSceneDrawer.set_texture(TextureManager.get_instance().get_texture("app10", SameNyanGlobal.get_instance().get_load_graphics_directory()+"banner/", asset ), 3);		
				break;
		}
	}
////////////////////////////////////////////////////////////
	public void	dispose()
	{
		TitleSceneDrawer.dispose();
	}
////////////////////////////////////////////////////////////
	public void rendr()
	{
		// The background is drawn first so that everything drawn afterwards appears over it. After
		// position and size, the next four values in each draw call are fractions of the texture,
		// followed by the tint colour.
		TitleSceneDrawer.use_default_texture(1);
		TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-248.5f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-390*m_scale*m_scaley,497*m_scale*m_scalex,360*m_scale*m_scaley,	0,0,	0.48535f ,0.70313f,Color.WHITE);
		int col1 = Color.WHITE;
		int col2 = Color.WHITE;
		int col3 = Color.WHITE;
		int col4 = Color.WHITE;
		// Only the button whose index equals m_cursor is tinted magenta, and -1 leaves all four
		// white. check_tap sets the index, so a tapped button stays highlighted until the cursor
		// is reset.
		if( m_cursor == 0 )
			col1 = Color.MAGENTA;
		if( m_cursor == 1 )
			col2 = Color.MAGENTA;
		if( m_cursor == 2 )
			col3 = Color.MAGENTA;
		if( m_cursor == 3 )
			col4 = Color.MAGENTA;
		//title
		TitleSceneDrawer.use_default_texture(0);
		// Each button is centred horizontally: x is half the screen width minus half of the 386
		// width. With m_scale 1, scale ratios of 1 and a 720 by 1280 screen, this button spans x
		// 167 to 553 and y 622 to 693. That is exactly the box check_tap tests for result 0.
		TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-193*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-18*m_scale*m_scaley,386*m_scale*m_scalex,71*m_scale*m_scaley,	0.52783f,0,	0.37695f,0.06934f,col1);
		TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-193*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+62*m_scale*m_scaley,386*m_scale*m_scalex,71*m_scale*m_scaley,	0.52783f,0.06934f,	0.37695f,0.06934f,col2);
		TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-193*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+142*m_scale*m_scaley,386*m_scale*m_scalex,71*m_scale*m_scaley,	0.52783f,0.20802f,	0.37695f,0.06934f,col3);
		TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-193*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+262*m_scale*m_scaley,386*m_scale*m_scalex,56*m_scale*m_scaley,	0.52783f,0.27736f,	0.37695f,0.05469f,col4);
		TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-80.1f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-42*m_scale*m_scaley,160.2f*m_scale*m_scalex,16.2f*m_scale*m_scaley,	0,0.93799f,	0.26074f,0.02637f,Color.WHITE);
		

		// The banner is 540 by 120 logical units and starts 360 below the centre. check_tap uses
		// the same box for result 4.
		TitleSceneDrawer.use_default_texture(3);
		TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-270*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+360*m_scale*m_scaley,540*m_scale*m_scalex,120*m_scale*m_scaley,	0,0,	0.52734f,0.9375f,Color.WHITE);

		// The settings panel is drawn after the menu so it covers it. Its close button, labels and
		// toggle pairs are all cut from the panel sheet in slot 2.
		if( m_settingMode == true )
		{
			TitleSceneDrawer.use_default_texture(2);
			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-260.5f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-236*m_scale*m_scaley,521*m_scale*m_scalex,472.5f*m_scale*m_scaley,	0,0,	0.50879f,0.92285f,Color.WHITE);
			
			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-224.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-197.0f*m_scale*m_scaley,124*m_scale*m_scalex,58*m_scale*m_scaley,	0.50879f,0.00f,	0.12109f,0.11328f,Color.WHITE);
			
			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-54.5f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-100.0f*m_scale*m_scaley,109*m_scale*m_scalex,43*m_scale*m_scaley,	0.50879f,0.35937f,		0.10645f,0.08398f,Color.WHITE);
			// The two toggle cells swap sides with the stored BGM option, so the picture follows
			// the setting. check_tap sets this option to 1 from the left box and to 0 from the
			// right box.
			if( SameNyanGlobal.get_instance().get_option_bgm_cursor() == 0 )
			{
				TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-96.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-50*m_scale*m_scaley,80*m_scale*m_scalex,42*m_scale*m_scaley,	0.50879f,0.27734f,		0.07813f,0.08203f,Color.WHITE);
				TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+16.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-50*m_scale*m_scaley,80*m_scale*m_scalex,42*m_scale*m_scaley,	0.61817f,0.19531f,		0.07813f,0.08203f,Color.WHITE);
			}
			else
			{
				TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-96.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-50*m_scale*m_scaley,80*m_scale*m_scalex,42*m_scale*m_scaley,	0.50879f,0.19531f,		0.07813f,0.08203f,Color.WHITE);
				TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+16.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-50*m_scale*m_scaley,80*m_scale*m_scalex,42*m_scale*m_scaley,	0.61817f,0.27734f,		0.07813f,0.08203f,Color.WHITE);
			}
			// A 32 wide piece drawn between the two BGM toggles, spanning 16 units either side of
			// the centre.
			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-16*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-50*m_scale*m_scaley,32*m_scale*m_scalex,42*m_scale*m_scaley,	0.58692f,0.19531f,		0.03125f,0.08203f,Color.WHITE);//bgm

			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-42.5f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+20*m_scale*m_scaley,85*m_scale*m_scalex,43*m_scale*m_scaley,	0.50879f,0.44335f,		0.08301f,0.08398f,Color.WHITE);//se
			// The same cell swap for the SE option, one row 110 logical units below the BGM row.
			if( SameNyanGlobal.get_instance().get_option_se_cursor() == 0 )
			{
				TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-96.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+60*m_scale*m_scaley,80*m_scale*m_scalex,42*m_scale*m_scaley,	0.50879f,0.27734f,		0.07813f,0.08203f,Color.WHITE);
				TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+16.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+60*m_scale*m_scaley,80*m_scale*m_scalex,42*m_scale*m_scaley,	0.61817f,0.19531f,		0.07813f,0.08203f,Color.WHITE);
			}
			else
			{
				TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-96.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+60*m_scale*m_scaley,80*m_scale*m_scalex,42*m_scale*m_scaley,	0.50879f,0.19531f,		0.07813f,0.08203f,Color.WHITE);
				TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f+16.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+60*m_scale*m_scaley,80*m_scale*m_scalex,42*m_scale*m_scaley,	0.61817f,0.27734f,		0.07813f,0.08203f,Color.WHITE);
			}
			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-16*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+60*m_scale*m_scaley,32*m_scale*m_scalex,42*m_scale*m_scaley,	0.58692f,0.19531f,		0.03125f,0.08203f,Color.WHITE);		//se
		}
		// The manual is drawn last, so it would cover the settings panel if both flags were set.
		// check_tap never sets both, because it opens the manual only from the main menu.
		if( m_drawManual == true )
		{
			TitleSceneDrawer.use_default_texture(2);
			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-260.5f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-236*m_scale*m_scaley,521*m_scale*m_scalex,472.5f*m_scale*m_scaley,	0,0,	0.50879f,0.92285f,Color.WHITE);
			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-62.0f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f+110.0f*m_scale*m_scaley,124*m_scale*m_scalex,58*m_scale*m_scaley,	0.50879f,0.00f,	0.12109f,0.11328f,Color.WHITE);
			// Switches to slot 1 for the manual page, which is taken from the part of that sheet
			// to the right of the background region.
			TitleSceneDrawer.use_default_texture(1);
			TitleSceneDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f-220.5f*m_scale*m_scalex,GraphicsGlobal.get_screen_height()*0.5f-172*m_scale*m_scaley,441*m_scale*m_scalex,262.5f*m_scale*m_scaley,	0.48535f,0,	0.43066f,0.51270f,Color.WHITE);
		}
	}
////////////////////////////////////////////////////////////
	public void suspend()
	{
		TitleSceneDrawer.suspend();
	}
////////////////////////////////////////////////////////////
	public void resume()
	{
		// Resources are fetched again through SameNyanMain because this class keeps no reference
		// to the Context given to init.
		TitleSceneDrawer.resume( SameNyanMain.get_instance().get_context().getResources() );
	}
////////////////////////////////////////////////////////////

	public	int	check_tap(float posx,float posy)
	{
		float x;
		float y;
		float w;
		float h;
		// Tests run in priority order: the manual alone when it is open, otherwise the settings
		// panel alone, otherwise the main menu. This keeps controls hidden under an overlay from
		// being hit. Bounds are inclusive, and the first matching box wins.
		if( m_drawManual == false )
		{
			if( m_settingMode == false )
			{
				// w and h hold the right and bottom edges, not width and height. This box must
				// match the first button drawn in rendr.
				x = GraphicsGlobal.get_screen_width()*0.5f-193*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f-18*m_scale*m_scaley;
				w = x+386*m_scale*m_scalex;
				h = y+71*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					m_cursor = 0;
					// Button sounds play only when the SE option is 1, which the left SE box in
					// the settings panel sets.
					if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 )
						SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
				  	// The first two buttons both send UI message 1 and differ only in the cursor
				  	// value and the returned index, 0 or 1.
				  	SameNyanMain.get_main_activity().send_ui_message( 1 );
					return 0;
				}
				x = GraphicsGlobal.get_screen_width()*0.5f-193*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f+62*m_scale*m_scaley;
				w = x+386*m_scale*m_scalex;
				h = y+71*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					m_cursor = 1;
					if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 )
						SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
				  	SameNyanMain.get_main_activity().send_ui_message( 1 );
					return 1;
				}
				x = GraphicsGlobal.get_screen_width()*0.5f-193*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f+142*m_scale*m_scaley;
				w = x+386*m_scale*m_scalex;
				h = y+71*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					m_cursor = 2;
					// Opening settings only sets the flag, and the panel appears on the next
					// rendr. Unlike the other buttons, message 6 is sent before the sound plays.
					m_settingMode = true;
				  	SameNyanMain.get_main_activity().send_ui_message( 6 );
					if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 )
						SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
					return 2;
				}
				x = GraphicsGlobal.get_screen_width()*0.5f-193*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f+262*m_scale*m_scaley;
				w = x+386*m_scale*m_scalex;
				h = y+56*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					m_cursor = 3;
					if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 )
						SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
					// Opens the manual without sending a UI message. From then on, only the
					// manual's close box is tested.
					m_drawManual = true;
					return 3;
				}				x = GraphicsGlobal.get_screen_width()*0.5f-270*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f+360*m_scale*m_scaley;
				w = x+540*m_scale*m_scalex;
				h = y+120*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					SameNyanMain.get_main_activity().send_ui_message( 3 );//banner
					return 4;
				}
			}
			else
			{
				// The close box at the panel's top left, matching the piece rendr draws at offsets
				// -224 and -197.
				x = GraphicsGlobal.get_screen_width()*0.5f-224.0f*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f-197.0f*m_scale*m_scaley;
				w = x+124*m_scale*m_scalex;
				h = y+58*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					m_settingMode = false;
					SameNyanMain.get_main_activity().send_ui_message( 5 );
					m_cursor = -1;
					if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 )
						SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
					// Closing saves game data so the BGM and SE choices are written. The cursor
					// reset removes the magenta highlight from the settings button.
					SameNyanGlobal.get_instance().save_game_data();
					return -1;
				}
				x = GraphicsGlobal.get_screen_width()*0.5f-96.0f*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f-50*m_scale*m_scaley;
				w = x+80*m_scale*m_scalex;
				h = y+42*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					// The left BGM box stores 1 and starts the stream player, while the right box
					// stores 0 and pauses it. The option and the playback state therefore change
					// together.
					SameNyanGlobal.get_instance().set_option_bgm_cursor( 1 );
					SoundStreamPlayer ssp = SoundManagerSameNyan.get_instance().get_bgm_stream_player();
					ssp.start();
					return -1;
				}
				x = GraphicsGlobal.get_screen_width()*0.5f+16.0f*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f-50*m_scale*m_scaley;
				w = x+80*m_scale*m_scalex;
				h = y+42*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					SameNyanGlobal.get_instance().set_option_bgm_cursor( 0 );
					SoundStreamPlayer ssp = SoundManagerSameNyan.get_instance().get_bgm_stream_player();
					ssp.pause();
					return -1;
				}

				// The SE toggles only store the option. Each button handler reads it before
				// playing a sound, so a change takes effect on the next tap.
				x = GraphicsGlobal.get_screen_width()*0.5f-96.0f*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f+60*m_scale*m_scaley;
				w = x+80*m_scale*m_scalex;
				h = y+42*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					SameNyanGlobal.get_instance().set_option_se_cursor( 1 );
					return -1;
				}
				x = GraphicsGlobal.get_screen_width()*0.5f+16.0f*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f+60*m_scale*m_scaley;
				w = x+80*m_scale*m_scalex;
				h = y+42*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					SameNyanGlobal.get_instance().set_option_se_cursor( 0 );
					return -1;
				}
				// The link box is 320 by 30 logical units starting 180 below the centre. That lies
				// inside the settings panel, which reaches about 236 below the centre. It sends UI
				// message 4 and returns 5.
				x = GraphicsGlobal.get_screen_width()*0.5f-160*m_scale*m_scalex;
				y = GraphicsGlobal.get_screen_height()*0.5f+180*m_scale*m_scaley;
				w = x+320*m_scale*m_scalex;
				h = y+30*m_scale*m_scaley;
				if(	x <= posx && w >= posx && y <= posy && h >= posy )
				{
					SameNyanMain.get_main_activity().send_ui_message(4);
					return 5;
				}
			}
		}
		else
		{
			// The same box as the manual's close button in rendr. Closing resets the cursor so no
			// menu button stays highlighted.
			x = GraphicsGlobal.get_screen_width()*0.5f-62.0f*m_scale*m_scalex;
			y = GraphicsGlobal.get_screen_height()*0.5f+110.0f*m_scale*m_scaley;
			w = x+124*m_scale*m_scalex;
			h = y+58*m_scale*m_scaley;
			if(	x <= posx && w >= posx && y <= posy && h >= posy )
			{
				m_drawManual = false;
				m_cursor = -1;
				if( SameNyanGlobal.get_instance().get_option_se_cursor() == 1 )
					SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
				return -1;
			}
		}
		// Reached when no box matched, so a miss returns the same -1 as closing a panel or
		// changing a setting.
		return -1;
	}
}

/*
 * Runs the badge collection screen: it loads four textures into the drawer's slots, lays out 15
 * badges on pages of nine slots, animates page turns, and turns taps into state that the next
 * rendr reads. init must run first, because it sets the scale factors, the page bound, the
 * textures and the slide state that update, rendr and check_tap all use. Each frame, update
 * advances the page-slide state machine and rendr draws its layers back to front, ending with the
 * badge popup and the manual overlay. check_tap is modal: the manual overlay, then the popup, then
 * a running slide each block the controls beneath them.
 */
package com.talbera.samenyan.badge;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class BadgeSceneSprite {

	/**
	 * Screen pixels per logical unit, horizontally and vertically, set in init. Every position and
	 * size in rendr and check_tap is a logical value times m_scale times one of these factors.
	 */
	private float m_scalex;
	private float m_scaley;
	/**
	 * Horizontal factor for the badge grid and badge art. init sets it equal to m_scaley, so these
	 * sprites scale by the same factor on both axes and keep their proportions whatever the
	 * screen's aspect ratio.
	 */
	private float m_scalexbadge;
	/**
	 * 1 for normal graphics and 2 for high graphics. It multiplies every layout offset, every
	 * sprite size and the slide step.
	 */
	private float m_scale;
	
	/**
	 * Index of the last page, not a page count. init leaves it at 1, so pages 0 and 1 exist, and
	 * the page counter shows this value plus one.
	 */
	private int m_badgePageMax;
	/**
	 * Page on display. Slot i on this page is global badge m_badgePageIndex * 9 + i. Only update
	 * changes it, and only when a slide finishes.
	 */
	private int m_badgePageIndex;
	/**
	 * Slot 0..8, within the current page, of the badge shown in the popup, or -1 before any badge
	 * has been tapped. It is combined with m_badgePageIndex to get the global badge index.
	 */
	private int m_badgeIndex;
	/**
	 * True while the badge detail popup is open. While it is set, rendr draws the popup and
	 * check_tap tests only the popup's back button.
	 */
	private boolean m_badgeDraw;

	/**
	 * True from a prev/next tap until update finishes the slide. While it is set, rendr also draws
	 * the neighbour page and check_tap ignores the main controls.
	 */
	private boolean m_pageAnimeFlg;
	/**
	 * Slide phase used by update: 0 starts the slide, 1 moves the pages, 2 commits the page change
	 * and returns to idle.
	 */
	private int m_pageAnimeMode;
	/**
	 * Slide direction. True means previous: the pages move right and the neighbour is page - 1.
	 * False means next: the pages move left and the neighbour is page + 1.
	 */
	private boolean m_pageAnimeSwitchFlg;
	/**
	 * Horizontal pixel offset added to both pages while sliding. It runs from 0 to +screen width
	 * for previous, or from 0 to -screen width for next.
	 */
	private float m_pageAnimeXPos;
	/**
	 * Distance moved per update call, in logical units, before m_scale and m_scalex are applied.
	 */
	private final float MOVE_PAGE_SPEED = 20;

	/**
	 * True while the manual overlay is shown. The overlay takes every tap until its own button
	 * closes it.
	 */
	private boolean m_drawManual;

	public BadgeSceneSprite() {
	}
	
	/**
	 * Must be called before any other method. It computes the scale factors, resets the page and
	 * popup state, binds the four textures to drawer slots, and decides whether the manual opens
	 * straight away.
	 */
	public void init(Context p_context) {

		m_scalex = GraphicsGlobal.get_screen_width()
				/ SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley = GraphicsGlobal.get_screen_height()
				/ SameNyanGlobal.get_instance().get_logical_screen_h();
		// Example: a 1440x2560 screen with a 720x1280 logical size gives m_scalex = m_scaley =
		// 2.0. On a relatively wider screen m_scalex grows, but badge widths still follow
		// m_scaley, so the badges are not stretched.
		m_scalexbadge = m_scaley;

		if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false ){
			m_scale		= 1.0f;
		}
		else{
			m_scale		= 2.0f;
		}

		Resources resources = p_context.getResources();
		AssetManager assets = p_context.getAssets();

        // The drawer is initialised with the app resources before any texture is assigned to its
        // slots.
        BadgeSceneSpriteDrawer.init(resources);

		m_badgeDraw = false;
		m_badgeIndex = -1;
		m_badgePageIndex = 0;
		m_badgePageMax = 0;
		//バッヂ数(15)が1ページの枠数(9)で割り切れない時はページを追加
		int check = 15 % 9;
		if( check != 0 ){
        	m_badgePageMax++;
		}

        // Slot numbers here are the ones use_default_texture selects later. Slot 0 holds the grid
        // base, buttons, digits, level marks and popup panel. Slot 1 holds the badge art, slot 2
        // the manual page, and slot 3 the manual's close button. Slots 0 to 2 load from the badge
        // folder and slot 3 from the gamesetting folder.
        BadgeSceneSpriteDrawer.set_texture(
        		TextureManager.get_instance().get_texture("badgeselect",
        				SameNyanGlobal.get_instance().get_load_graphics_directory() + "badge/", assets), 0);

        BadgeSceneSpriteDrawer.set_texture(
        		TextureManager.get_instance().get_texture("badge",
        				SameNyanGlobal.get_instance().get_load_graphics_directory() + "badge/", assets), 1);

        BadgeSceneSpriteDrawer.set_texture(
        		TextureManager.get_instance().get_texture("info00",
        				SameNyanGlobal.get_instance().get_load_graphics_directory() + "badge/", assets), 2);

        BadgeSceneSpriteDrawer.set_texture(
        		TextureManager.get_instance().get_texture("result",
        				SameNyanGlobal.get_instance().get_load_graphics_directory() + "gamesetting/", assets), 3);


        // The slide state starts idle, so the first update does nothing and the first rendr draws
        // only the current page.
        m_pageAnimeFlg = false;
        m_pageAnimeSwitchFlg = false;
        m_pageAnimeMode = 0;
        m_pageAnimeXPos = 0;

        // On the first visit (stored flag 0) the manual opens, and the flag is set to 1 and saved
        // at once. Later visits therefore start without the manual, even if the user left before
        // closing it.
        if(SameNyanGlobal.get_instance().get_fiast_getbadge_flg() == 0){
        	m_drawManual = true;
        	SameNyanGlobal.get_instance().set_fiast_getbadge_flg(1);
        	SameNyanGlobal.get_instance().save_game_data();
        }
        else{
        	m_drawManual = false;
        }
	}

	/**
	 * Delegates teardown to the drawer. init has to run again before this object can draw.
	 */
	public void dispose() {
        BadgeSceneSpriteDrawer.dispose();
	}

	/**
	 * Advances the page slide by one fixed step per call. It does nothing while m_pageAnimeFlg is
	 * false, so it is safe to call every frame.
	 */
	public void update(float p_delta_time, float p_vsync_count) {

		if(m_pageAnimeFlg == true){
			// The phases run over successive calls. Phase 0 only zeroes the offset, phase 1 moves
			// it until it reaches one screen width, and phase 2 commits the new page.
			switch( m_pageAnimeMode ){

			case 0:
		        m_pageAnimeXPos = 0;
		        m_pageAnimeMode = 1;
				break;

			case 1:
				if(m_pageAnimeSwitchFlg == true){
					// Example: m_scale 1 and m_scalex 1 on a 720-pixel-wide screen give a 20-pixel
					// step. The offset reaches 720 after 36 calls in phase 1, and the phase-2 call
					// follows.
					m_pageAnimeXPos += (MOVE_PAGE_SPEED * m_scale) * m_scalex;
					// The overshoot is clamped to exactly one screen width. That places the
					// incoming page, drawn at -width or +width from its rest spot, exactly centred
					// before the page index changes.
					if(m_pageAnimeXPos >= GraphicsGlobal.get_screen_width()){
						m_pageAnimeXPos = GraphicsGlobal.get_screen_width();
						m_pageAnimeMode = 2;
					}
				}
				else{
					m_pageAnimeXPos -= (MOVE_PAGE_SPEED * m_scale) * m_scalex;
					if(m_pageAnimeXPos <= -GraphicsGlobal.get_screen_width()){
						m_pageAnimeXPos = -GraphicsGlobal.get_screen_width();
						m_pageAnimeMode = 2;
					}
				}
				break;

			// The page index changes only here, after the motion ends. For the whole slide, rendr
			// therefore draws the old page as current and the neighbour as incoming.
			case 2:
				if(m_pageAnimeSwitchFlg == true){
					m_badgePageIndex--;
					// The clamps keep the index within 0..m_badgePageMax. check_tap already
					// refuses to start a slide past either end.
					if(m_badgePageIndex < 0){
						m_badgePageIndex = 0;
					}
				}
				else{
					m_badgePageIndex++;
					if(m_badgePageIndex > m_badgePageMax){
						m_badgePageIndex = m_badgePageMax;
					}
				}
		        // The offset is reset in the same step as the index, so the next rendr draws the
		        // new page centred, in the place where the neighbour had arrived, without a
		        // visible jump.
		        m_pageAnimeXPos = 0;
		        m_pageAnimeFlg = false;
		        m_pageAnimeMode = 0;
				break;
			}
		}
	}

	/**
	 * Draws back to front: the current page, the incoming page while sliding, the page counter and
	 * buttons, then the popup and the manual overlay. Later layers cover earlier ones.
	 */
	public void rendr() {

		// Slot 0 gives the grid base, shifted by the slide offset. Its width uses m_scalexbadge,
		// so it stays aligned with the badges drawn over it.
		BadgeSceneSpriteDrawer.use_default_texture(0);
		//テーブル底面
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - (270.5f * m_scale) * m_scalexbadge + m_pageAnimeXPos,
				GraphicsGlobal.get_screen_height() * 0.5f - (160.5f * 2 * m_scale) * (m_scaley),
				(270.5f * 2 * m_scale) * m_scalexbadge,   (272 * 2 * m_scale) * m_scaley,
        		0.0f, 0.0f,
        		0.52832f,  		0.53125f,
        		0xffffffff );

		//バッヂボタン9個表示
		for(int i = 0; i < 9; i++){
			// Tint for this slot's level mark. It keeps the default value for unlocked badges and
			// empty slots, and becomes 0xffffffbf for existing locked badges.
			int	gaji_color = 0xffffffff;
			
			// Slots form a 3x3 grid: column i % 3, row i / 3. For i = 5 (column 2, row 1) at
			// m_scale 1, x is centre - 221 + 336 and y is centre - 268 + 161, in logical units
			// before the screen factors. Unlocked art starts at u 0, locked art at u 0.32814, and
			// each page's art sits 0.32814 further down in v.
			if( SameNyanGlobal.get_instance().get_unlock_badge(m_badgePageIndex * 9 + i) == true ){
				//アンロック済みのとき
				BadgeSceneSpriteDrawer.use_default_texture(1);
				BadgeSceneSpriteDrawer.draw(
						GraphicsGlobal.get_screen_width() * 0.5f - ((110.5f * 2) * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) + m_pageAnimeXPos,
						GraphicsGlobal.get_screen_height() * 0.5f - ((134 * 2) * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3),
						(56.0f * 2)  * m_scale * m_scalexbadge,
						(56.0f * 2)  * m_scale * m_scaley,
						0.0f + 0.21876f / 2.0f * (i % 3), 0.0f +  0.32814f * m_badgePageIndex + 0.21876f / 2.0f * (i / 3),
						0.21876f / 2.0f, 0.21876f / 2.0f,
										0xffffffff );
			}
			else{
				// Global badge index. Slots at 15 and above have no badge: on page 1, slots 6 to 8
				// give 15 to 17 and draw an empty-slot sprite from texture 0 instead.
				int j = m_badgePageIndex * 9 + i;
				if(j >= 15){
					//表示がない時
					BadgeSceneSpriteDrawer.use_default_texture(0);
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - ((110.5f * 2) * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) + m_pageAnimeXPos,
							GraphicsGlobal.get_screen_height() * 0.5f - ((134 * 2) * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3),
							(56.0f * 2)  * m_scale * m_scalexbadge,
							(56.0f * 2)  * m_scale * m_scaley,
							0.52832f, 0.36914f,
							0.21876f / 2.0f, 0.21876f / 2.0f,
							0x0000007f );
				}
				else{
					//表示がある時
					BadgeSceneSpriteDrawer.use_default_texture(1);
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - ((110.5f * 2) * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) + m_pageAnimeXPos,
							GraphicsGlobal.get_screen_height() * 0.5f - ((134 * 2) * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3),
							(56.0f * 2)  * m_scale * m_scalexbadge,
							(56.0f * 2)  * m_scale * m_scaley,
							0.32814f + 0.21876f / 2.0f * (i % 3), 0.0f +  0.32814f * m_badgePageIndex + 0.21876f / 2.0f * (i / 3),
							0.21876f / 2.0f, 0.21876f / 2.0f,
											0xffffffff );
					// An existing but locked badge. The level mark drawn below uses this alternate
					// tint.
					gaji_color = 0xffffffbf;
				}
			}
			
			// Every slot goes back to texture 0 for its level mark, because the badge draw above
			// may have switched to slot 1.
			BadgeSceneSpriteDrawer.use_default_texture(0);
			//ロックの達成レベルの表示
			int level = SameNyanGlobal.get_instance().get_badge_unlock_level(m_badgePageIndex * 9 + i);
			// Levels 1 to 5 use larger sprites step by step, and any other level draws no mark.
			// Each case moves x left by the extra width, so every mark is centred over the
			// 112-wide badge. Measured from the badge's left edge, the offsets are 45, 35, 24.5,
			// 15 and 8.5 units for widths 22, 42, 63, 82 and 95.
			switch(level){
				case 1:
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (88 * 2 * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) + m_pageAnimeXPos,
							GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3),
							(11 * 2)  * m_scale * m_scalexbadge, (10.5f * 2)  * m_scale * m_scaley,
							0.6377f, 0.36865f,
							0.021f,  0.02051f,
							gaji_color );
					break;
					
					
				case 2:			
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (88 * 2 * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) - (10 * 1 * m_scale) * m_scalexbadge + m_pageAnimeXPos,
							GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3) - (2 * m_scale) * m_scaley,
							(21 * 2)  * m_scale * m_scalexbadge, (11.5f * 2)  * m_scale * m_scaley,
							0.65869f, 0.36865f,
							0.04053f,  0.02197f,
							gaji_color );
					break;
					
				case 3:			
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (88 * 2 * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) - (20.5f * m_scale) * m_scalexbadge + m_pageAnimeXPos,
							GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3) - (5 * m_scale) * m_scaley,
							(31.5f * 2)  * m_scale * m_scalexbadge, (13 * 2)  * m_scale * m_scaley,
							0.69922f, 0.36865f,
							0.06152f,  0.0249f,
							gaji_color );
					break;
					
				case 4:			
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (88 * 2 * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) - (30 * m_scale) * m_scalexbadge + m_pageAnimeXPos,
							GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3) - (13 * m_scale) * m_scaley,
							(41 * 2)  * m_scale * m_scalexbadge, (17 * 2)  * m_scale * m_scaley,
							 0.76074f, 0.36865f,
							 0.08008f,  0.03271f,
							gaji_color );
					break;
					
				case 5:			
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (88 * 2 * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) - (36.5f * m_scale) * m_scalexbadge + m_pageAnimeXPos,
							GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3) - (23 * m_scale) * m_scaley,
							(47.5f * 2)  * m_scale * m_scalexbadge, (22 * 2)  * m_scale * m_scaley,
							0.84082f, 0.36865f,
							0.09229f,  0.04248f,
							gaji_color );
					break;
			}
		}
		
		// The second pass draws the neighbour page at s_x, one screen width to the side, plus the
		// same offset. Because the offset moves toward -s_x, the neighbour reaches the centre
		// exactly as phase 1 ends. For next, s_x = +width and the offset goes from 0 to -width.
		if(m_pageAnimeFlg == true){
			//隣のページは前へなら左、次へなら右の画面外から入ってくる
			float s_x = 0.0f;
			if(m_pageAnimeSwitchFlg == true){
				s_x = -GraphicsGlobal.get_screen_width();
			}
			else{
				s_x = GraphicsGlobal.get_screen_width();
			}
			BadgeSceneSpriteDrawer.use_default_texture(0);
			//テーブル底面
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - (270.5f * m_scale) * m_scalexbadge + s_x + m_pageAnimeXPos,
					GraphicsGlobal.get_screen_height() * 0.5f - (160.5f * 2 * m_scale) * (m_scaley),
					(270.5f * 2 * m_scale) * m_scalexbadge,   (272 * 2 * m_scale) * m_scaley,
	        		0.0f, 0.0f,
	        		0.52832f,  		0.53125f,
	        		0xffffffff );
			
			//バッヂボタン9個表示
			for(int i = 0; i < 9; i++){
				// Neighbour page index. It is always in range because check_tap starts a slide
				// only when page ± 1 lies within 0..m_badgePageMax.
				int page = m_badgePageIndex + 1;
				
				if(m_pageAnimeSwitchFlg == true){
					page = m_badgePageIndex - 1;
				}
				
				//バッヂの左端
				float draw_x = GraphicsGlobal.get_screen_width() * 0.5f - ((110.5f * 2) * m_scale) * m_scalexbadge + (84 * 2 * m_scale) * m_scalexbadge * (i % 3) + s_x;
				
				int	gaji_color = 0xffffffff;
				
				// draw_x holds the badge's left edge without the slide offset. The sprites below
				// add m_pageAnimeXPos themselves, exactly as in the first pass.
				if( SameNyanGlobal.get_instance().get_unlock_badge(page * 9 + i) == true ){
					//アンロック済みのとき
					BadgeSceneSpriteDrawer.use_default_texture(1);
					BadgeSceneSpriteDrawer.draw(
							draw_x + m_pageAnimeXPos,
							GraphicsGlobal.get_screen_height() * 0.5f - ((134 * 2) * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3),
							(56.0f * 2)  * m_scale * m_scalexbadge,
							(56.0f * 2)  * m_scale * m_scaley,
							0.0f + 0.21876f / 2.0f * (i % 3), 0.0f +  0.32814f * page + 0.21876f / 2.0f * (i / 3),
							0.21876f / 2.0f, 0.21876f / 2.0f,
											0xffffffff );
				}
				else{
					int j = page * 9 + i;
					if(j >= 15){
						//表示がない時
						BadgeSceneSpriteDrawer.use_default_texture(0);
						BadgeSceneSpriteDrawer.draw(
								draw_x + m_pageAnimeXPos,
								GraphicsGlobal.get_screen_height() * 0.5f - ((134 * 2) * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3),
								(56.0f * 2)  * m_scale * m_scalexbadge,
								(56.0f * 2)  * m_scale * m_scaley,
								0.52832f, 0.36914f,
								0.21876f / 2.0f, 0.21876f / 2.0f,
								0x0000007f );
					}
					else{
						//表示がある時
						BadgeSceneSpriteDrawer.use_default_texture(1);
						BadgeSceneSpriteDrawer.draw(
								draw_x + m_pageAnimeXPos,
								GraphicsGlobal.get_screen_height() * 0.5f - ((134 * 2) * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3),
								(56.0f * 2)  * m_scale * m_scalexbadge,
								(56.0f * 2)  * m_scale * m_scaley,
								0.32814f + 0.21876f / 2.0f * (i % 3), 0.0f +  0.32814f * page + 0.21876f / 2.0f * (i / 3),
								0.21876f / 2.0f, 0.21876f / 2.0f,
												0xffffffff );
						gaji_color = 0xffffffbf;
					}
				}
				
				BadgeSceneSpriteDrawer.use_default_texture(0);
				//ロックの達成レベルの表示
				int level = SameNyanGlobal.get_instance().get_badge_unlock_level(page * 9 + i);
				
				// The same centred offsets as the first pass, written relative to draw_x. Level 1
				// uses 22.5 * 2 = 45, level 5 uses 4.25 * 2 = 8.5.
				switch(level){
					case 1:
						BadgeSceneSpriteDrawer.draw(
								(22.5f * 2) * m_scale * m_scalexbadge + draw_x + m_pageAnimeXPos,
								GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3),
								(11 * 2)  * m_scale * m_scalexbadge, (10.5f * 2)  * m_scale * m_scaley,
								0.6377f, 0.36865f,
								0.021f,  0.02051f,
								gaji_color );
						break;
						
						
					case 2:			
						BadgeSceneSpriteDrawer.draw(
								(17.5f * 2) * m_scale * m_scalexbadge + draw_x + m_pageAnimeXPos,
								GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3) - (2 * m_scale) * m_scaley,
								(21 * 2)  * m_scale * m_scalexbadge, (11.5f * 2)  * m_scale * m_scaley,
								0.65869f, 0.36865f,
								0.04053f,  0.02197f,
								gaji_color );
						break;
						
					case 3:			
						BadgeSceneSpriteDrawer.draw(
								(12.25f * 2) * m_scale * m_scalexbadge + draw_x + m_pageAnimeXPos,
								GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3) - (5 * m_scale) * m_scaley,
								(31.5f * 2)  * m_scale * m_scalexbadge, (13 * 2)  * m_scale * m_scaley,
								0.69922f, 0.36865f,
								0.06152f,  0.0249f,
								gaji_color );
						break;
						
					case 4:			
						BadgeSceneSpriteDrawer.draw(
								(7.5f * 2) * m_scale * m_scalexbadge + draw_x + m_pageAnimeXPos,
								GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3) - (13 * m_scale) * m_scaley,
								(41 * 2)  * m_scale * m_scalexbadge, (17 * 2)  * m_scale * m_scaley,
								 0.76074f, 0.36865f,
								 0.08008f,  0.03271f,
								gaji_color );
						break;
						
					case 5:			
						BadgeSceneSpriteDrawer.draw(
								(4.25f * 2) * m_scale * m_scalexbadge + draw_x + m_pageAnimeXPos,
								GraphicsGlobal.get_screen_height() * 0.5f - (92 * 2 * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3) - (23 * m_scale) * m_scaley,
								(47.5f * 2)  * m_scale * m_scalexbadge, (22 * 2)  * m_scale * m_scaley,
								0.84082f, 0.36865f,
								0.09229f,  0.04248f,
								gaji_color );
						break;
				}
			}
		}
		
		//ページ数表示
		BadgeSceneSpriteDrawer.use_default_texture(0);
		// Counter values are one-based. Page index 0 with last index 1 shows 01 and 02.
		int tmp1 = m_badgePageIndex + 1;
		int tmp2 = m_badgePageMax + 1;
		//platemarkの描画
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - (199.5f  * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f - (220 * 2 * m_scale) * (m_scaley),
				(399 * m_scale) * m_scalexbadge,   (111 * m_scale) * m_scaley,
        		0.52832f, 0.26074f,
        		0.38916f,  		0.1084f,
        		0xffffffff );

		//選択されているページ数の描画
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - (42.5f * 2  * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (121 * 2  * m_scale) * m_scaley,
				(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
        		0.52832f + 0.0332f * ((tmp1 / 10) % 10), 0.07324f,
        		0.0332f,  0.03516f,
        		0xffffffff );
		
		// Digit glyphs sit in a row of cells 0.0332 wide starting at u = 0.52832, so digit d
		// starts at 0.52832 + 0.0332 * d. The draw before this one shows the tens digit and this
		// one the ones digit.
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - (25.5f * 2  * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (121 * 2  * m_scale) * m_scaley,
				(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
        		0.52832f + 0.0332f * (tmp1 % 10), 0.07324f,
        		0.0332f,  0.03516f,
        		0xffffffff );
		
		// The separator uses the cell after 9: 0.52832 + 0.0332 * 10 = 0.86032.
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - (8.5f * 2  * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (121 * 2  * m_scale) * m_scaley,
				(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
        		0.86032f, 0.07324f,
        		0.0332f,  0.03516f,
        		0xffffffff );

		// Tens and ones of the last page number, placed to the right of the separator, mirroring
		// the current-page digits on the left.
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f + (8.5f * 2  * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (121 * 2  * m_scale) * m_scaley,
				(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
        		0.52832f + 0.0332f * ((tmp2 / 10) % 10), 0.07324f,
        		0.0332f,  0.03516f,
        		0xffffffff );
		
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f + (25.5f * 2  * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (121 * 2  * m_scale) * m_scaley,
				(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
        		0.52832f + 0.0332f * (tmp2 % 10), 0.07324f,
        		0.0332f,  0.03516f,
        		0xffffffff );
		
		//前へボタン描画
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - (80.5f  * 2 * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (122  * 2 * m_scale) * m_scaley,
				(26.5f * 2 * m_scale) * m_scalex,   (19  * 2 * m_scale) * m_scaley,
        		0.94824f, 0.0f,
        		-0.07129f,  0.05664f,
        		0xffffffff );
		
		//次へボタン描画
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f + (53 * 2  * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (122  * 2 * m_scale) * m_scaley,
				(26.5f * 2 * m_scale) * m_scalex,   (19  * 2 * m_scale) * m_scaley,
        		0.87695f, 0.0f,
        		0.07129f,  0.05664f,
        		0xffffffff );
		
		// The back button's tint follows the shared cursor, which check_tap sets to 0 when the
		// back button is tapped.
		int color = 0xffffffff;
		if(BadgeMainGlobal.get_cursor() == 0){
			color = 0xffff00ff;
		}
		//戻るボタン
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f - (178  * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (300  * m_scale) * m_scaley,
				(357 * m_scale) * m_scalex,   (75  * m_scale) * m_scaley,
        		0.52832f, 0.0f,
        		0.34863f,  0.07324f,
        		color );
		
		//マニュアルボタン
		BadgeSceneSpriteDrawer.draw(
				GraphicsGlobal.get_screen_width() * 0.5f + (64   * m_scale) * m_scalex,
				GraphicsGlobal.get_screen_height() * 0.5f + (416  * m_scale) * m_scaley,
				(206 * m_scale) * m_scalex,   (54  * m_scale) * m_scaley,
        		0.64551f, 0.1084f,
        		0.20117f,  0.05273f,
        		0xffffffff );

		//バッチ絵画コート
		if(m_badgeDraw){
			// The popup for the tapped badge: a panel, its back button, the badge enlarged at the
			// centre, its level mark and its unlock condition. It is drawn over the page and
			// counter.
			BadgeSceneSpriteDrawer.use_default_texture(0);
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - (260.5f * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - (237+47) * m_scale * (m_scaley),
					(521 * m_scale) * m_scalex,   (237 * 2 * m_scale) * m_scaley,
	        		0.0f, 0.53711f,
	        		0.5083f,  0.46289f,
	        		0xffffffff );

			//戻るボタンの描画
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - (60  * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f + (67    * m_scale) * m_scaley,
					(60 * 2  * m_scale) * m_scalex,   (27 * 2 * m_scale) * m_scaley,
	        		0.52832f, 0.1084f,
	        		0.11719f,  0.05273f,
	        		0xffffffff );
			
			// Guards the initial -1. check_tap sets m_badgeIndex in the same step that opens the
			// popup, so after the first tap this always holds a slot.
			if(m_badgeIndex != -1){
				
				//バッヂ画像
				int gaji_color = 0xffffffff;
				// The global index is rebuilt from the slot and the current page. The page cannot
				// change while the popup is open, because check_tap sends every tap to the popup's
				// back button.
				if( SameNyanGlobal.get_instance().get_unlock_badge(m_badgeIndex + m_badgePageIndex * 9)== true ){
					//アンロック済みのとき
					BadgeSceneSpriteDrawer.use_default_texture(1);
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - ((28 * 2) * m_scale) * m_scalexbadge,
							GraphicsGlobal.get_screen_height() * 0.5f - ((85 * 2) * m_scale) * m_scaley,
							(56 * 2)  * m_scale * m_scalexbadge, (56 * 2)  * m_scale * m_scaley,
							0.0f + 0.21876f / 2.0f * (m_badgeIndex % 3),
							0.0f +  0.32814f * m_badgePageIndex + 0.21876f / 2.0f * (m_badgeIndex / 3),
							0.21876f / 2.0f, 0.21876f / 2.0f,
							0xffffffff );
				}
				else{
					// Locked badge: it uses the locked art column at u 0.32814, and the level mark
					// below gets the alternate tint.
					BadgeSceneSpriteDrawer.use_default_texture(1);
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - ((28 * 2) * m_scale) * m_scalexbadge,
							GraphicsGlobal.get_screen_height() * 0.5f - ((85 * 2) * m_scale) * m_scaley,
							(56 * 2)  * m_scale * m_scalexbadge, (56 * 2)  * m_scale * m_scaley,
							0.32814f + 0.21876f / 2.0f * (m_badgeIndex % 3), 0.0f +  0.32814f * m_badgePageIndex + 0.21876f / 2.0f * (m_badgeIndex / 3),
							0.21876f / 2.0f, 0.21876f/ 2.0f,
							0xffffffff );
					gaji_color = 0xffffffbf;
				}

				BadgeSceneSpriteDrawer.use_default_texture(0);
				//ロックの達成レベルの表示
				int level = SameNyanGlobal.get_instance().get_badge_unlock_level(m_badgeIndex + m_badgePageIndex * 9);
				// These marks are centred on the screen's vertical centre line by subtracting half
				// their width, for example 11 for the 22-wide level 1 mark. Higher levels also sit
				// higher, from 87 up to 110 units above centre.
				switch(level){
				case 1:
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (11 * m_scale) * m_scalexbadge,
							GraphicsGlobal.get_screen_height() * 0.5f - (87 * m_scale) * m_scaley,
							(11 * 2)  * m_scale * m_scalexbadge, (10.5f * 2)  * m_scale * m_scaley,
							0.6377f, 0.36865f,
							0.021f,  0.02051f,
							gaji_color );
					break;

				case 2:
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (21 * m_scale) * m_scalexbadge,
							GraphicsGlobal.get_screen_height() * 0.5f - (88 * m_scale) * m_scaley,
							(21 * 2)  * m_scale * m_scalexbadge, (11.5f * 2)  * m_scale * m_scaley,
							0.65869f, 0.36865f,
							0.04053f,  0.02197f,
							gaji_color );
					break;

				case 3:
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (31.5f * m_scale) * m_scalexbadge,
							GraphicsGlobal.get_screen_height() * 0.5f - (92 * m_scale) * m_scaley,
							(31.5f * 2)  * m_scale * m_scalexbadge, (13 * 2)  * m_scale * m_scaley,
							0.69922f, 0.36865f,
							0.06152f,  0.0249f,
							gaji_color );
					break;

				case 4:
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (41 * m_scale) * m_scalexbadge,
							GraphicsGlobal.get_screen_height() * 0.5f - (100 * m_scale) * m_scaley,
							(41 * 2)  * m_scale * m_scalexbadge, (17 * 2)  * m_scale * m_scaley,
							 0.76074f, 0.36865f,
							 0.08008f,  0.03271f,
							gaji_color );
					break;

				case 5:
					BadgeSceneSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width() * 0.5f - (47.5f * m_scale) * m_scalexbadge,
							GraphicsGlobal.get_screen_height() * 0.5f - (110 * m_scale) * m_scaley,
							(47.5f * 2)  * m_scale * m_scalexbadge, (22 * 2)  * m_scale * m_scaley,
							0.84082f, 0.36865f,
							0.09229f,  0.04248f,
							gaji_color );
					break;
				}
				
				//解除条件表記
				rendr_unlock_condition();
			}
		}
		//マニュアル絵画コート
		if(m_drawManual){
			// The manual overlay is drawn last, so it covers everything, including an open popup.
			// It uses texture slots 2 and 3.
			BadgeSceneSpriteDrawer.use_default_texture(2);
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - (274 * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - (398 * m_scale) * m_scaley,
					(548 * m_scale) * m_scalex,   (796 * m_scale) * m_scaley,
	        		0.0f, 0.0f,
	        		0.53516f,  		0.77686f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.use_default_texture(3);
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - (178 * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f + (270 * m_scale) * m_scaley,
					(356 * m_scale) * m_scalex,   (75  * m_scale) * m_scaley,
	        		0.0f, 0.62207f,
	        		0.34863f,  0.07324f,
	        		0xffffffff );
		}
	}

	/**
	 * Suspend and resume are paired. resume rebuilds through the drawer using resources taken from
	 * the main instance's context, not the context passed to init.
	 */
	public void suspend() {
		BadgeSceneSpriteDrawer.suspend();
	}

	public void resume() {
		BadgeSceneSpriteDrawer.resume(SameNyanMain.get_instance().get_context().getResources());
	}
	
	/**
	 * Tests one tap, in screen pixels, against rectangles built the same way as the sprites in
	 * rendr, with inclusive edges. Only the topmost layer reacts: the manual overlay, then the
	 * popup, then the main controls. Among the main controls the first rectangle hit returns.
	 */
	public void check_tap(float p_tap_x, float p_tap_y){
		
		float	left,top,right,bottom;
		
		if(m_drawManual == false){
			if(m_badgeDraw == false){
				//ページ送りアニメ中はタップを受け付けない
				if(m_pageAnimeFlg == false){
					//マニュアルボタンの確認
					left	=	GraphicsGlobal.get_screen_width() * 0.5f + (64.0f * m_scale) * m_scalex;
					// The manual button rectangle has the same origin and size as drawn in rendr.
					// Opening the manual changes only the flag; rendr and the next taps pick it
					// up.
					top	=	GraphicsGlobal.get_screen_height() * 0.5f + (416.0f * m_scale) * m_scaley;
					right   =  left + (206.0f * m_scale) * m_scalex;
					bottom  =  top+  (54.0f * m_scale) * m_scaley;
					
					if( (left <= p_tap_x && right >= p_tap_x ) &&
						( top <= p_tap_y && bottom >= p_tap_y ) ){
						
						//ボタンが押されました
						m_drawManual = true;
						
						// Every sound here plays only when the cursor-sound option equals 1. The
						// state change happens either way.
						if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
					        SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
						}
						
						return;
					}
					
					//戻るボタンの確認
					left	=	GraphicsGlobal.get_screen_width() * 0.5f - (171.0f * m_scale) * m_scalex;
					// The back button sets the shared cursor to 0 and does not change any state of
					// its own, so the page, popup and slide flags stay as they were.
					top	=	GraphicsGlobal.get_screen_height() * 0.5f + (300.0f * m_scale) * m_scaley;
					right   =  left + (357.0f * m_scale) * m_scalex;
					bottom  =  top+  (75.0f * m_scale) * m_scaley;
					
					if( (left <= p_tap_x && right >= p_tap_x ) &&
						( top <= p_tap_y && bottom >= p_tap_y ) ){
						
						//戻るボタンが押されました
						BadgeMainGlobal.set_cursor(0);
						
						if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
					        SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
						}
						
						return;
					}
					
					//前へ
					left	=	GraphicsGlobal.get_screen_width() * 0.5f - (161.0f * m_scale) * m_scalex;
					top	=	GraphicsGlobal.get_screen_height() * 0.5f + (244 * m_scale) * m_scaley;
					right   =  left + (26.5f * 2 * m_scale) * m_scalex;
					bottom  =  top+  (19   * 2 * m_scale) * m_scaley;
					
					if( (left <= p_tap_x && right >= p_tap_x ) &&
						( top <= p_tap_y && bottom >= p_tap_y ) ){
						
						//前へが押されました
						
						boolean	flg = false;
						// At page 0 there is no previous page. The tap plays no sound and starts
						// no slide, but it is still consumed by the return below.
						if(m_badgePageIndex - 1 < 0){
							flg = true;
						}
						else{
							if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
						        SoundManagerSameNyan.get_instance().get_se_pool().play("cursor");
							}
						}
						
						if(flg == false){
							// Only flags are set here. update performs the movement and the page
							// change on later calls.
							m_pageAnimeFlg = true;
							m_pageAnimeSwitchFlg = true;
						}
						return;
					}
					
					//次へ
					left	=	GraphicsGlobal.get_screen_width() * 0.5f + (106.0f * m_scale) * m_scalex;
					top	=	GraphicsGlobal.get_screen_height() * 0.5f + (244 * m_scale) * m_scaley;
					right   =  left + (26.5f * 2 * m_scale) * m_scalex;
					bottom  =  top+  (19   * 2 * m_scale) * m_scaley;
					
					if( (left <= p_tap_x && right >= p_tap_x ) &&
						( top <= p_tap_y && bottom >= p_tap_y ) ){
						
						//次へが押されました
						
						boolean	flg = false;
						// With the last index at 1, next is refused only from page 1. From page 0,
						// 0 + 1 > 1 is false, so the cursor sound plays and the slide starts.
						if(m_badgePageIndex + 1 > m_badgePageMax){
							flg = true;
						}
						else{
							if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
						        SoundManagerSameNyan.get_instance().get_se_pool().play("cursor");
							}
						}
						
						if(flg == false){
							m_pageAnimeFlg = true;
							m_pageAnimeSwitchFlg = false;
						}
						return;
					}
					
					// Grid hit areas use m_scalexbadge like the drawn badges, and ignore m_pageAnimeXPos.
					// This is consistent because taps are not handled during a turn.
					for(int i = 0; i < 9; i++){
						
						//バッヂが押されたか判定
						left	=	GraphicsGlobal.get_screen_width() * 0.5f - ((110.5f * 2) * m_scale) * m_scalexbadge + ((84 * 2 * m_scale) * m_scalexbadge) * (i % 3);
						top	=	GraphicsGlobal.get_screen_height() * 0.5f - ((134 * 2) * m_scale) * m_scaley + ((80.5f * 2) * m_scale) * m_scaley * (i / 3);
						right   =  left + (56 * 2 * m_scale) * m_scalexbadge;
						bottom  =  top+  (56 * 2 * m_scale) * m_scaley;
						
						// A hit on a slot whose global index is 15 or more, for example page 1
						// slot 6, is consumed without a sound or a popup.
						if( (left <= p_tap_x && right >= p_tap_x ) &&
								( top <= p_tap_y && bottom >= p_tap_y ) ){
							
							//バッヂが押されました
							
							if(9 * m_badgePageIndex + i >= 15){
								//バッヂが無い場所を押しても無視
								
							}else{
		                        //バッヂタップSE
								if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
							        SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
								}
								
								// Opens the popup. m_badgeIndex keeps the slot within the page,
								// not the global badge index, and rendr recombines it with the
								// page.
								m_badgeDraw = true;
								m_badgeIndex = i;
							}
							return;
						}
					}
				}
			}
			else{
				//タップが押されたかどうか判定
				
				left  =	GraphicsGlobal.get_screen_width() * 0.5f - (60.0f * m_scale) * m_scalex;
				// While the popup is open this is the only rectangle tested. Taps elsewhere are
				// ignored and the popup stays open.
				top    =	GraphicsGlobal.get_screen_height() * 0.5f + (67.0f * m_scale) * m_scaley;
				right   =  left + (60.0f * 2 * m_scale) * m_scalex;
				bottom  =  top+  (27.0f * 2 * m_scale) * m_scaley;
				
				//戻るボタンの押下判定
				if( (left <= p_tap_x && right >= p_tap_x ) &&
						( top <= p_tap_y && bottom >= p_tap_y ) ){
					
					//戻るボタンが押されました
					m_badgeDraw = false;
					
					//キャンセルSE
					if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
				        SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
					}
				}
			}
		}
		else{
			//マニュアルを表示するのボタンタップ
			//戻るボタンの確認
			left	=	GraphicsGlobal.get_screen_width() * 0.5f - (178.0f * m_scale) * m_scalex;
			// Closing the manual only clears the flag. The first-visit flag was already saved in
			// init, so nothing else needs to be written here.
			top	=	GraphicsGlobal.get_screen_height() * 0.5f + (270.0f * m_scale) * m_scaley;
			right   =  left + (356.0f * m_scale) * m_scalex;
			bottom  =  top+  (75.0f * m_scale) * m_scaley;
			
			if( (left <= p_tap_x && right >= p_tap_x ) &&
				( top <= p_tap_y && bottom >= p_tap_y ) ){
				
				//マニュアルをスキップで解除
				m_drawManual = false;
				
				//キャンセルSE
				if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
			        SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
				}
			}
		}
	}

	/**
	 * Draws the popup badge's unlock requirement as glyph sprites. The table row for global badge
	 * m_badgeIndex + page * 9 supplies a kind code and a target count. The table has exactly 15
	 * rows, matching the slots check_tap accepts.
	 */
	private void rendr_unlock_condition(){

		//	解除条件(表記に使う) { 種類, 値 }
		int[][]
		_unlock_condition_table = {
				{ 4,20, },
				{ 4,50, },
				{ 4,80, },
				{ 3,20, },
				{ 3,40, },
				{ 3,80, },
				{ 2,10, },
				{ 2,50, },
				{ 2,100,},
				{ 1,50, },
				{ 1,100,},
				{ 1,300,},
				{ 0,7500, },
				{ 0,15000, },
				{ 0,30000, },
				};

		// Example: page 1, slot 3 gives row 12, kind 0, count 7500. Page 0, slot 0 gives row 0,
		// kind 4, count 20.
		int type		=	_unlock_condition_table[m_badgeIndex + m_badgePageIndex*9][0];
		int count	=	_unlock_condition_table[m_badgeIndex + m_badgePageIndex*9][1];
		int digit;

		BadgeSceneSpriteDrawer.use_default_texture(0);
		// Kinds 0 to 4 choose how many digits are shown and which label sprites surround them. Any
		// other kind draws nothing.
		switch(type){
		case 0:
			// Kind 0 shows five fixed digits with leading zeros: 7500 becomes 0 7 5 0 0 and 30000
			// becomes 3 0 0 0 0. The label sprites follow to the right.
			digit = (count / 10000) % 10;	// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((115.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = (count / 1000) % 10;	// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((98.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = (count / 100) % 10;		// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((81.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
		    		0.52832f + 0.0332f * digit, 0.07324f,
		    		0.0332f,  0.03516f,
		    		0xffffffff );

			digit = (count / 10) % 10;		// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((64.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = count % 10;			// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((47.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((30.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (17 * 2 * m_scale) * m_scaley,
	        		0.52832f, 0.16113f,
	        		0.0332f,  0.0332f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((13.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(35.0f * 2  * m_scale) * m_scalex,   (17 * 2 * m_scale) * m_scaley,
	        		0.59473f, 0.16113f,
	        		0.06836f,  0.0332f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f + ((22.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(93.0f * 2  * m_scale) * m_scalex,   (17 * 2 * m_scale) * m_scaley,
	        		0.52832f, 0.19434f,
	        		0.18164f,  0.0332f,
	        		0xffffffff );

		    break;
		case 1:
			// Kinds 1 and 2 show three digits in the same places as the last three of kind 0. For
			// example 50 becomes 0 5 0 and 300 becomes 3 0 0.
			digit = (count / 100) % 10;		// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((81.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = (count / 10) % 10;		// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((64.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = count % 10;			// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((47.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((30.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (17 * 2 * m_scale) * m_scaley,
	        		0.56052f, 0.16113f,
	        		0.0332f,  0.0332f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((13.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(35.0f * 2  * m_scale) * m_scalex,   (17 * 2 * m_scale) * m_scaley,
	        		0.59473f, 0.16113f,
	        		0.06836f,  0.0332f,
	        		0xffffffff );

			// The final label differs between kinds 1 and 2. The digits and the two sprites before
			// this one use the same placement in both.
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f + ((22.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(48.5f * 2  * m_scale) * m_scalex,   (17 * 2 * m_scale) * m_scaley,
	        		0.66309f, 0.16113f,
	        		0.09473f,  0.0332f,
	        		0xffffffff );

		    break;
		case 2:
			digit = (count / 100) % 10;		// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((81.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = (count / 10) % 10;		// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((64.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = count % 10;			// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((47.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19 *2) * m_scale) * m_scaley,
					(17 * 2 * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((30.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (17 * 2 * m_scale) * m_scaley,
	        		0.56052f, 0.16113f,
	        		0.0332f,  0.0332f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((13.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(35.0f * 2  * m_scale) * m_scalex,   (17 * 2 * m_scale) * m_scaley,
	        		0.59473f, 0.16113f,
	        		0.06836f,  0.0332f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f + ((22.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(52.0f * 2 * m_scale) * m_scalex,   (17* 2  * m_scale) * m_scaley,
	        		0.75782f, 0.16113f,
	        		0.10156f,  0.0332f,
	        		0xffffffff );

		    break;
		case 3:
			// Kind 3 draws a label first and places two digits to its right, then one more label.
			// The counts 20, 40 and 80 fit in two digits.
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((93.5f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(110.5f * 2  * m_scale) * m_scalex,   (17* 2 * m_scale) * m_scaley,
	        		0.52832f, 0.22654f,
	        		0.21582f,  0.0332f,
	        		0xffffffff );

			digit = (count / 10) % 10;		// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f + ((17.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = count % 10;			// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f + ((34.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f + ((51.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(51.5f * 2  * m_scale) * m_scalex,   (17* 2 * m_scale) * m_scaley,
	        		0.7431f, 0.22654f,
	        		0.10059f,  0.0332f,
	        		0xffffffff );

		    break;
		case 4:
			// Kind 4 also starts with a label and two digits, followed by two more label sprites.
			// For example 50 becomes 5 0.
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((74.5f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(46.5f * 2  * m_scale) * m_scalex,   (17* 2 * m_scale) * m_scaley,
	        		0.70996f, 0.19434f,
	        		0.09082f,  0.0332f,
	        		0xffffffff );

			digit = (count / 10) % 10;		// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((28.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			digit = count % 10;			// 左寄せで描画するなら桁を取得
			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f - ((11.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((19  *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (18 * 2  * m_scale) * m_scaley,
	        		0.52832f + 0.0332f * digit, 0.07324f,
	        		0.0332f,  0.03516f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f + ((6.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(17 * 2  * m_scale) * m_scalex,   (17* 2 * m_scale) * m_scaley,
	        		0.56052f, 0.16113f,
	        		0.0332f,  0.0332f,
	        		0xffffffff );

			BadgeSceneSpriteDrawer.draw(
					GraphicsGlobal.get_screen_width() * 0.5f + ((23.0f *2) * m_scale) * m_scalex,
					GraphicsGlobal.get_screen_height() * 0.5f - ((18.5f *2) * m_scale) * m_scaley,
					(51.5f * 2  * m_scale) * m_scalex,   (17* 2 * m_scale) * m_scaley,
	        		0.80078f, 0.19434f,
	        		0.10059f,  0.0332f,
	        		0xffffffff );

		    break;
		}
	}
}

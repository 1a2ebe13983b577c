/*
 * Sets up and drives the title scene. init loads the background, plus a band overlay in tab mode,
 * into the shared toast sprite manager, picks a banner index, builds the title sprite and stores
 * whether saved data loaded. update advances the manager, render layers the sprites, and taps go
 * to the title sprite. init must run before any other method. destroy frees all manager textures
 * and nulls the title sprite, so only init may follow it.
 */
package com.talbera.samenyan.title;

import android.content.Context;

import com.talbera.fkgraphics.TextureManager;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;

class TitleScreen 
{
    /**
     * Serves as both the texture slot and the draw group for the background, so set_texture, alloc
     * and draw_group all name this one index.
     */
    private static final int SPRITE_BG = 0;
    private static final int SPRITE_BG_OBI = 1;
    
    /**
     * Static, so it is shared by every instance of this class.
     */
    private static TitleSceneSprite m_titleSprite;

    public void init(Context context)
    {
        //背景読み込み
        SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(SPRITE_BG,TextureManager.get_instance().get_texture("title", SameNyanGlobal.get_instance().get_load_graphics_directory() + "title/", context.getAssets()));

        ToastSprite sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(SPRITE_BG);
        // High-graphics mode samples a region exactly twice as large, 1080x1920 against 540x960.
        if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false )
        {
            sprite.init_by_texture_coord(0,0,540,960);
        }
        else
        {
            sprite.init_by_texture_coord(0,0,1080,1920);
        }
        if( SameNyanGlobal.get_instance().get_ｔabmode_flg() != false ){ sprite.set_scale(1.002f,1.0f); }
        sprite.set_center_position(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f,SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f);
        sprite.set_fade(0.0f,0,-1.0f,2.0f);

        if( SameNyanGlobal.get_instance().get_ｔabmode_flg() != false )
        {
            //帯読み込み
            SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(SPRITE_BG_OBI,TextureManager.get_instance().get_texture("obi", SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/", context.getAssets()));
            
            sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(SPRITE_BG_OBI);
            if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false )
            {
                sprite.init_by_texture_coord(0,0,600,960);
            }
            else
            {
                sprite.init_by_texture_coord(0,0,1200,1920);
            }
            sprite.set_center_position(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f,SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f);
            sprite.set_fade(0.0f,0,-1.0f,2.0f);
        }
        
        // nextInt(1000) gives 0 to 999, and % 3 maps that to 0, 1 or 2; for example, 742 becomes
        // 1.
        SameNyanGlobal.get_instance().set_baner_index(SameNyanGlobal.get_instance().get_random().nextInt(1000) % 3);
        
        m_titleSprite = new TitleSceneSprite();
        m_titleSprite.init(context);
        // The load result is kept in the global save-data flag.
        boolean result = SameNyanGlobal.get_instance().load_game_data_ver();
        SameNyanGlobal.get_instance().set_savedata_load_flg(result);
    }
    
    public void destroy()
    {
        // Releases every texture held by the shared manager, not only the two slots loaded here.
        SameNyanGlobal.get_instance().get_toast_sprite_manager().clear_all_textures();
        SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
        m_titleSprite.dispose();
        m_titleSprite = null;
    }
    
    public void suspend()
    {
        m_titleSprite.suspend();
    }

    public void resume()
    {
       m_titleSprite.resume();
    }
    
    public void update(float time, float dt)
    {
        //共通更新(トーストスプライト)
        SameNyanGlobal.get_instance().get_toast_sprite_manager().update(time);
    }

    public void swap()
    {
    }
    
    public void render()
    {
        // Draw order sets the layering: background first, title sprite over it, and the band last,
        // on top.
        SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(SPRITE_BG);
        m_titleSprite.rendr();
        if( SameNyanGlobal.get_instance().get_ｔabmode_flg() != false )
        {
            SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(SPRITE_BG_OBI);
        }
    }

    public int tap_event(float tap_x, float tap_y)
    {
        // Passes on whatever code check_tap returns for the point without interpreting it.
        return m_titleSprite.check_tap(tap_x,tap_y);
    }

}

/*
 * Holds the main game's shared camera, scene objects and main sprite as statics, so the scene and
 * its objects can reach them. init must run before the accessors are used; it also assigns
 * textures to toast sprite manager slots 0–5 and to sprite drawer slots 0–2. dispose releases
 * everything, after which the accessors return null and a second dispose would fail on the nulled
 * objects.
 */
package com.talbera.samenyan.maingame;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.talbera.fkgraphics.TextureManager;
import com.talbera.samenyan.SameNyanGlobal;

public class GameMainGlobal {


    private static GameSceneCamera m_mainCamera;
    private static GameSceneObjects m_objects;
    private static GameMainSprite m_gameMainSprite;

    /**
     * Block number for an empty cell; GameBlockObject draws nothing for it.
     */
    public static final int BLOCK_NUM_NON = -1;

    static void init(Context context) {
        m_mainCamera = new GameSceneCamera();
        m_objects = new GameSceneObjects();
        m_objects.init(context);
        m_gameMainSprite = new GameMainSprite();
        m_gameMainSprite.init(context);

        // Killed before the slots below are assigned, so the manager starts this scene from a
        // fresh state.
        SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
        //タスクスプライトマネージャ
        SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture( 0, "gemebg", SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/",  context.getAssets() );
        SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture( 1, "geme", SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/", context.getAssets() );
        // Slot 2 is loaded only in tab mode, matching GameMainScene, which draws group 2 only in
        // that mode.
        if (SameNyanGlobal.get_instance().get_ｔabmode_flg()) {
            SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture( 2, "obi", SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/", context.getAssets() );
        }
        SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture( 3, "gemeresult", SameNyanGlobal.get_instance().get_load_graphics_directory() + "maingame/", context.getAssets() );
        // Slots 4 and 5 reuse the textures of slots 0 and 1 so they can be drawn at other points
        // in the layer order.
        SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture( 4, "gemebg", SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/",  context.getAssets() );
        SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture( 5, "geme", SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/",  context.getAssets() );
        Resources res = context.getResources();
        MainGameSpriteDrawer.init(res);
        AssetManager assetManager;
        assetManager = context.getAssets();
        // Drawer slot 0 holds the sheet that GameBlockObject.render selects through
        // use_default_texture(0).
        MainGameSpriteDrawer.set_texture(TextureManager.get_instance().get_texture("geme", SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/", assetManager), 0);
        //情報表示
        MainGameSpriteDrawer.set_texture(TextureManager.get_instance().get_texture("info01", SameNyanGlobal.get_instance().get_load_graphics_directory() + "maingame/", assetManager), 1);
        MainGameSpriteDrawer.set_texture(TextureManager.get_instance().get_texture("result", SameNyanGlobal.get_instance().get_load_graphics_directory() + "gamesetting/", assetManager), 2);
    }

    static void dispose() {
        // Textures are cleared before the manager is killed, and the objects are destroyed before
        // their references are nulled.
        SameNyanGlobal.get_instance().get_toast_sprite_manager().clear_all_textures();
        SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();

        m_objects.destroy();
        m_objects = null;
        m_mainCamera = null;

        m_gameMainSprite.dispose();
        m_gameMainSprite = null;
    }

    public static GameSceneObjects scene_objects() {
        return m_objects;
    }
    public static GameSceneCamera main_camera() {
        return m_mainCamera;
    }
    public static GameMainSprite game_main_sprite() {
        return m_gameMainSprite;
    }
}

/*
 * Runs the main game scene as a sequence of six phase objects indexed by m_currentPhase.
 * start_scene builds the shared globals, an input handler manager and the phases, then starts
 * background music. Each update, swap, render and frame-end hook here calls the matching hook on
 * the current phase, beside its own sprite, camera and object work. go_to_scene_phase ends the old
 * phase before starting the new one, but on_fade_done changes the index directly without either
 * call.
 */
package com.talbera.samenyan.maingame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkinput.PointerEventHandlerManager;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksound.SoundStreamPlayer;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.audio.SoundManagerSameNyan;
import com.talbera.samenyan.camera.CameraManager;

public class GameMainScene extends GameScene implements ScreenFader.EventListener {

    private PointerEventHandlerManager m_pointerHandlerManager;

    /**
     * Phase indices in play order; go_to_next_scene_phase just adds one, so the order must stay
     * consecutive.
     */
    public static final int PHASES_FADE_IN = 0;
    public static final int PHASES_GAME_START = 1;
    public static final int PHASES_GAME_MAIN = 2;
    public static final int PHASES_GAME_RESULT = 3;
    public static final int PHASES_FADE_OUT = 4;
    public static final int PHASES_END = 5;
    public static final int NUM_OF_PHASES = 6;
    private GameScenePhase[] m_phases;
    private int m_currentPhase;

    @Override
    public void start_scene(Context context) {
        FkLog.debug("start-game-main-scene");
        GameMainGlobal.init(context);
        // Pointer handlers are kept in list nodes taken from a pool of 32.
        m_pointerHandlerManager = new PointerEventHandlerManager(FkListNode.create_list_node_pool(32));
        CameraManager.get_instance().debug_widgets_register_to(m_pointerHandlerManager);

        m_phases = new GameScenePhase[NUM_OF_PHASES];
        m_phases[PHASES_FADE_IN] = new GameScenePhaseFadeIn();
        m_phases[PHASES_GAME_START] = new GameScenePhaseStart();
        m_phases[PHASES_GAME_MAIN] = new GameScenePhaseMain();
        m_phases[PHASES_GAME_RESULT] = new GameScenePhaseResult();
        m_phases[PHASES_FADE_OUT] = new GameScenePhaseFadeOut();
        m_phases[PHASES_END] = new GameScenePhaseEnd();

        // Play begins in the fade-in phase.
        m_currentPhase = 0;
        current_scene_phase().on_start(this);

        SoundStreamPlayer tBgmPlayer = SoundManagerSameNyan.get_instance().get_bgm_stream_player();
        // The music is paused during setup, faded up from 0 to 1 over 4 units, and played on a
        // loop at 0.3 volume.
        tBgmPlayer.pause();
        SameNyanMain.get_instance().on_long_freeze();
        tBgmPlayer.clear_fade(0.f);
        tBgmPlayer.set_fade(1.f, 4.f);
        tBgmPlayer.start_if_new_data_source(SameNyanMain.get_instance().get_context().getAssets(), "audio/bgm/battle.ogg");
        tBgmPlayer.set_looping(true);
        tBgmPlayer.set_volume(0.3f);

        // A BGM option of 0 means music off, so the player is paused again right after it starts.
        if(SameNyanGlobal.get_instance().get_option_bgm_cursor()==0){
            tBgmPlayer.pause();
        }
    }

    @Override
    public void end_scene() {
        FkLog.debug("end-battle_setting-scene");
        // After GameMainGlobal.dispose, suspend and resume would fail on the nulled globals.
        m_phases = null;
        CameraManager.get_instance().set_game_camera(null);
        GameMainGlobal.dispose();
        m_pointerHandlerManager = null;
    }

    @Override
    public void suspend() {
        GameMainGlobal.scene_objects().suspend();
        GameMainGlobal.game_main_sprite().suspend();
    }

    @Override
    public void resume() {
        GameMainGlobal.scene_objects().resume();
        GameMainGlobal.game_main_sprite().resume();
    }

    @Override
    public void on_pointer_event(InputMessagePointer msg_pointer_event) {
        m_pointerHandlerManager.do_it(msg_pointer_event);
    }

    @Override
    public void update_phase_0(float game_time, float frame_step) {
        super.update_phase_0(game_time, frame_step);

        //フェーズ更新
        current_scene_phase().on_update(this, game_time, frame_step);

        //2Dタスクスプライトマネージャ更新
        SameNyanGlobal.get_instance().get_toast_sprite_manager().update(game_time);

        // Runs after the phase update, so it sees this frame's camera changes.
        CameraManager.get_instance().update_view_volume();

        debug_print();
    }

    @Override
    public void debug_print() {
        //HUD
        debug_print_HUD();
    }

    @Override
    public void update_phase_0_on_pause(float game_time, float frame_step) {
        super.update_phase_0_on_pause(game_time, frame_step);

        debug_print();
    }

    @Override
    public void update_phase_1() {
        //オブジェクトレンダバッファ更新
        set_test_light();
        // The object render buffer is swapped before the phase's own swap hook runs.
        GameMainGlobal.scene_objects().swap_render_buffer();
        //フェーズ更新
        current_scene_phase().on_swap_render(this);

        super.update_phase_1();
    }

    @Override
    public void render_phase_0() {
        // Clears to opaque black with depth 1.
        FkGlUtil.set_clear_color_and_depth(0.0f, 0.0f, 0.0f, 1.0f, 1.0f);
        render_phase_0_default_setup();
        //タスクスプライトマネジャーデフォルトグループ描画
        SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(0);
        SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(1);
        GameMainGlobal.scene_objects().render_2D_moveobj();
        SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(4);

        //3D
        FkGlUtil.depth_test_enable(true);
        FkGlUtil.depth_write_enable(true);
        current_scene_phase().on_render_3d(this);
        //デバッグ3D描画
        GameMainGlobal.scene_objects().debug_render_3d();


        render_phase_0_default_debug_3d_render_finalize();

        //フェーズ別2D描画
        current_scene_phase().on_render_2d(this);


        render_phase_0_default_finalize(); //デフォルトのfinalize
    }

    @Override
    public void final_phase() {
        current_scene_phase().on_frame_end(this);
    }

    /**
     * No bounds check: the index must stay within 0–5, so going to the next phase from PHASES_END
     * would index past the array.
     */
    private GameScenePhase current_scene_phase() {
        return m_phases[m_currentPhase];
    }

    @Override
    public void go_to_scene_phase(int scene_phase) {
        // The old phase's on_end runs before the index changes.
        current_scene_phase().on_end(this);
        m_currentPhase = scene_phase;
        current_scene_phase().on_start(this);
    }

    @Override
    public void go_to_next_scene_phase() {
        go_to_scene_phase(m_currentPhase + 1);
    }

    @Override
    public void register_pointer_event_handler(PointerEventHandler handler) {
        m_pointerHandlerManager.register_handler(handler);
    }

    @Override
    public void unregister_pointer_event_handler(PointerEventHandler handler) {
        m_pointerHandlerManager.unregister_handler(handler);
    }

    @Override
    public void reset_input() {
        m_pointerHandlerManager.reset();
    }

    @Override
    public void default_3d_render() {
        GameSceneObjects objects = GameMainGlobal.scene_objects();
        // Draws objects in two passes, group 1 with blend mode 0 and then group 2 with blend mode
        // 1.
        FkGlUtil.set_alpha_blend_mode(0);
        objects.render(1);
        FkGlUtil.set_alpha_blend_mode(1);
        objects.render(2);

    }

    @Override
    public void default_2d_render() {
        GameSceneObjects objects = GameMainGlobal.scene_objects();

        // Blocks first, then the main sprite, then groups 5 and 3, and group 2 only in tab mode.
        objects.render_2D_block();

        GameMainGlobal.game_main_sprite().rendr();
        SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(5);
        SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(3);
        if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
            SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(2);
        }
    }



    @Override
    public void on_ui_handler_message(int what, Activity activity) {

    }

    @Override
    public Dialog on_create_dialog(int id, Activity active) {
        return null;
    }

    @Override
    public GameSceneCamera get_camera() {
        return GameMainGlobal.main_camera();
    }

    @Override
    public FkVector3 get_camera_pivot() {
        // Returns a vector allocated on every call, set to (0, 250, 0).
        FkVector3 vec = FkVector3.alloc();

        vec.set(0, 250, 0f);

        return vec;
    }

    @Override
    public void set_font_text() {

    }

    @Override
    public void set_help_font_text() {

    }

    @Override
    public void set_game_phase() {
        // Passes the current phase index to the scene objects.
        GameMainGlobal.scene_objects().set_game_phase(m_currentPhase);
    }

    @Override
    public void object_update(float game_time, float frame_step) {
        GameMainGlobal.scene_objects().update(game_time, frame_step);
    }

    @Override
    public void font_layer_clear() {

    }

    @Override
    public void font_layer_kick() {

    }

    @Override
    public void change_scene() {
        SameNyanMain.get_instance().change_scene(3);
    }

    @Override
    public void frame_end() {
        GameMainGlobal.scene_objects().load_unit();
    }

//****** 以下、ScreenFader.EventListener *****
    @Override
    public void on_fade_done() {
        // Skips on_end and on_start: fade-in jumps straight to GAME_START, and fade-out to END;
        // other phases are left unchanged.
        if (m_currentPhase == PHASES_FADE_IN) {
            m_currentPhase = PHASES_GAME_START;
        } else if (m_currentPhase == PHASES_FADE_OUT) {
            m_currentPhase = PHASES_END;
        }
    }
}

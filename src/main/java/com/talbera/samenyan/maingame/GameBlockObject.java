/*
 * Represents one board cell's block: where it sits on screen, which block kind it holds, and the
 * per-frame animations that move or remove it. set_index fixes a home position that m_initPos
 * starts from. The setters raise flags that update then advances once per frame: a delete sequence
 * that hops and then shrinks the block, a focus pulse, and a fall or side slide. render draws the
 * block from the current position and scale, tinted by the focus and delete state, and does
 * nothing for an empty cell.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.samenyan.SameNyanGlobal;

public class GameBlockObject {
    private int m_deleteMode;
    private float m_stockXPosi, m_stockYPosi;

    /**
     * Total board size in logical units; one cell's size is this divided by the column or row
     * count, so 8 columns give 528 / 8 = 66.
     */
    final float MAX_BLOCK_W = 528f;
    final float MAX_BLOCK_H = 772f;

    /**
     * Frames needed to move one cell; a fall or slide ends after m_animeMotionEndTime times this
     * many frames.
     */
    final int MOVE_ANIME_TIME = 3;
    /**
     * Current draw position as [x, y]; animations change it, while m_stockXPosi and m_stockYPosi
     * keep the home position from set_index.
     */
    private float[] m_initPos = new float[2];
    private int m_blockNum;
    private float m_scalex, m_scaley;
    private float m_scale;
    private boolean m_deleteFlg;
    private int m_deleteMotionTime;
    private float m_deleteMotionScale;
    private boolean m_foucsFlg;
    private int m_foucsAnimeMode;
    private int m_foucsAnimeTime;
    private boolean m_downAnimeFlg;
    private boolean m_sideAnimeFlg;
    private int m_animeMode;
    private int m_animeMotionTime;
    private int m_animeMotionEndTime;
    private float m_blockDrawSizeW, m_blockDrawSizeH;
    private float m_moveAnimeSpeedX, m_moveAnimeSpeedY;
    //個別の削除モーション用パラメータ
    private int m_delAnimeMode;
    private float m_delAnimeFSpeedY, m_delAnimeGravity;

    public GameBlockObject() {
        m_blockNum = GameMainGlobal.BLOCK_NUM_NON;

        // Physical-to-logical screen ratios, applied to every size and offset so the board scales
        // to the device.
        m_scalex = GraphicsGlobal.get_screen_width() / SameNyanGlobal.get_instance().get_logical_screen_w();
        m_scaley = GraphicsGlobal.get_screen_height() / SameNyanGlobal.get_instance().get_logical_screen_h();
        // Doubles all logical sizes in high-graphics mode.
        if (!SameNyanGlobal.get_instance().get_highgraphics_flg()) {
            m_scale = 1.0f;
        } else {
            m_scale = 2.0f;
        }
        m_deleteFlg = false;
        m_deleteMotionTime = 0;
        m_deleteMotionScale = 1.0f;
        m_foucsFlg = false;
        m_foucsAnimeMode = 0;
        m_foucsAnimeTime = 0;
        m_downAnimeFlg = false;
        m_sideAnimeFlg = false;
        m_animeMode = 0;
        m_animeMotionTime = 0;
        m_animeMotionEndTime = 0;
        // Algebraically MAX_BLOCK_W / columns; e.g. 8 columns give a 66-unit cell, and 10 rows
        // give 772 / 10 = 77.2.
        m_blockDrawSizeW = MAX_BLOCK_W / (SameNyanGlobal.get_instance().get_block_arry_w() * 66f) * 66f;
        m_blockDrawSizeH = MAX_BLOCK_H / (SameNyanGlobal.get_instance().get_block_arry_h() * 60f) * 60f;
        // Chosen so that MOVE_ANIME_TIME frames cover exactly one cell: with 8 columns, 22 × 3 =
        // 66, the cell width; vertically, 20 × 3 = 60 times the same ratio.
        m_moveAnimeSpeedX = 22f * (MAX_BLOCK_W / (SameNyanGlobal.get_instance().get_block_arry_w() * 66f));
        m_moveAnimeSpeedY = 20f * (MAX_BLOCK_H / (SameNyanGlobal.get_instance().get_block_arry_h() * 60f));
        //個別の削除モーション用パラメータ初期化
        m_delAnimeMode = 0;
        m_delAnimeFSpeedY = 0.0f;
        m_delAnimeGravity = 0.0f;
    }
    /**
     * Every later call to set_index, update, render or reset_block_posi would dereference the
     * nulled array.
     */
    public void destroy() {
        if (m_initPos != null) {
            m_initPos = null;
        }
    }
    public void set_index(int x, int y) {

        // Column 0 starts 264 units, half the board width, left of screen center, and each column
        // adds one cell width; each higher row index lowers y by one cell height from center +
        // (480 − cell height).
        m_initPos[0] = GraphicsGlobal.get_screen_width() * 0.5f - 264f * m_scale * m_scalex + m_blockDrawSizeW * m_scale * m_scalex * x;
        m_initPos[1] = GraphicsGlobal.get_screen_height() * 0.5f + (480f - m_blockDrawSizeH) * m_scale * m_scaley - m_blockDrawSizeH * m_scale * m_scaley * y;
        m_stockXPosi = m_initPos[0];
        m_stockYPosi = m_initPos[1];
    }

    /**
     * Runs once per frame in a fixed order: delete, focus, fall, slide. Fall and slide share
     * m_animeMode and m_animeMotionTime, so if both run at once the shared counter advances twice
     * per frame.
     */
    public void update(float game_time) {
        // --------------------------------------------------------------------------------------
        // 削除モーション
        // --------------------------------------------------------------------------------------
        if(m_deleteFlg) {
            // 0 clears focus and starts the hop, 1 runs the hop, 2 shrinks the block, and 3 resets
            // the flags.
            switch (m_deleteMode) {
                case 0:
                    m_foucsFlg = false;
                    m_deleteMode = 1;
                    m_delAnimeMode = 0;
                    break;
                case 1:
                    //個別モーション着手
                    switch(m_delAnimeMode) {
                        case 0:
                            m_delAnimeMode = 1;
                            m_initPos[1] = m_stockYPosi;
                            // Starts with a negative y velocity that gravity reverses. With a
                            // ratio of 1, the displacement after n frames is −4n + 0.35·n(n+1)/2,
                            // which first turns positive at n = 22, so the hop lasts 22 frames.
                            m_delAnimeFSpeedY = -4.0f * (MAX_BLOCK_H / (SameNyanGlobal.get_instance().get_block_arry_h() * 60f));
                            m_delAnimeGravity = 0.35f * (MAX_BLOCK_H / (SameNyanGlobal.get_instance().get_block_arry_h() * 60f));
                            break;
                        case 1:
                            m_delAnimeFSpeedY += (m_delAnimeGravity);
                            m_initPos[1] += m_delAnimeFSpeedY;
                            // The hop ends once y passes back beyond home; case 2 then snaps y
                            // exactly to home.
                            if (m_initPos[1] > m_stockYPosi) {
                                m_delAnimeMode = 2;
                            }
                            break;
                        case 2:
                            m_deleteMode = 2;
                            m_initPos[1] = m_stockYPosi;
                            break;
                    }
                    break;
                case 2:
                    // set_delete_flg primes the time to 10, so the scale steps 0.9, 0.8, … down to
                    // about 0 over 10 frames.
                    m_deleteMotionTime -= 1;
                    m_deleteMotionScale -= 0.1f;
                    if (m_deleteMotionTime <= 0) {
                        m_deleteMode = 3;
                        // The block is emptied only after the shrink, so render keeps drawing it
                        // until here.
                        m_blockNum = GameMainGlobal.BLOCK_NUM_NON;
                    }
                    break;
                case 3:
                    m_deleteMode = 0;
                    m_deleteMotionScale = 1.0f;
                    m_deleteFlg = false;
                    m_foucsFlg = false;
                    break;
            }
        }
        //フォーカスモーション
        if(m_foucsFlg) {
            // The counter ramps 0→40 and then back to 0, an 80-frame triangle wave that render
            // turns into a tint.
            if (m_foucsAnimeMode == 0) {
                m_foucsAnimeTime += 1;
                if (m_foucsAnimeTime >= 40) {
                    m_foucsAnimeMode = 1;
                }
            } else {
                m_foucsAnimeTime -= 1;
                if (m_foucsAnimeTime <= 0) {
                    m_foucsAnimeMode = 0;
                }
            }
        }
        //落下アニメーション
        if(m_downAnimeFlg) {
            switch (m_animeMode) {
                case 0:
                    m_animeMotionTime += 1;
                    // Each frame adds one third of a cell height to y; with an end time of 2, this
                    // runs 6 frames and moves two cells, and case 1 clears the flag on the frame
                    // after.
                    m_initPos[1] += m_moveAnimeSpeedY * m_scale * m_scaley;

                    if (m_animeMotionTime >= m_animeMotionEndTime * MOVE_ANIME_TIME) {
                        m_animeMode = 1;
                    }
                    break;
                case 1:
                    m_downAnimeFlg = false;
                    m_animeMotionTime = 0;
                    m_animeMode = 0;
                    break;
            }
        }
        //横移動アニメーション
        if(m_sideAnimeFlg) {
            switch (m_animeMode) {
                case 0:
                    m_animeMotionTime += 1;
                    m_initPos[0] += m_moveAnimeSpeedX * m_scale * m_scalex;

                    if (m_animeMotionTime >= m_animeMotionEndTime * MOVE_ANIME_TIME) {
                        m_animeMode = 1;
                    }
                    break;
                case 1:
                    m_sideAnimeFlg = false;
                    m_animeMotionTime = 0;
                    m_animeMode = 0;
                    break;
            }
        }
    }
    public void swap_buffer() {

    }
    public void render() {
        // Empty cells (BLOCK_NUM_NON) draw nothing.
        if (m_blockNum != GameMainGlobal.BLOCK_NUM_NON) {
            int alpha = 0xffffffff;
            if (m_foucsFlg) {
                // The int constant is −1, so subtracting lowers only the lowest byte. At t = 40:
                // 4·40 − (40/5)·2 = 144, giving 0xff − 144 = 0x6f; at t = 10 the value is 0xdb.
                alpha += - ((short) (m_foucsAnimeTime * 4f - ((int) (m_foucsAnimeTime / 5f) * 2f)));
            }
            if (m_deleteFlg) {
                // The delete state overrides the focus tint with a fixed value.
                alpha = 0xffffffcf;
            }
            MainGameSpriteDrawer.use_default_texture(0);
            // Offsets by half the difference between the shrunk size and the full size, so the
            // shrink stays centered on the cell; the block number steps the u coordinate along one
            // row of texture 0.
            MainGameSpriteDrawer.draw(
                    m_initPos[0] - ((m_blockDrawSizeW * m_scale * m_deleteMotionScale * m_scalex - m_blockDrawSizeW * m_scale * m_scalex) * 0.5f),
                    m_initPos[1] - ((m_blockDrawSizeH * m_scale * m_deleteMotionScale * m_scaley - m_blockDrawSizeH * m_scale * m_scaley) * 0.5f),
                    m_blockDrawSizeW * m_scale * m_deleteMotionScale * m_scalex,
                    m_blockDrawSizeH * m_scale * m_deleteMotionScale * m_scaley,
                    0.0f + 0.06445f * m_blockNum, 0.92188f, 0.06445f, 0.06445f, alpha);
            //α加算合成エフェクト
            if (m_deleteFlg) {
                // During deletion, draws the same quad a second time with additive blending at
                // full value.
                MainGameSpriteDrawer.draw_alpha_add(
                        m_initPos[0] - ((m_blockDrawSizeW * m_scale * m_deleteMotionScale * m_scalex - m_blockDrawSizeW * m_scale * m_scalex) * 0.5f),
                        m_initPos[1] - ((m_blockDrawSizeH * m_scale * m_deleteMotionScale * m_scaley - m_blockDrawSizeH * m_scale * m_scaley) * 0.5f),
                        m_blockDrawSizeW * m_scale * m_deleteMotionScale * m_scalex,
                        m_blockDrawSizeH * m_scale * m_deleteMotionScale * m_scaley,
                        0.0f + 0.06445f * m_blockNum, 0.92188f, 0.06445f, 0.06445f, 0xffffffff);
            }
        }
    }
    /**
     * Snaps the block back to home, discarding any animation offset.
     */
    public void reset_block_posi(){
        m_initPos[0] = m_stockXPosi;
        m_initPos[1] = m_stockYPosi;
    }
    public int get_block_num() {
        return m_blockNum;
    }
    public void set_block_num(int num) {
        m_blockNum = num;
    }
    public boolean get_foucs_flg() {
        return m_foucsFlg;
    }
    public void set_foucs_flg(boolean flg) {
        // Restarting also resets the pulse to its start, so the tint begins fully opaque.
        m_foucsFlg       = flg;
        m_foucsAnimeMode = 0;
        m_foucsAnimeTime = 0;
    }
    public boolean get_delete_flg() {
        return m_deleteFlg;
    }
    public void set_delete_flg(boolean flg) {
        // Also primes the 10-frame shrink; calling it with false clears the deletion and its state
        // in one step.
        m_deleteFlg        = flg;
        m_deleteMode       = 0;
        m_deleteMotionTime = 10;
        m_deleteMotionScale = 1.0f;

    }
    public boolean get_down_anime_flg() {
        return m_downAnimeFlg;
    }
    public void set_down_anime_flg(boolean flg) {
        m_downAnimeFlg = flg;
    }
    public boolean get_side_anime_flg() {
        return m_sideAnimeFlg;
    }
    public void set_side_anime_flg(boolean flg) {
        m_sideAnimeFlg = flg;
    }
    public int get_anime_mode() {
        return m_animeMode;
    }
    public void set_anime_mode(int mode) {
        // Callers set the mode (normally 0) and the end time in cells before raising the fall or
        // side flag.
        m_animeMode = mode;
    }
    public int get_anime_endtime() {
        return m_animeMotionEndTime;
    }
    public void set_anime_endtime(int time) {
        m_animeMotionEndTime = time;
    }
}

/*
 * Simulates and draws one billboard particle whose behaviour is scripted by a command table
 * ordered by frame. A particle is cleared, then given a life, a parent effect and a table;
 * invoke_startup_command then runs the frame-0 commands. Each update advances the frame counter,
 * runs the commands whose frame has been passed, lets the four animation operators act on the
 * particle, and pushes a sprite to the display list for its blend mode. Commands and operators
 * reach the particle through its setters and package-private accessors, so the particle's fields
 * are the state they share.
 */
package com.talbera.fkeffect;

import com.talbera.fkgraphics.LinePrimitiveDrawer;
import com.talbera.fkmath.FkVector3;

public class EffectParticle {
    
    /**
     * Shared by all particles; test_init flips it between 0 and 1, so successive test particles
     * alternate between blend modes 2 and 1.
     */
    static int blendToggle = 0;
	
    //パーティクルのライフ。アニメーションに使う
    private float              m_life;
    /**
     * Frames counted since launch, including the wait; update subtracts m_wait to get the
     * animation frame.
     */
    private float              m_elapsedFrame;
    /**
     * Frames to stay idle before any command runs or anything is drawn.
     */
    private float              m_wait;
    /**
     * Life divided by actual life, set by set_actual_life; command frames and is_dead work in
     * life-frame time, so actual frames are multiplied by it. 1.0 means the particle lives exactly
     * its life.
     */
    private float              m_lifeRatio;
    private float              m_texU, m_texV;    //テクスチャ座標
    private float              m_texS, m_texT;    //テクスチャ矩形
    private float		      m_textureRegionWidth;  //テクスチャ描画領域_幅
    private float		      m_textureRegionHeight;  //テクスチャ描画領域_高さ
    private float			  m_textureBlend;
    private float              m_sizeX, m_sizeY;  //大きさ
    private float              m_scaleX, m_scaleY;
    private int			       m_colorRGBA;       //色
    /**
     * Selects which billboard display list render pushes to.
     */
    private int               m_blendMode;       //ブレンドモード
    /**
     * Position relative to the parent effect; render maps it through the parent's
     * transform_particle_position.
     */
    private FkVector3		    m_localPos;
    private Effect m_parentEffect;

    //自分に対するコマンドテーブル
    private EffectParticleCommandTable m_cmdTable;
    /**
     * Index of the first command not yet run; invoke_command only moves it forward, so each
     * command runs at most once until clear or invoke_startup_command rewinds it.
     */
    private int                        m_cmdTableCursor;

    //アニメ管理

    private EffectParticleOperatorAlpha m_alphaOperator;
    private EffectParticleOperatorColor m_colorOperator;
    private EffectParticleOperatorScale m_scaleOperator;
    private EffectParticleOperatorTextureCoord m_textureCoordOperator;


    /**
     * The operators are created once and reused; clear only resets them, so a particle can be
     * recycled without new allocations.
     */
    public EffectParticle() {
    	m_localPos = new FkVector3();
        m_alphaOperator = new EffectParticleOperatorAlpha();
        m_colorOperator = new EffectParticleOperatorColor();
        m_scaleOperator = new EffectParticleOperatorScale();
        m_textureCoordOperator = new EffectParticleOperatorTextureCoord();
        
        clear();
    }

    public void set_pos(FkVector3 pos) {
    	m_localPos.copy_from(pos);
    }

    public void set_pos(float x, float y, float z) {
    	m_localPos.set(x, y, z);
    }
    
    /**
     * Must be called before update or debug_render, which dereference the parent; clear sets it
     * back to null, so call this after clear.
     */
    void set_parent_effect( Effect parent ) {
    	m_parentEffect = parent;
    }

    /*
     * 状態をクリアします。
     * なおlifeはクリアされないため、lifeはset_lifeで設定してください。
     */
     public void clear() {
        // Texture coordinates, size, scale, color, blend mode and position are left as they were,
        // so a recycled particle keeps them until commands or setters overwrite them.
        m_elapsedFrame = 0;
        m_wait = 0;
        m_lifeRatio = 1.0f;
        m_textureBlend = 0;

        m_alphaOperator.clear();
        m_colorOperator.clear();
        m_scaleOperator.clear();
        m_textureCoordOperator.clear();

        //コマンドテーブルのリセット。
        m_cmdTableCursor = 0;
        // The table and parent are dropped here, so both must be set again before the next run.
        m_cmdTable = null;
        m_parentEffect = null;
    }

    /*
     * パーティクル構成コマンド群をセットします。
     */
    public void set_command_table(EffectParticleCommandTable cmdTable) {
        m_cmdTable = cmdTable;
    }

    /*
     * コマンドテーブルに記述されているコマンドの内、フレーム0のコマンドを呼び出します。
     * これは起動時に実行するコマンドの発動に使われます。
     */
    public void invoke_startup_command() {
        // Rewinding first lets the startup commands run even if the cursor had already advanced.
        m_cmdTableCursor = 0;    //リセット
        // Only integer frame 0 falls in the window (-1, 0], and the loop stops at the first
        // command with any other frame.
        invoke_command(-1, 0);  //特殊な実行
    }

    /*
     * コマンドを呼び出す。呼び出すコマンドのフレーム番号は、prevFrame < cmd.frame <= curFrame
     * 範囲内に限る。
     */
    private void invoke_command(float prevFrame, float curFrame) {
        EffectParticleCommandTable cmdTable = m_cmdTable;
        if (cmdTable != null) {
            int num = cmdTable.num_of_commands();
            // The table must be sorted by ascending frame, because the loop starts at the cursor
            // and stops at the first command outside the window. Example: with frames 0, 5, 10,
            // the cursor on the frame-5 command, prev 3 and cur 7, only the frame-5 command runs
            // and the cursor stops on frame 10.
            for (int i = m_cmdTableCursor; i < num; i++) {
                EffectParticleCommand cmd = cmdTable.get_command(i);
                int frame = cmd.get_frame();
                if (!(prevFrame < frame && frame <= curFrame)) {
                    break;    //枠外
                }

                cmd.invoke(this);

                m_cmdTableCursor++;
            }
        }
    }

    /*
     * パーティクルが死んでいるかどうか調べます。
     * ライフ比で補正した経過フレームがライフに達していれば死亡状態です。
     */
    public boolean is_dead() {
    	// Wait frames do not count, and the life ratio turns actual frames into life frames.
    	// Example: life 60 and actual life 30 give ratio 2; with wait 5, elapsed 35 gives (35 - 5)
    	// * 2 = 60, so the particle is dead.
    	float actualElapsedFrame = (m_elapsedFrame - m_wait) * m_lifeRatio;
    	float life = m_life;
        return actualElapsedFrame >= life;
    }

    /*
     * 更新を行います。
     */
    public void update(float timeStep, float frameStep) {
    	// Checked before advancing, so the update in which the life is crossed still runs its
    	// commands and draws once more.
    	if ( is_dead() ) {
    		return;
    	}
    	
        float prevFrame, curFrame;

        //wait前は、コマンドなし、描画なし
        prevFrame = m_elapsedFrame - m_wait;    //wait適用後の初動
        m_elapsedFrame += frameStep;
        curFrame = m_elapsedFrame - m_wait;    //waitが設定されている場合は、マイナスになることに注意
        // While still waiting nothing runs or is drawn. The first update that reaches curFrame >=
        // 0 has a negative prevFrame, so frame-0 commands still fall in its window. Example: with
        // wait 2 and step 1, elapsed 1 gives curFrame -1 and returns; elapsed 2 gives prevFrame -1
        // and curFrame 0.
        if (curFrame < 0) {
            return;
        }

        //アクチュアルライフがある場合は補正をかけてコマンドを呼び出す。
        invoke_command(prevFrame * m_lifeRatio, curFrame * m_lifeRatio);

        //アニメーション演算。
        m_alphaOperator.get_value(this, curFrame, m_lifeRatio);
        m_colorOperator.get_value(this, curFrame, m_lifeRatio);
        m_scaleOperator.get_value(this, curFrame, m_lifeRatio);
        m_textureCoordOperator.get_value(this, curFrame, m_lifeRatio);

        //レンダリング
        render();
    }

    /*
     * ビルボードスプライトとして描画リストに積みます。
     */
    private void render() {
    	// The sprite's size is the base size times the scale, and its world position comes from
    	// the parent effect's transform of the local position.
    	EffectManager effectManager = EffectManager.get_instance();
    	
        //ブレンドモードに対応する描画リストを取得
        BillboardSpriteDisplayList dispList =
        		effectManager.get_billboard_sprite_display_list( this.m_blendMode );
        // Taken with alloc and handed back with free at the end of the method, so every path
        // through it must reach the free call.
        FkVector3 tmpVec = FkVector3.alloc();
        m_parentEffect.transform_particle_position( tmpVec, m_localPos );
        dispList.push_sprite( tmpVec, m_sizeX * m_scaleX, m_sizeY * m_scaleY, m_texU, m_texV, m_texS, m_texT, 
        		m_textureBlend, m_textureRegionWidth, m_textureRegionHeight, m_colorRGBA );
        FkVector3.free(tmpVec);
    }

    /**
     * Life in life frames; set it before set_actual_life, test_init or the first is_dead check.
     */
    public void set_life(float life) {
        m_life = life;
    }

    /*
     * 実際にパーティクルが存在する時間の長さを設定します。保持するのはライフとの比率。
     */
    void set_actual_life(float actualLife) {
        // Reads m_life, so it must follow set_life. Example: life 60 and actual life 40 give ratio
        // 1.5; the particle then dies after 40 animation frames, and its frame-60 commands run at
        // frame 40.
        m_lifeRatio = m_life / actualLife;
    }

    public void set_wait(float wait) {
        m_wait = wait;
    }
    
	public void set_texture_region_size( float width, float height ) {
		m_textureRegionWidth = width;
		m_textureRegionHeight = height;
	}

    public void set_texture_coord(float u, float v, float s, float t) {
        m_texU = u;
        m_texV = v;
        m_texS = s;
        m_texT = t;
    }
    
    void set_texture_blend( float blend ) {
    	m_textureBlend = blend;
    }

    public void set_size(float x, float y) {
    	m_sizeX = x;
    	m_sizeY = y;
    }

    public void set_scale(float sx, float sy) {
        m_scaleX = sx; 
        m_scaleY = sy;
    }
    
    public void set_color(int color) {
    	// Keeps the low byte, which set_alpha owns, and replaces the upper 24 color bits. Example:
    	// 0x112233AA with color 0xFF8020FF becomes 0xFF8020AA.
    	m_colorRGBA &= 0xff;
    	m_colorRGBA |= (color &~(0xff));
    }
    
    public void set_alpha( int alpha ) {
    	// Replaces only the low byte and masks alpha to 0..255, so 0x1FF is stored as 0xFF and the
    	// color bits stay as they were.
    	m_colorRGBA &= ~(0xff);
    	m_colorRGBA |= (alpha &(0xff));
    }
    
    public void set_color_rgba( int color ) {
    	m_colorRGBA = color;
    }

	public void set_blend_mode( int blendMode ) {
		m_blendMode = blendMode;
	}
	
	public float get_texture_width() {
		return m_textureRegionWidth;
	}

    EffectParticleOperatorAlpha alpha_operator() {
        return m_alphaOperator;
    }

    EffectParticleOperatorColor color_operator() {
        return m_colorOperator;
    }

    EffectParticleOperatorScale scale_operator() {
        return m_scaleOperator;
    }

    EffectParticleOperatorTextureCoord texture_coord_operator() {
        return m_textureCoordOperator;
    }

    /*
     * テストに使う。発射の瞬間に呼ぶ。
     */
    public void test_init(float locX, float locY, float locZ) {
        //位置設定
        set_pos(locX, locY, locZ);
        
    	//とりあえず、ブレンドモードを交互にだそう。
    	if( blendToggle == 0 ) {
    		set_blend_mode( 2 );
    	} else {
    		set_blend_mode( 1 );
    	}
    	// The toggle goes 0, 1, 0, so the next call uses the other mode. Every animation below
    	// starts at frame 0 without life scaling and lasts m_life truncated to int, so set_life
    	// must come first. The texture animation gets 8 frames per texture frame over 4 texture
    	// frames, in the argument order the texture animation command uses.
    	blendToggle = (blendToggle + 1) & 1;

        //アルファ実験
        alpha_operator().set_anim(0xff, 0x00, (int)m_life, 0, false);
        
        //カラー実験
        color_operator().set_anim( 0xff,0x80,0x20,  0x20,0x10,0x08,
        						   (int)m_life, 0, false );

        //スケール実験
        scale_operator().set_anim(0.0f, 0.0f, 12.0f, 12.0f, (int) m_life, 0, false);

        //テクスチャアニメ
        texture_coord_operator().set_anim(m_texU, m_texV, m_textureRegionWidth, 8, 4,
            0, false);
    }

    /*
     * 基準フレームに合わせて、アニメーションの経過時間を調整します。
     */
    static float calc_scaled_anim_time( float elapsedFrame, float lifeRatio,
            float anchorFrame, boolean isLifeScale) {
        // The anchor is a command frame in life-frame time. With life scaling the result is
        // life-frame time since the anchor; without it, dividing by the ratio gives actual frames
        // since the anchor was reached. Example: elapsed 10, ratio 2 and anchor 6 give 14 with
        // scaling and 7 without.
        float animTime = elapsedFrame * lifeRatio - anchorFrame;
        if (!isLifeScale) {
            //ライフスケールでないときは、ライフ比の補正を戻す。
            animTime /= lifeRatio;
        }
        return animTime;
    }

    public void debug_render() {
    	EffectManager effectManager = EffectManager.get_instance();
    	
        //ビルボード面上に矩形を作る。
        FkVector3 vA, vB, vC, vD, tmp;
        vA = FkVector3.alloc();
        vB = FkVector3.alloc();
        vC = FkVector3.alloc();
        vD = FkVector3.alloc();
        
        // Outlines the unscaled size, not the size times scale that render uses, as a rectangle
        // centred on the particle.
        float w2 = m_sizeX * 0.5f;
        float h2 = m_sizeY * 0.5f;
        vA.set(-w2, +h2, 0);
        vB.set(-w2, -h2, 0);
        vC.set(+w2, -h2, 0);
        vD.set(+w2, +h2, 0);
        tmp = FkVector3.alloc();
        m_parentEffect.transform_particle_position( tmp, m_localPos );
        effectManager.billboard_transform(vA, tmp);
        effectManager.billboard_transform(vB, tmp);
        effectManager.billboard_transform(vC, tmp);
        effectManager.billboard_transform(vD, tmp);

        //原点マーカーを作る
        int colorMarker = 0xFFFFFFFF;
        LinePrimitiveDrawer.draw_marker( tmp, 1, colorMarker );
        // tmp is freed once the marker is drawn; the corners are freed only after the lines have
        // used them.
        FkVector3.free(tmp);

        //ラインを出力。
        int color = 0x00FF00FF;
        LinePrimitiveDrawer.draw_line_p2p( vA, vB, color );
        LinePrimitiveDrawer.draw_line_p2p( vB, vC, color );
        LinePrimitiveDrawer.draw_line_p2p( vC, vD, color );
        LinePrimitiveDrawer.draw_line_p2p( vD, vA, color );
        FkVector3.free(vA);
        FkVector3.free(vB);
        FkVector3.free(vC);
        FkVector3.free(vD);
    }
}

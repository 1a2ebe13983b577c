/*
 * A floating score popup. set_draw_score picks one of three styles from thresholds and sets the
 * digit count, which set_pos then uses to centre and clamp the popup, so set_draw_score must come
 * first. Each update raises the popup one unit and hides it after 64 updates. For the top style,
 * each update also slides a frame left, holds it, then slides it on. render draws the digits from
 * MainGameSpriteDrawer slot 1 with a fading colour value.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.samenyan.SameNyanGlobal;

public class GameAnimeScoreObject{

	/**
	 * [0] is the digit group's centre x and [1] its top y, both set by set_pos.
	 */
	private float [] m_initPos=new float[2];

	private float m_scalex;	//描画倍率
	private float m_scaley;
	private float m_scale;
	private int   m_drawScore;
	private int   m_drawCnt;	//位カウント
	private boolean m_drawScoreFlg;	//スコア表示判定
	private int   m_drawScoreTime;	//スコア表示時間
	private int   m_drawScoreMode;	//スコア変化判定

	private float m_drawW;	//スコアの横幅
	private float m_drawH;	//スコアの高さ

	//外枠表示
	private int m_exMoveMode;		//横移動
	private float m_exMoveXPos;		//外枠表示X位置
	private int m_exMoveTime;

	public GameAnimeScoreObject(){

		//描画倍率
		m_scalex = GraphicsGlobal.get_screen_width() / SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley = GraphicsGlobal.get_screen_height() / SameNyanGlobal.get_instance().get_logical_screen_h();
		if(SameNyanGlobal.get_instance().get_highgraphics_flg() == false){
			m_scale = 1.0f;
		}else{
			m_scale = 2.0f;
		}

		m_drawScore = 0;
		m_drawCnt = 0;
		m_drawScoreFlg = false;
		m_drawScoreTime = 0;
		m_drawScoreMode = 0;
		m_drawW = 34.0f*m_scale*m_scalex;
		m_drawH = 36.0f*m_scale*m_scaley;

		//外枠表示
		m_exMoveMode = 0;
		m_exMoveXPos = 0.0f;
		m_exMoveTime = 0;

	}
	public void destroy(){

		if(m_initPos != null){
			m_initPos = null;
		}
	}

	public void update(float dt){

		if(m_drawScoreFlg == true){

			//座標移動(1度の動き)
			m_initPos[1] -= 1.0f*m_scale*m_scalex;

			m_drawScoreTime+=1;
			// The popup lives for 64 updates.
			if(m_drawScoreTime >= 64){
				m_drawScoreFlg = false;
			}

			//外枠の動き
			if(m_drawScoreMode == 2){
				// Slides 44 per update, clamping at 540 after 13 updates (12*44=528), holds for
				// 30, then keeps sliding until the popup ends.
				switch(m_exMoveMode){
				case 0:
					m_exMoveXPos += 44.0f*m_scale*m_scalex;
					if(m_exMoveXPos >= 540.0f*m_scale*m_scalex){
						m_exMoveXPos = 540.0f*m_scale*m_scalex;
						m_exMoveMode = 1;
						m_exMoveTime = 0;
					}
					break;
				case 1:
					m_exMoveTime++;
					if(m_exMoveTime >= 30){
						m_exMoveMode = 2;
						m_exMoveTime = 0;
					}
					break;
				case 2:
					m_exMoveXPos += 44.0f*m_scale*m_scalex;
					break;
				default:
					break;
				}
			}
		}
	}
	public void swap_buffer(){


	}
	public void render(){


		//スコア表示
		int cnt = 1;
		// Starts with all bits set and drops by 2 per update. At time 63 it is 0xFFFFFF81, so only
		// the low byte changes.
		int Alph = 0xFFFFFFFF;
		Alph -= 2*m_drawScoreTime;	//アルファ値 255 ~ 129 まで
		MainGameSpriteDrawer.use_default_texture(1);
		if(m_drawScoreFlg == true){
			for(int i=0;i<m_drawCnt;i++){
				float drawX = m_drawCnt*m_drawW/2.0f - m_drawW - i*m_drawW;
				if(i == m_drawCnt-1){
					// Style 0 uses the atlas row at v 0.91162, and styles 1 and 2 the row at
					// 0.94678. Digits lie in one row of ten cells 0.0332 wide.
					if(m_drawScoreMode == 0){
						MainGameSpriteDrawer.draw(m_initPos[0] + drawX, m_initPos[1], m_drawW, m_drawH, 0.51563f,0.91162f,0.0332f,0.03516f,Alph);
					}else{
						MainGameSpriteDrawer.draw(m_initPos[0] + drawX, m_initPos[1], m_drawW, m_drawH, 0.51563f,0.94678f,0.0332f,0.03516f,Alph);
					}
				}else{
					if(m_drawScoreMode == 0){
						MainGameSpriteDrawer.draw(m_initPos[0] + drawX, m_initPos[1], m_drawW, m_drawH, 0.54883f + (m_drawScore/cnt)%10*0.0332f,0.91162f,0.0332f,0.03516f,Alph);
					}else{
						MainGameSpriteDrawer.draw(m_initPos[0] + drawX, m_initPos[1], m_drawW, m_drawH, 0.54883f + (m_drawScore/cnt)%10*0.0332f,0.94678f,0.0332f,0.03516f,Alph);
					}

					cnt *= 10;
				}

			}

			//外枠の表示
			if(m_drawScoreMode == 2){
				MainGameSpriteDrawer.draw(
						GraphicsGlobal.get_screen_width()*0.5f + 270.0f*m_scale*m_scalex - m_exMoveXPos,
						GraphicsGlobal.get_screen_height()*0.5f - 49.0f*m_scale*m_scaley,
						523.0f*m_scale*m_scalex,
						98.0f*m_scale*m_scaley,
						0.00000f,0.87256f,0.51563f,0.09570f,0xFFFFFFFF);
			}
		}
	}
	public void set_draw_score(int drawscore){

		// Row n holds the style-1 and style-2 thresholds for block index n, which must be 0..3. At
		// index 1, a score of 2000 reaches 1000 but not 3000, so the style is 1.
		int block[][] = { {500,1000} , {1000,3000} , {2000,7000} , {4000,10000} };

		m_drawScore = drawscore;
		m_drawScoreFlg = true;
		m_drawScoreTime = 0;
		m_drawScoreMode = 0;
		// Reaching style 2 also restarts the frame slide.
		if(drawscore >= block[SameNyanGlobal.get_instance().get_block_arry_index()][0]){
			m_drawScoreMode = 1;
		}
		if(drawscore >= block[SameNyanGlobal.get_instance().get_block_arry_index()][1]){
			m_drawScoreMode = 2;
			m_exMoveMode = 0;
			m_exMoveXPos = 0.0f;
			m_exMoveTime = 0;
		}
		//桁数の取得
		int cnt = 10000;
		for(int i=0; i<5; i++){
			if(m_drawScore/cnt%10 != 0){
				m_drawCnt = 5-i;
				break;
			}
			cnt/=10;
		}
		m_drawCnt += 1;
	}
	/**
	 * Shifts the group up by one digit height and clamps it within centre ±270 logical units. With
	 * 4 cells of width 34, the half width is 68, so x=centre-250 moves to centre-202.
	 */
	public void set_pos(float x,float y){
		float xPosSetting = m_drawCnt*m_drawW/2.0f;

		m_initPos[0] = x;
		m_initPos[1] = y - m_drawH;

		if(x - xPosSetting <= GraphicsGlobal.get_screen_width()/2.0f - m_scale*270.0f*m_scalex){
			m_initPos[0] = GraphicsGlobal.get_screen_width()/2.0f - m_scale*270.0f*m_scalex + xPosSetting;
		}
		if(x + xPosSetting >= GraphicsGlobal.get_screen_width()/2.0f + m_scale*270.0f*m_scalex){
			m_initPos[0] = GraphicsGlobal.get_screen_width()/2.0f + m_scale*270.0f*m_scalex - xPosSetting;
		}

	}
	public boolean get_draw_flg(){
		return m_drawScoreFlg;
	}
}

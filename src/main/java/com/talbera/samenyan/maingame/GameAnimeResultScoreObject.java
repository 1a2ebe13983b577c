/*
 * Animates the result panel shown after set_draw_score. Each update call, ignoring dt, moves the
 * state one step. A frame holding the score slides left, holds for 50 updates, then slides down.
 * Meanwhile seven cats scroll left, swap face frames on a fixed cycle, and each plays a sound once
 * near the screen centre. render draws the frame and digits from MainGameSpriteDrawer texture slot
 * 1 and, until the slide ends, the cats from slot 0. get_draw_end_flg turns true once the frame
 * has finished moving.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class GameAnimeResultScoreObject{

	private float m_scalex;	//描画倍率
	private float m_scaley;
	private float m_scale;

	//スコア表示
	private int m_drawScore;
	private int m_drawCnt;	//位カウント
	private boolean m_drawScoreFlg;	//スコア表示判定
	private boolean m_drawScoreEndFlg;	//スコア表示終了判定

	private float m_drawW;	//スコアの横幅
	private float m_drawH;	//スコアの高さ

	//リザルト枠表示
	private int m_exMoveMode;		//横移動
	private float m_exMoveXPos;		//外枠表示X位置
	private float m_exMoveYPos;		//外枠表示Y位置
	private int m_exMoveTime;

	//猫表示
	private float[][] m_nekoPos;	//猫の位置
	private boolean[] m_nekoAnimeFlg;	//顔表情フラグ
	private boolean[] m_nekoSeFlg;	//効果音用フラグ

	private int m_motionTime;	//モーション時間
	private int m_motionMode;	//モーションモード
	private final int MOTION_TIME=10;

	public GameAnimeResultScoreObject(){

		//描画倍率
		m_scalex = GraphicsGlobal.get_screen_width() / SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley = GraphicsGlobal.get_screen_height() / SameNyanGlobal.get_instance().get_logical_screen_h();
		// Doubles every logical size in high-graphics mode, on top of the per-axis screen ratios
		// above.
		if(SameNyanGlobal.get_instance().get_highgraphics_flg() == false){
			m_scale = 1.0f;
		}else{
			m_scale = 2.0f;
		}

		//スコア表示
		m_drawScore = 0;
		m_drawCnt = 0;
		m_drawScoreFlg = false;	//スコア表示判定
		m_drawScoreEndFlg = false;	//スコア表示終了判定
		// One digit cell is 62 by 69 logical units.
		m_drawW = 62.0f*m_scale*m_scalex;
		m_drawH = 69.0f*m_scale*m_scaley;

		//リザルト枠表示
		m_exMoveMode = 0;
		m_exMoveXPos = 0.0f;
		m_exMoveYPos = 0.0f;
		m_exMoveTime = 0;
		m_motionTime = 0;
		m_motionMode = 0;

		//猫表示
		m_nekoPos = new float[7][2];
		// Seven cats start right of centre in three rows: cats 0-2 above, 3-4 in the middle, 5-6
		// below.
		m_nekoPos[0][0] = GraphicsGlobal.get_screen_width()*0.5f + 280.0f*m_scale*m_scalex;
		m_nekoPos[1][0] = GraphicsGlobal.get_screen_width()*0.5f + 430.0f*m_scale*m_scalex;
		m_nekoPos[2][0] = GraphicsGlobal.get_screen_width()*0.5f + 730.0f*m_scale*m_scalex;
		m_nekoPos[3][0] = GraphicsGlobal.get_screen_width()*0.5f + 270.0f*m_scale*m_scalex;
		m_nekoPos[4][0] = GraphicsGlobal.get_screen_width()*0.5f + 810.0f*m_scale*m_scalex;
		m_nekoPos[5][0] = GraphicsGlobal.get_screen_width()*0.5f + 430.0f*m_scale*m_scalex;
		m_nekoPos[6][0] = GraphicsGlobal.get_screen_width()*0.5f + 610.0f*m_scale*m_scalex;
		m_nekoPos[0][1] = GraphicsGlobal.get_screen_height()*0.5f - 164.0f*m_scale*m_scaley;
		m_nekoPos[1][1] = GraphicsGlobal.get_screen_height()*0.5f - 164.0f*m_scale*m_scaley;
		m_nekoPos[2][1] = GraphicsGlobal.get_screen_height()*0.5f - 164.0f*m_scale*m_scaley;
		m_nekoPos[3][1] = GraphicsGlobal.get_screen_height()*0.5f + 14.0f*m_scale*m_scaley;
		m_nekoPos[4][1] = GraphicsGlobal.get_screen_height()*0.5f + 14.0f*m_scale*m_scaley;
		m_nekoPos[5][1] = GraphicsGlobal.get_screen_height()*0.5f + 84.0f*m_scale*m_scaley;
		m_nekoPos[6][1] = GraphicsGlobal.get_screen_height()*0.5f + 84.0f*m_scale*m_scaley;
		m_nekoAnimeFlg = new boolean[7];
		m_nekoAnimeFlg[0] = false;
		m_nekoAnimeFlg[1] = false;
		m_nekoAnimeFlg[2] = false;
		// Cats 3 and 4 start on the other face frame, so the rows stay out of step.
		m_nekoAnimeFlg[3] = true;
		m_nekoAnimeFlg[4] = true;
		m_nekoAnimeFlg[5] = false;
		m_nekoAnimeFlg[6] = false;
		m_nekoSeFlg = new boolean[7];	//初期化
		for(int i=0;i>=7;i++){
			m_nekoSeFlg[i] = false;
		}

	}
	public void destroy(){

		//猫表示
		if(m_nekoPos != null){
			m_nekoPos = null;
		}
		if(m_nekoAnimeFlg != null){
			m_nekoAnimeFlg = null;
		}
		if(m_nekoSeFlg != null){
			m_nekoSeFlg = null;
		}
	}
	public void update(float dt){

		// Animates only between set_draw_score and the end of the frame's slide.
		if(m_drawScoreFlg == true && m_drawScoreEndFlg == false){

			//モーション切替
			switch (m_motionMode){
			// A three-state cycle: state 0 loads 10, state 1 counts down to 0, state 2 flips every
			// face flag. That makes one flip every 12 updates.
			case 0:
				m_motionTime=MOTION_TIME;
				m_motionMode=1;
				break;
			case 1:
				m_motionTime--;
				if(m_motionTime<=0){
					m_motionMode=2;
				}
				break;
			case 2:
				//フラグ切替
				for(int i=0;i<7;i++){
					if(m_nekoAnimeFlg[i] == false){
						m_nekoAnimeFlg[i] = true;
					}else{
						m_nekoAnimeFlg[i] = false;
					}
				}
				m_motionMode=0;
				break;
			default:
				break;
			}

			// Cats move 15 logical units per call.
			for(int i=0;i<7;i++){
				//猫の動き
				m_nekoPos[i][0] -= 15.0f*m_scale*m_scalex;

				// Cat 0 starts at +280 and passes +2 after 19 updates (280-19*15=-5). Its sound is
				// then "neko00", as i%3 picks one of three names. The flag keeps each sound to one
				// play, and sounds play only when the option is 1.
				if(m_nekoSeFlg[i] == false){
					if(m_nekoPos[i][0] <= GraphicsGlobal.get_screen_width()*0.5f + 2.0f*m_scale*m_scalex){
						if(SameNyanGlobal.get_instance().get_option_se_cursor()==1){
							SoundManagerSameNyan.get_instance().get_se_pool().play("neko0"+i%3);
						}
						m_nekoSeFlg[i] = true;
					}
				}
			}

			//リザルト枠の動き
			switch(m_exMoveMode){
			// Slides left 15 per update until it clamps at 540 (36 updates), holds for 50, then
			// slides down 15 per update until it clamps at 300 (20 updates). The next call sets
			// the end flag.
			case 0:
				m_exMoveXPos += 15.0f*m_scale*m_scalex;
				if(m_exMoveXPos >= 540.0f*m_scale*m_scalex){
					m_exMoveXPos = 540.0f*m_scale*m_scalex;
					m_exMoveMode = 1;
					m_exMoveTime = 0;
				}
				break;
			case 1:
				m_exMoveTime++;
				if(m_exMoveTime >= 50){
					m_exMoveMode = 2;
					m_exMoveTime = 0;
				}
				break;
			case 2:
				m_exMoveYPos += 15.0f*m_scale*m_scaley;
				if(m_exMoveYPos >= 300.0f*m_scale*m_scaley){
					m_exMoveYPos = 300.0f*m_scale*m_scaley;
					m_exMoveMode = 3;
					m_exMoveTime = 0;
				}
				break;
			case 3:
				m_drawScoreEndFlg = true;
				break;
			default:
				break;
			}
		}


	}
	public void swap_buffer(){


	}
	public void render(){

		if(m_drawScoreFlg == true){

			//フレーム表示
			MainGameSpriteDrawer.use_default_texture(1);
			// The frame starts at centre+280 and ends at centre-260 once m_exMoveXPos reaches 540.
			MainGameSpriteDrawer.draw(GraphicsGlobal.get_screen_width()*0.5f + 280.0f*m_scale*m_scalex - m_exMoveXPos,
					GraphicsGlobal.get_screen_height()*0.5f - 84.0f*m_scale*m_scaley + m_exMoveYPos,
					523.0f*m_scale*m_scalex,
					98.0f*m_scale*m_scaley,
					0.00000f,0.77686f,0.51563f,0.09570f,0xFFFFFFFF);


			//スコア表示
			int cnt = 1;
			// cnt is the divisor for the digit drawn next, growing tenfold after each real digit.
			// With m_drawCnt=4 (score 123), i=0..2 draw 3, 2, 1 at offsets w, 0, -w, and i=3 draws
			// a fixed cell at -2w.
			for(int i=0;i<m_drawCnt;i++){
				float drawX = m_drawCnt*m_drawW/2.0f - m_drawW - i*m_drawW;

				// The leftmost cell shows a fixed symbol, not a digit.
				if(i == m_drawCnt-1){
					MainGameSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width()*0.5f + 542.0f*m_scale*m_scalex + drawX - m_exMoveXPos,
							GraphicsGlobal.get_screen_height()*0.5f + 14.0f*m_scale*m_scaley + m_exMoveYPos,
							m_drawW, m_drawH,
							0.51563f,0.77686f,0.06055f,0.06738f,0xFFFFFFFF);
				}else{
					// Digits sit in the atlas as two rows of five. Digit 7 uses column 7%5=2 and
					// row 7/5=1.
					MainGameSpriteDrawer.draw(
							GraphicsGlobal.get_screen_width()*0.5f + 542.0f*m_scale*m_scalex + drawX - m_exMoveXPos,
							GraphicsGlobal.get_screen_height()*0.5f + 14.0f*m_scale*m_scaley + m_exMoveYPos,
							m_drawW, m_drawH,
							0.57618f + ((m_drawScore/cnt)%10)%5*0.06055f,
							0.77686f + ((m_drawScore/cnt)%10)/5*0.06738f,
							0.06055f,0.06738f,0xFFFFFFFF);

					cnt *= 10;
				}

			}

			if(m_drawScoreEndFlg == false){
				//猫の描画
				MainGameSpriteDrawer.use_default_texture(0);
				for(int i=0;i<7;i++){

					// i%3 is 0..2, so (i%3)/5 is 0 and every cat uses the same column. mtnY picks
					// one of three rows by i%3.
					float mtnX = 0.13379f * ((i%3)/5);

					float mtnY = 0.15626f * ((i%3)%5);


					// The face flag selects the frame 0.07813 lower in the atlas and draws the
					// eyes 9 units lower (31 vs 40).
					if(m_nekoAnimeFlg[i]==false){
						//猫本体
						MainGameSpriteDrawer.draw(
								m_nekoPos[i][0], m_nekoPos[i][1], 137.0f*m_scale*m_scalex, 80.0f*m_scale*m_scaley,
								0.52783f+mtnX,0.00000f+mtnY,0.13379f,0.07813f,
								0xFFFFFFFF);

						//目
						MainGameSpriteDrawer.draw(
								m_nekoPos[i][0]+6.0f*m_scale*m_scalex, m_nekoPos[i][1]+31.0f*m_scale*m_scaley, 34.0f*m_scale*m_scalex, 16.0f*m_scale*m_scaley,
								0.48828f,0.86035f,0.03125f,0.01563f,
								0xFFFFFFFF);
					}else{
						//猫本体
						MainGameSpriteDrawer.draw(
								m_nekoPos[i][0], m_nekoPos[i][1], 137.0f*m_scale*m_scalex, 80.0f*m_scale*m_scaley,
								0.52783f+mtnX,0.07813f+mtnY,0.13379f,0.07813f,
								0xFFFFFFFF);

						//目
						MainGameSpriteDrawer.draw(
								m_nekoPos[i][0]+6.0f*m_scale*m_scalex, m_nekoPos[i][1]+40.0f*m_scale*m_scaley, 34.0f*m_scale*m_scalex, 16.0f*m_scale*m_scaley,
								0.48828f,0.86035f,0.03125f,0.01563f,
								0xFFFFFFFF);
					}
				}
			}
		}
	}
	/**
	 * Restarts the frame slide from its origin and shows the score.
	 */
	public void set_draw_score(int drawscore){
		m_drawScore = drawscore;
		m_drawScoreFlg = true;
		m_drawScoreEndFlg = false;
		m_exMoveXPos = 0.0f;
		m_exMoveYPos = 0.0f;

		//桁数の取得
		int cnt = 10000;
		// Scans from the ten-thousands place down for the first nonzero digit, looking at the five
		// lowest digits only. Score 123 stops at i=2, giving 3. If every digit is zero, m_drawCnt
		// keeps its previous value.
		for(int i=0; i<5; i++){
			if(m_drawScore/cnt%10 != 0){
				m_drawCnt = 5-i;
				break;
			}
			cnt/=10;
		}
		// Adds one cell for the fixed leading symbol.
		m_drawCnt += 1;
	}

	public boolean get_draw_end_flg(){
		return m_drawScoreEndFlg;
	}
	public boolean get_draw_flg(){
		return m_drawScoreFlg;
	}

}

/*
 * Runs one board of a puzzle in which a tapped group of touching same-numbered blocks is removed,
 * the rest fall and pack sideways, and play ends when no touching pair remains. Touch handlers
 * only act in block-select mode: they highlight or flag a group, save an undo snapshot and switch
 * to the delete phase. update() drives the mode machine once per call and then updates blocks,
 * score popups and the pool of moving objects; the render_2D methods and swap_render_buffer cover
 * the same objects. The grid, its undo snapshot and the scores kept in SameNyanGlobal are shared
 * by every phase, so init must run before any other call.
 */
package com.talbera.samenyan.maingame;

import android.content.Context;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkinput.PointerEvent;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class GameSceneObjects {
	/**
	 * Size of the pool of moving objects; the pool is created once in init and reused, and objects
	 * are picked by their active flag.
	 */
	private final int MAX_MOVE_OBJ = 32;
	/**
	 * At most this many moving objects are started for one removal, however many blocks go.
	 */
	private final int MAX_SET_MOVE_OBJ = 8;
	
	//ゲーム
	private GameBlockObject[][] m_mainBlock;
	/**
	 * Grid width and height are read from SameNyanGlobal in init, and every grid loop, including
	 * destroy's, uses these two values.
	 */
	private int max_array_w;
	private int max_array_h;
	/**
	 * Fixed pool of MAX_MOVE_OBJ objects; a removal starts only those whose active flag is off.
	 */
	private GameMoveObject[] m_moveObject;
	/**
	 * Values stored in m_gameMode and dispatched by update_game_mode; GAMEMODE_NUM is only a
	 * count.
	 */
	final int GAMEMODE_START = 0;
	final int GAMEMODE_BLOCKSELECT = 1;
	final int GAMEMODE_BLOCK_DELETEORDER = 2;
	final int GAMEMODE_RESULT_START = 3;
	final int GAMEMODE_RESULT = 4;
	final int GAMEMODE_END = 5;
	final int GAMEMODE_UNDO = 6;
	final int GAMEMODE_NUM = 7;
	/**
	 * Measured in update calls, not seconds: GAMEMODE_START takes one off per call whatever dt is.
	 */
	private final int START_MODE_TIME = 240;
	private GameAnimeScoreObject m_animeScoreObject;
	private GameAnimeResultScoreObject m_animeResultScoreObject;
	/**
	 * Current top-level phase; touch input is only taken while this is GAMEMODE_BLOCKSELECT.
	 */
	private int m_gameMode;
	/**
	 * Number of blocks flagged by the last accepted tap; add_score and the moving-object count
	 * both read it.
	 */
	private int m_deleteBlockCnt;
	/**
	 * Block number of the group last removed, passed to each moving object; -1 before the first
	 * removal.
	 */
	private int m_deleteBlockNum;
	/**
	 * Largest single removal seen so far, checked against the per-turn badge thresholds.
	 */
	private int m_maxDeleteBlockCnt;
	/**
	 * Set only in GAMEMODE_END and read through get_end_flg.
	 */
	private boolean m_endFlg;
	private int m_time;
	/**
	 * Set to -1 by init and game_block_reset and returned by get_player_win.
	 */
	private int m_win;
	/**
	 * Sub-step of GAMEMODE_BLOCK_DELETEORDER: 0 waits for flagged blocks to clear, 1 waits for the
	 * fall animation, 2 waits for the sideways animation, 3 returns to block select.
	 */
	private int m_animeMode;
	
	//アンドゥ
	private boolean m_stackFlg;
	/**
	 * Block numbers saved just before the last accepted tap, indexed [row][column] like
	 * m_mainBlock; -1 marks an empty cell.
	 */
	private int[][] m_stackBlock;
	/**
	 * Score at the moment of that snapshot, restored together with the grid by GAMEMODE_UNDO.
	 */
	private int m_stackScore;
	
	//描画サイズ
	private float m_blockDrawSizeW;
	/**
	 * Width and height of one cell in logical units; hit tests multiply them by m_scale and the
	 * screen ratios.
	 */
	private float m_blockDrawSizeH;
	/**
	 * 1 or 2, chosen by the high-graphics flag; every hit rectangle is multiplied by it.
	 */
	private float m_scale;
	/**
	 * Screen pixels per logical unit on each axis.
	 */
	private float m_scalex;
	private float m_scaley;
	/**
	 * Pointer position of the accepted tap, used by add_score to place the score popup.
	 */
	private float m_upPosX;
	private float m_upPosY;
	
	
	//隣接ブロックの探索方向
	private final int LEFT_LINE = 0;
	/**
	 * The neighbour scans loop l from 0 to 3 and switch on these values, so LEFT, RIGHT, UP and
	 * DOWN must stay 0 to 3; UP means row index + 1, which is drawn higher because row 0 is at the
	 * bottom.
	 */
	private final int RIGHT_LINE = 1;
	private final int UP_LINE = 2;
	private final int DOWN_LINE = 3;
	private final int SEARCH_LINE_MAX = 4;
	/**
	 * True while the give-up dialog is shown; it blocks grid taps, drags and focus highlights.
	 */
	private boolean m_giveupDraw;
	
	/**
	 * Total grid width in logical units, 528; the hit tests start the grid at 264 left of centre,
	 * so the grid is centred.
	 */
	final float MAX_BLOCK_W = 66.0f*8.0f;
	final float MAX_BLOCK_H = 772.0f;

	public GameSceneObjects(){
	}
	
	/**
	 * Builds the grid, pool and popups and resets all state; every other method assumes this has
	 * run.
	 */
	public void init(Context context){
		//ブロック生成
		max_array_w = SameNyanGlobal.get_instance().get_block_arry_w();
		max_array_h = SameNyanGlobal.get_instance().get_block_arry_h();
	
		// Indexed [row][column]; set_index gets (column, row).
		m_mainBlock = new GameBlockObject[max_array_h][max_array_w];
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){
				m_mainBlock[i][j]= new GameBlockObject();
				m_mainBlock[i][j].set_index(j, i);
			}
		}
		// Block objects must already exist, since init_block_set writes the numbers into them.
		init_block_set();
	
		//移動オブジェクト生成
		m_moveObject = new GameMoveObject[MAX_MOVE_OBJ];
		for(int i=0;i< MAX_MOVE_OBJ;i=i+1){
			m_moveObject[i] = new GameMoveObject();
		}
		
		//スコア描画用生成
		m_animeScoreObject = new GameAnimeScoreObject();
		m_animeResultScoreObject = new GameAnimeResultScoreObject();
		
		//ゲーム用フラグ初期化
		m_gameMode = 0;
		m_deleteBlockCnt = 0;
		// -1 means no group has been removed yet.
		m_deleteBlockNum = -1;
		m_maxDeleteBlockCnt = 0;
		// Starts the 240-call wait of GAMEMODE_START; game_block_reset sets 0 instead, so that
		// wait ends on the first update.
		m_time = START_MODE_TIME;
		m_win = -1;
		m_endFlg = false;
		
		//アンドゥ
		m_stackFlg = false;
		m_stackBlock = new  int[max_array_h][max_array_w];
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){
				m_stackBlock[i][j] = -1;
			}
		}
		m_stackScore = 0;

		SameNyanGlobal.get_instance().set_now_score(0);
		m_animeMode = 0;
		
		//ブロックのサイズ設定
		m_blockDrawSizeW = (MAX_BLOCK_W/(SameNyanGlobal.get_instance().get_block_arry_w()*66.0f))*66.0f;
		m_blockDrawSizeH = (MAX_BLOCK_H/(SameNyanGlobal.get_instance().get_block_arry_h()*60.0f))*60.0f;
		
		//描画サイズ設定
		m_scalex = GraphicsGlobal.get_screen_width()/SameNyanGlobal.get_instance().get_logical_screen_w();
		m_scaley = GraphicsGlobal.get_screen_height()/SameNyanGlobal.get_instance().get_logical_screen_h();
		// m_scale stays 1 unless the high-graphics flag is set, in which case it is 2.
		if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
			m_scale = 1.0f;
		}else{
			m_scale = 2.0f;
		}
		m_upPosX = 0.0f;
		m_upPosY = 0.0f;
		
		//フラグ
		m_giveupDraw = false;
	}
	
	public void set_game_phase(int mode){
	}
	
	/**
	 * One step of the phase machine; dt is not used, and each phase either waits on a flag from a
	 * child object or moves to the next phase.
	 */
	public void update_game_mode(float dt){
		switch(m_gameMode){
		case GAMEMODE_START:
			// Counts calls: from 240 the switch happens on the 240th call, from 0 on the first.
			m_time = m_time - 1;
			if(m_time <= 0){
				// Block select first checks whether any touching pair remains; if none does, it
				// goes straight to the result.
				m_gameMode = GAMEMODE_BLOCKSELECT;
			}
			break;
		case GAMEMODE_BLOCKSELECT:
			//即クリア/つめつめクリア判定
			if(!get_deleteBlock_okflg()){
				m_gameMode = GAMEMODE_RESULT_START;
			}
			break;
		case GAMEMODE_BLOCK_DELETEORDER:	
			switch(m_animeMode){
			//消すブロック選択中
			case 0:{
				// The block objects clear their delete flags; only after none is left is the score
				// added and the fall started.
				boolean existFlg = get_all_deleteing_check();
				if(!existFlg){
					add_score();//スコア加算準備
					m_animeMode = 1;
					
					//演出
					block_downorder();
					// Example: removing 12 blocks starts 8 objects and removing 3 starts 3.
					int cnt = m_deleteBlockCnt;
					if(cnt >= MAX_SET_MOVE_OBJ){
						cnt = MAX_SET_MOVE_OBJ;
					}
					int cnt2 = 0;
					// The first object starts 270 scaled units right of screen centre; each active
					// object at or past the current start pushes the start 270 units beyond that
					// object, so new objects form a row behind them.
					float start_x = (GraphicsGlobal.get_screen_width()*0.5f)+270.0f*m_scale*m_scalex;
					for(int i=0;i<MAX_MOVE_OBJ;i++){
						if(m_moveObject[i].get_active_flg()){	
							if(m_moveObject[i].get_posi_x() >= start_x){
								start_x = m_moveObject[i].get_posi_x()+270.0f*m_scale*m_scalex;
							}
						}
					}
					// Free pool slots are filled in index order, 150 scaled units apart; if the
					// pool has fewer free slots than cnt, fewer objects start.
					for(int i=0;i<MAX_MOVE_OBJ;i++){
						if(!m_moveObject[i].get_active_flg()){
							// The boolean alternates false, true, false and so on along the row;
							// for 3 blocks the offsets are 0, 150 and 300 with flags false, true,
							// false.
							if(cnt2%2 == 0){
								m_moveObject[i].active_run_flg((start_x+(cnt2*150.0f*m_scale*m_scalex)), m_deleteBlockNum, false);
							}else{
								m_moveObject[i].active_run_flg((start_x+(cnt2*150.0f*m_scale*m_scalex)), m_deleteBlockNum, true);
							}
							cnt = cnt - 1;
							cnt2 = cnt2 + 1;
							if(cnt <= 0){
								break;
							}
						}
					}
				}
				
			}break;
			
			//落ちアニメ中
			case 1:{
				// Once no block is falling, the numbers are moved to match the animation: rows go
				// bottom-up, and each empty cell takes the nearest non-empty block above it in the
				// same column. For example, a column [X, -1, -1, Y] becomes [X, Y, -1, -1].
				boolean existFlg = get_all_downanime_check();
				if(!existFlg){
					for(int i=0;i< max_array_h;i=i+1){
						for(int j=0;j< max_array_w;j=j+1){
							if(m_mainBlock[i][j].get_block_num() == -1){
								if(i+1 < max_array_h){
									for(int l=i+1;l< max_array_h;l=l+1){
										if(m_mainBlock[l][j].get_block_num() != -1){
											int stock = m_mainBlock[i][j].get_block_num();
											m_mainBlock[i][j].set_block_num(m_mainBlock[l][j].get_block_num());
											m_mainBlock[l][j].set_block_num(stock);
											m_mainBlock[l][j].reset_block_posi();
											break;
										}
									}
								}
							}
						}
					}
					// block_sideorder must run on the compacted grid, because it looks for columns
					// that are now fully empty.
					m_animeMode = 2;
					
					//横整列チェック
					block_sideorder();
				}
				
			}break;
			
			//横アニメ中
			case 2:{
				// Once the sideways animation ends, each fully empty column takes the contents of
				// the column to its left, and so on down to column 0, which is cleared. Example:
				// columns [A, empty, B] become [empty, A, B].
				boolean existFlg = get_all_side_anime_check();
				if(!existFlg){
					for(int i=0;i< max_array_w;i=i+1){
						boolean hCheckFlg = false;
						for(int j=0;j< max_array_h;j=j+1){
							if(m_mainBlock[j][i].get_block_num() != -1){
								hCheckFlg = true;
							}
						}
						if(!hCheckFlg){
								for(int l=i;l>=0;l=l-1){
									if(l-1 >= 0){
										for(int k=0;k< max_array_h;k=k+1){
											m_mainBlock[k][l].set_block_num(m_mainBlock[k][l-1].get_block_num());
											m_mainBlock[k][l-1].set_block_num(-1);
											m_mainBlock[k][l-1].reset_block_posi();
										}
									}
								}
						}
					}
					
					m_animeMode = 3;
				}
				
			}break;
			
			//終了
			case 3:{
				// Block select checks again whether any pair remains.
				m_gameMode = GAMEMODE_BLOCKSELECT;
				
			}break;
			
			default:{}break;}
			
			break;
			
		//スコア加算リザルト
		case GAMEMODE_RESULT_START:
			// Waits for the last score popup to finish before adding the all-clear bonus and
			// updating the stored play records.
			if(!m_animeScoreObject.get_draw_flg()){
				bouns_score();
				// The top score is compared after the bonus, so a bonus can set a new record.
				if(SameNyanGlobal.get_instance().get_top_score() < SameNyanGlobal.get_instance().get_now_score()){
					SameNyanGlobal.get_instance().set_top_score(SameNyanGlobal.get_instance().get_now_score());
				}
				int playnum = SameNyanGlobal.get_instance().get_gameplay_num();
				SameNyanGlobal.get_instance().set_gameplay_num(playnum+1);
				SameNyanGlobal.get_instance().oneday_play();
				
				//実績解除リクエスト
				unlock_badge();
				
				m_gameMode = GAMEMODE_RESULT;
			}
			
			break;
		//リザルト画面
		case GAMEMODE_RESULT:{
			// If the result popup is drawing, this phase waits for its end flag; otherwise it ends
			// at once.
			if(m_animeResultScoreObject.get_draw_flg()){
				if(m_animeResultScoreObject.get_draw_end_flg()){
					m_gameMode = GAMEMODE_END;	
				}
			}else{
				m_gameMode = GAMEMODE_END;	
			}
			
		}break;
		//終了
		case GAMEMODE_END:{
			// Stays in this mode; the owner is expected to poll get_end_flg.
			m_endFlg = true;
		
		}break;
		
		//取り消し
		case GAMEMODE_UNDO:{
			// Clearing the flag means only one step can be undone until another tap saves a new
			// snapshot.
			m_stackFlg = false;
			for(int i=0;i< max_array_h;i=i+1){
				for(int j=0;j< max_array_w;j=j+1){
					m_mainBlock[i][j].set_block_num(m_stackBlock[i][j]);
				}
			}
			SameNyanGlobal.get_instance().set_now_score(m_stackScore);
			m_gameMode = GAMEMODE_BLOCKSELECT;
		}break;
		
		default:{}break;}
	}
	
	/**
	 * Starts a new board with the existing block and pool objects. m_time is set to 0, so the
	 * start phase ends on the first update.
	 */
	public void game_block_reset(){
		//ブロック生成
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){
				m_mainBlock[i][j].set_index(j, i);
			}
		}
		init_block_set();
	
		m_gameMode = GAMEMODE_START;
		m_deleteBlockCnt = 0;
		m_time = 0;
		m_win = -1;
		m_endFlg = false;
		
		m_stackFlg = false;
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){
				m_stackBlock[i][j] = -1;
			}
		}
		m_stackScore = 0;
		
		SameNyanGlobal.get_instance().set_now_score(0);
	}	

	/**
	 * Drops every object reference; the grid loops use max_array_w/h, so init must have run.
	 */
	public void destroy(){
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){
				if(m_mainBlock[i][j] != null){
					m_mainBlock[i][j].destroy();
					m_mainBlock[i][j] = null;
				}
			}
		}
		if(m_mainBlock != null){
			m_mainBlock = null;
		}
	
		for(int i=0;i< MAX_MOVE_OBJ;i=i+1){
			if(m_moveObject[i] != null){
				m_moveObject[i].destroy();
				m_moveObject[i] = null;
			}
		}
		if(m_moveObject != null){
			m_moveObject = null;
		}
		if(m_animeScoreObject != null){
			m_animeScoreObject = null;
		}
		if(m_animeResultScoreObject != null){
			m_animeResultScoreObject = null;
		}
		
		m_stackFlg = false;
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){
				m_stackBlock[i][j] = -1;
			}
		}
		m_stackBlock = null;
		m_stackScore = 0;
	}
	
	/**
	 * The phase logic runs before the child updates, so a mode change takes effect in the same
	 * call.
	 */
	public void update(float dt,float step){
		update_game_mode(dt);
		
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){
				m_mainBlock[i][j].update(dt);
			}
		}
		m_animeScoreObject.update(dt);
		m_animeResultScoreObject.update(dt);
		
		//移動オブジェクトの更新
		for(int i=0;i< MAX_MOVE_OBJ;i=i+1){
			m_moveObject[i].update(dt);
		}
	}
	
	public void render(int mode){
	}
	
	/**
	 * Draws the blocks first, then the two score popups over them; the moving objects have their
	 * own pass in render_2D_moveobj.
	 */
	public void render_2D_block(){
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){	
				m_mainBlock[i][j].render();
			}
		}
		
		//スコア描画
		m_animeScoreObject.render();
		m_animeResultScoreObject.render();
	}
	
	public void render_2D_moveobj(){
		//移動オブジェクトの描画
		for(int i=0;i< MAX_MOVE_OBJ;i=i+1){
			m_moveObject[i].render();
		}
	}
	
	public void debug_render_3d(){
	}
	
	/**
	 * Calls swap_buffer on every object that the two render_2D methods draw.
	 */
	public void swap_render_buffer(){
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){
				m_mainBlock[i][j].swap_buffer();
			}
		}
		m_animeScoreObject.swap_buffer();
		m_animeResultScoreObject.swap_buffer();
		
		//移動オブジェクトのバッファ切り替え
		for(int i=0;i< MAX_MOVE_OBJ;i=i+1){
			m_moveObject[i].swap_buffer();
		}
	}
	
	/**
	 * on_single_tapイベント
	 */
	public boolean on_single_tap(PointerEvent e){
		// Returns true when the tap was used. In block select, event id 0 highlights the group
		// under the pointer, and event id 1 handles dialogs, group removal and the buttons.
		boolean flg = false;
		
		if(m_gameMode == GAMEMODE_BLOCKSELECT){
			switch(e.get_event_id()){
			case 0:{
	
				// No highlight while the manual or the give-up dialog is open.
				if(GameMainGlobal.game_main_sprite().get_manual_draw() || m_giveupDraw){
					break;
				}
				//一旦全部false
				for(int i=0;i< max_array_h;i=i+1){
					for(int j=0;j< max_array_w;j=j+1){
						m_mainBlock[i][j].set_foucs_flg(false);
					}
				}	
				
				//タップ位置調査
				for(int i=0;i< max_array_h;i=i+1){
					for(int j=0;j< max_array_w;j=j+1){
						// Row 0 is drawn at the bottom, so y decreases as the row index grows.
						float x = (GraphicsGlobal.get_screen_width()*0.5f)-264.0f*m_scale*m_scalex+(m_blockDrawSizeW*m_scale*m_scalex)*j;
						float y = (GraphicsGlobal.get_screen_height()*0.5f)+(480.0f-m_blockDrawSizeH)*m_scale*m_scaley-(m_blockDrawSizeH*m_scale*m_scaley)*i;
						float w = x+(m_blockDrawSizeW*m_scale*m_scalex);
						float h = y+(m_blockDrawSizeH*m_scale*m_scaley);
						// Both edges are inclusive, so a pointer on a shared border hits two
						// cells.
						if(x <= e.get_pos_x() && w >= e.get_pos_x()){
							if(y <= e.get_pos_y() && h >= e.get_pos_y()){
								//色同ブロック調査
								foucs_block_flgset(j,i);
								flg = true;
							}
						}
					}
				}
				
			}break;

			// Dialogs come first: when either is open, the grid and the buttons are not checked
			// for this tap.
			case 1:{

				//マニュアル描画中
				if(GameMainGlobal.game_main_sprite().get_manual_draw()){
					// Only this close rectangle reacts while the manual is shown, and the tap
					// still returns false.
					float x = (GraphicsGlobal.get_screen_width()*0.5f)-178.0f*m_scale*m_scalex;
					float y = (GraphicsGlobal.get_screen_height()*0.5f)+270.0f*m_scale*m_scaley;
					float w = x+356.0f*m_scale*m_scalex;
					float h = y+75.0f*m_scale*m_scaley;
					if(x <= e.get_pos_x() && w >= e.get_pos_x()){
						if(y <= e.get_pos_y() && h >= e.get_pos_y()){
							GameMainGlobal.game_main_sprite().set_manual_draw(false);
							//SE
							if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
								SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
							}
						}
					}
					break;
				}else if(m_giveupDraw){
					// The dialog has three rectangles 95 units apart vertically, checked top-down:
					// cancel, reset board, then reset game. A tap outside all three leaves the
					// dialog open.
					float x = (GraphicsGlobal.get_screen_width()*0.5f)-179.0f*m_scale*m_scalex;
					float y = (GraphicsGlobal.get_screen_height()*0.5f)+96.0f*m_scale*m_scaley;
					float w = x+357.0f*m_scale*m_scalex;
					float h = y+75.0f*m_scale*m_scaley;
					if(x <= e.get_pos_x() && w >= e.get_pos_x()){
						if(y <= e.get_pos_y() && h >= e.get_pos_y()){
							//SE
							if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
								SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
							}
	
							m_giveupDraw = false;
							flg = true;
							break;
						}
					}
					
					// Middle rectangle: asks the owner to reset the board through SameNyanGlobal
					// and closes the dialog.
					x = (GraphicsGlobal.get_screen_width()*0.5f)-179.0f*m_scale*m_scalex;
					y = (GraphicsGlobal.get_screen_height()*0.5f)+1.0f*m_scale*m_scaley;
					w = x+357.0f*m_scale*m_scalex;
					h = y+75.0f*m_scale*m_scaley;
					if(x <= e.get_pos_x() && w >= e.get_pos_x()){
						if(y <= e.get_pos_y() && h >= e.get_pos_y()){
							//SE
							if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
								SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
							}
				
							SameNyanGlobal.get_instance().set_reset_block(true);
							m_giveupDraw = false;
							flg = true;
							break;
						}
					}
					
					// Bottom rectangle: asks for a game reset through SameNyanGlobal; m_giveupDraw
					// is not changed here.
					x = (GraphicsGlobal.get_screen_width()*0.5f)-179.0f*m_scale*m_scalex;
					y = (GraphicsGlobal.get_screen_height()*0.5f)-94.0f*m_scale*m_scaley;
					w = x+357.0f*m_scale*m_scalex;
					h = y+75.0f*m_scale*m_scaley;
					if(x <= e.get_pos_x() && w >= e.get_pos_x()){
						if(y <= e.get_pos_y() && h >= e.get_pos_y()){
							//SE
							if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
								SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
							}
				
							SameNyanGlobal.get_instance().set_reset_game(true);
							flg = true;
							break;
						}
					}
					// The give-up branch always returns here, so no grid cell or button is checked
					// under the dialog.
					break;
				}
				
				//タップ位置調査
				for(int i=0;i< max_array_h;i=i+1){
					for(int j=0;j< max_array_w;j=j+1){
						float x = (GraphicsGlobal.get_screen_width()*0.5f)-264.0f*m_scale*m_scalex+(m_blockDrawSizeW*m_scale*m_scalex)*j;
						float y = (GraphicsGlobal.get_screen_height()*0.5f)+(480.0f-m_blockDrawSizeH)*m_scale*m_scaley-(m_blockDrawSizeH*m_scale*m_scaley)*i;
						float w = x+(m_blockDrawSizeW*m_scale*m_scalex);
						float h = y+(m_blockDrawSizeH*m_scale*m_scaley);
						if(x <= e.get_pos_x() && w >= e.get_pos_x()){
							if(y <= e.get_pos_y() && h >= e.get_pos_y()){
								//色同ブロック調査
								if(delete_block_flgset(j,i)){
									// The snapshot is taken after delete_block_flgset has only set
									// flags, so it still holds the board as it was before removal.
									m_stackFlg = true;
									for(int k=0;k< max_array_h;k=k+1){
										for(int l=0;l< max_array_w;l=l+1){
											m_stackBlock[k][l] = m_mainBlock[k][l].get_block_num();
										}
									}
									//SE
									if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
										// The sound name is built from the tapped block's number.
										SoundManagerSameNyan.get_instance().get_se_pool().play("neko0"+m_mainBlock[i][j].get_block_num());
									}
									// The score is saved before add_score runs, so undo returns to
									// the score before this removal.
									m_stackScore = SameNyanGlobal.get_instance().get_now_score();
									m_gameMode = GAMEMODE_BLOCK_DELETEORDER;
									m_animeMode = 0;
									// Counts every flagged cell in the grid, which is the size of
									// the group just flagged.
									m_deleteBlockCnt = get_deleteflg_blocknum();
									if(m_maxDeleteBlockCnt <= m_deleteBlockCnt){
										m_maxDeleteBlockCnt = m_deleteBlockCnt;
									}
									m_deleteBlockNum = m_mainBlock[i][j].get_block_num();

									flg = true;
									m_upPosX = e.get_pos_x();
									m_upPosY = e.get_pos_y();
									break;
								}
							}
						}
					}
				}
				
				// Buttons are checked only when no group was flagged, including taps on single
				// blocks that have no matching neighbour.
				if(!flg){
					float undox = (GraphicsGlobal.get_screen_width()*0.5f)-45.0f*m_scale*m_scalex;
					float undoy = (GraphicsGlobal.get_screen_height()*0.5f)-360.0f*m_scale*m_scaley;
					float undow = undox+106.0f*m_scale*m_scalex;
					float undoh = undoy+47.0f*m_scale*m_scaley;
					if(undox <= e.get_pos_x() && undow >= e.get_pos_x() && undoy <= e.get_pos_y() && undoh >= e.get_pos_y()){
						// Without a saved snapshot the undo area still uses the tap, but does
						// nothing.
						if(m_stackFlg){
							//SE
							if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
								SoundManagerSameNyan.get_instance().get_se_pool().play("button_cancel");
							}
							m_gameMode = GAMEMODE_UNDO;
							flg = true;
						}
						break;
					}
					
					//あきらめる
					float giveupx = (GraphicsGlobal.get_screen_width()*0.5f)+61.0f*m_scale*m_scalex;
					float giveupy = (GraphicsGlobal.get_screen_height()*0.5f)-360.0f*m_scale*m_scaley;
					float giveupw = giveupx+106.0f*m_scale*m_scalex;
					float giveuph = giveupy+47.0f*m_scale*m_scaley;
					if(giveupx <= e.get_pos_x() && giveupw >= e.get_pos_x() && giveupy <= e.get_pos_y() && giveuph >= e.get_pos_y()){
						//SE
						if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
							SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
						}
						m_giveupDraw = true;
						flg = true;
						break;
					}
					
					//マニュアル
					float manualx = (GraphicsGlobal.get_screen_width()*0.5f)-160.0f*m_scale*m_scalex;
					float manualy = (GraphicsGlobal.get_screen_height()*0.5f)-480.0f*m_scale*m_scaley;
					float manualw = manualx+146.0f*m_scale*m_scalex;
					float manualh = manualy+36.0f*m_scale*m_scaley;
					if(manualx <= e.get_pos_x() && manualw >= e.get_pos_x() && manualy <= e.get_pos_y() && manualh >= e.get_pos_y()){
						//SE
						if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
							SoundManagerSameNyan.get_instance().get_se_pool().play("button_ok");
						}
						GameMainGlobal.game_main_sprite().set_manual_draw(true);
						flg = true;
						break;
					}
				}
			}break;

			default:{}break;}
		}
		
		return flg;
	}
	
	/**
	 * on_dragイベント
	 */
	public boolean on_drag(PointerEvent e){
		// Works only in block select with the give-up dialog closed: event ids 7 and 8 move the
		// highlight with the pointer, and id 9 clears it.
		boolean flg = false;
		
		if(m_gameMode == GAMEMODE_BLOCKSELECT && m_giveupDraw == false){
			switch(e.get_event_id()){
			case 7:
			case 8:{

				//タップ位置調査
				for(int i=0;i< max_array_h;i=i+1){
					for(int j=0;j< max_array_w;j=j+1){
						float x = (GraphicsGlobal.get_screen_width()*0.5f)-264.0f*m_scale*m_scalex+(m_blockDrawSizeW*m_scale*m_scalex)*j;
						float y = (GraphicsGlobal.get_screen_height()*0.5f)+(480.0f-m_blockDrawSizeH)*m_scale*m_scaley-(m_blockDrawSizeH*m_scale*m_scaley)*i;
						float w = x+(m_blockDrawSizeW*m_scale*m_scalex);
						float h = y+(m_blockDrawSizeH*m_scale*m_scaley);
						if(x <= e.get_pos_x() && w >= e.get_pos_x()){
							if(y <= e.get_pos_y() && h >= e.get_pos_y()){
								//色同ブロック調査
								if(!m_mainBlock[i][j].get_foucs_flg()){
									// The highlight is cleared only when the pointer enters a cell
									// that is not yet highlighted, so moving inside one group
									// leaves it as it is.
									for(int l=0;l< max_array_h;l=l+1){
										for(int o=0;o< max_array_w;o=o+1){
											m_mainBlock[l][o].set_foucs_flg(false);
										}
									}
								}
								// Returns at once for an already highlighted cell, so repeated
								// drag events over a group do not walk it again.
								foucs_block_flgset(j,i);
								flg = true;
							}
						}
					}
				}
				
			} break;
			
			// Clears every highlight and returns true whatever the pointer position.
			case 9:{
				//一旦全部false
				for(int i=0;i< max_array_h;i=i+1){
					for(int j=0;j< max_array_w;j=j+1){
						m_mainBlock[i][j].set_foucs_flg(false);
					}
				}				
				flg = true;
				
			} break;

			default:{}break;}
		}
		return flg;
	}

//===========================================================================
	
	private void init_block_set(){
		
		//ブロックの種類決定
		for(int i=0;i< max_array_h;i=i+1){
			// First pass: each cell gets a random number from 0 to get_block_color() - 1.
			for(int j=0;j< max_array_w;j=j+1){
				m_mainBlock[i][j].set_block_num(
						SameNyanGlobal.get_instance().get_random().nextInt(
								SameNyanGlobal.get_instance().get_block_color()));
			}
		}
		
		//ブロックの整理
		for(int i=0;i< max_array_h;i=i+1){
			// Second pass, in row then column order: a cell with no same-numbered neighbour copies
			// its number onto every neighbour it has. This makes a pair at that point, though
			// later cells may overwrite those neighbours.
			for(int j=0;j< max_array_w;j=j+1){	
				//同じブロックがあるか調べる
				boolean blockCheckFlg = false;
				for(int l=0;l< 4;l=l+1){
					switch(l){
					//左上下
					case LEFT_LINE:{
						if(j-1 >= 0){
							if(m_mainBlock[i][j-1].get_block_num() == m_mainBlock[i][j].get_block_num()){
								blockCheckFlg=true;
							}
						}
					} break;
					
					case RIGHT_LINE:{
						if(j+1 < max_array_w){
							if(m_mainBlock[i][j+1].get_block_num() == m_mainBlock[i][j].get_block_num()){
								blockCheckFlg=true;
							}
						}
					} break;
					
					case UP_LINE:{
						if(i+1 < max_array_h){
							if(m_mainBlock[i+1][j].get_block_num() == m_mainBlock[i][j].get_block_num()){
								blockCheckFlg=true;
							}
						}
					} break;
					
					case DOWN_LINE:{
						if(i-1 >= 0){
							if(m_mainBlock[i-1][j].get_block_num() == m_mainBlock[i][j].get_block_num()){
								blockCheckFlg=true;
							}
						}
					} break;
					default:{}break;}
				}
				//同じブロックがなかったらあるブロックをコピー
				if(!blockCheckFlg){
					for(int l=0;l< 4;l=l+1){
						switch(l){
						//左上下
						case LEFT_LINE:{
							if(j-1 >= 0){
								m_mainBlock[i][j-1].set_block_num(m_mainBlock[i][j].get_block_num());
							}
						} break;
						
						case RIGHT_LINE:{
							if(j+1 < max_array_w){
								m_mainBlock[i][j+1].set_block_num(m_mainBlock[i][j].get_block_num());
							}
						} break;
						
						case UP_LINE:{
							if(i+1 < max_array_h){
								m_mainBlock[i+1][j].set_block_num(m_mainBlock[i][j].get_block_num());
							}
						} break;
						
						case DOWN_LINE:{
							if(i-1 >= 0){
								m_mainBlock[i-1][j].set_block_num(m_mainBlock[i][j].get_block_num());
							}
						} break;
						default:{}break;}
					}
				}
			}
		}
		
		//ブロックの再修正
		int colorNum = SameNyanGlobal.get_instance().get_block_color();
		for(int l=0;l< colorNum;l=l+1){
			int cnt = 0;
			for(int i=0;i< max_array_h;i=i+1){
				for(int j=0;j< max_array_w;j=j+1){
					if(m_mainBlock[i][j].get_block_num() == l){
						cnt = cnt + 1;
					}
				}
			}
			
			if(cnt == 1){
				for(int i=0;i< max_array_h;i=i+1){
					for(int j=0;j< max_array_w;j=j+1){
						if(m_mainBlock[i][j].get_block_num() == l){
							boolean flg = false;
							// The break after the first existing neighbour means a cell at column
							// 0 takes its right neighbour's number, and any other cell takes its
							// left neighbour's.
							for(int n=0;n< 4;n=n+1){
								switch(n){
								//左上下
								case LEFT_LINE:{
									if(j-1 >= 0){
										m_mainBlock[i][j].set_block_num(m_mainBlock[i][j-1].get_block_num());
										flg = true;
									}
								} break;
								
								case RIGHT_LINE:{
									if(j+1 < max_array_w){
										m_mainBlock[i][j].set_block_num(m_mainBlock[i][j+1].get_block_num());
										flg = true;
									}
								} break;
								
								case UP_LINE:{
									if(i+1 < max_array_h){
										m_mainBlock[i][j].set_block_num(m_mainBlock[i+1][j].get_block_num());
										flg = true;
									}
								} break;
								
								case DOWN_LINE:{
									if(i-1 >= 0){
										m_mainBlock[i][j].set_block_num(m_mainBlock[i-1][j].get_block_num());
										flg = true;
									}
								} break;
								default:{}break;}
								
								if(flg){
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns true if any non-empty cell has an orthogonal neighbour with the same number, meaning
	 * another group can still be removed; an empty grid returns false.
	 */
	private boolean get_deleteBlock_okflg(){
		boolean blockCheckFlg = false;

		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){		
				//ブロックがあるところだけチェック
				if(m_mainBlock[i][j].get_block_num() != -1){
					//同じブロックがあるか調べる
					for(int l=0;l< 4;l=l+1){
						switch(l){
						//左上下
						case LEFT_LINE:{
							if(j-1 >= 0){
								if(m_mainBlock[i][j-1].get_block_num() == m_mainBlock[i][j].get_block_num()){
									blockCheckFlg=true;
								}
							}
						} break;
						
						case RIGHT_LINE:{
							if(j+1 < max_array_w){
								if(m_mainBlock[i][j+1].get_block_num() == m_mainBlock[i][j].get_block_num()){
									blockCheckFlg=true;
								}
							}
						} break;
						
						case UP_LINE:{
							if(i+1 < max_array_h){
								if(m_mainBlock[i+1][j].get_block_num() == m_mainBlock[i][j].get_block_num()){
									blockCheckFlg=true;
								}
							}
						} break;
						
						case DOWN_LINE:{
							if(i-1 >= 0){
								if(m_mainBlock[i-1][j].get_block_num() == m_mainBlock[i][j].get_block_num()){
									blockCheckFlg=true;
								}
							}
						} break;
						default:{}break;}
					}
					
					// This break only leaves the column loop, but the row loop then finds nothing
					// that can clear the flag, so the result stays true.
					if(blockCheckFlg){
						break;
					}
				}
			}
		}
		
		return blockCheckFlg;
	}
	
	
	/**
	 * Depth-first flood fill over same-numbered orthogonal neighbours. A cell is flagged only if
	 * at least one neighbour matches, so a lone block is never flagged and the call returns false.
	 * The early return on already flagged cells stops the recursion from looping forever.
	 */
	private boolean delete_block_flgset(int index_x,int index_y){
		boolean blockCheckFlg = false;
		
		//開始箇所チェック
		if(m_mainBlock[index_y][index_x].get_block_num() == -1 ||
				m_mainBlock[index_y][index_x].get_delete_flg()){
			return blockCheckFlg;
		}
		
		//隣を調べる
		for(int l=0;l< 4;l=l+1){
			switch(l){
			//左上下
			case LEFT_LINE:{
				if(index_x-1 >= 0){
					if(m_mainBlock[index_y][index_x-1].get_block_num() == m_mainBlock[index_y][index_x].get_block_num()){
						// The cell is flagged before the recursive call, so when the neighbour
						// looks back at this cell it hits the early return.
						m_mainBlock[index_y][index_x].set_delete_flg(true);
						delete_block_flgset(index_x-1,index_y);
						blockCheckFlg=true;
					}
				}
			} break;
			
			case RIGHT_LINE:{
				if(index_x+1 < max_array_w){
					if(m_mainBlock[index_y][index_x+1].get_block_num() == m_mainBlock[index_y][index_x].get_block_num()){
						m_mainBlock[index_y][index_x].set_delete_flg(true);
						delete_block_flgset(index_x+1,index_y);
						blockCheckFlg=true;
					}
				}
			} break;
			
			case UP_LINE:{
				if(index_y+1 < max_array_h){
					if(m_mainBlock[index_y+1][index_x].get_block_num() == m_mainBlock[index_y][index_x].get_block_num()){
						m_mainBlock[index_y][index_x].set_delete_flg(true);
						delete_block_flgset(index_x,index_y+1);
						blockCheckFlg=true;
					}
				}
			} break;
			
			case DOWN_LINE:{
				if(index_y-1 >= 0){
					if(m_mainBlock[index_y-1][index_x].get_block_num() == m_mainBlock[index_y][index_x].get_block_num()){
						m_mainBlock[index_y][index_x].set_delete_flg(true);
						delete_block_flgset(index_x,index_y-1);
						blockCheckFlg=true;
					}
				}
			} break;
			default:{}break;}
		}
		
		return blockCheckFlg;
	}
	
	/**
	 * Same flood fill as delete_block_flgset, but it sets the focus flag; the early return on
	 * focused cells is why callers clear all focus before a new highlight.
	 */
	private boolean foucs_block_flgset(int index_x,int index_y){
		boolean blockCheckFlg = false;
		
		//開始箇所チェック
		if(m_mainBlock[index_y][index_x].get_block_num() == -1 ||
				m_mainBlock[index_y][index_x].get_foucs_flg()){
			return blockCheckFlg;
		}
		
		//隣を調べる
		for(int l=0;l< 4;l=l+1){
			switch(l){
			//左上下
			case LEFT_LINE:{
				if(index_x-1 >= 0){
					if(m_mainBlock[index_y][index_x-1].get_block_num() == m_mainBlock[index_y][index_x].get_block_num()){
						m_mainBlock[index_y][index_x].set_foucs_flg(true);
						foucs_block_flgset(index_x-1,index_y);
						blockCheckFlg=true;
					}
				}
			} break;
			
			case RIGHT_LINE:{
				if(index_x+1 < max_array_w){
					if(m_mainBlock[index_y][index_x+1].get_block_num() == m_mainBlock[index_y][index_x].get_block_num()){
						m_mainBlock[index_y][index_x].set_foucs_flg(true);
						foucs_block_flgset(index_x+1,index_y);
						blockCheckFlg=true;
					}
				}
			} break;
			
			case UP_LINE:{
				if(index_y+1 < max_array_h){
					if(m_mainBlock[index_y+1][index_x].get_block_num() == m_mainBlock[index_y][index_x].get_block_num()){
						m_mainBlock[index_y][index_x].set_foucs_flg(true);
						foucs_block_flgset(index_x,index_y+1);
						blockCheckFlg=true;
					}
				}
			} break;
			
			case DOWN_LINE:{
				if(index_y-1 >= 0){
					if(m_mainBlock[index_y-1][index_x].get_block_num() == m_mainBlock[index_y][index_x].get_block_num()){
						m_mainBlock[index_y][index_x].set_foucs_flg(true);
						foucs_block_flgset(index_x,index_y-1);
						blockCheckFlg=true;
					}
				}
			} break;
			default:{}break;}
		}
		
		return blockCheckFlg;
	}
	
	/**
	 * True while any block still has its delete flag set; the flags are cleared by the block
	 * objects during their own updates.
	 */
	private boolean get_all_deleteing_check(){
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){		
				if(m_mainBlock[i][j].get_delete_flg() == true){
					return (true);
				}
			}
		}
		
		return (false);
	}
	
	private boolean get_all_downanime_check(){
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){		
				if(m_mainBlock[i][j].get_down_anime_flg() == true){
					return (true);
				}
			}
		}
		
		return (false);
	}
	
	
	/**
	 * Starts the fall animation. Each block above an empty cell gets an end time equal to the
	 * number of rows it will fall. Returns whether any block was set to fall.
	 */
	private boolean block_downorder(){
		boolean flg = false;
		
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){		
				//消されている部分だけを対象
				if(m_mainBlock[i][j].get_block_num() == -1){
					//下に存在するか
					if(i+1 < max_array_h){
						// cnt starts at 1 for the empty cell i and grows by one for each further
						// empty cell, so for [X, -1, -1, Y] the block Y gets 2. Only the lowest
						// empty cell in a column sets the value, because an already falling block
						// is skipped.
						int cnt = 1;
						for(int l=i+1;l< max_array_h;l=l+1){
							if(m_mainBlock[l][j].get_block_num() != -1){
								//下げる
								if(!m_mainBlock[l][j].get_down_anime_flg()){
									m_mainBlock[l][j].set_down_anime_flg(true);
									m_mainBlock[l][j].set_anime_endtime(cnt);
								}
								flg = true;
							}else{
								cnt = cnt + 1;
							}
						}
					}
				}
			}
		}
		
		return flg;
	}
	
	private boolean get_all_side_anime_check(){
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){		
				if(m_mainBlock[i][j].get_side_anime_flg() == true){
					return (true);
				}
			}
		}
		
		return (false);
	}
	
	/**
	 * For every fully empty column, marks all cells in the columns to its left for the sideways
	 * animation with end time 1; update_game_mode case 2 later moves the numbers the same way.
	 * Returns whether any cell was marked.
	 */
	private boolean block_sideorder(){
		boolean flg = false;
		
		for(int i=0;i< max_array_w;i=i+1){
			//空の列を調べる
			boolean hCheckFlg = false;
			for(int j=0;j< max_array_h;j=j+1){		
				if(m_mainBlock[j][i].get_block_num() != -1){
					hCheckFlg = true;
				}
			}
			
			//何もなければ左につめる
			if(!hCheckFlg){
				// The l - 1 >= 0 check stops at column 0, so an empty column 0 marks nothing.
				for(int l=i;l>=0;l=l-1){
					if(l-1 >= 0){
						for(int k=0;k< max_array_h;k=k+1){
							m_mainBlock[k][l-1].set_side_anime_flg(true);
							m_mainBlock[k][l-1].set_anime_endtime(1);
							flg = true;
						}
					}
				}
			}
		}
		
		return flg;
	}

	/**
	 * Both constants equal color index × 5 + 5. The gain is n × POINT × (n / 2) + POINT with
	 * integer division. With color index 0 (POINT 5): n = 2 gives 15, n = 3 gives 20, n = 5 gives
	 * 55.
	 */
	private void add_score(){
		final int POINT = SameNyanGlobal.get_instance().get_block_color_index()*5+5;
		final int POINTBOUNS = SameNyanGlobal.get_instance().get_block_color_index()*5+5;
		int score = SameNyanGlobal.get_instance().get_now_score();
		// The same amount goes into the running score and into the popup, which is placed at the
		// tap position saved in on_single_tap.
		score = score + ((m_deleteBlockCnt*POINTBOUNS*(m_deleteBlockCnt/2))+POINT);
		SameNyanGlobal.get_instance().set_now_score(score);
		m_animeScoreObject.set_draw_score((m_deleteBlockCnt*POINTBOUNS*(m_deleteBlockCnt/2))+POINT);
		m_animeScoreObject.set_pos(m_upPosX, m_upPosY);
	}
	
	/**
	 * Only a fully cleared board earns the bonus; the amount is chosen by the grid-size index from
	 * the four values in the table.
	 */
	private void bouns_score(){
		final int POINTBOUNS[] = {1000,5000,8000,10000};
		boolean flg = false;
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){		
				if(m_mainBlock[i][j].get_block_num() != -1){
					flg = true;
				}
			}
		}
		if(!flg){
			int score = SameNyanGlobal.get_instance().get_now_score();
			// The all-clear count is raised here, before unlock_badge reads it in the same result
			// step.
			score = score + POINTBOUNS[SameNyanGlobal.get_instance().get_block_arry_index()];
			SameNyanGlobal.get_instance().set_now_score(score);
			
			int allDelNum = SameNyanGlobal.get_instance().get_alldelete_clear();
			SameNyanGlobal.get_instance().set_alldelete_clear(allDelNum+1);
			m_animeResultScoreObject.set_draw_score(POINTBOUNS[SameNyanGlobal.get_instance().get_block_arry_index()]);
		}
	}
	
	/**
	 * Counts flagged cells over the whole grid, not only the group just tapped.
	 */
	private int get_deleteflg_blocknum(){
		int num = 0;
		
		for(int i=0;i< max_array_h;i=i+1){
			for(int j=0;j< max_array_w;j=j+1){		
				if(m_mainBlock[i][j].get_delete_flg()){
					num = num+1;
				}
			}
		}
		
		return num;
	}
	
	
	
	/**
	 * Returns m_win, which this class only ever sets to -1.
	 */
	public int get_player_win(){
		return m_win;
	}
	
	public boolean get_end_flg(){
		return m_endFlg;
	}

	public void suspend(){
		
	}
	
	public void resume(){
		
	}
	
	public void load_unit(){
		
	}
	
	public int get_game_mode(){
		return m_gameMode;
	}
	 
	
	public boolean get_undo_flg(){
		return m_stackFlg;
	}
	
	public boolean get_giveup_flg(){
		return m_giveupDraw;
	}
	
	/**
	 * Setting 0 makes GAMEMODE_START end on the next update.
	 */
	public void reset_time(){
		m_time = 0;
	}
	 
	/**
	 * Each of the 15 entries is a badge id (its index), a stat type and a threshold, checked only
	 * while that badge is still locked. Play count, all-clear and daily play badges unlock every
	 * entry that qualifies in one call. Score and per-turn removal badges unlock at most one each
	 * per call.
	 */
	public void unlock_badge(){
				
		// Column 0 picks the stat: 0 score of this game, 1 total plays, 2 all clears, 3 largest
		// single removal, 4 plays today.
		final int checkData[][] = {
				{4,20},{4,50},{4,80},//一日のプレイ回数
				{3,20},{3,40},{3,80},//一ターンあたりのふっとばし数
				{2,10},{2,50},{2,100},//全消し
				{1,50},{1,100},{1,300},//プレイ回数
				{0,7500},{0,15000},{0,30000},//一ゲームの得点
		};
		
		boolean flg = false;
		boolean flg2 = false;
		
		// The limit of 15 has to match the row count of checkData.
		for(int i=0;i< 15;i=i+1){
			if(!SameNyanGlobal.get_instance().get_unlock_badge(i)){
				switch(checkData[i][0]){
				case 0:{ 
					// Example: with a first score of 30000, only badge 12 (7500) unlocks now.
					// Badge 13 can unlock at the next result, since this check runs only when a
					// result starts.
					if(!flg){
						if(checkData[i][1] <= SameNyanGlobal.get_instance().get_now_score()){
							SameNyanGlobal.get_instance().set_unlock_badge(i,true);
							SameNyanGlobal.get_instance().set_badge_popup(i);
							flg = true;
						}
					}
				}break;
				
				case 1:{ 
					if(checkData[i][1] <= SameNyanGlobal.get_instance().get_gameplay_num()){
						SameNyanGlobal.get_instance().set_unlock_badge(i,true);
						SameNyanGlobal.get_instance().set_badge_popup(i);
					}
				}break;
				
				case 2:{ 
					if(checkData[i][1] <= SameNyanGlobal.get_instance().get_alldelete_clear()){
						SameNyanGlobal.get_instance().set_unlock_badge(i,true);
						SameNyanGlobal.get_instance().set_badge_popup(i);
					}
				}break;
				
				case 3:{ 
					if(!flg2){
						if(checkData[i][1] <= m_maxDeleteBlockCnt){
							SameNyanGlobal.get_instance().set_unlock_badge(i,true);
							SameNyanGlobal.get_instance().set_badge_popup(i);
							flg2 = true;
						}
					}
				}break;
				
				case 4:{ 
					if(checkData[i][1] <= SameNyanGlobal.get_instance().get_oneday_play_cnt()){ 
						SameNyanGlobal.get_instance().set_unlock_badge(i,true);
						SameNyanGlobal.get_instance().set_badge_popup(i);
					}
				}break;
				default:{}break;}
			}
		}
	}
}

/*
 * Keeps the game's app-wide state in one shared instance: screen scaling, the shared fader, random
 * source and sprite lists, option cursors, board size and colour settings, high scores, play
 * counters, badges and skin/costume choices. Callers must run create_instance, then init, then
 * on_surface_changed, because init decides the graphics tier and 16:10 mode that the logical
 * screen size and the scale factors depend on. save_game_data writes the fields in a fixed
 * little-endian byte layout, and load_game_data_ver picks one of two readers by the file's size.
 * Badge flags feed unlock_data, which counts the skins and costumes that are open.
 */
package com.talbera.samenyan;

import android.app.backup.BackupManager;
import android.content.res.AssetManager;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkgraphics.Debug2dDrawer;
import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkinputwidget.InputWidgetScreenScale;
import com.talbera.fkmath.FkVector2;
import com.talbera.fksprite.SpriteDisplayList;
import com.talbera.fksprite.ToastSpriteManager;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Random;

public class SameNyanGlobal
{
	//--------------------------------------------------------------------------------------
	// 定数定義.
	//--------------------------------------------------------------------------------------
	
	public static final int		MAX_GAME_LINE			=	4;															// ゲームのライン数
	
	public static final int		MAX_PAGE_BADGE			=	9;															// １ページ内のバッジ枚数
	
	public static final int		MAX_BADGE_POPUP			=	5;															// バッジ獲得時に表示する画像枚数
	
	public static final int		MAX_BADGE				=	15;															// 獲得バッジの枚数
	
	/**
	 * Expected save-file sizes that load_game_data_ver uses to tell the two layouts apart: 113 for
	 * the layout that stores the two first-time flags, 111 for the older layout without them.
	 */
	private static final int	MAX_GAME_SAVE_DATA_12	=	113;
	private static final int	MAX_GAME_SAVE_DATA		=	111;															// セーブデータのサイズ
	
	public static final int		MAX_BLOCK_TYPE			=	4;
	
	public static final float	DEFAULT_FADE_TIME				=	0.2f;						// デフォルトの画面フェード（切り替え）時間.
	
	public static final float	LOGICAL_SCREEN_WIDTH			=	540.0f;						// 基準となる論理画面の幅と高さ
	public static final float	LOGICAL_SCREEN_HEIGHT			=	960.0f;
	public static final float	LOGICAL_SCREEN_WIDTH_HIGH		=	1080.0f;					// 基準となる論理画面の幅と高さ高グラ
	public static final float	LOGICAL_SCREEN_HEIGHT_HIGH		=	1920.0f;					// 基準となる論理画面の幅と高さ高グラ
	public static final float	LOGICAL_SCREEN_WIDTH_16_10			=	600.0f;					// 基準となる論理画面の幅と高さ16：10
	public static final float	LOGICAL_SCREEN_WIDTH_16_10_HIGH		=	1200.0f;				// 基準となる論理画面の幅と高さ16：10高グラ
	
	//--------------------------------------------------------------------------------------
	// メンバ変数.
	//--------------------------------------------------------------------------------------
	
	private static SameNyanGlobal		m_singletonInstance		=	null;												// シングルトンインスタンス
	/**
	 * Static, so it outlives a single instance; it is created in init and told about each save
	 * through dataChanged.
	 */
	private static BackupManager m_bumr;
	
	private float						m_screenPhysicalToLogicalX;														// 物理→論理座標変換係数 X
	private float						m_screenPhysicalToLogicalY;														// 物理→論理座標変換係数 Y
	
	private Random						m_random;																		// 乱数.
	private ScreenFader					m_screenFader;																	// 画面フェード.
	
	private Calendar cal;
	
	private SpriteDisplayList			m_spriteDisplayList;															// スプライト一括管理.
	private ToastSpriteManager			m_toastSpriteManager;
	
	private int							m_optionBGMCur;																	// オプションのカーソル位置を保持(bgm)
	private int							m_optionSECur;																	// オプションのカーソル位置を保持(se)
	
	private int							m_blockArrayW;
	private int							m_blockArrayH;
	private int							m_blockColor;
	
	private int							m_blockArrayIndex;																// ブロックの種類のインデックス
	private int							m_blockColorIndex;
	/**
	 * High scores indexed as [board-size index][colour-count index], both in 0..3, selected by
	 * m_blockArrayIndex and m_blockColorIndex.
	 */
	private int[][]						m_topScore;																		// ハイスコア
	
	private int							m_nowScore;
	
	private boolean						m_resetGame;																	// 強制リセットするかどうかのフラグ
	private boolean						m_resetBlock;																	// ブロックの種類を変更したかどうかのフラグ
	
	private boolean						m_highGraphics;																	// グラフィックの種類を判別するフラグ
	private boolean						m_tabMode;																		// 16:10モードの判定フラグ
	
	private boolean						m_saveDataLoadFlg;																// 保存しているデータをロードしたかどうかのフラグ
	
	/**
	 * Step indices into the size and colour tables in add/dec_block_setteing; they start at 1,
	 * matching the initial 8x12 board and 5 colours.
	 */
	private int 						m_arrySizeTestIndex;															// テスト用となるブロック配列やスコアインデックス
	private int							m_colorTestIndex;

	private int							m_playNum;																		// ゲームのプレイ回数
	private int 						m_allDeleteClear;
	private int							m_fiastPlayFlg;																	// 遊んだ事あるかのフラグ
	
	// バッジ
	private boolean[]					m_badgeUnlockData;																// バッジのアンロックフラグ
	/**
	 * Small queue of pending badge toast indices, where -1 marks a free slot.
	 */
	private int[]						m_badgeUnlockPopup;
	private int[]						m_badgeUnlocklevel;																// アンロックの条件種類
	private int							m_fiastGetBadgeFlg;																// 最初のアンロックフラグ
	
	private int							m_lastPlay_year;																// 一日の回数をカウント用日付
	private int							m_lastPlay_moth;
	private int							m_lastPlay_day;
	
	/**
	 * Today's date, read once in init, so oneday_play compares against the day the app started,
	 * not the moment of play.
	 */
	private int							m_nowPlay_year;
	private int							m_nowPlay_moth;
	private int							m_nowPlay_day;
	
	private int							m_oneDayPlayCnt;																// 一日の回数をカウント
	private int 						m_banerIndex;																	// 広告のインデックス
	
	private int 						m_skinIndex;																	// 使用中のスキンインデックス
	private int 						m_maxSkinIndex;
	private int 						m_cosIndex;																		// 使用中のコスチュームインデックス
	private int 						m_maxCosIndex;
	//--------------------------------------------------------------------------------------
	// 関数定義.
	//--------------------------------------------------------------------------------------
	
	// シングルトンインスタンス生成.
	static public SameNyanGlobal create_instance() {
		// Replaces any earlier instance without calling its dispose.
		m_singletonInstance = new SameNyanGlobal();
		return( m_singletonInstance );
	}
	
	// シングルトンインスタンス取得.
	static public SameNyanGlobal get_instance() {
		return( m_singletonInstance );
	}
	
	// シングルトンインスタンス解放.
	static public void release_instance() {
		if( null != m_singletonInstance ){
			// After this, get_instance and the static screen_physical_to_logical see null until
			// create_instance runs again.
			m_singletonInstance.dispose();
			m_singletonInstance = null;
		}
	}
	
	// 初期化.
	public void init( AssetManager assetMgr )
	{
		cal = Calendar.getInstance();
		
		m_highGraphics	=	false;
		// Picks the high tier only when both sides are large enough, e.g. 720x1280 gives high,
		// 480x854 gives mid; this flag also selects the sprite folder and the logical screen size.
		if( GraphicsGlobal.get_screen_width() >= 576.f && GraphicsGlobal.get_screen_height() >= 1024.f ){
			m_highGraphics	=	true;
		}
		
		m_tabMode = false;
		if( check_16_10() ){
			m_tabMode = true;
		}
		
		m_screenFader		=	new ScreenFader();
		m_random			=	new Random();
		
		m_spriteDisplayList	=	new SpriteDisplayList();										// スプライト一括管理.
		m_spriteDisplayList.init( 128 );
		m_toastSpriteManager = new ToastSpriteManager();
		m_toastSpriteManager.init( 16,7, m_spriteDisplayList );
		
		// オプションの設定値保持
		m_optionBGMCur	=	1;
		m_optionSECur		=	1;
		
		// 複数選択時のブロックの設定値初期値
		m_blockArrayW		=	8;
		m_blockArrayH		=	12;
		m_blockColor		=	5;
		
		m_blockArrayIndex	=	1;
		m_blockColorIndex	=	1;
		
		// Java already zero-fills new int arrays, so the loop below only restates the starting
		// score of 0 for all 16 entries.
		m_topScore	=	new int[MAX_BLOCK_TYPE][MAX_BLOCK_TYPE];
		for( int i	=	0; i < MAX_BLOCK_TYPE; i++ ){
			for( int j	=	0; j< MAX_BLOCK_TYPE; j++ ){
				m_topScore[i][j]	=	0;	
			}
		}
		
		m_nowScore	=	0;
		
		// テスト関連の設定の初期化
		m_arrySizeTestIndex		=	1;
		m_colorTestIndex			=	1;
		
		// ゲームのプレイ回数
		m_playNum	=	0;
		m_allDeleteClear	=	0;
		
		m_badgeUnlockData	=	new boolean[MAX_BADGE];
		for( int i = 0; i < MAX_BADGE; i++ ){
			m_badgeUnlockData[i]	=	false;
		}
		
		m_maxSkinIndex	=	0;
		m_maxCosIndex	=	0;
		
		// 使用中のスキンコスチュームインデックス
		m_skinIndex	=	0;
		m_cosIndex	=	0;
		
		// Needs SameNyanMain's instance to exist already, since its context is used here.
		m_bumr = new BackupManager(SameNyanMain.get_instance().get_context());
		
		// 一日の回数をカウント用日付初期
		m_lastPlay_year	=	0;
		m_lastPlay_moth	=	0;
		m_lastPlay_day	=	0;
		
		// 現在の日付
		m_nowPlay_year	=	cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to store months as 1..12.
		m_nowPlay_moth	=	cal.get(Calendar.MONTH) + 1;
		m_nowPlay_day	=	cal.get(Calendar.DATE);
		
		// 一日の回数
		m_oneDayPlayCnt	=	0;
		
		// 強制リセットかブロックリセット
		m_resetGame	=	false;
		m_resetBlock	=	false;
		
		// 広告のインデックス
		m_banerIndex	=	0;
		
		// バッジアンロックのポップアップ
		m_badgeUnlockPopup	=	new int[MAX_BADGE_POPUP];
		for( int i = 0; i < MAX_BADGE_POPUP; i++ ){
			// Marks every popup slot as free.
			m_badgeUnlockPopup[i]	=	-1;
		}
		
		int[] unlocklevelTmp =										
		{
				1,4,5,1,2,3,2,4,5,3,4,5,1,2,5,
		};
		
		m_badgeUnlocklevel	=	new	int[MAX_BADGE];
		for( int i = 0; i < MAX_BADGE; i++ ){
			// Copies the per-badge table into a field so get_badge_unlock_level can read it by
			// badge number.
			m_badgeUnlocklevel[i]	=	unlocklevelTmp[i];
		}
	
		m_fiastPlayFlg			=	0;
		m_fiastGetBadgeFlg		=	0;
	}
	
	public void on_surface_changed( int screenW, int screenH )									// サーフェイスに変更がかかった時の処理.
	{
		// Uses the logical size chosen by init's flags, e.g. a 1440x2560 high, non-16:10 screen
		// gives 1440/1080 = 1.333 in both axes.
		float sclX	=	(float) screenW / get_logical_screen_w();								// 論理画面座標→物理画面座標へのスケーリング算出.
		float sclY	=	(float) screenH / get_logical_screen_h();
		m_spriteDisplayList.set_screen_scale( sclX, sclY );
		InputWidgetScreenScale.set_screen_scale( sclX, sclY );
		Debug2dDrawer.set_screen_scale( sclX, sclY );
		
		// The inverse factors, 0.75 in the example above, turn touch positions back into logical
		// coordinates.
		m_screenPhysicalToLogicalX	=	get_logical_screen_w() / (float) screenW;			// 物理画面座標→論理画面座標へのスケーリング算出.
		m_screenPhysicalToLogicalY	=	get_logical_screen_h() / (float) screenH;
	}
	
	public void dispose()																		// 解放.
	{
		cal = null;
		m_random		=	null;
		m_screenFader	=	null;
		m_topScore		=	null;
		m_badgeUnlockData	=	null;
		m_badgeUnlockPopup	=	null;
		m_badgeUnlocklevel	=	null;
	}
	
	public ScreenFader get_screen_fader(){															// 画面フェーダー取得.
		return( m_screenFader );
	}
	
	public void start_screen_fade( float targetColorR, float targetColorG, ScreenFader.EventListener eventListener ){		// 画面フェードモード開始.
		// Fade duration is always DEFAULT_FADE_TIME, so callers only choose the target values and
		// the listener.
		m_screenFader.start( targetColorR, targetColorG, DEFAULT_FADE_TIME, eventListener );
	}
	
	public SpriteDisplayList get_sprite_display_list(){												// スプライト一括管理取得.
		return( m_spriteDisplayList );
	}

	public ToastSpriteManager get_toast_sprite_manager(){
		return( m_toastSpriteManager );
	}
	
	public Random get_random(){																		// 乱数取得.
		return( m_random );
	}
	
	public static void screen_physical_to_logical( FkVector2 result, FkVector2 screenPosition ){	// 物理画面座標→論理画面座標.
		// Reads the factors from the last on_surface_changed through the static instance, e.g. x
		// 1000 times 0.75 gives 750.
		result.set(	screenPosition.x() * m_singletonInstance.m_screenPhysicalToLogicalX,
					screenPosition.y() * m_singletonInstance.m_screenPhysicalToLogicalY
					);
	}
	
	// ゲームデータ保存関連.
	// データ内容：	0 ( 数値 )	BGM設定.
	//				1 ( 数値 )	SE設定.
	//				2 ( 数値 )	ゲーム初回プレイかどうか
	//				3 ( 数値 )	getバッジ初回かどうか
	//				4 ( 数値 ) 	スコアを配列で保存.
	//				68( 数値 ) 	使用中のスキンインデックス
	//				69( 数値 ) 	使用中のコスチューム
	//				70( 数値 ) 	ゲームをプレイ回数
	//				74( 数値 ) 	オールデリートクリア回数
	//				78( 数値 )	最後にプレイした日付（年、月、日）
	//				90( 数値 )	一日にplayした回数
	//				94( 数値 )	15個獲得したバッチフラグ
	//--------------------------------------------------------------------------------------------------------
	public void save_game_data( )
	{
		ByteBuffer	byteBuffer	=	null;
		
		// ByteBuffer.allocate zero-fills, and the writes below fill 109 bytes (4 single bytes, 64
		// score bytes, 2 bytes, 6 ints, 15 badge bytes), so any remaining bytes stay 0.
		byteBuffer	=	ByteBuffer.allocate( MAX_GAME_SAVE_DATA_12 );// セーブデータ格納用の変数.
		// Little-endian here must match the reads; the readers get a buffer from BinFileUtil and
		// rely on it having the same order.
		byteBuffer.order( ByteOrder.LITTLE_ENDIAN );
		
		// The int is narrowed to a byte, so values outside -128..127 come back altered, e.g. 200
		// reads back as -56.
		byteBuffer.put( (byte)m_optionBGMCur );
		
		byteBuffer.put( (byte)m_optionSECur );
		
		byteBuffer.put( (byte)m_fiastPlayFlg );
		
		byteBuffer.put( (byte)m_fiastGetBadgeFlg );
		
		// Same row-major order as the readers' loops; changing either order scrambles the scores.
		for( int i	=	0; i < MAX_BLOCK_TYPE; i++ ){
			for( int j	=	0; j< MAX_BLOCK_TYPE; j++ ){
				byteBuffer.putInt( m_topScore[i][j] );
			}
		}
		
		byteBuffer.put( (byte)m_skinIndex );
		byteBuffer.put( (byte)m_cosIndex );
		
		byteBuffer.putInt( m_playNum );
		
		byteBuffer.putInt( m_allDeleteClear );
		
		byteBuffer.putInt( m_lastPlay_year );
		byteBuffer.putInt( m_lastPlay_moth );
		byteBuffer.putInt( m_lastPlay_day );
		
		byteBuffer.putInt( m_oneDayPlayCnt );
		
		for( int i	=	0; i < MAX_BADGE; i++ ){
			// Each badge is stored as one byte: 0 for locked, 1 for unlocked.
			if( m_badgeUnlockData[i]	==	false ){
				byteBuffer.put( (byte)0 );
			}else{
				byteBuffer.put( (byte)1 );
			}
		}
		
		// The same file name is used by the size check and both readers.
		BinFileUtil.save_bin_data( "gamedata.gdt", byteBuffer );
		// Tells Android's backup service that the stored data changed.
		m_bumr.dataChanged();
	}

	public boolean load_game_data_ver( )
	{
		boolean	retFlg	=	false; 		// 読み込むデータがなかったのかのフラグ.
		int sizeData = BinFileUtil.get_bin_data_size( "gamedata.gdt" );
		
		// Any other size leaves every field as it was and returns false.
		switch( sizeData ){
			case MAX_GAME_SAVE_DATA:
				retFlg	=	load_game_data();
			break;
			
			case MAX_GAME_SAVE_DATA_12:
				retFlg	=	load_game_data_12();
			break;
		}
		
		return(retFlg);
	}
	
	public boolean load_game_data( )
	{
		ByteBuffer	byteBuffer	=	null;
		boolean		retFlg		=	false; 		// 読み込むデータがなかったのかのフラグ.

		byteBuffer	=	BinFileUtil.load_bin_data( "gamedata.gdt", MAX_GAME_SAVE_DATA );	// セーブデータ読み込み.
		
		if( null != byteBuffer )											// セーブデータが存在するか.
		{
			// Rewinds so reading starts at byte 0 whatever position the loader left.
			byteBuffer.position( 0 );
			
			retFlg	=	true;
			
			// The older layout has no first-time flag bytes, so the scores start at offset 2
			// instead of 4.
			m_optionBGMCur	=	(int)byteBuffer.get();
			
			m_optionSECur		=	(int)byteBuffer.get();

			for( int i	=	0; i < MAX_BLOCK_TYPE; i++ ){
				for( int j	=	0; j< MAX_BLOCK_TYPE; j++ ){
					m_topScore[i][j]	=	byteBuffer.getInt();
				}
			}
			
			m_skinIndex	=	(int)byteBuffer.get();
			m_cosIndex	=	(int)byteBuffer.get();
			
			m_playNum	=	byteBuffer.getInt();
			
			m_allDeleteClear	=	byteBuffer.getInt();
			
			m_lastPlay_year	=	byteBuffer.getInt();
			m_lastPlay_moth	=	byteBuffer.getInt();
			m_lastPlay_day	=	byteBuffer.getInt();
			
			m_oneDayPlayCnt	=	byteBuffer.getInt();
			
			for( int i = 0; i < MAX_BADGE; i++ ){
				// Any non-zero byte counts as unlocked.
				int getBadge = (int)byteBuffer.get();
				if( getBadge	==	0 ){
					m_badgeUnlockData[i]	=	false;
				}else{
					m_badgeUnlockData[i]	=	true;
				}
			}
			// The older layout has no first-time flags, so both reset to 0.
			m_fiastPlayFlg		=	0;
			m_fiastGetBadgeFlg	=	0;
		}
		
		return( retFlg );
	}
	
	public boolean load_game_data_12( )
	{
		ByteBuffer	byteBuffer	=	null;
		boolean		retFlg		=	false; 		// 読み込むデータがなかったのかのフラグ.

		byteBuffer	=	BinFileUtil.load_bin_data( "gamedata.gdt", MAX_GAME_SAVE_DATA_12 );	// セーブデータ読み込み.
		
		if( null != byteBuffer )											// セーブデータが存在するか.
		{
			byteBuffer.position( 0 );
			
			retFlg	=	true;
			
			m_optionBGMCur		=	(int)byteBuffer.get();
			
			m_optionSECur		=	(int)byteBuffer.get();
			
			// Offsets 2 and 3 hold the first-time flags, matching the order save_game_data writes
			// them in.
			m_fiastPlayFlg		=	(int)byteBuffer.get();
			
			m_fiastGetBadgeFlg	=	(int)byteBuffer.get();
			
			for( int i	=	0; i < MAX_BLOCK_TYPE; i++ ){
				for( int j	=	0; j< MAX_BLOCK_TYPE; j++ ){
					m_topScore[i][j]	=	byteBuffer.getInt();
				}
			}
			
			m_skinIndex	=	(int)byteBuffer.get();
			m_cosIndex	=	(int)byteBuffer.get();
			
			m_playNum	=	byteBuffer.getInt();
			
			m_allDeleteClear	=	byteBuffer.getInt();
			
			m_lastPlay_year	=	byteBuffer.getInt();
			m_lastPlay_moth	=	byteBuffer.getInt();
			m_lastPlay_day	=	byteBuffer.getInt();
			
			m_oneDayPlayCnt	=	byteBuffer.getInt();
			
			for( int i = 0; i < MAX_BADGE; i++ ){
				int getBadge = (int)byteBuffer.get();
				if( getBadge	==	0 ){
					m_badgeUnlockData[i]	=	false;
				}else{
					m_badgeUnlockData[i]	=	true;
				}
			}
		}
		
		return( retFlg );
	}
	
	// 16:10のディスプレイ比率かどうか判定
	private	boolean check_16_10(){
		
		boolean retFlg = true;
		
		float resolution[][] = {							
				{1280.0f,800.0f},
				{1440.0f,900.0f},
				{1680.0f,1050.0f},
				{1920.0f,1200.0f},
				{2560.0f,1600.0f},
				{2880.0f,1800.0f},
				{3840.0f,2400.0f},
		};
		
		// The loop does not stop on a mismatch, so a false from an early row is overwritten by
		// later rows; the result is true only when some row matches and the break runs.
		for( int i = 0; i < 7; i++ ){
			
			// Compares the screen width with the short side of each row (portrait), then requires
			// the height to lie between 0 and 300 below the long side, e.g. 800x1232 matches the
			// first row because 1280 - 1232 = 48.
			if( GraphicsGlobal.get_screen_width() == resolution[i][1] )
			{	
				if( resolution[i][0] - GraphicsGlobal.get_screen_height() <= 300 &&
					resolution[i][0] - GraphicsGlobal.get_screen_height() >=0 ){
					
					retFlg = true;
					break;
				}
				else{
					retFlg = false;
				}
			}
			else{
				
				retFlg = false;
			}
			
		}
		
		return( retFlg );
	}
	
	//-----Get/Set----------------------------------------------------------------------------------------------------
	
	// ブロックの配列数取得 幅.
	public	int		get_block_arry_w(){
		return( m_blockArrayW );
	}
	
	// ブロック配列数設定 幅.
	public	void	set_block_arry_w( int num ){
		m_blockArrayW	=	num;	
	}
	
	// ブロックの配列数取得 高さ.
	public	int		get_block_arry_h(){
		return( m_blockArrayH );
	}
	
	// ブロック配列数設定 高さ.
	public	void	set_block_arry_h( int num ){
		m_blockArrayH	=	num;	
	}
	
	// ブロックの配列数変更テストインデックス.
	public	int		get_block_arry_index(){
		return( m_blockArrayIndex );
	}
	
	// ブロックの種類取得.
	public	int		get_block_color(){
		return( m_blockColor );
	}
	
	// ブロックの種類設定.
	public	void	set_block_color( int num ){
		m_blockColor	=	num;
	}
	
	// ブロックの種類変更テストインデックス.
	public	int		get_block_color_index(){
		return( m_blockColorIndex );
	}
	
	// ハイスコア取得.
	public int	get_top_score(){
		// Which score this is depends on the current size and colour indices, so
		// add/dec_block_setteing change which score is read and written.
		return( m_topScore[m_blockArrayIndex][m_blockColorIndex] );
	}
	
	// ハイスコア設定.
	public void	set_top_score( int score ){
		m_topScore[m_blockArrayIndex][m_blockColorIndex]	=	score;
	}
	
	// スコア取得.
	public int	get_now_score(){
		return( m_nowScore );
	}
	
	// スコア設定.
	public void	set_now_score( int score ){
		m_nowScore	=	score;
	}
	
	// バッヂアンロック条件のレベルを取得.
	public int	get_badge_unlock_level( int num ){
		int retLevel	=	-1;
		//安全策
		if( MAX_BADGE > num ){
			retLevel	=	m_badgeUnlocklevel[num];
		}
		return( retLevel );
	}
	
	// セーブデータをロードしたかのフラグ取得.
	public boolean	get_savedata_load_flg(){
		return( m_saveDataLoadFlg );
	}
	
	// セーブデータをロードしたかのフラグ設定.
	public void set_savedata_load_flg( boolean flg ){
		m_saveDataLoadFlg	=	flg;
	}
	
	// グラフィックの種類を取得.
	public boolean	get_highgraphics_flg(){
		return( m_highGraphics );
	}
	
	// グラフィックの種類を設定.
	public void set_highgraphics_flg( boolean flg ){
		m_highGraphics	=	flg;
	}
		
	// 16:10モードの判定フラグ取得.
	public boolean	get_ｔabmode_flg(){
		return( m_tabMode );
	}
	
	// 16:10モードの判定フラグ設定.
	public void set_ｔabmode_flg( boolean flg ){
		m_tabMode	=	flg;
	}
	
	// オプションのカーソル位置を取得(BGM).
	public int	get_option_bgm_cursor(){
		return( m_optionBGMCur );
	}

	// オプションのカーソル位置を設定(BGM).
	public void	set_option_bgm_cursor( int cur ){
		m_optionBGMCur	=	cur;
	}
	
	// オプションのカーソル位置を取得(SE).
	public int	get_option_se_cursor(){
		return( m_optionSECur );
	}

	// オプションのカーソル位置を設定(SE).
	public void	set_option_se_cursor( int cur ){
		m_optionSECur	=	cur;
	}
	
	// ゲームのプレイ回数取得.
	public int	get_gameplay_num(){
		return( m_playNum );
	}

	// ゲームのプレイ回数設定.
	public void	set_gameplay_num( int num){
		m_playNum	=	num;
	}
	
	// オールデリートクリア回数取得.
	public int	get_alldelete_clear(){
		return( m_allDeleteClear );
	}

	// オールデリートクリア回数設定.
	public void	set_alldelete_clear( int num){
		m_allDeleteClear	=	num;
	}
	
	// 一日のプレイ回数取得.
	public int	get_oneday_play_cnt(){
		return( m_oneDayPlayCnt );
	}

	// バッジアンロックの設定を取得.
	public boolean	get_unlock_badge( int getIndex ){
		boolean ret;
		
		// Indices of 15 or more read as locked; a negative index throws.
		if( getIndex < MAX_BADGE ){
			ret	=	m_badgeUnlockData[getIndex];
		}else{
			ret	=	false;
		}
		
		return( ret );
	}
	
	// バッジアンロックの設定.
	public void set_unlock_badge( int getIndex, boolean setFlg ){
		// Has no bounds check, so the index must be 0..14.
		m_badgeUnlockData[getIndex]	=	setFlg;
	}
	
	// 使用中のスキンインデックス取得.
	public int	get_skin_index(){
		return( m_skinIndex );
	}
	
	// 使用中のスキンインデックス設定.
	public void	set_skin_index( int index ){
		m_skinIndex	=	index;
	}
	
	// 使用中のコスチュームインデックス取得.
	public int	get_cos_index(){
		return( m_cosIndex );
	}
	
	// 使用中のコスチュームインデックス設定.
	public void	set_cos_index( int index ){
		m_cosIndex	=	index;
	}
	
	// スキン開放最大値取得.
	public int	get_max_skin_index(){
		return( m_maxSkinIndex );
	}
	
	// スキン開放最大値設定.
	public void	set_max_skin_index( int index ){
		m_maxSkinIndex	=	index;
	}
	
	// コスチューム開放最大値取得.
	public int	get_max_cos_index(){
		return( m_maxCosIndex );
	}
	
	// コスチューム開放最大値設定.
	public void	set_max_cos_index( int index ){
		m_maxCosIndex	=	index;
	}
	
	// 強制リセットフラグ設定
	public void set_reset_game( boolean flg ){
		m_resetGame	=	flg;
	}
	
	// 強制リセットフラグ取得
	public boolean get_reset_game(){
		return( m_resetGame );
	}
	
	// ブロックリセットフラグ設定
	public void set_reset_block( boolean flg ){
		m_resetBlock	=	flg;
	}
	
	// ブロックリセットフラグ取得
	public boolean get_reset_block(){
		return( m_resetBlock );
	}
	
	// バナー表示のインデックス取得
	public int get_baner_index(){
		return( m_banerIndex );
	}
	
	// バナー表示のインデックス設定
	public void set_baner_index( int index ){
		m_banerIndex	=	index;
	}
	
	// 最初にゲームをやったかどうのフラグ取得
	public int get_fiast_play_flg(){
		return( m_fiastPlayFlg );
	}
	
	// 最初にゲームをやったかどうのフラグ設定
	public void set_fiast_play_flg( int flg ){
		m_fiastPlayFlg	=	flg;
	}
	
	// 最初にバッジ獲得したかどうかのフラグ取得
	public int get_fiast_getbadge_flg(){
		return( m_fiastGetBadgeFlg );
	}
	
	// 最初にバッジを獲得したかどうかのフラグ設定
	public void set_fiast_getbadge_flg( int flg ){
		m_fiastGetBadgeFlg	=	flg;
	}
	
	// バッジゲット時にトーストの表示設定
	public void set_badge_popup( int toastIndex ){
		for( int i = 0; i < MAX_BADGE_POPUP; i++ ){
			// Fills the first free slot; when all five are taken the new toast index is dropped.
			if( m_badgeUnlockPopup[i] == -1 ){
				
				m_badgeUnlockPopup[i]	=	toastIndex;
				break;
			}
		}
	}
	
	// 表示中のトーストの表示フラグをクリア.
	public void clear_badge_popup( ){
		
		// Scans from the end, so the highest filled slot is freed, e.g. [3,7,-1,-1,-1] becomes
		// [3,-1,-1,-1,-1].
		for( int i = MAX_BADGE_POPUP - 1; i >= 0 ; i-- ){
			if( m_badgeUnlockPopup[i] != -1 ){
				
				m_badgeUnlockPopup[i]	=	-1;
				break;
			}
		}
	}
	
	// 表示待ちのバッジトーストがあるかどうかを取得.
	public boolean get_badge_popup_flg( ){
		
		boolean retFlg	=	false;
		
		for( int i = 0; i < MAX_BADGE_POPUP; i++ ){
			// True when any slot holds a toast index, whatever its position.
			if( m_badgeUnlockPopup[i] != -1 ){
				retFlg	=	true;
			}
		}
		
		return( retFlg );
	}
	
	// インデックス毎にバッヂのポップアップをインデックス取得
	public int get_badge_popup_index( int index ){
		// Returns -1 for a free slot; the index must be 0..4 or the array access throws.
		return( m_badgeUnlockPopup[index] );
	}
	
	public CharSequence get_load_graphics_directory()
	{
		CharSequence	ret;
		
		ret	=	"";
		
		// The empty string set above is always replaced by one of the two folders.
		if( false == m_highGraphics ){
			ret	=	"sprite/mid/";
		}else{
			ret	=	"sprite/high/";
		}
		
		return( ret );
	}
	
	public float get_logical_screen_w(){											// 論理画面の幅取得.
		float	ret;
		// Four cases: high with 16:10 gives 1200, high gives 1080, 16:10 alone gives 600,
		// otherwise 540.
		ret = 	m_highGraphics ? m_tabMode ? LOGICAL_SCREEN_WIDTH_16_10_HIGH : LOGICAL_SCREEN_WIDTH_HIGH : m_tabMode ? LOGICAL_SCREEN_WIDTH_16_10 : LOGICAL_SCREEN_WIDTH;
		return( ret );
	}
	
	public float get_logical_screen_h(){											// 論理画面の高さ取得.
		float	ret;
		// Height does not depend on 16:10 mode; only the width widens for it.
		ret	=	m_highGraphics ? LOGICAL_SCREEN_HEIGHT_HIGH : LOGICAL_SCREEN_HEIGHT;
		return( ret );
	}
	
	//----------------------------------------------------------------------------------------------------------------
	
	
	// ブロックの変更
	public void add_block_setteing( boolean arrySeze ){
		// 幅、高さ
		int[][]	blockWH =	// ブロックの配列サイズの種類
		{
				{6,9},
				{8,12},
				{12,17},
				{14,20},
		};
		
		int[]	blokcArryct	=	// ブロックのカラー数
		{
				3,5,7,10,
		};
		
		// ブロックの最大数と色数を変更する.
		if( arrySeze ){
			
			// Steps up one size; at the top, index 3 is pushed to 4, clamped back to 3, and no
			// sound plays.
			m_arrySizeTestIndex++;
			
			if( m_arrySizeTestIndex >= 4 ){
				m_arrySizeTestIndex	=	3;
			}else{
				// 効果音
				if( 1 == m_optionSECur ){
					SoundManagerSameNyan.get_instance().get_se_pool().play( "cursor" );
				}
			}
			
			// 画面サイズの所での配列を変更
			m_blockArrayW =	blockWH[m_arrySizeTestIndex][0];
			m_blockArrayH =	blockWH[m_arrySizeTestIndex][1];
			
			m_blockArrayIndex	=	m_arrySizeTestIndex;
	
		}else{
			
			m_colorTestIndex++;
			
			if( m_colorTestIndex	>=	4 ){
				m_colorTestIndex	=	3;
			}else{
				// 効果音
				if( 1 == m_optionSECur ){
					SoundManagerSameNyan.get_instance().get_se_pool().play( "cursor" );
				}
			}
			
			// ブロックカラーの変更
			m_blockColor =	blokcArryct[m_colorTestIndex];
			
			m_blockColorIndex	=	m_colorTestIndex;
		}
	}
	
	// ブロックの変更
	public void dec_block_setteing( boolean arrySeze ){
		// 幅、高さ
		int[][]	blockWH =	// ブロックの配列サイズの種類
		{
				{6,9},
				{8,12},
				{12,17},
				{14,20},
		};
		
		int[]	blokcArryct	=	// ブロックのカラー数
		{
				3,5,7,10,
		};
		
		// ブロックの最大数と色数を変更する.
		if( arrySeze ){
			
			// Steps down one size, clamped at 0 like the increase is clamped at 3, and the sound
			// plays only on a real move.
			m_arrySizeTestIndex--;
			
			//0より小さくならないよう
			if( m_arrySizeTestIndex < 0 ){
				m_arrySizeTestIndex	=	0;
			}else {
				// 効果音
				if( 1 == m_optionSECur ){
					SoundManagerSameNyan.get_instance().get_se_pool().play( "cursor" );
				}
			}
			
			// 画面サイズの所での配列を変更
			m_blockArrayW =	blockWH[m_arrySizeTestIndex][0];
			m_blockArrayH =	blockWH[m_arrySizeTestIndex][1];
			
			m_blockArrayIndex	=	m_arrySizeTestIndex;
	
		}else{
			
			m_colorTestIndex--;
			
			if( m_colorTestIndex	<	0 ){
				m_colorTestIndex	=	0;
			}else{
				// 効果音
				if( 1 == m_optionSECur ){
					SoundManagerSameNyan.get_instance().get_se_pool().play( "cursor" );
				}
			}
			
			// ブロックカラーの変更
			m_blockColor =	blokcArryct[m_colorTestIndex];
			
			m_blockColorIndex	=	m_colorTestIndex;
		}
	}
	
	// バッヂのアンロックの状態で解放されているスキン等を計算.
	public void unlock_data(){
		
		// Recomputed from scratch each call, so calling it again after loading or unlocking gives
		// no double count.
		m_maxSkinIndex	=	0;
		m_maxCosIndex	=	0;
		
		int[] 	codeTmp =	// バッヂ毎の解放区分（1:スキン 2:コスチューム）.
		{
				1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,
		};
		
		for( int i = 0 ; i < MAX_BADGE; i++ ){											// バッヂのカウントループ部分.
			
			if( m_badgeUnlockData[i] ){
				
				// Even badge numbers count as skins and odd ones as costumes, so the maxima are 8
				// skins and 7 costumes; e.g. badges 0, 1 and 4 unlocked give 2 skins and 1
				// costume.
				switch( codeTmp[i] ){													// それぞれのバッヂをカウント.
					case 1:
						m_maxSkinIndex++;
					break;
					
					case 2:
						m_maxCosIndex++;
					break;
				}
			}
		}
		
	}
		
	
	// 一日のゲームをプレイした回数
	public void oneday_play(){
		// The count grows only while the stored last-play date equals the date read at init; a new
		// day records that date and restarts the count at 1.
		if( m_lastPlay_year == m_nowPlay_year &&
			m_lastPlay_moth == m_nowPlay_moth &&
			m_lastPlay_day == m_nowPlay_day ){
			
			m_oneDayPlayCnt++;
		}else{
			
			m_lastPlay_year	=	m_nowPlay_year;
			m_lastPlay_moth	=	m_nowPlay_moth;
			m_lastPlay_day	=	m_nowPlay_day;
			
			m_oneDayPlayCnt	=	1;
		}
	
	}
}

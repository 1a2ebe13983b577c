/*
 * Tracks a playback position in frames against a last frame, and wraps or clamps it at the end
 * depending on the allowed play count. update_frame and set_frame pass through correct_frame,
 * which advances the play counter and records the wraps made by that call, while set_frame_direct
 * skips all of this.
 */
package com.talbera.fkmotion;

/**
 * モーション再生フレームクラス
 */
public class MotionFrame {	
	float 	m_CurrentFrame;			// カレントフレーム
	float 	m_LastFrame;			// 終了フレーム
	int		m_PlayCounter;			// 再生回数カウンタ
	int		m_PlayTimes;			// 再生回数   0の場合はループ
	int		m_LastLoopCount;		// 直前の update_frameでのループ回数

	protected final void set_last_frame( float last ) { m_LastFrame = last; }
	protected final float get_last_frame() { return m_LastFrame; }
	public final float get_frame_length() { return m_LastFrame + 1.0f; }
	public final void set_play_times( int times ) { m_PlayTimes = times; }
	
	public final  void reset()
	{
		m_CurrentFrame = 0.0f;
		m_PlayCounter = 0;
	}
	
	public final void update_frame( float delta )
	{
		set_frame( m_CurrentFrame + delta );
	}
	
	public final void set_frame( float frame )
	{
		m_CurrentFrame = correct_frame( frame );
	}
	
	public final void set_frame_direct( float frame )
	{
		m_CurrentFrame = frame;
	}
	
	public final int last_loop_count() { return m_LastLoopCount; }
	
	/**
	 * With last frame 10 and unlimited plays, 23 becomes 13 and then 3, so it returns 3 with loop
	 * count 2. With play times 2, the second crossing breaks out and returns 10, and later calls
	 * clamp there.
	 */
	public final float correct_frame( float new_frame )
	{
		float lf   = m_LastFrame;
		float frm  = new_frame;
		
		m_LastLoopCount = 0;
		
		if( frm < lf ) return frm;
		
		final int PLAY_TIMES = m_PlayTimes;
		if( PLAY_TIMES > 0 && m_PlayCounter >= PLAY_TIMES ) return lf;

		// When the last frame is zero or less, each pass steps the frame down by one, clamped at
		// zero.
		if( lf > 0.0f ) {
			for(;;){
				if( PLAY_TIMES > 0 && m_PlayCounter >= PLAY_TIMES ) break;
				
				if( ++m_PlayCounter == PLAY_TIMES ) break;
				
				m_LastLoopCount++;
				
				if(( frm -= lf ) < lf ) return frm;	// 終端でのサイクルが完全なサイクルを含む場合用
			}
		} else {
			for( ;; ) {
				if( PLAY_TIMES > 0 && m_PlayCounter >= PLAY_TIMES ) break;
				
				if( ++m_PlayCounter == PLAY_TIMES ) break;

				m_LastLoopCount++;
				
				if(( frm = Math.max(frm-1,0) ) == 0 ) return 0.0f;	// 終端でのサイクルが完全なサイクルを含む場合用
			}
		}
		return lf;
	}
	
	public final float get_current_frame() { return m_CurrentFrame;  }
	public final int   get_rounded_frame() { return (int)(m_CurrentFrame + 0.5f); }
	public boolean is_end() { return m_CurrentFrame >= m_LastFrame; }
	
}

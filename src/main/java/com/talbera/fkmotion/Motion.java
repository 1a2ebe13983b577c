/*
 * Plays one MotionData on a Skeleton, sampling it at the rounded frame kept by the inherited
 * MotionFrame state. set_motion_data must come first: apply, blend and the root queries use the
 * data without a null check. It also sets the last frame to the frame count minus one, then
 * resets. blend mixes by a weight built up through set_blend_weight and update_blend_weight, and
 * becomes a plain apply once that weight reaches 1. get_root_trans turns two sampled frames into a
 * root displacement, adding whole-loop offsets when playback has wrapped.
 */
package com.talbera.fkmotion;

import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkskeleton.Skeleton;

public final class Motion extends MotionFrame {
    private MotionData  m_MotionData;
    private boolean     m_SkipRoot;
    private float       m_blendWeight;

//  ;; API ----------------------------------------
    /** 描画するモーションデータを設定する。<br>
        <br>
        データを設定すると一旦リセットされる。<br>
        
        @param  motion_data 描画対象となるモーションデータ。
     */
    public void set_motion_data( MotionData motion_data ) {
        m_MotionData = motion_data;
        if ( m_MotionData != null ) {
            // 最終フレームを設定
            set_last_frame( m_MotionData.num_of_frames() - 1 );
        }
    
        // reset runs for null data as well as for new data.
        reset();
    }

    public boolean is_ready() {
        return ( m_MotionData != null );
    }  
  
    public void set_skip_root( boolean skip_root ) {
        m_SkipRoot = skip_root;
    }
  
    public boolean is_skip_root() {
        return m_SkipRoot;
    }
  

    public void set_blend_weight( float w ) {
        m_blendWeight = w;
    }
    public void update_blend_weight( float w ){
        // Caps the sum at 1.0 from above, so 0.8 plus 0.3 gives 1.0, and blend then calls apply.
        m_blendWeight = Math.min( m_blendWeight + w, 1.0f );
    }

  
    public void    apply( Skeleton skeleton ){
        // Throws NullPointerException if set_motion_data has not supplied non-null data.
        m_MotionData.apply( skeleton, get_rounded_frame(), m_SkipRoot );
    }
    public void    blend( Skeleton skeleton ){
        if ( m_blendWeight >= 1.0f ) {
            apply( skeleton );  // 最終的な重みであれば 補間無しで Apply
        }
        else {
            m_MotionData.blend( skeleton, get_rounded_frame(), m_SkipRoot, m_blendWeight );
        }
    }

    public void    get_root_pos_and_dir( 
                        float[] rot_dest, int rot_dest_base,
                        float[] pos_dest, int pos_dest_base ){
        m_MotionData.get_root_pos_and_dir( rot_dest, rot_dest_base, pos_dest, pos_dest_base, get_rounded_frame() );
    }
    public void    get_root_pos( float[] dest, int base ) {
        m_MotionData.get_root_pos( dest, base, get_rounded_frame() );
    }
    public void    get_root_dir( float[] dest, int base ) {
        m_MotionData.get_root_dir( dest, base, get_rounded_frame() );
    }

    public void    get_root_pos_and_dir( FkQuaternion rot, FkVector3 pos ){
        // Writes straight into the backing arrays of rot and pos, starting at index 0.
        get_root_pos_and_dir( rot.buf(), 0, pos.buf(), 0 );
    }
  
  
    /** 前フレームから現在フレームまでのルートの移動量を取得します。<br>
        ループ再生してると最初のフレームと最終フレームの関係を考慮してくれます。<br>
     */
    public void    get_root_trans( float[] dest, int base, float prev_frame ) {
        // Rounds half up for non-negative frames, so 2.5 becomes 3 and 2.4 becomes 2.
        int prv_frame		= (int)( 0.5f + prev_frame ) ;
        int cur_frame		= get_rounded_frame();
        int loop_cnt        = last_loop_count();  // 現在のループ回数

        MotionData m = m_MotionData;
        // With no wrap since the previous frame, the result is just pos(cur) minus pos(prv).
        if ( loop_cnt == 0 ) {
            FkVector3 pos_prv = FkVector3.alloc();
            m.get_root_pos( pos_prv.buf(), 0, prv_frame );
            m.get_root_pos( dest, base, cur_frame );
            FkVector3Util.subtract( dest, base, dest, base, pos_prv.buf(), 0 );
            FkVector3.free( pos_prv );
        }
        else {
            // ループする場合の処理
            FkVector3Util.set( dest, base, 0.0f, 0.0f, 0.0f );
            FkVector3 root_pos_s = FkVector3.alloc();
            FkVector3 root_pos_e = FkVector3.alloc();
            int   end_frame = (int)get_last_frame();

            // Each full pass between the two frames adds pos(end) minus pos(0), so loop_cnt 3 adds
            // two such spans.
            if ( loop_cnt > 1 ) {
                m.get_root_pos( root_pos_s.buf(), 0, 0 );
                m.get_root_pos( root_pos_e.buf(), 0, end_frame );
                root_pos_e.subtract( root_pos_s );
                root_pos_e.multiply( loop_cnt - 1 );
                FkVector3Util.copy( dest, base, root_pos_e.buf(), 0 );
            }
            // 最終ループ中の offset
            m.get_root_pos( root_pos_s.buf(), 0, prv_frame );
            m.get_root_pos( root_pos_e.buf(), 0, end_frame );
            root_pos_e.subtract( root_pos_s );
            FkVector3Util.add( dest, base, dest, base, root_pos_e.buf(), 0 );
            // Adds the head of the current pass, from frame 0 to the current frame. With prv 28,
            // end 29, cur 2 and loop_cnt 1, the sum is pos(29)-pos(28) plus pos(2)-pos(0).
            m.get_root_pos( root_pos_s.buf(), 0, 0 ); 
            m.get_root_pos( root_pos_e.buf(), 0, cur_frame );
            root_pos_e.subtract( root_pos_s );
            FkVector3Util.add( dest, base, dest, base, root_pos_e.buf(), 0 );
            FkVector3.free( root_pos_s );
            FkVector3.free( root_pos_e );
        }
    }


//  ;; override ----------------------------------------
    @Override
    public boolean is_end() {
        // Null data counts as finished, so callers stop without reaching into the data.
        return ( ( m_MotionData == null ) || super.is_end() );
    }


}

package com.talbera.fkmotion;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkQuaternionUtil;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.PrimitivePool;
import com.talbera.fkskeleton.Skeleton;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Skeleton に対するアニメーションデータを格納します。<br>

    <br>
    Skeleton を変更した場合は、再度、bind_skeleton() を実行する必要があります。<br>
    <br>
    各ノードに対するアニメーションデータは MotionNodeData で 扱われます。<br>
 */
public class MotionData {
    /** ノード数です。 */
    protected int   m_NumOfNodes;
  
    /** フレームの長さです。 */
    protected int   m_FrameLength;
  
    /** m_IntBuffer 内の skeleton node index 開始位置です。 */
    protected int   m_SkeletonNodeIndexBase;

    /**
     * Byte buffer holds node names first, then anim types starting here; the reader sets this to
     * the name buffer size.
     */
    protected int   m_AnimTypesBase;             //!< m_ByteBuffer 内のアニメーションタイプ配列の開始位置

    protected int[] m_IntBuffer;
    protected byte[]  m_ByteBuffer;
    protected short[] m_ShortBuffer;
    protected float[] m_FloatBuffer;

    /** 根ノードの index。存在しない場合は -1。 */
    protected int m_RootNode;
  
//  ;; constructor ----------------------------------------
    /** 引数付きコンストラクタ。<br>
        バッファを事前に確保したい場合に利用します。<br>
     
        @param  max_nodes         ノード数。
        @param  max_frame_length  フレーム数
     */
    public MotionData( int max_nodes, int max_frame_length ) {
        // Sizes come from MotionNodeData so a preallocated instance can hold any motion up to
        // these limits.
        int short_buf_n = MotionNodeData.short_buffer_size( max_nodes, max_frame_length );
        int float_buf_n = MotionNodeData.float_buffer_size( max_nodes, max_frame_length );
        init_buffer( max_nodes, short_buf_n, float_buf_n );
    }
    /** デフォルト コンストラクタ。 */
    public MotionData() {
    }
  
//  ;; public function ----------------------------------------
    /** 各バッファを初期化します。<br>
        既に初期化されている場合は何もしません。<br>
     
        @param  num               [入力] ノード数。
        @param  short_buf_n       [入力] short buffer の要素数。
        @param  float_buf_n       [入力] float buffer の要素数。
     */
    protected void    init_buffer( int num, int short_buf_n, int float_buf_n ) {
        // Only null buffers are allocated, so buffers from the sizing constructor are reused on
        // load; an existing buffer smaller than a later file needs would overflow on read.
        if ( m_ByteBuffer == null ) { m_ByteBuffer = new byte[ MotionNodeData.byte_buffer_size( num ) ]; }
        if ( m_IntBuffer  == null ) { m_IntBuffer  = new int [ MotionNodeData.int_buffer_size ( num ) ]; }
        if ( m_ShortBuffer == null ) { m_ShortBuffer = new short[ short_buf_n ]; }
        if ( m_FloatBuffer == null ) { m_FloatBuffer = new float[ float_buf_n ]; }
    }
  
    /** 各バッファを解放します。 */
    public void release_resources() {
        // After this the instance is unusable until loaded again; init_buffer will then
        // reallocate.
        m_ByteBuffer = null;
        m_IntBuffer  = null;
        m_ShortBuffer = null;
        m_FloatBuffer = null;
    }
  
    /** Asset Manager から .SMOT ファイルの内容をロードします。<br>
        asset_manager が null の場合はファイルから読み込みます。 */
    public boolean    load_from_asset( AssetManager asset_manager, String file_name ){
        boolean is_success = false;
        try{
            InputStream in_strm;
            if ( asset_manager != null ) {
                // The returned stream is closed by the reader, in its finally block.
                in_strm = asset_manager.open( file_name );
            }
            else {
                in_strm = new FileInputStream( file_name );
            }
            // Failures inside the reader are reported through its return value, not through an
            // exception.
            is_success = MotionDataFileReader.read_from_stream( this, in_strm );
        }
        catch( IOException e ) {
            e.printStackTrace();
        }
        return is_success;
    }
  
    /** Skeleton の各ノードとの関連付けを構築します。<br>
     
        @param skeleton 関連付ける Skeleton を指定します<br>
     */
    public void    bind_skeleton( Skeleton skeleton ) {
        int i;
        int n = m_NumOfNodes;
        int idx_base = m_SkeletonNodeIndexBase;
        int[]     ix = m_IntBuffer;
        byte[]    by = m_ByteBuffer;

        for ( i = 0; i < n; ++i ) {
          // Must be rerun whenever the Skeleton changes, since node indices are stored in the int
          // buffer.
          MotionNodeData.bind_skeleton( i, ix, idx_base, by, skeleton );
        }
    }

    /** ロード済モーションデータを Skeleton に適用します。<br>
        <br>
        @param  skeleton  ロード済モーションデータを適用する対象の Skeleton。
        @param  rnd_frame フレーム（四捨五入）。
        @param  skip_root ルートノードを処理しないなら true を指定。<br>
     */
    public void    apply( Skeleton skeleton, int rnd_frame, boolean skip_root ) {
        // Debug switch checked before any work, so no node is touched.
        if ( FkMotionDebugOptions.skipMotionApply == true ){ return; }

        int i;
        int n = m_NumOfNodes;
        int r = m_RootNode;

        int    at_idx_base  = m_AnimTypesBase;
        int    idx_base     = m_SkeletonNodeIndexBase;
        byte[] by = m_ByteBuffer;
        int[]  ix = m_IntBuffer;
        short[] sh = m_ShortBuffer;
        float[] fl = m_FloatBuffer;

        for ( i = 0; i < n; ++i ) {
            // Skipping the root leaves its transform to the caller, e.g. for root-motion driven
            // movement.
            if ( skip_root && ( i == r ) ) {
                continue;
            }
            MotionNodeData.apply( i, ix, idx_base, by, at_idx_base, sh, fl, rnd_frame, skeleton );
        }
    }

    /** ロード済モーションデータを Skeleton にブレンドします。<br>
        <br>
        @param  skeleton  ロード済モーションデータをブレンドする対象の Skeleton。
        @param  rnd_frame フレーム（四捨五入）。
        @param  skip_root ルートノードを処理しないなら true を指定。
        @param  blend_    ブレンド割合。<br>
     */
    public void    blend( Skeleton skeleton, int rnd_frame, boolean skip_root, float blend_ ) {
        // noBlend takes precedence over skipMotionApply here, but apply then checks
        // skipMotionApply itself.
        if      ( FkMotionDebugOptions.noBlend         == true ){ apply( skeleton, rnd_frame, skip_root ); return; }
        else if ( FkMotionDebugOptions.skipMotionApply == true ){ return; }

        int i;
        int n = m_NumOfNodes;
        int r = m_RootNode;

        int    at_idx_base  = m_AnimTypesBase;
        int    idx_base     = m_SkeletonNodeIndexBase;
        byte[] by = m_ByteBuffer;
        int[]  ix = m_IntBuffer;
        short[] sh = m_ShortBuffer;
        float[] fl = m_FloatBuffer;
  
        for ( i = 0; i < n; ++i ) {
            if ( skip_root && ( i == r ) ) {
                continue;
            }
          MotionNodeData.blend( i, ix, idx_base, by, at_idx_base, sh, fl, rnd_frame, skeleton, blend_ );
        }
    }


    /** フレーム数を取得します。<br>
     *  @return フレーム数
     */
    public int    num_of_frames() { return m_FrameLength; }
  
    /** フレームのルートノードの回転と位置を取得します。<br>
     *  ルートノードが存在しない場合は何もしません。<br>
        
        @param  rot_dest      [出力] Quaternion の格納先のバッファ。
        @param  rot_dest_base [入力] rot_dest の開始位置。
        @param  pos_dest      [出力] Vector3 の格納先のバッファ。
        @param  pos_dest_base [入力] pos_dest の開始位置。
        @param  rnd_frame     [入力] フレーム（四捨五入）。
     */
    public void    get_root_pos_and_dir( float[] rot_dest, int rot_dest_base, float[] pos_dest, int pos_dest_base, int rnd_frame ) {
        // Outputs are left unwritten when there is no root, so callers should pre-fill them.
        if ( m_RootNode < 0 ){ return; }
        int    at_idx_base = m_AnimTypesBase;
        byte[] by = m_ByteBuffer;
        int[]  ix = m_IntBuffer;        
        short[] sh = m_ShortBuffer;
        float[] fl = m_FloatBuffer;
        MotionNodeData.get_pos_and_dir(  m_RootNode, ix, by, at_idx_base, sh, fl, rnd_frame, 
                                         rot_dest, rot_dest_base, pos_dest, pos_dest_base );
    }

    /** フレームの 位置データを取得します（進行方向は無視）。<br> 
     *  ルートノードが存在しない場合は何もしません。<br>
        @param  dest      [出力] 値の格納先のバッファ。
        @param  dest_base [入力] 格納先の開始位置。
        @param  rnd_frame [入力] フレーム（四捨五入）。
     */
    public void    get_root_pos( float[] dest, int dest_base, int rnd_frame ) {
        if ( m_RootNode < 0 ) {
            return;
        }    
        int    at_idx_base = m_AnimTypesBase;
        byte[] by = m_ByteBuffer;
        int[]  ix = m_IntBuffer;
        // float_buffer から データを取得する。
        float[] fl = m_FloatBuffer;
        // Position reads only the float buffer; direction reads only the short buffer.
        MotionNodeData.get_pos( m_RootNode, ix, by, at_idx_base, fl, rnd_frame, dest, dest_base );
    }
  
    /** フレームの 方向データを取得します。<br>
     *  ルートノードが存在しない場合は何もしません。<br>
        @param  dest      [出力] 値の格納先のバッファ。
        @param  dest_base [入力] 格納先の開始位置。
        @param  rnd_frame [入力] フレーム（四捨五入）。
     */
    public void    get_root_dir( float[] dest, int dest_base, int rnd_frame ) {
        if ( m_RootNode < 0 ) {
            return;
        }    
        int    at_idx_base = m_AnimTypesBase;
        byte[] by = m_ByteBuffer;
        int[]  ix = m_IntBuffer;
        short[] sh = m_ShortBuffer;
        MotionNodeData.get_dir( m_RootNode, ix, by, at_idx_base, sh, rnd_frame, dest, dest_base );
    }

    /** 始点位置と終点位置のデータの差分を計算します <br>
        <br>
         rot_0 * diff_r = rot_1 <br>
         diff_p = (pos_1 - pos_0) を rot_1 の逆回転で変換したもの <br>
         <br>
         @param  rot_diff [出力] 回転Diff <br>
         @param  pos_diff [出力] 位置Diff <br>
         @param  rot_0 [入力] 始点回転。<br>
         @param  rot_1 [入力] 終点回転。<br>
         @param  pos_0 [入力] 始点位置。<br>
         @param  pos_1 [入力] 終点位置。<br>
     */
    public static void    calc_diff(
        float[] rot_diff, int rot_diff_base,
        float[] pos_diff, int pos_diff_base,
        float[] rot_0, int rot_0_base,
        float[] rot_1, int rot_1_base,
        float[] pos_0, int pos_0_base,   // first frame root node position/direction.
        float[] pos_1, int pos_1_base
    ) {
        // Temporary quaternions are taken from a shared pool and freed before returning.
        PrimitivePool q = FkQuaternionUtil.pool();
        float[] qa_  = q.buffer();
        
        int q_0 = q.alloc();
        int q_1 = q.alloc();
        // Both inverses are needed: inverse of rot_0 for the rotation delta, inverse of rot_1 to
        // bring the position delta into end-frame space.
        FkQuaternionUtil.inverse( qa_, q_0, rot_0, rot_0_base );
        FkQuaternionUtil.inverse( qa_, q_1, rot_1, rot_1_base );
        FkQuaternionUtil.multiply( rot_diff, rot_diff_base, qa_, q_0, rot_1, rot_1_base );
        FkVector3Util.subtract( pos_diff, pos_diff_base, pos_1, pos_1_base, pos_0, pos_0_base );
        // Transforming in place is done after the subtraction so pos_diff may alias neither input.
        FkVector3Util.transform_quaternion( pos_diff, pos_diff_base, qa_, q_1, pos_diff, pos_diff_base );
        q.free( q_0 );
        q.free( q_1 );
    }
    
    // FkQuaternion / FkVector3 を渡す版。
    public static void    calc_diff( 
        FkQuaternion rot_diff, FkVector3 pos_diff,
        FkQuaternion rot_0, FkQuaternion rot_1,
        FkVector3 pos_0, FkVector3 pos_1
    ) {
        calc_diff( rot_diff.buf(), 0, pos_diff.buf(), 0, rot_0.buf(), 0, rot_1.buf(), 0, pos_0.buf(), 0, pos_1.buf(), 0 );
    }     

    /** データを Log に表示します。
     */
    public void    print() {
        int i;
        FkLog.debug( "--- motion-info ---" );
        FkLog.debug( "frame-length = %d", m_FrameLength );
        FkLog.debug( "# of nodes = %d", m_NumOfNodes );
        FkLog.debug( "root node = %d", m_RootNode );
        for ( i = 0; i < m_NumOfNodes; ++i ) {
            MotionNodeData.print( i, m_IntBuffer, m_SkeletonNodeIndexBase, m_ByteBuffer, m_AnimTypesBase );
            FkLog.debug( " " );
        }
    }
}

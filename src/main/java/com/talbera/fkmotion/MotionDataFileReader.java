/*
 * Fills a MotionData's fields and buffers from a .SMOT stream. After checking the SMOT magic in
 * the file header, it loads the data block as a ByteBuffer and reads the frame count, node count
 * and section offsets and sizes from its head. It then copies each section into the MotionData
 * arrays by seeking to its offset, and finally scans the byte buffer for the first root node. The
 * stream is closed on every path, and an IOException yields false.
 */
package com.talbera.fkmotion;

import com.talbera.fkcommon.DataVersionInfo;
import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**  .SMOT ファイルを読みこみます。<br>
     <br>
     MotionData からのみ利用します。
 */
class MotionDataFileReader {
    
    public static boolean read_from_stream( MotionData motion_data, InputStream in_strm ){
        boolean is_success = false;
        int i;

        try{
            FileHeader.load_from_stream( in_strm );
            // A wrong magic returns before the data block is read, and the finally block still
            // closes the stream.
            if ( ! FileHeader.magic_is( 'S','M','O','T') ) {
                FkLog.error( "invalid .motand file" );
                return false;
            }
            ByteBuffer bb = FileHeader.load_data_from_stream( in_strm );
            DataVersionInfo.read( bb );
            
            // These fields must be read in this order, because each getInt advances the buffer
            // position.
            motion_data.m_FrameLength      = bb.getInt();  // フレーム数
            int n = motion_data.m_NumOfNodes = bb.getInt(); // ノード数
            bb.getInt();    // 未使用
        
            int ofs_bufs  = bb.getInt();
            int ofs_names = bb.getInt();
            int ofs_at       = bb.getInt();
            int ofs_quat  = bb.getInt();
            int ofs_vec3  = bb.getInt();
            int num_q    = bb.getInt();
            int num_v    = bb.getInt();
        
            int name_buf_s = MotionNodeData.name_buffer_size( n );
            int at_buf_s      = MotionNodeData.anim_types_buffer_size( n );
            int bases_buf_s = MotionNodeData.buffer_bases_size( n );
            
            // init_buffer only allocates arrays that are still null, so preallocated buffers are
            // kept and must already hold num_q shorts and num_v floats.
            motion_data.init_buffer( n, num_q, num_v );
            // Animation types sit in the byte buffer right after the names, and skeleton node
            // indices sit in the int buffer right after the per-node buffer bases.
            motion_data.m_AnimTypesBase       = name_buf_s;
            motion_data.m_SkeletonNodeIndexBase = bases_buf_s;

            // アニメーション名 バッファ の読み込み
            bb.position( ofs_names );
            bb.get( motion_data.m_ByteBuffer, 0, name_buf_s );
        
            // アニメーションタイプ バッファ の読み込み
            bb.position( ofs_at );
            bb.get( motion_data.m_ByteBuffer, motion_data.m_AnimTypesBase, at_buf_s );
        
            // MotionNodeData の各バッファを先頭位置を取得する為のバッファ の読み込み
            bb.position( ofs_bufs );
            // The view starts at the current position, which is why each position call comes
            // before the view is made.
            IntBuffer ib = bb.asIntBuffer();
            ib.get( motion_data.m_IntBuffer, 0, bases_buf_s );
        
            // Quaternion バッファ の読み込み 
            bb.position( ofs_quat );
            ShortBuffer sb = bb.asShortBuffer();
            sb.get( motion_data.m_ShortBuffer, 0, num_q );
        
            // Translation バッファ の読み込み 
            bb.position( ofs_vec3 );
            FloatBuffer fb = bb.asFloatBuffer();
            fb.get( motion_data.m_FloatBuffer, 0, num_v );

            // motion data から root index を取得
            motion_data.m_RootNode = -1;
            int max_node = n;
            byte[] byt_buf = motion_data.m_ByteBuffer;
            // Only the first root node is kept; if none is found, m_RootNode stays -1 and the
            // MotionData root queries return without writing.
            for ( i = 0; i < max_node; ++i ) {
                if ( MotionNodeData.is_root_node( i, byt_buf ) ) {
                    motion_data.m_RootNode = i;
                    break;
                }
            }
            is_success = true;
        }
        catch( IOException ex_ ) 
        {
            // Read errors are swallowed here, so callers only see false.
            is_success = false;
        }
        finally{
            try{ in_strm.close(); } catch( IOException e_ ){}
        }

        return is_success;
    }
}

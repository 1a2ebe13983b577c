/*
 * Reads the fixed 128-byte header of a DDS texture into one reused little-endian buffer viewed as
 * 32 ints, then answers queries by int index: flags, size, mip count and the four-character code.
 * It works as a process-wide singleton, so create_instance must run before get_instance returns
 * non-null, and each load overwrites the header left by the one before.
 */
package com.talbera.fkgraphics;

import com.talbera.fkcommon.FkLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

final class DdsHeaderReader
{
	/**
	 * Compared with int 0, the first four bytes read in little-endian order.
	 */
	private static final int DDS_MAGIC_NUMBER = 0x20534444;
	/**
	 * 128 bytes give the int view 32 entries, indices 0 to 31.
	 */
	private static final int DDS_HEADER_SIZE = 128; 
	
	/**
	 * Null until create_instance and again after release_instance.
	 */
	private static DdsHeaderReader m_SingletonInstance;
	
	public static void create_instance(){
		m_SingletonInstance = new DdsHeaderReader();
	}
	public static DdsHeaderReader get_instance(){
		return m_SingletonInstance;
	}
	public static void release_instance(){
		if( m_SingletonInstance != null){
			m_SingletonInstance = null;
		}
	}
	
	private DdsHeaderReader(){
		// The byte order is set before asIntBuffer because the view keeps the order the buffer had
		// when the view was made.
		m_ByteBuffer = ByteBuffer.allocate( DDS_HEADER_SIZE );
		m_ByteBuffer.order( ByteOrder.LITTLE_ENDIAN );
		m_Header = m_ByteBuffer.asIntBuffer();
	}

	/* ヘッダー部を読み込む */
	public boolean load(InputStream is)
		throws IOException
	{
		// Bytes go straight into the backing array, so the int view sees them at once; a short
		// read or a wrong magic leaves the result false.
		boolean ret = false;
		
		((Buffer) m_ByteBuffer).rewind();
		// A stream that ends before the whole header has come leaves the result false.
		if( read_fully( is, m_ByteBuffer.array(), DDS_HEADER_SIZE ) == DDS_HEADER_SIZE )
			if( m_Header.get( 0 ) != DDS_MAGIC_NUMBER )
				FkLog.warning("not dds file.");
			else
				ret = true;
		
		return ret;
	}

	/**
	 * A single read call may return fewer bytes than asked for, so this reads until size bytes
	 * have come or the stream ends, and returns how many came.
	 */
	static int read_fully( InputStream is, byte[] dest, int size )
		throws IOException
	{
		int rsize = 0;
		int r;
		// Stops at end of stream (-1) or a zero-byte read; reads of 100 and then 28 bytes return
		// 128.
		while( rsize < size && (r = is.read( dest, rsize, size - rsize )) > 0 )
			rsize += r;
		return rsize;
	}

	public int get_four_cc(){
		return m_Header.get( 21 );
	}
	public String get_four_cc_as_string(){
		int fourcc = get_four_cc();
		// The low byte becomes the first character, giving file order: 0x64636261 yields "abcd".
		return   ""
			+ (char)(( fourcc & 0x000000ff )       )
			+ (char)(( fourcc & 0x0000ff00 ) >>  8 )
			+ (char)(( fourcc & 0x00ff0000 ) >> 16 )
			+ (char)(( fourcc & 0xff000000 ) >> 24 );
	}
	public boolean four_cc_is(char c0,char c1,char c2,char c3)
	{
		// Matches only when the code built from the four characters equals int 21 exactly.
		int fourcc = TextureCompressionFormat.four_cc_to_int( c0,c1,c2,c3 );
		return get_four_cc() == fourcc;
	}
	
	/**
	 * Height is int 3 and width int 4.
	 */
	public int get_image_height(){ return m_Header.get( 3 ); }
	public int get_image_width(){  return m_Header.get( 4 ); }

	private int get_flags(){ return m_Header.get( 2 ); }
	public int get_base_image_size_in_bytes()
	{
		int ret = 0;
		
		// With flag 0x80000, int 5 is the whole size; with flag 0x8, int 5 is multiplied by the
		// height; with neither, an error is logged and 0 returned.
		if( ( get_flags() & 0x80000 ) == 0x80000 )	{ /* リニアサイズ */
			ret = m_Header.get( 5 );
		}
		else if( ( get_flags() & 0x8 ) == 0x8 ){ /* ピッチ */
			ret = m_Header.get( 5 ) * get_image_height();
		}
		else {
			FkLog.error("unknown-tex-size");
		}
		
		return ret;
	}

	/**
	 * Levels at or past the mip count give 0. Otherwise sizes halve per level down to 1 and round
	 * up to 4x4 blocks: 256x64 at level 3 is 32x8, so 8x2 blocks times the block size.
	 */
	public int get_image_size_in_bytes( int level ){
		if( level >= get_mip_count()){
			return 0;
		}
		else {
			/* 1x1のレベルまで１／２をしたサイズを計算 */
			int w = Math.max( get_image_width() >> level, 1 );
			int h = Math.max( get_image_height() >> level, 1 );

			/* ブロックあたりのバイト数を取得 */
			int blockSize = TextureCompressionFormat.get_block_size
				( get_internal_format() );
				
			/* ブロック数からデータバイト数を算出 */
			return Math.max( (w+3)>>2, 1) * Math.max( (h+3)>>2, 1 ) * blockSize;
		}
	}
	public int get_mip_count(){
		return m_Header.get( 7 );
	}

	public int get_internal_format(){
		return TextureCompressionFormat.four_cc_to_internal_code( get_four_cc() );
	}

	public void print(){
		FkLog.debug("magic: " + Integer.toHexString(m_Header.get( 0 )));
		FkLog.debug("fourCC = %s(%X)\n",
						   get_four_cc_as_string(),
						   get_four_cc());
		FkLog.debug("format = " + Integer.toHexString(get_internal_format()));
		FkLog.debug("width = " + get_image_width());
		FkLog.debug("height= " + get_image_height());
		FkLog.debug("size = " + get_base_image_size_in_bytes());
		FkLog.debug("mip = " + get_mip_count());

		// Adds every level's size to the header size, so the printed file size counts only the
		// header and these levels.
		int df = 0;
		for( int i=0; i < get_mip_count(); ++i ){
			df += get_image_size_in_bytes( i );
			FkLog.debug("size[%d] = %d\n",i,get_image_size_in_bytes( i ));
		}

		FkLog.debug("file size = " + (df + DDS_HEADER_SIZE));
	}
	
	/**
	 * Allocated once in the constructor and refilled by every load.
	 */
	private ByteBuffer m_ByteBuffer;
	private IntBuffer m_Header;
}

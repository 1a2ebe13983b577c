/*
 * Uploads an image stream into an existing GL texture object: DDS data goes level by level through
 * glCompressedTexImage2D, and other images are decoded to a Bitmap and uploaded as level 0. Both
 * paths bind the texture, set filters, record the image size in static fields read by
 * TextureFileLoader, and close the stream in every outcome, including an id of zero or below.
 */
package com.talbera.fkgraphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.talbera.fkcommon.FkLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class TextureLoader{
	
	private static int m_lastLoadedTextureWidth;
	private static int m_lastLoadedTextureHeight;
	
	
	public static int get_last_loaded_texture_width(){ return m_lastLoadedTextureWidth; }
	public static int get_last_loaded_texture_height(){ return m_lastLoadedTextureHeight; }

	public static boolean load_compressed_texture_from_stream(int glTexId, final InputStream inputStream )
	{
		if( glTexId <= 0 ){
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			return false;
		}
		
		try{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTexId );
			
			
			DdsHeaderReader ddsHeaderReader = DdsHeaderReader.get_instance();
			ddsHeaderReader.load(inputStream);
			int mipCount = ddsHeaderReader.get_mip_count();
			// Mipmapped filtering is chosen only when the file holds more than one level.
			set_default_tex_param( mipCount > 1 );
			
			// One buffer sized for the base level is reused for every smaller mip level.
			ByteBuffer buf = ByteBuffer.allocate( ddsHeaderReader.get_base_image_size_in_bytes() );
			buf.order( ByteOrder.LITTLE_ENDIAN );

			int bw = ddsHeaderReader.get_image_width();
			int bh = ddsHeaderReader.get_image_height();
			int format = ddsHeaderReader.get_internal_format();
			
			m_lastLoadedTextureWidth = bw;
			m_lastLoadedTextureHeight = bh;
			
			for( int n = 0; n < mipCount; n++ ){
				((Buffer) buf).rewind();
		
					int imageByteSize = ddsHeaderReader.get_image_size_in_bytes(n);
					// A stream that ends before the level is complete is only logged and the
					// upload still goes ahead with whatever bytes the buffer holds.
					int rsize = DdsHeaderReader.read_fully(inputStream, buf.array(), imageByteSize);
					if( rsize != imageByteSize ){
						FkLog.error("read %d / %d @ %d", rsize, imageByteSize, n );
					}
					// Each level halves the size but never drops below one: a 256-wide base gives
					// 32 at level 3, and a 4-wide base gives 1.
					int width = Math.max(bw >> n, 1);
					int height = Math.max(bh >> n, 1);
	
					GLES20.glCompressedTexImage2D(
							GLES20.GL_TEXTURE_2D, n, /* level */ 
							format,
							width, height, 
							0, /* border */
							imageByteSize, 
							buf );
			}
		}catch( IOException e ){
			// The finally block still closes the stream before this false is returned.
			return false;
		}finally{
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	public static boolean load_texture_from_stream(int glTexId, InputStream inputStream ) {
		if( glTexId <= 0 ){
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			return false;
		}
		
		try {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTexId);
			set_default_tex_param( false );
			Bitmap bitmap = BitmapFactory.decodeStream( inputStream );
			// Undecodable data returns false without touching the recorded size; the stream is
			// still closed below.
			if( bitmap == null ){
				return false;
			}
			m_lastLoadedTextureWidth = bitmap.getWidth();
			m_lastLoadedTextureHeight = bitmap.getHeight();
			GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, /*gl class なのにAndroid.graphicsのbitmap */ bitmap, 0);
			// The pixels are already in GL after texImage2D, so the bitmap memory can be freed at
			// once.
			bitmap.recycle();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}

		return true;
	}
	
	private static void set_default_tex_param( boolean hasMipmap ){
		int minFilter = hasMipmap ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR;
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
	}
}

/*
 * Holds a model's texture records in three flat arrays and loads them from a chunk with the TEXL
 * magic. It resolves a texture index from its name, loads the image files and binds textures to
 * texture units. The chunk starts with version info and a texture count, followed by three
 * offsets, measured from the chunk start, to the string, int and float blocks.
 */
package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.DataVersionInfo;
import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkMisc;
import com.talbera.fkgraphics.Texture;

import java.nio.ByteBuffer;

public final class ModelTextureInfoList implements ModelDataFileUtil.LoadableFromMeshandFile {
	private int[]		m_IntBuffer;
	private float[]		m_FloatBuffer;
	private byte[]		m_CStringBuffer;
	private int		m_NumOfTextures;

	public boolean magic_check(){
		return FileHeader.magic_is('T','E','X','L');
	}	
	public ModelTextureInfoList(){
	}
	public ModelTextureInfoList( final int max_textures ){
		init_buffer( max_textures );
	}
	public void dispose_buffer(){
		m_NumOfTextures=0;
		m_IntBuffer=null;
		m_FloatBuffer=null;
		m_CStringBuffer=null;
	}
	/**
	 * Existing arrays are kept unless they are smaller than max_textures requires, in which case
	 * they are reallocated.
	 */
	private void init_buffer( int max_textures ){
		if( m_IntBuffer == null || m_IntBuffer.length < ModelTextureInfo.int_buffer_requirement(max_textures) )
			m_IntBuffer=new int[ModelTextureInfo.int_buffer_requirement(max_textures)];
		if( m_FloatBuffer == null || m_FloatBuffer.length < ModelTextureInfo.float_buffer_requirement(max_textures) )
			m_FloatBuffer=new float[ModelTextureInfo.float_buffer_requirement(max_textures)];
		if( m_CStringBuffer == null || m_CStringBuffer.length < ModelTextureInfo.string_buffer_requirement(max_textures) )
			m_CStringBuffer=new byte[ModelTextureInfo.string_buffer_requirement(max_textures)];
	}	

	/**
	 * Only the entries in use are copied, and the destination arrays are grown first if they are
	 * too small.
	 */
	public void copy_from( ModelTextureInfoList src ){
		m_NumOfTextures=src.m_NumOfTextures;
		init_buffer( m_NumOfTextures );
		FkMisc.copy_array(m_IntBuffer, src.m_IntBuffer , 	
			ModelTextureInfo.int_buffer_requirement(m_NumOfTextures));
		FkMisc.copy_array(m_FloatBuffer, src.m_FloatBuffer , 	
			ModelTextureInfo.float_buffer_requirement(m_NumOfTextures));
		FkMisc.copy_array(m_CStringBuffer, src.m_CStringBuffer , 	
			ModelTextureInfo.string_buffer_requirement(m_NumOfTextures));
	}

	public boolean load_from_buffer( java.nio.ByteBuffer buffer ){
		// The three offsets in the header are relative to this start position, so it is added to
		// each one.
		int BUFFER_TOP=buffer.position();
		DataVersionInfo.read(buffer);
		m_NumOfTextures=buffer.getInt();
		int offset_to_string=buffer.getInt()+BUFFER_TOP;
		int offset_to_int=buffer.getInt()+BUFFER_TOP;
		int offset_to_float=buffer.getInt()+BUFFER_TOP;

		// The arrays are sized for the count before the bulk reads; existing arrays are reused
		// when they are big enough.
		init_buffer( m_NumOfTextures );
		buffer.position(offset_to_string);
		buffer.get( m_CStringBuffer , 0 ,  ModelTextureInfo.string_buffer_requirement( m_NumOfTextures) );
		buffer.position(offset_to_int);
		// asIntBuffer and asFloatBuffer create views starting at the current position and use the
		// buffer's byte order.
		buffer.asIntBuffer().get(m_IntBuffer , 0 , ModelTextureInfo.int_buffer_requirement( m_NumOfTextures) );
		buffer.position(offset_to_float);
		buffer.asFloatBuffer().get(m_FloatBuffer , 0 , ModelTextureInfo.float_buffer_requirement( m_NumOfTextures) );

		return true;
	}
	/**
	 * Always returns false.
	 */
	public boolean restore_from_buffer( java.nio.ByteBuffer buffer ){
			return false;
	}

	public int num_of_textures(){return m_NumOfTextures;}

	/**
	 * Linear search that returns the first matching index, or -1 when no name matches.
	 */
	public int get_texture_index_from_name( byte[] name_cstr , int name_cstr_base ){
		final int n=m_NumOfTextures;
		byte[]	bb=m_CStringBuffer;
		int	i;
		for( i=0; i<n; i++ ){
			if( ModelTextureInfo.name_is(i,bb,name_cstr,name_cstr_base) )
				return i;
		}
		return -1;
	}
	public Texture load_texture( int textureindex , AssetManager assetmanager, CharSequence basedirectory ){
		// An index at or past the count gives null instead of reading past the records.
		if( textureindex>=m_NumOfTextures )return null;		
		return ModelTextureInfo.load_texture( textureindex, m_CStringBuffer,basedirectory,assetmanager);
	}

	/**
	 * tu is the texture unit; the address modes come from this texture's int record.
	 */
	public void set_texture_to_device( int textureindex , ModelTextureList texturelist , final int tu ){
		int address_u=ModelTextureInfo.address_u(textureindex,m_IntBuffer);
		int address_v=ModelTextureInfo.address_v(textureindex,m_IntBuffer);
		Texture t=texturelist.get_texture(textureindex);
		t.set_to_device(tu, address_u,address_v);
		
	}
	public void print(){
		int	n=m_NumOfTextures;
		FkLog.debug( "# of textures = %d\n" , n );
		for( int i=0; i<n; i++ )
		{
			ModelTextureInfo.print(i,m_IntBuffer,m_CStringBuffer,m_FloatBuffer);
		}
	}
}

/*
 * Owns the three packed arrays that Material reads: 16 ints, 4 floats and a run of 32-byte strings
 * per material. They are filled either from a 'MATE' file block by load_from_buffer or from
 * another list by copy_from. link_texture then turns texture names into indices stored in the int
 * array. Both fill paths reuse an existing array when it is large enough, so array lengths can
 * exceed what m_NumOfMaterials needs. The int array is always filled before the string array,
 * because the string size comes from the texture counts.
 */
package com.talbera.fkmodeldata;

import com.talbera.fkcommon.DataVersionInfo;
import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkMisc;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ModelMaterialList implements ModelDataFileUtil.LoadableFromMeshandFile {
    //Load Objects
	private int[]   m_IntBuffer;
    private byte[]  m_StringBuffer;
    private float[] m_FloatBuffer;
    /**
     * Only the first m_NumOfMaterials records are valid, whatever the array lengths.
     */
    int m_NumOfMaterials;
    
    @Override
    public boolean magic_check() {
        // Checks the header that ModelDataFileUtil loaded last, from static state.
        return FileHeader.magic_is('M','A','T','E');
    }

    public ModelMaterialList(){
    }

    /**
     * Presizes the arrays assuming the same texture count for every material.
     */
    public ModelMaterialList(int numOfMaterials, int texturesPerMaterial){
        init_buffer(numOfMaterials, texturesPerMaterial);
    }

    private void init_buffer(int numOfMaterials, int texturesPerMaterial){
    	m_IntBuffer = new int[Material.int_buffer_requirement(numOfMaterials)];
        m_StringBuffer= new byte[Material.string_buffer_requirement(numOfMaterials, texturesPerMaterial)];
        m_FloatBuffer= new float[Material.float_buffer_requirement(numOfMaterials)];
    }
    
    /**
     * After this, any accessor indexes a null array and throws NullPointerException until the list
     * is filled again.
     */
    public void dispose_buffer(){
    	m_IntBuffer = null;
        m_StringBuffer = null;
        m_FloatBuffer = null;
        m_NumOfMaterials = 0;
    }
    
    /**
     * Buffers are reused when they are large enough, and allocated again otherwise. The string size
     * is computed after the int copy, because it depends on the texture counts in m_IntBuffer.
     */
    public void copy_from(ModelMaterialList src){
    	m_NumOfMaterials = src.m_NumOfMaterials;
        int nBytes;

        // nBytes counts array elements, here ints, not bytes.
        nBytes = Material.int_buffer_requirement(m_NumOfMaterials);
        if(m_IntBuffer == null || m_IntBuffer.length < nBytes){
        	m_IntBuffer = new int[nBytes];
        }
        FkMisc.copy_array(m_IntBuffer, src.m_IntBuffer, nBytes);

        // Uses the texture counts just copied into m_IntBuffer.
        nBytes = Material.string_buffer_requirement(m_NumOfMaterials, m_IntBuffer);
        if(m_StringBuffer == null || m_StringBuffer.length < nBytes){
            m_StringBuffer = new byte[nBytes];
        }
        FkMisc.copy_array(m_StringBuffer, src.m_StringBuffer, nBytes);

        nBytes = Material.float_buffer_requirement(m_NumOfMaterials);
        if(m_FloatBuffer == null || m_FloatBuffer.length < nBytes){
            m_FloatBuffer = new float[nBytes];
        }
        FkMisc.copy_array(m_FloatBuffer, src.m_FloatBuffer, nBytes);
    }

    @Override
    public boolean load_from_buffer(ByteBuffer header) {
        // The section offsets in the block are relative to the block's start position.
        int BUFFER_TOP = header.position();

        // After the version info come four ints: the material count, then the offsets of the
        // string, int and float sections.
        DataVersionInfo.read(header);
        int nBytes;
        m_NumOfMaterials = header.getInt();
        int strings_offset = header.getInt() + BUFFER_TOP;
        int ints_offset    = header.getInt() + BUFFER_TOP;
        int floats_offset  = header.getInt() + BUFFER_TOP;

        nBytes = Material.int_buffer_requirement(m_NumOfMaterials);
        if(m_IntBuffer == null || m_IntBuffer.length < nBytes){
        	m_IntBuffer = new int[nBytes];
        }
        ((Buffer) header).position(ints_offset);
        // The int view starts at ints_offset and reads in the ByteBuffer's byte order.
        header.asIntBuffer().get(m_IntBuffer, 0, nBytes);

        // Must come after the int read, because the size depends on the texture counts.
        nBytes = Material.string_buffer_requirement(m_NumOfMaterials, m_IntBuffer);
        if(m_StringBuffer == null || m_StringBuffer.length < nBytes){
            m_StringBuffer = new byte[nBytes];
        }
        ((Buffer) header).position(strings_offset);
        // Reads nBytes bytes from strings_offset. This moves the ByteBuffer's position, but the
        // next section seeks again.
        header.get(m_StringBuffer, 0, nBytes);

        nBytes = Material.float_buffer_requirement(m_NumOfMaterials);
        if(m_FloatBuffer == null || m_FloatBuffer.length < nBytes){
            m_FloatBuffer = new float[nBytes];
        }
        ((Buffer) header).position(floats_offset);
        header.asFloatBuffer().get(m_FloatBuffer, 0, nBytes);

        return true;
    }
    
    @Override
    public boolean restore_from_buffer(ByteBuffer header) {
    	// Always returns false, so restore_from_asset with this object reports failure.
    	return false;
    }

    /**
     * Stops at the first material with an unresolved texture name and returns false. Materials
     * before it are already linked.
     */
    public boolean link_texture(ModelTextureInfoList textureList){
        int numOfMaterials = m_NumOfMaterials;
        int[] ibuf         = m_IntBuffer;
        byte[]bbuf         = m_StringBuffer;
        
        for(int n = 0; n < numOfMaterials; n++){
            if(!Material.link_texture(n, ibuf, bbuf, textureList)){
                FkLog.error("fail to link_texture");
                return false;
            }
        }
        return true;
    }
    
    public int  material_num_of_textures(int material){
    	return Material.num_of_textures(material, m_IntBuffer);
    }
    
    public int  material_texture_index (int material, int texNo){
    	return Material.texture_index(material, m_IntBuffer, texNo);
    }
    
    public int material_type(int material){
        return Material.type(material, m_IntBuffer);
    }

    public float material_specular_power(int material){
        return Material.specular_power(material, m_FloatBuffer);
    }
    
    public void print(){
        for(int n = 0; n < m_NumOfMaterials; n++){
            Material.print(n, m_IntBuffer, m_StringBuffer, m_FloatBuffer);
        }
    }

}

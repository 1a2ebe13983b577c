/*
 * Tracks one GL texture object together with its size, name, format flag, source path and a
 * reference count. suspend drops the GL object but keeps the path so resume can reload it from a
 * file or an asset; release_resource drops both, after which resume does nothing and reports
 * success.
 */
package com.talbera.fkgraphics;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.talbera.fkcommon.FkLog;

public final class Texture
{

    private int m_RefCounter = 0;
    private int m_GlTexId;
    private String m_SourceFilePath;
    private String m_Name;
    private boolean m_isCompressedFormat;
    private boolean m_loadedFromAssets;
    private int m_Width;
    private int m_Height;

    public void add_ref()
    {
        m_RefCounter += 1;
    }

    int release_ref()
    {
        // Returns the count after decrementing, so zero means the last holder has released.
        return --m_RefCounter;
    }

    public void release_resource()
    {
        FkGlUtil.delete_texture_object( m_GlTexId );
        m_GlTexId = 0;
        // Clearing the path stops a later resume from reloading.
        m_SourceFilePath = null;
    }

    protected void set_texture( int tex_id, boolean is_compressed_format, int w, int h )
    {

        m_GlTexId = tex_id;
        m_isCompressedFormat = is_compressed_format;
        m_Width = w;
        m_Height = h;
    }


    public void set_name( String name )
    {
        m_Name = name;
    }

    public boolean name_is( String name )
    {
        // Requires set_name first; a null m_Name would make this throw.
        return m_Name.equals( name );
    }

    public int get_gl_texture_object()
    {
        return m_GlTexId;
    }

    public String name_as_string()
    {
        return m_Name;
    }

    public int get_width()
    {
        return m_Width;
    }

    public int get_height()
    {
        return m_Height;
    }

    public boolean set_to_device( int texUnitNo )
    {
        return TextureManager.get_instance().set_texture_to_device( this, texUnitNo );
    }

    public void set_to_device( int texUnitNo, int addressModeU, int addressModeV )
    {

        // テクスチャをテクスチャユニットに設定してからラップモードを設定する
        if ( set_to_device( texUnitNo ) == false )
        {
            // When the manager reports false, the unit is still made active so the wrap parameters
            // below apply to whatever texture is bound there.
            GLES20.glActiveTexture( GLES20.GL_TEXTURE0 + texUnitNo );
        }

        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, addressModeU );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, addressModeV );
    }

    public void set_file_path( String file_path, boolean isAsset )
    {

        m_SourceFilePath = file_path;
        m_loadedFromAssets = isAsset;
    }

    public void suspend()
    {
        FkGlUtil.delete_texture_object( m_GlTexId );
        m_GlTexId = 0;
    }

    public boolean resume( AssetManager as )
    {

        boolean is_success = true;

        // A null path, after release_resource or when never set, skips reloading and still returns
        // true.
        if ( m_SourceFilePath != null )
        {

            m_GlTexId = FkGlUtil.generate_texture_object();

            AssetManager assets = null;
            // The asset manager is passed only for textures loaded from assets; file-path textures
            // get null.
            if ( m_loadedFromAssets )
            {
                assets = as;
            }

            is_success = TextureFileLoader.load_texture_from_file( m_GlTexId, m_SourceFilePath, assets, m_isCompressedFormat );
            if ( is_success == false )
            {
                // m_GlTexId is cleared after a failed load.
                FkGlUtil.delete_texture_object( m_GlTexId );
                m_GlTexId = 0;

                FkLog.error( "fail to resume texture %s", m_SourceFilePath );

                is_success = false;
            }
        }

        return is_success;
    }
}

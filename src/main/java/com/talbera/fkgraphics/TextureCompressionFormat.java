/*
 * Maps four-character codes to GL compressed texture formats, checks them against the formats the
 * current GL context reports, and gives the block size for the ETC1 and three ATC formats. A code
 * is packed with four_cc_to_int, translated by four_cc_to_internal_code, and looked up by
 * is_supported_format_internal_code. Every support check queries GL afresh, so it needs a current
 * context.
 */
package com.talbera.fkgraphics;

import android.opengl.GLES20;

import java.nio.IntBuffer;

class TextureCompressionFormat
{

    public static int four_cc_to_int( char a, char b, char c, char d )
    {
        int code_4cc = 0;
        // The first character lands in the low byte: ('A','T','C',' ') packs to the same value as
        // the "ATC " case label below.
        code_4cc |= ( d & 0xff ) << 24;
        code_4cc |= ( c & 0xff ) << 16;
        code_4cc |= ( b & 0xff ) << 8;
        code_4cc |= ( a & 0xff );

        return code_4cc;
    }

    public static int get_block_size( int internal_format_code )
    {

        switch ( internal_format_code )
        {
            case TCF_ETC1_RGB8_OES:
            case TCF_ATC_RGB_AMD:
                // 8 for the two RGB formats, 16 for the two with alpha.
                return 8;

            case TCF_ATC_RGBA_EXPLICIT_ALPHA_AMD:
            case TCF_ATC_RGBA_INTERPOLATED_ALPHA_AMD:
                return 16;

            default:
                break;
        }

        // Any other code, including the palette and 3DC constants, yields 0.
        return 0;
    }

    public static boolean is_supported_format_four_cc( int code_4cc )
    {
        // An unknown code becomes -1 and is searched for like any other.
        int internal_code = four_cc_to_internal_code( code_4cc );
        return is_supported_format_internal_code( internal_code );
    }

    public static boolean is_supported_format_four_cc( char a, char b, char c, char d )
    {
        int code_4cc = four_cc_to_int( a, b, c, d );
        return is_supported_format_four_cc( code_4cc );
    }

    public static boolean is_supported_format_internal_code( int internal_format_code )
    {

        boolean is_supported = false;

        // The list is fetched on every call and scanned linearly.
        int[] tex_format_list = enum_compressed_texture_formats();
        for ( int tex_format : tex_format_list )
        {
            if ( tex_format == internal_format_code )
            {
                is_supported = true;
                break;
            }
        }

        return is_supported;
    }

    public static int four_cc_to_internal_code( int code_4cc )
    {
        int internal_format_code = 0;

        switch ( code_4cc )
        {
            // "ATC "
            case ( ' ' << 24 ) | ( 'C' << 16 ) | ( 'T' << 8 ) | 'A':
                internal_format_code = TCF_ATC_RGB_AMD;
                break;
            // "ETC "
            case ( ' ' << 24 ) | ( 'C' << 16 ) | ( 'T' << 8 ) | 'E':
                internal_format_code = TCF_ETC1_RGB8_OES;
                break;
            // "ATCA"
            case ( 'A' << 24 ) | ( 'C' << 16 ) | ( 'T' << 8 ) | 'A':
                internal_format_code = TCF_ATC_RGBA_EXPLICIT_ALPHA_AMD;
                break;
            // "ATCI"
            case ( 'I' << 24 ) | ( 'C' << 16 ) | ( 'T' << 8 ) | 'A':
                internal_format_code = TCF_ATC_RGBA_INTERPOLATED_ALPHA_AMD;
                break;
            default:
                // Unknown codes give -1 rather than the initial 0.
                internal_format_code = -1;
                break;
        }

        return internal_format_code;
    }

    public static int[] enum_compressed_texture_formats()
    {

        // GL_COMPRESSED_TEXTURE_FORMATSの長さをとってくる
        IntBuffer num_formats = IntBuffer.allocate( 1 );
        // The count query sizes the array exactly, so the second query fills it without overrun; a
        // context reporting no formats gives an empty array.
        GLES20.glGetIntegerv( GLES20.GL_NUM_COMPRESSED_TEXTURE_FORMATS, num_formats );

        int[] tex_formats = new int[ num_formats.get( 0 ) ];

        GLES20.glGetIntegerv( GLES20.GL_COMPRESSED_TEXTURE_FORMATS, tex_formats, 0 );

        return tex_formats;
    }

    /**
     * GL internal-format codes; only ETC1 and the three ATC codes are produced by
     * four_cc_to_internal_code or given a block size.
     */
    public static final int TCF_PALETTE4_RGB8_OES = 0x8B90;

    public static final int TCF_PALETTE4_RGBA8_OES = 0x8B91;

    public static final int TCF_PALETTE4_R5_G6_B5_OES = 0x8B92;

    public static final int TCF_PALETTE4_RGBA4_OES = 0x8B93;

    public static final int TCF_PALETTE4_RGB5_A1_OES = 0x8B94;

    public static final int TCF_PALETTE8_RGB8_OES = 0x8B95;

    public static final int TCF_PALETTE8_RGBA8_OES = 0x8B96;

    public static final int TCF_PALETTE8_R5_G6_B5_OES = 0x8B97;

    public static final int TCF_PALETTE8_RGBA4_OES = 0x8B98;

    public static final int TCF_PALETTE8_RGB5_A1_OES = 0x8B99;

    public static final int TCF_ETC1_RGB8_OES = 0x8D64;


    // RGB
    public static final int TCF_ATC_RGB_AMD = 0x8C92;

    // RGBA explicit alpha
    public static final int TCF_ATC_RGBA_EXPLICIT_ALPHA_AMD = 0x8C93;

    // RGBA interpolated alpha
    public static final int TCF_ATC_RGBA_INTERPOLATED_ALPHA_AMD = 0x87EE;

    // 3DC
    public static final int TCF_3DC_X_AMD = 0x87F9;
    public static final int TCF_3DX_XY_AMD = 0x87FA;

}

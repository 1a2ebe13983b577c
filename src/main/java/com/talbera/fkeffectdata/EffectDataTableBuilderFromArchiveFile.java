/*
 * Fills an EffectDataTable from one EFAC archive holding many effects. After the header and
 * version info come the effect count and the offsets of an effect offset table, a name offset
 * table and a string table. Each name is read as a C string from a copy of the string table, and
 * each data block is parsed by EffectData.create_from_data_block.
 */
package com.talbera.fkeffectdata;

import android.content.res.AssetManager;

import java.io.IOException;

public class EffectDataTableBuilderFromArchiveFile implements EffectDataTableBuilder {

	@Override
	public boolean load_from_asset(EffectDataTable output,
			AssetManager assets, String filename) {
		try {
			java.io.InputStream stream = assets.open(filename);
			return load_from_stream( output, stream );
		} catch (IOException e) {
			return false;
		}
		
	}

	private boolean load_from_stream( EffectDataTable output, java.io.InputStream stream ) {
		try {
			com.talbera.fkcommon.FileHeader.load_from_stream(stream);
			if ( com.talbera.fkcommon.FileHeader.magic_is( 'E', 'F', 'A', 'C' ) ) {
				java.nio.ByteBuffer buf = com.talbera.fkcommon.FileHeader.load_data_from_stream(stream);
				
				//バージョン情報を読み進める
				com.talbera.fkcommon.DataVersionInfo.read( buf );

				// Five ints follow the version info: count, three table offsets and the string
				// table's length in bytes.
				int numOfModels = buf.getInt();
				
				int modelOffsetTableOffset = buf.getInt();
				int modelNameOffsetTableOffset = buf.getInt();
				int stringTableOffset = buf.getInt();
				int stringTableLength = buf.getInt();

				//エフェクト先頭データへのオフセットテーブルへ移動して、バッファ化しておく
				buf.position( modelOffsetTableOffset );
				final java.nio.IntBuffer modelOffsetTable = buf.asIntBuffer();

				//エフェクト名へのオフセットテーブルへ移動して、バッファ化しておく
				buf.position( modelNameOffsetTableOffset );
				final java.nio.IntBuffer modelNameOffsetTable = buf.asIntBuffer();

				//内部コンテナ領域のバッファ長をセット
				output.init_buffer(numOfModels);

				//文字列テーブルへ移動して、ASCII文字列だけバイト配列にコピーし、C文字列から読み出す。
				final byte[] rawStringTable = new byte[ stringTableLength ];
				// Offsets in the name table count from the start of this copied array, not from
				// buf.
				buf.position( stringTableOffset );
				buf.get( rawStringTable );

				//各エフェクトを読み込む
				for ( int i = 0; i < numOfModels; ++i ) {
					String name = com.talbera.fkcommon.FkCStringUtil.ascii_cstring_to_string( rawStringTable, modelNameOffsetTable.get(i) );

					//エフェクトのデータブロック先頭へ移動
					buf.position( modelOffsetTable.get(i) );

					//データブロックをロードし、コンテナに登録
					EffectData model = EffectData.create_from_data_block( buf.slice() );
					output.add_effect(model, name);
				}
				return true;
			}
		} catch (IOException e) {
			
		} finally {
			try {
				stream.close();
			} catch (IOException e) { }
		}
		
		// Reached on a wrong magic or an IOException; the stream is closed in either case.
		return false;
	}
}

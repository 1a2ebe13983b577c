/*
 * Builds an EffectDataTable from a text list with one effect path per line, sized first by
 * counting entries.
 */
package com.talbera.fkeffectdata;

import android.content.res.AssetManager;

public class EffectDataTableBuilderFromListFile extends com.talbera.fkcommon.ListFileReader<EffectDataTable> implements EffectDataTableBuilder {
	private String m_baseDirectory;
	
	public EffectDataTableBuilderFromListFile( final String baseDirectory ) {
		m_baseDirectory = baseDirectory;
	}
	
	@Override
	public boolean load_from_asset(EffectDataTable output,
			AssetManager assets, String filename) {
		output.init_buffer( count_list_file_entries(assets, filename) );
		return for_each_line( assets, filename, output );
	}

	@Override
	protected boolean on_line_detect( AssetManager assets, EffectDataTable output, String line ) {
		// Each line serves as both the path under the base directory and the effect name; true is
		// returned whether or not the load succeeded.
		output.load_and_add_effect( assets, m_baseDirectory + line, line );
		return true;
	}
}

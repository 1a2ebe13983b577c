/*
 * Named table of EffectData; add_effect reports false for a null effect or when add_data returns
 * -1, so a failed load never adds an entry.
 */
package com.talbera.fkeffectdata;

public class EffectDataTable extends com.talbera.fkcommon.NamedDataTable<EffectData> {

	public boolean load_effects_from_file( android.content.res.AssetManager assets, String filename, EffectDataTableBuilder builder ) {
		return builder.load_from_asset( this, assets, filename );	
	}
	
	public boolean load_and_add_effect( android.content.res.AssetManager assets, String filename, String name ) {
		EffectData effect = EffectData.create_from_asset( assets, filename );
		return add_effect( effect, name );
	}
	
	public boolean add_effect( EffectData effect, String name ) {
		if ( effect != null ) {
			if ( add_data(effect, name) != -1 ) {
				return true;
			}
		}
		
		return false;
	}
}

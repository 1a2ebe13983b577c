/*
 * Fills an EffectDataTable from one asset file.
 */
package com.talbera.fkeffectdata;

public interface EffectDataTableBuilder {
	public boolean load_from_asset( EffectDataTable output, android.content.res.AssetManager assets, String filename );
}

package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

/**
 * The loaded texture of each TEXL entry, in entry order. Holds one reference on each texture.
 */
public final class ModelTextureList {
	private Texture[] m_Textures;

	public Texture get_texture(int t){
		return m_Textures[t];
	}

	/**
	 * Stops at the first texture that does not load and returns false; the textures taken by then
	 * stay held until release.
	 */
	boolean load(ModelTextureInfoList info, AssetManager assetManager, CharSequence baseDirectory){
		final int n = info.num_of_textures();
		// Sized before loading, so after a failure the slot that failed and every later one stay
		// null.
		m_Textures = new Texture[n];
		for(int t = 0; t < n; t++){
			final Texture texture = info.load_texture(t, assetManager, baseDirectory);
			if(texture == null){
				return false;
			}
			// Each reference taken here is given back by release_texture in release().
			texture.add_ref();
			m_Textures[t] = texture;
		}
		return true;
	}

	void release(){
		// Requires a prior load. After a failed load, the null trailing slots are passed to
		// release_texture too.
		for(Texture t : m_Textures){
			TextureManager.get_instance().release_texture(t);
		}
		m_Textures = null;
	}
}

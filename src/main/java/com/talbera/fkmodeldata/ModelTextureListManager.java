package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkObjectManager;
import com.talbera.fkcommon.FkObjectManagerReference;

/**
 * Singleton manager of texture lists keyed by model file, loaded from its TEXL block with the
 * texture base directory given at the first reference.
 */
public final class ModelTextureListManager extends FkObjectManagerReference<ModelTextureList, CharSequence> {

	private static ModelTextureListManager m_SingletonInstance;

	/**
	 * size goes straight to initialize_object_manager. create_instance must run before
	 * get_instance.
	 */
	public static void create_instance(int size){
		m_SingletonInstance = new ModelTextureListManager();
		m_SingletonInstance.initialize_object_manager(size);
	}

	public static ModelTextureListManager get_instance(){
		return m_SingletonInstance;
	}

	public static void release_instance(){
		if( m_SingletonInstance != null ){
			m_SingletonInstance.force_delete_all_entries();
			m_SingletonInstance = null;
		}
	}

	private ModelTextureListManager(){
	}

	@Override
	protected ModelTextureList generate_object() {
		return new ModelTextureList();
	}

	@Override
	protected boolean initialize_entry_object(FkObjectManager<ModelTextureList, CharSequence>.Entry t, AssetManager asset_man, CharSequence texture_base_dir) {
		// A local info list, loaded per entry and dropped on return. It is separate from
		// ModelTextureInfoListManager's shared lists.
		final ModelTextureInfoList info = new ModelTextureInfoList();
		// Nothing has been referenced yet at this point, so a failure here needs no dispose.
		if( !ModelDataFileUtil.load_from_asset(info, asset_man, t.name()) )
			return false;
		if( !t.object().load(info, asset_man, texture_base_dir) ){
			// The textures loaded before the failure are released at once.
			dispose_entry_object(t);
			return false;
		}
		return true;
	}

	@Override
	protected void dispose_entry_object(FkObjectManager<ModelTextureList, CharSequence>.Entry t) {
		// Gives back every texture referenced by load, which also runs after a partial load.
		t.object().release();
	}

	@Override
	protected String manager_name(){
		return "texture-list";
	}
}

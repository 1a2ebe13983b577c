/*
 * Keeps one texture-info list per asset file name in a singleton cloning object manager and gives
 * callers copies made with copy_from instead of the stored object. Each stored entry and each
 * returned clone has its buffer disposed before the base class handles it. create_instance must
 * run before get_instance returns non-null, and release_instance force-deletes every entry.
 */
package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkObjectManager;
import com.talbera.fkcommon.FkObjectManagerClone;

/**
 * Shares one loaded texture-info list per file and hands out copies through cloning.
 */
public final class ModelTextureInfoListManager extends FkObjectManagerClone<ModelTextureInfoList, Object>{

	private static ModelTextureInfoListManager m_SingletonInstance;

	public static void create_instance(int maxEntries, int maxObjectInstances){
		m_SingletonInstance = new ModelTextureInfoListManager();
		m_SingletonInstance.init_clone_object_manager(maxEntries, maxObjectInstances);
	}

	public static ModelTextureInfoListManager get_instance(){
		return m_SingletonInstance;
	}

	public static void release_instance(){
		if(m_SingletonInstance != null){
			m_SingletonInstance.force_delete_all_entries();
			m_SingletonInstance = null;
		}
	}

	@Override
	public void release_clone(ModelTextureInfoList obj) {
		if(obj != null){
			// The null check guards only the disposal; a null still reaches the base class.
			obj.dispose_buffer();
		}
		super.release_clone(obj);
	}

	private ModelTextureInfoListManager(){
	}

	@Override
	protected void dispose_entry_object(FkObjectManager<ModelTextureInfoList, Object>.Entry entry){
		entry.object().dispose_buffer();
		super.dispose_entry_object(entry);
	}

	@Override
	protected ModelTextureInfoList generate_object() {
		return new ModelTextureInfoList();
	}

	@Override
	protected boolean initialize_entry_object(
			FkObjectManager<ModelTextureInfoList, Object>.Entry entry,
			AssetManager assetManager, Object param)
	{
		// The entry name itself is the asset path, and param is ignored.
		return ModelDataFileUtil.load_from_asset(entry.object(), assetManager, entry.name());
	}

	@Override
	protected String manager_name() {
		return "texture-info-list";
	}

	@Override
	protected void cloning(ModelTextureInfoList dest, ModelTextureInfoList src) {
		dest.copy_from(src);
	}
}

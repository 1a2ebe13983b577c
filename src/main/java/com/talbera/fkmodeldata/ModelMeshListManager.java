/*
 * Keeps one shared manager that loads mesh lists by name, binds them to a skeleton and frees them.
 * create_instance must run before get_instance returns anything. Loading reads the asset and, when
 * a skeleton is given, binds it, disposing the entry if binding fails. suspend frees the GL
 * buffers of every entry while keeping their arrays, and resume rebuilds those buffers through
 * restore_from_asset.
 */
package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkObjectManager;
import com.talbera.fkcommon.FkObjectManagerReference;
import com.talbera.fkskeleton.Skeleton;

import java.util.Iterator;

public class ModelMeshListManager extends FkObjectManagerReference<ModelMeshList,Skeleton> {

	private static ModelMeshListManager m_SingletonInstance;
	
	/**
	 * Replaces any earlier instance without releasing its entries.
	 */
	public static void create_instance(int size){
		m_SingletonInstance = new ModelMeshListManager();
		m_SingletonInstance.initialize_object_manager(size);
	}
	
	public static ModelMeshListManager get_instance(){
		return m_SingletonInstance;
	}
	
	/**
	 * Deletes every entry, which frees GL buffers and arrays, before dropping the instance.
	 */
	public static void release_instance(){
		if( m_SingletonInstance != null ){
			m_SingletonInstance.force_delete_all_entries();
			m_SingletonInstance = null;
		}
	}

	@Override
	protected ModelMeshList generate_object() {
		return new ModelMeshList();
	}

	@Override
	protected boolean initialize_entry_object(FkObjectManager<ModelMeshList, Skeleton>.Entry t, AssetManager asset_man, Skeleton skeleton) {
		// A failed load returns false without disposing the entry.
		if( !ModelDataFileUtil.load_from_asset(t.object(), asset_man, t.name()) )
			return false;
		
		if( skeleton != null ){
			//アタッチの必要がある
			if( !t.object().bind_skeleton(skeleton) ){
				// Frees what the load created, so a failed binding leaves no GL buffers behind.
				dispose_entry_object(t); //破棄
				return false; //バインディング失敗
			}
		}

		return true;
	}

	@Override
	protected void dispose_entry_object(FkObjectManager<ModelMeshList, Skeleton>.Entry t) {
		// GL buffers go first, then the arrays, leaving nothing for a later restore.
		t.object().release_gl_resources();
		t.object().release_buffer();
	}
	
	@Override
	protected String manager_name(){
		return "mesh-list";
	}
	
	public void suspend(){
		Iterator<FkObjectManager<ModelMeshList, Skeleton>.Entry> iterator = entry_iterator();
		while (iterator.hasNext()) {
			FkObjectManager<ModelMeshList, Skeleton>.Entry entry = iterator.next();	
			entry.object().suspend();
		}
	}
	
	public void resume(AssetManager asset_man){
		Iterator<FkObjectManager<ModelMeshList, Skeleton>.Entry> iterator = entry_iterator();
		while (iterator.hasNext()) {
			FkObjectManager<ModelMeshList, Skeleton>.Entry entry = iterator.next();	
			
			// Entries not loaded from assets get a null asset manager for their restore.
			if( entry.is_load_from_asset() ){
				ModelDataFileUtil.restore_from_asset(entry.object(), asset_man, entry.name());
			}else{
				ModelDataFileUtil.restore_from_asset(entry.object(), null, entry.name());
			}
		}
	}

}

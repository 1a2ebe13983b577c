/*
 * Singleton cache built on FkObjectManagerClone. Each entry loads a material list once from the
 * file named by the entry, then hands callers clones filled by copy_from. Each clone gets its own
 * arrays, so linking one does not touch the cached entry. The arrays of both clones and entries
 * are dropped when they are released or disposed.
 */
package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkObjectManager;
import com.talbera.fkcommon.FkObjectManagerClone;

public final class ModelMaterialListManager extends FkObjectManagerClone<ModelMaterialList, Object>{

	private static ModelMaterialListManager m_SingletonInstance;

    /**
     * Must run before get_instance, which returns null until then; the two limits go to the base
     * class.
     */
    public static void create_instance(int maxEntries, int maxObjectInstances){
        m_SingletonInstance = new ModelMaterialListManager();
        m_SingletonInstance.init_clone_object_manager(maxEntries, maxObjectInstances);
    }

    public static ModelMaterialListManager get_instance(){
        return m_SingletonInstance;
    }

    /**
     * Deletes every entry before dropping the singleton; calling it again is a no-op.
     */
    public static void release_instance(){
        if(m_SingletonInstance != null){
            m_SingletonInstance.force_delete_all_entries();
            m_SingletonInstance = null;
        }
    }
    
    @Override
    public void release_clone(ModelMaterialList obj) {
    	// Drops the clone's arrays before the base class takes it back.
    	if(obj != null){
    		obj.dispose_buffer();
    	}
    	super.release_clone(obj);
    }

    private ModelMaterialListManager(){
    }

    @Override
    protected void dispose_entry_object(FkObjectManager<ModelMaterialList, Object>.Entry entry){
        // Drops the cached arrays before the base class disposes the entry.
        entry.object().dispose_buffer();
        super.dispose_entry_object(entry);
    }
    
	@Override
	protected ModelMaterialList generate_object() {
		return new ModelMaterialList();
	}

	@Override
	protected boolean initialize_entry_object(
			FkObjectManager<ModelMaterialList, Object>.Entry entry,
			AssetManager assetManager, Object param) 
    {
        // Loads the 'MATE' block of the file named by the entry.
        return ModelDataFileUtil.load_from_asset(entry.object(), assetManager, entry.name());
    }

	@Override
	protected String manager_name() {
		return "material-list";
	}

	@Override
	protected void cloning(ModelMaterialList dest, ModelMaterialList src) {
		// Reuses dest's arrays when they are large enough; see copy_from.
		dest.copy_from(src);
	}
}

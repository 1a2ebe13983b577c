/*
 * Keeps one process-wide manager that loads Skeleton objects from assets and hands out copies of
 * them. create_instance must run before get_instance, which returns null until then;
 * release_instance calls force_delete_all_entries and then drops the instance. The overrides
 * supply the Skeleton-specific steps: a blank Skeleton, loading from the asset named by the entry,
 * disposing its buffer, and copying one skeleton into a clone. A Skeleton's buffer is disposed
 * both when an entry is disposed and when a clone is released.
 */
package com.talbera.fkskeleton;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkObjectManager;
import com.talbera.fkcommon.FkObjectManagerClone;

public class  SkeletonManager extends FkObjectManagerClone<Skeleton, Object>{
	//singleton
	private static SkeletonManager m_SingletonInstance = null;
	
	//
	//Allocations
	//
	public static void create_instance(int maxEntries, int DefaultCloneMax){
		//create and initialize
		m_SingletonInstance = new SkeletonManager();
		m_SingletonInstance.init_clone_object_manager(maxEntries, DefaultCloneMax);
	}
	
	// Get an instance.
	public static SkeletonManager get_instance(){
		return m_SingletonInstance;
	}

	
	// Release all resources, destroy an instance.
	public static void release_instance(){
		if(m_SingletonInstance!=null){
			m_SingletonInstance.force_delete_all_entries();
			
			m_SingletonInstance=null;
		}
	}
	
	private SkeletonManager(){
	}
	
	@Override
	public Skeleton get_clone(AssetManager assets, CharSequence filename){
		//when name is null or empty, return dummy object
		if(filename!=null && filename.length()!=0)
			return super.get_clone(assets, filename);
		
		//return dummy object
		Skeleton sko = alloc_clone();
		sko.init_as_dummy();
		return sko;
	}
	
	@Override
	protected String manager_name() {
		return "skeleton";
	}

	@Override
	protected Skeleton generate_object() {
		return new Skeleton();
	}
	
	@Override
	protected void dispose_entry_object(FkObjectManager<Skeleton,Object>.Entry entry){
		Skeleton sko = entry.object();
		sko.dispose_buffer();//dispose native resources
		super.dispose_entry_object(entry);
	}
	
	@Override
	protected boolean initialize_entry_object(FkObjectManager<Skeleton,Object>.Entry entry, AssetManager assets, Object ctd) {
		Skeleton sko = entry.object();
		return sko.load_from_asset(assets, entry.name());
	}
	
	@Override
	protected void cloning(Skeleton dst, Skeleton src) {
		dst.copy_from(src);
	}

	@Override
	public void release_clone(Skeleton object){
		if(object!=null)
			object.dispose_buffer();
		
		super.release_clone(object);
	}
	

}

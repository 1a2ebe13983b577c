/*
 * Singleton that hands out ModelData instances from a fixed-size pool, loads each one, and takes
 * it back on failure or on final release. create_instance must run before get_instance, which
 * returns null until then and again after release_instance.
 */
package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkPool;
import com.talbera.fkskeleton.Skeleton;

public class ModelDataManager {
    private static ModelDataManager m_SingletonInstance;

    /**
     * Replaces any existing instance along with its pool.
     */
    public static void create_instance(int maxInstances){
        m_SingletonInstance = new ModelDataManager(maxInstances);
    }

    public static ModelDataManager get_instance(){
        return m_SingletonInstance;
    }

    public static void release_instance(){
        m_SingletonInstance = null;
    }

    private ModelDataManager(int maxInstances){
        m_Pool = new FkPool<ModelData>(maxInstances, new FkPool.ObjectGenerator<ModelData>() {
            @Override
            public ModelData generate() {
                return new ModelData();
            }
        });        
    }
    
    private FkPool<ModelData> m_Pool;
    
    public ModelData load_model_data(AssetManager assetManager, CharSequence meshFileName, CharSequence fmtFileName, CharSequence textureBaseDirectory, Skeleton skeleton){
        // alloc returns null once maxInstances instances are in use.
        ModelData md = m_Pool.alloc();
        if(md == null){
            FkLog.error("ModelData pool has drained.\n");
            return null;
        }
        if(!md.load_from_asset(assetManager, meshFileName, fmtFileName, textureBaseDirectory, skeleton)){
            // load_from_asset has already released the sub-objects, so only the pool slot is
            // returned here.
            release_model_data(md);
            FkLog.error("error has occured @ load %s\n", meshFileName);
            return null;
        }
        return md;
    }
    
    /**
     * Also called by ModelData.release_ref when its count reaches zero. Null is ignored.
     */
    public void release_model_data(ModelData modelData){
        if(modelData != null){
            m_Pool.free(modelData);
        }
    }
}

/*
 * Bundles the mesh list, material list, texture info list and texture list that make up one
 * drawable model, obtained from four singleton managers. Meshes and textures are taken as shared
 * references. Materials and texture info are per-instance clones, and linking writes texture
 * indices into the cloned material buffers. Loading acquires all four, checks that none is null,
 * then links; any failure releases everything already acquired. A reference count decides when the
 * sub-objects are released and the instance goes back to ModelDataManager's pool.
 */
package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkskeleton.Skeleton;

public final class ModelData {
    /**
     * Passed through unchanged to ModelMeshList.draw, which interprets them.
     */
    public static final int DRAW_ALL_MESH            = 0;
    public static final int DRAW_OPAQUE_MESH         = 1;
    public static final int DRAW_TRANSLUCENT_MESH    = 2;

    ModelMeshList          m_MeshList;
    ModelTextureInfoList   m_TextureInfoList;
    ModelTextureList       m_TextureList;
    ModelMaterialList      m_MaterialList;

    /**
     * Loading does not change this count, so a fresh instance starts at 0, and one release_ref
     * without a prior add_ref already frees it.
     */
    int m_nRefCounter = 0;

    public void add_ref(){
        m_nRefCounter += 1;
    }

    /**
     * Returns the count after decrementing. At zero or below, it releases all sub-objects and
     * hands this instance back to the pool.
     */
    public int release_ref(){
        m_nRefCounter -= 1;
        int remain = m_nRefCounter;
        if(remain <= 0){
            destroy();
            ModelDataManager.get_instance().release_model_data(this);
        }
        return remain;
    }

    boolean load_from_asset(AssetManager assetManager, CharSequence meshFileName, CharSequence fmtFileName, CharSequence textureBaseDirectory, Skeleton skeleton){
        // The order of acquisition does not matter, because validation runs only after all four
        // calls.
        m_MeshList      = ModelMeshListManager.get_instance().get_reference(assetManager, meshFileName, skeleton);
        m_MaterialList  = ModelMaterialListManager.get_instance().get_clone(assetManager, fmtFileName);
        m_TextureInfoList = ModelTextureInfoListManager.get_instance().get_clone(assetManager, fmtFileName);
        m_TextureList   = ModelTextureListManager.get_instance().get_reference(assetManager, fmtFileName, textureBaseDirectory);

        // Fails if any manager returned null, for example when the file or its block could not be
        // loaded.
        if(!validate_load_object()){
            destroy();
            return false;
        }
        if(!link_internal_objects()){
            destroy();
            return false;
        }
        return true;
    }
    
    /**
     * Reads mesh, material and texture data from a single file, with each reader picking its own
     * block by magic.
     */
    boolean load_from_asset(AssetManager assetManager, CharSequence fileName, CharSequence textureBaseDirectory, Skeleton skeleton){
    	return load_from_asset(assetManager, fileName, fileName, textureBaseDirectory, skeleton);
    }

    /**
     * Releases each sub-object through its own manager and resets the count, so a pooled instance
     * starts clean for its next load.
     */
    private void destroy(){
        ModelMeshListManager.get_instance().release_reference(m_MeshList);
        m_MeshList = null;
        ModelMaterialListManager.get_instance().release_clone(m_MaterialList);
        m_MaterialList = null;
        ModelTextureInfoListManager.get_instance().release_clone(m_TextureInfoList);
        m_TextureInfoList = null;
        ModelTextureListManager.get_instance().release_reference(m_TextureList);
        m_TextureList = null;
        m_nRefCounter = 0;
    }

    private boolean validate_load_object(){
        if(m_MeshList == null)                          return false;
        if(m_MaterialList == null)                      return false;
        if(m_TextureInfoList == null)                   return false;
        if(m_TextureList == null)                       return false;
        return true;
    }

    private boolean link_internal_objects(){
        // Resolves each material's texture names against this instance's texture info list.
        if(!m_MaterialList.link_texture(m_TextureInfoList)){
            return false;
        }
        return true;
    }
    
    public ModelTextureInfoList texture_info_list(){
    	return m_TextureInfoList;
    }

    public ModelTextureList texture_list(){
        return m_TextureList;
    }
    
    public ModelMaterialList material_list(){
    	return m_MaterialList;
    }
    
    public ModelMeshList mesh_list(){
        return m_MeshList;
    }
    
    public void draw(Skeleton skeleton, ModelShaderInterface shader, int drawType, ModelDrawPermitter drawPermitter){
        m_MeshList.draw(this, skeleton, drawType, drawPermitter, shader);
    }
    
    public void draw_by_material_shader(Skeleton skeleton, int drawType, ModelDrawPermitter drawPermitter){
        // Passes a null shader, so the mesh list has to pick a shader from each material.
        m_MeshList.draw(this, skeleton, drawType, drawPermitter, null);
    }
}

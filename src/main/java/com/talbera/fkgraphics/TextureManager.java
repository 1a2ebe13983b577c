/*
 * Keeps a single TextureManager that hands out Texture objects keyed by base directory plus name,
 * loading each one once and sharing it until its reference count falls to zero. Texture objects
 * come from a fixed pool of 256 and live in an in-use list that lookup, debug printing, suspend
 * and resume walk. A per-unit cache of the last bound texture for each of four units lets binding
 * be skipped, and releasing a texture clears any cache entry that still points at it.
 * create_instance must run before get_instance returns anything but null.
 */
package com.talbera.fkgraphics;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkPool;
import com.talbera.fkcommon.GlobalStringBuilderPool;

import java.util.LinkedList;
import java.util.List;

public final class TextureManager {
	private static TextureManager m_SingletonInstance;
	
	/**
	 * The pool size caps how many textures can be loaded at once; further loads log an error and
	 * return null.
	 */
	private static final int MAX_TEXTURE = 256;
	private static final int MAX_TEXTURE_UNITS = 4;
	
	private FkPool<Texture> m_pool;
	private List<Texture> m_inUseTextures;
	/**
	 * Indexed by texture unit 0 to 3; any stageIndex outside that range throws.
	 */
	private Texture[] m_currentTextures;

	public static void create_instance(){
		m_SingletonInstance = new TextureManager();
		m_SingletonInstance.initialize();
		TexturePathHelper.initialize();
	}

	public static void release_instance(){
		if( m_SingletonInstance != null ){
			m_SingletonInstance.suspend();
			m_SingletonInstance = null;
		}
		TexturePathHelper.dispose();
	}
	
	public static TextureManager get_instance(){
		return m_SingletonInstance;
	}

	private void initialize(){
		m_pool = new FkPool<Texture>( MAX_TEXTURE, new FkPool.ObjectGenerator<Texture>() {
			
			@Override
			public Texture generate() {
				return new Texture();
			}
		});
		
		m_inUseTextures = new LinkedList<Texture>();
		m_currentTextures = new Texture[ MAX_TEXTURE_UNITS ];
	}
	
	public Texture get_texture( byte[] ascii_cs, int offset, CharSequence baseDirectory, AssetManager assetManager ){
		String name = FkCStringUtil.ascii_cstring_to_string(ascii_cs, offset);
		return get_texture(name, baseDirectory, assetManager);
	}
	
	public Texture get_texture( CharSequence name, CharSequence baseDir, AssetManager assetManager ) {
		// キーは基準ディレクトリ + テクスチャ名.
		StringBuilder sb = GlobalStringBuilderPool.alloc();
		// For example, base directory "tex/" and name "hero" give the key "tex/hero".
		sb.append( baseDir );
		sb.append( name );
		String key = sb.toString();
		
		Texture result = find_texture(key);
		if( result == null ){
			result = load_texture(name, baseDir, key, assetManager);
		}
		GlobalStringBuilderPool.free(sb);
		return result;
	}
	
	public void release_texture( Texture t ){
		if( t == null )
			return;
		
		int ref = t.release_ref();
		// Other holders remain, so the GL object and pool slot are kept.
		if( ref > 0){
			return;
		}
		for( int n = 0; n < MAX_TEXTURE_UNITS; n++ ){
			if( m_currentTextures[n] == t ){
				invalidate_texture_bind_cache(n);
			}
		}
		
		t.release_resource();
		m_inUseTextures.remove(t);
		m_pool.free(t);
	}
	
	public void clear_all_texture_bind(){
		for( int n = 0; n < MAX_TEXTURE_UNITS; n++ ){
			set_texture_to_device(null, n);
		}
	}
	
	public void clear_texture_bind( int stageIndex ){
		set_texture_to_device(null, stageIndex);
	}
	
	public void invalidate_texture_bind_cache(int stageIndex ){
		m_currentTextures[stageIndex] = null;
	}
	
	public boolean set_texture_to_device( Texture t, int stageIndex ) {
		boolean result = false;
		if( FkGraphicsDebugOptions.disableTextureBind ){
			result = false;
		}else if( m_currentTextures[stageIndex] != t || !FkGraphicsDebugOptions.disableTextureBindCache ){
			int glTextureId = 0;
			if( t != null ){
				glTextureId = t.get_gl_texture_object();
			}
			GLES20.glActiveTexture( GLES20.GL_TEXTURE0 + stageIndex );
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTextureId );

			// Records the texture so that later calls with the same texture can be compared
			// against it.
			m_currentTextures[stageIndex] = t;
			result = true;
		}
		return result;
	}
	
	private Texture find_texture( String name ){
		// A linear scan, so lookup cost grows with the number of loaded textures.
		for( Texture t : m_inUseTextures ){
			if( t.name_is( name ) ){
				return t;
			}
		}
		return null;
	}

	public void debug_print() {
		FkLog.info("--- texture manager ---");
		int n = 0;
		for( Texture t: m_inUseTextures ){
			FkLog.info( "[%03d]%s",  n, t.name_as_string());
			n++;
		}
	}
	
	private Texture load_texture(CharSequence fileName, CharSequence baseDirectory, String key, AssetManager assetManager ){
		Texture allocResult = m_pool.alloc();
		Texture result = allocResult;
		if( allocResult == null ){
			FkLog.error("texture pool has drained.");
			result = null;
		}else{
			// OpenGLテクスチャー作成、ロード実行.
			int glTexId = FkGlUtil.generate_texture_object();

			StringBuilder fileNameWork = GlobalStringBuilderPool.alloc();
			boolean loadOk = TextureFileLoader.search_and_load_texture(glTexId, fileName, baseDirectory, assetManager, fileNameWork);
			if( loadOk ){
				allocResult.set_texture( glTexId,
						TextureFileLoader.is_last_texture_compressed(),
						TextureFileLoader.get_last_texture_width(),
						TextureFileLoader.get_last_texture_height()
				);
				allocResult.set_name(key);
				allocResult.set_file_path( fileNameWork.toString(), assetManager != null );
				
				// Added only after the load succeeds, so a failed load never becomes findable by
				// key.
				m_inUseTextures.add(result);
			}else{
				// On failure the GL object and the pool slot are both handed back.
				FkGlUtil.delete_texture_object(glTexId);
				m_pool.free(allocResult);
				result = null;
			}
			GlobalStringBuilderPool.free(fileNameWork);
		}
		
		return result;
	}
	
	// コンテキストDrop時に呼ばれる.
	public void suspend(){
		//すべてのテクスチャのOpenGL objectを無効にする.
		for( Texture s: m_inUseTextures ){
			s.suspend();
		}
	}
	
	// コンテキストロスト後の再構築.
	public void resume(AssetManager assetManager){
		//すべてのテクスチャ、テクスチャ・ロード.
		for( Texture t: m_inUseTextures ){
			t.resume(assetManager);
		}
	}
}

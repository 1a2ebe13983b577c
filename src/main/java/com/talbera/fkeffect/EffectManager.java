/*
 * Singleton that owns the billboard shader, the shared sprite texture, one additive and one lerp
 * display list, and the list of managed effects. create_instance builds the shader, pools for 256
 * particles and 256 effects, and two lists of 256 sprites each. Each frame, update ticks the
 * managed effects, set_view_matrix rebuilds the billboard rotation, render binds the texture to
 * unit 0 and draws the lerp list then the additive list, and swap_render_buffer publishes sprites
 * pushed since the last swap. suspend and resume drop and rebuild only the shader.
 */
package com.talbera.fkeffect;

import android.content.Context;
import android.content.res.Resources;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkVector3;

public class EffectManager
{
	private static EffectManager m_singletonInstance;
	public static EffectManager create_instance( Context context )
	{
		m_singletonInstance = new EffectManager();
		m_singletonInstance.init( context );
		return m_singletonInstance;
	}
	public static EffectManager get_instance()
	{
		return m_singletonInstance;
	}
	public static void release_instance()
	{
		if ( m_singletonInstance != null )
		{
			m_singletonInstance.dispose();
			m_singletonInstance = null;
		}
	}

	private Texture m_billboardSpriteTexture;
	private BillboardSpriteShader m_billboardShader;
	private BillboardSpriteDisplayList m_billboardSprtieDisplayListLerp;
	private BillboardSpriteDisplayList m_billboardSprtieDisplayListAdd;
	private FkMatrix m_billboardMatrix;
	private FkList<Effect, Object> m_managedEffects;
	
	private EffectManager()
	{
	}
	
	private void init( Context context )
	{
		m_billboardMatrix = new FkMatrix();
		m_billboardMatrix.identity();
		resume(context.getResources());
		// The pools must exist before create_effect_list below, which takes the node pool.
		EffectParticleListNode.init_pool( 256 );
		EffectListNode.init_pool( 256 );
		
		m_billboardSprtieDisplayListAdd = new BillboardSpriteDisplayList();
		m_billboardSprtieDisplayListAdd.init_buffer( 256 );
		// Mode 2 is the value get_billboard_sprite_display_list routes to this list, and every
		// other value goes to the lerp list.
		m_billboardSprtieDisplayListAdd.set_blend_mode( 2 );

		m_billboardSprtieDisplayListLerp = new BillboardSpriteDisplayList();
		m_billboardSprtieDisplayListLerp.init_buffer( 256 );
		m_billboardSprtieDisplayListLerp.set_blend_mode( 1 );

		m_managedEffects = EffectListNode.create_effect_list();
	}
	private void dispose()
	{
		// Cleared before the pools are dropped, because clearing returns each effect to the effect
		// pool.
		kill_manged_effect();
		m_managedEffects = null;

		EffectListNode.dispose_pool();
		EffectParticleListNode.dispose_pool();
		
		suspend();

		m_billboardMatrix = null;
		m_billboardSprtieDisplayListAdd = null;
		m_billboardSprtieDisplayListLerp = null;

		// Releases the held texture, and a null argument leaves none set.
		set_billboard_sprite_texture(null);
	}
	public void suspend()
	{
		if ( m_billboardShader != null )
		{
			m_billboardShader.release_shader();
			m_billboardShader = null;
		}
	}
	public void resume(Resources res)
	{
		if ( m_billboardShader == null )
		{
			m_billboardShader = new BillboardSpriteShader();
			m_billboardShader.load_from_resource( res );
		}
	}
	public void set_view_matrix( FkMatrix matView )
	{
		// Row 2 of the view matrix gives the Z axis, and world up gives the starting Y.
		FkVector3 Z = matView.get_row_as_vector3( 2 );

		FkVector3 Y = FkVector3.alloc( 0, 1, 0 );
		FkVector3 X = FkVector3.cross( Y, Z );
		// Y and Z are not perpendicular in general, so their cross product is normalized before
		// use.
		X.normalize_zc();

		// Y is rebuilt from Z and X, so the three axes end up perpendicular.
		FkVector3.cross( Y, Z, X );
		
		m_billboardMatrix.local_to_global( X, Y, Z );

		FkVector3.free( X );
		FkVector3.free( Y );
		FkVector3.free( Z );
	}
	//ビルボード処理
	void billboard_transform( FkVector3 vert, FkVector3 center )
	{
		// transform_normal rotates the corner offset without translation, and adding the center
		// then places it in the world.
		vert.transform_normal( m_billboardMatrix );
		vert.add( center );
	}
	//ビルボードシェーダのセットアップ
	boolean setup_billboard_shader()
	{
		if ( m_billboardShader == null )
		{
			// Null after suspend, which makes kick skip drawing.
			return false;
		}
		m_billboardShader.setup( m_billboardMatrix );

		return true;
	}
	BillboardSpriteDisplayList get_billboard_sprite_display_list( int blend_mode )
	{
		if ( blend_mode == 2 )
		{
			return m_billboardSprtieDisplayListAdd;
		}
		else
		{
			return m_billboardSprtieDisplayListLerp;
		}
	}
	//ビルボードスプライトテクスチャのセット
	public void set_billboard_sprite_texture(Texture tex)
	{
		// Releases the previous texture first, and add_ref gives the manager its own reference to
		// the new one.
		TextureManager.get_instance().release_texture(m_billboardSpriteTexture);
		m_billboardSpriteTexture = null;

		if ( tex != null )
		{
			m_billboardSpriteTexture = tex;
			tex.add_ref();

			int w = tex.get_width();
			int h = tex.get_height();

			// Both lists sample the same texture, so both get the same UV scale.
			m_billboardSprtieDisplayListAdd.set_texture_size(w,h);
			m_billboardSprtieDisplayListLerp.set_texture_size(w,h);
		}
	}
	public Effect get_effect()
	{
		return EffectListNode.alloc_effect();
	}
	public void free_effect( Effect effect )
	{
		EffectListNode.free_effect( effect );
	}
	public void add_managed_effect( Effect effect )
	{
		if ( effect != null )
		{
			m_managedEffects.add( effect );
		}
	}
	public void kill_manged_effect()
	{
		if ( m_managedEffects != null )
		{
			m_managedEffects.clear();
		}
	}
	public void update(float dt, float frame_step)
	{
		// Same walk-and-unlink loop as Effect.update.
		FkListNode<Effect, Object> it = m_managedEffects.get_head();
		while ( it != null )
		{
			Effect e = it.get_object();
			if ( !e.is_dead() )
			{
				e.update(dt, frame_step);
				it = it.get_next();
			}
			else
			{
				it = m_managedEffects.remove_impl( it );
			}
		}
	}
	public void render()
	{
		if ( m_billboardSpriteTexture != null )
		{
			m_billboardSpriteTexture.set_to_device(0);
		}
		
		// Lerp sprites are drawn first, then additive sprites on top.
		m_billboardSprtieDisplayListLerp.kick();
		m_billboardSprtieDisplayListAdd.kick();
		return;
	}
	public void swap_render_buffer()
	{
		m_billboardSprtieDisplayListLerp.swap();
		m_billboardSprtieDisplayListAdd.swap();
		return;
	}
}

/*
 * Groups pooled particles under one root matrix. transform_particle_position maps a particle's
 * local position through that matrix. update advances live particles and unlinks dead ones, and
 * the effect counts as dead once its list is empty.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkVector3;

public class Effect
{
	private FkList<EffectParticle, Object> m_particleList;
	private FkMatrix m_effectRootMatrix;
	Effect()
	{
		m_particleList = EffectParticleListNode.create_particle_list();
		m_effectRootMatrix = new FkMatrix();
		m_effectRootMatrix.identity();
	}
	void clear()
	{
		m_particleList.clear();
		m_effectRootMatrix.identity();
	}
	public void set_position( FkVector3 pos )
	{
		// Writes only column 3 and leaves the other columns of the root matrix unchanged.
		m_effectRootMatrix.set_vector3_as_col( pos, 3 );
	}
	public void set_matrix( FkMatrix mat )
	{
		m_effectRootMatrix.copy_from( mat );
	}
	public void set_position(float x, float y, float z )
	{
		m_effectRootMatrix.set_vector3_as_col( x, y, z, 3 );
	}
	void transform_particle_position( FkVector3 worldPos, FkVector3 localPos )
	{
		FkVector3.transform_discard_w( worldPos, m_effectRootMatrix, localPos );
	}
	public boolean is_dead()
	{
		return m_particleList.empty();
	}
	public void update(float dt, float frame_step)
	{
		FkListNode<EffectParticle, Object> it = m_particleList.get_head();
		// remove_impl returns the node after the removed one, so the loop moves on without calling
		// get_next.
		while ( it != null )
		{
			EffectParticle p = it.get_object();
			if ( !p.is_dead() )
			{
				p.update(dt, frame_step);
				it = it.get_next();
			}
			else
			{
				it = m_particleList.remove_impl( it );
			}
		}
	}
	public EffectParticle add_particle()
	{
		// May return null, in which case nothing is linked and the caller gets null.
		EffectParticle p = EffectParticleListNode.alloc_particle();
		if ( p != null )
		{
			p.set_parent_effect( this );
			p.set_pos( 0, 0, 0 );
			m_particleList.add( p );
		}
		return p;
	}
	public void test_init( float x, float y, float z )
	{
		for ( EffectParticle p : m_particleList )
		{
			p.test_init( x, y, z );
		}
	}
}

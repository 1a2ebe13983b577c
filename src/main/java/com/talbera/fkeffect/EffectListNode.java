/*
 * Static pools of Effect objects and list nodes shared by every effect list. init_pool must run
 * before create_effect_list or alloc_effect, and dispose_pool drops both pools.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkcommon.FkPool;

class EffectListNode extends FkListNode<Effect, Object>
{
	private static EffectPool m_effectPool;
	private static FkPool<EffectListNode> m_listNodePool;
	static void init_pool(int size)
	{
		m_effectPool = new EffectPool( size );
		m_listNodePool = new FkPool<EffectListNode>( size, new FkPool.ObjectGenerator<EffectListNode>()
		{
			@Override
			public EffectListNode generate()
			{
				return new EffectListNode();
			}
		} );
		return;
	}
	static void dispose_pool()
	{
		m_listNodePool = null;
		m_effectPool = null;
	}
	public static FkList<Effect, Object> create_effect_list()
	{
		return new FkList<Effect, Object>( m_listNodePool );
	}
	static Effect alloc_effect()
	{
		return m_effectPool.alloc();
	}
	static void free_effect( Effect effect )
	{
		m_effectPool.free( effect );
	}
	@Override
	public void set_object( Effect obj, Object udata, long id )
	{
		// Any Effect already on this node is returned to the pool before the new object is stored,
		// so an effect put into a list goes back to the pool when its node is reused or cleared.
		if ( m_Object != null )
		{
			m_effectPool.free( m_Object );
			m_Object = null;
		}
		super.set_object( obj, udata, id );
	}
}

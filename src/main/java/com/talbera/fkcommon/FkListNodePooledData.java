/*
 * A list node that owns its object: whenever set_object replaces or clears the object, the old one
 * goes back to the data pool given at construction. create_list builds an FkList over a pool of
 * these nodes, so popping or removing an entry also frees its data.
 */
package com.talbera.fkcommon;

public class FkListNodePooledData<T, K> extends FkListNode<T, K>
{

	private FkPool<T> m_DataPool;

	public static <T, K> FkPool<FkListNodePooledData<T, K>> create_list_node_pool(final int node_pool_size, final FkPool<T> data_pool)
	{
		return new FkPool<FkListNodePooledData<T, K>>(node_pool_size,
			new FkPool.ObjectGenerator<FkListNodePooledData<T, K>>()
			{
				@Override
				public FkListNodePooledData<T, K> generate() {
					return new FkListNodePooledData<T, K>(data_pool);
				}
			}
		);
	}


	public static <T, K> FkList<T, K> create_list(int node_pool_size, final FkPool<T> data_pool)
	{
		return new FkList<T, K>(create_list_node_pool(node_pool_size, data_pool));
	}


	public FkListNodePooledData(FkPool<T> pool) {
		super();
		m_DataPool = pool;
	}


	@Override
	public void set_object(T object, K key, long id) {
		// An empty node skips the free, so the first fill after leaving the pool frees nothing.
		if(m_Object != null) {
			m_DataPool.free(m_Object);
			m_Object = null;
		}
		super.set_object(object, key, id);
	}

}

/*
 * Static pools for the model layer: child-model list nodes, child lists built on that node pool,
 * ModelData list nodes, and CompositeModelData built on the ModelData node pool. init must run
 * before any model is created. dispose drops all four pools, after which the create methods fail
 * with a NullPointerException.
 */
package com.talbera.fkmodel;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkPool;

public class ModelPool {
	private static FkPool<CompositeModelData> m_CompositeModelDataPool;
	private static FkPool<ModelInterfaceListNode> m_ModelInterfaceListNodePool;
	private static FkPool<FkList<ModelInterface, Object>> m_ModelInterfaceListPool;
	private static FkPool<ModelDataListNode> m_ModelDataListNodePool;

	public static void init() {
		// Each node pool is set up before the pool whose generator reads it, so the field is
		// already assigned whenever a list or composite is generated.
		m_ModelInterfaceListNodePool = new FkPool<ModelInterfaceListNode>(512,
				new FkPool.ObjectGenerator<ModelInterfaceListNode>() {
					@Override
					public ModelInterfaceListNode generate() {
						return new ModelInterfaceListNode();
					}
				});
		m_ModelInterfaceListPool = new FkPool<FkList<ModelInterface, Object>>(64,
				new FkPool.ObjectGenerator<FkList<ModelInterface, Object>>() {
					@Override
					public FkList<ModelInterface, Object> generate() {
						return new FkList<ModelInterface, Object>(m_ModelInterfaceListNodePool);
					}
				});

		m_ModelDataListNodePool = new FkPool<ModelDataListNode>(128, new FkPool.ObjectGenerator<ModelDataListNode>() {
			@Override
			public ModelDataListNode generate() {
				return new ModelDataListNode();
			}
		});
		m_CompositeModelDataPool = new FkPool<CompositeModelData>(64,
				new FkPool.ObjectGenerator<CompositeModelData>() {
					@Override
					public CompositeModelData generate() {
						return new CompositeModelData(m_ModelDataListNodePool);
					}
				});
	}

	public static void dispose() {
		m_ModelInterfaceListNodePool = null;
		m_ModelInterfaceListPool = null;

		m_ModelDataListNodePool = null;
		m_CompositeModelDataPool = null;
	}

	public static FkList<ModelInterface, Object> create_model_interface_list() {
		return m_ModelInterfaceListPool.alloc();
	}

	/**
	 * Does not clear the list; ModelParent clears it before handing it back.
	 */
	public static void release_model_interface_list(FkList<ModelInterface, Object> list) {
		m_ModelInterfaceListPool.free(list);
	}

	public static CompositeModelData create_composite_model_data() {
		return m_CompositeModelDataPool.alloc();
	}

	/**
	 * Null is ignored; the data is cleared first so a reused CompositeModelData starts with no
	 * meshes.
	 */
	public static void release_composite_model_data(CompositeModelData model_data) {
		if (model_data != null) {
			model_data.clear();
			m_CompositeModelDataPool.free(model_data);
		}
	}
}

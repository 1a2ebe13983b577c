/*
 * Holds two static pools shared by every particle list, one of particles and one of list nodes.
 * init_pool must run before alloc_particle, free_particle or create_particle_list, because those
 * read the pools it creates. Lists from create_particle_list draw their nodes from the node pool.
 * When a node is given a new object, its previous particle is first cleared and returned to the
 * particle pool.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkcommon.FkPool;

/**
 * パーティクル管理。
 */
class EffectParticleListNode extends FkListNode<EffectParticle, Object>
{
	/**
	 * プール初期化。
	 * @param size  パーティクルリストのサイズ。
	 */
	static void init_pool(int size) {
		// Both pools are built with the same size, and each generator makes a fresh instance on
		// demand.
		m_particlePool = new FkPool<EffectParticle>(size, new FkPool.ObjectGenerator<EffectParticle>() {
			public EffectParticle generate() {
				return new EffectParticle();
			}
		});
		m_nodePool = new FkPool<EffectParticleListNode>(size, new FkPool.ObjectGenerator<EffectParticleListNode>() {
			public EffectParticleListNode generate() {
				return new EffectParticleListNode();
			}
		});
	}

	/**
	 * プール破棄。
	 */
	static void dispose_pool() {
		m_nodePool = null;
		m_particlePool = null;
	}

	
	/**
	 * インスタンスプールからパーティクルの確保。
	 * @return パーティクルを返す。
	 */
	static EffectParticle alloc_particle() {
		return m_particlePool.alloc();
	}

	/**
	 * インスタンスプールへパーティクルの解放。
	 * @param particle  パーティクル。
	 */
	static void free_particle(EffectParticle particle) {
		// A null particle is ignored. clear runs before free, so particles go back into the pool
		// already reset.
		if (particle != null) {
			particle.clear();
			m_particlePool.free(particle);
		}
	}
	
	/**
	 * パーティクル用リストの作成。
	 * @return パーティクルリストを返す。
	 */
	static FkList<EffectParticle, Object> create_particle_list() {
		return new FkList<EffectParticle, Object>(m_nodePool);
	}
	
	/**
	 * オブジェクトのセット。
	 * @param object  オブジェクト。
	 * @param type    オブジェクトタイプ。
	 * @param auxiliary  補助情報。
	 */
	public void set_object(EffectParticle object, Object type, long auxiliary) {
		// Replacing a node's object releases the old particle, and m_Object is nulled before the
		// base call stores the new one.
		if (m_Object != null) {
			EffectParticleListNode.free_particle(m_Object);
			m_Object = null;
		}
		super.set_object(object, type, auxiliary);
	}
	
	/** パーティクル用リストノードインスタンスプール.*/
	private static FkPool<EffectParticleListNode> m_nodePool;

	/** パーティクルインスタンスプール.*/
	private static FkPool<EffectParticle> m_particlePool;
}

/*
 * Queries a CollisionModelData directly, with no spatial structure: every poly in storage order is
 * a candidate, and the trim methods do nothing.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkVector3;

public class CollisionQueryDirect extends CollisionQueryBase {
  private CollisionModelData m_collisionModelData;
  
  public CollisionQueryDirect() {
    super();
  }
  
  /**
   * Must be called before any query, since num_of_polys reads through this field.
   */
  public void set_collision_data( CollisionModelData collisionModelData ) {
    m_collisionModelData = collisionModelData;
  }
  @Override
  public CollisionModelData get_collision_data() {
    return m_collisionModelData;
  }
  @Override
  public int num_of_polys() {
    return m_collisionModelData.num_of_polys();
  }
  @Override
  public int get_poly(int order) {
    // Order equals poly index, so a pass visits polys 0..n−1 in storage order.
    return order;
  }

	/**
	 * No nodes to trim, so each trim overload is empty.
	 */
	@Override
	public void trim_nodes_by_sphere( FkVector3 p, float radius ) {
	}
	@Override
	public void trim_nodes_by_sphere_sweep( FkVector3 p, FkVector3 q, float radius ) {
	}
	@Override
	public void trim_nodes_by_segment( FkVector3 p, FkVector3 q ) {
	}
	@Override
	public void trim_nodes_by_segment( FkVector3 p, FkVector3 v, float t ) {
	}
	@Override
	public void trim_nodes_by_sphere_sweep( FkVector3 p, float radius, FkVector3 v, float h ) {
	}
}

package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.FkVector4;

/**
 * Same polygons as CollisionQueryDirect, but positions, planes and normals are returned through a
 * world matrix.
 */
public class CollisionQueryDynamic extends CollisionQueryDirect {
  
  FkMatrix m_mat = new FkMatrix();
  /** Inverse of m_mat, which takes world-space points into mesh space. */
  FkMatrix m_matInverse = new FkMatrix();
  /**
   * Inverse-transpose of m_mat, used for planes and normals so they stay perpendicular under
   * non-uniform scale.
   */
  FkMatrix m_matCovariant;
  
  public CollisionQueryDynamic() {
    super();
    this.m_mat.identity();
    this.m_matInverse.identity();
    this.m_matCovariant = new FkMatrix();
    this.m_matCovariant.identity();
  }
  
  /**
   * The matrices must be updated together; the inverse and covariant forms are recomputed from
   * mat on each call.
   */
  public void set_matrix( FkMatrix mat ) {
    m_mat.copy_from( mat );
    FkMatrix.inverse_LE( m_matInverse, mat );
    m_matCovariant.copy_from( m_matInverse );
    m_matCovariant.transpose();
  }
  
  protected void poly_positions( int poly, CollisionModelData colData, FkVector3 A, FkVector3 B, FkVector3 C ) {
    super.poly_positions( poly, colData, A, B, C );
    FkMatrix mat = m_mat;
    A.transform_discard_w( mat );
    B.transform_discard_w( mat );
    C.transform_discard_w( mat );
  }
  protected void poly_plane( int poly, CollisionModelData colData, FkVector4 plane ) {
    super.poly_plane( poly, colData, plane );
    // Planes are multiplied by the inverse-transpose, which keeps points on the plane on it after
    // transform.
    plane.transform( m_matCovariant );
  }
  public void get_poly_position( float[] dest, int offset, int poly, int vert ) {
    super.get_poly_position( dest, offset, poly, vert );
    FkVector3Util.transform_coord( dest, offset, m_mat.buf(), 0, dest, offset );
  }
   public void get_poly_face_normal( FkVector3 result, int poly ) {
     super.get_poly_face_normal( result, poly );
     result.transform_normal( m_matCovariant );
   }
  public void calc_poly_interpolate_normal( FkVector3 result, int poly, FkVector3 p )
  {
    // The base weights the mesh-space corners, so p goes into mesh space first.
    FkVector3 q = FkVector3.transform_coord( m_matInverse, p );
    super.calc_poly_interpolate_normal( result, poly, q );
    FkVector3.free( q );
    result.transform_normal( m_matCovariant );
  }
  
}

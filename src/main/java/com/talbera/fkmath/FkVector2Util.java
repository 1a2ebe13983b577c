/*
 * Does 2D vector math on float arrays at a given offset, so a vector can sit inside a larger array
 * as two consecutive floats. Every array routine touches only the elements at offset and offset+1.
 * The destination may be the same slot as a source, because each component depends only on its own
 * index. Near-zero tests and tolerant equality use FkMisc.near_zero. The class holds its own
 * static PrimitivePool, separate from the one in FkVector2.
 */
package com.talbera.fkmath;

import android.util.FloatMath;

import com.talbera.fkcommon.FkMisc;

/** NOTE: zc: zero check */
public class FkVector2Util
{    
  /**
   * Null until init_global_pool runs; pool() returns it as it is, even when null.
   */
  private static PrimitivePool m_Pool;
  
  // -- predefined ---------------------
  
  public final static float [] ZERO  = { 0.0f, 0.0f, }; 
  public final static float [] X    = { 1.0f, 0.0f, }; 
  public final static float [] Y    = { 0.0f, 1.0f, };

  /** -- pool -- */
  
  public static void init_global_pool() {
    // Each call replaces any earlier pool with a new one.
    m_Pool = new PrimitivePool(32, 3); 
  }
  
  public static void dispose_global_pool() {
    m_Pool = null;
  }
  
  public static PrimitivePool pool() { return m_Pool; }
  
/** -- vector -- */
  
  public static void copy(float[] dest, int offsetDest, float[] src, int offsetSrc ) {
    dest[offsetDest + 0] = src[offsetSrc + 0];
    dest[offsetDest + 1] = src[offsetSrc + 1];
  }
  
  public static void set(float[] dest, int offset, float x, float y) {
    dest[ offset+0 ] = x;
    dest[ offset+1 ] = y;
  }  
  
  public static void set_zero(float[] V, int offset) {
    V[offset + 0] = 0.0f;
    V[offset + 1] = 0.0f;
  }
  
  /** calculate  r = A + B */
  public static void add(float[] dest, int offsetDest, float[] A, int offsetA, float[] B, int offsetB) {
    dest[offsetDest + 0] = A[offsetA + 0] + B[offsetB + 0];
    dest[offsetDest + 1] = A[offsetA + 1] + B[offsetB + 1];
  }
  
  /** calculate r = A - B */
  public static void subtract(float[] dest, int offsetDest, float[] A, int offsetA, float[] B, int offsetB) {
    dest[offsetDest + 0] = A[offsetA + 0] - B[offsetB + 0];
    dest[offsetDest + 1] = A[offsetA + 1] - B[offsetB + 1];
  }
    
  public static void negative( float[] dest, int offsetDest, float[] V, int offsetV) {
    dest[offsetDest + 0] = -V[offsetV + 0];
    dest[offsetDest + 1] = -V[offsetV + 1];
  }

  /** r = V*s */
  public static void multiply(float[] dest, int offsetDest, float[] V, int offsetV, float s) {
    dest[offsetDest + 0] = V[offsetV + 0] * s;
    dest[offsetDest + 1] = V[offsetV + 1] * s;
  }  
  
  /** r = V/s */
  public static void divide(float[] dest, int offsetDest, float[] V, int offsetV, float s) {
    // Multiplies by the reciprocal, so a single division serves both components. For example, s=4
    // multiplies by 0.25. With s=0, nonzero components become infinite and zero components become
    // NaN.
    multiply(dest, offsetDest,  V, offsetV, 1/s);
  } 

  public static float dot(float[] lhs, int offsetL, float[] rhs, int offsetR) {
    return lhs[offsetL + 0] * rhs[offsetR + 0] +
           lhs[offsetL + 1] * rhs[offsetR + 1];
  }
  
  public static float length(float [] v, int offset) {
    // Takes the square root of the dot product with itself; for example, (3,4) gives sqrt(25)=5.
    return FloatMath.sqrt( dot(v, offset, v, offset) );
  }  
  
  public static float square_length(float [] v, int offset) {
    return dot(v, offset, v, offset);
  }
  
  /**
   * Skips the square root, so distances can be compared more cheaply. For example, (1,1) to (4,5)
   * gives (-3)²+(-4)²=25.
   */
  public static float square_distance(float x0, float y0, float x1, float y1) {
    float x = x0 - x1; 
    float y = y0 - y1; 
    return x*x + y*y;
  }  
  
  public static float distance(float x0, float y0, float x1, float y1) {
    float sd = square_distance(x0, y0, x1, y1);
    return FloatMath.sqrt(sd);
  }

  public static void normalize(float [] v, int offset) {
    // The length is computed before divide writes, so normalizing in place uses the original
    // length.
    divide(v, offset, v, offset,   length(v, offset));
  }  
  
  public static void normalize(float[] dest, int offsetDest, float[] src, int offsetSrc) {
    divide(dest, offsetDest,   src, offsetSrc,   length(src, offsetSrc));
  }
  
  public static float normalize_zc(float [] v, int offset) {
    return normalize_zc(v, offset,  v, offset);
  }
  
  public static float normalize_zc(float[] dest, int offsetDest, float[] src, int offsetSrc) {
    // The length is read from src before any write, so dest may alias src.
    float length = length(src, offsetSrc);
    // The length is used as a divisor only if it is not near zero. Otherwise dest becomes (0,0)
    // rather than infinite or NaN components, and the length is returned either way.
    if ( ! FkMisc.near_zero( length ) ) {
      divide( dest, offsetDest,   src, offsetSrc,   length); 
    } else {
      set_zero(dest, offsetDest);
    }
    return length;
  }
  
  /** r = A + (B-A)*t = A*(1-t) + B*t */
  public static void lerp( float[] dest, int offsetDest, float[] A, int offsetA, float[] B, int offsetB, float t) {
    // Each component reads A and B before it writes, so dest may be A or B. For example, A=(2,4),
    // B=(6,8) and t=0.5 give (4,6).
    dest[offsetDest + 0] = A[offsetA + 0] + (B[offsetB + 0] - A[offsetA + 0])*t;
    dest[offsetDest + 1] = A[offsetA + 1] + (B[offsetB + 1] - A[offsetA + 1])*t;
  }  
  
  public static boolean near_zero(float [] v, int offset) {
    // True only when both components pass FkMisc.near_zero.
    return FkMisc.near_zero(v[offset])  &&
           FkMisc.near_zero(v[offset+1]);
  }  
  
  public static boolean equals(float [] A, int offsetA, float [] B, int offsetB) {
    // A tolerance test rather than exact equality: both componentwise differences must pass
    // FkMisc.near_zero.
    return FkMisc.near_zero( A[offsetA+0] - B[offsetB+0] ) &&
           FkMisc.near_zero( A[offsetA+1] - B[offsetB+1] );
  }    
}

/*
 * Treats a two-float array as a 2D vector and gives out instances from a static pool that is
 * created on first need. Each arithmetic operation comes in up to three forms, and all of them
 * call FkVector2Util on the backing array at offset 0. The instance form overwrites this vector.
 * One static form writes into a result the caller supplies, and the other takes a new vector from
 * alloc(). The pool is shared static state, so it must exist, through init_global_pool or a first
 * alloc, before free or pool_allocated is called.
 */
package com.talbera.fkmath;

import com.talbera.fkcommon.FkPool;

public final class FkVector2
{
  /**
   * Shared by every FkVector2. It is null until init_global_pool or the first alloc runs, and null
   * again after dispose_global_pool.
   */
  private static FkPool<FkVector2> m_Pool;

  /**
   * x is kept at index 0 and y at index 1. buf() returns this array itself, so writes through it
   * change the vector.
   */
  private float [] m_Buf = new float[2];
  
  /** -- pool related -- */
  
  public static void init_global_pool() {
    // Builds a new pool with 0x20 (32) and a generator that creates plain FkVector2 instances.
    // Calling this again replaces any existing pool.
    m_Pool = new FkPool<FkVector2>( 0x20, new FkPool.ObjectGenerator<FkVector2>() {
      public FkVector2 generate() { return new FkVector2(); }
    });
  }  
  
  public static void dispose_global_pool() {
    // Only drops the reference. Vectors already handed out stay usable, and the next alloc builds
    // a new pool.
    m_Pool = null;
  }
  
  public static FkVector2 alloc() {
    // Because of this lazy creation, alloc works without any explicit setup.
    if ( m_Pool==null ) init_global_pool();
    return m_Pool.alloc();
  }
    
  public static FkVector2 alloc( float x, float y ) {
    // set fills both components, so the result does not depend on what the pool returned.
    FkVector2 res = alloc();
    res.set(x, y);
    return res;
  }  
  
  public static void free(FkVector2 v) {
    // Unlike alloc, this does not create the pool, so the pool must already exist.
    m_Pool.free(v);
  }

  /**
   * True while the pool's using() count is nonzero.
   */
  public static boolean pool_allocated()
    { return m_Pool.using() != 0; }  
  
  /** -- Vector -- */   
  
  public float[] buf() {
    return m_Buf;
  }
  
  public void set_zero() {
    m_Buf[0] = 0.0f;
    m_Buf[1] = 0.0f;
  }

  public float at(int index) {
    // Index 0 is x and index 1 is y. Any other index is outside the two-element array and throws
    // ArrayIndexOutOfBoundsException.
    return m_Buf[index];
  }
  
  public float x() {
    return m_Buf[0];
  }

  public float y() {
    return m_Buf[1];
  }
    
  public void set_x( float x ) {
    m_Buf[0] = x;
  }
  
  public void set_y( float y ) {
    m_Buf[1] = y;
  }
  
  public void set(int index, float val) {
    m_Buf[index] = val;
  }
  
  public void set(float x, float y) {
    float [] dest = m_Buf;
    dest[0] = x;
    dest[1] = y;
  } 

  public void set(float [] buf, int offset) {
    float [] dest = m_Buf;
    // Reads buf[offset] and buf[offset+1], so two elements must remain from offset. For example,
    // offset 4 copies buf[4] and buf[5].
    dest[0] = buf[ offset+0 ];
    dest[1] = buf[ offset+1 ];
  }
  
  public void copy_from( FkVector2 src ) {
    float [] d = m_Buf;
    float [] s = src.m_Buf;
    d[0] = s[0];
    d[1] = s[1];
  }

/** -- basic calculation -- */
    
  public void add( FkVector2 rhs ) {
    // Passes this vector as both destination and left operand. Each component uses only its own
    // index, so updating in place gives the right sum.
    FkVector2Util.add(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);
  }

  /** r = A + B */  
  public static void add(FkVector2 result, FkVector2 lhs, FkVector2 rhs) {
    FkVector2Util.add(result.m_Buf, 0,  lhs.m_Buf, 0,  rhs.m_Buf, 0);
  }

  public static FkVector2 add( FkVector2 lhs, FkVector2 rhs ) {
    // Takes the result from the pool; hand it back with free once it is no longer needed.
    FkVector2 V = alloc();
    FkVector2Util.add(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
    return V;
  }

  public void subtract( FkVector2 rhs ) {
    FkVector2Util.subtract(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);
  }
  
  public static void subtract(FkVector2 result, FkVector2 lhs, FkVector2 rhs) {
    FkVector2Util.subtract(result.m_Buf, 0,  lhs.m_Buf, 0,  rhs.m_Buf, 0);
  }  
  
  public static FkVector2 subtract( FkVector2 lhs, FkVector2 rhs ) {
    FkVector2 V = alloc();
    FkVector2Util.subtract(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
    return V;
  }
    
  public void multiply( float s ) {
    FkVector2Util.multiply(m_Buf, 0, m_Buf, 0, s);
  }

  public static void  multiply ( FkVector2 result, FkVector2 src, float s ) {
    FkVector2Util.multiply(result.m_Buf, 0, src.m_Buf, 0, s);
  }
    
  public static FkVector2 multiply ( FkVector2 src, float s ) {
    FkVector2 V = alloc();
    FkVector2Util.multiply(V.m_Buf, 0, src.m_Buf, 0, s); 
    return V;
  }
  
  public void divide( float s ) {
    FkVector2Util.divide(m_Buf, 0, m_Buf, 0, s);
  }
  
  public static void  divide ( FkVector2 result, FkVector2 src, float s ) {
    FkVector2Util.divide(result.m_Buf, 0, src.m_Buf, 0, s);
  }
  
  public static FkVector2 divide ( FkVector2 src, float s ) {
    FkVector2 V = alloc();
    FkVector2Util.divide(V.m_Buf, 0, src.m_Buf, 0, s); 
    return V;
  }
  
  public void negative() {
    // Writes the negated components over the originals; for example, (2,-3) becomes (-2,3).
    FkVector2Util.negative(m_Buf, 0, m_Buf, 0);
  }
  
  public static void negative( FkVector2 result, FkVector2 V ) {
    FkVector2Util.negative(result.m_Buf, 0, V.m_Buf, 0);
  }
  
  public static FkVector2 negative ( FkVector2 V ) {
    FkVector2 result = alloc();
    FkVector2Util.negative(result.m_Buf, 0, V.m_Buf, 0);
    return result;
  }
  
/** -- information -- */

  public float dot( FkVector2 rhs ) {
    return FkVector2Util.dot(m_Buf, 0, rhs.m_Buf, 0);
  } 
  
  public static float dot( FkVector2 lhs, FkVector2 rhs ) {
    return FkVector2Util.dot(lhs.m_Buf, 0, rhs.m_Buf, 0);
  }
  
  public float length() {
    return FkVector2Util.length(m_Buf, 0);
  }  
  
  public float square_length() {
    return FkVector2Util.square_length(m_Buf, 0);
  }  
    
  /**
   * Needs a nonzero length. For a zero vector, the divide by zero gives NaN components.
   */
  public void normalize() {
    FkVector2Util.normalize(m_Buf, 0);
  }
  
  public static void normalize( FkVector2 result, FkVector2 V ) {
    FkVector2Util.normalize(result.m_Buf, 0, V.m_Buf, 0);
  }
  
  public static FkVector2 normalize( FkVector2 V ) {
    FkVector2 result = alloc();
    FkVector2Util.normalize(result.m_Buf, 0, V.m_Buf, 0);
    return result;    
  }
  
  /**
   * Returns the length measured before scaling. For example, (3,4) becomes (0.6,0.8) and the call
   * returns 5.
   */
  public float normalize_zc() {
    return FkVector2Util.normalize_zc(m_Buf, 0);
  }  
  
  public static float normalize_zc( FkVector2 result, FkVector2 V ) {
    return FkVector2Util.normalize_zc(result.m_Buf, 0, V.m_Buf, 0);
  }
  
  public void lerp( FkVector2 rhs, float t ) {
    // t=0 leaves this vector unchanged and t=1 copies rhs. For example, (0,0) toward (10,20) with
    // t=0.25 gives (2.5,5).
    FkVector2Util.lerp(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0,  t);
  }
  
  /** result = lhs + (rhs-lhs)*t = lhs*(1-t) + rhs*t */
  public static void lerp( FkVector2 result, FkVector2 lhs, FkVector2 rhs, float t) {
    FkVector2Util.lerp(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0,  t);
  }  
  
  public static FkVector2 lerp( FkVector2 lhs, FkVector2 rhs, float t) {
    // Same as the result form, except that the destination comes from alloc().
    FkVector2 V = alloc();
    FkVector2Util.lerp(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0,  t);
    return V;
  }    
}

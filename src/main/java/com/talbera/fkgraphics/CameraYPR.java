/*
 * Holds a camera pose in one six-float buffer, world position followed by yaw, pitch and roll in
 * degrees, plus a distance to a pivot point that lies along one axis of the camera's rotation. The
 * view matrix is built from these by turning the angles into a rotation, writing the position into
 * column 3 and inverting the result. Pivot operations (get_pivot, set_pivot,
 * rotate_camera_position) derive the pivot from that view matrix and then shift only the position,
 * so the angles and distance must already hold their intended values. Scratch vectors and matrices
 * are taken from shared pools and returned before each method ends.
 */
package com.talbera.fkgraphics;

import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.PrimitivePool;

/*
  カメラモデル
  
  カメラの姿勢は位置とYPR角（Tait-Bryan system）で表現する。単位はデグリー。
  
*/
public class CameraYPR
{
	/* m_Buf内のオフセット: 位置, 姿勢 */
	private static final int POSITION = 0;
	/**
	 * Angles live at indices 3 to 5 in yaw, pitch, roll order, which is the order
	 * get_yaw_pitch_roll copies out.
	 */
	private static final int YPR      = 3;

	/**
	 * Every position and angle accessor reads or writes this array in place; no other copy of the
	 * pose exists.
	 */
	private float[] m_Buf = { 0,0,0  , 0,0,0 };
	
	/**
	 * Starts at 1 without the 0.1 clamp that set_pivot_distance applies to later values.
	 */
	private float m_DistanceToPivot = 1;

	public void set(float[] rot,int offsetrot,  float[] pos,int offsetpos, float distanceToPivot){

	}
	
		
	/* カメラの位置を設定する */
	public void set_position(float[] P,int offset)
	{
		FkVector3Util.copy( m_Buf,POSITION, P,offset );
	}
	public void set_position(float x,float y,float z){
		FkVector3Util.set( m_Buf,POSITION, x,y,z );
	}
	public void get_position(float[] V,int offset)
	{
		FkVector3Util.copy( V,offset, m_Buf,POSITION );
	}
	public void get_position(FkVector3 dest){
		dest.set( m_Buf,POSITION );
	}
	public float get_position_x(){ return m_Buf[POSITION+0]; }
	public float get_position_y(){ return m_Buf[POSITION+1]; }
	public float get_position_z(){ return m_Buf[POSITION+2]; }
	
	/* 目標地点からの距離を設定する */
	public void set_pivot_distance(float distanceToPivot){
		// A distance of 0.05 or -3 becomes 0.1, so the pivot always sits at least 0.1 along the
		// axis from the position.
		m_DistanceToPivot = Math.max( 0.1f,distanceToPivot );
	}
	/* 目標地点からの距離を取得する */
	public float get_pivot_distance(){
		return m_DistanceToPivot;
	}

	/* 姿勢を設定する.単位はデグリー */
	public void set_yaw_pitch_roll( float yaw,float pitch,float roll ){
		set_yaw( yaw );
		set_pitch( pitch );
		set_roll( roll );
	}	
	public void set_yaw(float yaw){
		// Each angle setter stores the value after adjust_angle, so callers may pass sums slightly
		// past ±180.
		m_Buf[YPR+0] = adjust_angle( yaw );
	}
	public void set_pitch(float pitch){
		m_Buf[YPR+1] = adjust_angle( pitch );
	}
	public void set_roll(float roll){
		m_Buf[YPR+2] = adjust_angle( roll );
	}

	/* 姿勢に加算する */
	public void add_yaw_pitch_roll(float yaw_add,float pitch_add,float roll_add){
		add_yaw( yaw_add );
		add_pitch( pitch_add );
		add_roll( roll_add );
	}
	private void add_yaw(float yaw_add){
		// Going through set_yaw wraps the sum, e.g. 170 plus 30 is stored as -160.
		set_yaw( get_yaw() + yaw_add );
	}
	private void add_pitch(float pitch_add){
		set_pitch( get_pitch() + pitch_add );
	}
	private void add_roll(float roll_add){
		set_roll( get_roll() + roll_add );
	}
	
	/* 姿勢を取得する.要素はyaw,pitch,rollの順番.単位はデグリー */
	public void get_yaw_pitch_roll(float[] dest,int offset){
		FkVector3Util.copy( dest,offset, m_Buf,YPR );
	}
	public float get_yaw(){	   return m_Buf[YPR+0]; }
	public float get_pitch(){  return m_Buf[YPR+1]; }
	public float get_roll(){   return m_Buf[YPR+2]; }
	
	/* 角度調整.引数、戻り値の単位はデグリー */
	private static float adjust_angle(float r){
		// Only one 360 step is applied: 190 becomes -170 and -200 becomes 160, but 900 comes back
		// as 540; exactly ±180 is kept as is.
		if( r > 180.0f ){
			return r -= 360.0f;
		}
		else if( r < -180.0f ){
			return r += 360.0f;
		}
		return r;
	}

	/* ビュー行列を取得する */
		public void get_view_matrix(float[] M,int offset)
	{
		// The rotation is written first and the position after it, then the matrix is inverted in
		// place, so the camera-to-world pose becomes the world-to-view matrix.
		get_yaw_pitch_roll_matrix( M,offset );
		FkMatrixUtil.set_vector3_as_col( M,offset, m_Buf,POSITION, 3 );
		FkMatrixUtil.inverse_LE( M,offset, M,offset );
	}
	private void get_yaw_pitch_roll_matrix(float[] M,int offset){
		// Stored angles are degrees; the matrix routine receives radians.
		FkMatrixUtil.rotation_yaw_pitch_roll
			(M,offset, (float)Math.toRadians(m_Buf[YPR+0]),
			 (float)Math.toRadians(m_Buf[YPR+1]),
			 (float)Math.toRadians(m_Buf[YPR+2]));		
	}
	
	/* ワールド空間で平行移動する */
		public void translate_in_world_space(float[] V,int offset)
	{
		// Adds V to the position in place; the angles are untouched.
		FkVector3Util.add( m_Buf,POSITION, m_Buf,POSITION, V,offset );
	}
	public void translate_in_world_space(float x,float y,float z){
		m_Buf[POSITION+0] += x;
		m_Buf[POSITION+1] += y;
		m_Buf[POSITION+2] += z;
	}
	
	
	/* 視空間で平行移動する */
	public void translate_in_view_space(float[] V,int offset)
	{
		PrimitivePool poolV = FkVector3Util.pool();
		int  workV = poolV.alloc();
		float[] bufV = poolV.buffer();

		PrimitivePool poolM = FkMatrixUtil.pool();
		int  workM = poolM.alloc();
		float[] bufM = poolM.buffer();
		
		// transform_normal applies only the camera rotation to V, so a view-space offset becomes
		// the matching world-space offset before it is added.
		get_yaw_pitch_roll_matrix( bufM,workM );
		FkVector3Util.transform_normal( bufV,workV, bufM,workM, V,offset );
		translate_in_world_space( bufV,workV );

		poolM.free( workM );
		poolV.free( workV );
	}
	public void translate_in_view_space(float x,float y,float z){
		PrimitivePool poolV = FkVector3Util.pool();
		int  workV = poolV.alloc();
		float[] bufV = poolV.buffer();
		// The pooled slot stays held while the array overload takes its own vector and matrix
		// slots, so both live at once.
		FkVector3Util.set( bufV,workV, x,y,z );

		translate_in_view_space( bufV,workV );
		
		poolV.free( workV );		
	}
	
	/* 目標地点を取得する */
	public void get_pivot(float[] V,int offset){
		PrimitivePool pool = FkMatrixUtil.pool();
		int M = pool.alloc();
		float[] buf = pool.buffer();

		// The pivot is the position minus d times elements 2, 6 and 10 of the view matrix; with d
		// = 2 and those elements (0,0,1), a camera at (1,1,1) gets pivot (1,1,-1).
		float d = m_DistanceToPivot;
		
		get_view_matrix( buf,M );
		V[offset+0] = m_Buf[POSITION+0] - buf[M +2]*d;
		V[offset+1] = m_Buf[POSITION+1] - buf[M +6]*d;
		V[offset+2] = m_Buf[POSITION+2] - buf[M +10]*d;
		
		pool.free( M );
	}
	
	/* 目標地点を中心にカメラ位置を回転する */
	public void rotate_camera_position(float yaw,float pitch,float roll)
	{
		PrimitivePool poolV3 = FkVector3Util.pool();
		float[] bufV3 = poolV3.buffer();
		int P0 = poolV3.alloc();
		int P1 = poolV3.alloc();

		// Angles are absolute here. Taking the pivot before and after the new angles and adding
		// their difference to the position puts the pivot back where it was: with P0 (0,0,-5) and
		// P1 (3,0,-4) the camera moves by (-3,0,-1).
		get_pivot( bufV3,P0 );
		set_yaw_pitch_roll( yaw,pitch,roll );
		get_pivot( bufV3,P1 );
		
		FkVector3Util.subtract( bufV3,P0, bufV3,P0, bufV3,P1 );
		translate_in_world_space( bufV3,P0 );
		
		poolV3.free( P0 );
		poolV3.free( P1 );		
	}
	public void rotate_camera_position_from_current(
		float yaw_add,float pitch_add,float roll_add)
	{
		// The sums are not wrapped here; set_yaw_pitch_roll wraps them inside
		// rotate_camera_position.
		float yaw = m_Buf[YPR+0] + yaw_add;
		float pitch = m_Buf[YPR+1] + pitch_add;
		float roll = m_Buf[YPR+2] + roll_add;
		rotate_camera_position( yaw,pitch,roll );
	}
	/* 目標地点を設定する */
	public void set_pivot(float[] pivot, int offset)
	{
		PrimitivePool pool = FkVector3Util.pool();
		int work = pool.alloc();
		float[] buf = pool.buffer();
		
		// Moves the position by target minus current pivot, keeping angles and distance, so the
		// camera slides without turning.
		get_pivot( buf,work );
		FkVector3Util.subtract( buf,work, pivot,offset, buf,work );
		translate_in_world_space( buf,work );
		
		pool.free( work );
	}
	public void set_pivot(float x,float y,float z)
	{
		PrimitivePool pool = FkVector3Util.pool();
		int pivot = pool.alloc();
		float[] buf = pool.buffer();
		
		FkVector3Util.set( buf,pivot, x,y,z );
		set_pivot( buf, pivot );
		
		pool.free( pivot );
	}

	/* ビュー行列を設定 */
	public void set_view_matrix( FkMatrix M, float pivotX,float pivotY,float pivotZ)
	{
		// Reads the matrix from offset 0 of the FkMatrix buffer.
		set_view_matrix( M.buf(),0, pivotX,pivotY,pivotZ );		
	}
	public void set_view_matrix( float[] M,int offset, float pivotX,float pivotY,float pivotZ)
	{
		PrimitivePool pool = FkVector3Util.pool();
		float[] buf = pool.buffer();

		int P = pool.alloc();
		{
			FkVector3Util.set( buf,P, pivotX,pivotY,pivotZ );
			set_view_matrix( M,offset, buf,P );		
		}
		pool.free( P );
	}
	
	public void set_view_matrix(
		float[] M,int offsetM, float[] pivot,int offsetP )
	{		
		PrimitivePool poolM = FkMatrixUtil.pool();
		PrimitivePool poolV = FkVector3Util.pool();
		float[] bufM = poolM.buffer();
		float[] bufV = poolV.buffer();

		int invView = poolM.alloc();
		int eyePos  = poolV.alloc();
		int ypr  = poolV.alloc();

		/* ビュー行列を逆行列にしてカメラ方向の行列にする */
		FkMatrixUtil.inverse_LE( bufM,invView, M,offsetM );
		
		/* 位置を取り出す */
		FkMatrixUtil.get_col_as_vector3( bufV,eyePos, bufM,invView, 3 );
		
		/* 角度を取り出す */
		FkMatrixUtil.to_rotation_yaw_pitch_roll( bufV,ypr, bufM,invView );
		
		/* カメラ情報を設定 */
		{
			/* 位置を設定 */
			set_position( bufV,eyePos );

			/* 姿勢を設定 */
			set_yaw_pitch_roll
				( (float)Math.toDegrees( bufV[ypr +0] ),
				  (float)Math.toDegrees( bufV[ypr +1] ),
				  (float)Math.toDegrees( bufV[ypr +2] ) );

			/* pivotからの距離を設定 */
			{
				// Only the distance from the eye to the given pivot is kept, clamped to at least
				// 0.1; get_pivot afterwards returns a point along the recovered axis, which
				// differs from the argument when it does not lie on that axis.
				FkVector3Util.subtract( bufV,eyePos, pivot,offsetP, bufV,eyePos );
				float d = FkVector3Util.length( bufV,eyePos );
				set_pivot_distance( d );
			}						
		}

		// All three scratch slots are returned even though only eyePos and ypr hold vectors.
		poolM.free( invView );
		poolV.free( eyePos );
		poolV.free( ypr );
	}
	
	/* 目標地点を描画する */
	public void debug_draw_pivot(){
		// Both temporaries come from their own alloc and are freed after the translation-only
		// matrix is drawn at the pivot.
		FkVector3 pivot = FkVector3.alloc();
		get_pivot( pivot.buf(),0 );
		
		FkMatrix m = FkMatrix.alloc();
			m.translation( pivot );
			LinePrimitiveDrawer.draw_axis( m, 1.0f, 0xff );
		FkMatrix.free( m );
		
		FkVector3.free( pivot );
	}
}

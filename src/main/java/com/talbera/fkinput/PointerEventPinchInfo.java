/*
 * Holds the two points of a pinch: the primary point's current and earlier positions, plus one
 * secondary position. get_current_distance and get_prev_distance are both measured to the same
 * secondary point, so comparing them isolates the primary's movement. For example, with the
 * secondary at (100,0) and the primary moving from (0,0) to (-10,0), they return 110 and 100. set
 * marks the data valid, while set_primary and set_secondary leave validity to set_valid.
 */
package com.talbera.fkinput;

import com.talbera.fkmath.FkVector2;
import com.talbera.fkmath.FkVector2Util;

public class PointerEventPinchInfo {
	// ２点入力のうち１点目の情報を保持する
	private float m_primaryX;
	private float m_primaryY;
	private float m_primaryPrevX;
	private float m_primaryPrevY;
	
	// ２点入力のうち２点目の情報を保持する
	private float m_secondaryX;
	private float m_secondaryY;

	// 操作が有効かどうか
	private boolean m_valid;

	public boolean is_valid() {
		return m_valid;
	}
	
	/**
	 * Each vector getter obtains a vector from FkVector2.alloc on every call.
	 */
	public FkVector2 get_primary_pos() {
		return FkVector2.alloc( m_primaryX, m_primaryY );
	}

	public float get_primary_x() {
		return m_primaryX;
	}

	public float get_primary_y() {
		return m_primaryY;
	}
	
	public FkVector2 get_primary_prev_pos() {
		return FkVector2.alloc( m_primaryPrevX, m_primaryPrevY );
	}

	public float get_primary_prev_x() {
		return m_primaryPrevX;
	}

	public float get_primary_prev_y() {
		return m_primaryPrevY;
	}

	public FkVector2 get_secondary_pos() {
		return FkVector2.alloc( m_secondaryX, m_secondaryY );
	}

	public float get_secondary_x() {
		return m_secondaryX;
	}

	public float get_secondary_y() {
		return m_secondaryY;
	}
	
	/**
	 * Midpoint of the two current points; (0,0) and (100,40) give (50,20).
	 */
	public FkVector2 get_center_pos(){
		return FkVector2.alloc(
			(m_primaryX + m_secondaryX) * 0.5f,
			(m_primaryY + m_secondaryY) * 0.5f
		);
	}

	public float get_current_distance(){
		return FkVector2Util.distance( 
			m_primaryX, m_primaryY, m_secondaryX, m_secondaryY
		);
	}

	public float get_prev_distance(){
		return FkVector2Util.distance( 
			m_primaryPrevX, m_primaryPrevY, m_secondaryX, m_secondaryY
		);
	}

	public void set( float p_pos_x, float p_pos_y, float p_prev_x, float p_prev_y, float p_pos_x2, float p_pos_y2 ){
		m_primaryX = p_pos_x;
		m_primaryY = p_pos_y;
		m_primaryPrevX = p_prev_x;
		m_primaryPrevY = p_prev_y;
		m_secondaryX = p_pos_x2;
		m_secondaryY = p_pos_y2;
		m_valid = true;
	}

	public void set_primary( float p_pos_x, float p_pos_y, float p_prev_x, float p_prev_y ){
		m_primaryX = p_pos_x;
		m_primaryY = p_pos_y;
		m_primaryPrevX = p_prev_x;
		m_primaryPrevY = p_prev_y;
	}

	public void set_secondary( float p_pos_x2, float p_pos_y2 ){
		m_secondaryX = p_pos_x2;
		m_secondaryY = p_pos_y2;
	}

	public void set_valid( boolean p_valid ){
		m_valid = p_valid;
	}
}

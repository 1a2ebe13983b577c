/*
 * Stores one pointer action with its id and position. The set_action methods fill it and the
 * getters read it back, while a clear action carries no id or position of its own.
 */
package com.talbera.fkinput;

import com.talbera.fkcommon.FkLog;

class RawInputDataPointer {
	public static final int ACTION_UNKNOWN = -1;
	public static final int ACTION_CLEAR = 0;
	public static final int ACTION_DOWN = 1;
	public static final int ACTION_UP = 2;
	public static final int ACTION_MOVE = 3;

	private int m_PointerId;
	private float m_PosX, m_PosY;
	private int m_Action;

	/**
	 * Sentinel state, with id and both coordinates at -1 and the action ACTION_UNKNOWN, so a
	 * record that was never set can be recognised.
	 */
	public void clear() {
		m_PointerId = -1;
		m_PosX = -1.0f;
		m_PosY = -1.0f;
		m_Action = ACTION_UNKNOWN;
	}

	public int get_id() {
		return m_PointerId;
	}

	public float get_pos_x() {
		return m_PosX;
	}

	public float get_pos_y() {
		return m_PosY;
	}

	public int get_action() {
		return m_Action;
	}

	/**
	 * Leaves id and position as they were, which after clear are the -1 sentinels.
	 */
	public void set_action_clear() {
		m_Action = ACTION_CLEAR;
	}
	public void set_action_down( int p_PointerId, float p_PosX, float p_PosY ) {
		m_Action = ACTION_DOWN;
		m_PointerId = p_PointerId;
		m_PosX = p_PosX;
		m_PosY = p_PosY;
	}

	public void set_action_up( int p_PointerId, float p_PosX, float p_PosY ) {
		m_Action = ACTION_UP;
		m_PointerId = p_PointerId;
		m_PosX = p_PosX;
		m_PosY = p_PosY;
	}

	public void set_action_move( int p_PointerId, float p_PosX, float p_PosY ) {
		m_Action = ACTION_MOVE;
		m_PointerId = p_PointerId;
		m_PosX = p_PosX;
		m_PosY = p_PosY;
	}

	private String action_to_string(int p_Action) {
		String tc = "unknown";
		switch( p_Action ){
		case ACTION_CLEAR: tc = "clear"; break;
		case ACTION_DOWN: tc = "down"; break;
		case ACTION_UP: tc = "up"; break;
		case ACTION_MOVE: tc = "move"; break;
		}
		return tc;
	}

	/**
	 * Coordinates are truncated to int for the %d format, so an x of 12.7 prints as 12.
	 */
	public void print() {
		FkLog.debug( "%s id:%d, x:%d, y:%d",
				action_to_string( m_Action ),
				m_PointerId, (int) m_PosX, (int) m_PosY
		);
	}
}

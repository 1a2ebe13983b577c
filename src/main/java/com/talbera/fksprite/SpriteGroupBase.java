/*
 * Tracks two sprite ranges in a display list: a next range, filled while sprites are pushed, and a
 * current range that drawing uses.
 */
package com.talbera.fksprite;

public class SpriteGroupBase<T extends SpriteDisplayList> {
		
	protected T m_displayList;
	
	////////////////////////////////////////////////////////////////////////
	// cursor management.
	//    swap -> (update) -> draw
	////////////////////////////////////////////////////////////////////////
	protected int m_startNext;
	protected int m_endNext;
	protected int m_startCurrent;
	protected int m_endCurrent;
		 
	public void set_display_list(T displayList) {
		m_displayList = displayList;
	}
	
	/**
	 * Publishes the pending range for drawing and resets it to 0..0, so a group with no begin or
	 * draws before the next swap draws nothing.
	 */
	public void swap() {
		m_startCurrent = m_startNext;
		m_endCurrent = m_endNext;
		clear();
	}
	
	public void clear() {
		m_startNext = 0;
		m_endNext = 0;
	}
	
	public void kill() {
		clear();
		m_startCurrent = 0;
		m_endCurrent = 0;
	}
	
	
	public void begin() {
		m_startNext = m_displayList.get_buffer_cursor();
	}
}

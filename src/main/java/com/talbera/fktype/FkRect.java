/*
 * Holds an axis-aligned rectangle as four edge coordinates. It is built either from two corners or
 * from an origin plus size, and answers size, containment and center queries. The two position
 * setters shift all edges while keeping width and height.
 */
package com.talbera.fktype;

public class FkRect
{
	
	protected float m_Left;
	protected float m_Right;
	protected float m_Top;
	protected float m_Bottom;
	
	public void init_by_diagonal_point( float left, float top, float right, float bottom )
	{
		m_Left = left;
		m_Top = top;
		m_Right = right;
		m_Bottom = bottom;
	}
	
	public void init_by_size( float x, float y, float width, float height )
	{
		m_Left = x;
		m_Top = y;
		m_Right = x + width;
		m_Bottom = y + height;
	}
	
	public float left(){ return m_Left; }
	public float right(){ return m_Right; }
	public float top(){ return m_Top; }
	public float bottom(){ return m_Bottom; }
	public float width(){ return m_Right - m_Left; }
	public float height(){ return m_Bottom - m_Top; }
	
	/**
	 * Both edges are inclusive. The test can only match when left <= right and top <= bottom, so a
	 * rectangle built with a negative size contains no point.
	 */
	public boolean is_include_point( float x, float y )
	{
		return ( (m_Left <= x) && (x <= m_Right) && (m_Top <= y) && (y <= m_Bottom) );
	}
	
	public void set_position( float left, float top )
	{
		float w = width();
		float h = height();
		
		m_Left = left;
		m_Top = top;
		m_Right = left + w;
		m_Bottom = top + h;
	}
	
	public void set_center_position( float x, float y )
	{
		float hw = 0.5f * width();
		float hh = 0.5f * height();
		
		m_Left = x - hw;
		m_Top = y - hh;
		m_Right = x + hw;
		m_Bottom = y + hh;
	}
	
	public float get_center_position_x()
	{
		return 0.5f * (m_Right + m_Left);
	}
	
	public float get_center_position_y()
	{
		return 0.5f * (m_Top + m_Bottom);
	}
	
}

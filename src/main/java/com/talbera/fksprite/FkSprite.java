package com.talbera.fksprite;

import com.talbera.fkcommon.FkMisc;
import com.talbera.fkmath.FkVector2;

public class FkSprite {
	private FkVector2 m_centerPosition = new FkVector2();
	private FkVector2 m_positionOffset = new FkVector2();
	
	private float m_u0;
	private float m_v0;
	private float m_u1;
	private float m_v1;
	private float m_scaleX;
	private float m_scaleY;
	private float m_masterScale;
	
	private float m_opacity;
	private float m_depth;
	
	public FkSprite() {
		m_scaleX = 1;
		m_scaleY = 1;
		m_masterScale = 1;
		
		m_opacity = 1;
		m_depth = 0;
	}
	
	/**
	 * Texture coordinates are stored in pixel units; the shader rescales them by the texture size.
	 */
	public void init_by_texture_coord(float u0, float v0, float u1, float v1) {
		m_u0 = u0;
		m_v0 = v0;
		m_u1 = u1;
		m_v1 = v1;
	}
	
	public void init_by_texture_size(float u, float v, float width, float height) {
		m_u0 = u;
		m_v0 = v;
		m_u1 = u + width;
		m_v1 = v + height;
	}
	
	/**
	 * Center position is the point relative to the center of the sprite. 
	 * It's in when doing positioning or scaling, the center will move as origin.
	 * @param pos
	 */
	public void set_center_position(FkVector2 pos)  {
		m_centerPosition.copy_from(pos);
		m_positionOffset.set(0, 0);
	}
	
	public void set_center_position(float x, float y) {
		m_centerPosition.set(x, y);
		m_positionOffset.set(0, 0);
	}
	
	/**
	 * Sets position of left-top corner.
	 * Position is relative to the left-top corner. 
	 * It's in fixed in pixel space.
	 * It means, when you adjust scale, the left-top corner will keep in same location.
	 */
	public void set_position_left_top(float x, float y) {
		set_center_position(x, y);
		// The half-size offset makes x, y the left-top corner; draw scales it, so the corner stays
		// fixed when scale changes.
		m_positionOffset.set(get_width()*0.5f, get_height()*0.5f);
	}

	
	public FkVector2 get_center_position() {
		return m_centerPosition;
	}
	
	public float get_width() {
		return Math.abs(m_u1 - m_u0);
	}
	
	public float get_height() {
		return Math.abs(m_v1 - m_v0);
	}
	
	
	public void set_depth(float depth)  {
		m_depth = depth;
	}
	
	
	public float get_depth()  {
		return m_depth;
	}
	
	
	public void set_scale(float x, float y) {
		m_scaleX = x;
		m_scaleY = y;
	}
	
	public void set_scale_by_size(float width, float height) {
		// Zero texture width or height gives an infinite or NaN scale.
		set_scale(width / get_width(), height / get_height());
	}
	
	public float get_scale_x() {
		return m_scaleX;
	}
	
	public float get_scale_y() {
		return m_scaleY;
	}

	// uniform scale applied on top of the per-axis scale.
	public void set_scale(float scale) {
		m_masterScale  = scale;
	}
	
	public float get_scale(float scale) {
		return m_masterScale;
	}
	
	public void set_opacity(float opacity) {
		m_opacity = opacity;
	}
	
	public float get_opacity() {
		return m_opacity;
	}

	static private byte float_to_byte(float value) {
		// Rounds to nearest and clamps, e.g. 0.5 maps to 128 and 1.2 to 255.
		return (byte)FkMisc.clamp((int)(value*255.0f+0.5f), 0, 255);
	}
	
	protected void draw(SpriteDisplayList displayList) {
		float w = get_width() * m_scaleX * m_masterScale;
		float h = get_height() * m_scaleY * m_masterScale;
		
		// The offset is scaled together with the size, so only the center point is invariant under
		// scale.
		float px = m_positionOffset.x() * m_scaleX * m_masterScale;
		float py = m_positionOffset.y() * m_scaleY * m_masterScale;  
		
		float x0 = m_centerPosition.x() - w * 0.5f + px;
		float x1 = x0 + w;
		float y0 = m_centerPosition.y() - h * 0.5f + py;
		float y1 = y0 + h;
		
		byte colR = (byte)0xff, colG = (byte)0xff, colB = (byte)0xff;
		displayList.push_quad(
				x0, y0, x1, y1, 
				m_u0, m_v0, m_u1, m_v1, 
				m_depth, 
				colR, colG, colB, float_to_byte(m_opacity));
	}
}

/*
 * Draws one texture's run of sprites from a shared display list. draw_sprite pushes a sprite and
 * moves the pending range end, and kick draws the range published by the last swap.
 */
package com.talbera.fksprite;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

public class SpriteGroup extends SpriteGroupBase<SpriteDisplayList> {
	
	private Texture m_texture;  
	
	public void set_texture(Texture texture) {
		// The previous texture goes back to the manager before the new one gains a reference.
		TextureManager.get_instance().release_texture(m_texture);
		m_texture = texture;
		
		// add ref count to keep texture until texture using
		if (m_texture != null) {
			m_texture.add_ref();
		}
	}
	
	
	public void draw_sprite(FkSprite sprite) {
		if (m_displayList.is_full()) {
			return;
		}
		sprite.draw(m_displayList);
		m_endNext = m_displayList.get_buffer_cursor();
	}
	
	
	public void kick() {
		// Nothing is drawn without a texture or when the range is empty.
		if (m_texture == null || m_endCurrent <= m_startCurrent) {
			return;
		}
		
		FkGlUtil.depth_test_enable(false);
		FkGlUtil.depth_write_enable(false);
		FkGlUtil.culling_enable(false);
		FkGlUtil.set_alpha_blend_mode(1);
		
		m_texture.set_to_device(0);
		
		SpriteShader.get_instance().setup(m_texture.get_width(), m_texture.get_height());
		m_displayList.setup_draw_buffer();		
		m_displayList.draw_range(m_startCurrent, m_endCurrent);
	}
}

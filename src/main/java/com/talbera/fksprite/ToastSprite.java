/*
 * Pairs a sprite with a Blinker. reset restores defaults and the group ID, the wrappers configure
 * the blinker, and update copies the blinker's opacity into the sprite.
 */
package com.talbera.fksprite;

public class ToastSprite extends FkSprite {
	private int m_groupId;
	private Blinker m_blinker;
	
	public ToastSprite() {
		m_blinker = new Blinker();
	}
	
	public void reset(int groupId) {
		m_groupId = groupId;
		set_scale(1);
		set_scale(1, 1);
		// Starts invisible; the first update sets the opacity from the blinker.
		set_opacity(0);
		set_depth(0);
		set_center_position(0, 0);
		m_blinker.clear();
	}
	
	int get_group_id() {
		return m_groupId;
	}
	
	// wrap methods
	public void set_fade(float wait, float fadeIn, float stay, float fadeOut) {
		// A master opacity of 1 leaves the fade value unscaled.
		set_fade_and_master_opacity(wait, fadeIn, stay, fadeOut, 1);
	}
	
	public void set_fade_and_master_opacity(float wait, float fadeIn, 
			float stay, float fadeOut, float masterOpacity) {
		m_blinker.set_fade_and_master_opacity(wait, fadeIn, stay, fadeOut, masterOpacity);
	}
	
	public void set_blink(int blink) {
		m_blinker.set_blink(blink);
	}
	
	public void force_start_fade_out() {
		m_blinker.force_start_fade_out();
	}
	
	public void update(float dt) {
		m_blinker.update(dt);
		set_opacity(m_blinker.get_opacity());
	}
	
	public boolean is_end() {
		return m_blinker.is_end();
	}
}

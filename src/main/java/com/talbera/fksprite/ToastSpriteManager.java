/*
 * Manages pooled toast sprites by group ID, each group with its own texture and its own range in
 * one shared display list. alloc places a sprite right after the last one of its group, so each
 * group's sprites stay together in the list. update walks the list once, advancing and pushing
 * live sprites and removing ended ones. swap then publishes each group's range, and the draw
 * methods issue the draw calls.
 */
package com.talbera.fksprite;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkcommon.FkListNodePooledData;
import com.talbera.fkcommon.FkPool;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

public class ToastSpriteManager {
	private SpriteGroup[] m_spriteGroups;
	
	private FkPool<ToastSprite> m_spritePool;
	private FkList<ToastSprite,Object> m_spriteList;
	
	
	public void init(int maxSprites, int maxGroups, SpriteDisplayList displayList) {
		// setting sprite pool.
		m_spritePool = new FkPool<ToastSprite>(maxSprites, new FkPool.ObjectGenerator<ToastSprite>() {
			@Override public ToastSprite generate() {
				return new ToastSprite();
			}
		});
		// The list holds at most maxSprites nodes, the same bound as the pool.
		m_spriteList = FkListNodePooledData.create_list(maxSprites, m_spritePool);
		
		
		// setting sprite groups.
		m_spriteGroups = new SpriteGroup[maxGroups];
		// All groups share the one display list, so each group's range is a slice of the same
		// vertex arrays.
		for (int n = 0; n < m_spriteGroups.length; n++) {
			m_spriteGroups[n] = new SpriteGroup();
			m_spriteGroups[n].set_display_list(displayList);
		}
	}
	
	
	public void destroy() {
		for (SpriteGroup sg : m_spriteGroups) {
			sg.set_texture(null);
		}
	}
	
	
	public void clear() {
		m_spriteList.clear();
		for (SpriteGroup sg : m_spriteGroups) {
			sg.clear();
		}
	}
	
	public void kill() {  // full clear.
		clear();
		for (SpriteGroup sg : m_spriteGroups) {
			sg.kill();
		}
	}
	
	
	public ToastSprite alloc(int groupId) {
		ToastSprite sprite = m_spritePool.alloc();
		if (sprite != null) {
			sprite.reset(groupId);
		}
		else {
			// pool exhausted.
			return null;
		}
		
		// search insertion point.
		FkListNode<ToastSprite,Object> it = m_spriteList.get_tail();
		while (it != null) {
			if (it.get_object().get_group_id() == groupId) {
				it = it.get_next();  // insert node before this object.
				break;
			}
			it = it.get_prev();
		}
		
		m_spriteList.insert(it, sprite);
		return sprite;
	}
	
	
	public void set_texture(int groupId, Texture texture) {
		m_spriteGroups[groupId].set_texture(texture);
	}
	
	
	public void set_texture(int groupId, CharSequence name, CharSequence baseDirectory, AssetManager assets) {
		set_texture(groupId, TextureManager.get_instance().get_texture(name, baseDirectory, assets));
	}
	
	
	public void clear_all_textures() {
		for (SpriteGroup sg : m_spriteGroups) {
			sg.set_texture(null);
		}
	}
	
	
	public void update(float dt) {
		FkListNode<ToastSprite,Object> it = m_spriteList.get_head();
		
		// -1 matches no group, so the first live sprite always calls begin; group IDs must index
		// m_spriteGroups.
		int curGroup = -1;
		while (it != null) {
			ToastSprite sprite = it.get_object();
			if (!sprite.is_end()) {
				sprite.update(dt);
				
				// group changed.
				if (sprite.get_group_id() != curGroup) {
					curGroup = sprite.get_group_id();
					// Because groups are contiguous, begin runs once per group in a pass and marks
					// where that group's sprites start in the display list.
					m_spriteGroups[curGroup].begin();
				}
				m_spriteGroups[curGroup].draw_sprite(sprite);
				it = it.get_next();
			}
			else {
				// remove_impl returns the node to go on from, so no node is skipped.
				it = m_spriteList.remove_impl(it);
			}
		}
	}
	
	
	public void swap() {
		for (SpriteGroup sg : m_spriteGroups) {
			sg.swap();
		}
	}
	
	
	public void draw_all_groups() {
		for (SpriteGroup sg : m_spriteGroups) {
			sg.kick();
		}
	}
	
	public void draw_group(int id) {
		m_spriteGroups[id].kick();
	}
	
	public void draw_groups(int groupStart, int groupEnd) {
		// A negative end means up to and including the last group.
		if (groupEnd < 0) groupEnd = m_spriteGroups.length;
		for (int n = groupStart; n < groupEnd; n++) {
			m_spriteGroups[n].kick();
		}
	}
}

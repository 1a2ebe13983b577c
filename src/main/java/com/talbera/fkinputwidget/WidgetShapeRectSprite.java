/*
 * A rectangle that acts as a widget's shape: hit-testing, centering and debug drawing come from
 * the inherited rect, and it draws one textured sprite kept on the rect's center. init must run
 * before draw_sprite, because until then m_sprite is null and draw_sprite draws nothing.
 * notify_widget_state stores the state that draw_sprite later reads to pick the sprite offset.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkgraphics.Debug2dDrawer;
import com.talbera.fksprite.FkSprite;
import com.talbera.fksprite.SpriteGroup;
import com.talbera.fktype.FkRect;

public class WidgetShapeRectSprite extends FkRect implements WidgetShapeInterface
{
    protected FkSprite m_sprite;
    protected int m_WidgetState = 0;
    public void init(float left, float top, float ww, float wh,
                     float u0, float v0, float u1, float v1)
    {
        this.init_by_size(left, top, ww, wh);
        m_sprite = new FkSprite();
        m_sprite.init_by_texture_coord(u0, v0, u1, v1);
        m_sprite.set_center_position(this.get_center_position_x(), this.get_center_position_y());
    }
    @Override
    public boolean is_widget_shape_include_point(float x, float y) { return this.is_include_point(x, y); }
    @Override
    public void set_widget_shape_center_position(float x, float y) { this.set_center_position(x, y); }
    @Override
    public void notify_widget_state(int widget_state) { m_WidgetState = widget_state; }
    @Override
    public void debug_draw() { Debug2dDrawer.draw_rect(m_Left, m_Top, m_Right, m_Bottom, 0xff00ff); }
    @Override
    public void draw_sprite(SpriteGroup sprite_group)
    {
        if(m_sprite==null)
        {
            return;
        }
        // any non-zero widget state shifts the sprite to show it as pressed
        float offset = (m_WidgetState == 0) ? 0.0f : 3.0f;
        // The sprite is re-centered on every draw, so it follows moves made through
        // set_widget_shape_center_position, which only move the rect. For example, a center of
        // (100,50) with state 1 draws at (103,53).
        m_sprite.set_center_position(this.get_center_position_x()+offset, this.get_center_position_y()+offset);
        sprite_group.draw_sprite(m_sprite);
    }
}

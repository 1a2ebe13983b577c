/*
 * Declares what an action controller needs from an actor: its position, orientation quaternion,
 * skeleton and current target.
 */
package com.talbera.fkaction;

import com.talbera.fkskeleton.Skeleton;

/**
	アクションの操作対象
*/
public interface ActionActor
{
	void get_action_actor_position(float[] pos, int offset);
	void set_action_actor_orientation(float[] q, int offset);
	void get_action_actor_orientation(float[] q, int offset);
	
	Skeleton get_action_actor_skeleton();
	
	/**
		target取得。
		nullを返すと、現在の向きを維持する。
	*/
	ActionTarget get_action_target();
}

/*
 * Callback through which action code asks a target to write the position for an index into a
 * caller-supplied array.
 */
package com.talbera.fkaction;

///////////////////////////////////////////////////////
///
/// ActionTarget
/// 
/// アクションのコントロール対象とするオブジェクト
/// 
///
///////////////////////////////////////////////////////

public interface ActionTarget {
	public void get_action_target_positin( float[] position, int index );
}

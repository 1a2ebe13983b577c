/*
 * Creates the two motion data manager singletons with their capacities, and releases them in
 * reverse order.
 */
package com.talbera.fkmotion;

public class _FkMotionLib {

	public static void init( int max_num_motion_data_table, int max_num_motion_data)
	{
		MotionDataManager.create_instance( max_num_motion_data );
		MotionDataTableManager.create_instance( max_num_motion_data_table );
	}

	public static void dispose()
	{
		MotionDataTableManager.release_instance();
		MotionDataManager.release_instance();
	}
}

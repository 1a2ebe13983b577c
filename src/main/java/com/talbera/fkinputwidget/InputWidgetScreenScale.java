/*
 * Holds process-wide scale factors between the logical resolution that widgets are laid out in and
 * physical screen coordinates, and every widget's hit tests and pointer positions pass through
 * these converters.
 */
package com.talbera.fkinputwidget;

public class InputWidgetScreenScale
{
	// widgetのサイズは基準解像度で設計されている
	// 今の実機の座標と基準解像度の座標を変換して、入力結果を実機に対応させる。
	public static void set_screen_scale(float scale_x, float scale_y){
		m_logicalToPhysicalX = scale_x;
		m_logicalToPhysicalY = scale_y;
		// Reciprocals are stored so that each conversion is one multiply; with scale 2, physical
		// 20 maps to logical 10, so the scales must be nonzero.
		m_physicalToLogicalX = 1.0f / scale_x;
		m_physicalToLogicalY = 1.0f / scale_y;
	}
	
	static float logical_to_physical_x(float logicalX){return m_logicalToPhysicalX * logicalX;}
	static float logical_to_physical_y(float logicalY){return m_logicalToPhysicalY * logicalY;}
	static float physical_to_logical_x(float physicalX){return m_physicalToLogicalX * physicalX;}
	static float physical_to_logical_y(float physicalY){return m_physicalToLogicalY * physicalY;}
	
	private static float m_logicalToPhysicalX = 1.0f;
	private static float m_logicalToPhysicalY = 1.0f;
	private static float m_physicalToLogicalX = 1.0f;
	private static float m_physicalToLogicalY = 1.0f;
}

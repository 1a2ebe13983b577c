/*
 * Pooled record of one raw input, holding a type, an event time in milliseconds and one pointer
 * record that is created once and reused; reset prepares it for reuse.
 */
package com.talbera.fkinput;

class RawInputData {
	public static final int DATA_TYPE_POINTER = 0;

	private int m_DataType;
	private RawInputDataPointer m_PointerData;
	
	private long m_InputTimeInMilliSecond;

	public RawInputData() {
		m_PointerData = new RawInputDataPointer();
	}

	public void reset(int p_Type, long time) {
		m_DataType = p_Type;
		m_InputTimeInMilliSecond = time;

		m_PointerData.clear();
	}

	public long get_time() {
		return m_InputTimeInMilliSecond;
	}

	public int get_data_type() {
		return m_DataType;
	}

	public RawInputDataPointer get_pointer_data() {
		return m_PointerData;
	}
}

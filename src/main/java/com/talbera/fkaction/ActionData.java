/*
 * Loads an action file from Android assets into an int array and a byte string table and answers
 * lookups into them. Loading checks the 'ACT ' magic, reads version info, then the string table
 * offset, its size and the int count, copies the ints that follow, and jumps to the string table.
 * Index 0 of the int array holds the segment count and index 1 the start of a per-segment index
 * table. Lookups assume a load succeeded; after delete_buffer both arrays are null.
 */
package com.talbera.fkaction;

import android.content.res.AssetManager;

import com.talbera.fkcommon.DataVersionInfo;
import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
	アクションデータ。
	セグメントとフレームイベントの整数配列と文字列テーブルを保持する。
*/
public class ActionData
{
	private static final int IBUF_NUM_OF_SEGMENTS = 0;
	private static final int IBUF_INDEX_OF_INDEX_TABLE = 1;
	
	private int[] m_IntDataArray;
	private byte[] m_StringTable;
	
	public ActionData() {
		// nop
	}
	
	public static ActionData create_from_asset(AssetManager assetMgr, String fname)
	{
		ActionData ret = new ActionData();
		if (!ret.load_from_asset(assetMgr, fname)) {
			// Null on any load failure.
			ret = null;
		}
		return ret;
	}
	
	public void delete_buffer() {
		m_StringTable = null;
		m_IntDataArray = null;
	}
	
	public boolean load_from_asset(AssetManager assetMgr, String fname) {
		boolean isSuccess = false;

		try {
			InputStream in = assetMgr.open(fname);
			// load_from_stream closes the stream; an open failure returns false.
			isSuccess = load_from_stream(in);
		} catch (IOException e) {
			// nop
		}
		return isSuccess;
	}
	
	private boolean load_from_stream(InputStream in) {
		boolean isSuccess = false;
		try {
			FileHeader.load_from_stream(in);
			if (!FileHeader.magic_is('A', 'C', 'T', ' ')) {
				FkLog.error("invalid .actand file");
				return isSuccess;
			}
			
			ByteBuffer buf = FileHeader.load_data_from_stream(in);
			
			DataVersionInfo.read(buf);
			
			final int offsetToStringTable = buf.getInt();
			
			final int stringTableSize = buf.getInt();
			
			final int intDataArrayCount = buf.getInt();
			m_IntDataArray = new int[intDataArrayCount];
			// The int view starts at the current position with the buffer's byte order but does
			// not move buf, so the string table is reached by its absolute offset.
			buf.asIntBuffer().get(m_IntDataArray, 0, intDataArrayCount);
			((Buffer) buf).position(offsetToStringTable);
			
			m_StringTable = new byte[stringTableSize];
			buf.get(m_StringTable, 0, stringTableSize);
			
			isSuccess = true;
		}
		catch(IOException ioe)
		{
			// nop
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
					// nop
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
		セグメント数
	*/
	public int num_of_segments()
	{
		return m_IntDataArray[IBUF_NUM_OF_SEGMENTS];
	}
	/**
		セグメントのデータインデックスを返す。
	*/
	public int segment_data_index(final int seg_num)
	{
		final int[] buf = m_IntDataArray;
		// For example if index 1 holds 5, segment 2's data index is read from index 7.
		return buf[buf[IBUF_INDEX_OF_INDEX_TABLE] + seg_num];
	}
	
	public int[] get_int_data_array()
	{
		return m_IntDataArray;
	}
	public int get_int_data(int index)
	{
		return m_IntDataArray[index];
	}
	
	public byte[] get_string_table()
	{
		return m_StringTable;
	}
	public void get_string(StringBuilder out_string, int offsetOfStringTable)
	{
		// A negative offset yields an empty builder.
		if(offsetOfStringTable >= 0)
		{
			FkCStringUtil.ascii_cstring_to_string_builder(out_string, m_StringTable, offsetOfStringTable);
		}
		else
		{
			out_string.delete(0, out_string.length());
		}
	}
	
	/************************************************************************/
	
	public void debug_print()
	{
		// Reports each segment's length, play count and events.
		FkLog.verbose("# of segments = %d", num_of_segments());
		
		int n=0;
		while(n < num_of_segments())
		{
			FkLog.verbose("data index[%d] = %d", n, segment_data_index(n));
			
			FkLog.verbose("    frame-length = %d", ActionSegmentDataReader.frame_length(n, this));
			FkLog.verbose("    play-times = %d", ActionSegmentDataReader.play_times(n, this));
			FkLog.verbose("    # of events = %d", ActionSegmentDataReader.num_of_frame_events(n, this));
			
			int m=0;
			while(m < ActionSegmentDataReader.num_of_frame_events(n, this))
			{
				final int index = ActionSegmentDataReader.frame_event_index(n, this, m);
				FkLog.verbose("    event[%d].index = %d", m, index);
				FrameEventReader.debug_print(index, this);
				m++;
			}
			
			n++;
		}
	}
}

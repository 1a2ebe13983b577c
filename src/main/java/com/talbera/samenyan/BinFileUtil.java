/*
 * Reads and writes whole binary blobs in the app's private file storage, using the context of the
 * running SameNyanMain instance. Failures are reported only through return values (false, null or
 * zero), since every IOException is swallowed.
 */
package com.talbera.samenyan;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinFileUtil
{
	public static boolean save_bin_data( String filename, ByteBuffer bin_data )
	{
		boolean flg = false;
		
	    FileOutputStream file = null;
	    
	    Context activity = SameNyanMain.get_instance().get_context();
		try
		{
			file = activity.openFileOutput(filename, Context.MODE_PRIVATE);
			BufferedOutputStream out = new BufferedOutputStream(file);
			
			// array() hands over the entire backing array, so every byte of the buffer's capacity
			// is written regardless of position or limit; the buffer must be array-backed.
			byte[] tempBuffer = bin_data.array();
			
			out.write(tempBuffer);
			out.flush();
			
			file.close();
			
			flg = true;
		}
		catch ( IOException e )
		{
			//error
		}
		
		return flg;
	}

	
	
	
	public static ByteBuffer load_bin_data( String filename, int max_size )
	{
		ByteBuffer bin_data = null;
		
	    FileInputStream file = null;
	    Context activity = SameNyanMain.get_instance().get_context();
		try
		{
			file = activity.openFileInput(filename);
			BufferedInputStream in = new BufferedInputStream(file);

			byte[] tempBuffer = new byte[max_size];

			in.read(tempBuffer, 0, max_size);

			// The returned buffer is little-endian and its position sits at max_size after put, so
			// callers must rewind or use absolute gets. Bytes the read did not fill stay zero.
			bin_data = ByteBuffer.allocate( max_size );
			bin_data.order(ByteOrder.LITTLE_ENDIAN);
			bin_data.put(tempBuffer);
			
			
			file.close();
		}
		catch ( IOException e )
		{
			//error
		}
		
		return bin_data;
	}
	
	
	
	public static boolean check_bin_data_size( String filename, int max_size )
	{
		boolean flg = false;
		
	    FileInputStream file = null;
	    Context activity = SameNyanMain.get_instance().get_context();
		try
		{
			file = activity.openFileInput(filename);

			int available_bytes = file.available();
			
			file.close();
			
			// Only an exact match counts; a smaller or larger size, or a missing file, gives
			// false.
			if ( available_bytes == max_size )
			{
				flg = true;
			}
		}
		catch ( IOException e )
		{
			//error
		}
		
		return flg;
	}


	
	public static int get_bin_data_size( String filename )
	{
	    FileInputStream file = null;
	    Context activity = SameNyanMain.get_instance().get_context();
	    
		int available_bytes = 0;
		
		try
		{
			file = activity.openFileInput(filename);
			available_bytes = file.available();
			file.close();
		}
		catch ( IOException e )
		{
			//error
			available_bytes = 0;
		}
		
		return available_bytes;
	}

}

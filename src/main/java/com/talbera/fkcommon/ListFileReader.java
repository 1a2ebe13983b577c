package com.talbera.fkcommon;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Entire text file redaer.
 */
public abstract class ListFileReader<T>
{
	/**
	 * line detect.
	 * @param assets {AssetManager}
	 * @param userParam {T}
	 * @param srcLine
	 * @returns {boolean} return false to stop reading.
	 */
	protected abstract boolean on_line_detect(AssetManager assets, T userParam, String srcLine);
	
	protected int count_list_file_entries(AssetManager assets,
			String fileName)
	{
		int res = -1;
		try
		{
			// This stream is closed by the overload that takes an InputStream.
			InputStream istr = assets.open(fileName);
			// An open failure returns -1, the same value as a read error.
			res = count_list_file_entries(istr);
		} catch (IOException e) {
		}
		return res;
	}
	
	/**
	 * @return number of non-comment lines, or -1 on read error.
	 */
	protected int count_list_file_entries(InputStream istr)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(istr));
		int res = 0;
		try {
			for (;;) {
				String line = reader.readLine();
				if (null == line) {
					break;
				}
				// Lines are trimmed, so indented comment lines and blank lines are not counted.
				line = line.trim();
				if (false == is_comment_line(line)) {
					res += 1;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			res = -1;
		} finally {
			FkMisc.close_silently(reader);
			FkMisc.close_silently(istr);
		}
		return res;
	}
	
	private static boolean is_comment_line(String line)
	{
		// Trimmed empty lines count as comments too.
		return line.startsWith("//") || line.startsWith("#") || line.length() == 0;
	}
	
	/**
	 * 
	 * @param assets {AssetManager}
	 * @param listFileName {String}
	 * @param userParam {T}
	 * @return false if do not complete all line. (early exit)
	 */
	protected boolean for_each_line(AssetManager assets, String listFileName, T userParam)
	{
		boolean res = false;
		try {
			InputStream istr = null;
			istr = assets.open(listFileName);
			// An open failure returns false, which looks the same as an early stop.
			res = for_each_line(istr, assets, userParam);
		} catch (IOException e) {
		}
		return res;
	}
	
	/**
	 * 
	 * @param istr
	 * @param assets
	 * @param listFileUserContext {T} user context.
	 * @return if true, complete all line.
	 */
	protected boolean for_each_line(
			InputStream     istr,
			AssetManager    assets,
			T               listFileUserContext)
	{
		boolean res = false;
		
		// Unlike count_list_file_entries, this never closes the reader or the stream; the caller
		// owns istr.
		BufferedReader reader = new BufferedReader(new InputStreamReader(istr));
		try {
			for (;;) {
				String line = reader.readLine();
				if (null == line) {
					// True only when every line was read without a stop.
					res = true;
					break;
				}
				line = line.trim();
				if (is_comment_line(line)) {
					continue;
	            }
				if (false == on_line_detect(assets, listFileUserContext, line)) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return res;
	}
}

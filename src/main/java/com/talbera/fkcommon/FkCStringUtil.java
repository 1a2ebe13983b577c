/*
 * Helpers for zero-terminated byte strings held in byte arrays. They compare them with each other
 * or with Java text, copy them, and convert them to String through a pooled StringBuilder or a
 * named charset. They also write text back as bytes and log every entry of a packed table of such
 * strings.
 */
package com.talbera.fkcommon;

import java.io.UnsupportedEncodingException;

public class FkCStringUtil {
	/**
	 * Equal only when both strings match byte for byte up to and including a shared zero
	 * terminator; if the shorter remaining array ends before a zero, the result is false.
	 */
	public static boolean cstring_equals(byte[] buf0, int offset0, byte[] buf1,
			int offset1) {
		boolean is_equal = false;

		int len0 = buf0.length - offset0;
		int len1 = buf1.length - offset1;
		int len = Math.min(len0, len1);

		for(int i = 0; i < len; i++) {
			if(buf0[offset0 + i] != buf1[offset1 + i]) {
				break;
			}

			if(buf0[offset0 + i] == 0) {
				is_equal = true;
				break;
			}
		}

		return is_equal;
	}

	//WARNING: this function compares char as 8bit
	public static boolean cstring_equals(byte[] cstring, int offset, CharSequence str) {
		boolean is_equal = false;

		int len0 = cstring.length - offset;
		int len1 = str.length();

		// There must be room past the text for the terminator: with str "ab", at least three bytes
		// must remain and the byte after the two matched ones must be zero.
		if(len0 > len1) {
			for(int i = 0; i < len1; i++) {
				if(cstring[offset + i] != (byte)str.charAt(i)) {
					return is_equal;
				}
			}

			if(cstring[offset + len1] == 0) {
				is_equal = true;
			}
		}

		return is_equal;
	}

	public static void cstring_copy(byte[] dest, int dest_offset, byte[] src,
			int src_offset) {
		// There is no bound check: it copies through the source terminator, so src must contain a
		// zero and dest must have room for every byte up to it.
		for(int i = 0;; i++) {
			byte c = src[src_offset + i];
			dest[dest_offset + i] = c;

			if(c == 0) {
				break;
			}
		}
	}

	public static String ascii_cstring_to_string(byte[] table, int offset) {
		// Borrows a builder from the shared pool and gives it back once the String is taken.
		StringBuilder str = GlobalStringBuilderPool.alloc();
		ascii_cstring_to_string_builder(str, table, offset);
		String ret = str.toString();
		GlobalStringBuilderPool.free(str);
		return ret;
	}

	public static String sjis_cstring_to_string(byte[] table, int offset) {
		return multibyte_cstring_to_string(table, offset, "Shift-JIS");
	}

	public static String utf8_cstring_to_string(byte[] table, int offset) {
		return multibyte_cstring_to_string(table, offset, "Utf8");
	}

	public static String multibyte_cstring_to_string(byte[] table, int offset,
			String char_set_name) {
		int table_len = table.length;
		// len stops at the first zero or at the array end, so an unterminated tail still converts.
		int len = offset;
		for (; len < table_len; len++) {
			if (table[len] == 0) {
				break;
			}
		}

		String str = "";
		// If the charset name is unsupported, the result stays the empty string.
		try {
			str = new String(table, offset, len - offset, char_set_name);
		} catch (UnsupportedEncodingException e) {
		}

		return str;
	}

	public static int ascii_cstring_to_string_builder(StringBuilder input,
			byte[] table, int offset) {
		input.delete(0, input.length());
		return ascii_cstring_append_to_string_builder(input, table, offset);
	}

	/**
	 * Returns the offset just past the terminator: for "ab" plus a zero at offset 5 it returns 8,
	 * where the next packed string starts.
	 */
	public static int ascii_cstring_append_to_string_builder(
			StringBuilder input, byte[] cstring, int cstring_offset) {
		int start_offset = cstring_offset;
		for (;;) {
			int offset = start_offset;
			start_offset++;
			byte c = cstring[offset];
			if (c == 0) {
				break;
			}
			input.append((char) c);
		}

		return start_offset;
	}

	public static int ascii_cstring_append_to_string_builder(
			StringBuilder input, int str_buffer_start, byte[] cstring,
			int cstring_offset) {
		//remove old string
		input.delete(str_buffer_start, input.length());

		return ascii_cstring_append_to_string_builder(input, cstring,
				cstring_offset);
	}

	public static void string_to_cstring(byte[] dest, int offset,
			CharSequence string) {
		int string_len = string.length();
		for (int i = 0; i < string_len; i++) {
			dest[offset + i] = (byte) string.charAt(i);
		}
		// dest needs the string length plus one byte from offset; each char is narrowed to its low
		// byte.
		dest[offset + string_len] = 0;
	}

	public static void debug_print_cstring_table(byte[] cstring_table) {
		int offset = 0;
		int entry_id = 0;
		// Walks back-to-back terminated strings and numbers each entry from 0; offset jumps to one
		// past each terminator.
		while (cstring_table.length > offset) {
			int len = offset;
			for (; len < cstring_table.length; len++) {
				if (cstring_table[len] == 0)
					break;
			}
			String str = FkCStringUtil.sjis_cstring_to_string(cstring_table,
					offset);
			FkLog.verbose("[%02d]%s", entry_id, str);
			entry_id++;

			offset = len + 1;
		}
	}

}

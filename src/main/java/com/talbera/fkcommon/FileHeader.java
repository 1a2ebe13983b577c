/*
 * Reads a 16-byte little-endian header from a stream into one shared static buffer. Callers can
 * then check its four-byte magic, read the payload size stored at bytes 4 to 7, and load exactly
 * that many payload bytes into a fresh buffer. init must run before load_from_stream. The header
 * must be loaded before load_data_from_stream, which sizes its buffer from it.
 */
package com.talbera.fkcommon;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileHeader {
	private static ByteBuffer m_Buffer; // 16 bytes

	public static void init() {
		// Repeated init calls keep the existing buffer; after dispose, the next init allocates a
		// new one.
		if(m_Buffer == null) {
			m_Buffer = ByteBuffer.allocate(16);
			m_Buffer.order(ByteOrder.LITTLE_ENDIAN);
		}
	}
	public static void dispose() {
		m_Buffer = null;
	}

	public static void load_from_stream(InputStream input_stream) throws IOException {
		read_fully(input_stream, m_Buffer.array(), 16);
	}

	public static int get_data_size() {
		// An absolute read, so the buffer position does not move; little-endian bytes 10 00 00 00
		// give 16.
		return m_Buffer.getInt(4);
	}

	public static boolean magic_is(char magic0, char magic1, char magic2, char magic3) {
		return (
			m_Buffer.get(0) == (byte)magic0
		&&	m_Buffer.get(1) == (byte)magic1
		&&	m_Buffer.get(2) == (byte)magic2
		&&	m_Buffer.get(3) == (byte)magic3
		);
	}

	public static ByteBuffer load_data_from_stream(InputStream stream) throws IOException {
		// Reads from the stream's current position, which follows the header when the same stream
		// was just passed to load_from_stream.
		int data_size = get_data_size();
		ByteBuffer buf = ByteBuffer.allocate(data_size);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		read_fully(stream, buf.array(), data_size);

		return buf;
	}

	/**
	 * A single read call may return fewer bytes than asked for, so this reads until size bytes
	 * have come; a stream that ends first throws EOFException.
	 */
	private static void read_fully(InputStream stream, byte[] dest, int size) throws IOException {
		int offset = 0;
		while(offset < size) {
			int n = stream.read(dest, offset, size - offset);
			if(n < 0) {
				throw new EOFException();
			}
			offset += n;
		}
	}
}

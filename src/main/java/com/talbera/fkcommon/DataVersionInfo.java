/*
 * Holds one process-wide version triple read from a byte buffer, prints it as dotted text and
 * compares it with expected numbers. read must run first, or the other two see zeros.
 */
package com.talbera.fkcommon;

import java.nio.ByteBuffer;

public final class DataVersionInfo {
	private static byte m_MajorVersion;
	private static byte m_MinorVersion;
	private static short m_Revision;

	/**
	 * Consumes four bytes in the buffer's own byte order: one major byte, one minor byte, then a
	 * two-byte revision.
	 */
	public static void read(ByteBuffer buf) {
		m_MajorVersion = buf.get();
		m_MinorVersion = buf.get();
		m_Revision = buf.getShort();
	}

	public static String to_string() {
		return new StringBuilder()
			.append(m_MajorVersion)
			.append(".")
			.append(m_MinorVersion)
			.append(".")
			.append(m_Revision)
			.toString()
			;
	}

	/**
	 * Arguments are narrowed before comparing, so a major of 257 matches a stored 1.
	 */
	public static boolean equals(int major_version, int minor_version, int revision) {
		return (
				m_MajorVersion == (byte)major_version
			&&	m_MinorVersion == (byte)minor_version
			&&	m_Revision == (short)revision
			);
	}

}

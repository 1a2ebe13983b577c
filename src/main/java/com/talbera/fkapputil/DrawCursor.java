/*
 * Mutable record of three floats, with no logic of its own.
 */
package com.talbera.fkapputil;

class DrawCursor
{
	public float cur;
	public float line;
	public float nextLine;
}

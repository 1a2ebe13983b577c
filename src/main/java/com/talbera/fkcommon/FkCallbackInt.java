/*
 * A callback taking a value plus an int that the caller passes unchanged to every call.
 */
package com.talbera.fkcommon;

public interface FkCallbackInt<T> {
	void do_it(T arg, int param);
}

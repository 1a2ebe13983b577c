/*
 * A one-method callback taking a single value; the list classes call it once per stored object.
 */
package com.talbera.fkcommon;

public interface FkCallback<T> {
	void do_it(T arg);
}

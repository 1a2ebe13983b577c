/*
 * Fixed-size pool that creates all its objects up front and hands them out as a stack: alloc takes
 * from the top, free pushes back, and the cursor counts the objects still available.
 */
package com.talbera.fkcommon;

/**
 * object pool.
 */
public class FkPool<T>
{
	public static interface ObjectGenerator<T> {
		public T generate();
	}

	private T[]    m_Buffer;
	private int    m_Cursor;

	/**
	 * constructor.
	 * 
	 * @param {ObjectGenerator} generator
	 */
	public FkPool(int poolSize, ObjectGenerator<T> generator) {
		init(poolSize, generator);
	}

	/**
	 * constructor without initialization; call init() later.
	 */
	public FkPool() {
	}

	/**
	 * initialize.
	 */
	public void init(int poolSize, ObjectGenerator<T> generator) {
		@SuppressWarnings("unchecked")
		T[] objects = (T[]) new Object[poolSize];
		m_Buffer = objects;
		for (int n = 0; n < poolSize; ++n) {
			objects[n] = generator.generate();
		}
		// Every slot starts filled; e.g. poolSize 4 gives a cursor of 4, and alloc then returns
		// indices 3, 2, 1, 0.
		m_Cursor = m_Buffer.length;
	}

	/**
	 * allocate.
	 * thread safe.
	 */
	public synchronized T alloc() {
		T obj = null;
		if (m_Cursor > 0) {
			m_Cursor--;
			obj = m_Buffer[m_Cursor];
			// Clearing the slot means the pool holds no reference to an object that is handed out.
			m_Buffer[m_Cursor] = null;
		} else {
			FkLog.warning("pool-has-drained");
		}
		return obj;
	}

	/**
	 * returns reserved object.
	 * 
	 * @param object
	 */
	public synchronized void free(final T object) {
		m_Buffer[m_Cursor++] = object;
	}

	public int remain() {
		return m_Cursor;
	}

	public boolean empty() {
		return remain() == 0;
	}

	public int using() {
		return m_Buffer.length - remain();
	}
}

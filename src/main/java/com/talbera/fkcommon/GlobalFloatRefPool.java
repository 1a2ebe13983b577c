/*
 * Static pool of one-element float arrays used as mutable float holders; init builds the pool only
 * once and must run before alloc or free.
 */
package com.talbera.fkcommon;

public class GlobalFloatRefPool
{
	private static FkPool<float[]> m_Pool;

	public static void init(int poolSize)
	{
		if (null == m_Pool) {
			m_Pool = new FkPool<float[]>(poolSize, new FkPool.ObjectGenerator<float[]> () {
				 public float[] generate() {
					 return new float[1];
				 }
			});
		}
	}

	public static void dispose()
	{
		m_Pool = null;
	}

	public static float[] alloc()
	{
		return m_Pool.alloc();
	}

	public static void free(float[] ref)
	{
		m_Pool.free(ref);
	}
}

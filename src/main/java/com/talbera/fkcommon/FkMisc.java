package com.talbera.fkcommon;

import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.Random;

/**
 * Miscellaneous library.
 */
public final class FkMisc
{
//////////////////////////////////////////////////////////////////////////////////////////////
// private //
/**
 * global random instance.
 */
private static Random m_globalRandom;

//////////////////////////////////////////////////////////////////////////////////////////////
// public - (_FKCommonLib helper) //
/**
 * initialize.
 */
static void init() {
	// Only the first call creates the instance, so repeated init() keeps the same random sequence.
	if (null == m_globalRandom) {
		m_globalRandom = new Random();
	}
}

/**
 * dispose all resources.
 */
static void dispose() {
	// After dispose, get_random() returns null until init() runs again.
	m_globalRandom = null;
}

//////////////////////////////////////////////////////////////////////////////////////////////
// public - (common) //

/**
 * get global random instance.
 * 
 **/
public static Random get_random() {
	return m_globalRandom;
}

/**
 * check the float value is near zero.
 * @param {float} sourceValue source value.
 * @returns {boolean} true if so nearly.
 */
public static boolean near_zero(float sourceValue) {
	// The threshold is absolute, so large values that differ only by rounding are never treated as
	// zero.
	return Math.abs(sourceValue) < 0.00001f;
}

/**
 * Zero counts as positive, so same_sign(0, 5) is true and same_sign(0, -5) is false.
 */
public static boolean same_sign(float lhs, float rhs) {
	return (0.0f <= lhs && 0.0f <= rhs) || (lhs < 0.0f && rhs < 0.0f);
}

/**
 * check if the value is in the range.
 * 
 * @param {float} value
 * @param {float} minValue.
 * @param {float} maxValue.
 * @returns {boolean} true if in the range.
 */
public static boolean in_range(float value, float minValue, float maxValue) {
	return minValue <= value && value <= maxValue;
}

public static boolean in_range(int value, int minValue, int maxValue) {
	return minValue <= value && value <= maxValue;
}

/**
 * round up to a multiple of power_of_2.
 */
public static int round_up(int value, int power_of_2) {
	// Correct only when power_of_2 is a power of two; round_up(13, 8) gives (13 + 7) & ~7 = 16,
	// and 16 stays 16.
	return ((value) + (power_of_2 - 1)) & ~(power_of_2 - 1);
}

/**
 * clampling.
 * 
 * @param {float} srcValue.
 * @param {float} minValue.
 * @param {float} maxValue
 * @returns clamped srcValue.
 */
public static float clamp(float srcValue, float minValue, float maxValue) {
	// If minValue > maxValue, inputs below minValue return minValue and the rest return maxValue.
	return srcValue < minValue ? minValue : srcValue > maxValue ? maxValue : srcValue;
}

/**
 * clamping.
 * @param {int} srcValue.
 * @param {int} minValue.
 * @param {int} maxValue
 * @returns clamped srcValue.
 */
public static int clamp(int srcValue, int minValue, int maxValue) {
	return srcValue < minValue ? minValue : srcValue > maxValue ? maxValue : srcValue;
}

/**
 * interpolation.
 * @param {float} srcValue0 source value.
 * @param {float} srcValue1 source value.
 * @param {float} ratio
 * @returns {float} interpolated value.
 */
public static float lerp(float srcValue0, float srcValue1, float ratio) {
	// The ratio is not clamped, so values outside 0..1 extrapolate past the endpoints.
	return srcValue0 + (srcValue1 - srcValue0) * ratio;
}

/**
 * rounding into (-180, 180].
 */
public static float round_degree(float srcDegree) {
	float res = srcDegree;
	// Java % keeps the dividend's sign, so -540 becomes -180, which is left as is because only
	// magnitudes above 180 are wrapped.
	res = res % 360.0f;
	// For example, 270 becomes -90 and -270 becomes 90.
	if (Math.abs(res) > 180.0f) {
		if (res > 0.0f) {
			res -= 360.0f;
		} else {
			res += 360.0f;
		}
	}
	return res;
}

/**
 * dump byte array.
 */
public static void dump_byte_array(byte[] buf, int bufSize) {
	// The dump never reads past the array even when bufSize is larger.
	int dumpSize = buf.length <= bufSize ? buf.length : bufSize;
	{
		int column = 0;
		for (int n = 0; n < 16; n++) {
			System.out.printf("%02X ", n);
		}
		System.out.print("\n");
		for (int n = 0; n < 16; n++) {
			System.out.printf("---", n);
		}
		System.out.print("\n");
		for (int n = 0; n < dumpSize; n++) {
			// %02X on a byte prints its unsigned value, so -1 appears as FF.
			System.out.printf("%02X", buf[n]);
			column++;
			if (16 > column) {
				System.out.print(" ");
			}
			else {
				column = 0;
				System.out.print("\n");
			}
		}
	}
}

/**
 * copy array.
 */
public static void copy_array(int[] dest, int[] src, int num) {
	for (int n = 0; n < num; n++) {
		dest[n] = src[n];
	}
}

/**
 * copy array.
 */
public static void copy_array(float[] dest, float[] src, int num) {
	for (int n = 0; n < num; n++) {
		dest[n] = src[n];
	}
}

public static void copy_array(byte[] dest, byte[] src, int num) {
	for (int n = 0; n < num; n++) {
		dest[n] = src[n];
	}
}

/**
 * @param {String} suffix_string, ex) ".mp3"
 * @param {AssetManager} assets
 * @param {String} baseDirectory
 * @returns {String} file name.
 */
public static String find_file_by_suffix(String suffix_string, AssetManager assets,
		String baseDirectory) {
	String res = null;

	String[] list = list_files(assets, baseDirectory);
	for (String file : list) {
		// The first match in the listing order wins.
		if (file.endsWith(suffix_string)) {
			// baseDirectory is joined without adding a separator, so it needs its own trailing
			// '/'.
			res = new StringBuilder(String.valueOf(baseDirectory)).append(file).toString();
			break;
		}
	}

	return res;
}

/**
 * list asset files in the directory (trailing '/' is ignored).
 * returns null on failure.
 */
public static String[] list_files(AssetManager assets, String baseDirectory) {
	int dirLen = baseDirectory.length();
	// An empty baseDirectory throws here, because charAt(-1) is out of range.
	if ('/' == baseDirectory.charAt(dirLen - 1)) {
		dirLen -= 1;
	}
	final String p = baseDirectory.substring(0, dirLen);

	String[] res = null;
	try {
		// assets.list returns bare names without the directory prefix.
		res = assets.list(p);
	} catch (IOException e) {
	}
	return res;
}

/**
 * close silently.
 */
public static <T extends Closeable> void close_silently(T obj)
{
	if (null != obj) {
		try {
			// Only IOException is swallowed; any other exception from close still propagates.
			obj.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

}

/*
 * Copies arrays element by element between boxed and primitive forms for float, double, int, long,
 * boolean, short and byte. Some overloads also multiply each float by a scale factor. Others read
 * from a Serializable array by casting each element. Every method returns a new array of the same
 * length and leaves the input untouched. A null array throws NullPointerException at its length. A
 * null boxed element also throws when it is unboxed.
 */
package com.melrelia.common.utils;

import java.io.Serializable;

public class PrimitivObjectArrayConverter {

	/**
	 * Each element is unboxed and then multiplied by scal, so a scal of 2 turns {1.5f, 3f} into
	 * {3f, 6f}; a scal of 1 gives a plain copy.
	 */
	public static float[] convertFloatArray(Float[] objectArray, float scal) {
		float[] primitivArray = new float[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c] * scal;
		}
		return primitivArray;
	}
	
	public static Float[] convertFloatArray(float[] primitivArray) {
		Float[] objectArray = new Float[primitivArray.length];
		for (int c = 0; c < primitivArray.length; c++) {
			objectArray[c] = primitivArray[c];
		}
		return objectArray;
	}

	/**
	 * Each element is cast to Float, so an element of another type, such as a Double or an
	 * Integer, throws ClassCastException.
	 */
	public static float[] convertFloatArray(Serializable[] objectArray) {
		float[] primitivArray = new float[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = (Float) objectArray[c];
		}
		return primitivArray;
	}

	public static float[] convertFloatArray(Float[] objectArray) {
		float[] primitivArray = new float[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c];
		}
		return primitivArray;
	}
	
	/**
	 * Each float is widened to double exactly as stored, so 0.1f comes out as 0.10000000149011612,
	 * not 0.1.
	 */
	public static double[] convertToDoubleArray(Float[] objectArray) {
		double[] primitivArray = new double[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c];
		}
		return primitivArray;
	}

	/**
	 * The product is formed in float arithmetic before boxing, so rounding happens at float
	 * precision.
	 */
	public static Float[] convertFloatArray(float[] primitivArray, float scal) {
		Float[] objectArray = new Float[primitivArray.length];
		for (int c = 0; c < primitivArray.length; c++) {
			objectArray[c] = primitivArray[c] * scal;
		}
		return objectArray;
	}

	/**
	 * Each element must be a Double; a Float element throws ClassCastException rather than being
	 * widened.
	 */
	public static double[] convertDoubleArray(Serializable[] objectArray) {
		double[] primitivArray = new double[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = (Double) objectArray[c];
		}
		return primitivArray;
	}

	public static double[] convertDoubleArray(Double[] objectArray) {
		double[] primitivArray = new double[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c];
		}
		return primitivArray;
	}
	
	/**
	 * floatValue narrows each value: precision beyond float is lost, and magnitudes above
	 * Float.MAX_VALUE become infinity.
	 */
	public static float[] convertToFloatArray(Double[] objectArray) {
		float[] primitivArray = new float[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c].floatValue();
		}
		return primitivArray;
	}

	public static Double[] convertDoubleArray(double[] primitivArray) {
		Double[] objectArray = new Double[primitivArray.length];
		for (int c = 0; c < primitivArray.length; c++) {
			objectArray[c] = primitivArray[c];
		}
		return objectArray;
	}

	/**
	 * Each element must be an Integer; a Short or Long element throws ClassCastException.
	 */
	public static int[] convertIntegerArray(Serializable[] objectArray) {
		int[] primitivArray = new int[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = (Integer) objectArray[c];
		}
		return primitivArray;
	}

	public static int[] convertIntegerArray(Integer[] objectArray) {
		int[] primitivArray = new int[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c];
		}
		return primitivArray;
	}

	public static Integer[] convertIntegerArray(int[] primitivArray) {
		Integer[] objectArray = new Integer[primitivArray.length];
		for (int c = 0; c < primitivArray.length; c++) {
			objectArray[c] = primitivArray[c];
		}
		return objectArray;
	}

	/**
	 * Each element must be a Long; an Integer element is not widened and throws
	 * ClassCastException.
	 */
	public static long[] convertLongArray(Serializable[] objectArray) {
		long[] primitivArray = new long[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = (Long) objectArray[c];
		}
		return primitivArray;
	}

	/**
	 * Each Integer is unboxed and widened to long, so every int value is kept exactly.
	 */
	public static long[] convertLongArray(Integer[] objectArray) {
		long[] primitivArray = new long[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c];
		}
		return primitivArray;
	}

	public static Long[] convertLongArray(long[] primitivArray) {
		Long[] objectArray = new Long[primitivArray.length];
		for (int c = 0; c < primitivArray.length; c++) {
			objectArray[c] = primitivArray[c];
		}
		return objectArray;
	}

	public static Boolean[] convertBooleanArray(boolean[] primitivArray) {
		Boolean[] objectArray = new Boolean[primitivArray.length];
		for (int c = 0; c < primitivArray.length; c++) {
			objectArray[c] = primitivArray[c];
		}
		return objectArray;
	}

	/**
	 * A null element throws NullPointerException on unboxing; it is not treated as false.
	 */
	public static boolean[] convertBooleanArray(Boolean[] objectArray) {
		boolean[] primitivArray = new boolean[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c];
		}
		return primitivArray;
	}

	public static Short[] convertShortArray(short[] primitivArray) {
		Short[] objectArray = new Short[primitivArray.length];
		for (int c = 0; c < primitivArray.length; c++) {
			objectArray[c] = primitivArray[c];
		}
		return objectArray;
	}

	public static short[] convertShortArray(Short[] objectArray) {
		short[] primitivArray = new short[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c];
		}
		return primitivArray;
	}

	public static Byte[] convertByteArray(byte[] primitivArray) {
		Byte[] objectArray = new Byte[primitivArray.length];
		for (int c = 0; c < primitivArray.length; c++) {
			objectArray[c] = primitivArray[c];
		}
		return objectArray;
	}

	public static byte[] convertByteArray(Byte[] objectArray) {
		byte[] primitivArray = new byte[objectArray.length];
		for (int c = 0; c < objectArray.length; c++) {
			primitivArray[c] = objectArray[c];
		}
		return primitivArray;
	}

}

/*
 * Converts between 16-element float arrays and 4x4 matrices, and wraps the array converters as
 * instance methods. Both matrix conversions use the same row-major order, with index 4*row+col. As
 * a result, getArrayFromMatrix undoes getMatrixFromArray. The instance wrappers only delegate, so
 * they need an object of this class even though they keep no state.
 */
package com.melrelia.common.utils;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4f;

public class ScriptMathHelper {
	
	/**
	 * Fills the matrix row by row, so element 7 goes to m13 and element 12 to m30. An array
	 * shorter than 16 throws ArrayIndexOutOfBoundsException, and elements past index 15 are
	 * ignored.
	 */
	public static Matrix4f getMatrixFromArray(float[] matrix4fArray) {
		Matrix4f matrix = new Matrix4f();
		matrix.m00 = matrix4fArray[0];
		matrix.m01 = matrix4fArray[1];
		matrix.m02 = matrix4fArray[2];
		matrix.m03 = matrix4fArray[3];
		matrix.m10 = matrix4fArray[4];
		matrix.m11 = matrix4fArray[5];
		matrix.m12 = matrix4fArray[6];
		matrix.m13 = matrix4fArray[7];
		matrix.m20 = matrix4fArray[8];
		matrix.m21 = matrix4fArray[9];
		matrix.m22 = matrix4fArray[10];
		matrix.m23 = matrix4fArray[11];
		matrix.m30 = matrix4fArray[12];
		matrix.m31 = matrix4fArray[13];
		matrix.m32 = matrix4fArray[14];
		matrix.m33 = matrix4fArray[15];
		return matrix;
	}
	
	/**
	 * Uses the same row-major layout as the primitive overload; a null element throws
	 * NullPointerException when unboxed.
	 */
	public static Matrix4f getMatrixFromArray(Float[] matrix4fArray) {
		Matrix4f matrix = new Matrix4f();
		matrix.m00 = matrix4fArray[0];
		matrix.m01 = matrix4fArray[1];
		matrix.m02 = matrix4fArray[2];
		matrix.m03 = matrix4fArray[3];
		matrix.m10 = matrix4fArray[4];
		matrix.m11 = matrix4fArray[5];
		matrix.m12 = matrix4fArray[6];
		matrix.m13 = matrix4fArray[7];
		matrix.m20 = matrix4fArray[8];
		matrix.m21 = matrix4fArray[9];
		matrix.m22 = matrix4fArray[10];
		matrix.m23 = matrix4fArray[11];
		matrix.m30 = matrix4fArray[12];
		matrix.m31 = matrix4fArray[13];
		matrix.m32 = matrix4fArray[14];
		matrix.m33 = matrix4fArray[15];
		return matrix;
	}
	
	
	
	/**
	 * Writes the fields in the same row-major order the getMatrixFromArray methods read, so a
	 * round trip gives back the same sixteen values.
	 */
	public static Float[] getArrayFromMatrix(Matrix4f matrix)
	{
		Float[] matrix4fArray = new Float[16];
		matrix4fArray[0] = matrix.m00;
		matrix4fArray[1] = matrix.m01;
		matrix4fArray[2] = matrix.m02;
		matrix4fArray[3] = matrix.m03;
		matrix4fArray[4] = matrix.m10;
		matrix4fArray[5] = matrix.m11;
		matrix4fArray[6] = matrix.m12;
		matrix4fArray[7] = matrix.m13;
		matrix4fArray[8] = matrix.m20;
		matrix4fArray[9] = matrix.m21;
		matrix4fArray[10] = matrix.m22;
		matrix4fArray[11] = matrix.m23;
		matrix4fArray[12] = matrix.m30;
		matrix4fArray[13] = matrix.m31;
		matrix4fArray[14] = matrix.m32;
		matrix4fArray[15] = matrix.m33;
		return matrix4fArray;
	}
	
	/**
	 * Delegates to the boxing float converter, which returns a new array of the same length.
	 */
	public Float[] getFloatArray(float[] array)
	{
		 return PrimitivObjectArrayConverter.convertFloatArray(array);
	}
	
	public float[] getFloatArray(Float[] array)
	{
		 return PrimitivObjectArrayConverter.convertFloatArray(array);
	}
	
	public Integer[] getIntegerArray(int[] array)
	{
		 return PrimitivObjectArrayConverter.convertIntegerArray(array);
	}
	
	public int[] getIntegerArray(Integer[] array)
	{
		 return PrimitivObjectArrayConverter.convertIntegerArray(array);
	}
	
	public Double[] getDoubleArray(double[] array)
	{
		 return PrimitivObjectArrayConverter.convertDoubleArray(array);
	}
	
	public double[] getDoubleArray(Double[] array)
	{
		 return PrimitivObjectArrayConverter.convertDoubleArray(array);
	}
	
	/**
	 * Keeps the array order and any null entries; the list is a new, modifiable ArrayList sized to
	 * the array.
	 */
	public List<Long> getLongList(Long[] array)
	{
		List<Long> list = new ArrayList<Long>(array.length);
		for (Long value : array) {
			list.add(value);
		}
		return list;
	}
	
}

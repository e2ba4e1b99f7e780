/*
 * Checks that ScriptMathHelper fills a Matrix4f from 16 floats row by row and reads it back in the
 * same order.
 */
package com.melrelia.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.vecmath.Matrix4f;

import org.junit.Test;

public class ScriptMathHelperTest {

	@Test
	public void matrixToArrayAndBackInRowMajorOrder() {
		float[] values = new float[16];
		for (int i = 0; i < 16; i++) {
			values[i] = i + 1;
		}
		Matrix4f matrix = ScriptMathHelper.getMatrixFromArray(values);
		// In row-major order, m12 is row 1, column 2, which is value 1 * 4 + 2 + 1 = 7.
		assertEquals(7f, matrix.m12, 0);
		assertArrayEquals(PrimitivObjectArrayConverter.convertFloatArray(values), ScriptMathHelper.getArrayFromMatrix(matrix));
	}

}

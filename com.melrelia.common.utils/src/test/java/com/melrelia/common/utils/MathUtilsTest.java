/*
 * Checks MathUtils against the Java library and against worked values: fast square and cube roots,
 * distances, direction angles, a frustum plane, the Euler angles of a composed rotation, and int,
 * byte, bit and long conversions.
 */
package com.melrelia.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import org.junit.Test;

public class MathUtilsTest {

	@Test
	public void rootsMatchTheLibraryBelowAndAboveEachGuessRange() {
		for (double r : new double[] { 0.25, 1.5, 7, 99, 400, 7777, 123456789 }) {
			assertEquals("square root of " + r, Math.sqrt(r), MathUtils.fastSquareRoot(r, 0.001), 0.001);
		}
		for (float n : new float[] { 0.001f, 0.5f, 8, 27, 1000, 123456, -27 }) {
			// The tolerance is relative, 1e-4 of the root's size. The input -27 must give the
			// negative root -3.
			assertEquals("cube root of " + n, Math.cbrt(n), MathUtils.fastCubeRoot(n, 0.001f), Math.abs(Math.cbrt(n)) * 1e-4);
		}
	}

	@Test
	public void distancesAndDirectionAngles() {
		assertEquals(20, MathUtils.fast2DDistance(new float[] { 0, 0 }, new float[] { 12, 16 }, 0.001f), 0.001);
		float[] origin = { 0, 0, 0 };
		float[] point = { 1, 2, 2 };
		// 0, 0, 0 to 1, 2, 2 is sqrt(1 + 4 + 4) = 3.
		assertEquals(3, MathUtils.accurate3DDistance(origin, point), 1e-6);
		assertEquals(3, MathUtils.fast3DDistance(origin, point, 0.001f), 0.001);
		// These are the angles to the x, y and z axes. A vector along x gives 0 and two right
		// angles. The vector 1, 2, 2, of length 3, gives acos(1/3), acos(2/3) and acos(2/3).
		assertArrayEquals(new double[] { 0, Math.PI / 2, Math.PI / 2 }, MathUtils.getDirectionAngles(new Vector3f(8, 0, 0)), 1e-9);
		assertArrayEquals(new double[] { Math.acos(1 / 3d), Math.acos(2 / 3d), Math.acos(2 / 3d) },
				MathUtils.getDirectionAngles(new Vector3f(point)), 1e-6);
	}

	@Test
	public void farPlaneOfTheFrustumHoldsTheImagePlane() {
		Vector3f[] points = { new Vector3f(0, 0, 0), new Vector3f(0, 0, 10), new Vector3f(1, 1, 10), new Vector3f(-1, 1, 10),
				new Vector3f(1, -1, 10), new Vector3f(-1, -1, 10) };
		// Plane 4 is checked as the far plane: its dot product with the homogeneous point 0, 0,
		// 10, 1 on the z = 10 image plane must be zero.
		assertEquals(0, MathUtils.getFrustrum(false, points)[4].dot(new Vector4f(0, 0, 10, 1)), 1e-6);
	}

	@Test
	public void eulerAnglesOfAKnownRotation() {
		// R = Rz(0.3) * Ry(-0.2) * Rx(0.5)
		Matrix3d rotation = new Matrix3d();
		rotation.rotZ(0.3);
		Matrix3d y = new Matrix3d();
		y.rotY(-0.2);
		Matrix3d x = new Matrix3d();
		x.rotX(0.5);
		// rotZ followed by mul with y and then x builds Rz * Ry * Rx, so the expected angles are x
		// = 0.5, y = -0.2 and z = 0.3.
		rotation.mul(y);
		rotation.mul(x);

		Vector3d angles = MathUtils.getEulerAngles(rotation);
		assertEquals(0.5, angles.x, 1e-9);
		assertEquals(-0.2, angles.y, 1e-9);
		assertEquals(0.3, angles.z, 1e-9);
		Vector3f anglesF = MathUtils.getEulerAngles(new Matrix3f(rotation));
		assertEquals(0.5f, anglesF.x, 1e-5);
		assertEquals(-0.2f, anglesF.y, 1e-5);
		assertEquals(0.3f, anglesF.z, 1e-5);
	}

	@Test
	public void bytesAndBits() {
		byte[] bytes = MathUtils.getIntegerAsByteArray(-2);
		// The bytes are big-endian two's complement: -2 is 0xFFFFFFFE, which gives -1, -1, -1, -2.
		assertArrayEquals(new byte[] { -1, -1, -1, -2 }, bytes);
		assertEquals(-2, MathUtils.getByteArrayAsInteger(bytes));

		byte[] buffer = { (byte) 0x80, 0x40 };
		// Bits count from the most significant bit of byte 0: 0x80 sets bit 0, and 0x40 in byte 1
		// sets bit 8 + 1 = 9.
		assertEquals(1, MathUtils.getBit(buffer, 0));
		assertEquals(0, MathUtils.getBit(buffer, 1));
		assertEquals(1, MathUtils.getBit(buffer, 9));
		assertEquals(0, MathUtils.getBit(buffer, 15));

		// The first int fills the high 32 bits. The second, -1, fills the low 32 bits as
		// 0xFFFFFFFF.
		assertEquals(Long.valueOf(0x00000001FFFFFFFFL), MathUtils.twoIntegerToLong(1, -1));
	}

}

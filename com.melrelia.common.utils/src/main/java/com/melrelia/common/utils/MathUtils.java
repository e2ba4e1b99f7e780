package com.melrelia.common.utils;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

/**
 * Static helpers for vecmath geometry, distance estimates, root iterations and byte/bit packing.
 * Every method is stateless.
 */
public class MathUtils {

	/** double value of comparing double numbers to zero */
	public static final double EPSILON = 0.00001d;

	/**
	 * get euler angles from orientation matrix
	 * @param m
	 *            matrix
	 * @return angles
	 */
	public static Vector3d getEulerAngles(Matrix3d m) {
		Vector3d euler = new Vector3d();
		// Pitch is taken from -m20 against the length of (m00, m10). The second atan2 argument is
		// never negative, so y stays within [-PI/2, PI/2] and cos(y) is never negative.
		euler.y = Math.atan2(-m.m20, Math.sqrt(Math.pow(m.m00, 2) + Math.pow(m.m10, 2)));
		double cosy = Math.cos(euler.y);
		// Dividing both atan2 arguments by the same non-negative cosy keeps the quadrant. When m20
		// is +-1, cosy is 0 and these divisions give infinities or NaN.
		euler.z = Math.atan2(m.m10 / cosy, m.m00 / cosy);
		euler.x = Math.atan2(m.m21 / cosy, m.m22 / cosy);
		return euler;
	}

	/**
	 * get euler angles from orientation matrix
	 * @param m
	 *            matrix
	 * @return angles
	 */
	public static Vector3f getEulerAngles(Matrix3f m) {
		Vector3f euler = new Vector3f();
		// Same steps as the double version, but each result is narrowed to float.
		euler.y = (float) Math.atan2(-m.m20, Math.sqrt(Math.pow(m.m00, 2) + Math.pow(m.m10, 2)));
		float cosy = (float) Math.cos(euler.y);
		euler.z = (float) Math.atan2(m.m10 / cosy, m.m00 / cosy);
		euler.x = (float) Math.atan2(m.m21 / cosy, m.m22 / cosy);
		return euler;
	}

	/**
	 * get frustrum plane parts and clipping informations
	 * @param parallelProjection
	 * @param points
	 *            points of 3D-view and the calculated image plane
	 * @return frustrum planes
	 */
	public static Vector4f[] getFrustrum(boolean parallelProjection, Vector3f[] points) {
		float WORLD_SPHERE_DIAMETER = 0.0f;
		Vector3f eye = points[0];
		Vector3f imageMiddle = points[1];
		Vector3f topRightCorner = points[2];
		Vector3f topLeftCorner = points[3];
		Vector3f bottomRightCorner = points[4];
		Vector3f bottomLeftCorner = points[5];

		// Scratch vectors are reused by every plane, and each one is overwritten before it is
		// read.
		Vector3f v1 = new Vector3f();
		Vector3f v2 = new Vector3f();
		Vector3f v3 = new Vector3f();
		Vector4f[] frustumPlanes = new Vector4f[6];

		// plane right
		if (parallelProjection) {
			v1.sub(topRightCorner, eye);
			v2.sub(topLeftCorner, eye);
			v3.cross(v1, v2);
			frustumPlanes[0] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * topRightCorner.x + v3.y * topRightCorner.y
					+ v3.z * topRightCorner.z));
		} else {
			v1.sub(imageMiddle, eye);
			v2.sub(topRightCorner, topLeftCorner);
			v3.cross(v2, v1);
			frustumPlanes[0] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * topRightCorner.x + v3.y * topRightCorner.y
					+ v3.z * topRightCorner.z));
		}

		// plane left
		if (parallelProjection) {
			v1.sub(topLeftCorner, eye);
			v2.sub(bottomLeftCorner, eye);
			v3.cross(v1, v2);
			frustumPlanes[1] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * topLeftCorner.x + v3.y * topLeftCorner.y
					+ v3.z * topLeftCorner.z));
		} else {
			v1.sub(imageMiddle, eye);
			v2.sub(topLeftCorner, bottomLeftCorner);
			v3.cross(v2, v1);
			frustumPlanes[1] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * topLeftCorner.x + v3.y * topLeftCorner.y
					+ v3.z * topLeftCorner.z));
		}

		// plane top
		if (parallelProjection) {
			v1.sub(bottomRightCorner, eye);
			v2.sub(topRightCorner, eye);
			v3.cross(v1, v2);
			frustumPlanes[2] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * bottomRightCorner.x + v3.y * bottomRightCorner.y
					+ v3.z * bottomRightCorner.z));
		} else {
			v1.sub(imageMiddle, eye);
			v2.sub(bottomRightCorner, topRightCorner);
			v3.cross(v2, v1);
			frustumPlanes[2] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * bottomRightCorner.x + v3.y * bottomRightCorner.y
					+ v3.z * bottomRightCorner.z));
		}

		// plane bottom
		if (parallelProjection) {
			v1.sub(bottomLeftCorner, eye);
			v2.sub(bottomRightCorner, eye);
			v3.cross(v1, v2);
			frustumPlanes[3] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * bottomLeftCorner.x + v3.y * bottomLeftCorner.y
					+ v3.z * bottomLeftCorner.z));
		} else {
			v1.sub(imageMiddle, eye);
			v2.sub(bottomLeftCorner, bottomRightCorner);
			v3.cross(v2, v1);
			frustumPlanes[3] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * bottomLeftCorner.x + v3.y * bottomLeftCorner.y
					+ v3.z * bottomLeftCorner.z));
		}

		// plane far
		v1.sub(topRightCorner, bottomRightCorner);
		v2.sub(topLeftCorner, bottomRightCorner);
		v3.cross(v1, v2);
		// The far plane's d is computed from a corner, so the plane holds the image plane.
		frustumPlanes[4] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * bottomRightCorner.x + v3.y * bottomRightCorner.y
				+ v3.z * bottomRightCorner.z));

		// plane near
		v3.negate();
		v1.sub(imageMiddle, eye);
		v1.normalize();
		// WORLD_SPHERE_DIAMETER is 0 here, so v1 becomes the origin and the near plane's d is 0.
		v1.scale(WORLD_SPHERE_DIAMETER);
		frustumPlanes[5] = new Vector4f(v3.x, v3.y, v3.z, -(v3.x * v1.x + v3.y * v1.y + v3.z * v1.z));

		return frustumPlanes;
	}

	/**
	 * fast evaluation of the distance between two points in 3D-space
	 * @param point1
	 * @param point2
	 * @param closeness
	 * @return distance between two points in 3D-space
	 */
	public static float fast3DDistance(float[] point1, float[] point2, float closeness) {
		// The squared distance is passed to fastSquareRoot with its closeness.
		return (float) fastSquareRoot(((point1[0] - point2[0]) * (point1[0] - point2[0]))
				+ ((point1[1] - point2[1]) * (point1[1] - point2[1]))
				+ ((point1[2] - point2[2]) * (point1[2] - point2[2])), closeness);
	}

	/**
	 * accurate evaluation of the distance between two points in 3D-space
	 * @param point1
	 * @param point2
	 * @return distance between two points in 3D-space
	 */
	public static float accurate3DDistance(float[] point1, float[] point2) {
		return (float) Math.sqrt(((point1[0] - point2[0]) * (point1[0] - point2[0]))
				+ ((point1[1] - point2[1]) * (point1[1] - point2[1]))
				+ ((point1[2] - point2[2]) * (point1[2] - point2[2])));

	}

	/**
	 * fast evaluation of the distance between two points in 2D-space
	 * @param point1
	 * @param point2
	 * @param closeness (small = higher closeness e.g. 0.0001f,
	 *            left open)
	 * @return distance between two points in 2D-space
	 */
	public static double fast2DDistance(float[] point1, float[] point2, float closeness) {
		// closeness outside [0, 1] is replaced by 0.05 inside fastSquareRoot.
		return fastSquareRoot(((point1[0] - point2[0]) * (point1[0] - point2[0]))
				+ ((point1[1] - point2[1]) * (point1[1] - point2[1])), closeness);
	}

	/**
	 * accurate evaluation of the distance between two points in 2D-space
	 * @param point1
	 * @param point2
	 * @return distance between two points in 2D-space
	 */
	public static float accurate2DDistance(float[] point1, float[] point2) {
		return (float) Math.sqrt(((point1[0] - point2[0]) * (point1[0] - point2[0]))
				+ ((point1[1] - point2[1]) * (point1[1] - point2[1])));

	}

	/**
	 * Get the vectors of the third and the fourth column of a given matrix.
	 * @param viewMatrix
	 * @return Vector3f[] = {third column, fourth column}
	 */
	public static Vector3f[] getMatrixVectors(Matrix4f viewMatrix) {
		// Both vectors are newly allocated. They hold rows 0-2 of column 2 and column 3.
		Vector3f[] matrixVectors = new Vector3f[2];
		matrixVectors[0] = new Vector3f();
		matrixVectors[0].x = viewMatrix.m02;
		matrixVectors[0].y = viewMatrix.m12;
		matrixVectors[0].z = viewMatrix.m22;

		matrixVectors[1] = new Vector3f();
		matrixVectors[1].x = viewMatrix.m03;
		matrixVectors[1].y = viewMatrix.m13;
		matrixVectors[1].z = viewMatrix.m23;

		return matrixVectors;
	}

	/**
	 * getting the direction angles to the system origin (Vector3f[0|0|0]
	 * @param spaceVector
	 * @return angle array [x_endrand, y_endrand, z_endrand]
	 */
	public static double[] getDirectionAngles(Vector3f spaceVector) {
		// acos(component / l) is NaN for a zero vector, because l is 0.
		double l = Math.sqrt((spaceVector.x * spaceVector.x + spaceVector.y * spaceVector.y + spaceVector.z
				* spaceVector.z));

		// finding the angle from x-axis;
		double xAngleRad = Math.acos(spaceVector.x / l);
		// finding the angle from y-axis;
		double yAngleRad = Math.acos(spaceVector.y / l);
		// finding the angle from z-axis;
		double zAngleRad = Math.acos(spaceVector.z / l);

		return new double[] { xAngleRad, yAngleRad, zAngleRad };
	}

	/**
	 * Converts radians to degrees. For example, PI gives 180.
	 */
	public static double getGradAngle(double rad) {
		return (rad * 180) / Math.PI;
	}

	/**
	 * SQUARE ROOT ALGORITHM
	 * --------------------------------------------------------------------------------------
	 */

	private static float fastSquareRoot2(float r) {
		if (r == 0) {
			return 0;
		}
		if (r < 0) {
			r = -r;
		}
		float x = r; // guess is r itself
		float h = 0.5f * r;

		x *= 1.5f - x * x * h;
		x *= 1.5f - x * x * h;

		return x * r; // x value is 1/root(r), multiply it by r.
	}

	public static double fastSquareRoot(double r) {
		return fastSquareRoot(r, 0.05);
	}

	/**
	 * Zero returns 0 and a negative r uses |r|. Iteration stops once a step changes the value by
	 * closeness or less.
	 */
	public static double fastSquareRoot(double r, double closeness) {
		if (r == 0) {
			return 0;
		}
		if (r < 0) {
			r = -r;
		}
		if ((closeness < 0) || (closeness > 1)) {
			closeness = 0.05;
		}
		double x0 = r; // guess is r itself
		double x1 = 1d;

		// Starting guess depends on the range. For r = 400 the guess is 4, and the next value is
		// 0.5 * (4 + 100) = 52. For r below 2 the guess is r itself.
		if (r > 10000) {
			x0 = r * 0.01;
		} else if ((r >= 100) && (r < 10000)) {
			x0 = r * 0.01; // initial guess for Newton's method
		} else if ((r >= 2) && (r < 100)) {
			x0 = r * 0.5; // initial guess for Newton's method
		}

		do {
			x1 = x0;
			// The first Newton step from a guess below the root moves up; after it the value
			// approaches the root from above.
			x0 = 0.5 * (x1 + r / x1);
		} while (Math.abs(x1 - x0) > closeness);

		return x0;
	}

	public static float fastCubeRoot(float dNumber, float epsilon) {

		if (dNumber == 0) {
			return 0;
		}

		if (dNumber == 1) {
			return 1;
		}

		// An epsilon outside [0, 1] is reset, but the loop below uses its own fixed EPSILON bound.
		if ((epsilon < 0) || (epsilon > 1)) {
			epsilon = 0.00001f;
		}

		double dX = dNumber / 2.0;

		// Newton iteration, stops on a fixed relative step of EPSILON
		while (true) {

			double dXnext = (2.0 * dX + dNumber / Math.pow(dX, 2)) / 3.0;

			// Ends once the size of the relative step is below EPSILON, in either direction.
			if (Math.abs((dXnext - dX) / dX) < EPSILON) {
				return (float) dXnext;
			}

			dX = dXnext;
		}
	}

	/**
	 * Get a 4 Byte array from a integer value.
	 * @param number
	 *            to write in byte
	 * @return multi-byte array of an integer (4Byte)
	 */
	public static byte[] getIntegerAsByteArray(int number) {

		// Big-endian: ret[0] is the most significant byte. For example, 0x01020304 gives {1, 2, 3,
		// 4}.
		byte[] ret = new byte[4];
		int shift, masked;
		for (int i = 0; i < 4; i++) {
			shift = i << 3;
			// Masks byte i, then >>> moves it to the low 8 bits. The cast keeps only those 8 bits.
			masked = (0xff << shift) & number;
			ret[3 - i] = (byte) (masked >>> shift);
		}
		return ret;
	}

	/**
	 * Converts a multi-array to an integer.
	 * @param byteArray
	 * @return integer
	 */
	public static int getByteArrayAsInteger(byte[] byteArray) {

		int ret = 0;

		int shift, shifted;

		// Any length other than 4 returns 0, which cannot be told apart from an encoded 0.
		if (byteArray.length != 4) {
			return 0;
		}

		for (int i = 0; i < 4; i++) {
			shift = i << 3;
			// 255 & undoes byte sign extension. Without it, a byte like 0x80 would set all higher
			// bits.
			shifted = (255 & byteArray[3 - i]) << shift;
			ret |= shifted;
		}

		/** give it back */
		return ret;
	}

	/**
	 * True if either argument is 0. Otherwise true only when count / count2 has no fractional
	 * part: 6,3 gives true; 7,2 gives false.
	 */
	public static boolean ifMultiple(int count, int count2) {
		if ((count == 0) || (count2 == 0)) {
			return true;
		}

		if ((double) count / count2 > Math.floor((double) count / count2)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Euclid's remainder loop. For example, (12, 18) gives 6. If y starts at 0 or below, x is
	 * returned unchanged.
	 */
	public static long getLeastCommonDenominator(long x, long y) {
		long t;
		while (y > 0) {
			t = x % y;
			x = y;
			y = t;
		}
		return x;
	}

	/**
	 * Bit 0 is the most significant bit of buffer[0]. For example, bitNumber 9 reads mask 0x40 of
	 * buffer[1]. An index outside the buffer throws.
	 */
	public static int getBit(byte[] buffer, int bitNumber) {

		// find the byte
		int posByte = bitNumber / 8;

		// first bit of a byte &' 0x10000000' (128)
		int posBit = bitNumber % 8;

		// get the byte
		byte valByte = buffer[posByte];

		// shift right to eliminate possible false numbers
		return (valByte >> (8 - (posBit + 1))) & 0x1;

	}

	public static Long twoIntegerToLong(Integer int1, Integer int2) {

		// Rotate plus mask equals a 32-bit left shift, so int1's sign extension is dropped. int2
		// is kept as unsigned low 32 bits: (1, -1) gives 0x00000001FFFFFFFF. A null argument
		// throws on unboxing.
		Long i1 = Long.rotateLeft(int1, 32) & (0xffffffff00000000L);
		return i1 + (int2 & 0x00000000ffffffffL);

	}

	public static Long twoLongToLong(Long long1, Long long2) {

		// Only the low 32 bits of each long survive. long1's upper half is discarded.
		Long i1 = Long.rotateLeft(long1, 32) & (0xffffffff00000000L);
		Long i2 = long2 & 0x00000000ffffffffL;
		return i1 + i2;

	}

}

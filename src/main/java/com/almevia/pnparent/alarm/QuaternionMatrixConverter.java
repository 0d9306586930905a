package com.almevia.pnparent.alarm;

public class QuaternionMatrixConverter {

	
	/*
	 * Converts a rotation vector (quaternion components q1, q2, q3 and optionally q0)
	 * into a 3x3 (9 entries) or 4x4 (16 entries) rotation matrix.
	 * 
	 * params:
	 * 
	 * rotationMatrix = 9 or 16 component rotation matrix
	 * rotationVector = the normalized quaternions q1, q2, q3
	 */
	public static void convert(float[] rotationMatrix, float[] rotationVector) {
		
		float q1 = rotationVector[0];
		float q2 = rotationVector[1];
		float q3 = rotationVector[2];
		float q0;

		if (rotationVector.length == 4) {
			q0 = rotationVector[3];
		} else {
			// the scalar component is derived from the other three
			q0 = 1 - q1*q1 - q2*q2 - q3*q3;
			if (q0 > 0) {
				q0 = (float) Math.sqrt(q0);
			} else {
				q0 = 0;
			}
		}

		// The doubled products are computed once and shared by both matrix layouts.
		float sq_q1 = 2 * q1 * q1;
		float sq_q2 = 2 * q2 * q2;
		float sq_q3 = 2 * q3 * q3;
		float q1_q2 = 2 * q1 * q2;
		float q3_q0 = 2 * q3 * q0;
		float q1_q3 = 2 * q1 * q3;
		float q2_q0 = 2 * q2 * q0;
		float q2_q3 = 2 * q2 * q3;
		float q1_q0 = 2 * q1 * q0;

		// Arrays of any length other than 9 or 16 are left untouched.
		if (rotationMatrix.length == 9) {
			// Row 0
			rotationMatrix[0] = 1 - sq_q2 - sq_q3;
			rotationMatrix[1] = q1_q2 - q3_q0;
			rotationMatrix[2] = q1_q3 + q2_q0;

			// Row 1
			rotationMatrix[3] = q1_q2 + q3_q0;
			rotationMatrix[4] = 1 - sq_q1 - sq_q3;
			rotationMatrix[5] = q2_q3 - q1_q0;

			// Row 2
			rotationMatrix[6] = q1_q3 - q2_q0;
			rotationMatrix[7] = q2_q3 + q1_q0;
			rotationMatrix[8] = 1 - sq_q1 - sq_q2;

		} else if (rotationMatrix.length == 16) {
			// Row 0
			rotationMatrix[0] = 1 - sq_q2 - sq_q3;
			rotationMatrix[1] = q1_q2 - q3_q0;
			rotationMatrix[2] = q1_q3 + q2_q0;
			// The 4x4 form is the 3x3 rotation in the upper left, padded with zeros and a 1 at
			// index 15.
			rotationMatrix[3] = 0.0f;

			// Row 1
			rotationMatrix[4] = q1_q2 + q3_q0;
			rotationMatrix[5] = 1 - sq_q1 - sq_q3;
			rotationMatrix[6] = q2_q3 - q1_q0;
			rotationMatrix[7] = 0.0f;

			// Row 2
			rotationMatrix[8] = q1_q3 - q2_q0;
			rotationMatrix[9] = q2_q3 + q1_q0;
			rotationMatrix[10] = 1 - sq_q1 - sq_q2;
			rotationMatrix[11] = 0.0f;

			// Row 3
			rotationMatrix[12] = 0.0f;
			rotationMatrix[13] = 0.0f;
			rotationMatrix[14] = 0.0f;
			rotationMatrix[15] = 1.0f;
		}		

	}
}

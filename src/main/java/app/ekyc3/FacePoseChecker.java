/*
 * Decides whether a head pose lies inside angle limits that depend on a phase code. isPoseValid
 * sets four limit fields from the code. It then builds a rotation matrix from the first six
 * faceBox values: two axis vectors, normalised, with their cross product as the third row. Yaw,
 * pitch and roll are extracted from that matrix and each is checked against the limits. landmarks
 * and scoreMap are stored but not read here. The limit fields persist between calls, so a code
 * other than 1 to 3 keeps the previous call's limits; on a fresh instance these are all zero,
 * which fails every check.
 */
package app.ekyc3;

public final class FacePoseChecker {
    public final float[] faceBox;
    public final float[] landmarks;
    public final float[][] scoreMap;
    public float maxYaw;
    public float maxPitch;
    public float minPitch;
    public float maxRoll;

    public FacePoseChecker(float[] faceBox, float[] landmarks, float[][] scoreMap) {
        this.faceBox = faceBox;
        this.landmarks = landmarks;
        this.scoreMap = scoreMap;
    }

    // 度をラジアンに変換する
    public static float toRadians(float degrees) {
        // Computed in double and then narrowed to float: 7.5 degrees gives about 0.1309 rad.
        return (float) (degrees / 180.0 * Math.PI);
    }

    public final boolean isPoseValid(int bestPhaseCode) {
        // Code 0 throws NullPointerException through throw null.
        if (bestPhaseCode == 0) {
            throw null;
        }
        // フェーズごとの許容角度（ラジアン）を設定
        switch (bestPhaseCode) {
            // All three phases allow yaw within ±7.5° and roll within ±11.5°. The pitch window
            // widens by phase: -9 to 15, -15 to 19, and -15 to 22.5 degrees.
            case 1: {
                maxYaw = toRadians(7.5f);
                maxPitch = toRadians(15.0f);
                minPitch = toRadians(-9.0f);
                maxRoll = toRadians(11.5f);
                break;
            }
            case 2: {
                maxYaw = toRadians(7.5f);
                maxPitch = toRadians(19.0f);
                minPitch = toRadians(-15.0f);
                maxRoll = toRadians(11.5f);
                break;
            }
            case 3: {
                maxYaw = toRadians(7.5f);
                maxPitch = toRadians(22.5f);
                minPitch = toRadians(-15.0f);
                maxRoll = toRadians(11.5f);
                break;
            }
        }
        float[] bbox = this.faceBox;
        // faceBox needs at least six values: indices 0-2 are the X axis and 3-5 the Y axis. A
        // shorter array throws ArrayIndexOutOfBoundsException.
        float[] xAxisVector = new float[]{bbox[0], bbox[1], bbox[2]};
        float[] yAxisVector = new float[]{bbox[3], bbox[4], bbox[5]};
        float modX = 0.0f;
        // X軸ベクトルの大きさを計算
        for (int i = 0; i < 3; i++) {
            modX += xAxisVector[i] * xAxisVector[i];
        }
        modX = (float) Math.sqrt(modX);
        float modY = 0.0f;
        // Y軸ベクトルの大きさを計算
        for (int i = 0; i < 3; i++) {
            modY += yAxisVector[i] * yAxisVector[i];
        }
        modY = (float) Math.sqrt(modY);
        float[] normalizedXAxis = new float[3];
        // X軸の正規化
        for (int i = 0; i < 3; i++) {
            // An all-zero axis makes its length 0, so these divisions give NaN. NaN fails every
            // comparison at the end, so the pose is rejected.
            normalizedXAxis[i] = xAxisVector[i] / modX;
        }
        float[] normalizedYAxis = new float[3];
        // Y軸の正規化
        for (int i = 0; i < 3; i++) {
            normalizedYAxis[i] = yAxisVector[i] / modY;
        }
        float[] zAxis = new float[3];
        // Z is the cross product X × Y. It completes a right-handed rotation matrix when X and Y
        // are orthogonal.
        zAxis[0] = (normalizedXAxis[1] * normalizedYAxis[2]) - (normalizedYAxis[1] * normalizedXAxis[2]);
        zAxis[1] = (normalizedXAxis[2] * normalizedYAxis[0]) - (normalizedYAxis[2] * normalizedXAxis[0]);
        zAxis[2] = (normalizedYAxis[1] * normalizedXAxis[0]) - (normalizedXAxis[1] * normalizedYAxis[0]);

        // 回転行列 (9要素) を初期化して各成分を設定
        float[] rotationMatrixElements = new float[9];
        // 行1: X軸
        rotationMatrixElements[0] = normalizedXAxis[0];
        rotationMatrixElements[1] = normalizedXAxis[1];
        rotationMatrixElements[2] = normalizedXAxis[2];
        // 行2: Y軸
        rotationMatrixElements[3] = normalizedYAxis[0];
        rotationMatrixElements[4] = normalizedYAxis[1];
        rotationMatrixElements[5] = normalizedYAxis[2];
        // 行3: Z軸
        rotationMatrixElements[6] = zAxis[0];
        rotationMatrixElements[7] = zAxis[1];
        rotationMatrixElements[8] = zAxis[2];

        float yawRadians = 0.0f;
        float pitchRadians = 0.0f;
        float rollRadians;

        // 回転行列の成分からヨー角・ピッチ角・ロール角を計算（ジンバルロック時はヨー角0）
        if (rotationMatrixElements[6] > 0.998) {
            pitchRadians = (float) (0 + Math.atan2(-rotationMatrixElements[1], -rotationMatrixElements[2]));
            rollRadians = 1.5707964f;
        } else if (rotationMatrixElements[6] < -0.998) {
            pitchRadians = (float) (0 + Math.atan2(rotationMatrixElements[1], rotationMatrixElements[2]));
            rollRadians = -1.5707964f;
        } else {
            // Roll lies within about ±86.4° here, so cos(roll) is positive and dividing by it does
            // not change either atan2 result.
            rollRadians = (float) Math.asin(rotationMatrixElements[6]);
            pitchRadians = (float) Math.atan2(
                    rotationMatrixElements[7] / Math.cos(rollRadians),
                    rotationMatrixElements[8] / Math.cos(rollRadians));
            yawRadians = (float) Math.atan2(
                    rotationMatrixElements[3] / Math.cos(rollRadians),
                    rotationMatrixElements[0] / Math.cos(rollRadians));
        }

        // Example: X=(1,0,0) and Y=(0,1,0) give Z=(0,0,1) and element 6 = 0. That yields roll 0,
        // pitch atan2(0,1)=0 and yaw atan2(0,1)=0, which pass in every phase.
        float[] eulerAngles = new float[]{yawRadians, pitchRadians, rollRadians};
        boolean yawOk = Math.abs(eulerAngles[0]) < maxYaw;
        // Both pitch bounds are exclusive and the window is asymmetric. The non-short-circuit &
        // evaluates all three tests.
        boolean pitchOk = (minPitch < eulerAngles[1]) & (eulerAngles[1] < maxPitch);
        boolean rollOk = Math.abs(eulerAngles[2]) < maxRoll;
        return rollOk & (yawOk & pitchOk);
    }
}

/*
 * Holds one step's settings in public fields: initData fills every field in one call, and the
 * getters read them back. The target and view are small arrays whose indices 0 to 2 are X, Y and
 * Z, and the target has a fourth value, T.
 */
package com.welvora.armrobot.object;

/**
 * One step of the step table: where the tool goes, where it points, how it moves there and how
 * long it waits after. A new step is disabled (m_Enable 0), so the step thread skips it.
 */
public class StepSetting {

    /**
     * Index 3 holds T, which initData sets but no getter returns.
     */
    public double[] m_TargetXYZT = new double[4];
    public double[] m_ViewXYZ = new double[3];
    public double m_Vel;
    public int m_AccTime;
    public int m_DecTime;
    public byte m_ScurPer;
    public byte m_Posture;
    public byte m_Reserved;
    public int m_DWell;
    public byte m_Enable;

    /**
     * Copies every argument into its field without checks. The two arrays are written in place
     * rather than replaced, so any caller holding m_TargetXYZT or m_ViewXYZ sees the new values.
     */
    public void initData(double targetX, double targetY, double targetZ, double targetT,
                         double viewX, double viewY, double viewZ, double vel, int accTime, int decTime,
                         byte scurPer, byte posture, byte reserved, int dwell, byte enable) {
        m_TargetXYZT[0] = targetX;
        m_TargetXYZT[1] = targetY;
        m_TargetXYZT[2] = targetZ;
        m_TargetXYZT[3] = targetT;
        m_ViewXYZ[0] = viewX;
        m_ViewXYZ[1] = viewY;
        m_ViewXYZ[2] = viewZ;
        m_Vel = vel;
        m_AccTime = accTime;
        m_DecTime = decTime;
        m_ScurPer = scurPer;
        m_Posture = posture;
        m_Reserved = reserved;
        m_DWell = dwell;
        m_Enable = enable;
    }

    public double getTargetX() {
        return m_TargetXYZT[0];
    }

    public double getTargetY() {
        return m_TargetXYZT[1];
    }

    public double getTargetZ() {
        return m_TargetXYZT[2];
    }

    public double getViewX() {
        return m_ViewXYZ[0];
    }

    public double getViewY() {
        return m_ViewXYZ[1];
    }

    public double getViewZ() {
        return m_ViewXYZ[2];
    }

    public double getVel() {
        return m_Vel;
    }

    public int getAccTime() {
        return m_AccTime;
    }

    public int getDecTime() {
        return m_DecTime;
    }

    public byte getScurPer() {
        return m_ScurPer;
    }

    public int getDWell() {
        return m_DWell;
    }

    public byte getEnable() {
        return m_Enable;
    }
}

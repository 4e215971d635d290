/*
 * Declares the Java side of a native robot arm library: jogging, stepped moves, stopping and
 * homing are native methods, and public fields hold arm state as plain values.
 */
package com.welvora.rsapi;

public class JniRSApi {

    /**
     * Filled by the native code on every call: in-position flag, joint angles, end point and view point.
     */
    public boolean Arm_Inpos;

    /**
     * One angle per joint, six joints numbered 0 to 5.
     */
    public double Arm_CurAngle_0;
    public double Arm_CurAngle_1;
    public double Arm_CurAngle_2;
    public double Arm_CurAngle_3;
    public double Arm_CurAngle_4;
    public double Arm_CurAngle_5;
    /**
     * End point coordinates, kept as separate doubles rather than an array.
     */
    public double Arm_CurPos_X;
    public double Arm_CurPos_Y;
    public double Arm_CurPos_Z;
    public double Arm_ViewPos_X;
    public double Arm_ViewPos_Y;
    public double Arm_ViewPos_Z;


    // 初始化机械臂内部参数
    public native void ArmInitPara();

    // 连续点动或持续运行
    public native int ArmSetAxisMotion(char axis, double speed, double targetAngle);

    public native int ArmGetAxisMotionNPos(); // 获取连续点动/持续运行后的停止位置

    public native void ArmSetStopMotion(); // 让机械臂停止动作

    // 步进运动指令
    public native int ArmSetStepMotion(double targetX, double targetY, double targetZ,
                                       double viewX, double viewY, double viewZ,
                                       int accTime, int decTime, double speed, byte sCurve);

    public native int ArmGetStepMotionNPos(); // 步进运动执行完毕的停止位置


    // 回零
    public native int ArmSetHome();
    public native int ArmGetHomeNPos();

    static {
        // Runs once when the class is loaded, so the native methods are bound before any call; if
        // the library is not found, an UnsatisfiedLinkError stops class initialization.
        System.loadLibrary("native-lib");
    }
}

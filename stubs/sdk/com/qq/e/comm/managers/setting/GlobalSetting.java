// Stand-in for the GDT union ad SDK's settings (com.qq.e, not served): keeps what it is told.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int personalizedState;
    private static int channel;

    public static void setPersonalizedState(int state) { personalizedState = state; }

    public static void setChannel(int value) { channel = value; }
}

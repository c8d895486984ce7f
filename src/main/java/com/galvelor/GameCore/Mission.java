package com.galvelor.GameCore;

/** The active mission, one row of Info.MissInfo. */
public class Mission {
    public int MissID, MissOk, TYPE, para1, para2, para4;
    public boolean MissStart;
    public short value1, value2, value3, value4;

    public void InitMiss(byte id) {
    }

    public void runMiss() {
    }
}

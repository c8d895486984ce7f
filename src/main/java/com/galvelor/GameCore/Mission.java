package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

/**
 * The active mission, one row of Info.MissInfo (21 values). value1 counts seconds, value2 the
 * items held or enemies killed (filled by GameLogic), value3 the ticks of the current second.
 */
public class Mission {
    public int MissID, MissOk, TYPE, para1, para2, para4;
    public boolean MissStart;
    public short value1, value2, value3, value4;
    private int para3;

    public void InitMiss(byte id) {
        int r = id * 21;
        MissID = id;
        TYPE = Info.MissInfo[r + 6];
        para1 = Info.MissInfo[r + 7];
        para2 = Info.MissInfo[r + 8];
        para3 = Info.MissInfo[r + 9];
        para4 = Info.MissInfo[r + 10];
        MissStart = true;
        MissOk = 0;
        value1 = value2 = value3 = value4 = 0;
    }

    /** One battle tick: MissOk 2 when done, 1 when the time limit ran out. */
    public void runMiss() {
        if (++value3 >= 12) {
            value3 = 0;
            value1++;
        }
        if ((TYPE == 0 || TYPE == 1) && value2 >= para2) {
            MissOk = 2;
        } else if (para3 > 0 && value1 >= para3) {
            MissOk = 1;
        }
    }
}

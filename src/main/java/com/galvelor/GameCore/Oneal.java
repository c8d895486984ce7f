package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

/**
 * The hero. Action a of style s uses row Info.oneal_idx[s * 26 + a] of xml 0. Holding attack
 * chains the weapon's combo (Info.WqList), inBand plays its special move (Info.WqBandList) and
 * inKnee the knee finisher, actions 24 and 25.
 */
public class Oneal extends Person {
    public int SP, MAXSP, bandodds, bang, beEff, blood_SP_state;
    public boolean inBand, inKnee, isSuper, isVisible = true;
    private static final byte[] KNEE = {24, 25};
    private byte[] seq;
    /** The move under way: 0 none, 1 combo, 2 special, 3 knee. */
    private int mode, si;

    public Oneal() {
        nameID = 99;
    }

    public void action(int delay) {
        if (MAXSP > 0) {
            blood_SP_state = SP * 100 / MAXSP;
        }
        super.action(delay);
    }

    /** Stats from the save slots and the held weapon's values. */
    public void UpdataValue(int[] values, short[] weapons) {
        MAXHP = values[0];
        AP = values[1] + weapons[WuQi * 4 + 1];
        DEF = values[2] + weapons[WuQi * 4 + 2];
        MAXSP = values[3];
        bandodds = values[5] + weapons[WuQi * 4 + 3];
    }

    /** Takes style n (7 is the motorbike) and stands. */
    public void ChangeStyle(int n) {
        style = n;
        beEff = n == 1 || n == 2 || n == 4 || n == 6 ? 1 : 0;
        beAtted();
        act_change(0);
    }

    public void Reset() {
        HP = MAXHP;
        SP = MAXSP;
        isDead = Over = false;
        beAtted();
        act_change(0);
    }

    /** Cancels the attack, special move and knee finisher. */
    public void beAtted() {
        inAtt = inBand = inKnee = false;
        mode = 0;
    }

    public void setSpeed(int sx, int sy) {
        this.sx = sx;
        this.sy = sy;
    }

    int index(int a) {
        return Info.oneal_idx[style * 26 + a];
    }

    int pick(boolean end) {
        boolean special = style != 7 && (inKnee || inBand);
        if (end && mode > 0 && seq[si] == curr_act) {
            if (++si < seq.length && (mode > 1 || inAtt && !special)) {
                if (mode == 1) {
                    bang = si;
                }
                return seq[si];
            }
            if (si == seq.length) {
                if (mode == 2) {
                    inBand = false;
                } else if (mode == 3) {
                    inKnee = false;
                }
            }
        }
        mode = 0;
        if (style != 7 && inKnee) {
            return run(3, KNEE);
        }
        if (style != 7 && inBand) {
            return run(2, Info.WqBandList[WuQi]);
        }
        return inAtt ? run(1, Info.WqList[WuQi]) : act;
    }

    private int run(int m, byte[] s) {
        mode = m;
        seq = s;
        si = bang = 0;
        return s[0];
    }
}

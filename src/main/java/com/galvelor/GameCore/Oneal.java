package com.galvelor.GameCore;

/** The hero. */
public class Oneal extends Person {
    public int SP, MAXSP, bandodds, bang, beEff, blood_SP_state;
    public boolean inBand, inKnee, isSuper, isVisible;

    public void UpdataValue(int[] values, short[] weapons) {
    }

    public void ChangeStyle(int n) {
    }

    public void Reset() {
    }

    public void beAtted() {
    }

    public void setSpeed(int sx, int sy) {
    }
}

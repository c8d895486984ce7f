package com.galvelor.GameCore;

/** A shown effect, or a moving hit box with its power and side. */
public class Effect extends Unit {
    public int be_act, be_eff, be_type;
    public boolean enable;

    public void NewEff(int n, int x, int y, byte face) {
    }

    public void NewEff(int n, int x, int y, byte face, int power, byte side) {
    }

    public void NextEff() {
    }

    public void action(int delay) {
    }
}

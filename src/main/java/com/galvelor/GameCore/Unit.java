package com.galvelor.GameCore;

/** Anything placed in a room: position, view flag and its current body and attack boxes. */
public class Unit {
    /** x step of each facing: face 0 looks right, face 1 left. */
    public static final int[] DIR = {1, -1};
    public int x, y;
    public boolean isViewArea, isAttack, isBeattack;
    public int _l, _t, _r, _b;

    /** Refreshes _l, _t, _r, _b; false when the unit has no frame to show. */
    public boolean setParams() {
        return false;
    }

    /** [left, top, right, bottom] of the attack box. */
    public int[] _getAttAera() {
        return new int[4];
    }

    /** [left, top, right, bottom] of the body box. */
    public int[] _getBeaAera() {
        return new int[4];
    }
}

package com.galvelor.GameCore;

/** Anything placed in a room: position, view flag and its current body and attack boxes. */
public class Unit {
    /** x step of each facing: face 0 looks right, face 1 left. */
    public static final int[] DIR = {1, -1};
    public int x, y;
    public boolean isViewArea, isAttack, isBeattack;
    public int _l, _t, _r, _b;
    private final int[] bea = new int[4], att = new int[4];

    /** Facing used to mirror the boxes. */
    int side() {
        return 0;
    }

    /** Box values relative to the feet, facing right: 0..3 body, 4..7 attack (all 0: none). */
    int rel(int i) {
        return 0;
    }

    /** Refreshes _l, _t, _r, _b; false when the unit has no frame to show. */
    public boolean setParams() {
        _getBeaAera();
        _l = bea[0];
        _t = bea[1];
        _r = bea[2];
        _b = bea[3];
        return true;
    }

    /** [left, top, right, bottom] of the attack box; zero width when there is none. */
    public int[] _getAttAera() {
        return box(att, 4);
    }

    /** [left, top, right, bottom] of the body box. */
    public int[] _getBeaAera() {
        return box(bea, 0);
    }

    private int[] box(int[] o, int i) {
        int d = DIR[side()], a = x + d * rel(i), b = x + d * rel(i + 2);
        o[0] = Math.min(a, b);
        o[1] = y + rel(i + 1);
        o[2] = Math.max(a, b);
        o[3] = y + rel(i + 3);
        return o;
    }
}

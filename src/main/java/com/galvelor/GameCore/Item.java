package com.galvelor.GameCore;

/** An item or weapon lying in a room: type 0 a weapon (kind 31), 1 an item (kind 32). */
public class Item extends Unit {
    public int[] armValue = new int[3];
    public int curr_Item, type, isSmsBuy;
    public boolean enable;
    private static final int[] BOX = {-8, -6, 8, 6};
    private int t;

    public void NewItem(int kind, int id, int x, int y) {
        type = kind == 31 ? 0 : 1;
        curr_Item = id;
        this.x = x;
        this.y = y;
        enable = true;
    }

    /** The weapon's attack level, defence bonus and special-odds bonus. */
    public void SetItem(int a, int b, int c) {
        armValue[0] = a;
        armValue[1] = b;
        armValue[2] = c;
    }

    public void action(int delay) {
        if (delay == 0) {
            t++;
        }
    }

    /** The box bobs up 2 px every other 4 ticks. */
    int rel(int i) {
        return i < 4 ? BOX[i] - (i & 1) * (t >> 2 & 1) * 2 : 0;
    }
}

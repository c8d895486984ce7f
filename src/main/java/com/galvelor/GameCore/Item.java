package com.galvelor.GameCore;

/** An item or weapon lying in a room. */
public class Item extends Unit {
    public int[] armValue;
    public int curr_Item, type, isSmsBuy;
    public boolean enable;

    public void NewItem(int kind, int id, int x, int y) {
    }

    public void SetItem(int a, int b, int c) {
    }

    public void action(int delay) {
    }
}

package com.galvelor.GameCore;

/** A bag entry: item id, type and count. */
public class prop {
    public int id, type, num;

    public prop() {
    }

    public prop(int num, int type, int id) {
        this.num = num;
        this.type = type;
        this.id = id;
    }
}

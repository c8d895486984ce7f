package com.galvelor.GameCore;

/** A non-player character with a service and a list of missions. */
public class Npc extends Person {
    public boolean enable;
    public byte function;
    public int imgId;
    public byte[] taskGroup;
    public int taskLen;

    public Npc() {
    }

    public void addNpc(int id, int x, int y, int n) {
    }

    public void addTask(byte miss) {
    }

    public void delTask(byte index) {
    }
}

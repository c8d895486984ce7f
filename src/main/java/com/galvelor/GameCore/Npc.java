package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

/**
 * A non-player character with a service and a list of missions. Its attack box is its talk zone;
 * nameID holds its type.
 */
public class Npc extends Person {
    public boolean enable;
    public byte function;
    public int imgId;
    public byte[] taskGroup = new byte[8];
    public int taskLen;

    public Npc() {
    }

    /** Shows an NPC of type id at (x, y). */
    public void addNpc(int id, int x, int y, int n) {
        xml_id = Info.npc_idx[id];
        nameID = id;
        this.x = x;
        this.y = y;
        enable = true;
        act_change(0);
    }

    public void addTask(byte miss) {
        if (taskLen < taskGroup.length) {
            taskGroup[taskLen++] = miss;
        }
    }

    /** Removes the entry at index. */
    public void delTask(byte index) {
        taskLen--;
        System.arraycopy(taskGroup, index + 1, taskGroup, index, taskLen - index);
    }
}

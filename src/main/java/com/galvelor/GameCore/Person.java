package com.galvelor.GameCore;

/** A unit with actions: the hero, enemies and NPCs. */
public class Person extends Unit {
    public int act, curr_act, t_count, frm_id;
    public byte face, faceTo;
    public int dir;
    public int xml_id, nameID;
    public int AP, DEF, HP, MAXHP, WuQi, style;
    public int blood_HP_state;
    public boolean isBloodEvent, inAtt, isDead, Over;
    public int attNum;

    public void action(int delay) {
    }

    public void act_change(int n) {
    }

    public void setMove(int dirBits, int mode) {
    }

    public void setPosition(int dx, int dy) {
    }
}

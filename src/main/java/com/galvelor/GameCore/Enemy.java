package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

/**
 * An enemy, built from its type (a row of Info.PersonStyle: xml id, AI style, nameID). Action a
 * uses row Info.enemy_idx[a] of its data; walking speed is Info.enemy_ned[style * 2], [+1].
 */
public class Enemy extends Person {
    public int _id, ai_model, ai_count, ai_px, ai_py, y_dis, bang, debuff, debuffCount;
    public byte attStyle;
    public boolean beKnee, isAttacter, isBeAtted, isBoss, yun;

    public Enemy(int type, int n, int x, int y) {
        byte[] s = Info.PersonStyle[type];
        this.x = x;
        this.y = y;
        nameID = s[2];
        isBoss = s[0] > 22;
        changeXml(s[0], s[1]);
    }

    /** Aims at a point 30 px beside (px, py) on this enemy's side. */
    public void setAIPoint(int px, int py) {
        ai_px = px + (x < px ? -30 : 30);
        ai_py = py;
    }

    /** Takes xml id a and AI style b. */
    public void changeXml(int a, int b) {
        xml_id = a;
        style = b;
        sx = Info.enemy_ned[b * 2];
        sy = Info.enemy_ned[b * 2 + 1];
        act_change(0);
    }

    int index(int a) {
        return Info.enemy_idx[a];
    }

    int pick(boolean end) {
        if (inAtt) {
            inAtt = false;
            return 12 + attStyle;
        }
        return act;
    }

    void flags() {
        super.flags();
        isAttacter = curr_act >= 12;
        isBeAtted = isBeattack;
    }
}

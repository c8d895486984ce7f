package com.galvelor.GameCore;

/** An enemy, built from its type. */
public class Enemy extends Person {
    public int _id, ai_model, ai_count, ai_px, ai_py, y_dis, bang, debuff, debuffCount;
    public byte attStyle;
    public boolean beKnee, isAttacter, isBeAtted, isBoss, yun;

    public Enemy(int type, int n, int x, int y) {
    }

    public void setAIPoint(int px, int py) {
    }

    public void changeXml(int a, int b) {
    }
}

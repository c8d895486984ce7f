package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

/**
 * A shown effect, or a moving hit box. Row n of Info.Effect_act (10 values): life in ticks,
 * x speed (forward), y speed, targets it may hit, box half width, top, bottom, be_act, be_eff,
 * life when only shown. A shown effect stays put for its shown life.
 */
public class Effect extends Unit {
    public int be_act, be_eff, be_type;
    public boolean enable;
    private int id, age, hits;
    private byte face;

    public void NewEff(int n, int x, int y, byte face) {
        id = n;
        this.x = x;
        this.y = y;
        this.face = face;
        enable = true;
        isAttack = false;
        age = 0;
        be_act = v(7);
        be_eff = v(8);
        hits = v(3);
    }

    /** A hit box of side 0 (hits enemies) or 1 (hits the hero); damage is reckoned by GameLogic. */
    public void NewEff(int n, int x, int y, byte face, int power, byte side) {
        NewEff(n, x, y, face);
        be_type = side;
        isAttack = true;
    }

    /** Counts a target hit; the last one ends the effect. */
    public void NextEff() {
        if (--hits <= 0) {
            enable = isAttack = false;
        }
    }

    public void action(int delay) {
        if (delay > 0 || !enable) {
            return;
        }
        if (isAttack) {
            x += DIR[face] * v(1);
            y += v(2);
        }
        if (++age >= v(isAttack ? 0 : 9)) {
            enable = isAttack = false;
        }
    }

    public boolean setParams() {
        super.setParams();
        return enable;
    }

    int side() {
        return face;
    }

    int rel(int i) {
        if (i > 3 && !isAttack) {
            return 0;
        }
        i &= 3;
        return i == 1 ? v(5) : i == 3 ? v(6) : (i - 1) * v(4);
    }

    private int v(int i) {
        return Info.Effect_act[id * 10 + i];
    }
}

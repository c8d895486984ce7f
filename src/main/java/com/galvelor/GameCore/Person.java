package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;
import com.galvelor.GameTool.Resource;

/**
 * A unit with actions: the hero, enemies and NPCs.
 * <p>
 * Its data, Info.personXml[xml_id] (/data/xml&lt;id&gt;.data), has a row per animation: kind,
 * body box dx1 dy1 dx2 dy2 (from the feet, facing right), then six values per frame: ticks,
 * attack box dx1 dy1 dx2 dy2 (all 0: none) and forward move per tick. Kind 0 loops and may be
 * left at any time, 1 runs to its end, 2 is a hit reaction (breaks a kind 1 or 2 action), 3 runs
 * to its end, 4 is death (final, sets Over); plus 10 while the person cannot be hit.
 */
public class Person extends Unit {
    public int act, curr_act, t_count, frm_id;
    public byte face, faceTo;
    public int dir;
    public int xml_id, nameID;
    public int AP, DEF, HP, MAXHP, WuQi, style;
    public int blood_HP_state;
    public boolean isBloodEvent, inAtt, isDead, Over;
    public int attNum;
    /** Walking speed per tick. */
    int sx = 3, sy = 2;
    private int tick, base, turn = -1;
    private boolean driven, stepped;

    /** One tick: takes the wanted action when allowed, steps the frame and moves; delay holds it. */
    public void action(int delay) {
        if (MAXHP > 0) {
            blood_HP_state = HP * 100 / MAXHP;
        }
        if (driven && !stepped) {
            driven = false;
            if (act == 1) {
                act = 0;
            }
        }
        stepped = false;
        if (delay > 0) {
            return;
        }
        int k = kind(curr_act);
        int w = k == 0 ? pick(false) : act;
        if (k == 0 ? w != curr_act : k < 3 && kind(w) == 2) {
            begin(w);
        } else if (++tick >= row(curr_act)[5 + t_count * 6]) {
            tick = 0;
            if (t_count + 1 < (row(curr_act).length - 5) / 6) {
                t_count++;
            } else if (k == 4) {
                Over = true;
            } else if (k == 0) {
                t_count = 0;
            } else {
                begin(pick(true));
            }
        }
        frm_id = base + t_count;
        x += DIR[face] * row(curr_act)[10 + t_count * 6];
        if (curr_act == 1) {
            x += (dir & 2) != 0 ? sx : (dir & 4) != 0 ? -sx : 0;
            y += (dir & 16) != 0 ? sy : (dir & 8) != 0 ? -sy : 0;
        }
        turn = -1;
        flags();
    }

    /** Switches to action n at once. */
    public void act_change(int n) {
        begin(n);
        act = kind(n) == 0 ? n : 0;
    }

    /** Walks by the direction bits (4 left, 2 right, 8 up, 16 down); mode 1 keeps walking. */
    public void setMove(int dirBits, int mode) {
        dir = dirBits;
        act = 1;
        driven = mode == 0;
        stepped = true;
        turn = (dirBits & 4) != 0 ? 1 : (dirBits & 2) != 0 ? 0 : -1;
        if (turn >= 0 && kind(curr_act) == 0) {
            face = faceTo = (byte) turn;
        }
    }

    public void setPosition(int dx, int dy) {
        x += dx;
        y += dy;
    }

    /** The action to take when free, or when a one-shot action ends (end true). */
    int pick(boolean end) {
        return act;
    }

    /** Row of the person's data for action a. */
    int index(int a) {
        return a;
    }

    void flags() {
        short[] r = row(curr_act);
        isAttack = !isDead && r[6 + t_count * 6] != r[8 + t_count * 6];
        isBeattack = !isDead && r[0] < 10;
    }

    int side() {
        return face;
    }

    int rel(int i) {
        return row(curr_act)[i < 4 ? 1 + i : 2 + t_count * 6 + i];
    }

    private int kind(int a) {
        return row(a)[0] % 10;
    }

    private void begin(int a) {
        if (a == act && kind(a) != 0) {
            act = 0;
        }
        short[][] d = data();
        int r = slot(a);
        base = 0;
        for (int i = 0; i < r; i++) {
            base += (d[i].length - 5) / 6;
        }
        curr_act = a;
        t_count = tick = 0;
        frm_id = base;
        if (turn >= 0 && kind(a) < 2) {
            face = faceTo = (byte) turn;
        }
        flags();
    }

    private short[][] data() {
        if (Info.personXml[xml_id] == null) {
            new Resource().toolReadPersonXml(xml_id);
        }
        return Info.personXml[xml_id];
    }

    private int slot(int a) {
        int r = index(a);
        return r < data().length ? r : 0;
    }

    private short[] row(int a) {
        return data()[slot(a)];
    }
}

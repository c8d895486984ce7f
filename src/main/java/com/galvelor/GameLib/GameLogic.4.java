package com.galvelor.GameLib;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Person;
import com.galvelor.GameTool.Resource;
import com.sina.utils.wma.WMANotify;
import game.MainCanvas;
import java.util.Vector;

public class GameLogic implements WMANotify {

    private int a = 0;
    private int b;
    private int d;
    public Resource loader;
    private int e;
    private int f;
    public static int gameState = 0;
    public int[] orgGameState;
    public int WIDTH_H;
    public int HEIGHT_H;
    public Oneal oneal;
    public int add_arm;
    private int g;
    private int h;
    private int i;
    public boolean isKnee;
    public Vector enemy;
    public Npc[] npc;
    private int j;
    public int curNpcID;
    private Enemy a_8;
    private Vector c_2;
    private Item a_9;
    public Mission task;
    private int[] a_10;
    private Camera a_11;
    public int[] rmsOnealValue;
    public byte[] rmsSkill;
    public short[] rmsOnealEvent;
    public short[] rmsWeaponValue;
    private byte a_12;
    private byte[] a_13;
    private byte[] b_6;
    private short[] a_14;
    private byte b_7;
    private byte c_3;
    private byte d_3;
    private byte e_2;
    private byte[] c_4;
    private MainCanvas a_15;
    public byte[] buyPoints;
    public int SmsState;
    public boolean isBuy;
    public int actKEY;
    private byte g_2;
    private byte v;
    private byte w;
    private short[] b_9;
    public byte skillMod;
    public byte subCount;
    public boolean isBuyMotoAsk;
    public int tipsCount2;
    private byte y;
    private int s_2;
    private int t_2;
    public boolean isTest;
    private int u_2;
    public boolean isBuyWeapon;
    public int weaponCurrentPrice;
    public int invincibleCount;
    private byte[] j_3;
    private byte[] k_3;

    // Shop price of an entry, raised by its level factor and lowered by the discount percentage.
    public int ShopCalcItem(int idx) {
        int cost = Info.BuyInfo[idx * Info.BuyInfoLen + 4];
        short kind = Info.BuyInfo[idx * Info.BuyInfoLen + 0];
        short discPct;
        if ((discPct = Info.BuyInfo[idx * Info.BuyInfoLen + 5]) > 0) {
            // The multiply happens before the divide by 10, so tenths survive until the end.
            // Example: cost 100, discPct 2 and rmsOnealValue[27 + kind] of 3 give 100 * 7 / 10 =
            // 70. With 10 in rmsOnealValue[11], the price becomes 70 - 7 = 63. A discPct of zero
            // or less leaves cost unscaled.
            cost = (cost * (1 + discPct * rmsOnealValue[27 + kind])) / 10;
        }
        int finalCost;
        return finalCost = cost - (cost * rmsOnealValue[11]) / 100;
    }

    private void a(int key) {
        // Keys are ignored while subCount is nonzero. skillMod 0 means browsing and 1 means the
        // confirm step.
        if (subCount != 0) {
            return;
        }
        switch (key) {
            default:
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                if (skillMod != 0) {
                    break;
                }
                // b_9 holds rows of w shorts, and v is the current row. Entries 11 to 14 give the
                // neighbour row for direction keys 0 to 3, with -1 meaning none.
                if (b_9[v * w + 11 + key] != -1) {
                    v = (byte) b_9[v * w + 11 + key];
                }
                break;
            case 4:
            case 5:
                if (skillMod == 0) {
                    // Entry 0 of a row indexes rmsSkill; a nonzero value there means the skill is
                    // already learned.
                    if (rmsSkill[b_9[v * w]] != 0) {
                        tipsAddNew(5);
                        return;
                    }
                    // both prerequisite skills must already be learned
                    boolean isPreMet = true;
                    // Entries 9 and 10 are prerequisite rows, and a negative value means none.
                    for (int preId = 9; preId <= 10; preId++) {
                        if (b_9[v * w + preId] >= 0
                                && rmsSkill[b_9[b_9[v * w + preId]
                                        * w]] == 0) {
                            isPreMet = false;
                        }
                    }

                    if (isPreMet) {
                        skillMod = 1;
                        break;
                    }
                    tipsAddNew(4);
                    return;
                } else if (skillMod == 1) {
                    // Entry 8 is the cost, checked against rmsOnealValue[4].
                    if (b_9[v * w + 8] <= rmsOnealValue[4]) {
                        subCount = 6;
                    } else if (buyPoints[0] != 0) {
                        gameStateChangeTo(35, 0);
                        SmsState = 3;
                        isBuy = true;
                    } else {
                        tipsAddNew(3);
                    }
                    skillMod = 0;
                    // Tutorial step 4 advances to 5 after any confirm outcome.
                    if (rmsOnealEvent[10] == 4) {
                        rmsOnealEvent[10] = 5;
                        return;
                    }
                }
                break;
            case 6:
            case 7:
                if (skillMod == 0) {
                    gameStateChangeTo(orgGameState[gameState], -1);
                    return;
                } else {
                    skillMod = 0;
                    return;
                }
        }
    }

    private void d() {
        // Only 5 accepts the prompt, and 6 or 7 dismiss it. Any other command returns with the
        // prompt still pending.
        if (isBuyMotoAsk) {
            if (d == 5) {
                gameStateChangeTo(35, 0);
                SmsState = 7;
                isBuy = true;
                oneal.act = 0;
            } else if (d == 6 || d == 7) {

            } else return;
            isBuyMotoAsk = false;
        } else if (isBuyWeapon) {
            if (d == 5) {
                isBuyWeapon = false;
                // The balance must exceed the price. An exact balance is refused and leads to the
                // purchase prompt.
                if (rmsOnealValue[13] > weaponCurrentPrice) {
                    rmsOnealValue[13] -= weaponCurrentPrice;
                    // h keeps the weapon held before a(add_arm, true) so that it can be dropped
                    // afterwards.
                    h = oneal.WuQi;
                    a(add_arm, true);
                    Item item = (Item) c_2.elementAt(i);
                    // Each weapon takes four shorts in rmsWeaponValue: an owned flag of 1, then
                    // the three armValue entries. poProcess counts owned weapons by that flag.
                    rmsWeaponValue[add_arm << 2] = 1;
                    rmsWeaponValue[(add_arm << 2) + 1] = (short) item.armValue[0];
                    rmsWeaponValue[(add_arm << 2) + 2] = (short) item.armValue[1];
                    rmsWeaponValue[(add_arm << 2) + 3] = (short) item.armValue[2];
                    oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
                    rsSaveWeapon();
                    // The bought item is removed before the old weapon is added, so index i still
                    // points at the item copied above.
                    c_2.removeElementAt(i);
                    // drop the previously held weapon on the ground
                    if (h > 0) {
                        a_9 = new Item();
                        a_9.NewItem(31, h, oneal.x, oneal.y);
                        a_9.SetItem(rmsWeaponValue[(h << 2) + 1],
                                rmsWeaponValue[(h << 2) + 2],
                                rmsWeaponValue[(h << 2) + 3]);
                        c_2.addElement(a_9);
                    }
                    rsSaveGame();
                } else {
                    tipsAddNew(7);
                    gameStateChangeTo(35, 0);
                    SmsState = 2;
                    isBuy = true;
                }
            } else if (d == 6 || d == 7) {
                isBuyWeapon = false;
            }
        } else {
            switch (d) {
                case 5:
                    gameStateChangeTo(23, 1);
                    return;
                case 11:
                    if (gameState == 5) {
                        if (oneal.style == 7) {
                            return;
                        }
                        if (oneal.curr_act == 2) {
                            return;
                        }
                        oneal.act = 2;
                        if (curNpcID != -1) {
                            rmsOnealEvent[13] = (short) oneal.style;
                            return;
                        }
                    }
                    break;
                case 12:
                    if (gameState == 5) {
                        a_10[19] = -Info.mapRoom[a_10[3] * 5]
                                + WIDTH_H - 32;
                        a_10[20] = -Info.mapRoom[a_10[3] * 5 + 1]
                                + HEIGHT_H - 15;
                        gameStateChangeTo(36, 0);
                        d = -1;
                        a_10[21] = 0;
                        oneal.act = 0;
                        for (int i = 0; i < enemy.size(); i++) {
                            a_8 = (Enemy) enemy.elementAt(i);
                            a_8.act = 0;
                        }

                    }
                    break;
                case 6:
                    if (tipsCount2 == 1) {
                        tipsCount2 = 0;
                        a_15.tishicount1 = 2;
                        gameStateChangeTo(13, 0);
                        return;
                    }
                    gameStateChangeTo(12, 1);
                    if (rmsOnealEvent[10] == 1) {
                        rmsOnealEvent[10] = 2;
                        return;
                    }
                    break;
                case 9:
                    // Switching is refused unless the character is idle and the state is not 34.
                    if (oneal.curr_act != 0) {
                        return;
                    }
                    if (gameState == 34) {
                        return;
                    }
                    // When buyPoints[0] is set, rmsOnealEvent[2] is positive and buyPoints[1] is
                    // clear, the purchase prompt is raised instead of switching.
                    if (buyPoints[0] != 0 && rmsOnealEvent[2] > 0 && buyPoints[1] == 0) {
                        isBuyMotoAsk = true;
                        return;
                    }
                    // Style 7 toggles. Entering saves the current style in rmsOnealEvent[13], and
                    // leaving restores it from there.
                    if (oneal.style != 7) {
                        rmsOnealEvent[13] = (short) oneal.style;
                        oneal.ChangeStyle(7);
                        oneal.act = 3;
                        oneal.action(0);
                        if (curNpcID == -1) {
                            return;
                        }
                        break;
                    }
                    oneal.act_change(0);
                    oneal.ChangeStyle(rmsOnealEvent[13]);
                    return;
                case 13:
                    // Only the first non-negative entry is used per command.
                    for (int i = 0; i < j_3.length; i++) {
                        if (j_3[i] >= 0) {
                            UseParcel(j_3[i]);
                            return;
                        }
                    }

                    return;
                case 14:
                    for (int i = 0; i < k_3.length; i++) {
                        if (k_3[i] >= 0) {
                            UseParcel(k_3[i]);
                            return;
                        }
                    }

                    break;
            }
            return;
        }
    }

    public void itemProcess() {
        for (int i = 0; i < a_13.length; i++) {
            if (a_13[i] < 0) {
                continue;
            }
            // A slot expires on the call where its counter passes a_12, i.e. a_12 + 1 calls after
            // the counter was last 0. Negative ids mark free slots.
            b_6[i]++;
            if (b_6[i] > a_12) {
                b_6[i] = 0;
                a_14[i] = 0;
                a_13[i] = -1;
            }
        }

    }

    /**
     * Takes the first free slot and drops the item when all slots are in use. The counter in b_6
     * is not reset here.
     */
    public void itemAddNew(int id, int value) {
        for (int i = 0; i < a_13.length; i++) {
            if (a_13[i] < 0) {
                a_13[i] = (byte) id;
                a_14[i] = (short) value;
                return;
            }
        }

    }

    /**
     * Only the ids are cleared; b_6 counters and a_14 values keep their contents.
     */
    public void itemClearList() {
        for (int i = 0; i < a_13.length; i++) {
            a_13[i] = -1;
        }

    }

    public void poProcess() {
        if (rmsOnealEvent[2] == 5) {
            return;
        }
        y = -1;
        boolean isConditionMet = false;
        boolean isAllOk = false;
        if (Info.PoInfo == null) {
            return;
        }
        // PoInfo holds 5 shorts per entry: condition type, two parameters, an amount added to
        // rmsOnealValue[13], and a second reward, where -1 means none. At most one entry is
        // granted per call; y holds its index, or -1 when none was granted.
        for (int i = 0; i < Info.PoInfo.length; i += 5) {
            int id = i / 5;
            // Entries already marked done are skipped, so each one is granted only once.
            if (isCheckPoOk(id)) {
                continue;
            }
            // An unknown type never meets the condition. isConditionMet is not reset per entry;
            // this is correct only because the first hit returns.
            switch (Info.PoInfo[i + 0]) {
                case 0:
                    if (rmsOnealEvent[14] >= Info.PoInfo[i + 1]) {
                        isConditionMet = true;
                    }
                    break;
                case 1:
                    if (rmsOnealEvent[15] >= Info.PoInfo[i + 1]) {
                        isConditionMet = true;
                    }
                    break;
                case 2:
                    isAllOk = true;
                    // The task range is inclusive, and an empty range counts as met.
                    for (int k = Info.PoInfo[i + 1]; k <= Info.PoInfo[i + 2]; k++) {
                        if (!isCheckTaskOk(k)) {
                            isAllOk = false;
                        }
                    }
                    if (isAllOk) {
                        isConditionMet = true;
                    }
                    break;
                case 3:
                    // The threshold is the product of the two parameters, e.g. 50 * 3 = 150.
                    if (rmsOnealValue[13] >= Info.PoInfo[i + 1] * Info.PoInfo[i + 2]) {
                        isConditionMet = true;
                    }
                    break;
                case 4: {
                    int count = 0;
                    for (int k = 0; k < rmsWeaponValue.length; k += 4) {
                        if (rmsWeaponValue[k + 0] == 1) {
                            count++;
                        }
                    }

                    if (count >= Info.PoInfo[i + 1]) {
                        isConditionMet = true;
                    }
                    break;
                }
                case 5: {
                    int count = 0;
                    for (int k = 0; k < rmsSkill.length; k++) {
                        if (rmsSkill[k] == 1) {
                            count++;
                        }
                    }

                    if (count >= Info.PoInfo[i + 1]) {
                        isConditionMet = true;
                    }
                    break;
                }
                case 6: {
                    int count = 0;
                    for (int k = 29; k <= 32; k++) {
                        if (rmsOnealValue[k] >= Info.PoInfo[i + 2]) {
                            count++;
                        }
                    }

                    // -2: any of the four values suffices, -1: all four are required
                    if (Info.PoInfo[i + 1] == -2) {
                        if (count > 0) {
                            isConditionMet = true;
                        }
                    } else if (Info.PoInfo[i + 1] == -1) {
                        if (count >= 4) {
                            isConditionMet = true;
                        }
                    }
                    // Any other first parameter leaves this type unmet.
                    break;
                }
            }
            if (!isConditionMet) {
                continue;
            }
            modEditPoOk(id);
            if (Info.PoInfo[i + 3] > -1) {
                rmsOnealValue[13] += Info.PoInfo[i + 3];
            }
            if (Info.PoInfo[i + 4] > -1) {
                // Values of 100 and above go to b with 100 taken off; smaller values go to
                // AddParcel.
                if (Info.PoInfo[i + 4] >= 100) {
                    b(Info.PoInfo[i + 4] - 100, 0);
                } else {
                    AddParcel(1, Info.PoInfo[i + 4]);
                }
            }
            y = (byte) id;
            return;
        }

    }

    public void techProcess() {
        if (rmsOnealEvent[10] == 1 && b_7 != 24) {
            tipsAddNew(24);
            return;
        }
        if (rmsOnealEvent[10] == 2 && b_7 != 25) {
            tipsAddNew(25);
            return;
        }
        if (rmsOnealEvent[10] == 3 && b_7 != 26) {
            tipsAddNew(26);
            return;
        }
        if (rmsOnealEvent[10] == 4 && b_7 != 27) {
            // Step 4 sets rmsOnealValue[4], the value skill costs are checked against, to 160.
            if (rmsOnealValue[4] != 160) {
                rmsOnealValue[4] = 160;
            }
            tipsAddNew(27);
            return;
        }
    }

    public void tipsProcess() {
        // Once c_3 is set, tips freeze while a_10[1] is nonzero.
        if (c_3 > 0 && a_10[1] != 0) {
            return;
        }
        // A shown tip stays for e_2 + 1 calls; the next queued tip is taken on the following call.
        if (b_7 >= 0) {
            d_3++;
            if (d_3 > e_2) {
                d_3 = 0;
                b_7 = -1;
            }
        } else if (c_4[0] >= 0) {
            tipsSetID(c_4[0]);
            // Shifting left keeps the queue packed and frees the last slot.
            for (int i = 0; i < c_4.length - 1; i++) {
                c_4[i] = c_4[i + 1];
            }

            c_4[c_4.length - 1] = -1;
        }
        if (b_7 == 23 || b_7 >= 41 && b_7 <= 48 || b_7 >= 55
                && b_7 <= 62 || b_7 == 64) {
            c_3 = 1;
        }
    }

    public void tipsSetID(byte id) {
        b_7 = id;
        d_3 = 0;
    }

    /**
     * c_4 is a queue packed to the front, with -1 marking a free slot. A new id goes into the
     * first free slot unless the slot before it holds the same id. A full queue drops the id.
     */
    public void tipsAddNew(int id) {
        for (int i = 0; i < c_4.length; i++) {
            // While s_2 is 0, id 61 only sets t_2 and is never queued. Any other id resets s_2 and
            // t_2 to 0.
            if (s_2 == 0 && id == 61) {
                t_2 = 1;
                return;
            }
            s_2 = 0;
            t_2 = 0;
            if (c_4[i] >= 0) {
                continue;
            }
            if (i == 0) {
                c_4[i] = (byte) id;
                return;
            }
            if (i > 0 && c_4[i - 1] != id) {
                c_4[i] = (byte) id;
                return;
            }
            break;
        }

    }

    public void tipsClearList() {
        for (int i = 0; i < c_4.length; i++) {
            c_4[i] = -1;
        }

        b_7 = -1;
    }

    public int IsZoomX(int val) {
        return val / 6;
    }

    public int IsZoomY(int val) {
        return val / 4;
    }

    private void e() {
        // No input is read while a_10[1] is positive.
        if (a_10[1] > 0) {
            return;
        }
        int dir = 0;
        oneal.inAtt = false;
        if (d == -1) {
            oneal.act = 0;
        }
        if (getIsKey(4)) {
            if (curNpcID == -1) {
                // A pending isKnee is used up on this press and counted in rmsOnealEvent[14],
                // which poProcess type 0 compares.
                if (isKnee && !oneal.inKnee && oneal.style != 7) {
                    isKnee = false;
                    oneal.inKnee = true;
                    rmsOnealEvent[14]++;
                } else {
                    oneal.inAtt = true;
                }
            } else {
                if (npc[curNpcID].function == 1) {
                    if (rmsOnealEvent[2] == 5) {
                        if (b_7 != 53) {
                            tipsAddNew(53);
                        }
                    } else {
                        gameStateChangeTo(15, 0);
                        actKEY = 0;
                    }
                } else if (npc[curNpcID].function == 0) {
                    j(loader.nextRandom(38, 6));
                } else if (npc[curNpcID].function == 4) {
                    if (rmsOnealEvent[2] == 5) {
                        if (b_7 != 53) {
                            tipsAddNew(53);
                        }
                    } else {
                        gameStateChangeTo(17, 0);
                        actKEY = 0;
                    }
                } else if (npc[curNpcID].function == 5) {
                } else if (npc[curNpcID].function == 6) {
                    gameStateChangeTo(27, 0);
                    actKEY = 0;
                } else if (npc[curNpcID].function == 8) {
                    gameStateChangeTo(31, 0);
                    g_2 = 0;
                    actKEY = 0;
                } else if (isKnee && !oneal.inKnee && oneal.style != 7) {
                    isKnee = false;
                    oneal.inKnee = true;
                    rmsOnealEvent[14]++;
                } else {
                    oneal.inAtt = true;
                }
                // An NPC with tasks switches to state 26 after its function is handled.
                if (npc[curNpcID].taskLen > 0) {
                    gameStateChangeTo(26, 0);
                }
            }
        } else if (getIsKey(10)) {
            AutoHuifu();
            if (oneal.style == 7) {
                return;
            }
            if (!oneal.inBand && !oneal.inKnee) {
                // With isTest set or buyPoints[0] at 0, the SP check is skipped.
                if (isTest || buyPoints[0] == 0) {
                    oneal.inBand = true;
                } else {
                    if (oneal.SP >= Info.WqValue[oneal.WuQi * Info.WqValueLen + 7]) {
                        if (invincibleCount == 0) {
                            oneal.SP -= Info.WqValue[oneal.WuQi * Info.WqValueLen + 7] * 0;
                        }
                        oneal.inBand = true;
                    } else if (b_7 != 19) {
                        tipsAddNew(19);
                    }
                }
            }
        } else if (getIsKey(11)) {
            d = -1;
        }
        // Direction bits are 4 or 2 horizontally and 8 or 16 vertically, summed; keys 2 and 0
        // together give 12. Of each opposing pair, the key checked first wins.
        if (getIsKey(2)) {
            dir += 4;
        } else if (getIsKey(3)) {
            dir += 2;
        }
        if (getIsKey(0)) {
            dir += 8;
        } else if (getIsKey(1)) {
            dir += 16;
        }
        if (dir != 0) {
            oneal.setMove(dir, 0);
        }
    }

    private void f() {
        int curtoonId;
        if ((curtoonId = a_10[14]) >= 0) {
            // A value of u_2 * 6 equal to the script length means every step has run, and the end
            // actions fire before any step is read.
            if (u_2 * 6 == Info.curtoonData[curtoonId].length) {
                if (curtoonId == 25) {
                    gameStateChangeTo(4, 0);
                } else if (curtoonId == 1 && a_10[15] == 59) {
                    gameStateChangeTo(15, 0);
                } else if (curtoonId == 11 && a_10[15] == 26) {
                    if (gameState == 5) {
                        a_10[19] = -Info.mapRoom[a_10[3] * 5]
                                + WIDTH_H - 32;
                        a_10[20] = -Info.mapRoom[a_10[3] * 5 + 1]
                                + HEIGHT_H - 15;
                        gameStateChangeTo(36, 0);
                        d = -1;
                        a_10[21] = 0;
                        oneal.act = 0;
                        for (int enemyIdx = 0; enemyIdx < enemy.size(); enemyIdx++) {
                            a_8 = (Enemy) enemy.elementAt(enemyIdx);
                            a_8.act = 0;
                        }

                    }
                    g(0);
                    return;
                }
                a_10[0] = 0;
                g(0);
            } else if (a_11.CameraMod == 1) {
                return;
            }
            // run every script step (6 values each) that belongs to the current frame
            do {
                if (u_2 * 6 >= Info.curtoonData[curtoonId].length
                        || Info.curtoonData[curtoonId][u_2 * 6] != a_10[15]) {
                    break;
                }
                if (a_10[1] == 0) {
                    // Opcode 7 first loads a_10[31] with 15 and returns without advancing u_2, so
                    // the same step is retried on later calls. While a_10[31] is 1 to 6 or above
                    // 8, no step runs; 0, 7 and 8 let it through. This gate applies only while
                    // a_10[1] is 0.
                    if (Info.curtoonData[curtoonId][u_2 * 6 + 1] == 7
                            && a_10[31] == 0) {
                        a_10[31] = 15;
                        return;
                    }
                    if (a_10[31] < 7 && a_10[31] > 0) {
                        return;
                    }
                    if (a_10[31] > 8) {
                        return;
                    }
                }
                a(Info.curtoonData[curtoonId][u_2 * 6 + 1],
                        Info.curtoonData[curtoonId][u_2 * 6 + 2],
                        Info.curtoonData[curtoonId][u_2 * 6 + 3],
                        Info.curtoonData[curtoonId][u_2 * 6 + 4],
                        Info.curtoonData[curtoonId][u_2 * 6 + 5]);
                u_2++;
            } while (true);
            // The frame counter moves only while steps remain and the next one belongs to a later
            // frame, so each empty frame costs one call.
            if (u_2 * 6 < Info.curtoonData[curtoonId].length
                    && Info.curtoonData[curtoonId][u_2 * 6] != a_10[15]) {
                a_10[15]++;
            }
        }
    }

    private void a(Person person) {
        // Fires once per person, the first time blood_HP_state is below 50; the id passed is 4000
        // plus nameID.
        if(!person.isBloodEvent && person.blood_HP_state < 50){
            person.isBloodEvent = true;
            a(4000 + person.nameID, 0);
        }
    }

    /**
     * Rebuilds the NPC's task list. MissInfo has 21 shorts per mission; entries 3 to 5 must match
     * for the current task to be listed, and entries 0 to 2 for a mission to be offered.
     */
    private void b(int npcIdx) {
        npc[npcIdx].taskLen = 0;
        if (task != null && a_10[2] == Info.MissInfo[task.MissID * 21 + 3] && a_10[3] == Info.MissInfo[task.MissID * 21 + 4] && npcIdx == Info.MissInfo[task.MissID * 21 + 5]) {
            npc[npcIdx].addTask((byte) task.MissID);
        }
        for (int m = 0; m < Info.MissInfo.length; m += 21) {
            if (a_10[2] == Info.MissInfo[m + 0] && a_10[3] == Info.MissInfo[m + 1] && npcIdx == Info.MissInfo[m + 2]) {
                int missId = m / 21;
                // Entry 16 of 1 hides a mission once isCheckTaskOk reports it done. The current
                // task is never listed twice.
                if (Info.MissInfo[m + 16] != 1 || !isCheckTaskOk(missId)) {
                    if (task == null || missId != task.MissID) {
                        npc[npcIdx].addTask((byte) missId);
                    }
                }
            }
        }

    }

}

package com.galvelor.GameLib;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameTool.Resource;
import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;
import game.MainCanvas;
import java.util.Random;
import javax.microedition.media.control.VolumeControl;

public class GameLogic implements WMANotify
{

    public boolean isReturn = false;
    private int a = 0;
    public int count1 = 0;
    public int more_id = 0;
    public int more_x = 0;

    public WMASender sdr;

    private int b;
    private int c;
    public boolean soundPlay;
    public int soundLevel;
    private VolumeControl a_3;

    // key action waiting to be handled
    private int d;
    public Resource loader;

    private int e;
    private int f;

    public static int gameState = 0;
    public int[] orgGameState;
    public int WIDTH;
    private boolean a_4;
    // set while a key action is pending
    private boolean b_2;
    public Oneal oneal;
    private int h;
    private int i;
    public Npc[] npc;
    public int curNpcID;
    public Mission task;

    private int[] a_10;

    public int[] rmsOnealValue;
    public short[] rmsOnealEvent;
    public short[] rmsWeaponValue;

    private byte c_3;
    private byte d_3;
    private byte e_2;

    private byte[] c_4;
    public boolean isNewGame;
    private MainCanvas a_15;

    public byte sendSms;
    public byte[] buyPoints;

    public int SmsState;
    public int orgSmsState;
    public int buyState;
    public boolean isBuy;

    private String[] b_8;
    private String[] c_5;

    private boolean c_6;
    private byte f_2;
    private byte g_2;
    private byte[] d_4;
    public int boxingLv;
    public int boxingGroup;
    public int boxingCount;
    public int bxExc;
    private int l;
    private int m;
    private int n;
    private int o;

    private int p;
    private int q;
    private byte h_2;
    private byte i_2;
    private byte j_2;
    private byte k_2;
    private byte l_2;
    private byte m_2;
    private byte n_2;
    private byte o_2;
    private byte p_2;
    public byte buy_p;
    public byte buy_l;
    public byte buy_len;
    public byte buy_mod;
    public byte buy_num;
    private byte[] e_3;
    private int r;
    private byte q_2;
    private byte r_2;
    private byte s;
    private byte t;
    private byte u;
    private short[] b_9;
    private byte x;
    private byte y;

    public boolean isTest;
    public int isBoxingStage;
    public boolean isBuyFuhuo;
    private int y_2;
    private int z_2;
    public int notice_mod;
    public int Sms_P;
    private int A_2;

    /**
     * Handles at most one pending key action per call, chosen by gameState, then always runs c()
     * and advances the a_10[16] tick counter.
     */
    public void Updata() {

        // Nothing is handled unless both a_4 and b_2 are set; b_2 is cleared right away so the
        // same key action is never handled twice.
        if (!a_4 || !b_2) {

        } else {
            b_2 = false;
            // While c_3 is positive every key is swallowed except 12, which clears c_3 and copies
            // e_2 into d_3; this check comes before y and before any per-state handling.
            if (c_3 > 0) {
                if (d == 12) {
                    c_3 = 0;
                    d_3 = e_2;
                }
            } else if (y >= 0) {

                if (d == 12) {
                    y = -1;
                }
            } else {
                switch (gameState) {
                case 5:
                    if (a_10[0] == 0) {
                        d();
                    } else if (a_10[0] == 3) {
                        if (d == 4) {
                            // DlgInfo holds three values per line, so a length of 9 gives 3 lines;
                            // a_10[22] picks the dialog, a_10[23] the line and a_10[24] the count
                            // of shown characters.
                            int infoLen = Info.DlgInfo[a_10[22]].length / 3;
                            if (a_10[23] < infoLen) {
                                int strLen = Info.DlgStr[a_10[22]][a_10[23]].length;
                                if (a_10[24] < strLen) {
                                    a_10[24] += 2;
                                }
                                // The step of 2 can pass an odd length, so it is clamped: with
                                // strLen 5 the count goes 0, 2, 4, 6 clamped to 5, then resets to
                                // 0 and the line advances.
                                if (a_10[24] > strLen) {
                                    a_10[24] = strLen;
                                }
                                if (a_10[24] == strLen) {
                                    a_10[24] = 0;
                                    a_10[23] += 1;
                                }
                                // Checked after the advance, so leaving the last line wraps
                                // a_10[23] to 0 and hands a_10[0] the value held in y_2.
                                if (a_10[23] == infoLen) {
                                    a_10[23] = 0;
                                    a_10[0] = y_2;
                                }
                            }
                        }
                    }
                    break;

                case 6:
                    // Key 5 turns sound on at level 2 and key 6 turns it off; both reset b and go
                    // on to state 1.
                    if (d == 5) {
                        soundPlay = true;
                        soundLevel = 2;
                        b = 0;
                        gameStateChangeTo(1, 0);
                    } else if (d == 6) {
                        soundPlay = false;
                        soundLevel = 0;
                        b = 0;
                        gameStateChangeTo(1, 0);
                    }
                    break;

                case 7:
                    if (d == 4) {
                        f_2 = 40;
                    }
                    break;

                case 8:
                    switch (d) {
                    case 0:
                    case 2:
                        // e is the menu cursor and wraps both ways over 0..6; the entries are
                        // acted on below.
                        e = e == 0 ? 6 : e - 1;
                        break;
                    case 1:
                    case 3:
                        e = e == 6 ? 0 : e + 1;
                        break;
                    case 4:
                    case 5:
                        a_15.picthis_clear();
                        if (e == 2) {
                            a_15.callLink1();
                        }
                        else if (e == 0) {//新游戏
                            // Both new game and continue start from a fresh Oneal; when a save
                            // exists (isNewGame false) a new game goes through the confirmation in
                            // state 24 first.
                            oneal = new Oneal();
                            if (!isNewGame) {
                                gameStateChangeTo(24, 0); //弹出覆盖提示
                            }
                            else {
                                a();
                                gameStateChangeTo(2, 0);
                            }
                        }
                        else if (e == 1) {//继续游戏
                            oneal = new Oneal();
                            if (!isNewGame) {
                                rsLoadGame();
                                gameStateChangeTo(2, 0);
                            }
                            else {
                                tipsAddNew(38);//没有存档
                            }
                        } else if (e == 3) {//声音
                            gameStateChangeTo(9, 0);
                        } else if (e == 5) {
                            gameStateChangeTo(11, 0);
                        } else if (e == 4) {
                            gameStateChangeTo(10, 0);
                        } else if (e == 6) {
                            soundClose();
                            soundPlay = false;
                            // nextInt() can be negative, so the remainder is -1, 0 or 1 and
                            // more_id ends up 0, 1 or 2, the same range state 38 wraps within.
                            more_id = (new Random()).nextInt() % 2 + 1;
                            gameStateChangeTo(39, 1);
                        }
                        break;
                    case 6:
                        soundClose();
                        soundPlay = false;
                        gameStateChangeTo(38, 1);
                        more_x = WIDTH;
                        more_id = 0;
                        count1 = 0;
                        break;
                    default:
                        break;
                    }
                    // Set after every key in state 8, whichever key it was.
                    c_6 = true;
                    break;

                case 9:
                    switch (d) {
                    case 2:
                        // soundLevel stays within 0..5 and maps to a volume of level times 20, so
                        // 5 gives the full 100 of VolumeControl.setLevel.
                        soundLevel = soundLevel == 0 ? 0 : soundLevel - 1;
                        soundPlay = soundLevel == 0 ? false : true;
                        // Dropping to level 0 marks sound off, sets c to -1 and closes the sound.
                        if (!soundPlay) {
                            c = -1;
                            soundClose();
                        } else {
                            a_3.setLevel(soundLevel * 20);
                        }
                        break;
                    case 3:
                        soundLevel = soundLevel == 5 ? 5 : soundLevel + 1;
                        // Raising from silence only sets soundPlay again and leaves the volume
                        // control untouched.
                        if (!soundPlay) {
                            soundPlay = true;
                        } else {
                            a_3.setLevel(soundLevel * 20);
                        }
                        break;
                    case 6:
                    case 7:
                        // Keys 6 and 7 return to the state that orgGameState recorded for the
                        // current state; most states below follow the same rule.
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    default:
                        break;
                    }
                    break;

                case 10:
                    if (d == 2) {
                        // a is clamped to 0..1 and reset to 0 when the screen is left.
                        a = a == 0 ? 0 : a - 1;
                    } else if (d == 3) {
                        a = a == 1 ? 1 : a + 1;
                    } else if (d == 6 || d == 7) {
                        a = 0;
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 11:
                    if (d == 6 || d == 7) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 12:
                    if (d == 0) {
                        // f wraps over 0..4 and maps to states as 0 to 18, 1 to 19, 2 to 20, 3 to
                        // 13 and 4 to 22.
                        f = f == 0 ? 4 : f - 1;
                    }
                    else if (d == 1) {
                        f = f == 4 ? 0 : f + 1;
                    }
                    else if (d == 4 || d == 5) {
                        if (f == 3) {
                            gameStateChangeTo(13, 0);
                            // rmsOnealEvent[0x0a] only moves forward from the value expected
                            // before it: 2 to 3 here, 3 to 4 when entry 0 is chosen in state 13,
                            // and 5 to 6 when this menu is left.
                            if (rmsOnealEvent[0x0a] == 0x02) {
                                rmsOnealEvent[0x0a] = 0x03;
                            }
                        }
                        else if (f == 0) {
                            gameStateChangeTo(18, 0);
                        }
                        else if (f == 1) {
                            gameStateChangeTo(19, 0);
                        }
                        else if (f == 2) {
                            gameStateChangeTo(20, 0);
                        }
                        else if (f == 4) {
                            gameStateChangeTo(22, 0);
                        }
                    }
                    else if (d == 6 || d == 7) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                        if (rmsOnealEvent[0x0a] == 0x05) {
                            rmsOnealEvent[0x0a] = 0x06;
                            i(0x07);
                        }
                    }
                    else if (d == 14) {
                        // Keys 14 and 13 only act when isTest is set, adding 1000 to
                        // rmsOnealValue[4] or to rmsOnealValue[0x0d], the slot the shop deducts
                        // prices from.
                        if (isTest) {
                            rmsOnealValue[4] += 1000;
                        }
                    }
                    else if (d == 13 && isTest) {
                        rmsOnealValue[0x0d] += 1000;
                    }
                    break;

                case 13:
                {
                    // next cursor position for each key, -1 when blocked
                    byte[][] moves = {{-1, 1, -1, 1}, {0, 2, 0, -1}, {1, 3, 3, -1}, {2, 4, -1, 2},
                            {3, 5, -1, -1}, {4, 6, -1, -1}, {5, -1, -1, -1}};
                    switch (d) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (moves[u][d] != -1) {
                            u = moves[u][d];
                            if (u >= 7) {
                                u--;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        // Only entries below rmsOnealEvent[1] open state 14: with a value of 3,
                        // entries 0 to 2 open and the rest show tip 39.
                        if (rmsOnealEvent[1] > u) {
                            gameStateChangeTo(14, 0);
                        } else {
                            tipsAddNew(39);
                        }
                        if (u == 0 && rmsOnealEvent[0x0a] == 0x03) {
                            rmsOnealEvent[0x0a] = 0x04;
                        }
                        break;
                    case 6:
                    case 7:
                        // b_9 is dropped whenever this screen is left.
                        b_9 = null;
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    default:
                        break;
                    }
                    break;
                }

                case 14:
                    a(d);
                    break;

                case 15:
                    switch (d) {
                    case 0:
                        // r_2 stays within 0..WqOffset[0][q_2]; s is 0 at the first entry and
                        // becomes 1 once r_2 reaches t.
                        r_2 = r_2 == 0 ? 0 : (byte)(r_2 - 1);
                        if (r_2 == 0) {
                            s = 0;
                        }
                        break;
                    case 1:
                        r_2 = r_2 == Info.WqOffset[0][q_2] ? Info.WqOffset[0][q_2] : (byte)(r_2 + 1);
                        if (r_2 >= t) {
                            s = 1;
                        }
                        break;
                    case 2:
                        // q_2 wraps over 1..6, and changing it resets the entry r_2 and the flag
                        // s.
                        q_2 = q_2 == 1 ? 6 : (byte)(q_2 - 1);
                        r_2 = 0;
                        s = 0;
                        break;
                    case 3:
                        q_2 = q_2 == 6 ? 1 : (byte)(q_2 + 1);
                        r_2 = 0;
                        s = 0;
                        break;
                    case 4:
                    case 5:
                    {
                        // WqOffset[1] gives where group q_2 starts in the flat weapon list;
                        // rmsWeaponValue keeps four shorts per weapon, so weapon 3 starts at index
                        // 12.
                        int idx = Info.WqOffset[1][q_2] + r_2;
                        // The weapon is used only when its first field is 1; otherwise tip 1 is
                        // shown.
                        if (rmsWeaponValue[idx << 2] == 1) {
                            // With oneal.style 7, x is reset to 0 before a(idx, true) runs.
                            if (oneal.style == 7) x = 0;
                            a(idx, true);
                            oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
                            tipsAddNew(0);
                        }
                        else {
                            tipsAddNew(1);
                        }
                        break;
                    }
                    case 6:
                    case 7:
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    case 14:
                        if (isTest) {
                            b(Info.WqOffset[1][q_2] + r_2, 0);
                        }
                        break;
                    default:
                        break;
                    }
                    break;

                case 17:
                {
                    int key = d;
                    // shop keys are ignored while c_4[0] is 8
                    if (c_4[0] == 8) {
                        key = -1;
                    }
                    switch (key) {
                    case 0:
                        if (buy_mod == 0) {
                            // buy_p runs over 0..buy_len-1 and buy_l is a zero-or-negative scroll
                            // offset keeping buy_p+buy_l within the three shown rows 0..2.
                            buy_p = buy_p == 0 ? 0 : (byte)(buy_p - 1);
                            if (buy_p < buy_len - 3 && buy_l < 0) {
                                if (buy_p + buy_l < 0)
                                    buy_l++;
                            }
                        }
                        break;
                    case 1:
                        if (buy_mod == 0) {
                            // With buy_len 6, moving buy_p from 2 to 3 gives buy_p+buy_l of 3, so
                            // buy_l drops to -1 and the cursor shows on row 2.
                            buy_p = buy_p == buy_len - 1 ? (byte)(buy_len - 1) : (byte)(buy_p + 1);
                            if (buy_p > 2 && -buy_l < buy_len - 3) {
                                if (buy_p + buy_l > 2)
                                    buy_l--;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        if (buy_mod == 0) {
                            // Each BuyInfo row has BuyInfoLen values: field 2 is a stat slot, -1
                            // for none, and field 3 the least value that slot must hold.
                            if (Info.BuyInfo[buy_p*Info.BuyInfoLen+2] != -1 && rmsOnealValue[Info.BuyInfo[buy_p*Info.BuyInfoLen+2]] < Info.BuyInfo[buy_p*Info.BuyInfoLen+3]) {
                                tipsAddNew(6);//requirement not met
                            } else if (rmsOnealValue[0x0d] < ShopCalcItem(buy_p)) {
                                gameStateChangeTo(35, 0);
                                SmsState = 2;
                                isBuy = true;
                            } else {
                                // Field 6 equal to 1 switches to quantity mode instead of buying
                                // at once.
                                if (Info.BuyInfo[buy_p*Info.BuyInfoLen+6] == 1) {
                                    buy_mod = 1;
                                    // r is the largest affordable count: 950 held at a price of
                                    // 300 gives 3.
                                    r = rmsOnealValue[0x0d] / ShopCalcItem(buy_p);
                                    buy_num = 1;
                                }
                                else {
                                    // An item id in the 100s is equipment with weapon index
                                    // id-100; it is bought only while the weapon's second field is
                                    // below field 5 of its WqValue row.
                                    if (Info.BuyInfo[buy_p*Info.BuyInfoLen]/100 == 1) {//装备
                                        if (rmsWeaponValue[(Info.BuyInfo[buy_p*Info.BuyInfoLen]-100<<2)+1] < Info.WqValue[(Info.BuyInfo[buy_p*Info.BuyInfoLen]-100)*Info.WqValueLen+5]) {
                                            rmsOnealValue[0x0d] -= ShopCalcItem(buy_p);
                                            b(Info.BuyInfo[buy_p*Info.BuyInfoLen]-100, 0);
                                            h(Info.BuyInfo[buy_p*Info.BuyInfoLen]-100);
                                            tipsAddNew(8);//buy ok
                                        } else {
                                            tipsAddNew(68);//无需重复购买相同的装备
                                        }
                                    }
                                    else {
                                        //道具
                                        rmsOnealValue[0x0d] -= ShopCalcItem(buy_p);
                                        AddParcel(1, Info.BuyInfo[buy_p*Info.BuyInfoLen]);
                                        // Item ids 6 to 9 also count up rmsOnealValue[33] to [36],
                                        // that is slot id+27.
                                        if (Info.BuyInfo[buy_p*Info.BuyInfoLen] >= 6 && Info.BuyInfo[buy_p*Info.BuyInfoLen] <= 9)
                                            rmsOnealValue[Info.BuyInfo[buy_p*Info.BuyInfoLen]+27]++;
                                        tipsAddNew(8);//buy ok
                                    }
                                }
                            }
                        }
                        else if (buy_mod == 1) {
                            // Confirming in quantity mode charges the price times buy_num and then
                            // always returns buy_mod to 0.
                            rmsOnealValue[0x0d] -= ShopCalcItem(buy_p) * buy_num;
                            if (e_3[buy_p]/100 != 1) {
                                AddParcel(buy_num, e_3[buy_p]);
                                tipsAddNew(8);//buy ok
                            }
                            buy_mod = 0;
                        }
                        break;
                    case 6:
                    case 7:
                        // In quantity mode the back keys only leave quantity mode; a second press
                        // leaves the shop.
                        if (buy_mod == 0)
                            gameStateChangeTo(orgGameState[gameState], -1);
                        else
                            buy_mod = 0;
                        break;
                    default:
                        break;
                    }
                    break;
                }

                case 18:
                    switch (d) {
                    case 0:
                        // The bag is a grid with three columns: m_2 is the column 0..2, n_2 the
                        // row 0..p_2 and o_2 the scroll offset; row 2, column 1 is item 7.
                        n_2 = (byte)(n_2 != 0 ? n_2 - 1 : 0);
                        if (n_2 < p_2 - 2 && o_2 < 0)
                            o_2++;
                        break;
                    case 1:
                        n_2 = (byte)(n_2 != p_2 ? n_2 + 1 : p_2);
                        if (n_2 > 2 && -o_2 < p_2 - 2)
                            o_2--;
                        break;
                    case 2:
                        // Left from column 0 wraps to column 2 of the row above and right from
                        // column 2 to column 0 of the row below, moving the scroll with the row.
                        if (m_2 == 0) {
                            if (n_2 > 0) {
                                m_2 = 2;
                            }
                            if (n_2 > 1 && n_2 < p_2)
                                o_2++;
                            n_2 = (byte)(n_2 != 0 ? n_2 - 1 : 0);
                        } else
                            m_2--;
                        break;
                    case 3:
                        if (m_2 == 2) {
                            if (n_2 < p_2) {
                                m_2 = 0;
                            }
                            n_2 = (byte)(n_2 != p_2 ? n_2 + 1 : p_2);
                            if (n_2 > 1 && n_2 < p_2)
                                o_2--;
                        } else
                            m_2++;
                        break;
                    case 4:
                    case 5:
                        UseParcel(n_2 * 3 + m_2);
                        break;
                    case 6:
                    case 7:
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    default:
                        break;
                    }
                    break;

                case 19:
                    switch (d) {
                    case 0:
                        // l_2 wraps over 0..3 and picks prestige slot 29+l_2, the same slots that
                        // state 27 raises.
                        l_2 = l_2 == 0 ? 3 : (byte)(l_2 - 1);
                        break;
                    case 1:
                        l_2 = l_2 == 3 ? 0 : (byte)(l_2 + 1);
                        break;
                    case 6:
                    case 7:
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    case 14:
                        if (isTest) {
                            addPrestige(29 + l_2, 100);
                        }
                        break;
                    default:
                        break;
                    }
                    break;

                case 20:
                {
                    // PoInfo holds five values per entry; the list shows four rows, with j_2 as
                    // its zero-or-negative scroll offset.
                    byte arrLen = (byte)(Info.PoInfo.length / 5);
                    if (arrLen < 0) arrLen = 0;
                    switch (d) {
                    case 0:
                        if (k_2 == 0) {
                            i_2 = i_2 == 0 ? 0 : (byte)(i_2 - 1);
                            if (i_2 < arrLen - 4 && j_2 < 0)
                                j_2++;
                        }
                        break;
                    case 1:
                        if (k_2 == 0) {
                            i_2 = i_2 == arrLen - 1 ? (byte)(arrLen - 1) : (byte)(i_2 + 1);
                            if (i_2 > 3 && -j_2 < arrLen - 4)
                                j_2--;
                        }
                        break;
                    case 6:
                    case 7:
                        if (k_2 == 0) {
                            gameStateChangeTo(orgGameState[gameState], -1);
                        }
                        else {
                            k_2 = 1;
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                }

                case 21:
                    switch (d) {
                    case 4:
                    case 5:
                    {
                        // A mission is taken only when none is active; it is removed from the
                        // NPC's list and the list cursor p and offset q restart at 0.
                        byte missID = npc[curNpcID].taskGroup[p];
                        if (task == null) {
                            task = new Mission();
                            task.InitMiss(missID);
                            tipsAddNew(29);
                            npc[curNpcID].delTask((byte)p);
                            p = 0;
                            q = 0;
                            gameStateChangeTo(orgGameState[gameState], -1);
                        } else {
                            tipsAddNew(30);
                        }
                        break;
                    }
                    case 6:
                    case 7:
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    default:
                        break;
                    }
                    break;

                case 22:
                    // Key 5 drops the active mission, if any, and shows tip 32.
                    if (d == 5) {
                        if (task != null) {
                            task = null;
                            tipsAddNew(32);
                        }
                    } else if (d == 6 || d == 7) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 23:
                    // While the isReturn question is open, key 5 goes to state 4, key 6 cancels,
                    // and the break keeps other keys from reaching the menu.
                    if (isReturn) {
                        if (d == 5) {
                            gameStateChangeTo(4, 0);
                            isReturn = false;
                        } else if (d == 6) {
                            isReturn = false;
                        }
                        break;
                    }
                    // h_2 wraps over 0..4, but skips entry 0 whenever buyPoints[0] is not 1.
                    if (d == 0 || d == 2) {
                        if (buyPoints[0] == 1) {
                            h_2 = h_2 == 0 ? 4 : (byte)(h_2 - 1);
                        }
                        else {
                            h_2 = h_2 == 1 ? 4 : (byte)(h_2 - 1);
                        }
                    }
                    else if (d == 1 || d == 3) {
                        if (buyPoints[0] == 1) {
                            h_2 = h_2 == 4 ? 0 : (byte)(h_2 + 1);
                        }
                        else {
                            h_2 = h_2 == 4 ? 1 : (byte)(h_2 + 1);
                        }
                    }
                    else if (d == 4 || d == 5) {
                        if (h_2 == 0) {
                            gameStateChangeTo(35, 0);
                            SmsState = 7;
                        }
                        else if (h_2 == 1) {
                            gameStateChangeTo(orgGameState[gameState], -1);
                        }
                        else if (h_2 == 3) {
                            gameStateChangeTo(10, 0);
                        }
                        else if (h_2 == 2) {
                            gameStateChangeTo(9, 0);
                        }
                        else if (h_2 == 4) {
                            // Entry 4 only opens the isReturn question and sets
                            // rmsOnealEvent[0x0a] to 0.
                            isReturn = true;
                            rmsOnealEvent[0x0a] = 0;
                        }
                    }
                    else if (d == 6 || d == 7) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 24:
                    if (d == 4 || d == 5) {
                        // Confirming the overwrite does what a new game without a save does, then
                        // sets isNewGame and calls p().
                        a();
                        gameStateChangeTo(2, 0);
                        isNewGame = true;
                        p();
                    }
                    else if (d == 6 || d == 7) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 25:
                    if (d == 12) {
                        // The first key 12 moves the notice to its second page; the second sets
                        // a_10[1] to 2, calls a(7000 + z_2, 0) and closes.
                        if (notice_mod == 0) {
                            notice_mod = 1;
                        } else if (notice_mod == 1) {
                            a_10[1] = 2;
                            a(7000 + z_2, 0);
                            gameStateChangeTo(orgGameState[gameState], -1);
                        }
                    }
                    break;

                case 26:
                    if (d == 0) {
                        // p is the cursor over the NPC's taskLen missions and q the
                        // zero-or-negative offset of a four-row view.
                        p = p == 0 ? 0 : p - 1;
                        if (p < npc[curNpcID].taskLen - 4 && q < 0)
                            q++;
                    }
                    else if (d == 1) {
                        p = p == npc[curNpcID].taskLen - 1 ? npc[curNpcID].taskLen - 1 : p + 1;
                        if (p > 3 && npc[curNpcID].taskLen - 4 + q > 0)
                            q--;
                    }
                    else if (d == 4 || d == 5) {
                        if (task != null && isCheckTaskStage(npc[curNpcID].taskGroup[p]) == 1) {
                            tipsAddNew(31);// 任务进行中
                        }
                        else {
                            // Only the active mission with MissOk 2 is handed in; MissInfo holds
                            // 21 values per mission: 11 money, 12 experience, 13 and 14 prestige
                            // slot and amount, 15 an item, with -1 meaning none.
                            if (task != null && task.MissID == npc[curNpcID].taskGroup[p] && task.MissOk == 2) {//完成
                                modEditTaskOk(task.MissID);
                                //去掉物品
                                if (task.TYPE == 0) DelParcel(task.para2, task.para1);
                                //任务奖励
                                addMoney(Info.MissInfo[task.MissID*21+11]);
                                int exp = Info.MissInfo[task.MissID*21+12];

                                // Bonus experience is rmsOnealValue[28] percent of the base,
                                // truncated: base 200 at 15 gives 200 + 30 = 230.
                                exp += Info.MissInfo[task.MissID*21+12] * rmsOnealValue[28]/100;
                                rmsOnealValue[4] += exp;
                                if (Info.MissInfo[task.MissID*21+14] != -1)
                                    addPrestige(Info.MissInfo[task.MissID*21+13], Info.MissInfo[task.MissID*21+14]);
                                if (Info.MissInfo[task.MissID*21+15] != -1)
                                    b(Info.MissInfo[task.MissID*21+15], 0);
                                tipsAddNew(37);
                                task = null;
                                b(curNpcID);
                                // When the NPC has no missions left the list closes.
                                if (npc[curNpcID].taskLen == 0)
                                    gameStateChangeTo(orgGameState[gameState], -1);
                                p = 0;
                                q = 0;
                                // rmsOnealEvent[0x0f] counts handed-in missions.
                                rmsOnealEvent[0x0f]++;
                            }
                            else {
                                gameStateChangeTo(21, 1);//领取
                            }
                        }
                    }
                    else if (d == 6 || d == 7) {
                        p = 0;
                        q = 0;
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 27:
                    if (d == 4 || d == 5) {
                        // 5000 from rmsOnealValue[0x0d] buys 500 prestige in slot 29+o, capped at
                        // Info.PRESMAX; a slot already at the cap shows tip 36.
                        if (rmsOnealValue[29 + o] < Info.PRESMAX) {
                            if (rmsOnealValue[0x0d] < 5000) {
                                gameStateChangeTo(35, 0);
                                SmsState = 2;
                                isBuy = true;
                            } else {
                                rmsOnealValue[0x0d] -= 5000;
                                rmsOnealValue[29 + o] += 500;
                                if (rmsOnealValue[29 + o] > Info.PRESMAX) {
                                    rmsOnealValue[29 + o] = Info.PRESMAX;
                                }
                                tipsAddNew(35);
                            }
                        } else {
                            tipsAddNew(36);
                        }
                    } else if (d == 6 || d == 7) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 31:
                {
                    // boxingmax gives the highest choice for each step g_2; steps 0 and 3 allow
                    // only 0.
                    byte[] boxingmax = {0, 2, 3, 0, 3, 4};
                    if (d == 0 || d == 2) {
                        d_4[g_2] = d_4[g_2] == 0 ? 0 : (byte)(d_4[g_2] - 1);
                        // On step 5, bxExc keeps d_4[5]+bxExc within 0..1 and bxExc itself within
                        // -2..0.
                        if (g_2 == 5 && d_4[g_2] + bxExc < 1 && bxExc < 0) {
                            bxExc++;
                        }
                    }
                    else if (d == 1 || d == 3) {
                        d_4[g_2] = d_4[g_2] == boxingmax[g_2] ? boxingmax[g_2] : (byte)(d_4[g_2] + 1);
                        if (g_2 == 5 && d_4[g_2] + bxExc > 1 && -bxExc < 2) {
                            bxExc--;
                        }
                    }
                    else if (d == 4 || d == 5) {
                        // Steps go 0 to 1, then by choice to 2, 3 or 4; from step 2 paying moves
                        // to 5, and the back keys walk the same path in reverse.
                        if (g_2 == 0) {
                            g_2 = 1;
                        }
                        else if (g_2 == 1) {
                            if (d_4[g_2] == 0) {
                                g_2 = 2;
                            }
                            else if (d_4[g_2] == 1) {
                                g_2 = 3;
                            }
                            else if (d_4[g_2] == 2) {
                                g_2 = 4;
                            }
                        }
                        else if (g_2 == 2) {
                            // The fee is boxingInfo[4+level] times 100, taken from
                            // rmsOnealValue[13]; levels above 0 also need isCheckBoxing(level-1,
                            // -1).
                            int tempgold = Info.boxingInfo[4 + d_4[g_2]] * 100;
                            if (rmsOnealValue[13] >= tempgold) {
                                if (d_4[g_2] == 0 || isCheckBoxing(d_4[g_2] - 1, -1)) {
                                    rmsOnealValue[13] -= tempgold;
                                    boxingLv = d_4[g_2];

                                    // Per-level data files are loaded by name, so level 2 reads
                                    // "/data/boxingBingLv2.data" and "/data/boxingResLv2.data".
                                    Info.boxingBing = loader.readXLSshort2(new StringBuffer("/data/boxingBingLv").append(boxingLv).append(".data").toString());
                                    Info.boxingRes = loader.readXLSshort2(new StringBuffer("/data/boxingResLv").append(boxingLv).append(".data").toString());

                                    g_2 = 5;
                                }
                                else {
                                    tipsAddNew(54);//未挑战上一段
                                }
                            }
                            else {
                                gameStateChangeTo(35, 0);
                                SmsState = 2;
                                isBuy = true;
                            }
                        }
                        else if (g_2 == 5) {
                            boxingGroup = d_4[g_2];
                            boxingCount = 0;
                            // HP, SP and WuQi are copied into m, n and l before Reset().
                            m = oneal.HP;
                            n = oneal.SP;
                            l = oneal.WuQi;
                            oneal.Reset();
                            // Shift binds looser than plus, so the index is (2+boxingGroup)*4 +
                            // boxingLv: group 1 at level 2 gives 14.
                            a(Info.boxingInfo[(2 + boxingGroup << 2) + boxingLv], true);
                            oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
                            gameStateChangeTo(32, 0);
                        }
                    }
                    else if (d == 6 || d == 7) {
                        if (g_2 == 0) {
                            gameStateChangeTo(orgGameState[gameState], -1);
                        }
                        else if (g_2 == 1) {
                            g_2 = 0;
                        }
                        else if (g_2 >= 2 && g_2 <= 4) {
                            g_2 = 1;
                        } else if (g_2 == 5) {
                            g_2 = 2;
                        }
                    }
                    break;
                }

                case 34:
                    // Stage 3 of isBoxingStage ignores keys.
                    if (isBoxingStage != 3) {
                        d();
                    }
                    break;

                case 35:
                    switch (SmsState) {
                    // Prompts 0 to 4 wait for key 5, which sends that prompt's b_8 and c_5 pair
                    // through sdr, keeps the prompt in buyState and moves to SmsState 6 with
                    // sendSms 1.
                    case 0:case 1:case 2:case 3:case 4:
                        if (d == 5) {//发送短信

                            int sms = SmsState;
                            sendSms = 1;
                            SmsState = 6;
                            buyState = sms;

                            sdr.addSendMsg(b_8[sms], c_5[sms], null);

                        }
                        else if (d == 6 || d == 7) {
                            // Leaving prompt 4 clears isBuyFuhuo; with isBuy unset the back keys
                            // return to orgSmsState instead of the earlier game state.
                            if (SmsState == 4) isBuyFuhuo = false;
                            if (isBuy) {	//退出
                                // A_2 alternates, so leaving prompt 0 calls i(24) and i(25) in
                                // turn.
                                if (SmsState == 0 && A_2 == 0) {
                                    i(24);
                                    A_2 = 1;
                                }
                                else if (SmsState == 0 && A_2 == 1) {
                                    i(25);
                                    A_2 = 0;
                                }
                                gameStateChangeTo(orgGameState[gameState], -1);
                            }
                            else {
                                SmsState = orgSmsState;
                            }
                        }
                        break;
                    case 7:	//buycycle
                    {
                        // Sms_P 0..2 picks prompts 2, 3 and 1; prompt 1 is skipped once
                        // buyPoints[1] is 1.
                        int[] buycycle = {2, 3, 1};
                        if (d == 0) {
                            Sms_P = Sms_P == 0 ? buycycle.length - 1 : Sms_P - 1;
                        }
                        else if (d == 1) {
                            Sms_P = Sms_P == buycycle.length - 1 ? 0 : Sms_P + 1;
                        }
                        else if (d == 5 || d == 4) {
                            if (buycycle[Sms_P] == 1 && buyPoints[1] == 1) {
                                // already bought, nothing to do
                            }
                            else {
                                isBuy = false;
                                SmsState = buycycle[Sms_P];
                                // With isBuy cleared and orgSmsState 7, backing out of the chosen
                                // prompt returns to this menu.
                                orgSmsState = 7;
                                Sms_P = 0;
                            }
                        }
                        else if (d == 6) {
                            gameStateChangeTo(orgGameState[gameState], -1);
                            Sms_P = 0;
                        }
                        break;
                    }
                    case 6:
                        // sendSms 2 and 3 are only read here; with 3, key 6 closes the wait, and
                        // with 2, key 6 reopens the prompt kept in buyState.
                        if (sendSms == 3) {
                            if (d == 6) {
                                if (isBuy) {
                                    gameStateChangeTo(orgGameState[gameState], -1);

                                    // Prompt 0 also calls i(10) after a completed send.
                                    if (buyState == 0) {
                                        i(10);
                                    }
                                }
                                else {
                                    SmsState = orgSmsState;
                                }
                                sendSms = 0;
                            }
                        }
                        else if (sendSms == 2) {
                            if (d == 6) {
                                SmsState = buyState;
                            }
                        }
                        break;
                    default:
                        break;
                    }

                    break;

                case 37:
                    if (d == 4) {
                        // Sound resumes at a nonzero soundLevel unless the return target is state
                        // 38.
                        if (orgGameState[gameState] != 38) {
                            b_2 = false;
                            if (soundLevel != 0) {
                                soundPlay = true;
                                soundPlay();
                            }
                        }
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 38:
                    // more_id wraps over 0..2; keys 8, 15 and 9 jump straight to 0, 1 and 2, and
                    // every move resets count1.
                    if (d == 8) {
                        count1 = 0;
                        more_id = 0;
                    }
                    if (d == 15) {
                        count1 = 0;
                        more_id = 1;
                    }
                    if (d == 9) {
                        count1 = 0;
                        more_id = 2;
                    }
                    if (d == 2 || d == 0 || d == 16) {
                        count1 = 0;
                        more_id--;
                        if (more_id < 0) {
                            more_id = 2;
                        }
                    }
                    if (d == 3 || d == 1 || d == 17 || d == 10 || d == 18 || d == 11 || d == 12 || d == 14
                            || d == 13) {
                        count1 = 0;
                        more_id++;
                        if (more_id > 2) {
                            more_id = 0;
                        }
                    }
                    if (d == 6) {
                        if (soundLevel != 0) {
                            soundPlay = true;
                            soundPlay();
                        }
                        gameStateChangeTo(8, 1);
                    }
                    if (d == 5 || d == 4) {
                        a_15.callLink(more_id);
                    }
                    break;

                case 39:
                    if (d == 5) {
                        a_15.callLink(more_id);
                    }
                    if (d == 6) {
                        a_15.quitThread();
                    }
                    break;

                default:
                    break;

                }
            }
        }
        // c() runs on every call, whether or not a key was handled.
        c();
        a_10[16]++;
        // The tick counter resets to 0 once it passes 10000, so it stays within 0..10000.
        if (a_10[16] > 10000) {
            a_10[16] = 0;
        }
    }
}

package com.galvelor.GameLib;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Effect;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameCore.prop;
import com.galvelor.GameTool.Resource;
import com.sina.utils.wma.WMANotify;
import java.util.Vector;

public class GameLogic implements WMANotify {
    private int tick = 0;
    private int stage;
    public Resource loader;
    public Oneal oneal;
    public int add_arm;
    public int isAddSms;
    private int returnIndex;
    public boolean isKnee;
    public Vector enemy;
    private Vector fxList;
    private Vector effectList;
    private Effect curEffect;
    public Npc[] npc;
    private Enemy curEnemy;
    private Vector itemList;
    private Vector propList;
    private Item curItem;
    private Item pendingItem;
    public Mission task;
    private int[] scrVars;
    private Camera camera;
    public short movet;
    public short movel;
    public short mover;
    public short moveb;
    public int[] rmsOnealValue;
    public byte[] rmsSkill;
    public short[] rmsOnealEvent;
    public int enemy_id;
    public int boss_id;
    private int checkIndex;
    private int checkCount;
    private byte attState;
    private byte hitState;
    public int isInputCount;
    private byte[] respTable;
    private boolean enemyHit;
    private byte[][] effTable;
    private byte effIndex;
    private byte rndOffset;
    private Vector visibleList;
    private int pendingScrTimer;
    public boolean skScrollTips;
    private byte[] propSlots;
    private byte[] keySlots;

    private void checkAttacks() {

        // While scrVars[1] is positive, no collisions are checked at all.
        if (this.scrVars[1] > 0) {
            return;
        }
        // runScrCount counts scrVars[11] down, and collisions resume when it reaches 0.
        if (this.scrVars[11] == 0) {
            if (this.oneal.curr_act != 2) {
                this.enemyHit = false;
                // percent chance, per enemy type (xml_id), of switching to AI mode 18 when hit
                short[] counterChance = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 20, 5,
                        5, 0, 0};
                int kneeFound = 0;
                int hitIndex = -1;
                for (int index = 0; index < this.enemy.size(); index++) {
                    curEnemy = (Enemy) this.enemy.elementAt(index);
                    if (curEnemy.isViewArea && !curEnemy.isDead) {
                        if (this.isHit(oneal, curEnemy)) {
                            this.enemyHit = true;
                            hitIndex = index;
                            this.oneal.attNum++;
                            if (this.curEnemy.isBoss) {
                                this.boss_id = index;
                            }
                            // A successful roll leaves the whole enemy loop, not just this enemy.
                            // Later enemies are not checked this frame, and this enemy gets no
                            // damage, effect, enemy_id update or knee check.
                            if (counterChance[this.curEnemy.xml_id] > this.loader.nextRandom(0, 100)
                                    && this.curEnemy.curr_act != 7 && this.curEnemy.isBeAtted) {
                                this.curEnemy.ai_model = 18;
                                break;
                            }
                            // In style 7 only damage and an effect are applied. effIndex is not
                            // updated here, so the value from an earlier hit is used. Enemies with
                            // xml_id above 22 that are in acts 12 to 17 keep their current AI.
                            // continue skips the facing change and the enemy_id and knee updates
                            // below.
                            if (this.oneal.style == 7) {
                                if (this.curEnemy.xml_id <= 22 || this.curEnemy.curr_act < 12
                                        || this.curEnemy.curr_act > 17) {
                                    this.curEnemy.ai_model = 13;
                                    this.curEnemy.inAtt = false;
                                }
                                this.OnealCalcDamage(oneal, curEnemy);
                                this.addEffect(this.effTable[this.effIndex][2], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                                continue;
                            }
                            this.curEnemy.face = (byte) ((oneal.face + 1) % 2);
                            this.effIndex = (byte) this.oneal.beEff;
                            if (this.oneal.inBand) {
                                // Index example: WuQi 1 and curr_act 12 give 16 + 12 - 10 = 18.
                                // When WuQi is 0, curr_act must be at least 10.
                                this.curEnemy.ai_model = Info.oneal_resp[(this.oneal.WuQi * 16 + this.oneal.curr_act) - 10];
                                this.curEnemy.inAtt = false;
                            } else if (this.oneal.inKnee) {
                                this.curEnemy.ai_model = Info.oneal_resp[(this.oneal.WuQi * 16 + this.oneal.curr_act) - 10];
                                this.curEnemy.inAtt = false;
                                this.oneal.SP++;
                                if (this.oneal.SP > this.oneal.MAXSP) {
                                    this.oneal.SP = this.oneal.MAXSP;
                                }
                            } else if (this.rmsOnealValue[10] > this.loader.nextRandom(0, 100)) {
                                this.curEnemy.ai_model = 15;
                            } else {
                                // Debuffs use a fixed 10 percent roll and need a non-zero stored
                                // value. Stuns use the stored value itself as the percent.
                                switch (this.oneal.style) {
                                    case 1:
                                        if ((this.rmsOnealValue[17] > 0) && (10 > this.loader.nextRandom(0, 100))) {
                                            this.curEnemy.debuff = this.rmsOnealValue[17];
                                            this.curEnemy.debuffCount = 30;
                                        }
                                        break;
                                    case 2:
                                        if ((this.rmsOnealValue[14] > 0) && (10 > this.loader.nextRandom(0, 100))) {
                                            this.curEnemy.debuff = this.rmsOnealValue[14];
                                            this.curEnemy.debuffCount = 30;
                                        }
                                        break;
                                    case 3:
                                        if (this.rmsOnealValue[25] > this.loader.nextRandom(0, 100)) {
                                            this.curEnemy.ai_model = 17;
                                            this.curEnemy.yun = true;
                                            this.curEnemy.ai_count = 45;
                                        }
                                        break;
                                    case 4:
                                        if ((this.rmsOnealValue[15] > 0) && (10 > this.loader.nextRandom(0, 100))) {
                                            this.curEnemy.debuff = this.rmsOnealValue[15];
                                            this.curEnemy.debuffCount = 30;
                                        }
                                        break;
                                    case 5:
                                        if (this.rmsOnealValue[16] > this.loader.nextRandom(0, 100)) {
                                            this.curEnemy.ai_model = 17;
                                            this.curEnemy.yun = true;
                                            this.curEnemy.ai_count = 50;
                                        }
                                        break;
                                    case 6:
                                        if (this.rmsOnealValue[18] > this.loader.nextRandom(0, 100)) {
                                            this.curEnemy.ai_model = 17;
                                            this.curEnemy.yun = true;
                                            this.curEnemy.ai_count = 40;
                                        }
                                        break;
                                }
                                byte WqResp = Info.WqResp[this.oneal.WuQi][this.oneal.bang];
                                // Responses 10, 11 and 14 only take effect on enemies with xml_id
                                // 22 or less, non-attackers, or enemies just stunned above. An
                                // enemy stunned above always gets WqResp as ai_model, while yun
                                // and ai_count stay set.
                                if ((this.curEnemy.xml_id <= 22) || ((WqResp != 10) && (WqResp != 11) && (WqResp != 14))
                                        || !this.curEnemy.isAttacter || this.curEnemy.ai_model == 17) {
                                    this.curEnemy.ai_model = WqResp;
                                    this.curEnemy.inAtt = false;
                                }
                            }
                            this.OnealCalcDamage(oneal, curEnemy);
                            if (this.oneal.isSuper || (this.oneal.curr_act == 24) || (this.oneal.curr_act == 25)) {
                                this.addEffect(this.effTable[this.effIndex][2], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                            } else {
                                this.addEffect(this.effTable[this.effIndex][this.loader.nextRandom(0, 2)], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                            }
                        } else if (this.isHit(curEnemy, oneal)
                                && (this.oneal.curr_act != 2)
                                && ((this.rmsOnealValue[7] != 1) || !this.oneal.inBand)) {
                            ++this.curEnemy.attNum;
                            this.oneal.beAtted();
                            this.isKnee = false;
                            this.oneal.face = (byte) ((this.curEnemy.face + 1) % 2);
                            // In style 7 a hit reverts the player to style rmsOnealEvent[13]
                            // before any damage is applied.
                            if (this.oneal.style == 7) {
                                this.oneal.ChangeStyle(this.rmsOnealEvent[13]);
                                this.attState = 0;
                                this.oneal.act = 9;
                            } else {
                                // Index example: style 2 and curr_act 13 give 12 + 13 - 12 = 13.
                                // style * 6 + curr_act must be at least 12.
                                this.oneal.act = this.respTable[(this.curEnemy.style * 6 + this.curEnemy.curr_act) - 12];
                                switch (this.curEnemy.xml_id) {
                                    case 22:
                                    case 23:
                                        this.scr_shk_init(4);
                                        break;
                                }

                                this.addEffect(8, oneal.x, oneal.y, oneal.face);
                                this.EnemyCalcDamage(curEnemy, oneal);
                            }
                            if (this.oneal.act == 8) {
                                // The player is placed 10 units back from the enemy along the
                                // enemy's Unit.DIR facing, at the same y.
                                this.oneal.x = this.curEnemy.x - 10 * Unit.DIR[this.curEnemy.face];
                                this.oneal.y = this.curEnemy.y;
                            }
                        }
                        // enemyHit stays true for the rest of the loop once any enemy is hit. This
                        // therefore runs for every later visible enemy, and enemy_id ends up as
                        // the last hit index.
                        if (this.enemyHit) {
                            this.enemy_id = hitIndex;
                            // A value of 1 makes the next runScrCount call run its delayed
                            // scr_free_init step.
                            this.pendingScrTimer = 1;
                        }
                        // The reach box is 60 wide on the side the player faces and spans 10 above
                        // and below the player's y.
                        if (this.pointerInRect(this.curEnemy.x, this.curEnemy.y, this.oneal.x + ((this.oneal.face == 0)
                                ? 0 : -60), this.oneal.y - 10, this.oneal.x + ((this.oneal.face == 0)
                                ? 60 : 0), this.oneal.y + 10)) {
                            // kneeFound stops a later out-of-range enemy from clearing an isKnee
                            // set earlier in the same pass. If the player is already attacking,
                            // the knee is taken at once and counted in rmsOnealEvent[14].
                            if (this.curEnemy.ai_model == 16) {
                                isKnee = true;
                                kneeFound = 1;
                                if (this.oneal.inAtt) {
                                    this.oneal.inKnee = true;
                                    isKnee = false;
                                    this.rmsOnealEvent[14] += 1;
                                }
                            }
                        } else if (kneeFound == 0) {
                            isKnee = false;
                        }
                    }
                }
            }
            if (oneal.curr_act != 2) {
                for (int index = 0; index < this.effectList.size(); index++) {
                    this.curEffect = (Effect) this.effectList.elementAt(index);
                    if (this.curEffect.isViewArea) {
                        if (this.curEffect.be_type == 0) {
                            for (int j = 0; j < this.enemy.size(); j++) {
                                this.curEnemy = (Enemy) this.enemy.elementAt(j);
                                if (this.curEnemy.isViewArea && this.isHit(this.curEffect, this.curEnemy)) {
                                    if (this.oneal.isSuper) {
                                        this.addEffect(this.effTable[this.curEffect.be_eff][2], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                                    } else {
                                        this.addEffect(this.effTable[this.curEffect.be_eff][this.loader.nextRandom(0, 2)], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                                    }
                                    this.addEffect(8, this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                                    this.curEnemy.ai_model = this.curEffect.be_act;
                                    // Act 7 also stuns the enemy for 30 counts.
                                    if (this.curEffect.be_act == 7) {
                                        this.curEnemy.yun = true;
                                        this.curEnemy.ai_count = 30;
                                    }
                                    this.curEffect.NextEff();
                                    this.OnealCalcDamage(this.oneal, this.curEnemy);
                                }
                            }
                        } else if (this.isHit(this.curEffect, this.oneal)
                                && (this.oneal.curr_act != 2)
                                && ((this.rmsOnealValue[7] != 1) || !this.oneal.inBand)) {
                            if (this.oneal.style == 7) {
                                this.oneal.ChangeStyle(this.rmsOnealEvent[13]);
                                this.attState = 0;
                                this.oneal.act = 9;
                            } else {
                                this.oneal.inBand = false;
                                this.oneal.inAtt = false;
                                this.addEffect(8, this.oneal.x, this.oneal.y, this.oneal.face);
                                this.oneal.act = this.curEffect.be_act;
                                this.curEffect.enable = false;
                            }
                            // Damage goes to whatever enemy the loops above last left in curEnemy.
                            // This effect does not pick an enemy itself.
                            this.EnemyCalcDamage(this.curEnemy, this.oneal);
                        }
                    }
                }
            }
            // These are cleared every pass, so they only hold values while a type 0 item is being
            // touched.
            this.add_arm = 0;
            this.isAddSms = 0;

            for (int index = 0; index < this.itemList.size(); index++) {
                this.curItem = (Item) this.itemList.elementAt(index);
                if (this.curItem.isViewArea && this.oneal.isBeattack
                        && this.rect2(this.oneal._getBeaAera(), this.curItem._getBeaAera())) {
                    // Non-zero types are taken at once and disabled, at most one per pass. Type 0
                    // items are only recorded as pending and stay enabled, and a later one
                    // overwrites an earlier one.
                    if (this.curItem.type != 0) {
                        this.itemAddNew(this.curItem.curr_Item, 0);
                        // Item 14 adds 500 to rmsOnealValue[13] in place of a parcel entry and
                        // event.
                        if (this.curItem.curr_Item == 14) {
                            int[] nArray = this.rmsOnealValue;

                            nArray[13] += 500;
                        } else {
                            this.AddParcel(1, this.curItem.curr_Item);
                            this.triggerEvent(2000 + this.curItem.curr_Item, 0);
                        }

                        this.curItem.enable = false;
                        break;
                    }
                    this.add_arm = this.curItem.curr_Item;
                    this.isAddSms = this.curItem.isSmsBuy;
                    this.returnIndex = index;
                    this.pendingItem = this.curItem;
                }
            }
        }
    }

    private void addEffect(int n, int x, int y, byte face) {
        Effect eff = new Effect();
        // The same offset is added to x and y, so the jitter is always diagonal.
        this.rndOffset = (byte) this.loader.nextRandom(14);
        eff.NewEff(n, x + this.rndOffset, y + this.rndOffset, face);
        // These effects go to fxList, not effectList, so checkAttacks never tests them for
        // collisions. They are only collected for display.
        this.fxList.addElement(eff);
    }

    /**
     * The list is rebuilt from scratch in a fixed order: player, enemies, items, effects, npcs,
     * then fx. fx entries are added without a view check, and every npc entry must be non-null.
     */
    private void collectVisible() {
        this.visibleList.removeAllElements();
        if (oneal.isVisible) {
            this.t_add(oneal);
        }

        int i;
        for (i = 0; i < this.enemy.size(); ++i) {
            this.curEnemy = (Enemy) this.enemy.elementAt(i);
            if (this.curEnemy.isViewArea) {
                this.t_add(this.curEnemy);
            }
        }

        for (i = 0; i < this.itemList.size(); ++i) {
            this.curItem = (Item) this.itemList.elementAt(i);
            if (this.curItem.isViewArea) {
                this.t_add(this.curItem);
            }
        }

        for (i = 0; i < this.effectList.size(); ++i) {
            this.curEffect = (Effect) this.effectList.elementAt(i);
            if (this.curEffect.isViewArea) {
                this.t_add(this.curEffect);
            }
        }

        for (i = 0; i < this.npc.length; ++i) {
            if (this.npc[i].enable) {
                this.t_add(this.npc[i]);
            }
        }

        for (i = 0; i < this.fxList.size(); ++i) {
            this.curEffect = (Effect) this.fxList.elementAt(i);
            this.t_add(this.curEffect);
        }
    }

    public void runPosition() {
        // Each door takes 8 values, so every RoomDoor row length must be a multiple of 8.
        // Otherwise door + 7 runs past the row.
        int room = this.scrVars[3];
        short target = -1;
        boolean found = false;

        // each door entry takes 8 values: side, center, half width, target room, target door, then 3 script values
        for (int door = 0; door < Info.RoomDoor[room].length; door += 8) {
            // After the loop this holds the matched door's index. If no door matched, it holds the
            // last door checked, and the 6000 event is not fired.
            this.scrVars[4] = door / 8;
            switch (Info.RoomDoor[room][door]) {
                case 0:
                    // Range ends are exclusive. Example: center 100 and half width 20 accept x
                    // from 81 to 119.
                    if (this.getIsKey(0) && this.oneal.x > (Info.RoomDoor[room][door + 1] - Info.RoomDoor[room][door + 2]) && this.oneal.x < (Info.RoomDoor[room][door + 1] + Info.RoomDoor[room][door + 2]) && this.oneal.y <= this.movet) {
                        if (this.scrVars[3] == Info.RoomDoor[room][door + 3]) {
                            this.scrVars[5] = Info.RoomDoor[room][door + 5];
                            this.scrVars[6] = Info.RoomDoor[room][door + 6];
                            this.scrVars[7] = Info.RoomDoor[room][door + 7];
                            // -2 marks a door back into the same room. Its three script values are
                            // passed on in scrVars[5..7] instead of a spawn position.
                            target = -2;
                            found = true;
                        } else {
                            // The entry point for a different room comes from the target room's
                            // door listed at offset 4. Its center at 1 + 8 * door gives one
                            // coordinate, and the opposite edge of this room gives the other.
                            this.scrVars[8] = Info.RoomDoor[Info.RoomDoor[room][door + 3]][1 + (8 * Info.RoomDoor[room][door + 4])];
                            this.scrVars[9] = this.moveb;
                            target = Info.RoomDoor[room][door + 3];
                            found = true;
                        }
                    }
                    break;
                case 1:
                    if (this.getIsKey(1) && this.oneal.x > (Info.RoomDoor[room][door + 1] - Info.RoomDoor[room][door + 2]) && this.oneal.x < (Info.RoomDoor[room][door + 1] + Info.RoomDoor[room][door + 2]) && this.oneal.y >= this.moveb) {
                        if (this.scrVars[3] == Info.RoomDoor[room][door + 3]) {
                            this.scrVars[5] = Info.RoomDoor[room][door + 5];
                            this.scrVars[6] = Info.RoomDoor[room][door + 6];
                            this.scrVars[7] = Info.RoomDoor[room][door + 7];
                            target = -2;
                            found = true;
                        } else {
                            this.scrVars[8] = Info.RoomDoor[Info.RoomDoor[room][door + 3]][1 + (8 * Info.RoomDoor[room][door + 4])];
                            this.scrVars[9] = this.movet;
                            target = Info.RoomDoor[room][door + 3];
                            found = true;
                        }
                    }
                    break;
                case 2:
                    if (this.getIsKey(2) && this.oneal.x <= this.movel && this.oneal.y > (Info.RoomDoor[room][door + 1] - Info.RoomDoor[room][door + 2]) && this.oneal.y < (Info.RoomDoor[room][door + 1] + Info.RoomDoor[room][door + 2])) {
                        if (this.scrVars[3] == Info.RoomDoor[room][door + 3]) {
                            this.scrVars[5] = Info.RoomDoor[room][door + 5];
                            this.scrVars[6] = Info.RoomDoor[room][door + 6];
                            this.scrVars[7] = Info.RoomDoor[room][door + 7];
                            target = -2;
                            found = true;
                        } else {
                            this.scrVars[8] = this.mover;
                            this.scrVars[9] = Info.RoomDoor[Info.RoomDoor[room][door + 3]][1 + (8 * Info.RoomDoor[room][door + 4])];
                            target = Info.RoomDoor[room][door + 3];
                            found = true;
                        }
                    }
                    break;
                case 3:
                    if (this.getIsKey(3) && this.oneal.x >= this.mover && this.oneal.y > (Info.RoomDoor[room][door + 1] - Info.RoomDoor[room][door + 2]) && this.oneal.y < (Info.RoomDoor[room][door + 1] + Info.RoomDoor[room][door + 2])) {
                        if (this.scrVars[3] == Info.RoomDoor[room][door + 3]) {
                            this.scrVars[5] = Info.RoomDoor[room][door + 5];
                            this.scrVars[6] = Info.RoomDoor[room][door + 6];
                            this.scrVars[7] = Info.RoomDoor[room][door + 7];
                            target = -2;
                            found = true;
                        } else {
                            this.scrVars[8] = this.movel;
                            this.scrVars[9] = Info.RoomDoor[Info.RoomDoor[room][door + 3]][1 + (8 * Info.RoomDoor[room][door + 4])];
                            target = Info.RoomDoor[room][door + 3];
                            found = true;
                        }
                    }
            }

            if (found) {
                break;
            }
        }

        if (target >= 0 || target == -2) {
            this.rmsOnealEvent[0] = target;
            this.triggerEvent(6000 + this.scrVars[4], 0);
        } else {
            this.rmsOnealEvent[0] = -1;
        }

        // A non-zero rmsOnealEvent[11] cancels the move after the door event has already been
        // triggered.
        if (this.rmsOnealEvent[11] != 0) {
            this.rmsOnealEvent[0] = -1;
        }

    }

    public void runScrCount() {
        byte keySlot;
        if (this.scrVars[11] > 0) {
            this.scrVars[11]--;
        }
        // 0 still causes one shake before dropping to -1. A value of n gives n + 1 shakes, and -1
        // means idle.
        if (this.scrVars[10] >= 0) {
            this.camera.shakeCamera(this.scrVars[10]);
            this.scrVars[10]--;
        }
        if (this.scrVars[12] > 0) {
            this.scrVars[12]--;
        }
        this.count_scr_clr();

        int i;
        if (this.scrVars[31] > 0) {
            this.scrVars[31]--;
        }

        if (this.pendingScrTimer > 0) {
            this.pendingScrTimer--;
            if (this.pendingScrTimer == 0) {
                // -1 keeps the step from repeating until checkAttacks sets the timer to 1 again.
                this.pendingScrTimer = -1;
                if (this.oneal.curr_act == 24) {
                    this.scr_free_init(0);
                } else if (this.oneal.curr_act == 25) {
                    this.scr_free_init(0);
                } else if (this.oneal.curr_act != 23 && (this.oneal.style != 4 || this.oneal.curr_act != 17 && this.oneal.curr_act != 18)) {
                    this.scr_free_init(Info.WeaponDely[this.oneal.style]);
                }
            }
        }

        // Slots are rebuilt every call from propList positions. -1 means that prop id is absent,
        // and the last match wins if an id repeats.
        this.propSlots[0] = -1;
        this.propSlots[1] = -1;
        this.propSlots[2] = -1;
        this.keySlots[0] = -1;
        this.keySlots[1] = -1;

        for (i = 0; i < this.propList.size(); ++i) {
            prop current;
            switch ((current = (prop) this.propList.elementAt(i)).id) {
                case 0:
                case 1:
                case 2:
                    this.propSlots[current.id] = (byte) i;
                    break;
                case 3:
                case 4:
                    keySlot = (byte) (current.id - 3);
                    this.keySlots[keySlot] = (byte) i;
            }
        }

        // Once started at 1, this runs 52 calls and then returns to 0. At 0 it stays idle.
        if (this.scrVars[27] > 0) {
            ++this.scrVars[27];
            if (this.scrVars[27] > 52) {
                this.scrVars[27] = 0;
            }
        }

        // This fires on every call where scrVars[16] is a multiple of 16, 0 included. scrVars[26]
        // never goes below 0.
        if (this.scrVars[16] % 16 == 0 && this.rmsOnealEvent[11] != 0) {
            --this.scrVars[26];
            if (this.scrVars[26] < 0) {
                this.scrVars[26] = 0;
            }
        }

        // isInputCount never goes below 0.
        --this.isInputCount;
        if (this.isInputCount < 0) {
            this.isInputCount = 0;
        }

        if (this.scrVars[0] == 0) {
            if (this.task != null && this.task.MissStart) {
                this.task.runMiss();
                if (this.task.TYPE == 0) {
                    for (i = 0; i < this.propList.size(); ++i) {
                        prop current;
                        if ((current = (prop) this.propList.elementAt(i)).id == this.task.para1) {
                            this.task.value2 = (short) current.num;
                            break;
                        }
                    }
                } else if (this.task.MissOk == 0 && this.task.TYPE == 3 && this.scrVars[2] == this.task.para1 && this.scrVars[3] == this.task.para2) {
                    this.task.MissOk = 2;
                }

                // MissOk 2 stops the mission but keeps it as task. MissOk 1 drops it.
                if (this.task.MissOk == 2) {
                    this.tipsAddNew(52);
                    this.task.MissStart = false;
                } else if (this.task.MissOk == 1) {
                    this.tipsAddNew(51);
                    this.task = null;
                }
            }

            this.skScrollTips = false;
            // When rmsOnealEvent[2] is positive, rmsOnealEvent[1] must be at least 1 because it
            // indexes scrollTipsValue minus one.
            if (this.rmsOnealEvent[2] > 0 && this.rmsOnealValue[4] > Info.scrollTipsValue[this.rmsOnealEvent[1] - 1] && this.rmsSkill[60] == 0) {
                this.skScrollTips = true;
            }
        }
    }
}

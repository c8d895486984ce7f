/*
 * Checks single game rules by calling GameLogic methods directly on a fresh instance that no frame
 * loop steps, so every result follows from the calls alone. fresh() builds that instance from the
 * running MIDlet, whose tables are already loaded. Tests that need their own Info tables swap them
 * in and restore them in finally, because the running game reads the same static fields. The
 * boxing-fee and every-room tests also drive the shared running game through JobsTest's helpers.
 */
package game;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.prop;
import com.galvelor.GameLib.GameLogic;
import com.galvelor.GameLib.Info;
import com.galvelor.GameTool.Resource;

import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, on a second GameLogic that no frame loop drives (the real MIDlet
 * runs beside it and has loaded the tables).
 */
public class RulesTest extends GameHarness {
    /**
     * Replaced by each call to fresh(), so no state carries from one test to the next.
     */
    private GameLogic gl;

    @BeforeClass
    public static void boot() throws Exception {
        start();
        JobsTest.toMenu();
    }

    /**
     * Value slot 0 becomes MAXHP when stats are recomputed (see statsFollowValuesAndWeapon), so
     * the new hero starts with 200 as in a real new game.
     */
    private GameLogic fresh() throws Exception {
        gl = new MainCanvas(midlet).logic;
        gl.rmsOnealValue[0] = 200;
        gl.oneal.UpdataValue(gl.rmsOnealValue, gl.rmsWeaponValue);
        return gl;
    }

    private Vector bag() throws Exception {
        return (Vector) get(gl, "propList");
    }

    @Test
    public void shopPriceAppliesLevelFactorThenSellBonus() throws Exception {
        fresh();
        short[] saved = Info.BuyInfo;
        try {
            Info.BuyInfo = new short[] {6, 0, -1, 0, 100, 2, 0, 1, 0, -1, 0, 100, 0, 1};
            gl.rmsOnealValue[27 + 6] = 3;
            gl.rmsOnealValue[11] = 10;
            assertEquals(63, gl.ShopCalcItem(0));
            assertEquals(90, gl.ShopCalcItem(1));
        } finally {
            Info.BuyInfo = saved;
        }
    }

    /**
     * With AP 30 against DEF 10 and no crit chance (bandodds 0), one hit takes between 170 and 229
     * HP. With HP 50, below three times the gap of 20, and skill slot 6 set, the enemy kneels
     * (ai_model 15) only while beKnee is still false.
     */
    @Test
    public void heroDamageKneeAndCutsceneRules() throws Exception {
        fresh();
        Oneal o = gl.oneal;
        o.AP = 30;
        o.bandodds = 0;
        Enemy e = new Enemy(0, 0, 100, 200);
        e.DEF = 10;
        e.HP = e.MAXHP = 1000;
        gl.OnealCalcDamage(o, e);
        assertTrue(e.HP <= 1000 - 170 && e.HP >= 1000 - 229);
        assertEquals(0, e.ai_model);
        // below three times the AP-DEF gap, with the knee skill, the enemy kneels once
        gl.rmsOnealValue[6] = 1;
        e.HP = 50;
        gl.OnealCalcDamage(o, e);
        assertEquals(15, e.ai_model);
        assertTrue(e.beKnee);
        e.ai_model = 0;
        e.HP = 50;
        gl.OnealCalcDamage(o, e);
        assertEquals(0, e.ai_model);
        // during a cutscene nobody is hurt, and enemies never hurt the hero (the game multiplies by 0)
        ((int[]) get(gl, "scrVars"))[0] = 1;
        e.HP = 500;
        gl.OnealCalcDamage(o, e);
        assertEquals(500, e.HP);
        ((int[]) get(gl, "scrVars"))[0] = 0;
        o.HP = 100;
        e.AP = 500;
        gl.EnemyCalcDamage(e, o);
        assertEquals(100, o.HP);
    }

    /**
     * raWeiZhi turns a point near the bottom-left corner into 46, 255 inside the bounds. drop is a
     * bit mask, one bit per grid cell: nine drops give 511, which is 2^9 - 1, so all nine cells
     * are used and no two items share a spot.
     */
    @Test
    public void dropsFillTheThreeByThreeGridWithinBounds() throws Exception {
        fresh();
        gl.movel = 16;
        gl.mover = 464;
        gl.movet = 170;
        gl.moveb = 270;
        int[] pos = gl.raWeiZhi(20, 265);
        assertArrayEquals(new int[] {46, 255}, pos);
        Vector items = (Vector) get(gl, "itemList");
        int drop = 0;
        for (int n = 0; n < 9; n++) {
            drop = gl.popProp(pos, n == 0 ? 103 : 1, 0, drop);
        }
        assertEquals(511, drop);
        assertEquals(9, items.size());
        Item first = (Item) items.elementAt(0);
        assertEquals(46, first.x);
        assertEquals(255, first.y);
        assertEquals(0, first.type);
        assertEquals(3, first.curr_Item);
        for (int i = 1; i < 9; i++) {
            Item it = (Item) items.elementAt(i);
            assertEquals(1, it.type);
            for (int j = 0; j < i; j++) {
                Item other = (Item) items.elementAt(j);
                assertFalse(it.x == other.x && it.y == other.y);
            }
        }
    }

    /**
     * Counts come first: 98 plus 5 of id 1 stops at 99. A heal at full HP is refused and uses
     * nothing. Id 15 is not used by hand and leaves HP at 1. Removing all 98 of id 1 deletes the
     * entry, so id 15 moves to index 0.
     */
    @Test
    public void bagStacksCapAt99AndRefusesUselessUse() throws Exception {
        fresh();
        gl.AddParcel(98, 1);
        gl.AddParcel(5, 1);
        assertEquals(99, ((prop) bag().elementAt(0)).num);
        gl.oneal.HP = gl.oneal.MAXHP;
        gl.UseParcel(0);
        assertEquals(99, ((prop) bag().elementAt(0)).num);
        gl.oneal.HP = 1;
        gl.UseParcel(0);
        assertEquals(98, ((prop) bag().elementAt(0)).num);
        assertTrue(gl.oneal.HP > 1);
        gl.AddParcel(1, 15);
        gl.oneal.HP = 1;
        gl.UseParcel(1);
        assertEquals(1, gl.oneal.HP);
        gl.DelParcel(98, 1);
        assertEquals(1, bag().size());
        assertEquals(15, ((prop) bag().elementAt(0)).id);
    }

    /**
     * Five slots, with -1 meaning empty. A repeat of the last queued id is dropped, but 3, 5, 3
     * keeps the second 3. With the queue full, 9 is lost. tipsProcess takes the head as current
     * and shifts the rest left, and id 61 is refused, so the freed last slot stays -1.
     */
    @Test
    public void tipQueueKeepsOrderDropsRepeatsAndOverflow() throws Exception {
        fresh();
        byte[] q = (byte[]) get(gl, "tipQueue");
        gl.tipsAddNew(3);
        gl.tipsAddNew(3);
        gl.tipsAddNew(5);
        gl.tipsAddNew(3);
        assertArrayEquals(new byte[] {3, 5, 3, -1, -1}, q);
        gl.tipsAddNew(7);
        gl.tipsAddNew(8);
        gl.tipsAddNew(9);
        assertEquals(8, q[4]);
        gl.tipsProcess();
        assertEquals(3, ((Byte) get(gl, "curTipId")).byteValue());
        assertEquals(5, q[0]);
        gl.tipsAddNew(61);
        assertEquals(-1, q[4]);
    }

    /**
     * A door's first field is the side: 3 matches the hero at mover with key 3 held, and 2 matches
     * movel with key 2. Without the key, or at y 280, nothing matches. At y 230 door 1 is taken
     * and the hero re-enters at movel. Event slot 11 set blocks it. Room 1's second door gives -2
     * and copies its fields 5 to 7 (2, 3, 1) into scrVars 5 to 7.
     */
    @Test
    public void doorsMatchSideRangeAndLock() throws Exception {
        fresh();
        short[][] saved = Info.RoomDoor;
        try {
            Info.RoomDoor = new short[][] {{3, 220, 60, 1, 0, 0, 0, 0}, {2, 200, 40, 0, 0, 0, 0, 0, 2, 220, 60, 1, 1, 2, 3, 1}};
            int[] scrVars = (int[]) get(gl, "scrVars");
            gl.movel = 16;
            gl.mover = 464;
            gl.oneal.x = 464;
            gl.oneal.y = 220;
            gl.runPosition();
            assertEquals(-1, gl.rmsOnealEvent[0]);
            gl.keyPressed(3);
            gl.oneal.y = 280;
            gl.runPosition();
            assertEquals(-1, gl.rmsOnealEvent[0]);
            gl.oneal.y = 230;
            gl.runPosition();
            assertEquals(1, gl.rmsOnealEvent[0]);
            assertEquals(16, scrVars[8]);
            assertEquals(200, scrVars[9]);
            gl.rmsOnealEvent[11] = 1;
            gl.runPosition();
            assertEquals(-1, gl.rmsOnealEvent[0]);
            gl.rmsOnealEvent[11] = 0;
            gl.keyReleased(3);
            gl.keyPressed(2);
            scrVars[3] = 1;
            gl.oneal.x = 16;
            gl.oneal.y = 250;
            gl.runPosition();
            assertEquals(-2, gl.rmsOnealEvent[0]);
            assertEquals(2, scrVars[5]);
            assertEquals(3, scrVars[6]);
            assertEquals(1, scrVars[7]);
        } finally {
            Info.RoomDoor = saved;
        }
    }

    /**
     * Loading into a fresh instance with a new Oneal must bring back values, events, skills,
     * weapons, area and room, position, HP, the running mission and an achievement flag. The bag
     * size must match the saved instance's.
     */
    @Test
    public void saveThenLoadRestoresTheGame() throws Exception {
        fresh();
        int[] scrVars = (int[]) get(gl, "scrVars");
        scrVars[2] = 1;
        scrVars[3] = 2;
        gl.rmsOnealValue[13] = 4321;
        gl.rmsOnealEvent[5] = 7;
        gl.rmsSkill[9] = 1;
        gl.rmsWeaponValue[12] = 1;
        gl.AddParcel(4, 2);
        gl.oneal.x = 123;
        gl.oneal.HP = 55;
        gl.task = new Mission();
        gl.task.InitMiss((byte) 1);
        gl.task.value2 = 2;
        gl.modEditPoOk(3);
        gl.rsSaveGame();
        GameLogic saved = gl;
        fresh();
        gl.oneal = new Oneal();
        gl.rsLoadGame();
        assertEquals(4321, gl.rmsOnealValue[13]);
        assertEquals(7, gl.rmsOnealEvent[5]);
        assertEquals(1, gl.rmsSkill[9]);
        assertEquals(1, gl.rmsWeaponValue[12]);
        assertEquals(1, ((int[]) get(gl, "scrVars"))[2]);
        assertEquals(2, ((int[]) get(gl, "scrVars"))[3]);
        assertEquals(123, gl.oneal.x);
        assertEquals(55, gl.oneal.HP);
        assertEquals(1, gl.task.MissID);
        assertEquals(2, gl.task.value2);
        assertTrue(gl.isCheckPoOk(3));
        assertEquals(((Vector) get(saved, "propList")).size(), bag().size());
    }

    /**
     * Mission 0 stays open one short of para2 and succeeds (MissOk 2) once value2 reaches it.
     * Mission 3 has a time field (slot 9 of its 21-short row), and running 13 calls per unit of it
     * makes it fail (MissOk 1).
     */
    @Test
    public void missionsSucceedOnTargetAndFailOnTime() throws Exception {
        Mission m = new Mission();
        m.InitMiss((byte) 0);
        assertTrue(m.MissStart);
        m.value2 = (short) (m.para2 - 1);
        m.runMiss();
        assertEquals(0, m.MissOk);
        m.value2 = (short) m.para2;
        m.runMiss();
        assertEquals(2, m.MissOk);
        Mission timed = new Mission();
        timed.InitMiss((byte) 3);
        assertTrue(timed.para1 > 0 && Info.MissInfo[3 * 21 + 9] > 0);
        for (int i = 0; i < 13 * Info.MissInfo[3 * 21 + 9] && timed.MissOk == 0; i++) {
            timed.runMiss();
        }
        assertEquals(1, timed.MissOk);
    }

    /**
     * Grades 0 to 4 of level 0 must all be marked before isCheckBoxing(0, -1) holds, and level 1
     * stays unmarked. In the running arena, step 2 with choice 2 is refused and charges nothing
     * until event slot 21 is set. It then charges boxingInfo[6] times 100 and moves to step 5.
     */
    @Test
    public void boxingLevelsUnlockInOrderAndChargeTheFee() throws Exception {
        fresh();
        gl.modEditBoxing(0, 0);
        assertTrue(gl.isCheckBoxing(0, 0));
        assertFalse(gl.isCheckBoxing(0, -1));
        for (int g = 1; g < 5; g++) {
            gl.modEditBoxing(0, g);
        }
        assertTrue(gl.isCheckBoxing(0, -1));
        assertFalse(gl.isCheckBoxing(1, -1));
        // the arena refuses level 2 until level 1 is cleared, then charges its fee
        JobsTest.newGame();
        logic.gameStateChangeTo(31, 0);
        set(logic, "boxingStep", (byte) 2);
        ((byte[]) get(logic, "boxingChoice"))[2] = 2;
        JobsTest.money(20000);
        int money = logic.rmsOnealValue[13];
        tap(4);
        assertEquals(money, logic.rmsOnealValue[13]);
        assertEquals(2, ((Byte) get(logic, "boxingStep")).byteValue());
        logic.rmsOnealEvent[21] = 31;
        tap(4);
        assertEquals(money - Info.boxingInfo[6] * 100, logic.rmsOnealValue[13]);
        assertEquals(5, ((Byte) get(logic, "boxingStep")).byteValue());
        logic.gameStateChangeTo(5, 0);
    }

    /**
     * An unpaid answer sets sendSms to 2 and grants nothing. A paid one grants 20000 money when
     * buyState is 2, and the bike (buyPoints[1] set, style 7) when buyState is 1. The points are
     * cleared and passed to setPoint again afterwards.
     */
    @Test
    public void smsUnpaidAnswerLeavesPurchaseLockedAndPaidOneUnlocks() throws Exception {
        fresh();
        gl.SmsState = 2;
        gl.buyState = 2;
        gl.NotifyWMAResult("", "", "", false);
        assertEquals(2, gl.sendSms);
        assertEquals(0, gl.buyPoints[0]);
        assertEquals(0, gl.rmsOnealValue[13]);
        // a paid answer, sent by the test alone, grants what was bought
        gl.NotifyWMAResult("", "", "", true);
        assertEquals(20000, gl.rmsOnealValue[13]);
        assertEquals(3, gl.sendSms);
        gl.buyState = 1;
        gl.NotifyWMAResult("", "", "", true);
        assertEquals(1, gl.buyPoints[1]);
        assertEquals(7, gl.oneal.style);
        gl.buyPoints[1] = 0;
        gl.setPoint(gl.buyPoints);
    }

    /**
     * Weapon 5's entries sit at 21 to 23. AP is 30 + 9 = 39, DEF is 20 + 2 = 22 and bandodds is 10
     * + 4 = 14, while MAXHP and MAXSP come straight from slots 0 and 3.
     */
    @Test
    public void statsFollowValuesAndWeapon() throws Exception {
        fresh();
        Oneal o = gl.oneal;
        gl.rmsOnealValue[0] = 200;
        gl.rmsOnealValue[1] = 30;
        gl.rmsOnealValue[2] = 20;
        gl.rmsOnealValue[3] = 50;
        gl.rmsOnealValue[5] = 10;
        gl.rmsWeaponValue[5 * 4 + 1] = 9;
        gl.rmsWeaponValue[5 * 4 + 2] = 2;
        gl.rmsWeaponValue[5 * 4 + 3] = 4;
        o.WuQi = 5;
        o.UpdataValue(gl.rmsOnealValue, gl.rmsWeaponValue);
        assertEquals(200, o.MAXHP);
        assertEquals(50, o.MAXSP);
        assertEquals(39, o.AP);
        assertEquals(22, o.DEF);
        assertEquals(14, o.bandodds);
    }

    /**
     * initCamera snaps at once: a hero at 10 keeps the camera at 0, and one at 470 stops it at the
     * room's right edge. Twenty calls to cameraProcess are enough to centre a hero at 240.
     */
    @Test
    public void cameraStaysInsideTheRoom() throws Exception {
        fresh();
        gl.sectl = 0;
        gl.sectr = 480;
        gl.sectt = 60;
        gl.sectb = 280;
        Camera c = new Camera(gl);
        c.setFocus(gl.oneal);
        gl.oneal.x = 10;
        c.initCamera();
        assertEquals(0, c.getX());
        gl.oneal.x = 470;
        c.initCamera();
        assertEquals(-(480 - gl.WIDTH), c.getX());
        gl.oneal.x = 240;
        for (int i = 0; i < 20; i++) {
            c.cameraProcess();
        }
        assertEquals(-(240 - gl.WIDTH / 2), c.getX());
    }

    /**
     * The room count for each of areas 0 to 2 comes from the row count of its data file. RoomInfo
     * is indexed by room alone, so it describes the area just entered. After each move no event
     * slot may still hold 8000 in its first column.
     */
    @Test
    public void everyRoomOfEveryAreaBuildsAndRunsItsEntryEvent() throws Exception {
        JobsTest.newGame();
        for (int area = 0; area < 3; area++) {
            for (int room = 0; room < new Resource().readXLSshort2("/data/room" + area + ".data").length; room++) {
                JobsTest.goTo(area, room);
                JobsTest.settle();
                int[] scrVars = JobsTest.scrVars();
                assertEquals(area, scrVars[2]);
                assertEquals(room, scrVars[3]);
                assertEquals(Info.RoomInfo[room][4], logic.movel);
                int[][] slots = (int[][]) get(logic, "eventSlots");
                for (int i = 0; i < slots.length; i++) {
                    assertTrue(slots[i][0] != 8000);
                }
            }
        }
    }

    /**
     * A missing file gives an empty array rather than an exception. nextRandom(base, range) stays
     * in the range from base up to base plus range, so a range of 0 returns the base, 7.
     */
    @Test
    public void resourceReadsTablesAndRandomRanges() {
        Resource r = new Resource();
        short[][] rooms = r.readXLSshort2("/data/room0.data");
        assertEquals(4, rooms.length);
        assertEquals(9, rooms[0].length);
        short[][] res = r.readXLSshort2("/data/res.data");
        assertEquals(18, res.length);
        assertEquals(0, res[3].length);
        assertEquals(69, r.getTextByUTF("/data/tips.utf").length);
        assertEquals(0, r.readXLSshort("/data/none.data").length);
        for (int i = 0; i < 200; i++) {
            int v = r.nextRandom(85, 30);
            assertTrue(v >= 85 && v < 115);
            assertTrue(r.nextRandom() >= 0);
        }
        assertEquals(7, r.nextRandom(7, 0));
    }
}

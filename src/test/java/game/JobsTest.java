/*
 * Drives one shared, running game through scripted key taps, plus reflective reads and writes of
 * GameLogic fields, with one test per feature. The tests run in name order, so job01Start sees the
 * first boot. The static helpers work on GameHarness's logic and canvas and on the started flag.
 * toMenu brings the game to state 8 from any point, menuEntry picks a menu row, newGame starts
 * play, and goTo, talkTo, money and settle shape the world before a check. Tests set fields such
 * as position, money or HP directly, then wait with waitFor or waitState for the frame loop to
 * react.
 */
package game;

import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.prop;
import com.galvelor.GameLib.GameLogic;
import com.galvelor.GameLib.Info;

import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One test per job of JOBS.md, played through the real MIDlet with key ids. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends GameHarness {
    /**
     * Set once the boot prompts (states 6 and 7) have been answered, so later toMenu calls force
     * the state change instead of waiting for state 6 again.
     */
    private static boolean started;

    /**
     * Starts the game once for the whole class; every later test works on that same running
     * instance and must reset it through toMenu or newGame.
     */
    @BeforeClass
    public static void boot() throws Exception {
        start();
    }

    /**
     * Hands back the game's own scrVars array, so writes into it, as goTo does, change the running
     * game. Index 0 is the play mode (0 plain play, 1 cutscene, 3 dialog, as settle and job10 use
     * it), and 2 and 3 are the current area and room.
     */
    static int[] scrVars() throws Exception {
        return (int[]) get(logic, "scrVars");
    }

    static Vector bag() throws Exception {
        return (Vector) get(logic, "propList");
    }

    /**
     * Linear scan for the first bag entry with this id, returning its stack count; an absent id
     * also gives 0, so absent and empty are not told apart. Right after newGame, count(0) and
     * count(3) are both 10.
     */
    static int count(int id) throws Exception {
        Vector bag = bag();
        for (int i = 0; i < bag.size(); i++) {
            if (((prop) bag.elementAt(i)).id == id) {
                return ((prop) bag.elementAt(i)).num;
            }
        }
        return 0;
    }

    /** Closes modal tips and pop-ups with key 0. */
    static void closeTips() throws Exception {
        // At most five presses of key 12, stopping as soon as tipPause is 0 and poShowId is
        // negative; the cap keeps a test from looping forever on a pop-up that never closes.
        for (int i = 0; i < 5 && ((Byte) get(logic, "tipPause") > 0 || (Byte) get(logic, "poShowId") >= 0); i++) {
            tap(12);
        }
    }

    /** From the first start to the main menu, answering the sound question with yes. */
    static void toMenu() throws Exception {
        // The first call answers the two boot prompts with keys 5 and 4. Later calls force state 4
        // unless the game is already at state 8, closing tips first; both paths end waiting for
        // state 8.
        if (!started) {
            waitState(6);
            tap(5);
            waitState(7);
            tap(4);
            started = true;
        } else if (GameLogic.gameState != 8) {
            closeTips();
            logic.gameStateChangeTo(4, 0);
        }
        closeTips();
        waitState(8);
    }

    /**
     * Writes menuIndex directly instead of scrolling, then confirms with key 4. Rows used below: 0
     * new game, 1 continue, 3 and 4 and 5 reach states 9, 10 and 11, and 6 reaches state 39.
     */
    static void menuEntry(int entry) throws Exception {
        toMenu();
        set(logic, "menuIndex", entry);
        tap(4);
    }

    /** A new game from the menu, confirming the overwrite question when a save exists. */
    static void newGame() throws Exception {
        menuEntry(0);
        // State 24 appears only when a save exists; waiting just one second for it lets newGame
        // work both with and without a save.
        if (waitFor(() -> GameLogic.gameState == 24, 1000)) {
            tap(4);
        }
        waitState(5);
        // A fresh game must open a tip within three seconds; closing it leaves plain play in state
        // 5.
        assertTrue(waitFor(() -> (Byte) get(logic, "tipPause") > 0, 3000));
        closeTips();
    }

    /** Pages through notices and dialogs and closes tips, back to plain play. */
    static void settle() throws Exception {
        // Up to 60 rounds of 300 ms, so at most 18 seconds, pressing one key per round by
        // priority. State 25 gets 12, dialog mode gets 4, an open tip gets 12. It returns on plain
        // play in state 5; if that never comes, the loop ends without failing.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(300);
            if (GameLogic.gameState == 25) {
                tap(12);
            } else if (scrVars()[0] == 3) {
                tap(4);
            } else if ((Byte) get(logic, "tipPause") > 0 || (Byte) get(logic, "poShowId") >= 0) {
                tap(12);
            } else if (scrVars()[0] == 0 && GameLogic.gameState == 5) {
                return;
            }
        }
    }

    /** Goes to a room of an area the way an area door does (state 3). */
    static void goTo(int area, int room) throws Exception {
        // scrVars 5 and 6 take the target area and room, and 7 and 25 are cleared before state 3
        // starts the move. The 300 ms pause after arriving gives an entry tip time to open before
        // closeTips looks.
        closeTips();
        int[] v = scrVars();
        v[5] = area;
        v[6] = room;
        v[7] = 0;
        v[25] = 0;
        logic.gameStateChangeTo(3, 0);
        waitState(5);
        Thread.sleep(300);
        closeTips();
    }

    /** Sets the money; an achievement it earns is closed. */
    static void money(int v) throws Exception {
        // Slot 13 of rmsOnealValue is the money. The pause lets the frame loop raise any
        // achievement the new sum earns, so closeTips can dismiss it.
        logic.rmsOnealValue[13] = v;
        Thread.sleep(300);
        closeTips();
    }

    /** Puts the hero beside NPC slot n and presses fire. */
    static void talkTo(int n) throws Exception {
        // The hero stands 20 px left of the NPC on its row. Key 4 is pressed only after curNpcID
        // points at that slot, so the press is not lost.
        Npc npc = logic.npc[n];
        logic.oneal.x = npc.x - 20;
        logic.oneal.y = npc.y;
        assertTrue(waitFor(() -> logic.curNpcID == n, 2000));
        tap(4);
    }

    /**
     * The logo is gone by state 6; once at the menu, Info.clew and Info.MissInfo are loaded and
     * the menu cursor starts on row 0.
     */
    @Test
    public void job01Start() throws Exception {
        waitState(6);
        assertNull(canvas.logo);
        toMenu();
        assertNotNull(Info.clew);
        assertNotNull(Info.MissInfo);
        assertEquals(0, get(logic, "menuIndex"));
    }

    /**
     * Sound starts on at level 2. Re-entering state 6 and answering with key 6 turns it off at
     * level 0. The new game then picks its music from column 8 of room 0's RoomInfo row.
     */
    @Test
    public void job02Sound() throws Exception {
        toMenu();
        assertTrue(logic.soundPlay);
        assertEquals(2, logic.soundLevel);
        logic.gameStateChangeTo(6, 0);
        tap(6);
        assertFalse(logic.soundPlay);
        assertEquals(0, logic.soundLevel);
        waitState(7);
        tap(4);
        waitState(8);
        newGame();
        assertEquals((int) Info.RoomInfo[0][8], get(logic, "bgmId"));
    }

    /**
     * Starting from level 0, left by job02, two presses of key 3 reach level 2 with sound on.
     * Three presses of key 2 bring it back to 0 with sound off, so extra presses at the floor keep
     * it at 0.
     */
    @Test
    public void job03Options() throws Exception {
        menuEntry(3);
        waitState(9);
        tap(3);
        tap(3);
        assertEquals(2, logic.soundLevel);
        assertTrue(logic.soundPlay);
        tap(2);
        tap(2);
        tap(2);
        assertEquals(0, logic.soundLevel);
        assertFalse(logic.soundPlay);
        tap(6);
        waitState(8);
    }

    /**
     * Key 3 turns the help page from 0 to 1; key 6 backs out of both help (state 10) and about
     * (state 11) to state 8.
     */
    @Test
    public void job04HelpAbout() throws Exception {
        menuEntry(4);
        waitState(10);
        tap(3);
        assertEquals(1, get(logic, "helpPage"));
        tap(6);
        waitState(8);
        menuEntry(5);
        waitState(11);
        tap(6);
        waitState(8);
    }

    /**
     * A new game starts in area 0, room 0, with value slot 0 at 200, exactly two bag entries of
     * ten each (ids 0 and 3) and full HP.
     */
    @Test
    public void job05NewGame() throws Exception {
        newGame();
        assertEquals(0, scrVars()[2]);
        assertEquals(0, scrVars()[3]);
        assertEquals(200, logic.rmsOnealValue[0]);
        assertEquals(10, count(0));
        assertEquals(10, count(3));
        assertEquals(2, bag().size());
        assertEquals(logic.oneal.MAXHP, logic.oneal.HP);
    }

    /**
     * With isNewGame forced on, Continue only raises tip 38, seen either queued or already
     * current. Zeroing the money after the save proves that the later 1234 comes from the loaded
     * save, together with the room and x position.
     */
    @Test
    public void job06Continue() throws Exception {
        logic.isNewGame = true;
        menuEntry(1);
        assertTrue(waitFor(() -> ((byte[]) get(logic, "tipQueue"))[0] == 38 || (Byte) get(logic, "curTipId") == 38, 2000));
        newGame();
        goTo(0, 1);
        int x = logic.oneal.x;
        money(1234);
        logic.rsSaveGame();
        money(0);
        menuEntry(1);
        waitState(5);
        assertEquals(1, scrVars()[3]);
        assertEquals(x, logic.oneal.x);
        assertEquals(1234, logic.rmsOnealValue[13]);
    }

    /**
     * Key 6 at the menu opens state 38, where keys 15 and 3 move more_id to 1 and then 2. The exit
     * row reaches state 39, and the forced return to state 8 keeps the game alive for later tests.
     */
    @Test
    public void job07MoreGamesExit() throws Exception {
        toMenu();
        tap(6);
        waitState(38);
        tap(15);
        assertEquals(1, logic.more_id);
        tap(3);
        assertEquals(2, logic.more_id);
        tap(6);
        waitState(8);
        menuEntry(6);
        waitState(39);
        logic.gameStateChangeTo(8, 0);
    }

    /**
     * Holding key 3 walks right but never past mover, while the camera x drops. In area 1, room 1,
     * the hero is kept 25 px from enemy 0 on its current side: if e.x is below the hero's x the
     * factor is -1, giving e.x + 25. Once enemy 0 is removed, the boss moves from index 2 to 1,
     * and boss_id must follow it. Value slot 4 must also grow.
     */
    @Test
    public void job08WalkAndFight() throws Exception {
        newGame();
        int x = logic.oneal.x;
        int cam = ((com.galvelor.GameCore.Camera) get(logic, "camera")).getX();
        hold(3, 1500);
        assertTrue(logic.oneal.x > x);
        assertTrue(logic.oneal.x <= logic.mover);
        assertTrue(((com.galvelor.GameCore.Camera) get(logic, "camera")).getX() < cam);
        goTo(1, 1);
        assertEquals(3, logic.enemy.size());
        int xp = logic.rmsOnealValue[4];
        Enemy e = (Enemy) logic.enemy.elementAt(0);
        Enemy boss = (Enemy) logic.enemy.elementAt(2);
        boss.isBoss = true;
        int hp = e.HP;
        for (int i = 0; i < 60 && logic.enemy.contains(e); i++) {
            logic.oneal.x = e.x - 25 * (e.x < logic.oneal.x ? -1 : 1);
            logic.oneal.y = e.y;
            hold(4, 150);
        }
        assertTrue(e.HP < hp);
        assertFalse(logic.enemy.contains(e));
        assertEquals(logic.enemy.indexOf(boss), logic.boss_id);
        assertTrue(logic.rmsOnealValue[4] > xp);
    }

    /**
     * Walking right from mover in room 0 reaches room 1. From room 3 at y 220 the same walk goes
     * through an area door to area 1 within eight seconds.
     */
    @Test
    public void job09Doors() throws Exception {
        newGame();
        logic.oneal.x = logic.mover;
        hold(3, 600);
        assertEquals(1, scrVars()[3]);
        goTo(0, 3);
        logic.oneal.x = logic.mover;
        logic.oneal.y = 220;
        hold(3, 600);
        assertTrue(waitFor(() -> scrVars()[2] == 1 && GameLogic.gameState == 5, 8000));
    }

    /**
     * Entering room 2 raises notice state 25; the first key 12 sets notice_mod to 1 and the second
     * returns to play, where a dialog is paged with key 4. Area 1, room 2 plays a cutscene (mode
     * 1) that ends within 20 seconds with no keys.
     */
    @Test
    public void job10EventsNoticeDialog() throws Exception {
        newGame();
        goTo(0, 2);
        assertTrue(waitFor(() -> GameLogic.gameState == 25, 3000));
        tap(12);
        assertEquals(1, logic.notice_mod);
        tap(12);
        waitState(5);
        assertTrue(waitFor(() -> scrVars()[0] == 3, 3000));
        for (int i = 0; i < 40 && scrVars()[0] == 3; i++) {
            tap(4);
        }
        assertEquals(0, scrVars()[0]);
        goTo(1, 2);
        assertTrue(waitFor(() -> scrVars()[0] == 1, 3000));
        assertTrue(waitFor(() -> scrVars()[0] != 1, 20000));
        // a townsman's line closes on fire and play goes on; a later fire talks again
        goTo(0, 0);
        assertEquals(0, logic.npc[0].function);
        for (int talk = 0; talk < 2; talk++) {
            talkTo(0);
            assertTrue(waitFor(() -> scrVars()[0] == 3, 2000));
            for (int i = 0; i < 40 && scrVars()[0] == 3; i++) {
                tap(4);
            }
            Thread.sleep(300);
            assertEquals(0, scrVars()[0]);
        }
    }

    /**
     * The item placed at the hero's feet must land in the bag as id 1. Key 13 spends one of id 0
     * (10 to 9) and raises HP, key 14 raises SP, and key 10 raises HP again.
     */
    @Test
    public void job11Items() throws Exception {
        newGame();
        Item item = new Item();
        item.NewItem(32, 1, logic.oneal.x, logic.oneal.y);
        ((Vector) get(logic, "itemList")).addElement(item);
        assertTrue(waitFor(() -> count(1) == 1, 3000));
        logic.oneal.HP = 20;
        tap(13);
        assertTrue(logic.oneal.HP > 20);
        assertEquals(9, count(0));
        logic.oneal.SP = 1;
        tap(14);
        assertTrue(logic.oneal.SP > 1);
        logic.oneal.HP = 10;
        Thread.sleep(200);
        tap(10);
        assertTrue(logic.oneal.HP > 10);
    }

    /**
     * In state 15 the weapon group wraps both ways: left from 1 gives 6, and right from 6 gives 1.
     * rmsWeaponValue holds four entries per weapon, as RulesTest's 5 * 4 + 1 shows, so index 4 is
     * weapon 1's first entry. Taking the pending item with key 11 sets it, along with style and
     * WuQi. Choosing rows 1 and 0 afterwards leaves WuQi at 1.
     */
    @Test
    public void job12Weapons() throws Exception {
        newGame();
        goTo(0, 1);
        // with fists, left and right page through the groups 1..6
        talkTo(1);
        waitState(15);
        tap(2);
        assertEquals((byte) 6, get(logic, "weaponGroup"));
        tap(3);
        assertEquals((byte) 1, get(logic, "weaponGroup"));
        tap(6);
        waitState(5);
        logic.oneal.x = 400;
        logic.oneal.y = 250;
        assertTrue(waitFor(() -> get(logic, "pendingItem") != null, 2000));
        tap(11);
        assertTrue(waitFor(() -> logic.oneal.style == 1, 3000));
        assertEquals(1, logic.oneal.WuQi);
        assertEquals(1, logic.rmsWeaponValue[4]);
        talkTo(1);
        waitState(15);
        set(logic, "weaponGroup", (byte) 1);
        set(logic, "weaponRow", (byte) 1);
        tap(4);
        assertEquals(1, logic.oneal.WuQi);
        set(logic, "weaponRow", (byte) 0);
        tap(4);
        assertEquals(1, logic.oneal.WuQi);
        tap(6);
        waitState(5);
    }

    /**
     * Key 6 opens state 12; each key 1 then key 4 moves one row further, reaching states 19, 20
     * and 13. State 14, reached from 13, spends value slot 4, the one job08 saw grow from a kill,
     * and subCount must drain back to 0.
     */
    @Test
    public void job13SystemMenu() throws Exception {
        newGame();
        tap(6);
        waitState(12);
        tap(4);
        waitState(18);
        tap(6);
        waitState(12);
        tap(1);
        tap(4);
        waitState(19);
        tap(6);
        tap(1);
        tap(4);
        waitState(20);
        tap(6);
        tap(1);
        tap(4);
        waitState(13);
        tap(4);
        waitState(14);
        int xp = logic.rmsOnealValue[4];
        tap(4);
        tap(4);
        assertTrue(waitFor(() -> logic.rmsOnealValue[4] < xp, 3000));
        assertTrue(waitFor(() -> logic.subCount == 0, 3000));
        tap(6);
        tap(6);
        tap(1);
        tap(4);
        waitState(22);
        tap(6);
        tap(6);
        waitState(5);
    }

    /**
     * With 50 money, key 4 sends the shop to state 35 with SmsState 2. With 1000, the purchase
     * adds two of id 0, 10 to 12, for 200 in all, leaving 800 and closing buy_mod.
     */
    @Test
    public void job14Shop() throws Exception {
        newGame();
        goTo(0, 1);
        talkTo(0);
        waitState(17);
        money(50);
        tap(4);
        waitState(35);
        assertEquals(2, logic.SmsState);
        tap(6);
        waitState(17);
        money(1000);
        tap(4);
        assertEquals(1, logic.buy_mod);
        tap(3);
        tap(4);
        assertEquals(0, logic.buy_mod);
        assertEquals(12, count(0));
        assertEquals(800, logic.rmsOnealValue[13]);
        tap(6);
        waitState(5);
    }

    /**
     * AddParcel takes count first and id second (see RulesTest), so AddParcel(3, 10) gives three
     * of id 10. That completes mission 0 (MissOk 2). Handing it in clears task, pays at least 800,
     * sets event slot 15 and uses up every id 10.
     */
    @Test
    public void job15Missions() throws Exception {
        newGame();
        talkTo(1);
        waitState(26);
        tap(4);
        waitState(21);
        tap(4);
        waitState(26);
        assertNotNull(logic.task);
        assertEquals(0, logic.task.MissID);
        tap(6);
        waitState(5);
        logic.AddParcel(3, 10);
        assertTrue(waitFor(() -> logic.task.MissOk == 2, 3000));
        int money = logic.rmsOnealValue[13];
        talkTo(1);
        waitState(26);
        set(logic, "taskIndex", 0);
        tap(4);
        assertNull(logic.task);
        assertTrue(logic.rmsOnealValue[13] >= money + 800);
        assertEquals(1, logic.rmsOnealEvent[15]);
        assertEquals(0, count(10));
    }

    /**
     * The notice in room 2 is cleared with settle before talking. With 6000 money, key 4 sets
     * value slot 29 to 500 and costs money.
     */
    @Test
    public void job16Prestige() throws Exception {
        newGame();
        goTo(0, 2);
        settle();
        talkTo(0);
        waitState(27);
        money(6000);
        tap(4);
        assertEquals(500, logic.rmsOnealValue[29]);
        assertTrue(logic.rmsOnealValue[13] < 6000);
        closeTips();
        tap(6);
        waitState(5);
    }

    /**
     * Three presses of key 4 charge boxingInfo[4] times 100. Each of five rounds is won by setting
     * every enemy's HP to -1 and waiting until the round count passes the round, the stage reaches
     * 3 or state 34 ends. Key 12 then pays boxingAward[1] and returns to area 1, room 0.
     */
    @Test
    public void job17Boxing() throws Exception {
        newGame();
        goTo(1, 0);
        talkTo(0);
        waitState(31);
        money(10000);
        int before = logic.rmsOnealValue[13];
        tap(4);
        tap(4);
        tap(4);
        assertEquals(before - Info.boxingInfo[4] * 100, logic.rmsOnealValue[13]);
        tap(4);
        for (int round = 0; round < 5; round++) {
            waitState(34);
            assertTrue(waitFor(() -> logic.enemy.size() > 0, 3000));
            for (int i = 0; i < logic.enemy.size(); i++) {
                ((Enemy) logic.enemy.elementAt(i)).HP = -1;
            }
            // The lambda below needs a variable that is effectively final, which the loop counter
            // is not.
            int r = round;
            assertTrue(waitFor(() -> GameLogic.gameState != 34 || logic.isBoxingStage == 3 || logic.boxingCount > r, 20000));
        }
        assertTrue(waitFor(() -> logic.isBoxingStage == 3, 5000));
        int money = logic.rmsOnealValue[13];
        tap(12);
        waitState(5);
        assertEquals(money + Info.boxingAward[1], logic.rmsOnealValue[13]);
        assertEquals(1, scrVars()[2]);
        assertEquals(0, scrVars()[3]);
    }

    /**
     * Key 5 pauses into state 23; row 1 opens options (state 9) and key 6 returns to the pause.
     * Row 4 sets isReturn, and key 5 then goes to the menu.
     */
    @Test
    public void job18Pause() throws Exception {
        newGame();
        tap(5);
        waitState(23);
        tap(1);
        tap(4);
        waitState(9);
        tap(6);
        waitState(23);
        set(logic, "pauseIndex", (byte) 4);
        tap(4);
        assertTrue(logic.isReturn);
        tap(5);
        waitState(8);
    }

    /**
     * From SmsState 7, key 4 gives 2. Key 5 then gives state 6 with sendSms 2 and nothing bought,
     * and key 6 goes back to 2.
     */
    @Test
    public void job19Sms() throws Exception {
        newGame();
        logic.gameStateChangeTo(35, 0);
        logic.SmsState = 7;
        tap(4);
        assertEquals(2, logic.SmsState);
        tap(5);
        assertEquals(6, logic.SmsState);
        assertEquals(2, logic.sendSms);
        assertEquals(0, logic.buyPoints[0]);
        tap(6);
        assertEquals(2, logic.SmsState);
    }

    /**
     * Key 9 mounts (style 7), and after 1.5 seconds key 9 dismounts. With buyPoints[0] set, key 9
     * only asks, and key 5 leads to state 35 with SmsState 7. The finally block clears the flag so
     * later tests never see it.
     */
    @Test
    public void job20Motorbike() throws Exception {
        newGame();
        tap(9);
        assertEquals(7, logic.oneal.style);
        Thread.sleep(1500);
        tap(9);
        assertEquals(0, logic.oneal.style);
        // with the full version paid (set by the test alone) the motorbike must be bought first
        logic.buyPoints[0] = 1;
        try {
            tap(9);
            assertTrue(logic.isBuyMotoAsk);
            assertEquals(0, logic.oneal.style);
            tap(5);
            waitState(35);
            assertEquals(7, logic.SmsState);
        } finally {
            logic.buyPoints[0] = 0;
        }
    }

    /**
     * Key 12 opens map state 36, where holding key 3 lowers scrVars[19].
     */
    @Test
    public void job21Map() throws Exception {
        newGame();
        tap(12);
        waitState(36);
        int x = scrVars()[19];
        hold(3, 300);
        assertTrue(scrVars()[19] < x);
        tap(6);
        waitState(5);
    }

    /**
     * AddParcel(4, 6) gives four of id 6; the extra one added after saving must be gone after
     * Continue, as must the cleared skill and weapon flags.
     */
    @Test
    public void job22SaveLoad() throws Exception {
        newGame();
        goTo(1, 1);
        logic.AddParcel(4, 6);
        logic.rmsSkill[3] = 1;
        logic.rmsWeaponValue[8] = 1;
        logic.rsSaveGame();
        logic.AddParcel(1, 6);
        logic.rmsSkill[3] = 0;
        logic.rmsWeaponValue[8] = 0;
        menuEntry(1);
        waitState(5);
        assertEquals(1, scrVars()[2]);
        assertEquals(1, scrVars()[3]);
        assertEquals(4, count(6));
        assertEquals(1, logic.rmsSkill[3]);
        assertEquals(1, logic.rmsWeaponValue[8]);
    }

    /**
     * Event slot 14 at 3 earns achievement 0. Either its pop-up is showing or its reward has
     * already lifted money to at least 500. Tip 20 must then open and close on its own within six
     * seconds each.
     */
    @Test
    public void job23AchievementsTips() throws Exception {
        newGame();
        logic.rmsOnealEvent[14] = 3;
        assertTrue(waitFor(() -> logic.isCheckPoOk(0), 2000));
        assertTrue((Byte) get(logic, "poShowId") >= 0 || logic.rmsOnealValue[13] >= 500);
        closeTips();
        logic.tipsAddNew(20);
        assertTrue(waitFor(() -> (Byte) get(logic, "curTipId") == 20, 6000));
        assertTrue(waitFor(() -> (Byte) get(logic, "curTipId") != 20, 6000));
    }

    /**
     * One item of id 15 revives the hero at full HP on the first death and is used up. With none
     * left, the second death leaves play and ends at the menu.
     */
    @Test
    public void job24GameOver() throws Exception {
        newGame();
        logic.AddParcel(1, 15);
        logic.oneal.HP = 0;
        assertTrue(waitFor(() -> logic.oneal.HP == logic.oneal.MAXHP, 2000));
        assertEquals(0, count(15));
        logic.oneal.HP = 0;
        assertTrue(waitFor(() -> GameLogic.gameState != 5, 10000));
        waitState(8);
    }

    /**
     * hideNotify drives the game into state 37 with sound off; key 4 resumes play.
     */
    @Test
    public void job25Interruption() throws Exception {
        newGame();
        canvas.hideNotify();
        waitState(37);
        assertFalse(logic.soundPlay);
        tap(4);
        waitState(5);
    }
}

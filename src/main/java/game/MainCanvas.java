package game;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameLib.GameLogic;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/** The full-screen canvas: runs the frame loop, passes keys on and draws every screen. */
public class MainCanvas extends Canvas implements Runnable {
    public Image logo, qq;
    public int tishicount1;
    public GameLogic logic;
    private final MIDlet midlet;

    public MainCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        logic = new GameLogic(this);
    }

    public void run() {
    }

    protected void paint(Graphics g) {
    }

    /** Hidden or paused: the music stops and the game shows the interruption screen (37). */
    protected void hideNotify() {
        logic.soundStop();
        logic.soundPlay = false;
        if (GameLogic.gameState != GameLogic.GAME_SPACE) {
            logic.gameStateChangeTo(GameLogic.GAME_SPACE, 0);
        }
    }

    protected void showNotify() {
        logic.soundResume();
    }

    public void FaceImageCreateOf(int id) {}
    public void ToolImageChangeOf(byte a, byte b) {}
    public void ToolImageClearOf(int id, int type) {}
    public void ToolImageCreateOf(int id) {}
    public void ToolImageCreateOf(int id, int type) {}
    public void ToolImageCreateOf(int id, int type, int n) {}
    public void ToolXmlClearOf(int id) {}
    public void ChangeDome(int weapon) {}
    public void callLink(int id) {}
    public void callLink1() {}
    public void quitThread() {}
    public void freeMemory() {}
    public void picthis_clear() {}
    public void getCountTotal(int[] v) {}

    public void runLogoToPaint(byte n) {}
    public void runLoadToPaint(byte hint, byte step, byte steps) {}
    public void runBattleToPaint(Vector units, Camera camera, Item underfoot) {}
    public void runItemTipsDataToPaint(Camera camera, byte[] ids, byte[] counts, short[] values) {}
    public void runVoiceToPaint() {}
    public void runStartDatoToPaint(byte step) {}
    public void runMenuToPaint(int index) {}
    public void runOptionToPaint(int level) {}
    public void runHelpToPaint(int page) {}
    public void runAboutToPaint() {}
    public void runSysMainToPaint(int index, Oneal oneal) {}
    public void runSkillMainToPaint(byte group, short level) {}
    public void runSubSkillToPaint(byte row, byte group, byte[] skills, short[] table, byte mode) {}
    public void runSysWeaponToPaint(byte style, byte entry, byte flag) {}
    public void runMapDataToPaint() {}
    public void runShopDataToPaint(byte p, byte l, int price, byte mode, byte num, byte[] ids) {}
    public void runItemDataToPaint(byte col, byte row, byte offset, byte rows, Vector bag) {}
    public void runPresDataToPaint(byte index) {}
    public void runEffortMainDataToPaint(byte index, byte mode, byte offset) {}
    public void runTaskDataToPaint(byte miss) {}
    public void runTrackingDataToPaint(Mission task) {}
    public void runPauseDataToPaint(byte index) {}
    public void runAffirmNewDataToPaint() {}
    public void runNoticeDataToPaint(Unit npc, int notice) {}
    public void runTskMainDataToPaint(Npc npc, int p, int q) {}
    public void runPeseMainDataToPaint(int index) {}
    public void runSportsBoxingDataToPaint(byte step, byte choice) {}
    public void runBoxingResult(int stage) {}
    public void runBoxingToPaint(Vector units, Camera camera) {}
    public void runSmsMainToPaint(int buyState, int smsState) {}
    public void littleMapPaint(Vector units, Camera camera, Item underfoot) {}
    public void runSpaceToPaint() {}
    public void moreGame(int id) {}
    public void exitDataToPaint(int id) {}
    public void runTipsDataToPaint(byte tip, byte count) {}
    public void runPoShowDataToPaint(byte po) {}
}

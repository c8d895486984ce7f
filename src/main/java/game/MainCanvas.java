/*
 * Runs the game on its own thread and draws every screen into one off-screen image. Each frame of
 * run() calls logic.Updata, then hands logic the key releases buffered since the last frame, then
 * prepares g and calls logic.buildGraphics before copying the buffer to the screen. Key presses
 * reach logic at once on the event thread, while releases are kept as a bit mask under the canvas
 * lock. The public run...ToPaint methods all draw through the shared g into buf, and several of
 * them read the scrVars array that getCountTotal stores, so that call must come first.
 */
package game;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Person;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameCore.prop;
import com.galvelor.GameLib.GameLogic;
import com.galvelor.GameLib.Info;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas: runs the frame loop, passes keys on and draws every screen into an
 * off-screen buffer, with text and plain shapes in place of art.
 */
public class MainCanvas extends Canvas implements Runnable {
    /**
     * runLogoToPaint shows logo while logic._LogoTime is below 30 and qq after that.
     */
    public Image logo, qq;
    public int tishicount1;
    public GameLogic logic;
    /**
     * Kept for platformRequest in link() and notifyDestroyed in quitThread().
     */
    private final MIDlet midlet;

    /**
     * Anchor flags for drawString and drawImage: the point given is the top-left corner, or the
     * top centre.
     */
    private static final int TL = Graphics.TOP | Graphics.LEFT, TH = Graphics.TOP | Graphics.HCENTER;
    /**
     * Colours in 0xRRGGBB: background, title and highlight bar, text, selected text, and dim text.
     */
    private static final int BG = 0x102040, BAR = 0x3060a0, TXT = 0xffffff, SEL = 0xffd040, DIM = 0x8090a0;
    private static final String[] MENU = {"New game", "Continue", "More games", "Sound", "Help", "About", "Exit"};
    private static final String[] SYS = {"Bag", "Prestige", "Achievements", "Skills", "Tracking"};
    private static final String[] PAUSE = {"SMS shop", "Continue", "Sound", "Help", "Main menu"};
    /**
     * Entry i names prestige slot rmsOnealValue[29 + i], and mission() reaches it as PRES[slot -
     * 29], so a mission's prestige slot must lie in 29..32.
     */
    private static final String[] PRES = {"Skull Gang", "Sakura Clan", "Yellow Dragon", "Loyal Hall"};
    private static final String[] BOX_MODE = {"Challenge", "Rules", "Records"};
    /**
     * runSmsMainToPaint shows SMS[smsState] for states 0..4 and, in state 7, uses the text before
     * ':' as a menu label, so every entry used there needs a colon.
     */
    private static final String[] SMS = {"Full version: play on through every area.",
        "Motorbike: ride it with key 3.", "Money: a purse of gold.", "Experience: points for skills.",
        "Revive: stand up again with full HP."};
    /**
     * Two pages, to match the "/2" in runHelpToPaint's title; wrap() breaks lines at each '\n'.
     */
    private static final String[] HELP = {
        "Arrows: move\nFire/5: attack, talk\n7: special move\n9: take a weapon\n3: motorbike\n"
            + "*: HP item  #: SP item\n0: map, close notices",
        "Left soft key: pause menu\nRight soft key: bag, prestige, achievements, skills, "
            + "mission\nBeat enemies for XP and money, learn skills with XP, take missions from "
            + "the townsfolk."};
    private static final String ABOUT = "Side-scrolling fighter\nVersion 1.0\nMIDP 2.0\n\n"
        + "Fight through the city, gather weapons and clear the arena.";
    private static final String BOX_RULES = "Pay the fee, then win five rounds in a row. "
        + "Clearing every group of a level earns its weapon. Losing restores your HP and SP.";

    /**
     * The whole screen is built here, and paint() only copies it, so a frame shows nothing half
     * drawn.
     */
    private final Image buf;
    private final Graphics g;
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Row height for all layout; the list rows step by fh + 3.
     */
    private final int fh = font.getHeight();
    private final int w, h;
    /**
     * Keys are type * 1000 + id, so each type has ids 0..999 without collisions: type 2, id 5
     * gives key 2005.
     */
    private final Hashtable pool = new Hashtable();
    /**
     * Stays null until getCountTotal runs, and map(), runBattleToPaint and dialog() read it. As
     * read here, [2] is the area, [3] the room, [19]/[20] the map offset, [22]..[24] the dialog
     * state, [29]/[30] the letterbox bars.
     */
    private int[] scrVars;
    private int dome;
    /**
     * volatile so that running = false, set by quitThread on another thread, is seen by the loop
     * in run().
     */
    private volatile boolean running = true;

    public MainCanvas(MIDlet midlet) {
        this.midlet = midlet;
        // Set before getWidth/getHeight so that the sizes read are those of the full screen.
        setFullScreenMode(true);
        w = getWidth();
        h = getHeight();
        // Fixed at the size read at construction time; every screen lays itself out from w and h.
        buf = Image.createImage(w, h);
        g = buf.getGraphics();
        logo = badge("STUDIO");
        qq = badge("PUBLISHER");
        // Created last, once buf, g and both logos exist, because GameLogic is given this canvas.
        logic = new GameLogic(this);
    }

    /** A placeholder logo: a mutable image holding a word. */
    private Image badge(String s) {
        // A mutable 120x40 image filled with BAR; the word is centred at x 60 and moved up fh / 2
        // to sit in the middle vertically.
        Image im = Image.createImage(120, 40);
        Graphics ig = im.getGraphics();
        ig.setColor(BAR);
        ig.fillRect(0, 0, 120, 40);
        ig.setColor(TXT);
        ig.drawString(s, 60, 20 - fh / 2, TH);
        return im;
    }

    /** Key ids released since the last frame. */
    private int released;

    /** The frame loop: logic, drawing into the buffer, repaint, about 80 ms a frame. */
    public void run() {
        while (running) {
            long t = System.currentTimeMillis();
            // Logic runs before the buffered releases are handed over, so a press and release in
            // the same frame reach it in that order.
            logic.Updata();
            // Releases wait for the frame after their press, so a short tap is still handled.
            int r;
            // Copies the mask and clears it under the same lock that keyPressed and keyReleased
            // hold, so no release is lost or delivered twice.
            synchronized (this) {
                r = released;
                released = 0;
            }
            // Walks the mask one bit at a time, and bit id means key id. For r = 0b10010, ids 1
            // and 4 are released and the loop ends when r becomes 0.
            for (int id = 0; r != 0; id++, r >>>= 1) {
                if ((r & 1) != 0) {
                    logic.keyReleased(id);
                }
            }
            // Font and clip are reset each frame because some screens narrow the clip, such as the
            // bag cells and the scrolling line in moreGame.
            g.setFont(font);
            g.setClip(0, 0, w, h);
            logic.buildGraphics();
            // serviceRepaints waits for paint() to finish, so the buffer is not drawn over while
            // it is being copied.
            repaint();
            serviceRepaints();
            // What is left of an 80 ms frame. The sleep is at least 10 ms, so a frame that took 75
            // ms (t = 5) still sleeps 10.
            t = 80 - (System.currentTimeMillis() - t);
            try {
                Thread.sleep(t > 10 ? t : 10);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics gr) {
        gr.drawImage(buf, 0, 0, TL);
    }

    /** Maps a device key code to the game's key id (-1 for none). */
    private int keyId(int code) {
        // Number keys and soft keys are checked before getGameAction, so keys 2, 4, 6 and 8 give
        // ids 15..18 and not the arrow ids. Every id is a bit position in released, so ids must
        // stay below 32.
        switch (code) {
        case -6: return 5;
        case -7: return 6;
        case -8: return 7;
        case KEY_NUM1: return 8;
        case KEY_NUM3: return 9;
        case KEY_NUM7: return 10;
        case KEY_NUM9: return 11;
        case KEY_NUM0: return 12;
        case KEY_STAR: return 13;
        case KEY_POUND: return 14;
        case KEY_NUM2: return 15;
        case KEY_NUM4: return 16;
        case KEY_NUM6: return 17;
        case KEY_NUM8: return 18;
        default:
            // Any other key goes by its game action: arrows give 0..3, fire gives 4, and anything
            // else gives -1.
            switch (getGameAction(code)) {
            case UP: return 0;
            case DOWN: return 1;
            case LEFT: return 2;
            case RIGHT: return 3;
            case FIRE: return 4;
            default: return -1;
            }
        }
    }

    protected synchronized void keyPressed(int code) {
        int id = keyId(code);
        if (id >= 0) {
            // A press removes a release of the same key that is still waiting, so a quick tap
            // again is not followed by an old release in the next frame.
            released &= ~(1 << id);
        }
        // An unmapped key is still passed on, as id -1.
        logic.keyPressed(id);
    }

    protected synchronized void keyReleased(int code) {
        int id = keyId(code);
        if (id >= 0) {
            // The release is only recorded here; run() delivers it after the next logic update.
            released |= 1 << id;
        }
    }

    /** Hidden or paused: the music stops and the game shows the interruption screen (37). */
    protected void hideNotify() {
        // Also called by GameMIDlet.pauseApp. Sound stops, soundPlay is turned off, and the game
        // moves to the interruption screen.
        logic.soundStop();
        logic.soundPlay = false;
        // Skips the switch if that screen is already up, so a second hide does not enter it again.
        if (GameLogic.gameState != GameLogic.GAME_SPACE) {
            logic.gameStateChangeTo(GameLogic.GAME_SPACE, 0);
        }
    }

    protected void showNotify() {
        logic.soundResume();
    }

    // ---- image pool: the project has no art, so each entry is a blank placeholder ----

    private void put(int type, int id) {
        // Each entry is a new 8x8 mutable image under key type * 1000 + id, and it replaces any
        // image already under that key.
        pool.put(new Integer(type * 1000 + id), Image.createImage(8, 8));
    }

    public void FaceImageCreateOf(int id) {
        put(2, id);
    }

    public void ToolImageChangeOf(byte a, byte b) {
        put(0, a);
    }

    public void ToolImageClearOf(int id, int type) {
        // Uses the same key formula as put().
        pool.remove(new Integer(type * 1000 + id));
    }

    public void ToolImageCreateOf(int id) {
        put(1, id);
    }

    public void ToolImageCreateOf(int id, int n) {
        put(0, id);
    }

    public void ToolImageCreateOf(int id, int type, int n) {
        put(type, id);
    }

    public void ToolXmlClearOf(int id) {
        // Dropping the table is enough, because Person.data() reads /data/xml<id>.data again
        // through Resource on its next use.
        Info.personXml[id] = null;
    }

    /** Remembers the hero's weapon for the status line. */
    public void ChangeDome(int weapon) {
        // runBattleToPaint shows WqStr[dome] in the top-right corner of the status bar.
        dome = weapon;
    }

    public void callLink(int id) {
        link("http://example.com/game" + id);
    }

    public void callLink1() {
        link("http://example.com/more");
    }

    private void link(String url) {
        try {
            // platformRequest may throw when the request cannot be handled; any exception is
            // ignored and the game goes on.
            midlet.platformRequest(url);
        } catch (Exception e) {
        }
    }

    public void quitThread() {
        // The loop in run() ends after the frame in progress, and the MIDlet then asks to be
        // destroyed.
        running = false;
        midlet.notifyDestroyed();
    }

    public void freeMemory() {
        System.gc();
    }

    public void picthis_clear() {
        freeMemory();
    }

    /** Takes GameLogic's scrVars; called once per frame, it also counts the freeze frames down. */
    public void getCountTotal(int[] v) {
        // Keeps a reference, not a copy, so values the logic changes later show up here too. v[1]
        // is counted down in the shared array, for example 3, 2, 1, 0, and then stays at 0.
        scrVars = v;
        if (v[1] > 0) {
            v[1]--;
        }
    }

    // ---- drawing helpers ----

    private static String t(String[] a, int i) {
        // Gives an empty string while a text table has not been loaded yet.
        return a == null ? "" : a[i];
    }

    /** Name of an item id, or of weapon id - 100 from 100 up. */
    private static String name(int id) {
        // Item and weapon names share WqStr: id 103 reads WqStr[3], and item id 5 reads WqStr[33].
        return id >= 100 ? t(Info.WqStr, id - 100) : t(Info.WqStr, 28 + id);
    }

    private void fill(int c, int x, int y, int bw, int bh) {
        g.setColor(c);
        g.fillRect(x, y, bw, bh);
    }

    private void rect(int c, int x, int y, int bw, int bh) {
        g.setColor(c);
        // drawRect covers width + 1 pixels, so passing bw - 1 makes the outline exactly bw by bh.
        g.drawRect(x, y, bw - 1, bh - 1);
    }

    private void text(String s, int x, int y, int c, int anchor) {
        g.setColor(c);
        g.drawString(s, x, y, anchor);
    }

    /** Draws s wrapped into width ww from (x, y), breaking at spaces and '\n'; returns the next y. */
    private int wrap(String s, int x, int y, int ww, int c) {
        g.setColor(c);
        int n = s.length();
        for (int i = 0; i < n; ) {
            int e = i, sp = -1;
            // Grows the line while the next character still fits in ww and is not a newline, and
            // sp records the last space seen.
            while (e < n && s.charAt(e) != '\n' && font.substringWidth(s, i, e - i + 1) <= ww) {
                if (s.charAt(e) == ' ') {
                    sp = e;
                }
                e++;
            }
            // If the line stopped inside the text, it breaks at the last space instead. Example:
            // "ab cd" where only "ab c" fits stops at e = 4 with sp = 2, so "ab" is drawn and the
            // next line starts at 3.
            if (e < n && s.charAt(e) != '\n' && sp > i) {
                e = sp;
            }
            // A first character wider than ww is drawn alone anyway, so the loop always moves
            // forward. A '\n' at i gives an empty line, so "\n\n" gives a blank line.
            if (e == i && s.charAt(e) != '\n') {
                e++;
            }
            g.drawString(s.substring(i, e), x, y, TL);
            y += fh;
            // Skips just one space or newline after the break, so a second separator starts the
            // next line.
            i = e < n && (s.charAt(e) == ' ' || s.charAt(e) == '\n') ? e + 1 : e;
        }
        return y;
    }

    /** Clears the screen and draws the title bar. */
    private void frame(String title) {
        fill(BG, 0, 0, w, h);
        // The title bar is fh + 4 high, and screen content starts at fh + 10 or lower.
        fill(BAR, 0, 0, w, fh + 4);
        text(title, w / 2, 2, TXT, TH);
    }

    /** Soft key labels at the bottom corners. */
    private void soft(String l, String r) {
        // Clears the strip first so that soft labels do not overlap game drawing under them.
        fill(BG, 0, h - fh - 2, w, fh + 2);
        text(l, 2, h - 1, SEL, Graphics.BOTTOM | Graphics.LEFT);
        text(r, w - 2, h - 1, SEL, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** One list row; the selected one on a highlight bar. */
    private void row(String s, int y, boolean sel) {
        if (sel) {
            fill(BAR, 4, y - 1, w - 8, fh + 2);
        }
        text(s, 10, y, sel ? SEL : TXT, TL);
    }

    /** Rows first..first+n-1 of items from y; returns the y below them. */
    private int list(String[] items, int cur, int first, int n, int y) {
        // Draws only rows with index first .. first + n - 1 that exist, so a short list draws
        // fewer rows.
        for (int i = first; i < items.length && i < first + n; i++) {
            row(items[i], y, i == cur);
            y += fh + 3;
        }
        return y;
    }

    private void bar(int x, int y, int bw, int v, int max, int c) {
        fill(0x303030, x, y, bw, 5);
        // The fill is v * bw / max, clamped to 0..bw, and max 0 draws no fill. HP 30 of 120 on a
        // 60 px bar fills 15 px.
        fill(c, x, y, max > 0 ? Math.max(0, Math.min(bw, v * bw / max)) : 0, 5);
        rect(TXT, x - 1, y - 1, bw + 2, 7);
    }

    /** A framed panel; returns the y of its first text line. */
    private int panel(int y, int ph) {
        fill(0x000000, 6, y, w - 12, ph);
        rect(SEL, 6, y, w - 12, ph);
        // Text starts 4 px below the panel's top edge.
        return y + 4;
    }

    /** A yes/no question over the current screen. */
    private void ask(String q) {
        // A panel four lines high, centred on the screen, drawn over whatever is there.
        int y = panel(h / 2 - 2 * fh, 4 * fh);
        wrap(q, 12, y, w - 24, TXT);
        soft("Yes", "No");
    }

    // ---- screens ----

    public void runLogoToPaint(byte n) {
        fill(0, 0, 0, w, h);
        Image im = logic._LogoTime < 30 ? logo : qq;
        if (im != null) {
            g.drawImage(im, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public void runLoadToPaint(byte hint, byte step, byte steps) {
        fill(0, 0, 0, w, h);
        text("Loading...", w / 2, h / 2 - 2 * fh, TXT, TH);
        bar(20, h / 2, w - 40, step, steps, SEL);
        if (Info.clew != null) {
            wrap(Info.clew[hint], 10, h / 2 + 2 * fh, w - 20, DIM);
        }
    }

    public void runVoiceToPaint() {
        frame("Sound");
        text("Turn the sound on?", w / 2, h / 2 - fh, TXT, TH);
        soft("Yes", "No");
    }

    public void runStartDatoToPaint(byte step) {
        fill(0, 0, 0, w, h);
        // The title bar slides down 8 px per step, from -20 at step 0 (off screen), and stops at h
        // / 3.
        int y = Math.min(h / 3, step * 8 - 20);
        fill(BAR, 0, y, w, 3 * fh);
        text("FIGHTER", w / 2, y + fh, SEL, TH);
        // Bit 2 of count1 makes the prompt show for 4 frames and hide for 4.
        if ((logic.count1 & 4) == 0) {
            text("Press fire", w / 2, h * 2 / 3, TXT, TH);
        }
    }

    public void runMenuToPaint(int index) {
        frame("Main menu");
        list(MENU, index, 0, 7, fh + 12);
        soft("Select", "More");
    }

    public void runOptionToPaint(int level) {
        frame("Sound");
        text(level == 0 ? "Volume: off" : "Volume: " + level, w / 2, 3 * fh, TXT, TH);
        for (int i = 0; i < 5; i++) {
            int bx = w / 2 - 50 + i * 20;
            // Bar i is 4 px taller than bar i - 1 and starts 4 px higher, so all bottoms line up
            // at 5 * fh + 10. Bars below level are lit.
            fill(i < level ? SEL : 0x303030, bx, 5 * fh - i * 4, 14, 10 + i * 4);
        }
        text("< left   right >", w / 2, 7 * fh, DIM, TH);
        soft("", "Back");
    }

    public void runHelpToPaint(int page) {
        frame("Help " + (page + 1) + "/2");
        wrap(HELP[page], 6, fh + 10, w - 12, TXT);
        soft("<  >", "Back");
    }

    public void runAboutToPaint() {
        frame("About");
        wrap(ABOUT, 6, fh + 10, w - 12, TXT);
        soft("", "Back");
    }

    public void runSysMainToPaint(int index, Oneal o) {
        frame("System");
        int y = list(SYS, index, 0, 5, fh + 10) + 4;
        int[] v = logic.rmsOnealValue;
        text("HP " + o.HP + "/" + o.MAXHP + "  SP " + o.SP + "/" + o.MAXSP, 8, y, TXT, TL);
        text("AP " + o.AP + "  DEF " + o.DEF, 8, y + fh, TXT, TL);
        text("XP " + v[4] + "  Money " + v[13], 8, y + 2 * fh, TXT, TL);
        text(t(Info.WqStr, o.WuQi) + " / " + t(Info.WqStr, 44 + o.style), 8, y + 3 * fh, DIM, TL);
        soft("Select", "Back");
    }

    public void runSkillMainToPaint(byte group, short level) {
        frame("Skills");
        String[] s = new String[7];
        for (int i = 0; i < 7; i++) {
            // Tiers whose number is at most level show as open. With level 3, tiers 1..3 are open
            // and 4..7 locked.
            s[i] = "Skill tier " + (i + 1) + (i < level ? "" : "  (locked)");
        }
        int y = list(s, group, 0, 7, fh + 10);
        text("XP " + logic.rmsOnealValue[GameLogic.vleXP], 8, y + 4, DIM, TL);
        soft("Open", "Back");
    }

    public void runSubSkillToPaint(byte row, byte group, byte[] skills, short[] table, byte mode) {
        frame("Skill tier " + (group + 1));
        // Each skill uses 15 values. [0] is its index in skills (non-zero means learned and draws
        // "* "), [1] its name and [2] its description in SkillContent, and [8] its XP cost.
        int n = table.length / 15;
        String[] s = new String[n];
        for (int i = 0; i < n; i++) {
            s[i] = (skills[table[i * 15]] != 0 ? "* " : "  ") + t(Info.SkillContent, table[i * 15 + 1])
                + "  " + table[i * 15 + 8];
        }
        // Six rows at a time, scrolled so the selected row is last once it passes 5. With row 7,
        // rows 2..7 are shown.
        int y = list(s, row, Math.max(0, row - 5), 6, fh + 10) + 2;
        y = wrap(t(Info.SkillContent, table[row * 15 + 2]), 6, y, w - 12, DIM);
        text("XP " + logic.rmsOnealValue[GameLogic.vleXP] + "   cost " + table[row * 15 + 8], 6, y, TXT, TL);
        soft("Learn", "Back");
        if (mode == 1) {
            ask("Learn " + t(Info.SkillContent, table[row * 15 + 1]) + " for " + table[row * 15 + 8] + " XP?");
        }
    }

    public void runSysWeaponToPaint(byte style, byte entry, byte flag) {
        frame("< " + t(Info.WqStr, 44 + style) + " >");
        int y = fh + 10;
        // WqOffset[0][style] is the last entry, inclusive. For style 2 that is entries 0..3,
        // weapon ids 5..8. rmsWeaponValue holds 4 values per weapon: [0] == 1 means owned and [1]
        // is the level.
        for (int i = 0; i <= Info.WqOffset[0][style]; i++) {
            int id = Info.WqOffset[1][style] + i;
            boolean own = logic.rmsWeaponValue[id * 4] == 1;
            row((id == logic.oneal.WuQi ? "> " : "") + t(Info.WqStr, id), y, i == entry);
            text(own ? "Lv " + logic.rmsWeaponValue[id * 4 + 1] : "-", w - 10, y, own ? TXT : DIM,
                Graphics.TOP | Graphics.RIGHT);
            y += fh + 3;
        }
        soft("Equip", "Back");
    }

    public void runMapDataToPaint() {
        map(null);
    }

    public void littleMapPaint(Vector units, Camera camera, Item underfoot) {
        map(units);
    }

    /** The area map: rooms at the map offset, the current room lit, its units as dots. */
    private void map(Vector units) {
        int ox = scrVars[19], oy = scrVars[20];
        fill(0, 0, 0, w, h);
        short[] m = Info.mapRoom;
        // Rooms use five values each (x, y, width, height, kind); i + 4 < length skips a trailing
        // incomplete group.
        for (int i = 0; i + 4 < m.length; i += 5) {
            boolean cur = i / 5 == scrVars[3];
            // The shade grows with room kind: kind 0 is 0x404850 and kind 1 is 0x605060.
            fill(cur ? BAR : 0x404850 + m[i + 4] * 0x200810, m[i] + ox, m[i + 1] + oy, m[i + 2], m[i + 3]);
            rect(cur ? SEL : DIM, m[i] + ox, m[i + 1] + oy, m[i + 2], m[i + 3]);
        }
        GameLogic l = logic;
        int c = scrVars[3] * 5;
        for (int i = 0; units != null && i < units.size(); i++) {
            Unit u = (Unit) units.elementAt(i);
            // Each unit is placed in the current room's rectangle at its position from
            // sectl/sectt, scaled by IsZoomX/IsZoomY, as a 3x3 dot around that point.
            fill(color(u), m[c] + ox + l.IsZoomX(u.x - l.sectl) - 1, m[c + 1] + oy + l.IsZoomY(u.y - l.sectt) - 2, 3, 3);
        }
        text("Area " + (scrVars[2] + 1) + "  room " + (scrVars[3] + 1), w / 2, h - 2 * fh - 4, TXT, TH);
        soft("", "Back");
    }

    public void runShopDataToPaint(byte p, byte l, int price, byte mode, byte num, byte[] ids) {
        frame("Shop");
        int y = fh + 10;
        // Shows at most three rows, starting at -l. With l = -2, rows 2..4 are drawn, and p is the
        // absolute index of the selected row.
        for (int i = -l; i < ids.length && i < 3 - l; i++) {
            row(name(ids[i]), y, i == p);
            text("" + logic.ShopCalcItem(i), w - 10, y, TXT, Graphics.TOP | Graphics.RIGHT);
            y += fh + 3;
        }
        y += 4;
        text("Money " + logic.rmsOnealValue[GameLogic.vleMoney], 8, y, DIM, TL);
        text("Price " + price, 8, y + fh, TXT, TL);
        if (mode == 1) {
            // While mode is 1 a quantity panel covers the list, with the total num * price.
            int py = panel(h / 2, 3 * fh + 8);
            text("Quantity < " + num + " >", w / 2, py, SEL, TH);
            text("Total " + num * price, w / 2, py + fh + 2, TXT, TH);
        }
        soft("Buy", "Back");
    }

    public void runItemDataToPaint(byte col, byte row, byte offset, byte rows, Vector bag) {
        frame("Bag");
        int cw = (w - 8) / 3, ch = 2 * fh + 6;
        // A 3x3 grid of cells. Cell index is r * 3 + c, with rows -offset .. -offset + 2 drawn at
        // screen rows 0..2, and row/col compared as absolute grid positions.
        for (int r = -offset; r < -offset + 3; r++) {
            for (int c = 0; c < 3; c++) {
                int x = 4 + c * cw, y = fh + 8 + (r + offset) * (ch + 2), i = r * 3 + c;
                boolean sel = r == row && c == col;
                fill(sel ? BAR : 0x203050, x, y, cw - 2, ch);
                if (i < bag.size()) {
                    prop pr = (prop) bag.elementAt(i);
                    // The clip keeps a long name inside its cell. It is restored to the full
                    // screen right after.
                    g.setClip(x, y, cw - 2, ch);
                    text(name(pr.id), x + 2, y + 2, TXT, TL);
                    text("x" + pr.num, x + cw - 4, y + fh + 4, SEL, Graphics.TOP | Graphics.RIGHT);
                    g.setClip(0, 0, w, h);
                }
                if (sel) {
                    rect(SEL, x, y, cw - 2, ch);
                }
            }
        }
        // The selected entry is shown in full under the grid, unless that cell is empty.
        int i = row * 3 + col;
        if (i < bag.size()) {
            prop pr = (prop) bag.elementAt(i);
            wrap(name(pr.id) + "  x" + pr.num, 6, fh + 14 + 3 * (ch + 2), w - 12, TXT);
        }
        soft("Use", "Back");
    }

    public void runPresDataToPaint(byte index) {
        frame("Prestige");
        int y = fh + 10;
        for (int i = 0; i < 4; i++) {
            row(PRES[i] + "  " + logic.rmsOnealValue[29 + i], y, i == index);
            bar(12, y + fh + 1, w - 24, logic.rmsOnealValue[29 + i], Info.PRESMAX, SEL);
            y += fh + 12;
        }
        soft("", "Back");
    }

    public void runEffortMainDataToPaint(byte index, byte mode, byte offset) {
        // PoInfo holds five values per achievement, so n is the count of achievements. Done
        // entries are counted as they are listed.
        int n = Info.PoInfo.length / 5, done = 0;
        String[] s = new String[n];
        for (int i = 0; i < n; i++) {
            boolean ok = logic.isCheckPoOk(i);
            done += ok ? 1 : 0;
            s[i] = (ok ? "[x] " : "[ ] ") + t(Info.PoStr, i);
        }
        frame("Achievements " + done + "/" + n);
        int y = list(s, index, -offset, 4, fh + 10) + 4;
        if (n > 0) {
            wrap(s[index], 6, y, w - 12, mode == 0 ? DIM : SEL);
        }
        soft("", "Back");
    }

    /** A mission's name, text and rewards from y; returns the next y. */
    private int mission(int id, int y) {
        text(t(Info.MissName, id), 6, y, SEL, TL);
        y = wrap(t(Info.MissStr, id), 6, y + fh + 2, w - 12, TXT) + 2;
        short[] mi = Info.MissInfo;
        // MissInfo holds 21 values per mission: [11] money, [12] XP, [13] prestige slot, [14]
        // prestige amount, [15] weapon (-1 means none for each of the last two) and [9] the time
        // limit in seconds, which Mission.runMiss also tests against.
        int b = id * 21;
        String r = "Reward: " + mi[b + 11] + " money, " + mi[b + 12] + " XP";
        if (mi[b + 14] != -1) {
            r += ", " + mi[b + 14] + " " + PRES[mi[b + 13] - 29];
        }
        if (mi[b + 15] != -1) {
            r += ", " + t(Info.WqStr, mi[b + 15]);
        }
        if (mi[b + 9] > 0) {
            r += ". Time " + mi[b + 9] + " s";
        }
        return wrap(r, 6, y, w - 12, DIM);
    }

    public void runTaskDataToPaint(byte miss) {
        frame("Mission");
        mission(miss, fh + 10);
        soft("Accept", "Back");
    }

    public void runTrackingDataToPaint(Mission task) {
        frame("Tracking");
        if (task == null) {
            text("No mission", w / 2, h / 2 - fh, DIM, TH);
            soft("", "Back");
            return;
        }
        int y = mission(task.MissID, fh + 10) + 4;
        // Type 3 is a goal place, read from para1/para2. The other types show value2 against
        // para2, the count that Mission.runMiss compares for types 0 and 1.
        String s = task.TYPE == 3 ? "Reach area " + (task.para1 + 1) + " room " + (task.para2 + 1)
            : "Progress " + task.value2 + "/" + task.para2;
        text(s, 6, y, TXT, TL);
        // MissOk 2 is what Mission.runMiss sets once the goal is met.
        text(task.MissOk == 2 ? "Done: hand it in" : "Time " + task.value1 + " s", 6, y + fh, SEL, TL);
        soft("Drop", "Back");
    }

    public void runPauseDataToPaint(byte index) {
        frame("Pause");
        int y = fh + 10;
        // Without buyPoints[0] == 1 the shop entry is left out, but i keeps its PAUSE position, so
        // index still names the same entry.
        for (int i = logic.buyPoints[0] == 1 ? 0 : 1; i < 5; i++) {
            row(PAUSE[i], y, i == index);
            y += fh + 3;
        }
        soft("Select", "Back");
        if (logic.isReturn) {
            ask("Return to the main menu?");
        }
    }

    public void runAffirmNewDataToPaint() {
        frame("New game");
        ask("A saved game exists. Start a new game over it?");
    }

    public void runNoticeDataToPaint(Unit npc, int notice) {
        frame("Notice " + (logic.notice_mod + 1) + "/2");
        fill(0x40a040, 8, fh + 12, 24, 36);
        text("!", 20, fh + 22, TXT, TH);
        // Each notice has two pages in TaskStr, at notice * 2 and notice * 2 + 1, chosen by
        // notice_mod.
        wrap(t(Info.TaskStr, notice * 2 + logic.notice_mod), 38, fh + 12, w - 44, TXT);
        soft("0: next", "");
    }

    public void runTskMainDataToPaint(Npc npc, int p, int q) {
        frame("Missions");
        String[] s = new String[npc.taskLen];
        for (int i = 0; i < s.length; i++) {
            // 2 means done and 1 means active, as the labels show.
            int st = logic.isCheckTaskStage(npc.taskGroup[i]);
            s[i] = t(Info.MissName, npc.taskGroup[i]) + (st == 2 ? "  (done)" : st == 1 ? "  (active)" : "");
        }
        list(s, p, -q, 4, fh + 10);
        soft("Select", "Back");
    }

    public void runPeseMainDataToPaint(int index) {
        frame("Prestige");
        text(PRES[index] + ": " + logic.rmsOnealValue[29 + index], w / 2, 2 * fh + 6, SEL, TH);
        text("Money " + logic.rmsOnealValue[GameLogic.vleMoney], w / 2, 3 * fh + 8, TXT, TH);
        ask("Pay 5000 money for 500 prestige?");
    }

    public void runSportsBoxingDataToPaint(byte step, byte choice) {
        frame("Arena");
        int y = fh + 10;
        String[] s = null;
        // Step 0 is the intro, 1 the mode menu, 2 the levels with fee boxingInfo[4 + i] * 100, 3
        // the rules. Step 4 previews level choice with no row selected (-1). Later steps show
        // boxingLv with choice as the selected group.
        if (step == 0) {
            wrap("Fight in the arena for money and weapons.\n\nFire: enter", 6, y, w - 12, TXT);
        } else if (step == 1) {
            s = BOX_MODE;
        } else if (step == 2) {
            s = new String[4];
            for (int i = 0; i < 4; i++) {
                s[i] = t(Info.boxingStr, i) + "  fee " + Info.boxingInfo[4 + i] * 100
                    + (logic.isCheckBoxing(i, -1) ? "  *" : "");
            }
            text("Money " + logic.rmsOnealValue[GameLogic.vleMoney], 6, h - 2 * fh - 4, DIM, TL);
        } else if (step == 3) {
            wrap(BOX_RULES, 6, y, w - 12, TXT);
        } else {
            int lv = step == 4 ? choice : logic.boxingLv;
            text(step == 4 ? "< " + t(Info.boxingStr, lv) + " >" : t(Info.boxingStr, lv), w / 2, y, SEL, TH);
            s = new String[5];
            for (int i = 0; i < 5; i++) {
                s[i] = t(Info.boxingStr, 4 + i) + (logic.isCheckBoxing(lv, i) ? "  won" : "  -");
            }
            list(s, step == 4 ? -1 : choice, 0, 5, y + fh + 4);
            // Cleared so the shared list call below does not draw a second list.
            s = null;
        }
        if (s != null) {
            list(s, choice, 0, s.length, y);
        }
        soft(step == 3 || step == 4 ? "" : "OK", "Back");
    }

    public void runBoxingResult(int stage) {
        int y = panel(h / 2 - 3 * fh, 5 * fh);
        // boxingAward holds two values per group and five groups per level: level 1, group 2 gives
        // a = 14. A first value of 100..199 names weapon value - 100, and otherwise the money is
        // at a + 1.
        int a = (logic.boxingLv * 5 + logic.boxingGroup) * 2;
        String s = stage == 4 ? "Level cleared! Award: " + t(Info.WqStr, Info.boxingLvAward[logic.boxingLv])
            : Info.boxingAward[a] / 100 == 1 ? "You win! Award: " + t(Info.WqStr, Info.boxingAward[a] - 100)
            : "You win! Award: " + Info.boxingAward[a + 1] + " money";
        y = wrap(s, 12, y, w - 24, SEL);
        text("0: continue", w / 2, y + 2, TXT, TH);
    }

    public void runBoxingToPaint(Vector units, Camera camera) {
        runBattleToPaint(units, camera, null);
        text("Round " + (logic.boxingCount + 1) + "/5", w / 2, 2 * fh + 8, SEL, TH);
        // From stage 3 up the result panel covers the fight, and stage 4 means the whole level is
        // cleared.
        if (logic.isBoxingStage >= 3) {
            runBoxingResult(logic.isBoxingStage);
        }
    }

    public void runSmsMainToPaint(int buyState, int smsState) {
        frame("Purchase");
        int y = fh + 10;
        if (smsState < 5) {
            y = wrap(SMS[smsState], 6, y, w - 12, TXT);
            wrap("Send one SMS, fee " + logic.SmsMoney[smsState] + " yuan.", 6, y + 4, w - 12, DIM);
            soft("Send", "Back");
        } else if (smsState == 7) {
            // State 7 lists SMS entries 2, 3 and 1, by label only, in that order. Sms_P is the
            // position in this list, not the SMS index.
            int[] c = {2, 3, 1};
            for (int i = 0; i < 3; i++) {
                row(SMS[c[i]].substring(0, SMS[c[i]].indexOf(':'))
                    + (c[i] == 1 && logic.buyPoints[1] == 1 ? "  (owned)" : ""), y, i == logic.Sms_P);
                y += fh + 3;
            }
            soft("Select", "Back");
        } else {
            int s = logic.sendSms;
            // While a purchase is in progress, sendSms 2 means it failed and 3 means it is done.
            // "Back" shows only for those two.
            wrap(smsState == 5 ? "Part sent, sending the rest..." : s == 2 ? "Sending failed. Nothing was bought."
                : s == 3 ? "Purchase complete." : "Sending...", 6, y, w - 12, TXT);
            soft("", s >= 2 ? "Back" : "");
        }
    }

    public void runSpaceToPaint() {
        frame("Paused");
        text("Press fire to go on", w / 2, h / 2 - fh / 2, TXT, TH);
    }

    public void moreGame(int id) {
        frame("More games");
        for (int i = 0; i < 3; i++) {
            int x = 8 + i * (w - 16) / 3;
            fill(i == id ? BAR : 0x203050, x, 2 * fh + 8, (w - 16) / 3 - 4, 3 * fh);
            text("Game " + (i + 1), x + (w - 16) / 6 - 2, 3 * fh + 2, i == id ? SEL : TXT, TH);
        }
        // The clip limits drawing to one line band, so the text moved by more_x scrolls only
        // inside it.
        g.setClip(0, h / 2, w, fh + 4);
        text("Game " + (id + 1) + ": a new fighter. Fire to visit its page.", logic.more_x, h / 2 + 2, SEL, TL);
        g.setClip(0, 0, w, h);
        soft("Visit", "Back");
    }

    public void exitDataToPaint(int id) {
        frame("Exit");
        wrap("Visit more games before you leave?", 6, h / 2 - fh, w - 12, TXT);
        soft("Visit", "Exit");
    }

    public void runTipsDataToPaint(byte tip, byte count) {
        if (tip < 0) {
            return;
        }
        String s = t(Info.tips, tip);
        // These tips wait for a key press, so they get an extra line for "0: OK".
        boolean ok = tip == 23 || tip >= 41 && tip <= 48 || tip >= 55 && tip <= 62 || tip == 64;
        int st = GameLogic.gameState;
        // Height is a rough line count: the text width over w - 34, plus one (or two with the OK
        // line). The panel sits near the top in states 5 and 34 and near the bottom otherwise.
        int y = panel(st == 5 || st == 34 ? 2 * fh + 8 : h - 5 * fh - 6,
            (font.stringWidth(s) / (w - 34) + (ok ? 2 : 1)) * fh + 8);
        y = wrap(s, 12, y, w - 24, TXT);
        if (ok) {
            text("0: OK", w - 12, y, SEL, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public void runPoShowDataToPaint(byte po) {
        if (po < 0) {
            return;
        }
        int y = panel(h / 3, 4 * fh);
        text("Achievement!", w / 2, y, SEL, TH);
        y = wrap(t(Info.PoStr, po), 12, y + fh + 2, w - 24, TXT);
        text("0: OK", w - 12, y, SEL, Graphics.TOP | Graphics.RIGHT);
    }

    // ---- the battle ----

    private int color(Unit u) {
        if (u instanceof Oneal) {
            return 0x4080ff;
        } else if (u instanceof Enemy) {
            return ((Enemy) u).isDead ? 0x606060 : ((Enemy) u).isBoss ? 0xc000c0 : 0xe03030;
        } else if (u instanceof Npc) {
            return 0x30c040;
        }
        return u instanceof Item ? SEL : 0xff8000;
    }

    public void runBattleToPaint(Vector units, Camera camera, Item underfoot) {
        GameLogic l = logic;
        // Camera offsets are shake - cx and shake - cy, added to every room position below.
        int cx = camera.getX(), cy = camera.getY();
        fill(0, 0, 0, w, h);
        // The room's full area, then the walkable band from movet to moveb with 8 px of margin on
        // each side.
        fill(0x504038, l.sectl + cx, l.sectt + cy, l.sectr - l.sectl, l.sectb - l.sectt);
        fill(0x706050, l.sectl + cx, l.movet + cy - 8, l.sectr - l.sectl, l.moveb - l.movet + 16);
        g.setColor(0x605040);
        // Lines start at a multiple of 40 in room space, so they move with the room: sectl 130
        // starts them at 120.
        for (int x = l.sectl - l.sectl % 40; x < l.sectr; x += 40) {
            g.drawLine(x + cx, l.movet + cy - 8, x + cx - 20, l.moveb + cy + 8);
        }
        // The dark blocks above movet, left of movel and right of mover, mark where the floor
        // cannot be walked.
        fill(0x302820, l.sectl + cx, l.sectt + cy, l.movel - l.sectl, l.movet - l.sectt);
        fill(0x302820, l.mover + cx, l.sectt + cy, l.sectr - l.mover, l.movet - l.sectt);
        short[] d = Info.RoomDoor[scrVars[3]];
        // Eight values per door. Side 2 or 3 puts it on movel or mover, side 0 or 1 on movet or
        // moveb, and p gives the other axis. Side 0 with p 200 draws at (200, movet).
        for (int i = 0; i + 1 < d.length; i += 8) {
            int s = d[i], p = d[i + 1];
            int dx = s == 2 ? l.movel : s == 3 ? l.mover : p, dy = s == 0 ? l.movet : s == 1 ? l.moveb : p;
            fill(0x00c0c0, dx + cx - 6, dy + cy - 6, 12, 12);
        }
        for (int i = 0; i < units.size(); i++) {
            Unit u = (Unit) units.elementAt(i);
            int[] r = u._getBeaAera();
            // A unit with no body box (right edge not past left) is drawn as a 12x12 square ending
            // at its feet.
            if (r[2] <= r[0]) {
                r = new int[] {u.x - 6, u.y - 12, u.x + 6, u.y};
            }
            int x = r[0] + cx, y = r[1] + cy, bw = r[2] - r[0], bh = r[3] - r[1];
            if (u instanceof Person) {
                // the body box is the footprint: a shadow, with the figure standing on it
                g.setColor(0x302820);
                // A person's body box is drawn as its shadow. The figure is then 34 px high, or 8
                // px when dead or in action 4, with its bottom on the feet at u.y.
                g.fillArc(x, y, bw, bh, 0, 360);
                bh = ((Person) u).isDead || ((Person) u).curr_act == 4 ? 8 : 34;
                y = u.y + cy - bh;
            }
            fill(color(u), x, y, bw, bh);
            if (u instanceof Person) {
                rect(TXT, x, y, bw, bh);
                // A small mark on the facing side: face 0 looks right, as in Unit.DIR.
                int f = ((Person) u).face == 0 ? x + bw - 4 : x;
                fill(TXT, f, y + 3, 4, 4);
            }
            if (u instanceof Enemy) {
                Enemy e = (Enemy) u;
                bar(x, y - 8, bw, e.HP, e.MAXHP, 0xe03030);
            } else if (u instanceof Npc && ((Npc) u).imgId > 0) {
                text(((Npc) u).imgId == 1 ? "!" : "?", x + bw / 2, y - fh, SEL, TH);
            } else if (u instanceof Item) {
                Item it = (Item) u;
                text(it.type == 0 ? t(Info.WqStr, it.curr_Item) : name(it.curr_Item), x + bw / 2, y - fh, SEL, TH);
            }
            // Only units whose current frame has an attack box get a yellow outline of it.
            if (u.isAttack) {
                r = u._getAttAera();
                rect(0xffff00, r[0] + cx, r[1] + cy, r[2] - r[0], r[3] - r[1]);
            }
        }
        Oneal o = l.oneal;
        // The status bar covers the top two lines over the room.
        fill(0, 0, 0, w, 2 * fh + 6);
        text("HP", 2, 1, TXT, TL);
        bar(22, 5, 60, o.HP, o.MAXHP, 0xe03030);
        text("SP", 2, fh + 2, TXT, TL);
        bar(22, fh + 6, 60, o.SP, o.MAXSP, 0x3080ff);
        text(t(Info.WqStr, dome), w - 2, 1, TXT, Graphics.TOP | Graphics.RIGHT);
        text("$" + l.rmsOnealValue[GameLogic.vleMoney], w - 2, fh + 2, SEL, Graphics.TOP | Graphics.RIGHT);
        if (l.rmsOnealEvent[11] != 0 && scrVars[26] > 0) {
            text("" + scrVars[26], w / 2 + 8, fh + 2, SEL, TL);
        }
        if (l.isKnee) {
            text("Fire: finish him!", w / 2, 3 * fh + 10, SEL, TH);
        }
        if (underfoot != null && l.add_arm != 0) {
            fill(0, 0, h - fh - 2, w, fh + 2);
            text(t(Info.WqStr, underfoot.curr_Item) + "  9: take", w / 2, h - fh - 1, SEL, TH);
        }
        // Black bars of height scrVars[30] at the top and bottom while scrVars[29] is set.
        if (scrVars[29] != 0) {
            fill(0, 0, 0, w, scrVars[30]);
            fill(0, 0, h - scrVars[30], w, scrVars[30]);
        }
        if (scrVars[27] > 0) {
            text("Area " + (scrVars[2] + 1), w / 2, panel(h / 2 - fh, fh + 8), SEL, TH);
        }
        if (scrVars[0] == 3) {
            dialog();
        }
        // Only one question shows at a time, and the motorbike question comes first.
        if (l.isBuyMotoAsk) {
            ask("Buy the motorbike?");
        } else if (l.isBuyWeapon) {
            ask("Buy this weapon for " + l.weaponCurrentPrice + " money?");
        }
    }

    /** The dialog box: speaker and the typed part of the current line, two more letters a frame. */
    private void dialog() {
        // DlgInfo holds three values per line: [0] the face number drawn, [1] == 1 puts the face
        // on the right, and [2] the speaker's name in TaskStr. Lines come from dlg.utf, split at
        // '|' by Resource.toolLoadMap.
        short[] info = Info.DlgInfo[scrVars[22]];
        int line = scrVars[23];
        char[] s = Info.DlgStr[scrVars[22]][line];
        // Drawing moves the typing on: two more letters each call, up to the line's length. A
        // 9-letter line is full on the fifth frame.
        scrVars[24] = Math.min(s.length, scrVars[24] + 2);
        boolean right = info[line * 3 + 1] == 1;
        int y = panel(h - 5 * fh - 4, 5 * fh);
        int fx = right ? w - 34 : 10;
        fill(0x406080, fx, y, 24, 24);
        text("" + info[line * 3], fx + 12, y + 6, TXT, TH);
        int tx = right ? 12 : 38;
        text(t(Info.TaskStr, info[line * 3 + 2]), tx, y, SEL, TL);
        wrap(new String(s, 0, scrVars[24]), tx, y + fh + 2, w - 52, TXT);
    }

    public void runItemTipsDataToPaint(Camera camera, byte[] ids, byte[] counts, short[] values) {
        Oneal o = logic.oneal;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) {
                // Id 15 with a value shows XP as value * 100. Each text rises 2 px per count and
                // stacks one line up for each slot i.
                String s = ids[i] == 15 && values[i] > 0 ? "+" + values[i] * 100 + " XP" : "+" + name(ids[i]);
                text(s, o.x + camera.getX(), o.y + camera.getY() - 50 - counts[i] * 2 - i * fh, SEL, TH);
            }
        }
    }
}

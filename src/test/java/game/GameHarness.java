package game;

import com.galvelor.GameLib.GameLogic;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Starts the real MIDlet once in MicroEmulator and drives it with key ids, as a player would. */
public abstract class GameHarness {
    protected static MIDlet midlet;
    protected static MainCanvas canvas;
    protected static GameLogic logic;

    protected static synchronized void start() throws Exception {
        if (midlet != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.GameMIDlet"});
        for (int i = 0; i < 200 && !(current() instanceof MainCanvas); i++) {
            Thread.sleep(50);
        }
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = (MainCanvas) current();
        logic = canvas.logic;
    }

    private static Object current() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    /** Waits up to ms for the condition. */
    protected static boolean waitFor(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (cond.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return cond.call();
    }

    protected static void waitState(int state) throws Exception {
        assertTrue("state " + state + " not reached, at " + GameLogic.gameState,
                waitFor(() -> GameLogic.gameState == state, 15000));
    }

    /** The device key code of each game key id, as MicroEmulator sends them. */
    private static final int[] CODES = {-1, -2, -3, -4, -5, -6, -7, -8, '1', '3', '7', '9', '0', '*', '#',
            '2', '4', '6', '8'};

    /** Presses and releases a key on the canvas, as a player's short tap. */
    protected static void tap(int key) throws Exception {
        canvas.keyPressed(CODES[key]);
        canvas.keyReleased(CODES[key]);
        waitFor(() -> !((Boolean) get(logic, "isKeyPending")), 2000);
        Thread.sleep(200);
    }

    /** Holds a key for ms. */
    protected static void hold(int key, long ms) throws Exception {
        canvas.keyPressed(CODES[key]);
        Thread.sleep(ms);
        canvas.keyReleased(CODES[key]);
        Thread.sleep(200);
    }

    protected static Object get(Object o, String name) throws Exception {
        Field f = GameLogic.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    protected static void set(Object o, String name, Object v) throws Exception {
        Field f = GameLogic.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }
}

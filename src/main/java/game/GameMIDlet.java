package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The game's start: creates the canvas, shows it and sets its frame loop going. */
public class GameMIDlet extends MIDlet {
    private MainCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas(this);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
        canvas.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
    }
}

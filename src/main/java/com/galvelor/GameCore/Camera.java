package com.galvelor.GameCore;

import com.galvelor.GameLib.GameLogic;

/**
 * Follows its focus within the room; getX()/getY() give the drawing offset. CameraMod 1 pans to
 * left edge record_map_x and then sets 2 (holds); 0 follows.
 */
public class Camera {
    public int CameraMod, record_map_x;
    private final GameLogic g;
    private Person focus;
    private int cx, cy, shake;

    public Camera(GameLogic logic) {
        g = logic;
    }

    public void cameraProcess() {
        shake = 0;
        if (CameraMod == 1) {
            int d = left(record_map_x) - cx;
            if (d > -8 && d < 8) {
                cx += d;
                CameraMod = 2;
            } else {
                cx += d > 0 ? 8 : -8;
            }
        } else if (CameraMod == 0) {
            cx += half(left(focus.x - g.WIDTH / 2) - cx);
        }
        cy += half(top() - cy);
    }

    public void initCamera() {
        cx = left(focus.x - g.WIDTH / 2);
        cy = top();
    }

    public void setFocus(Person p) {
        focus = p;
    }

    /** Jitters the view by n pixels, alternating sides. */
    public void shakeCamera(int n) {
        shake = (n & 1) == 0 ? n : -n;
    }

    public int getX() {
        return shake - cx;
    }

    public int getY() {
        return shake - cy;
    }

    private int left(int v) {
        return clamp(v, g.sectl, g.sectr - g.WIDTH);
    }

    private int top() {
        return clamp(focus.y - g.HEIGHT / 2, g.sectt, g.sectb - g.HEIGHT);
    }

    private static int clamp(int v, int lo, int hi) {
        return v > hi ? (hi > lo ? hi : lo) : v < lo ? lo : v;
    }

    /** Half the way, rounded away from zero. */
    private static int half(int d) {
        return d / 2 + d % 2;
    }
}

package com.galvelor.GameCore;

import com.galvelor.GameLib.GameLogic;

/** Follows its focus within the room; getX()/getY() give the drawing offset. */
public class Camera {
    public int CameraMod, record_map_x;

    public Camera(GameLogic logic) {
    }

    public void cameraProcess() {
    }

    public void initCamera() {
    }

    public void setFocus(Person p) {
    }

    public void shakeCamera(int n) {
    }

    public int getX() {
        return 0;
    }

    public int getY() {
        return 0;
    }
}

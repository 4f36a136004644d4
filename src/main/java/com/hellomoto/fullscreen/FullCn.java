/*
 * Subclasses get full-screen mode switched on before their own constructor body runs.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that covers the whole screen: the soft keys reach keyPressed as key codes.
 */
public abstract class FullCn extends Canvas {
    protected FullCn() {
        setFullScreenMode(true);
    }
}

/*
 * Stand-in for the Nokia UI API's FullCanvas, which a Nokia phone brings and no registry serves.
 * It is a Canvas that takes the whole screen, so the soft keys -6 and -7 reach keyPressed instead
 * of being kept for commands.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}

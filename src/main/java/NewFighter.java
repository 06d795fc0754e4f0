/*
 * MIDlet entry point. The constructor builds the game first, because the splash canvas needs it,
 * and startApp shows the splash. destroyApp and exit both end the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class NewFighter extends MIDlet {


	private Image logo=null;
    GameCanvas2 game;
	GameCanvas canvas=null;

	public NewFighter() {
		game = new GameCanvas2(this);
		canvas = new GameCanvas(this,game);
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void pauseApp() {
	}
	public void exit() {
		notifyDestroyed();
	}
}

/*
 * Asks the platform, through the game's MIDlet, to open the address returned by
 * GameCanvas2.getRequestUrl on its own thread, so the caller does not wait. A
 * ConnectionNotFoundException is only printed.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

final class PlatformRequestThread extends Thread {

    final GameCanvas2 game;

    PlatformRequestThread(GameCanvas2 game) {
        this.game = game;
    }

    public void run() {
        try {
            //获得当前引用的Midlet
            MIDlet midlet = game.midlet;
            //请求平台打开该链接
            midlet.platformRequest(GameCanvas2.getRequestUrl(game));
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}

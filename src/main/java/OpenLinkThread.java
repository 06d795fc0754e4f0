/*
 * Asks the platform, through the game's MIDlet, to open a fixed web address on its own thread, so
 * the caller does not wait on the request. A ConnectionNotFoundException is only printed.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

final class OpenLinkThread extends Thread {

    final GameCanvas2 game;

    OpenLinkThread(GameCanvas2 game) {
        this.game = game;
    }

    public void run() {
        try {
            //获得当前引用的Midlet
            MIDlet midlet = game.midlet;
            //请求平台打开该链接
            midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Leaves a finished fight on the result screen and presses each result key on the MIDlet's own
 * game canvas: 1 and -6 should each produce one platform-request message from the emulator, and -7
 * should end the MIDlet. A listener queues the messages, which are polled for up to 5 s because
 * the requests run on their own threads. Tests run in name order, so the quit test, which ends the
 * shared MIDlet, comes last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinkTest {
    static final BlockingQueue<String> messages = new ArrayBlockingQueue<>(10);
    static NewFighter midlet;

    // 一局结束，停在结果界面
    @BeforeClass
    public static void finishAFight() {
        Message.addListener((level, title, text, error) -> messages.add(text));
        midlet = Host.start();
        midlet.game.thread = Thread.currentThread();
        midlet.game.prepareGame();
        // State 10 plus one frame sets over without playing a fight.
        midlet.game.player2.state = 10;
        midlet.game.frame();
    }

    @Test
    public void gameLinkIsOpened() throws Exception {
        midlet.game.keyPressed(Canvas.KEY_NUM1);
        assertEquals("MIDlet requests that the device handle the following URL: http://newfighter.example/",
                messages.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void portalLinkIsOpened() throws Exception {
        midlet.game.keyPressed(-6);
        assertEquals("MIDlet requests that the device handle the following URL: http://portal.example/gamecms/go/jpgd",
                messages.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void quitEndsTheMidlet() {
        midlet.game.keyPressed(-7);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

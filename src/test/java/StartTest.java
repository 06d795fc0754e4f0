/*
 * Follows start-up on the MIDlet's first canvas, sampling its background every 250 ms until three
 * different colours have been seen. Keys 5 and -6 then leave the sound question with sound on,
 * reaching the running game. A second question screen built over the game is answered with -7
 * until sound is off, and the display must return to the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
    @Test
    public void logosThenSoundQuestionThenFight() throws Exception {
        NewFighter midlet = Host.start();
        List<Integer> backgrounds = new ArrayList<>();
        while (backgrounds.size() < 3) {
            int color = Host.background(midlet.canvas::paint);
            // Records only colour changes, so a screen held across several samples counts once.
            if (backgrounds.isEmpty() || backgrounds.get(backgrounds.size() - 1) != color) {
                backgrounds.add(color);
            }
            Thread.sleep(250);
        }
        assertEquals(List.of(0xff9300, 0xffffff, 0x000000), backgrounds);
        Thread.sleep(2500);
        Display display = Display.getDisplay(midlet);

        midlet.canvas.keyPressed(Canvas.KEY_NUM5);
        Thread.sleep(300);
        assertSame(midlet.canvas, display.getCurrent());
        assertFalse(GameCanvas2.soundOn);
        midlet.canvas.keyPressed(-6);
        Thread.sleep(300);
        assertSame(midlet.game, display.getCurrent());
        assertTrue(GameCanvas2.soundOn);
        assertTrue(midlet.game.thread.isAlive());
        assertEquals(0x102040, Host.background(midlet.game::paint));

        GameCanvas question = new GameCanvas(midlet, midlet.game);
        display.setCurrent(question);
        // Retries for up to about 10 s, since the answer may be handled after a delay.
        for (int i = 0; i < 50 && GameCanvas2.soundOn; i++) {
            question.keyPressed(-7);
            Thread.sleep(200);
        }
        assertFalse(GameCanvas2.soundOn);
        Thread.sleep(300);
        assertSame(midlet.game, display.getCurrent());
    }
}

/*
 * Checks the computer opponent in a fight driven from the test thread: whole frames for approach
 * and attack, and short replacement scripts run through one interpreter.runLoop to see which
 * command gets loaded. Scripts are byte lists whose first byte is a header; operand1 holds the
 * first operand of the loaded command, which is how each test tells which branch ran. setUp makes
 * the cpu the activeFighter because the interpreter helpers act on it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class CpuTest {
    GameCanvas2 game;
    Fighter player1;
    Fighter cpu;

    @Before
    public void setUp() {
        game = Host.fight();
        player1 = game.player1;
        cpu = game.player2;
        game.activeFighter = cpu;
    }

    // 走frames帧，返回电脑是否出过招
    boolean run(int frames) {
        boolean attacked = false;
        for (int i = 0; i < frames; i++) {
            game.frame();
            attacked |= cpu.state == 9;
        }
        return attacked;
    }

    // 换成这段脚本，读出第一条命令
    void script(int... bytes) {
        cpu.script = GameCanvas2.bytes(bytes);
        cpu.scriptCursor = 1;
        game.interpreter.runLoop();
    }

    @Test
    public void cpuApproachesWhenFarAndAttacksInReach() {
        // 180 px is past the script's 56 px test, so the cpu walks forward and should not attack.
        cpu.xOffset = player1.xOffset + (180 << 16);
        assertFalse(run(20));
        assertTrue(game.nearestDistance() < 180);

        cpu.xOffset = player1.xOffset + (40 << 16);
        // At 40 px the script's random block choice attacks within 60 frames, and player 1 loses
        // health.
        assertTrue(run(60));
        assertTrue(player1.curHealth < GameCanvas2.FULL);
    }

    @Test
    public void failedCompareSkipsToItsMarkerPassedOneRunsOn() {
        cpu.scoreA = 50;
        // With scoreA 50 the 158, 30 test fails and seekCommand skips to the lone 160 marker; the
        // 160 bytes after 2 and after 140 are skipped as operands, so the command read is 2, 32.
        script(0, 158, 30, 2, 160, 140, 160, 2, 16, 160, 2, 32, 128);
        assertEquals(32, cpu.operand1);
        cpu.scoreA = 10;
        // With scoreA 10 the test passes, and the next command, 2, 160, loads 160 as a signed
        // byte.
        script(0, 158, 30, 2, 160, 140, 160, 2, 16, 160, 2, 32, 128);
        assertEquals((byte) 160, cpu.operand1);
    }

    @Test
    public void switchCompareRunsThenOrElseAndMeetsAtItsEnd() {
        cpu.xOffset = player1.xOffset + (40 << 16);
        // At 40 px the then branch 2, 16 runs, and the next runLoop skips the else part to 178 and
        // loads 2, 64; at 100 px the else branch 2, 32 runs first.
        script(0, 174, 0, 56, 2, 16, 176, 2, 32, 178, 2, 64, 128);
        assertEquals(16, cpu.operand1);
        game.interpreter.runLoop();
        assertEquals(64, cpu.operand1);

        cpu.xOffset = player1.xOffset + (100 << 16);
        script(0, 174, 0, 56, 2, 16, 176, 2, 32, 178, 2, 64, 128);
        assertEquals(32, cpu.operand1);
        game.interpreter.runLoop();
        assertEquals(64, cpu.operand1);
    }

    @Test
    public void blockIsEnteredAndLeft() {
        // 180, 1 selects block 1 and 154 enters it: mode 2, then 4, 32, 128; the next runLoop
        // returns to the script and loads 2, 64.
        script(0, 180, 1, 154, 2, 64, 128);
        assertEquals(1, cpu.blockFlag);
        assertEquals(2, cpu.pressMode);
        assertEquals(32, cpu.operand1);
        game.interpreter.runLoop();
        assertEquals(0, cpu.blockFlag);
        assertEquals(64, cpu.operand1);
    }

    @Test
    public void ownListRunsThenTheScriptGoesOn() {
        // With step length 4, the own list's back step lasts 4 frames and its wait 4 more, so
        // after 15 frames the list is done.
        cpu.stepLength = 4;
        game.handleStateEvent(cpu, (byte) -1, (byte) 0);
        int distance = game.nearestDistance();
        run(5);
        assertTrue(game.nearestDistance() > distance);
        assertEquals(1, cpu.ownListFlag);
        run(10);
        assertEquals(0, cpu.ownListFlag);
    }
}

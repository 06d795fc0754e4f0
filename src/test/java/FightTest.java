/*
 * Plays one fight from the test thread, with player 1 driven through keyPressed and keyReleased
 * and player 2 through a one-command script that keeps the same buttons down. The cases cover
 * reach, walking by number keys and arrows, guarding, FightLogic's damage and multiplier
 * arithmetic, each knock-down reaction and its recovery, and the third knock-down ending the fight
 * before key 5 starts a rematch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class FightTest {
    GameCanvas2 game;
    Fighter player1;
    Fighter player2;

    @Before
    public void setUp() {
        game = Host.fight();
        player1 = game.player1;
        player2 = game.player2;
        cpuHolds(0);
    }

    // 电脑一直按住这些按钮
    void cpuHolds(int buttons) {
        // Header 0, then command 2 with one operand holding the buttons, then 128 to restart, so
        // the cpu keeps pressing the same buttons; 0 leaves it standing still.
        player2.script = GameCanvas2.bytes(0, 2, buttons, 128);
    }

    // 按住一个键走frames帧
    void hold(int keyCode, int frames) {
        game.keyPressed(keyCode);
        for (int i = 0; i < frames; i++) {
            game.frame();
        }
        game.keyReleased(keyCode);
    }

    // 玩家1出拳，对手在distance像素外，走frames帧
    void punchAt(int distance, int frames) {
        player2.xOffset = player1.xOffset + (distance << 16);
        // Key 5 maps to button 8, the punch; one more frame runs after the release.
        hold(Canvas.KEY_NUM5, frames);
        game.frame();
    }

    @Test
    public void punchInReachStaggersOutOfReachMisses() {
        // At 80 px the punch misses and player 2 stays standing (state 8); at 40 px it lands,
        // player 2 goes to state 7, and player 1 scores exactly the health lost.
        punchAt(80, 6);
        assertEquals(GameCanvas2.FULL, player2.curHealth);
        assertEquals(8, player2.state);

        punchAt(40, 6);
        assertTrue(player2.curHealth < GameCanvas2.FULL);
        assertEquals(7, player2.state);
        assertEquals(GameCanvas2.FULL - player2.curHealth, player1.score);
    }

    // 按住方向键走10帧，返回玩家1移动的距离
    int walk(int gameAction) {
        int start = player1.xOffset;
        // getKeyCode turns a game action into a key code, so this goes through buttonOf's
        // game-action fallback.
        hold(game.getKeyCode(gameAction), 10);
        return player1.xOffset - start;
    }

    @Test
    public void arrowKeysWalkLikeFourAndSix() {
        assertTrue(walk(Canvas.RIGHT) > 0);
        assertTrue(walk(Canvas.LEFT) < 0);
    }

    @Test
    public void guardedHitIsReducedAndEndsInGuard() {
        cpuHolds(GameCanvas2.GUARD);
        punchAt(40, 6);
        // When guarded, the punch loses 24 of 32 parts, leaving at most 4 points.
        assertTrue(player2.curHealth >= GameCanvas2.FULL - 4);
        assertEquals(7, player2.state);
        // Waits up to 40 frames for the stagger to end; the guard-hit row leads back to standing
        // with the guard row loaded.
        for (int i = 0; i < 40 && player2.state == 7; i++) {
            game.frame();
        }
        assertEquals(8, player2.state);
        assertEquals(GameCanvas2.GUARD_ROW, player2.flags.state[1]);
    }

    @Test
    public void damageRules() {
        byte[] move = new byte[18];
        move[10] = 6;
        // Going from 100 to 50 health crosses the below-60 switch named in the MOVES comment;
        // guardReduction 24 then cuts the roll to 5 or less.
        player2.curHealth = 100;
        int high = game.logic.rollDamage(player2, move, 10);
        assertTrue(high >= 10 && high <= 13);
        player2.curHealth = 50;
        int low = game.logic.rollDamage(player2, move, 10);
        assertTrue(low >= 16 && low <= 19);
        game.guardReduction = 24;
        assertTrue(game.logic.rollDamage(player2, move, 10) <= 5);

        game.counterHit = 0;
        assertEquals(10, game.logic.applyMultiplier(player1, 10));
        game.counterHit = 1;
        // With counterHit set, multiplier types 0 to 4 scale 10 by 1, 1.5, 2, 3 and 1.2; without
        // it, 10 stays 10.
        int[] expected = {10, 15, 20, 30, 12};
        for (byte kind = 0; kind < 5; kind++) {
            player1.flags.state[15] = kind;
            assertEquals(expected[kind], game.logic.applyMultiplier(player1, 10));
        }
    }

    @Test
    public void knockDownGoesToItsRoutineAndGetsUpOnAButton() {
        // Pairs each reaction value with the state routine it must start; health -1 forces the
        // knock-down, and after getting up the fighter stands with full health and a count of 1.
        byte[] reactions = {1, 12, 13, 14, 15, 17};
        byte[] routines = {0, 2, 3, 4, 5, 6};
        cpuHolds(GameCanvas2.GUARD);
        for (int i = 0; i < reactions.length; i++) {
            player2.state = 8;
            player2.stateTimer = 0;
            player2.actionIndex = reactions[i];
            player2.curHealth = -1;
            game.frame();
            assertEquals(routines[i], player2.state);
            for (int frame = 0; frame < 400 && player2.state != 8; frame++) {
                game.frame();
            }
            assertEquals(8, player2.state);
            assertEquals(GameCanvas2.FULL, player2.curHealth);
            assertEquals(1, player2.stateTimer);
        }
    }

    @Test
    public void thirdKnockDownEndsTheFightAndFireStartsANewOne() {
        cpuHolds(GameCanvas2.GUARD);
        // The count is one short of KNOCKDOWNS, so this knock-down ends the fight.
        player2.stateTimer = GameCanvas2.KNOCKDOWNS - 1;
        player2.actionIndex = 1;
        player2.curHealth = -1;
        for (int frame = 0; frame < 400 && !game.over; frame++) {
            game.frame();
        }
        assertTrue(game.over);
        assertEquals(10, player2.state);
        // The result screen paints black over everything.
        assertEquals(0x000000, Host.background(game::paint));

        game.keyPressed(Canvas.KEY_NUM5);
        assertFalse(game.over);
        // A rematch replaces both fighters with new standing ones.
        assertNotEquals(player2, game.player2);
        assertEquals(8, game.player2.state);
    }
}

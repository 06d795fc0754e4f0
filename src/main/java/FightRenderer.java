/*
 * Drives the active fighter's animation and control reset, and draws fighters and effects as plain
 * shapes. setAnimation, updateAnimation and control all act on game.activeFighter, so the caller
 * must set it first. control reloads a move row, sets state 8 and restarts the animation at frame
 * 0. Drawing takes whole pixels from the high 16 bits of each position, with y measured up from
 * FLOOR.
 */
import javax.microedition.lcdui.Graphics;

// 角色动画与绘制：动画的开始与推进、收招后恢复操控，用简单图形画角色和特效
public class FightRenderer {
    GameCanvas2 game = null;

    public FightRenderer(GameCanvas2 game) {
        this.game = game;
    }

    // 从第一帧开始播放动画
    public void setAnimation(int anim, int variant) {
        Fighter fighter = game.activeFighter;
        fighter.spriteId = (short) anim;
        fighter.drawMode = (byte) variant;
        // animHold counts frames since the start, so resetting it lets updateAnimation count from
        // the first frame.
        fighter.animHold = 0;
    }

    // 动画前进一帧
    public void updateAnimation() {
        game.activeFighter.animHold++;
    }

    // 回到招式行state[11]指定的架势
    public void returnToStance() {
        control(game.activeFighter.flags.state[11]);
    }

    // 回到招式行state[12]指定的架势
    public void returnToAltStance() {
        control(game.activeFighter.flags.state[12]);
    }

    // 回到站立
    public void returnToIdle() {
        control(GameCanvas2.STAND);
    }

    // 解除防御，站立
    public void returnFromGuard() {
        control(GameCanvas2.STAND);
    }

    // 恢复操控：载入架势行，进入站立状态；倒地起身时量表回满
    void control(int row) {
        Fighter fighter = game.activeFighter;
        // A fighter below state 7 with zero health gets both current and previous health refilled.
        if (fighter.state < 7 && fighter.curHealth == 0) {
            fighter.curHealth = GameCanvas2.FULL;
            fighter.prevHealth = GameCanvas2.FULL;
        }
        fighter.flags.load(GameCanvas2.MOVES, row);
        fighter.state = 8;
        fighter.subState = 0;
        fighter.bgFlag = 0;
        // setAnimation also reads activeFighter, so it restarts the same fighter's animation.
        setAnimation(0, 0);
    }

    // 画角色：倒地时横躺；站着时出招伸手、防御时身前竖挡，硬直时闪白
    public void drawFighter(Graphics g, Fighter fighter, int color) {
        int x = fighter.xOffset >> 16;
        int y = GameCanvas2.FLOOR - (fighter.yOffset >> 16);
        int anim = fighter.spriteId;
        // The mask (animHold & 2) flips every two frames: frames 2 and 3 are white, frames 4 and 5
        // use the normal colour.
        g.setColor(fighter.state == 7 && (fighter.animHold & 2) != 0 ? 0xffffff : color);
        if (fighter.state == 10 || anim == 19 || anim == 20 || anim == 25 || anim == 26
                || (anim == 18 && fighter.drawMode == 1)) {
            // The lying shape is 48 by 12, centred on x and resting on the floor; return skips the
            // standing body.
            g.fillRect(x - 24, y - 12, 48, 12);
            return;
        }
        g.fillRect(x - 10, y - 48, 20, 48);
        // For example, head1 of 30 gives an 8-pixel arm.
        int arm = fighter.flags.head1 - 22;
        if (fighter.state == 9) {
            // Player 0 reaches right from the body edge at x+10; the other player reaches left so
            // the arm ends at x-10.
            g.fillRect(fighter.playerId == 0 ? x + 10 : x - 10 - arm, y - 40, arm, 6);
        } else if (fighter.state == 8 && fighter.flags.state[1] == GameCanvas2.GUARD_ROW) {
            g.fillRect(fighter.playerId == 0 ? x + 12 : x - 16, y - 46, 4, 30);
        }
    }

    // 画特效：跟着所属角色的半圆，随时间变大，flip时朝另一边
    public void drawEffect(Graphics g, SubInterpreter slot) {
        Fighter fighter = slot.delegate;
        // The radius grows 2 pixels per timer tick: a timer of 5 gives r of 16 and a 32-pixel box.
        int r = 6 + slot.timer * 2;
        int y = GameCanvas2.FLOOR - (fighter.yOffset >> 16) - (slot.kind < 2 ? 30 : 0);
        g.setColor(slot.kind == 0 ? 0x00ffff : slot.kind == 1 ? 0xffff00 : 0xc0c0c0);
        // A start of 90 sweeps counterclockwise through the left half, and a start of 270 through
        // the right half.
        g.drawArc((fighter.xOffset >> 16) - r, y - r, r * 2, r * 2, slot.flip != 0 ? 90 : 270, 180);
    }
}

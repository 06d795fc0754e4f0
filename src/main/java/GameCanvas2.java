/*
 * Runs a player-versus-computer fight on a full-screen canvas, advancing one frame about every 50
 * ms on its own thread and repainting after each frame. Each frame steps player 1, whose buttons
 * come from key events, then player 2, whose buttons come from cpu running a byte script through
 * OpcodeInterpreter. Each step then dispatches on the fighter's state, either to FightLogic
 * routines or to the local stand and attack handlers; after both steps the effect slots age and
 * the fight ends once either fighter reaches state 10. Many helpers take no fighter and act on
 * activeFighter, which step sets first. Positions are 16.16 fixed point, kept in bounds and apart
 * by updateFacingSide, and prepareGame must run before frames or painting show fighters.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

// 对战画面：玩家1对电脑，每帧50毫秒
public class GameCanvas2 extends Canvas implements Runnable {
    // 音效开关（音效设置界面设定）
    static boolean soundOn;

    // 按钮位：前进、后退、防御，其余为出招（拳、踢、上勾拳、扫腿、重拳）
    static final short FORWARD = 1, BACK = 2, GUARD = 4;
    // 地面高度；场地左右边与身体宽度（16.16定点）
    static final int FLOOR = 200, LEFT = 20 << 16, RIGHT = 300 << 16, BODY = 24 << 16;
    // 量表满值；倒地几次出局
    static final short FULL = 100;
    static final byte KNOCKDOWNS = 3;
    // 招式行：站立、防御、受击硬直、防御硬直；出招按钮对应的行
    static final byte STAND = 0, GUARD_ROW = 1, HIT_ROW = 8, GUARD_HIT_ROW = 9;
    /**
     * stand shifts the pressed byte right by 3 and uses the lowest set bit as the index here, so
     * button 8 gives row 2, and button 32 gives 32 >> 3 = 4, which has 2 trailing zeros, so row 5.
     */
    static final byte[] ATTACK_ROWS = {2, 3, 5, 6, 7};
    // 招式表（ContextTable的整行）：0伤害 1距离 2出招帧数 3对手反应 4推开方式 5击退 6击退得分
    // 7顿帧 10伤害曲线行 11接下一行 12量表低于60时的伤害曲线行 13架势 14另一架势 17倍率类型
    static final short[][] MOVES = {
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},           // 0 站立
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},           // 1 防御
        {10, 44, 4, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0},         // 2 拳
        {12, 52, 6, 12, 2, 0, 0, 0, 0, 0, 1, 1, 2, 0, 0, 0, 0, 1, 0, 0},        // 3 踢，接4
        {8, 52, 5, 17, 1, 0, 0, 0, 0, 0, 1, 0, 2, 0, 0, 0, 0, 2, 0, 0},         // 4 踢第二下
        {16, 40, 7, 13, 1, 0, 0, 0, 0, 0, 2, 0, 3, 0, 0, 0, 0, 2, 0, 0},        // 5 上勾拳
        {12, 56, 6, 14, 0, 0, 0, 0, 0, 0, 1, 0, 2, 0, 0, 0, 0, 4, 0, 0},        // 6 扫腿
        {20, 44, 10, 15, 2, 6, 5, 0, 0, 0, 3, 0, 6, 0, 0, 0, 0, 3, 0, 0},       // 7 重拳
        {0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},           // 8 受击硬直
        {0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0},           // 9 防御硬直，回到防御
    };
    // 每种命令的操作数个数（也是它按的步数）
    static final byte[] OPERANDS = {1, 1, 2, 1, 4, 3, 2, 1};
    // 控制操作码（128起，每两个一种）的操作数个数
    static final byte[] CODE_OPERANDS = {0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 2, 0, 0, 1, 0, 0};
    // 电脑的脚本（OpcodeInterpreter的操作码，第0字节是头）
    static final byte[] SCRIPT = bytes(
            0,
            140, 4,             // 模式0：每步按住4帧
            182,                // 对手在出招：
            136, 2, 0,          //   防御，等一步
            184,
            158, 30,            // 自己的量表低于30：
            136, 4, 2, 2,       //   防御着后退两步
            160,
            174, 0, 56,         // 距离小于56：
            180, 1, 152,        //   随机跳进块1（做完从头来）
            180, 0, 154,        //   否则调用块0
            176,                // 距离远：
            4, 1, 1,            //   前进两步
            178,
            128);               // 从头再来
    // 脚本的块（第0字节是头）
    static final byte[][] BLOCKS = {
        bytes(0, 138, 12, 8, 8, 16, 0, 64, 140, 4, 132),   // 0 模式1点按：拳、踢、停、扫腿；回模式0，返回
        bytes(1, 142, 10, 4, 32, 128, 140, 4, 132),        // 1 模式2连打：上勾拳、重拳；回模式0，返回
    };
    // 对手倒地时交给电脑的命令：后退一步，等一步，结束
    static final byte[] DOWN_LIST = bytes(4, 2, 0, 128);

    /**
     * Its height also spaces the result screen: the line with 1 sits one font height above the
     * bottom row of options.
     */
    private final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String requestUrl;  // 本游戏的链接（JAD的MIDlet-Info-URL）

    NewFighter midlet;
    FightLogic logic;
    OpcodeInterpreter interpreter;
    FightRenderer renderer;
    Random random = new Random();
    Thread thread;

    Fighter player1;
    Fighter player2;
    /**
     * Set first by step; helpers with no fighter parameter (startStagger, updateAttackState,
     * backOnFloor, seekCommand and others) work on it, so they only make sense while a step is
     * running.
     */
    Fighter activeFighter;
    /**
     * Four impact slots: handleKeyAction takes the first inactive one, and frame frees it once its
     * timer passes 10, so an impact lasts 11 frames counting the frame it starts in; with all four
     * busy a new impact draws nothing but still plays its tone.
     */
    SubInterpreter[] effects = {new SubInterpreter(), new SubInterpreter(), new SubInterpreter(), new SubInterpreter()};
    /**
     * Written by keyPressed and keyReleased, and copied into player1.buttons at the start of each
     * of its steps.
     */
    short keys;         // 玩家1按住的按钮
    /**
     * Once set, run stops calling frame but keeps repainting, and keyPressed switches to the
     * result-screen keys.
     */
    boolean over;       // 一局结束

    /**
     * 19 rows of 32 entries; the constructor fills rows 0 to 5 and row 18, and every other row
     * stays zero.
     */
    byte[] damageCurve = new byte[19 << 5];
    byte[] randomTable = new byte[32];
    byte[] mediumSteps = {6, 6, 5, 5, 4, 3, 2, 1, -1};  // 中等的一串步子（每帧几像素，负数结束）
    /**
     * With weightedRandom, {2, 1} gives index 0 for picks 0 and 1 and index 1 for pick 2.
     */
    int[] branchWeights = {2, 1};  // 脚本随机分支的权重
    /**
     * strike sets it to guardFlag * 24, so a guarded hit loses 24 of 32 parts and a clean hit
     * loses none.
     */
    int guardReduction; // 这一击被防御减去的伤害（32分之几）
    /**
     * strike sets it before damage is rolled: 1 when the target was in state 9 (mid-attack) at the
     * moment of the hit, else 0.
     */
    int counterHit;     // 这一击打断了对方出招
    int counterHits;    // 打断出招的次数
    byte fadeFlag;
    /**
     * chooseDuration sets bit 0 for player 1 and bit 1 for player 2, since sideIndex equals the
     * id; prepareGame clears it.
     */
    int outMask;        // 出局的一方（按sideIndex的位）

    byte[] currentCommands;
    /**
     * Set by dispatchCommand when the own list ends; after restartBlock, cpu only runs
     * interpreter.runLoop while this is non-zero.
     */
    byte hasPendingCommand;

    public GameCanvas2(NewFighter midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        // Read once here; getRequestUrl hands it out later.
        requestUrl = midlet.getAppProperty("MIDlet-Info-URL");
        logic = new FightLogic(this);
        interpreter = new OpcodeInterpreter(this);
        renderer = new FightRenderer(this);
        // 伤害曲线：等级0到5在第0到5行，等级6在第18行；每行32项，等级加上0到3
        for (int i = 0; i < 7 << 5; i++) {
            // Example: i = 200 is row 6, column 8, so the value is 6 + 8 / 8 = 7, stored at 200 +
            // 384 = 584, which is row 18, column 8.
            damageCurve[i < 6 << 5 ? i : i + (12 << 5)] = (byte) ((i >> 5) + (i & 31) / 8);
        }
    }

    static String getRequestUrl(GameCanvas2 game) {
        return game.requestUrl;
    }

    // int列表转成byte数组
    static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so opcodes 128 to 255 become negative bytes (140
            // becomes -116); cpu masks with 0xff and fetchNextCommand tests the sign.
            result[i] = (byte) values[i];
        }
        return result;
    }

    // 准备一局：两名角色就位，电脑载入脚本，启动对战线程
    public void prepareGame() {
        // New fighter objects every time, so a rematch starts from full health and zero score;
        // setup links each fighter to the other.
        player1 = new Fighter();
        player2 = new Fighter();
        setup(player1, player2, 0);
        setup(player2, player1, 1);
        // Only player 2 gets the script; cursor 1 skips the header byte, and block 0 is preloaded.
        player2.script = SCRIPT;
        player2.block = BLOCKS[0];
        player2.scriptCursor = 1;
        outMask = 0;
        keys = 0;
        over = false;
        // There is one run loop per canvas: rematches reuse it, and tests that preset thread to
        // their own thread keep the loop from starting so they can call frame themselves.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    // 角色就位：0号在左，1号在右
    void setup(Fighter f, Fighter opponent, int id) {
        f.opponent = opponent;
        f.playerId = (byte) id;
        f.sideIndex = (byte) id;
        // Fixed point: player 1 stands at 100 px and player 2 at 220 px, 120 px apart.
        f.xOffset = (id == 0 ? 100 : 220) << 16;
        f.curHealth = FULL;
        f.prevHealth = FULL;
        // State 8 is standing, which step hands to stand.
        f.state = 8;
    }

    public void run() {
        while (true) {
            if (!over) {
                // The sleep ignores how long the frame and repaint took, so a frame lasts at least
                // 50 ms.
                frame();
            }
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // 一帧：两名角色、特效、是否有人出局
    void frame() {
        // Player 1 moves first, so player 2's step already sees player 1's new position and any
        // damage player 1 took this frame.
        step(player1);
        step(player2);
        for (SubInterpreter slot : effects) {
            // Adds one to each active slot's timer per frame and frees the slot once the timer
            // passes 10.
            if (slot.active != 0 && ++slot.timer > 10) {
                slot.active = 0;
            }
        }
        // In the shown code, only knockOut sets state 10.
        over = player1.state == 10 || player2.state == 10;
    }

    // 一名角色的一帧：按钮、受击反应，再执行所在状态
    void step(Fighter f) {
        // Must come first, because tickAction, the state routines and every helper without a
        // fighter argument read activeFighter.
        activeFighter = f;
        f.totalTicks = f.yOffset;   // 上一帧的高度
        if (f == player1) {
            f.buttons = keys;
        } else {
            cpu(f);
        }
        // Keeps only buttons that went down this frame: last 1 (forward) and now 9 gives pressed
        // 8, so holding a punch key starts just one punch.
        f.pressedButtons = (short) (f.buttons & ~f.lastButtons);
        f.lastButtons = f.buttons;
        logic.tickAction();
        // A hit can drive health below zero; clamping it here keeps the bars drawn by paint from
        // getting a negative width.
        if (f.curHealth < 0) {
            // 倒地期间量表为0，起身时回满
            f.curHealth = 0;
            f.prevHealth = 0;
        }
        // 脚本比较的值：自己和对手的量表，自己是否在出招
        f.scoreA = f.curHealth;
        f.scoreB = f.opponent.curHealth;
        f.cursorMax = (byte) (f.state == 9 ? 1 : 0);
        // States 0 to 7 go to FightLogic and 8 and 9 are handled here; any other state, such as 1,
        // or 10 after knockOut, does nothing.
        switch (f.state) {
            case 0 -> logic.updateStateMachine();
            case 2 -> logic.updateHitResponse();
            case 3 -> logic.updateGuard();
            case 4 -> logic.updateThrow();
            case 5 -> logic.updateSpecialA();
            case 6 -> logic.updateSpecialB();
            case 7 -> logic.updateMoves();
            case 8 -> stand(f);
            case 9 -> attack(f);
        }
    }

    // 电脑：当前命令做完就向脚本要下一条，按命令的模式按键
    void cpu(Fighter f) {
        // A command lasts its step length (at least 1) times its operand count; with step length 4
        // and a type with 2 operands, that is 8 frames before the next command is fetched.
        if (f.commandFrame >= Math.max(f.stepLength, 1) * OPERANDS[f.commandType]) {
            f.commandFrame = 0;
            interpreter.restartBlock();
            if (hasPendingCommand != 0) {
                interpreter.runLoop();
            }
        }
        int length = Math.max(f.stepLength, 1);
        // This is the frame within the current step; the operand index is commandFrame / length,
        // so each operand gets one step.
        int at = f.commandFrame % length;
        byte[] operands = {f.operand1, f.operand2, f.operand3, f.operand4};
        // 模式0按住，模式1每步点一下，模式2连打
        boolean down = f.pressMode == 0 || (f.pressMode == 1 ? at == 0 : (at & 1) == 0);
        // The 0xff mask turns a stored 128 (byte -128) back into button 128 rather than a negative
        // short.
        f.buttons = (short) (down ? operands[f.commandFrame / length] & 0xff : 0);
        f.commandFrame++;
    }

    // 站立：按下出招键就出招，否则防御或走动
    void stand(Fighter f) {
        // Attack buttons are bits 3 to 7 of the low byte, so the direction and guard bits drop
        // out.
        int attack = (f.pressedButtons & 0xff) >> 3;
        if (attack != 0) {
            // If several attack buttons go down in the same frame, the lowest bit wins.
            f.flags.load(MOVES, ATTACK_ROWS[Integer.numberOfTrailingZeros(attack)]);
            f.counter = (byte) f.flags.head2;
            f.state = 9;
            renderer.setAnimation(9, 0);
            return;
        }
        // The guard row loads whenever guard is held or damageReduction is set; strike checks this
        // row to decide whether a hit is guarded.
        f.flags.load(MOVES, (f.buttons & GUARD) != 0 || f.damageReduction != 0 ? GUARD_ROW : STAND);
        // Moves two pixels per frame; player 2's step is negated so FORWARD always moves toward
        // the opponent and BACK away from them.
        int step = (f.buttons & FORWARD) != 0 ? 2 : (f.buttons & BACK) != 0 ? -2 : 0;
        f.xOffset = addHighHalf(f.xOffset, f.playerId == 0 ? step : -step);
        updateFacingSide();
        renderer.updateAnimation();
    }

    // 出招：倒数到0时判定命中，招式行有下一行就接着出
    void attack(Fighter f) {
        renderer.updateAnimation();
        // Counts down the head2 frames loaded by stand before the hit is checked.
        if (--f.counter > 0) {
            return;
        }
        strike(f);
        // A non-zero head3 chains into another row through advance, as the kick's second hit does,
        // and restarts the count; otherwise returnToIdle ends the attack.
        if (f.flags.head3 != 0) {
            f.flags.advance(f.flags.head3);
            f.counter = (byte) f.flags.head2;
        } else {
            renderer.returnToIdle();
        }
    }

    // 命中判定：对手站着且够得着，就按招式行扣量表、定反应、加分
    void strike(Fighter f) {
        Fighter target = f.opponent;
        byte[] move = f.flags.state;
        // Only a target in states 7 to 9 can be hit, and only within the row's reach in whole
        // pixels; in the tests a punch lands at 40 px and misses at 80 px.
        if (target.state < 7 || target.state > 9 || nearestDistance() > f.flags.head1) {
            return;
        }
        // A hit counts as guarded only when the target is standing with the guard row loaded, so a
        // fighter mid-attack or in hitstun takes the full hit.
        target.guardFlag = (byte) (target.state == 8 && target.flags.state[1] == GUARD_ROW ? 1 : 0);
        guardReduction = target.guardFlag * 24;
        // Set before the roll because applyMultiplier's result depends on it, as the damage test
        // shows.
        counterHit = target.state == 9 ? 1 : 0;
        int damage = logic.applyMultiplier(f, logic.rollDamage(target, move, f.flags.head0));
        target.curHealth -= damage;
        // A guarded hit gives no reaction or push-back; a clean hit copies them from the
        // attacker's row bytes.
        target.actionIndex = target.guardFlag != 0 ? 0 : move[2];
        target.actionCode = target.guardFlag != 0 ? 0 : move[3];
        target.knockback = target.guardFlag != 0 ? 0 : move[4];
        f.knockbackDir = move[5];
        // The damage, cast to byte, is scored to the attacker's side; the tests expect player 1's
        // score to equal player 2's lost health.
        addScore((byte) damage, f.sideIndex);
        // Impact kind 0 marks a guarded hit and 1 a clean one, and the kind also picks the tone.
        handleKeyAction(target, target.guardFlag != 0 ? 0 : 1);
    }

    // 给那一方的角色加分
    void addScore(byte points, byte side) {
        (side == 0 ? player1 : player2).score += points;
    }

    // 定点数加上整像素
    int addHighHalf(int value, int pixels) {
        // Example: 2 px adds 2 << 16 = 131072.
        return value + (pixels << 16);
    }

    // 受击硬直开始：载入硬直行，设顿帧
    void startStagger() {
        Fighter f = activeFighter;
        // A guarded hit loads the guard-hit row (9) and a clean hit loads row 8; that row's
        // hitstun byte sets the timer.
        f.flags.load(MOVES, f.guardFlag != 0 ? GUARD_HIT_ROW : HIT_ROW);
        f.hitstunTimer = f.flags.state[6];
    }

    // startAttack设定的飞行的一帧：落地后按摩擦滑行，躺定前idleFlag为1
    void updateAttackState() {
        Fighter f = activeFighter;
        // The launch speeds are copied only on the first frame, when subTimer is 0.
        if (f.subTimer++ == 0) {
            f.yPos = f.jumpPower;
            f.accelXCur = f.accelX;
        }
        // Speeds are in 1/256 px, shifted by 8 into 16.16, so a speed of 512 moves 2 px per frame;
        // player 1 flies left and player 2 right.
        f.xOffset += (f.playerId == 0 ? -f.accelXCur : f.accelXCur) << 8;
        f.yOffset += f.yPos << 8;
        f.yPos -= f.gravity;
        if (f.yOffset <= 0) {
            // On the ground, friction >> 4 is taken off each frame toward zero; friction 64 gives
            // 4, so a speed of 10 becomes 6, then 2, then 0, since 2 is within 4.
            int slow = f.friction >> 4;
            f.yOffset = 0;
            f.yPos = 0;
            f.accelXCur = (short) (f.accelXCur > slow ? f.accelXCur - slow : f.accelXCur < -slow ? f.accelXCur + slow : 0);
        }
        // 1 while the fighter is airborne or still sliding.
        f.idleFlag = (byte) (f.yOffset > 0 || f.accelXCur != 0 ? 1 : 0);
        updateFacingSide();
    }

    // 飞行的动画：下落时换成dashSpeed指定的动画
    void updateCombo() {
        Fighter f = activeFighter;
        // The spriteId check switches animation only once, when the fall starts, instead of
        // restarting it every frame.
        if (f.yPos < 0 && f.spriteId != f.dashSpeed) {
            renderer.setAnimation(f.dashSpeed, 0);
        } else {
            renderer.updateAnimation();
        }
    }

    // 倒地多久：倒地次数越多越久；次数到了就出局
    void chooseDuration() {
        Fighter f = activeFighter;
        // Down time grows with the count: stateTimer 2 gives 20 frames of resetFlag, which
        // updateRecovery counts down.
        f.resetFlag = (byte) (f.stateTimer * 10);
        // Reaching KNOCKDOWNS only marks outMask here.
        if (f.stateTimer >= KNOCKDOWNS) {
            outMask |= 1 << f.sideIndex;
        }
    }

    // 被击飞的一帧：横速animPosX，纵速yPos，重力yVelocity
    void decelerate(Fighter f) {
        // Uses the same 1/256 px units as updateAttackState but has no ground check; backOnFloor
        // reports the landing.
        f.xOffset += f.animPosX << 8;
        f.yOffset += f.yPos << 8;
        f.yPos -= f.yVelocity;
        updateFacingSide();
    }

    // 落回地面时为1
    int backOnFloor() {
        Fighter f = activeFighter;
        if (f.yOffset > 0) {
            return 0;
        }
        // A landing that overshot below zero is snapped back to the floor.
        f.yOffset = 0;
        return 1;
    }

    // 两人留在场内、不重叠；记下贴着的场边（1左2右）
    void updateFacingSide() {
        Fighter left = player1;
        Fighter right = player2;
        // Player 1 is always treated as the left fighter; if the gap is under BODY, or negative
        // after the two cross, both are set BODY / 2 (12 px) either side of their midpoint, so 100
        // and 110 px become 93 and 117.
        if (right.xOffset - left.xOffset < BODY) {
            int middle = (left.xOffset + right.xOffset) >> 1;
            left.xOffset = middle - BODY / 2;
            right.xOffset = middle + BODY / 2;
        }
        // The wall clamps run after the spacing and push the other fighter so the gap stays at
        // least BODY.
        if (left.xOffset < LEFT) {
            left.xOffset = LEFT;
            right.xOffset = Math.max(right.xOffset, LEFT + BODY);
        }
        if (right.xOffset > RIGHT) {
            right.xOffset = RIGHT;
            left.xOffset = Math.min(left.xOffset, RIGHT - BODY);
        }
        // attackKey marks a fighter pinned to its own wall: 1 for the left fighter, 2 for the
        // right one, 0 otherwise.
        left.attackKey = (byte) (left.xOffset == LEFT ? 1 : 0);
        right.attackKey = (byte) (right.xOffset == RIGHT ? 2 : 0);
    }

    // 被推出场边时为1
    int pushedOffStage() {
        Fighter f = activeFighter;
        // Because updateFacingSide clamps into LEFT..RIGHT, this returns 1 only if the fighter
        // moved after the last clamp.
        return f.xOffset < LEFT || f.xOffset > RIGHT ? 1 : 0;
    }

    // 撞到场边：冲击，弹回场中（状态6）
    void startWallBounce() {
        Fighter f = activeFighter;
        // Clamps first so the impact is placed at the wall.
        updateFacingSide();
        handleKeyAction(f, 46);
        f.state = 6;
        f.subState = 0;
    }

    // 角色处的冲击：占一个特效槽，开音效时响一声
    void handleKeyAction(Fighter f, int kind) {
        SubInterpreter slot = findFreeEffect();
        if (slot != null) {
            slot.timer = 0;
            slot.active = 1;
            slot.kind = (byte) kind;
            slot.flip = f.playerId;
            slot.delegate = f;
        }
        if (soundOn) {
            try {
                // Plays MIDI note 40 for a wall impact (kind 46), otherwise 72 plus 12 per kind,
                // so a guarded hit sounds an octave below a clean one; each tone lasts 60 ms at
                // volume 80.
                Manager.playTone(kind == 46 ? 40 : 72 + kind * 12, 60, 80);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    // 告诉角色对手倒地了：交给它自己的命令列表，做完回到脚本
    void handleStateEvent(Fighter f, byte event, byte value) {
        // The list backs off one step and then waits one step; ownListFlag makes it the list that
        // is read, as seekCommand's cursor choice shows.
        f.ownList = DOWN_LIST;
        f.ownListCursor = 0;
        f.ownListFlag = 1;
    }

    // 空闲的特效槽，没有则为null
    SubInterpreter findFreeEffect() {
        // Returns the first inactive slot in array order.
        for (SubInterpreter slot : effects) {
            if (slot.active == 0) {
                return slot;
            }
        }
        return null;
    }

    // 出局
    void knockOut() {
        activeFighter.state = 10;
    }

    // 倒地倒数
    void updateRecovery() {
        // Counts down the down time set by chooseDuration.
        activeFighter.resetFlag--;
        renderer.updateAnimation();
    }

    // 脚本从头开始
    void startMove() {
        Fighter f = activeFighter;
        f.blockFlag = 0;
        // Cursor 1 skips the header byte, and clearing blockFlag leaves any block.
        f.scriptCursor = 1;
        f.runningScriptId = f.scriptId;
    }

    // 进入块：按slotBY选块
    void selectMoveTables() {
        // blockIndex must be 0 or 1, the two entries of BLOCKS.
        activeFighter.block = BLOCKS[activeFighter.blockIndex];
    }

    // 块从第1字节开始
    void pickFrameData() {
        // 1 skips the block's header byte.
        activeFighter.blockCursor = 1;
    }

    // 在当前列表中向前跳过（连同操作数），停在标记操作码code之后
    void seekCommand(int code) {
        Fighter f = activeFighter;
        // Scans whichever list is active: the own list first, then a block, then the script.
        int at = f.ownListFlag != 0 ? f.ownListCursor : f.blockFlag != 0 ? f.blockCursor : f.scriptCursor;
        int op;
        do {
            op = interpreter.readByteAt(at);
            // readByteAt packs the byte into the low bits and the next position from bit 16 up.
            at = op >> 16;
            op &= 0xff;
            if (op >= 128) {
                // Control opcodes share one operand count per pair: 158 gives (158 & 0x7f) >> 1 =
                // 15, which has one operand.
                at += CODE_OPERANDS[(op & 0x7f) >> 1];
            } else if (op < 16) {
                // Command types below 16 skip their operands, so 4 skips OPERANDS[2] = 2 bytes;
                // codes 16 to 127 have no operands.
                at += OPERANDS[op >> 1];
                if (op < 2 && (currentCommands[at - 1] == -127 || currentCommands[at - 1] == -64)) {
                    at++;
                }
            }
        } while ((op | 1) != (code | 1));
        if (f.ownListFlag != 0) {
            f.ownListCursor = (short) at;
        } else if (f.blockFlag != 0) {
            f.blockCursor = (short) at;
        } else {
            f.scriptCursor = (short) at;
        }
    }

    // 按表中的权重随机选一项，返回序号
    int weightedRandom(int[] weights) {
        int sum = 0;
        for (int weight : weights) {
            sum += weight;
        }
        // The mask keeps the pick non-negative; weights that sum to 0 make % throw
        // ArithmeticException.
        int pick = (random.nextInt() & 0x7fffffff) % sum;
        int i = 0;
        // Subtracts weights until the pick goes negative; with {2, 1}, pick 2 leaves 0 after the
        // first weight, so index 1 is returned.
        while ((pick -= weights[i]) >= 0) {
            i++;
        }
        return i;
    }

    // 两人之间的距离（像素）
    int nearestDistance() {
        // Returns whole pixels; the fraction is dropped.
        return Math.abs(player2.xOffset - player1.xOffset) >> 16;
    }

    // 自有列表（ownList）的下一条：控制码交给dispatchCommand，其余是移动命令
    void fetchNextCommand() {
        int code = interpreter.readNextByte();
        // Byte values 128 to 255 read as negative and go to executeOpcode; values 0 to 127 are
        // movement commands.
        if ((byte) code < 0) {
            interpreter.executeOpcode(code);
        } else {
            interpreter.dispatchFormat(code);
        }
    }

    // 自有列表的控制码：列表结束，回到脚本
    void dispatchCommand(int code) {
        // Clearing ownListFlag and setting hasPendingCommand make cpu run the script again once
        // the current command ends.
        activeFighter.ownListFlag = 0;
        hasPendingCommand = 1;
    }

    // 按键对应的按钮
    int buttonOf(int keyCode) {
        // Keys 5, 1, 3, 7 and 9 give attack bits 8 to 128, which stand turns into ATTACK_ROWS 2,
        // 3, 5, 6 and 7; other keys fall back to game actions, of which only FIRE attacks.
        return switch (keyCode) {
            case KEY_NUM4 -> BACK;
            case KEY_NUM6 -> FORWARD;
            case KEY_NUM8 -> GUARD;
            case KEY_NUM5 -> 8;
            case KEY_NUM1 -> 16;
            case KEY_NUM3 -> 32;
            case KEY_NUM7 -> 64;
            case KEY_NUM9 -> 128;
            default -> switch (getGameAction(keyCode)) {
                case Canvas.LEFT -> BACK;
                case Canvas.RIGHT -> FORWARD;
                case DOWN -> GUARD;
                case FIRE -> 8;
                default -> 0;
            };
        };
    }

    protected void keyPressed(int keyCode) {
        if (!over) {
            // During a fight, a key press only sets button bits; the other branches act only on
            // the result screen.
            keys |= buttonOf(keyCode);
        } else if (keyCode == -6) {
            new OpenLinkThread(this).start();
        } else if (keyCode == -7) {
            midlet.exit();
        } else if (keyCode == KEY_NUM1) {
            new PlatformRequestThread(this).start();
        } else if (buttonOf(keyCode) == 8) {
            // 确定键或5：再战
            prepareGame();
        }
    }

    protected void keyReleased(int keyCode) {
        // Clears the whole button, so releasing LEFT also ends a hold on key 4.
        keys &= ~buttonOf(keyCode);
    }

    // 画场地、两名角色、特效、量表和分数；一局结束时画结果和选项
    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0x102040);
        g.fillRect(0, 0, width, height);
        g.setColor(0x806040);
        g.fillRect(0, FLOOR, width, height - FLOOR);
        // Before prepareGame only the backdrop is drawn.
        if (player1 == null) {
            return;
        }
        renderer.drawFighter(g, player1, 0x4080ff);
        renderer.drawFighter(g, player2, 0xff4040);
        for (SubInterpreter slot : effects) {
            if (slot.active != 0) {
                renderer.drawEffect(g, slot);
            }
        }
        g.setFont(font);
        g.setColor(0xffff00);
        // Each bar is curHealth px wide; player 2's bar grows from the right edge.
        g.fillRect(10, 10, player1.curHealth, 6);
        g.fillRect(width - 10 - player2.curHealth, 10, player2.curHealth, 6);
        g.setColor(0xffffff);
        g.drawRect(10, 10, FULL, 6);
        g.drawRect(width - 10 - FULL, 10, FULL, 6);
        g.drawString(String.valueOf(player1.score), 10, 18, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(player2.score), width - 10, 18, Graphics.TOP | Graphics.RIGHT);
        if (over) {
            g.setColor(0x0);
            // Covers the whole field in black; the tests read this as the fight being over.
            g.fillRect(0, 0, width, height);
            g.setColor(0xFFFFFF);
            // Player 1 loses only when their own state is 10.
            g.drawString(player1.state == 10 ? "电脑获胜" : "玩家1获胜", width >> 1, height >> 1,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawString("1 主页", width >> 1, height - 1 - font.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("门户", 5, height - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("5 再战", width >> 1, height - 1, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("退出", width - 5, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}

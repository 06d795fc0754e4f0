// 战斗逻辑处理器，管理所有与战斗相关的方法
public class FightLogic {
    /**
     * Shared game object; every method below reads and writes the fighter in game.activeFighter,
     * so the caller must point that field at the right fighter before calling.
     */
    GameCanvas2 game = null;

    public FightLogic(GameCanvas2 game) {
        this.game = game;
    }

    // 计算攻击伤害值，base为基础伤害
    public int rollDamage(Fighter fighter, byte[] table, int base) {
        // The index picks one 32-entry row of game.damageCurve and a random column in it:
        // table[10] is used below 60 health and table[9] otherwise, and values above 5 are shifted
        // up by 12, so 0 to 5 stay rows 0 to 5 while 6 becomes row 18.
        int index;
        // 根据角色状态和攻击类型确定伤害索引
        if (fighter.curHealth < 60) {
            index = table[10];
        } else {
            index = table[9];
        }
        if (index > 5) {
            index += 12;
        }

        // 从伤害曲线表中获取增益值
        index = (index << 5) + (game.random.nextInt() & 31);
        // nextInt() & 31 is always 0 to 31, so a raw table value of 7 gives row 19 and a curve
        // index of 608 plus 0 to 31.
        index = base + game.damageCurve[index];

        // A sum at or below zero becomes 1 before the guard reduction is applied.
        if (index <= 0) {
            index = 1;
        }

        // 应用命中效果
        index -= (game.guardReduction * index >> 5);
        // The reduction above removes guardReduction/32 of the damage: 40 with guardReduction 8
        // loses 320 >> 5 = 10 and leaves 30. Only an exact zero is raised to 1 here.
        if (index == 0) {
            index = 1;
        }
        return index;
    }

    // 角色动作状态机，根据动作状态调用不同处理方法
    public void tickAction() {
        // Runs once per tick for the active fighter. An airborne fighter is reset at once,
        // negative health hands over to nextMoveState, and otherwise nothing happens until
        // curHealth differs from prevHealth.
        Fighter fighter;

        if ((fighter = game.activeFighter).airborne != 0) {
            // 空中状态直接调用resetAction
            resetAction(fighter.curHealth);
            return;
        }

        int hp = fighter.curHealth;
        if (hp < 0) {
            nextMoveState();
            return;
        }
        // resetAction stores the same value in both fields, so once a change has been handled,
        // later calls return here until health changes again.
        if (fighter.prevHealth == fighter.curHealth) {
            return;
        }

        // 切换角色朝向
        game.fadeFlag = 0;
        fighter.faceFlag ^= 1;

        // Knockback is charged against health once and then cleared. For example, curHealth 50
        // with knockback 60 gives -10, so health is pinned at -1 and the move state advances
        // instead of resetting.
        if (fighter.knockback != 0) {
            // The score call uses the opponent's knockbackDir and sideIndex, not this fighter's.
            game.addScore((byte) fighter.opponent.knockbackDir, fighter.opponent.sideIndex);
            // 扣除击退值
            hp -= fighter.knockback;
            fighter.knockback = 0;

            if (hp < 0) {
                fighter.curHealth = -1;
                nextMoveState();
                return;
            }
        }
        resetAction(hp);
    }

    // 应用伤害倍率，根据阻挡状态和角色状态
    public int applyMultiplier(Fighter fighter, int damage) {
        // Only counter hits are scaled, by flags.state[15]. A value of 1 adds half (10 becomes
        // 15), 2 doubles, 3 triples, and 4 adds a quarter by shifting (10 becomes 12); 0 or any
        // other value leaves the damage unchanged. Every counter hit is counted whether or not the
        // damage changes.
        if (game.counterHit != 0) {
            game.counterHits++;
            switch (fighter.flags.state[15]) {
                case 0:
                    break;
                case 1:
                    damage += (damage >> 1);
                    break;
                case 2:
                    damage *= 2;
                    break;
                case 3:
                    damage *= 3;
                    break;
                case 4:
                    damage += (damage >> 2);
                    break;
                default:
                    break;
            }
        }
        return damage;
    }

    // 切换角色状态
    public void nextMoveState() {
        // Indexed by actionIndex, which must be 0 to 17. Actions 12 to 15 give states 2 to 5,
        // action 17 gives 6, and every other index gives 0.
        byte[] stateLookup = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 4, 5, 0, 6};
        Fighter fighter;

        // A fighter already in state 10 is left untouched.
        if ((fighter = game.activeFighter).state == 10) {
            return;
        }
        // 检查角色位是否在允许掩码中
        if (game.outMask >= 0 && (1 << fighter.sideIndex & game.outMask) != 0) {
            // The bit tested is 1 shifted by sideIndex, so side 1 needs the bit worth 2 in
            // outMask, and a negative mask never matches. A matching fighter drops its pending
            // knockback, scores it once if it was nonzero, and is reset with zero health instead
            // of changing state.
            short prevKnockback = fighter.knockback;
            fighter.knockback = 0;
            if (prevKnockback != 0) {
                game.addScore((byte) fighter.knockbackDir, fighter.opponent.sideIndex);
            }
            resetAction(0);
            return;
        }
        // 切换状态
        fighter.stateTimer++;
        fighter.subState = 0;
        fighter.subTimer = 0;
        fighter.blockedFlag = 0;
        fighter.hitLock = 0;
        fighter.actionLock = 0;
        fighter.resetFlag = 0;
        fighter.state = stateLookup[fighter.actionIndex];
    }

    // 重置角色动作状态为基准状态
    public void resetAction(int hpValue) {
        // Puts the fighter into state 7 with the given health as both its current and previous
        // value, so tickAction sees no change until health is altered again. Values outside the
        // short range wrap when stored.
        Fighter fighter = game.activeFighter;

        fighter.recoverFlag = 0;
        fighter.actionLock = 0;
        fighter.prevHealth = (short) hpValue;
        fighter.curHealth = (short) hpValue;
        fighter.blockedFlag = 0;
        fighter.hitLock = 0;
        // The pending action index and code become the current action and variant that updateMoves
        // reads.
        fighter.currentAction = fighter.actionIndex;
        fighter.actionVariant = fighter.actionCode;

        // The flag is read before it is cleared, so startStagger runs only when the flag was not
        // set, and the flag never survives a reset.
        byte savedResetFlag = fighter.resetFlag;
        fighter.resetFlag = 0;
        if (savedResetFlag == 0) {
            game.startStagger();
        }

        // 进入状态7并清零子状态
        fighter.state = 7;
        fighter.subState = 0;
        fighter.subTimer = 0;
        fighter.controlLock = 0;
        fighter.airborne = 0;

        // 着陆状态检查和设置
        if (fighter.landingLock == 0 && (fighter.currentAction == 16 || fighter.currentAction == 11)) {
            // Control stays locked after the reset only for actions 16 and 11, and only while
            // landingLock is zero.
            fighter.controlLock = 1;
        }
    }

    // 初始化移动参数，根据方向设置速度和加速度
    public void startAttack(byte direction) {
        // Loads a fixed set of motion values and advances subState by one, which callers rely on
        // before calling waitRecover. Direction 1 gives jumpPower 1280 and dashSpeed 19; 2 gives
        // 1536 and 19; 4 gives 1536 and 25. Direction 8 gives 1536 and 26 and negates accelX,
        // maxFallSpeed, pushX and accelY (512 becomes -512).
        Fighter fighter = game.activeFighter;

        fighter.subState++;
        fighter.subTimer = 0;
        fighter.frameSeq = game.mediumSteps;
        fighter.frameCursor = 0;
        fighter.accelX = 512;
        fighter.maxFallSpeed = 640;
        fighter.pushX = 256;
        fighter.accelY = 20;

        // 反转朝向时的速度和加速度
        if (direction == 8) {
            fighter.accelX *= -1;
            fighter.maxFallSpeed *= -1;
            fighter.pushX *= -1;
            fighter.accelY *= -1;
        }

        fighter.accelXCur = 0;
        // Any other direction value, such as 0, leaves jumpPower as it was.
        if (direction == 1) {
            fighter.jumpPower = 1280;
        } else if ((direction & 14) != 0) {
            fighter.jumpPower = 1536;
        }

        fighter.gravity = 72;
        fighter.stepX = 0;
        fighter.friction = 640;
        fighter.stepY = 72;
        fighter.pushY = 0;
        fighter.accelZ = 0;

        // 根据方向设置冲刺速度
        if ((direction & 3) != 0) {
            fighter.dashSpeed = 19;
        } else if (direction == 4) {
            fighter.dashSpeed = 25;
        } else if (direction == 8) {
            fighter.dashSpeed = 26;
        }
    }

    // 管理角色状态机，根据subState从0到6执行相应的逻辑操作
    public void updateStateMachine() {
        // Runs one phase per call, keyed by subState: a 60-tick wait, the launch, flight until
        // yPos drops below zero, and a wait for idleFlag to clear. After those come the shared
        // waitFrames, idleRandom and waitLanding phases. subState values above 6 do nothing.
        Fighter fighter = game.activeFighter;

        switch (fighter.subState) {
            case 0:
                // 子状态0，设置状态时间并调用renderer.setAnimation()
                fighter.subState++;
                fighter.counter = 60;
                game.renderer.setAnimation(23, 0);
                break;
            case 1:
                // 子状态1，执行攻击逻辑
                if (--fighter.counter != 0) {
                    game.renderer.updateAnimation();
                    break;
                }
                // counter starts at 60, so this runs on the 60th tick of the phase. startAttack
                // already advances subState and the increment below advances it again, so this
                // tick leaves subState at 3.
                startAttack((byte) 2);
                fighter.yPos = 0;
                fighter.animPosX = 0;
                fighter.hitstunTimer = 0;
                game.updateAttackState();
                fighter.subState++;
                game.renderer.setAnimation(23, 0);
                game.updateCombo();
                break;
            case 2:
                // 子状态2，执行攻击状态更新
                game.updateAttackState();
                if (fighter.yPos < 0) {
                    fighter.subState++;
                    game.renderer.setAnimation(19, 0);
                }
                game.updateCombo();
                break;
            case 3:
                // 子状态3，处理攻击等待时间
                game.updateAttackState();
                // Once updateAttackState clears idleFlag, counter is set to 10 so that waitFrames
                // holds for 10 ticks.
                if (fighter.idleFlag == 0) {
                    fighter.subState++;
                    fighter.counter = 10;
                    game.chooseDuration();
                    break;
                }
                game.updateCombo();
                break;
            case 4:
                waitFrames();
                break;
            case 5:
                idleRandom();
                break;
            case 6:
                waitLanding();
                break;
        }
    }

    // 处理角色攻击和移动逻辑，包括攻击次数和伤害计算
    public void updateMoves() {
        // The tables are rebuilt on every call. attackDurations is indexed by the render index
        // from case 0; action 11 reads entry 11 or 13 depending on faceFlag.
        byte[] attackDurations = {13, 14, 14, 75, 16, 17, 14, 14, 14, 14, 13, 14, 13, 13, 13, 13, 13, 13, 13, 14};
        byte[] pushSteps = new byte[24];
        // Only the first 15 entries are set: seven +/- pairs that cancel out, followed by a 17
        // that case 1 treats as the end. The remaining entries stay 0.
        pushSteps[0] = 2;
        pushSteps[1] = -2;
        pushSteps[2] = 2;
        pushSteps[3] = -2;
        pushSteps[4] = 2;
        pushSteps[5] = -2;
        pushSteps[6] = 1;
        pushSteps[7] = -1;
        pushSteps[8] = 1;
        pushSteps[9] = -1;
        pushSteps[10] = 1;
        pushSteps[11] = -1;
        pushSteps[12] = 1;
        pushSteps[13] = -1;
        pushSteps[14] = 17;

        // Step tables end with -1, which case 1 treats as the end of the move. stepTables is
        // indexed by actionVariant, so the variant must be 0, 1 or 2.
        byte[] shortSteps = {4, 4, 4, 4, 3, 3, 3, 2, 1, 1, 1, -1};
        byte[] longSteps = {8, 8, 8, 7, 7, 7, 6, 5, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, -1};
        byte[][] stepTables = {shortSteps, game.mediumSteps, longSteps};

        Fighter fighter = game.activeFighter;

        switch (fighter.subState) {
            case 0:
                fighter.subState++;
                // Actions 6 and 11 force the short table and action 10 forces the long one. Any
                // other action keeps the variant that resetAction copied from actionCode.
                if (fighter.currentAction == 6) {
                    fighter.actionVariant = 0;
                } else if (fighter.currentAction == 10) {
                    fighter.actionVariant = 2;
                } else if (fighter.currentAction == 11) {
                    fighter.actionVariant = 0;
                }

                fighter.moveSeq = pushSteps;
                fighter.damageSum = 0;
                fighter.frameSeq = stepTables[fighter.actionVariant];
                fighter.frameCursor = 0;
                int renderIndex = fighter.currentAction;
                fighter.turn = (byte) (fighter.playerId ^ 1);
                fighter.facing = 1;

                if (fighter.currentAction == 11) {
                    renderIndex += fighter.faceFlag * 2;
                }
                game.renderer.setAnimation(attackDurations[renderIndex], fighter.actionVariant);

                // The extra effect is spawned only for action 0 with the long table, and only if
                // findFreeEffect returns a slot; its flip is a random 0 or 1.
                if (fighter.actionVariant == 2) {
                    if (fighter.currentAction == 0) {
                        SubInterpreter slot;
                        if ((slot = game.findFreeEffect()) != null) {
                            slot.timer = 0;
                            slot.active = 1;
                            slot.kind = 35;
                            slot.flip = (byte) (game.random.nextInt() & 1);
                            slot.delegate = fighter;
                        }
                    }
                }
                break;
            case 1:
                int i = 0;
                // Sums moveSeq up to the 17 marker, or all 24 entries if no marker is present.
                // With pushSteps from case 0 the sum is 0, so damageSum does not change from tick
                // to tick.
                while (i < 24 && fighter.moveSeq[i] != 17) {
                    fighter.damageSum += fighter.moveSeq[i];
                    i++;
                }

                // 如果攻击有hitstun，等待hitstun结束
                if (fighter.hitstunTimer != 0) {
                    fighter.hitstunTimer--;
                    break;
                }

                int moveValue;
                // A negative step ends the move without advancing frameCursor, so later ticks keep
                // reading the marker. The return animation is chosen by flags.state[11] first,
                // then flags.state[12], then plain idle.
                if ((moveValue = fighter.frameSeq[fighter.frameCursor]) < 0) {
                    fighter.controlLock = 0;
                    fighter.damageSum = 0;

                    if (fighter.flags.state[11] != 0) {
                        game.renderer.returnToStance();
                    } else if (fighter.flags.state[12] != 0) {
                        game.renderer.returnToAltStance();
                    } else {
                        game.renderer.returnToIdle();
                    }
                } else {
                    fighter.frameCursor++;
                    // Player 0 has its step negated and pushes on key value 1; any other player
                    // pushes on key value 2. For example, shortSteps' first value 4 becomes -4 for
                    // player 0, and a pushed opponent then moves by +4.
                    int targetPlayer = (fighter.playerId == 0 ? 1 : 2);

                    if (fighter.playerId == 0) {
                        moveValue = -moveValue;
                    }

                    if (fighter.comboFlag == 0 &&
                            (fighter.attackKey == targetPlayer ||
                                    fighter.attackKeyB == targetPlayer)) {
                        // 满足条件时调整对手的x位置
                        fighter.opponent.xOffset = game.addHighHalf(fighter.opponent.xOffset, -moveValue);
                        game.updateFacingSide();
                    } else {
                        // 否则调整自身的x位置
                        fighter.xOffset = game.addHighHalf(fighter.xOffset, moveValue);
                        // If this fighter is pushed off the stage, the wall bounce starts and this
                        // tick's facing and animation updates are skipped.
                        if (game.pushedOffStage() != 0) {
                            game.startWallBounce();
                            break;
                        }
                        game.updateFacingSide();
                    }
                    game.renderer.updateAnimation();
                }
                break;
        }
    }

    // 处理攻击命中反应，根据攻击类型和目标区域播放不同的效果、动画或音效
    public void updateHitResponse() {
        // Hit reaction phases: face the opponent, wait out hitstun, then slide back from
        // resetPosition while handling pauses and the floor. After that come the shared
        // waitFrames, idleRandom and waitLanding phases.
        Fighter fighter = game.activeFighter;
        switch (fighter.subState) {
            case 0:
                fighter.subState++;
                fighter.turn = (byte) (fighter.playerId ^ 1);
                fighter.facing = 1;
                game.renderer.setAnimation(18, 0);
                break;
            case 1:
                // 等待hitstun结束
                if (fighter.hitstunTimer != 0) {
                    fighter.hitstunTimer--;
                    break;
                }
                // resetPosition advances subState itself, so this moves the reaction into case 2.
                resetPosition();
                break;
            case 2:
                // 等待pauseTimer结束
                if (fighter.pauseTimer != 0) {
                    // A running pause sets introFlag, so only one 12-tick pause can start between
                    // calls to resetPosition, which clears the flag.
                    fighter.introFlag = 1;
                    fighter.pauseTimer--;
                }
                if (fighter.pauseTimer != 0) {
                    break;
                }
                game.decelerate(game.activeFighter);

                // attackKey takes priority; attackKeyB is used only when attackKey is 0.
                byte attackKeyValue;
                if ((attackKeyValue = fighter.attackKey) == 0) {
                    attackKeyValue = fighter.attackKeyB;
                }

                // 处理攻击输入和动作分歧
                if (attackKeyValue != 0 && fighter.introFlag == 0) {
                    game.handleKeyAction(fighter, 46);
                    fighter.pauseTimer = 12;
                    fighter.animPosX = 0;

                    if (fighter.yPos > 0) {
                        fighter.yPos = 0;
                    }
                }

                // Landing ends the slide, and counter 10 feeds waitFrames. The opponent event
                // fires only while both players' health is zero or above.
                if (game.backOnFloor() != 0) {
                    fighter.subState++;
                    fighter.counter = 10;
                    fighter.bgFlag = 0;
                    game.handleKeyAction(fighter, 46);
                    game.renderer.setAnimation(18, 1);

                    game.chooseDuration();
                    if (game.player1.curHealth >= 0 && game.player2.curHealth >= 0) {
                        game.handleStateEvent(fighter.opponent, (byte) -1, (byte) 0);
                    }
                    break;
                }
                // Otherwise the slide continues with one step from frameSeq.
                moveStep(attackKeyValue);
                break;
            case 3:
                waitFrames();
                break;
            case 4:
                idleRandom();
                break;
            case 5:
                waitLanding();
                break;
        }
    }

    // 重设角色位置和在游戏中的动画
    public void resetPosition() {
        // Starts a slide-back: advances subState, clears the pause state, and sets animPosX to
        // -512 when turn is nonzero or 512 otherwise. dashDir copies that sign for moveStep, and
        // the step sequence restarts from mediumSteps.
        Fighter fighter = game.activeFighter;
        fighter.subState++;
        fighter.introFlag = 0;
        fighter.pauseTimer = 0;
        fighter.bgFlag = -1;

        // 根据朝向设置x方向值
        if (fighter.turn != 0) {
            fighter.animPosX = -512;
        } else {
            fighter.animPosX = 512;
        }

        fighter.xVelocity = 0;
        fighter.yPos = 1472;
        fighter.yVelocity = 72;
        fighter.dashDir = fighter.animPosX;
        fighter.frameSeq = game.mediumSteps;
        fighter.frameCursor = 0;
    }

    // 角色移动和动画更新
    public void moveStep(int attackKey) {
        // Takes the next step from frameSeq, or 0 once the -1 marker is reached. It moves only the
        // opponent, never this fighter.
        Fighter fighter = game.activeFighter;
        int moveInput;

        if ((moveInput = fighter.frameSeq[fighter.frameCursor]) < 0) {
            moveInput = 0;
        } else {
            fighter.frameCursor++;
        }

        // 更新敌人位置
        if (fighter.comboFlag == 0) {
            // side is 1 for a negative dashDir and 2 otherwise, and the step is negated for a
            // non-negative dashDir. For example, dashDir 512, step 3 and attackKey 2 move the
            // opponent by -3.
            byte side = (byte) (fighter.dashDir < 0 ? 1 : 2);
            if (fighter.dashDir >= 0) {
                moveInput = -moveInput;
            }
            if (side == attackKey) {
                fighter.opponent.xOffset = game.addHighHalf(fighter.opponent.xOffset, moveInput);
            }
        }

        game.renderer.updateAnimation();
    }

    // 等待帧过去
    public void waitFrames() {
        // Callers set counter to 10 first. Only an exact zero advances, so counter must be
        // positive on entry.
        Fighter fighter = game.activeFighter;
        if (--fighter.counter == 0) {
            fighter.subState++;
            game.renderer.setAnimation(20, 0);
        }
    }

    // 处理空闲随机状态，选择随机动作
    public void idleRandom() {
        // Each tick updates the animation; the phase waits until any of the low 8 bits of buttons
        // is set.
        Fighter fighter = game.activeFighter;
        game.renderer.updateAnimation();

        if ((fighter.buttons & 255) != 0) {
            // randomTable must have at least 32 entries, since nextInt() & 31 ranges from 0 to 31.
            fighter.randomPick = game.randomTable[game.random.nextInt() & 31];
            // With resetFlag set, the fighter goes on to waitLanding with the pick cleared;
            // without it, control returns at once.
            if (fighter.resetFlag != 0) {
                fighter.subState++;
                fighter.subTimer = 0;
                fighter.randomPick = 0;
                fighter.controlLock = 0;
            } else {
                endIdle();
            }
        }
    }

    // 根据允许掩码进入受击状态或更新恢复
    public void waitLanding() {
        // Any nonzero outMask, negative included, knocks the fighter out. Otherwise recovery keeps
        // updating until resetFlag is clear.
        Fighter fighter = game.activeFighter;
        if (game.outMask != 0) {
            game.knockOut();
        } else {
            game.updateRecovery();
            if (fighter.resetFlag == 0) {
                endIdle();
            }
        }
    }

    // 结束空闲状态，恢复控制
    public void endIdle() {
        // Shared exit of the reaction phases: unlocks control and plays the idle animation.
        game.activeFighter.controlLock = 0;
        game.renderer.returnToIdle();
    }

    // 如果/否则处理格挡状态机器输入，并根据需要更新位置和移动状态
    public void updateGuard() {
        // Follows the same pattern as updateHitResponse, but uses animation 22 and shifts yOffset
        // by 16 after hitstun. It makes no handleKeyAction calls and has no wait phases.
        Fighter fighter = game.activeFighter;
        switch (fighter.subState) {
            case 0:
                fighter.subState++;
                fighter.subTimer = 0;
                fighter.turn = (byte) (fighter.playerId ^ 1);
                fighter.facing = 1;
                game.renderer.setAnimation(22, 0);
                break;
            case 1:
                // 如果命中效果仍在进行中，则等待其结束
                if (fighter.hitstunTimer != 0) {
                    fighter.hitstunTimer--;
                    break;
                }

                resetPosition();
                fighter.yOffset = game.addHighHalf(fighter.yOffset, 16);
                break;
            case 2:
                if (fighter.pauseTimer != 0) {
                    fighter.introFlag = 1;
                    fighter.pauseTimer--;
                }
                if (fighter.pauseTimer != 0) {
                    break;
                }
                game.decelerate(game.activeFighter);

                byte attackKeyValue;
                if ((attackKeyValue = fighter.attackKey) == 0) {
                    attackKeyValue = fighter.attackKeyB;
                }

                if (attackKeyValue != 0 && fighter.introFlag == 0) {
                    fighter.pauseTimer = 12;
                    fighter.animPosX = 0;
                    if (fighter.yPos > 0) {
                        fighter.yPos = 0;
                    }
                }
                // Landing does not advance subState here; returnFromGuard and a fresh random pick
                // finish the guard.
                if (game.backOnFloor() != 0) {
                    fighter.randomPick = game.randomTable[game.random.nextInt() & 31];
                    fighter.controlLock = 0;
                    game.renderer.returnFromGuard();
                    break;
                }

                moveStep(attackKeyValue);
                break;
        }
    }

    // 启动角色抛出动作
    public void updateThrow() {
        // startAttack moves subState to 1 before waitRecover runs in the same tick. Action 12 sets
        // actionLock to 1 and action 17 sets it to 2; waitRecover clears it once the attack ends.
        Fighter fighter = game.activeFighter;

        switch (fighter.subState) {
            case 0:
                startAttack((byte) 1);
                if (fighter.currentAction == 12) {
                    fighter.actionLock = 1;
                } else if (fighter.currentAction == 17) {
                    fighter.actionLock = 2;
                }
                waitRecover();
                break;
            case 1:
                waitRecover();
                break;
            case 2:
                waitFrames();
                break;
            case 3:
                idleRandom();
                break;
            case 4:
                waitLanding();
                break;
        }
    }

    // 检查攻击状态，确定是否需要继续等待恢复或处理完成动作
    public void waitRecover() {
        // Shared by the throw and special moves. While updateAttackState leaves idleFlag set, the
        // combo is updated; when it clears, the next phase gets counter 10 for waitFrames.
        Fighter fighter = game.activeFighter;
        game.updateAttackState();
        if (fighter.idleFlag != 0) {
            game.updateCombo();
        } else {
            fighter.subState++;
            fighter.actionLock = 0;
            fighter.counter = 10;
            game.chooseDuration();
        }
    }

    // 启动战斗动作A，并根据动作状态和动画等待状态切换子状态
    public void updateSpecialA() {
        // Direction 4 gives dashSpeed 25 and jumpPower 1536; animPosX is zeroed before the first
        // waitRecover.
        Fighter fighter = game.activeFighter;
        switch (fighter.subState) {
            case 0:
                startAttack((byte) 4);
                fighter.animPosX = 0;
                waitRecover();
                break;
            case 1:
                waitRecover();
                break;
            case 2:
                waitFrames();
                break;
            case 3:
                idleRandom();
                break;
            case 4:
                waitLanding();
                break;
        }
    }

    // 启动战斗动作B，并根据动作状态和动画等待状态切换子状态
    public void updateSpecialB() {
        // Direction 8 gives dashSpeed 26, jumpPower 1536, and negated accelX, maxFallSpeed, pushX
        // and accelY values.
        Fighter fighter = game.activeFighter;
        switch (fighter.subState) {
            case 0:
                startAttack((byte) 8);
                fighter.animPosX = 0;
                waitRecover();
                break;
            case 1:
                waitRecover();
                break;
            case 2:
                waitFrames();
                break;
            case 3:
                idleRandom();
                break;
            case 4:
                waitLanding();
                break;
        }
    }
}

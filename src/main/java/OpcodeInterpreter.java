/**
 * Interprets byte-coded command streams for the fighter that GameCanvas2 marks active. Each byte
 * is read from one of three streams: the fighter's own list, then its block, then its script,
 * whichever flag is set first. runLoop repeats while context.hasPendingCommand is 1. High-bit
 * bytes go to control handlers, which set that flag to keep running and may call
 * context.seekCommand when a test fails. Other bytes go to dispatchFormat, which stores the
 * command type and operands on the fighter and leaves the flag at 0, so the loop stops with one
 * command ready.
 */
public class OpcodeInterpreter {
    private GameCanvas2 context = null;

    public OpcodeInterpreter(GameCanvas2 context) {
        this.context = context;
    }

    /**
     * Packs the unsigned byte into the low 8 bits and the following index into bits 16 and up,
     * e.g. index 5 holding 0x9A gives 0x6009A.
     */
    public int readByteAt(int index) {
        return context.currentCommands[index] & 0xFF | index + 1 << 16;
    }

    /**
     * Besides returning the byte, this points context.currentCommands at the chosen stream and
     * post-increments that stream's cursor, so each call consumes one operand.
     */
    public int readNextByte() {
        Fighter fighter = context.activeFighter;
        short index;
        if (fighter.ownListFlag != 0) {
            context.currentCommands = fighter.ownList;
            index = fighter.ownListCursor;
            fighter.ownListCursor++;
        } else if (fighter.blockFlag != 0) {
            context.currentCommands = fighter.block;
            index = fighter.blockCursor;
            fighter.blockCursor++;
        } else {
            context.currentCommands = fighter.script;
            index = fighter.scriptCursor;
            fighter.scriptCursor++;
        }
        return context.currentCommands[index] & 0xFF;
    }

    /**
     * Clears cellCH, lets the context start a new move, and keeps the loop running.
     */
    public void resetState() {
        context.activeFighter.cellCH = 0;
        context.startMove();
        context.hasPendingCommand = 1;
    }

    /**
     * The own-list path decodes a single command through the context and skips runLoop. Otherwise
     * a changed scriptId restarts the move with callFlag cleared before the loop runs again.
     */
    void restartBlock() {
        Fighter fighter = context.activeFighter;
        fighter.cellCC = 0;
        fighter.damageReduction = 0;
        if (fighter.ownListFlag != 0) {
            context.fetchNextCommand();
        } else {
            if (fighter.scriptId != fighter.runningScriptId) {
                fighter.callFlag = 0;
                resetState();
            } else {
                context.hasPendingCommand = 1;
            }

            runLoop();
        }
    }

    /**
     * Each pass clears the flag first, so the loop ends unless the handler for the byte sets it
     * again.
     */
    public void runLoop() {
        Fighter fighter = context.activeFighter;
        do {
            context.hasPendingCommand = 0;
            if (fighter.ownListFlag != 0) {
                context.fetchNextCommand();
            } else {
                short index;
                if (fighter.blockFlag != 0) {
                    context.currentCommands = fighter.block;
                    index = fighter.blockCursor;
                    fighter.blockCursor++;
                } else {
                    context.currentCommands = fighter.script;
                    index = fighter.scriptCursor;
                    fighter.scriptCursor++;
                }

                // As a signed byte, 0x80 to 0xFF are negative and reach executeOpcode; 0x00 to
                // 0x7F are operand-carrying commands.
                int opcode = context.currentCommands[index] & 0xFF;
                if ((byte)opcode < 0) {
                    executeOpcode(opcode);
                } else {
                    dispatchFormat(opcode);
                }
            }
        } while(context.hasPendingCommand != 0);

    }

    /**
     * Opcodes are paired after the high bit is dropped, e.g. 0x86 gives 6/2 = 3, branchIfSet.
     * Results 29 to 63 fall to default, which sets no flag and ends the loop.
     */
    public void executeOpcode(int opcode) {
        if (context.activeFighter.ownListFlag != 0) {
            context.dispatchCommand(opcode);
            return;
        }
        switch ((opcode & 0x7f) / 2) {
            case 0:
                markLiteral();
                return;
            case 1:
                switchMode();
               return;
            case 2:
                restoreMode();
                return;
            case 3:
                branchIfSet();
                return;
            case 4:
                setFlagTrue();
                return;
            case 5:
                selectModeOne();
                return;
            case 6:
                selectModeZero();
                return;
            case 7:
                selectModeTwo();
                return;
            case 8:
                handleEscape();
                return;
            case 9:
                skipUnlessOpponentDown();
                return;
            case 10:
                noOp();
                return;
            case 11:
                markHeader();
                return;
            case 12:
                tryBranchEq();
                return;
            case 13:
                branchIfClear();
                return;
            case 14:
                tryBranchClear();
                return;
            case 15:
                compareLess();
                return;
            case 16:
                skipOne();
                return;
            case 17:
                compareGreater();
                return;
            case 18:
                skipTwo();
                return;
            case 19:
                compareLessEq();
                return;
            case 20:
                skipThree();
                return;
            case 21:
                compareGreaterEq();
                return;
            case 22:
                skipFour();
                return;
            case 23:
                switchCompare();
                return;
            case 24:
                skipToSwitchEnd();
               return;
            case 25:
                skipFive();
                return;
            case 26:
                storeByte();
                return;
            case 27:
                checkPresent();
                return;
            case 28:
                skipSix();
                return;
            default:
                return;
        }

    }

    /**
     * Consumes one operand as a signed step length and restarts the command frame count.
     */
    public void readLength() {
        Fighter fighter = context.activeFighter;
        fighter.commandFrame = 0;
        fighter.stepLength = (byte)readNextByte();
        context.hasPendingCommand = 1;
    }



    /**
     * Enters block mode with cleared slots, then has the context select move tables and frame
     * data. The block cursor is left where it was.
     */
    public void enterBlock() {
        Fighter fighter = context.activeFighter;
        fighter.slotDH = 0;
        fighter.slotDG = 0;
        fighter.slotDI = 0;
        fighter.blockFlag = 1;
        fighter.cellCo = 0;
        fighter.cellCp = 0;
        fighter.cellCC = 1;
        context.selectMoveTables();
        context.pickFrameData();
        context.hasPendingCommand = 1;
    }


    /**
     * Rewinds the active stream to position 1, so the byte at index 0 is not read again.
     */
    public void markLiteral()
    {
      Fighter fighter = context.activeFighter;
      if(fighter.blockFlag != 0)            
        fighter.blockCursor = 1;
      else
        fighter.scriptCursor = 1;
      context.hasPendingCommand = 1;
    }


    /**
     * Outside a block this enters one at cursor 1 without selecting tables; inside a block it
     * starts a new move instead.
     */
    public void switchMode()
    {
      Fighter fighter = context.activeFighter;
      if(fighter.blockFlag != 0)
      {
        resetState();
      } else
      {
        fighter.slotDH = 0;
        fighter.slotDG = 0;
        fighter.slotDI = 0;
        fighter.blockFlag = 1;
        fighter.cellCo = 0;
        fighter.cellCp = 0;
        fighter.cellCC = 1;
        fighter.blockCursor = 1;
        context.hasPendingCommand = 1;
      }
    }


    /**
     * The script cursor goes back to 1 only when callFlag is 0, so a block entered by
     * branchIfClear or tryBranchClear resumes the script where it left off.
     */
    public void restoreMode()
    {
      Fighter fighter = context.activeFighter;
      if(fighter.blockFlag != 0)
      {
        fighter.slotDH = 0;
        fighter.slotDG = 0;
        fighter.slotDI = 0;
        fighter.blockFlag = 0;
        fighter.cellCo = 0;
        fighter.cellCp = 0;
        fighter.cellCC = 1;
        if(fighter.callFlag == 0)
          fighter.scriptCursor = 1;
        fighter.callFlag = 0;
        context.hasPendingCommand = 1;
      } else
      {
        markLiteral();
      }
    }

    /**
     * A nonzero weighted pick from context.branchWeights enters block mode; zero leaves it or
     * rewinds the script.
     */
    public void branchIfSet()
    {
      if(context.weightedRandom(context.branchWeights) != 0)
        switchMode();
      else
        restoreMode();
    }  

  /**
   * Sets damageReduction; restartBlock clears it again.
   */
  public void setFlagTrue()
  {
    context.activeFighter.damageReduction = 1;
    context.hasPendingCommand = 1;
  }

  /**
   * Each of the three selectMode handlers sets pressMode to 0, 1 or 2 and then consumes one length
   * operand.
   */
  public void selectModeOne()
  {
    context.activeFighter.pressMode = 1;
    readLength();
  }

  public void selectModeZero()
  {
    context.activeFighter.pressMode = 0;
    readLength();
  }

  public void selectModeTwo()
  {
    context.activeFighter.pressMode = 2;
    readLength();
  }

  /**
   * The byte test sorts values three ways. 8 sets cellCI and decodes as command type 4, which
   * takes four operands and ends the loop. Values 0 to 7, and 136 to 255 whose difference casts to
   * a negative byte, run as control opcodes: 3 reaches switchMode and 200 reaches default. Values
   * 9 to 135 fall to skipUnlessOpponentDown.
   */
  public void handleEscape()
  {
    Fighter fighter = this.context.activeFighter;
    int value = readNextByte();
    if(value == 8)
    {
      fighter.cellCI = 1;
      dispatchFormat(value);
    } else if((byte) (value - 8) < 0)
      executeOpcode(value);
    else
      skipUnlessOpponentDown();
  }



  /**
   * Seeks only when both opponent.resetFlag and opponent.landingLock are 0; the loop continues
   * either way.
   */
  public void skipUnlessOpponentDown()
  {
    if(context.activeFighter.opponent.resetFlag == 0 && context.activeFighter.opponent.landingLock == 0)
      context.seekCommand(148);
    context.hasPendingCommand = 1;
  }

  public void noOp()
  {
    context.hasPendingCommand = 1;
  }

  public void markHeader()
  {
    context.activeFighter.cellCH = 1;
    context.hasPendingCommand = 1;
  }

  /**
   * Inside a block the weighted pick is never made, and the loop simply continues.
   */
  public void tryBranchEq()
  {
    Fighter fighter = context.activeFighter;
    if(fighter.blockFlag == 0 && context.weightedRandom(context.branchWeights) != 0)
      enterBlock();
    else
      context.hasPendingCommand = 1;
  }


  public void branchIfClear()
  {
    Fighter fighter = context.activeFighter;
    if(fighter.blockFlag != 0)
    {
      context.hasPendingCommand = 1;
    } else
    {
      // Marks the block as entered by a call, so restoreMode leaves the script cursor in place.
      fighter.callFlag = 1;
      enterBlock();
    }
  }

  public void tryBranchClear()
  {
    Fighter fighter = context.activeFighter;
    if(fighter.blockFlag == 0 && context.weightedRandom(context.branchWeights) != 0)
    {
      fighter.callFlag = 1;
      enterBlock();
    } else
    {
      context.hasPendingCommand = 1;
    }
  }

  /**
   * The operand is always consumed. Seeks when scoreA, read as unsigned 16 bits, is at least the
   * operand: scoreA 30 with operand 20 seeks.
   */
  public void compareLess()
  {
    if((context.activeFighter.scoreA & 0xffff) >= (readNextByte() & 0xff))
      context.seekCommand(160);
    context.hasPendingCommand = 1;
  }

  public void skipOne()
  {
    context.hasPendingCommand = 1;
  }

  /**
   * readNextByte sits in the first test, so the operand is consumed even when a later test decides
   * the seek.
   */
  public void compareGreater()
  {
    Fighter fighter = context.activeFighter;
    Fighter opponent = context.activeFighter.opponent;
    if((fighter.scoreB & 0xffff) >= (readNextByte() & 0xff) || opponent.bgFlag==0 || opponent.totalTicks <= opponent.yOffset)
      context.seekCommand(164);
    context.hasPendingCommand = 1;
  }

  public void skipTwo()
  {
    context.hasPendingCommand = 1;
  }

  public void compareLessEq()
  {
    if((context.activeFighter.scoreA & 0xffff) <= (readNextByte() & 0xff))
      context.seekCommand(168);
    context.hasPendingCommand = 1;
  }

  public void skipThree()
  {
    context.hasPendingCommand = 1;
  }

  /**
   * Mirrors compareGreater with the comparison reversed and the tick test flipped to totalTicks
   * above yOffset.
   */
  public void compareGreaterEq()
  {
    Fighter fighter = context.activeFighter;
    Fighter opponent = context.activeFighter.opponent;
    if((fighter.scoreB & 0xffff) <= (readNextByte() & 0xff) || opponent.bgFlag == 0 || opponent.totalTicks > opponent.yOffset)
      context.seekCommand(172);
    context.hasPendingCommand = 1;
  }

  public void skipFour()
  {
    context.hasPendingCommand = 1;
  }

  /**
   * Reads two bytes, a kind and an operand, whichever branch runs. kind/2 picks one of four tests,
   * e.g. kind 3 gives testGreaterThan, and a failed test seeks. Kinds 8 and above test nothing.
   */
  public void switchCompare()
  {
    int kind = readNextByte();
    int operand = readNextByte();
    switch(kind / 2)
    {
    case 0:
        if(testLessThan(operand)==0)
        context.seekCommand(176);
      break;

    case 1:
        if(testGreaterThan(operand)==0)
        context.seekCommand(176);
      break;

    case 2:
        if(testRangeLess(operand)==0)
        context.seekCommand(176);
      break; 

    case 3:
        if(testRangeGreater(operand)==0)
        context.seekCommand(176);
      break;
    }
    context.hasPendingCommand = 1;
  }

  /**
   * Compares the low 16 bits of the context's nearest distance with the operand.
   */
  public byte testLessThan(int value)
  {
    if((context.nearestDistance() & 0xffff) < (value & 0xffff))
      return 1;
    else
      return 0;
  }

  public byte testGreaterThan(int value)
  {
    if((context.activeFighter.scoreA & 0xffff) > (value & 0xffff))
      return 1;
    else
      return 0;
  }

  /**
   * True only when the opponent has bgFlag set, its totalTicks exceed yOffset, and scoreB is below
   * the operand.
   */
  public byte testRangeLess(int value)
  {
    Fighter fighter = context.activeFighter;
    Fighter opponent = context.activeFighter.opponent;
    if(opponent.bgFlag != 0 && opponent.totalTicks > opponent.yOffset && (fighter.scoreB & 0xffff) < (value & 0xffff))
      return 1;
    else
      return 0;
  }

  public byte testRangeGreater(int value)
  {
    Fighter fighter = context.activeFighter;
    Fighter opponent = context.activeFighter.opponent;
    if(opponent.bgFlag != 0 && opponent.totalTicks <= opponent.yOffset && (fighter.scoreB & 0xffff) > (value & 0xffff))
      return 1;
    else
      return 0;
  }
  /**
   * Seeks without any test, then continues.
   */
  public void skipToSwitchEnd()
  {
    context.seekCommand(178);
    context.hasPendingCommand = 1;
  }

  public void skipFive()
  {
    context.hasPendingCommand = 1;
  }

  /**
   * The operand is kept as a signed byte in blockIndex.
   */
  public void storeByte()
  {
    context.activeFighter.blockIndex = (byte)readNextByte();
    context.hasPendingCommand = 1;
  }

  /**
   * Seeks when the opponent's cursorMax is 0.
   */
  public void checkPresent()
  {
    if(context.activeFighter.opponent.cursorMax == 0)
      context.seekCommand(184);
    context.hasPendingCommand = 1;
  }

  /**
   * Like noOp, this and the other skip handlers only keep the loop running.
   */
  public void skipSix()
  {
    context.hasPendingCommand = 1;
  }

  /**
   * Operand counts by type are: 0 takes one, or two when the first is -127 or -64; 1, 3 and 7 take
   * one; 2 and 6 take two; 4 takes four; 5 takes three; 8 and above take none. No pending flag is
   * set, so runLoop stops after this decode.
   */
  public void dispatchFormat(int opcode)
  {
    Fighter fighter = context.activeFighter;
    fighter.commandType = (byte)(opcode / 2);
    switch(fighter.commandType)
    {
        case 0:
            fighter.operand1 = (byte)readNextByte();
            if(fighter.operand1 == -127 || fighter.operand1 == -64)
                fighter.operand2 = (byte)readNextByte();
            return;

        case 1:
            readOperandOne();
            return;

        case 2:
            readOperandTwo();
            return;

        case 3:
            readOperandOne();
            return;

        case 4:
            fighter.operand1 = (byte)readNextByte();
            fighter.operand2 = (byte)readNextByte();
            fighter.operand3 = (byte)readNextByte();
            fighter.operand4 = (byte)readNextByte();
            return;

        case 5:
            fighter.operand1 = (byte)readNextByte();
            fighter.operand2 = (byte)readNextByte();
            fighter.operand3 = (byte)readNextByte();
            return;

        case 6:
            readOperandTwo();
            return;

        case 7:
            readOperandOne();
            return;
    }
  }

  public void readOperandOne()
  {
    context.activeFighter.operand1 = (byte)readNextByte();
  }

  public void readOperandTwo()
  {
    context.activeFighter.operand1 = (byte)readNextByte();
    context.activeFighter.operand2 = (byte)readNextByte();
  }
}

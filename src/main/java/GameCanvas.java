/*
 * Shows three logo screens in turn and then a sound on/off prompt, before handing the display to
 * the game. A thread started by the constructor calls update and then repaint every 50 ms. paint
 * draws the current state and counts frames, and update moves to the next state once that count
 * passes frameDelay. keyPressed only records the soft-key choice; the next update uses it to stop
 * the thread, prepare the game and switch the display.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {

    private final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * The states are consecutive because update advances them with state++.
     */
    private final byte stateLogo0 = 0;  // 第一个Logo状态
    private final byte stateLogo1 = 1;  // 第二个Logo状态
    private final byte stateLogo2 = 2;  // 第三个Logo状态
    private final byte stateMenu = 3;   // 菜单状态

    private byte state;
    private Image logo = null;
    private byte frameCounter;
    /**
     * A logo stays up until frameCounter exceeds 35, that is, for 36 painted frames.
     */
    private byte frameDelay = 35;
    /**
     * Drawing uses this fixed 320 by 240 size, not the size the canvas reports.
     */
    private int screenWidth = 320;
    private int screenHeight = 240;
    /**
     * Compared directly against raw key codes in keyPressed.
     */
    private final int softKeyLeft = -6;   // 左软键编码
    private final int softKeyRight = -7;   // 右软键编码

    private GameCanvas2 game = null;
    private MIDlet midlet = null;
    private Thread thread = null;
    private boolean running = false;
    public boolean active = false;
    /**
     * Written by keyPressed on the event thread and read by update on the canvas thread.
     */
    private boolean choiceMade = false;

    /**
     * The thread starts at construction, so the first logo begins counting as soon as the canvas
     * exists.
     */
    public GameCanvas(MIDlet midlet, GameCanvas2 game) {
        //设置该画布为全屏模式
        setFullScreenMode(true);

        this.midlet = midlet;
        this.game = game;

        //默认将图像索引状态设置为第一个Logo
        state = stateLogo0;
        //加载第一个Logo
        logo = loadImage("logo0.png");

        // 启动线程
        running = true;
        active = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Only the menu reacts: the left soft key turns sound on, the right one turns it off, and any
     * other key is ignored.
     */
    protected void keyPressed(int keyCode) {
        //如果当前显示的是音效设置界面，则根据按键设置是否开启音效
        if (state == stateMenu) {
            switch (keyCode) {
                case softKeyLeft -> {
                    GameCanvas2.soundOn = true;
                    choiceMade = true;
                }
                case softKeyRight -> {
                    GameCanvas2.soundOn = false;
                    choiceMade = true;
                }
            }
        }
    }

    /**
     * Only clears the flag; run finishes its current iteration and then exits.
     */
    private void stopThread() {
        running = false;
        Thread.yield();
        thread = null;
    }

    /**
     * Images come from the /logo/ resource folder. On failure the error is printed and null is
     * returned, which paint skips.
     */
    private Image loadImage(String image) {
        Image res = null;
        try {
            res = Image.createImage("/logo/" + image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    //绘制Logo与音效选择界面
    public void paint(Graphics g) {
        g.setColor(0xff9300);
        // frameCounter counts paints, not update calls, so logo timing depends on repaints
        // actually happening.
        frameCounter++;

        switch (state) {
            case stateLogo0 -> {
                //绘制背景
                g.setColor(0xff9300);
                g.fillRect(0, 0, screenWidth, screenHeight);
                //绘制图像
                if (logo != null) {
                    g.drawImage(logo, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            case stateLogo1 -> {
                //绘制背景
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                //绘制图像
                if (logo != null) {
                    g.drawImage(logo, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            case stateLogo2 -> {
                //绘制背景
                g.setColor(0x0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                //绘制图像
                if (logo != null) {
                    g.drawImage(logo, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            case stateMenu -> {
                //设置字体
                g.setFont(font);
                //设置游戏背景
                g.setColor(0x0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                //绘制字体
                g.setColor(0xFFFFFF);
                // The prompt asks whether to turn sound on; "是" (yes) sits over the left soft key
                // and "否" (no) over the right one.
                g.drawString("是否开启音效", screenWidth >> 1, screenHeight >> 1,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawString("是", 5, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("否", screenWidth - 5, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    public void update() {
        switch (state) {
            //如果第一个Logo时间刷满 取消资源引用 加载新的Logo，切换状态，并重新标记计时器
            case stateLogo0 -> {
                if (frameCounter > frameDelay) {
                    logo = null;
                    logo = loadImage("logo1.png");
                    state++;
                    frameCounter = 0;
                }
            }
            case stateLogo1 -> {
                if (frameCounter > frameDelay) {
                    logo = null;
                    logo = loadImage("logo2.png");
                    state++;
                    frameCounter = 0;
                }
            }
            // The last logo loads no new image, since the menu draws only text.
            case stateLogo2 -> {
                if (frameCounter > frameDelay) {
                    logo = null;
                    state++;
                    frameCounter = 0;
                }
            }
            case stateMenu -> {
                // The thread is stopped first, and the game is prepared before it becomes the
                // current display.
                if (choiceMade) {
                    // 停止线程，让出CPU占用权
                    stopThread();

                    game.prepareGame();

                    //switch display
                    Display.getDisplay(midlet).setCurrent(game);

                    //set flag
                    active = false;
                }
            }
        }
    }

    /**
     * An interrupted sleep is printed, and the loop carries on while running is true.
     */
    public void run() {
        while (running) {
            try {
                update();
                repaint();
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

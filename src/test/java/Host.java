/*
 * Starts the MIDlet in MicroEmulator's headless mode with the JAD's properties and returns it.
 * fight sets a new canvas's thread to the caller before prepareGame, so no run loop starts and
 * tests step frames; background returns the top-left pixel's RGB.
 */
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// 测试用：在MicroEmulator无界面模式中启动游戏
class Host {
    static NewFighter start() {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/main/resources/NewFighter.jad", "NewFighter"});
        return (NewFighter) MIDletBridge.getCurrentMIDlet();
    }

    // 一局由测试线程逐帧推进
    static GameCanvas2 fight() {
        GameCanvas2 game = new GameCanvas2(start());
        game.thread = Thread.currentThread();
        game.prepareGame();
        return game;
    }

    // 画一次，取左上角的颜色
    static int background(Consumer<Graphics> paint) {
        Image image = Image.createImage(320, 240);
        paint.accept(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // Masks off alpha so the result compares directly with paint's colours.
        return pixel[0] & 0xffffff;
    }
}

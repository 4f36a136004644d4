/*
 * Starts a fresh MIDlet under the headless emulator before each test, resets the menu's static
 * state first, and waits for the menu to be shown. Tests drive the menu by calling its key and
 * command handlers directly, then wait for the poll thread to react by watching the menu's fields.
 * The arrows are checked by painting into an off-screen image. After each test, a MIDlet still
 * running is made to exit so the next test starts clean.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Runs LanguageMidlet in MicroEmulator with no display and works its menu with keys and commands.
 */
public class LanguageMidletTest {
    LanguageMidlet midlet;
    LanguageMenu menu;

    @Before
    public void start() throws InterruptedException {
        // LanguageMenu keeps its state in static fields, which last from one test to the next in
        // the same JVM, so each test resets them. The 47 slots match the entries the tests read, 0
        // to 46.
        LanguageMenu.selectedIndex = 0;
        LanguageMenu.selectChosen = false;
        LanguageMenu.exitChosen = false;
        LanguageMenu.languageStrings = new String[47];
        // The system class loader option lets the MIDlet see the same statics that were reset
        // above.
        Headless.main(new String[] {"--appclassloader", "system", "LanguageMidlet"});
        midlet = (LanguageMidlet) MIDletBridge.getCurrentMIDlet();
        menu = midlet.menu;
        // The display shows the menu a moment after startApp returns.
        waitFor(() -> menu.isShown());
    }

    @After
    public void leave() throws InterruptedException {
        // A test that already ended the MIDlet skips this; otherwise the menu is shown again, in
        // case the test hid it, and exit is set so that the poll thread returns.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            menu.showNotify();
            LanguageMenu.exitChosen = true;
            awaitEnd();
        }
    }

    /** Presses the key and waits until the poll thread has taken it and any move has ended. */
    void press(int keyCode) throws InterruptedException {
        menu.keyPressed(keyCode);
        // noKey shows that the poll thread has taken the key, and the move check keeps the next
        // press from landing mid-scroll.
        waitFor(() -> menu.pressedKey == menu.noKey && !moving());
        // If five seconds pass without settling, the test fails here rather than reading a
        // half-finished move.
        assertFalse(moving());
    }

    boolean moving() {
        return menu.scrollingDown || menu.scrollingUp || menu.wrappingToLast || menu.wrappingToFirst;
    }

    /** Waits up to five seconds for the condition, which the poll thread brings about. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 5 ms make five seconds; on timeout it returns quietly, so callers assert
        // afterwards.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
        }
    }

    void awaitEnd() throws InterruptedException {
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** Whether the arrow at height y, in the middle of the screen, is drawn. */
    boolean arrowAt(int y) {
        Image image = Image.createImage(menu.getWidth(), menu.getHeight());
        menu.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, menu.getWidth() / 2, y, 1, 1);
        // Alpha is masked off, so only pure white in RGB counts as a drawn arrow.
        return (pixel[0] & 0xffffff) == 0xffffff;
    }

    @Test
    public void startShowsEnglishFullScreenWithOnlyTheDownArrow() {
        assertSame(menu, Display.getDisplay(midlet).getCurrent());
        assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), menu.getHeight());
        assertEquals(0, LanguageMenu.selectedIndex);
        // At index 0 only the arrow near the bottom is drawn, each probe 5 pixels from its edge.
        assertFalse(arrowAt(5));
        assertTrue(arrowAt(menu.getHeight() - 5));
    }

    @Test
    public void downAndUpKeysMoveOneItemAndKeysDuringAMoveWait() throws InterruptedException {
        // The first DOWN starts a scroll, and KEY_NUM8 pressed during it waits until it ends, so
        // together they move from 0 to 2.
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        waitFor(() -> menu.scrollingDown);
        assertTrue(menu.scrollingDown);
        press(Canvas.KEY_NUM8);
        assertEquals(2, LanguageMenu.selectedIndex);
        press(menu.getKeyCode(Canvas.UP));
        assertEquals(1, LanguageMenu.selectedIndex);
        press(Canvas.KEY_NUM2);
        assertEquals(0, LanguageMenu.selectedIndex);
    }

    @Test
    public void upOnTheFirstWrapsToTheLastAndDownOnTheLastBack() throws InterruptedException {
        // Up from index 0 wraps to 4, the last of the five languages, where only the top arrow is
        // drawn.
        press(Canvas.KEY_NUM2);
        assertEquals(4, LanguageMenu.selectedIndex);
        assertTrue(arrowAt(5));
        assertFalse(arrowAt(menu.getHeight() - 5));
        press(Canvas.KEY_NUM8);
        assertEquals(0, LanguageMenu.selectedIndex);
    }

    @Test
    public void leftSoftKeyLoadsTheHighlightedLanguageAndEnds() throws InterruptedException {
        // Index 1 is French, so its strings fill all 47 slots before the MIDlet ends.
        press(Canvas.KEY_NUM8);
        menu.keyPressed(menu.leftSoftKey);
        awaitEnd();
        assertEquals("Francais 1", LanguageMenu.languageStrings[0]);
        assertEquals("Francais 47", LanguageMenu.languageStrings[46]);
    }

    @Test
    public void rightSoftKeyEndsWithNothingLoaded() throws InterruptedException {
        menu.keyPressed(menu.rightSoftKey);
        awaitEnd();
        assertNull(LanguageMenu.languageStrings[0]);
    }

    @Test
    public void commandLabelsFollowTheHighlightAndSelectCommandLoads() throws InterruptedException {
        assertEquals("Select", menu.selectCommand.getLabel());
        assertEquals("Exit", menu.exitCommand.getLabel());
        // Two up-moves wrap from 0 to 4 and then reach 3, German, whose short labels replace
        // Select and Exit.
        press(Canvas.KEY_NUM2);
        press(Canvas.KEY_NUM2);
        assertEquals("Ausw.", menu.selectCommand.getLabel());
        assertEquals("Verl.", menu.exitCommand.getLabel());
        menu.commandAction(menu.selectCommand, menu);
        awaitEnd();
        assertEquals("Deutsch 47", LanguageMenu.languageStrings[46]);
    }

    @Test
    public void hiddenMenuNeitherMovesNorActsUntilShownAgain() throws InterruptedException {
        // While the menu is hidden, both the key and the command are held back, and 300 ms gives
        // the poll thread time to act if it did not. Once the menu is shown, the exit takes effect
        // and the index is still 0.
        menu.hideNotify();
        menu.keyPressed(Canvas.KEY_NUM8);
        menu.commandAction(menu.exitCommand, menu);
        Thread.sleep(300);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertFalse(moving());
        menu.showNotify();
        awaitEnd();
        assertEquals(0, LanguageMenu.selectedIndex);
        assertNull(LanguageMenu.languageStrings[0]);
    }

    @Test
    public void unusedKeyIsIgnored() throws InterruptedException {
        // KEY_NUM1 has no action; a later press still moves, so the ignored key did not block
        // input.
        menu.keyPressed(Canvas.KEY_NUM1);
        Thread.sleep(300);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(0, LanguageMenu.selectedIndex);
        press(Canvas.KEY_NUM8);
        assertEquals(1, LanguageMenu.selectedIndex);
    }

    @Test
    public void indexOutsideTheLanguagesLoadsEnglish() {
        // 5 is one past the last index and falls back to English.
        menu.loadLanguage(5);
        assertEquals("English 1", LanguageMenu.languageStrings[0]);
        assertEquals("English 47", LanguageMenu.languageStrings[46]);
    }
}

/*
 * Creates the language menu once, shows it, and polls it every 50 ms on its own thread until the
 * result is non-zero; a result of 1 prints the loaded strings, and any other non-zero result ends
 * the MIDlet with nothing printed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the language menu and polls it once a frame until a language is chosen or the menu is
 * left.
 */
public class LanguageMidlet extends MIDlet implements Runnable {
    LanguageMenu menu;

    protected void startApp() {
        // startApp can run again after a pause, so the menu and its poll thread are only created
        // on the first call.
        if (menu == null) {
            menu = new LanguageMenu();
            new Thread(this).start();
        }
        Display.getDisplay(this).setCurrent(menu);
    }

    public void run() {
        int result;
        while ((result = menu.poll()) == 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        // The game that would use the chosen strings is not part of this source, so they are
        // handed on to standard output.
        if (result == 1) {
            for (int i = 0; i < LanguageMenu.languageStrings.length; i++) {
                System.out.println(LanguageMenu.languageStrings[i]);
            }
        }
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}

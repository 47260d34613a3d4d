package javax.microedition.lcdui;

/**
 * A MIDP command, the type MainScreen.addCommand and removeCommand take. The Android-backed screen
 * shows no command buttons, so no command carries a label here.
 */
public class Command {
}

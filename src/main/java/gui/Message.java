package gui;

import java.awt.Color;

/**
 * One row of the MessageTable: its key, the line shown, the text shown on a click and its colour.
 */
public class Message {
    /**
     * The key, such as transformunused, by which a message is shown, found and removed.
     */
    String id;
    String header;
    String details;
    Color color;
}

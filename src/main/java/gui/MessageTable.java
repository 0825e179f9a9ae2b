/*
 * Keeps an ordered array of messages for a Swing list, keyed by id. showMessage updates the entry
 * with a matching id or appends a new one, and removeMessage drops one by id; both add and remove
 * rebuild the array and fire the matching list event. The owning list has to be passed to setList
 * and this object registered as its mouse listener, and a click on that list then opens a dialog
 * with the selected message's details. The inner renderer paints each cell with the message header
 * as text and the message colour as background.
 */
package gui;

import communication.ResourceProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class MessageTable extends AbstractListModel implements MouseListener {

    Message[] messages = new Message[0];
    JFrame owner;
    JList myList;
    
    MessageTable( JFrame own ) {
        owner = own;
    }
    
    public void setList ( JList l ) {
        myList = l;
    }

    public int getSize() {
        return messages.length;
    }

    public Message getElementAt(int index) {
        return messages[index];
    }

    /**
     * An existing id keeps its original colour, since only header and details are replaced here,
     * and no change event is fired on this path.
     */
    public void showMessage( String id, String header, Color color, String details ) {
        for (int i = 0; i < messages.length; i++) {
            if ( messages[i].id.equals(id)) {
                messages[i].header = header;
                messages[i].details = details;
                return;
            }
        }
        addMessage( id, header, color, details );
    }
    
    private void addMessage ( String id, String header, Color color, String details ) {
        Message m = new Message();
        m.id = id;
        m.header = header;
        m.color = color;
        m.details = details;
        // The array is copied into one a slot longer, so with 3 messages the new one lands at
        // index 3 and the event covers 3..3.
        Message[] newM = new Message[messages.length+1];
        for (int i = 0; i < messages.length; i++) {
            newM[i] = messages[i];
        }
        newM[messages.length] = m;
        messages = newM;
        fireIntervalAdded( this, messages.length-1, messages.length-1);
    }
    
    public void removeMessage(String id) {
        int i = getIdIndex(id);
        if ( i > -1 )
            removeMessage(i);
    }
    
    /**
     * index must lie in 0..length-1, which the public overload ensures through getIdIndex. Entries
     * before index keep their slot and later ones shift down by one, so removing index 1 of [a, b,
     * c] gives [a, c].
     */
    private void removeMessage( int index ) {
        Message[] newM = new Message[messages.length-1];
        for (int i = 0; i < messages.length-1; i++) {
            if ( i < index )
                newM[i] = messages[i];
            else
                newM[i] = messages[i+1];
        }
        messages = newM;
        fireIntervalRemoved(this, index, index);
    }

    /**
     * Linear search by equals on id that returns the first match or -1. Ids stay unique because
     * showMessage adds an entry only when no existing one matches.
     */
    private int getIdIndex ( String h ) {
        for (int i = 0; i < messages.length; i++) {
            if ( messages[i].id.equals(h))
                return i;
        }
        return -1;
    }
    
    private void showDetails( int i ) {
        JOptionPane.showMessageDialog(owner, messages[i].details, messages[i].header, JOptionPane.INFORMATION_MESSAGE, null);
        
    }

    static int MESSAGE_FONT_SIZE = 14;

    class MessageRenderer extends DefaultListCellRenderer {

        Font font;

        public MessageRenderer( ResourceProvider r ) {
            font = r.getIPAFont(MESSAGE_FONT_SIZE);
        }

        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Message message = (Message) value ;
            // The label gets the header text rather than the Message object. Because setBackground
            // follows the default call, the message colour replaces the selection colour as well.
            JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, message.header, index, isSelected, cellHasFocus);
            renderer.setOpaque(true);
            renderer.setBackground( message.color );
            renderer.setFont( font );
            return renderer;
        }
    }
    
    public void mouseClicked(MouseEvent e) {
        if ( e.getSource() == myList ) {
            // Uses the list's current selection, not the click point; -1 means nothing is
            // selected.
            int i = myList.getSelectedIndex();
            if ( i > -1 )
                showDetails( i );
        }
    }
    
    public void mouseEntered(MouseEvent e) {
        ;
    }
        
    public void mouseExited(MouseEvent e) {
        ;
    }

    public void mousePressed(MouseEvent e) {
        ;
    }

    public void mouseReleased(MouseEvent e) {
        ;
    }


}

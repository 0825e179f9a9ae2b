/*
 * Builds a modal credits dialog. The constructor calls buildComponents on the content pane, which
 * stacks a grant and licence panel and three person panels vertically inside a scroll pane, with a
 * Back button below. Each person panel pairs a column of text with an image fetched from the
 * ResourceProvider. The dialog is its own listener for the Back button, and actionPerformed
 * disposes the dialog when that button fires. SelectableJLabel wraps a read-only, borderless text
 * field styled like a label, so that address text can be selected and copied.
 */
package gui;

import communication.ResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Displays credits.
 */
public final class About extends JDialog implements ActionListener {

	File file;
	
	/**
	 * Constructs "About" window.
	 * 
	 * @param owner parent frame
	 * @param res the object that can answer calls for resources
	 */
	About(Frame owner, ResourceProvider res) {
		// Passing true makes the dialog modal, so showing it blocks input to the owner frame until
		// it is disposed.
		super(owner, "About Pheatures", true);
		// quitB is initialized before this constructor body runs, even though it is declared
		// further down, so buildComponents can register a listener on it.
		buildComponents(getContentPane(), res);
		// pack runs after the components exist so it measures the filled content; setSize then
		// replaces the packed size with a fixed 850 by 600.
		pack();
		setSize(850,600);
		// A null argument centers the dialog on the screen rather than over the owner.
		setLocationRelativeTo(null);
	}

	/** back button */
	JButton quitB = new JButton("Back");

	/**
	 * Builds components for app.
	 * 
	 * @param container container for components, most likely getContentPane()
	 * @param res the object that can answer requests for resources
	 */
	public void buildComponents(Container container, ResourceProvider res) {
		// The FlowLayout given here is replaced by the BoxLayout on the next line, because a
		// BoxLayout must be constructed with the panel it lays out.
		JPanel aboutP = new JPanel(new FlowLayout());
		aboutP.setLayout(new BoxLayout(aboutP, BoxLayout.PAGE_AXIS));

		JPanel grantP = new JPanel();
		grantP.setLayout(new BoxLayout(grantP, BoxLayout.PAGE_AXIS));
		// BoxLayout positions children by their alignmentX, so every block uses LEFT_ALIGNMENT to
		// keep all left edges on one line instead of staggering them.
		grantP.setAlignmentX(Component.LEFT_ALIGNMENT);
		grantP.add(new JLabel("FeaturePad was funded by two grants from UCLA's"));
		grantP.add(new JLabel("Office of Instructional Development to Martin Greve"));
		// Rigid areas act as fixed spacers: 2 pixels between a sentence and its address, and 10
		// pixels between paragraphs.
		grantP.add(Box.createRigidArea(new Dimension(2, 2)));
		// tf is reused for each address field added below.
		SelectableJLabel tf = new SelectableJLabel("http://www.oid.ucla.edu/");
		tf.setAlignmentX(Component.LEFT_ALIGNMENT);
		grantP.add(tf);

		grantP.add(Box.createRigidArea(new Dimension(2, 10)));
		grantP.add(new JLabel("The program is copyright by the Regents of the University of California,"));
		grantP.add(new JLabel("but may downloaded and used by anyone for non-commercial purposes."));

		grantP.add(Box.createRigidArea(new Dimension(2, 10)));
		grantP.add(new JLabel("The program uses the Unicode font SIL Doulos, which is made available by SIL."));
		grantP.add(Box.createRigidArea(new Dimension(2, 2)));
		tf = new SelectableJLabel("http://www.sil.org/");
		tf.setAlignmentX(Component.LEFT_ALIGNMENT);
		grantP.add(tf);

		
		grantP.setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));

		// descrP and dP are reused for each person block; dP uses the default FlowLayout, which
		// keeps descrP at its preferred size instead of stretching it.
		JPanel descrP, dP;
		JPanel bruceP = new JPanel();
		// LINE_AXIS places the text column and the photo side by side.
		bruceP.setLayout(new BoxLayout(bruceP, BoxLayout.LINE_AXIS));
		bruceP.setAlignmentX(Component.LEFT_ALIGNMENT);
		descrP = new JPanel();
		descrP.setLayout(new BoxLayout(descrP, BoxLayout.PAGE_AXIS));
		descrP.add(new JLabel("Prof. Martin Greve conceived of the idea"));
		descrP.add(new JLabel("of this program and supervised every stage"));
		descrP.add(new JLabel("of its development."));
		descrP.add(Box.createRigidArea(new Dimension(2, 2)));
		descrP.add(new JLabel("Martin Greve is a professor in phonology at UCLA."));
		tf = new SelectableJLabel("http://greve.example/");
		descrP.add(tf);
		dP = new JPanel();
		dP.add(descrP);
		descrP.setBorder(BorderFactory.createEmptyBorder(50, 50, 50, 50));
		descrP.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Text is added before the photo here, while the middle block adds the photo first, so the
		// photos alternate between the right and left sides.
		bruceP.add(dP);


		ImageIcon image;
		image = res.createImageIcon("images/Martin.png"); 
		JLabel imageLabel = new JLabel();
		imageLabel.setIcon(image);
		imageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10,
		10, 10));
		bruceP.add(imageLabel);
		
		JPanel kieP = new JPanel();
		kieP.setLayout(new BoxLayout(kieP, BoxLayout.LINE_AXIS));
		kieP.setAlignmentX(Component.LEFT_ALIGNMENT);

		descrP = new JPanel();
		descrP.setLayout(new BoxLayout(descrP, BoxLayout.PAGE_AXIS));
		descrP.setAlignmentX(Component.LEFT_ALIGNMENT);
		descrP.add(new JLabel("Prof. Lena Oswald has written a previous (Windows)"));
		descrP.add(new JLabel("version, on which this one is based."));
		descrP.add(new JLabel("Lena contributed her source-code and tireless explanations"));
		descrP.add(new JLabel("of how it worked; as wells as ideas to this"));
		descrP.add(new JLabel("program's development."));
		descrP.add(Box.createRigidArea(new Dimension(2, 2)));
		descrP.add(new JLabel("Lena Oswald is a professor in phonology at UCLA."));
		tf = new SelectableJLabel("http://oswald.example/");
		descrP.add(tf);
		descrP.setBorder(BorderFactory.createEmptyBorder(50, 50, 50, 50));
		dP = new JPanel();
		dP.add(descrP);

		image = res.createImageIcon("images/Lena.png"); 
		imageLabel = new JLabel();
		imageLabel.setIcon(image);
		imageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10,
		10, 10));

		kieP.add(imageLabel);
		kieP.add(dP);
					

		JPanel florisP = new JPanel();
		florisP.setLayout(new BoxLayout(florisP, BoxLayout.LINE_AXIS));
		florisP.setAlignmentX(Component.LEFT_ALIGNMENT);

		descrP = new JPanel();
		descrP.setLayout(new BoxLayout(descrP, BoxLayout.PAGE_AXIS));
		descrP.add(new JLabel("Tomas Berger has done the programming in Java."));
		descrP.add(Box.createRigidArea(new Dimension(2, 2)));
		descrP.add(new JLabel("Tomas is a student of linguistics at UCLA."));
		tf = new SelectableJLabel("http://berger.example/");
		descrP.add(tf);
		dP = new JPanel();
		dP.add(descrP);
		descrP.setBorder(BorderFactory.createEmptyBorder(50, 50, 50, 50));
		florisP.add(dP);

		image = res.createImageIcon("images/Tomas.png"); 
		imageLabel = new JLabel();
		imageLabel.setIcon(image);
		imageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10,
		10, 10));
		florisP.add(imageLabel);
		
		aboutP.add(grantP);
		aboutP.add(bruceP);
		aboutP.add(kieP);
		aboutP.add(florisP);

		JPanel buttonP = new JPanel();
		// The dialog listens to its own button, and actionPerformed tells the source apart by
		// identity.
		quitB.addActionListener(this);
		buttonP.add(quitB);

		// The scroll pane lets the stacked panels scroll when they are taller than the fixed
		// 600-pixel window.
		JScrollPane aboutSP = new JScrollPane(aboutP);
	
		// In the BorderLayout, CENTER takes all remaining space and SOUTH keeps the button row at
		// its preferred height.
		container.setLayout(new BorderLayout());
		container.add(aboutSP, BorderLayout.CENTER);
		container.add(buttonP, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		// dispose releases the window's resources, unlike the setVisible(false) used by the other
		// dialogs, so this instance is not meant to be shown again.
		if (e.getSource() == quitB)
			dispose();
	}


	/**
	 * Read-only text field that looks like a label, so its text can be selected.
	 */
	public class SelectableJLabel extends JPanel {
	
		public SelectableJLabel(String label) {
			// One space is padded on each side of the text.
			JTextField f = new JTextField(" " + label + " ");
			f.setAlignmentX(Component.LEFT_ALIGNMENT);
			// The fixed 400 by 25 preferred size gives every address field the same width whatever
			// its text length.
			f.setPreferredSize(new Dimension(400, 25));
			f.setEditable(false);
			// Removing the border and editing makes the field look like plain label text.
			f.setBorder(null);
			// The label colour and font come from the current look and feel, so the field matches
			// the JLabels around it.
			f.setForeground(UIManager.getColor("Label.foreground"));
			f.setFont(UIManager.getFont("Label.font"));
			add(f);
			// The wrapper panel is also left-aligned so it lines up inside its parent BoxLayout.
			setAlignmentX(Component.LEFT_ALIGNMENT);
		}
	}
}

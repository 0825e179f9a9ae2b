/*
 * Shows a modal dialog describing one Diacritic. Its printable label is drawn large on the left.
 * On the right are its description, the feature bundle it requires (getFrom) and the bundle it
 * changes (getTo), each rendered with toStringBareFancy. Every font is an IPA font obtained from
 * the ResourceProvider at one of the size fields. Close only hides the dialog.
 */
package gui;

import communication.ResourceProvider;

import elterex.Diacritic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays detailed information about a diacritic.
 */
public class DiacriticFrame extends JDialog implements ActionListener {
	
	/**
	 * Both fields must be assigned before buildComponents runs, since it reads them to build the
	 * labels and fonts.
	 */
	Diacritic diacritic;
	ResourceProvider res;
	
	/**
	 * Constructor for frame.
	 * 
	 * @param f parent frame
	 * @param d diacritic data
	 * @param r the object we ask for resources
	 */
	public DiacriticFrame(Frame f, Diacritic d, ResourceProvider r) {
		super(f, "Diacritic information", true);
		res = r;
		diacritic = d;
		// This call comes after res and diacritic are set, because buildComponents dereferences
		// both.
		buildComponents(getContentPane());
		pack();
		setSize(850,400);
		setLocationRelativeTo(null);
	}
	
	/** quit window button */
	JButton quitB = new JButton("Close window");

	/** size for the big diacritic symbol */
	int BIG_IPA_SIZE = 64;

	/** size for diacritic description */
	int DESCRIPTION_SIZE = 42;

	/** size for description of panel */
	int HEADER_SIZE = 21;

	/** size for list fonts */
	int LIST_FONT_SIZE = 18;

	/** size for feature matrix */
	int FEATURE_MATRIX_SIZE = 26;

/**
 * Builds components for frame.
 * 
 * @param container container to place components in
 */
	public void buildComponents(Container container) {
		Font descrF = res.getIPAFont(DESCRIPTION_SIZE);
		Font headerF = res.getIPAFont(HEADER_SIZE);
		Font plebsF = res.getIPAFont(LIST_FONT_SIZE);
		// Each font is fetched once and shared by every label of that role.
		Font featureF = res.getIPAFont(FEATURE_MATRIX_SIZE);
		
		JPanel mainP = new JPanel(new BorderLayout());
					
		JLabel workL = new JLabel(diacritic.getPrintableLabel());
		workL.setFont(res.getIPAFont(BIG_IPA_SIZE));
		Dimension d = workL.getPreferredSize();
		// The preferred size is enlarged by 100 pixels in each direction, so a 60 by 80 label
		// becomes 160 by 180, leaving space around the large glyph.
		workL.setPreferredSize(new Dimension(d.width + 100, d.height + 100));
		workL.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		mainP.add(workL, BorderLayout.WEST);
		
		JPanel explanationP = new JPanel();
		explanationP.setLayout(new BoxLayout(explanationP, BoxLayout.PAGE_AXIS));
	
		JLabel lab = new JLabel(diacritic.getDescription());
		lab.setFont(descrF);
		explanationP.add(lab);
		
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
		
		lab = new JLabel("Requirements: ");
		lab.setFont(headerF);
		p.add(lab);
		lab = new JLabel("this diacritic can apply to symbols that have the following features:");
		lab.setFont(plebsF);
		p.add(lab);
		// The header row is left-aligned so it lines up with the feature labels in the vertical
		// box.
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		explanationP.add(p);
		
		lab = new JLabel(diacritic.getFrom().toStringBareFancy());
		lab.setFont(featureF);
		explanationP.add(lab);
		// A 50 by 50 spacer separates the requirements section from the changes section.
		explanationP.add(Box.createRigidArea(new Dimension(50, 50)));
		p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
		lab = new JLabel("Changes: ");			
		lab.setFont(headerF);
		p.add(lab);
		lab = new JLabel("this diacritic changes the following features:");
		lab.setFont(plebsF);
		p.add(lab);
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		explanationP.add(p);
		
		lab = new JLabel(diacritic.getTo().toStringBareFancy());
		lab.setFont(featureF);
		explanationP.add(lab);
		
		mainP.add(explanationP, BorderLayout.CENTER);
		
		JPanel buttonP = new JPanel();
		buttonP.add(quitB);
		quitB.addActionListener(this);
		 
		
		container.setLayout(new BorderLayout());
		container.add(mainP, BorderLayout.CENTER);
		container.add(buttonP, BorderLayout.SOUTH);
		
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == quitB)
			setVisible(false);
	}

}

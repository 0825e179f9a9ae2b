/*
 * Shows a modal dialog listing feature combinations. The BareFeatureList itself is the JTable's
 * model, and MainScreen.pimpFeatureTable styles the table using the parent screen's compiled
 * contradictions. When a message is given, a scrollable text area in the parent's IPA font sits
 * above the table. Back hides the dialog, while the window's close button disposes it.
 */
package gui;

import communication.ResourceProvider;

import elterex.BareFeatureList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Frame that lists feature combinations
 */
public class FrameFeatureList extends JDialog implements ActionListener {
	
	BareFeatureList features;
	/**
	 * parentForm must be non-null, since buildComponents reads its compiledContradictions and
	 * ipafont.
	 */
	MainScreen parentForm;
	String message;
	ResourceProvider res;

	public FrameFeatureList(BareFeatureList f, MainScreen p, String m, ResourceProvider r) {
		super(p, "Feature List", true);
		// Closing the window disposes the dialog, whereas Back only hides it.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		features = f;
		parentForm = p;
		message = m;
		res = r;
		buildComponents(getContentPane());
		pack();
		setSize(700, 500);
		setLocationRelativeTo(null);
	}
	
	JButton quitB = new JButton("Back");
	JTable featureTable;
	JScrollPane scrollingArea;
	JTextArea messageTA;

/**
 * Builds components for the feature list.
 * 
 * @param container container to place components in
 */
	void buildComponents(Container container) {

		JPanel featureP = new JPanel();		
		featureP.setLayout(new BorderLayout());
		featureP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The BareFeatureList serves directly as the table model.
		featureTable = new JTable(features);
		MainScreen.pimpFeatureTable(featureTable, features, parentForm.compiledContradictions, res);
		featureP.add(new JScrollPane(featureTable), BorderLayout.CENTER);
		
		JPanel buttonP = new JPanel();
		FlowLayout flowlay = new FlowLayout();
		flowlay.setAlignment(FlowLayout.LEADING);
		buttonP.setLayout(flowlay);
		
		buttonP.add(quitB);
		quitB.addActionListener(this);
		
		JPanel mainP = new JPanel();
		mainP.setLayout(new BorderLayout());
		// With a null message no text area is created, and the table takes the whole centre.
		if (message != null) {
			messageTA = new JTextArea(5,20);
			messageTA.setText(message);
			messageTA.setFont(parentForm.ipafont);
			messageTA.setSelectionStart(0);
			// This collapses the selection to an empty range at position 0, leaving the caret at
			// the start of the text.
			messageTA.setSelectionEnd(0);
			scrollingArea = new JScrollPane(messageTA);
			scrollingArea.setAutoscrolls(false);
			mainP.add(scrollingArea, BorderLayout.NORTH);
		}
	

		mainP.add(featureP, BorderLayout.CENTER);
		mainP.add(buttonP, BorderLayout.SOUTH);
		 
		
		// A JDialog content pane uses BorderLayout by default, so adding without a constraint
		// places mainP in the centre.
		container.add(mainP);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == quitB)
			setVisible(false);
	}

}

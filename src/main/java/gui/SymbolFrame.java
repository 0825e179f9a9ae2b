/*
 * Shows a modal dialog describing one ComplexSymbol. It has a large label of the symbol, a list of
 * the features that compileDiacritics() yields, and a top row that splits the symbol into base and
 * diacritics. Each diacritic gets a random light colour, indexed by diacritic position. The same
 * array colours the decomposition tiles and the list rows whose features that diacritic sets, so
 * the two views match. generateRandomColors must run before decomposition() and
 * getColorPerFeature(), which both read colors; buildComponents calls it first.
 */
package gui;

import communication.ResourceProvider;

import elterex.ComplexSymbol;
import elterex.Diacritic;
import elterex.Symbol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SymbolFrame extends JDialog implements ActionListener {
	ComplexSymbol symbol;
	Symbol compiled;
	ResourceProvider res;
		
	public SymbolFrame(Frame parent, ComplexSymbol symb, ResourceProvider res) {
		// The dialog is modal, so showing it blocks input to the parent until it is hidden.
		super(parent, "Symbol information", true);
		this.res = res;
		symbol = symb;
		compiled = symbol.compileDiacritics();
		buildComponents(getContentPane());
		// pack() computes the layout, then setSize replaces the packed size with a fixed 600 by
		// 500; setLocationRelativeTo(null) centres the dialog on the screen.
		pack();
		this.setSize(600, 500);
		this.setLocationRelativeTo(null);
	}

	JButton quitB = new JButton("Close window");
	
	int BIG_IPA_SIZE = 64;
	int DECOMPOSE_IPA_SIZE = 28;
	int DESCRIPTION_SIZE = 16;
	int LIST_FONT_SIZE = 16;
	ComplexSymbolModel symbolModel;
	Color[] colors;
	
	public void buildComponents(Container container) {		
		generateRandomColors();
		
		JPanel mainP, featureP;
		JLabel workL;
		JList featureL;
		
		mainP = new JPanel(new BorderLayout());
		
		//1. Big IPA symbol
		workL = new JLabel(symbol.getLabel());
		workL.setFont(res.getIPAFont(BIG_IPA_SIZE));
		Dimension size = workL.getPreferredSize(); 
		// Adds 100 pixels in each direction beyond the text's own size, plus a 30-pixel empty
		// border, so the large symbol has room around it.
		workL.setPreferredSize(new Dimension(size.width+100, size.height+100));
		workL.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		
		mainP.add(workL, BorderLayout.WEST);
			
		// 2. Features and values
		ComplexSymbolModel symbolModel = new ComplexSymbolModel(compiled);
		featureL = new JList(symbolModel);
		// One colour per compiled feature, in list order, which FeatureCellRenderer uses to tint
		// the rows.
		Color[] colorPerItem = this.getColorPerFeature(compiled, symbol);
		featureL.setCellRenderer(new FeatureCellRenderer(colorPerItem, res.getIPAFont(LIST_FONT_SIZE)));
		JScrollPane sp = new JScrollPane(featureL);
		featureP = new JPanel(new BorderLayout());
		featureP.add(sp, BorderLayout.CENTER);
		featureP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainP.add(featureP, BorderLayout.CENTER);
		
		// 3. quit button
		JPanel buttonP = new JPanel();
		buttonP.add(quitB); quitB.addActionListener(this);
		
		// 4. Decomposition of the IPA symbol	
		JPanel decompP = decomposition();
		
		// all panels together
		container.setLayout(new BorderLayout());
		container.add(decompP, BorderLayout.NORTH);
		container.add(mainP, BorderLayout.CENTER);
		container.add(buttonP, BorderLayout.SOUTH);
	}
	
	/**
	 *
	 * Create the part with the tiled decomposition of the IPA symbol
	 *
	 */
	public JPanel decomposition() {
		
		JPanel panel = new JPanel();
		// A symbol without diacritics gets an empty panel, so the top row takes no space.
		if (symbol.isBare()) { // nothing to do, no diacritics on base symbol
			return panel;
		}
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		
		int n = symbol.diacriticsLength();
		// Two extra slots: index 0 is the whole symbol and index 1 the base, so diacritic i sits
		// at i+2.
		String[] labels = new String[n+2];
		String[] descr = new String[n+2];
		labels[0] = symbol.getLabel(); descr[0] = "";
		
		labels[1] = symbol.getBaseLabel(); descr[1] = "base symbol";
		for (int i=0; i<n;i++) {
			Diacritic diacritic = symbol.getDiacritic(i);
			labels[i+2] = diacritic.getPrintableLabel();
			descr[i+2] = diacritic.getDescription();
		}
				
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		Font labelF = res.getIPAFont(DECOMPOSE_IPA_SIZE);
		Font descrF = res.getIPAFont(DESCRIPTION_SIZE);
		JLabel workL;
		for (int i=0; i<n+2; i++) {
			// add plus-sign
			if (i>0) {
				workL = new JLabel(" + ");
				if (i==1)
					workL = new JLabel(" = ");
				workL.setFont(labelF);
				panel.add(workL);			
			}
			// add symbol labels
			JPanel workP = new JPanel();
			workP.setLayout(new BoxLayout(workP, BoxLayout.PAGE_AXIS));	
			workL = new JLabel(labels[i]);
			workL.setFont(labelF);
			workL.setAlignmentX(Component.CENTER_ALIGNMENT);
			// add color to diacritics
			if (i>1) {
				// Tile i shows diacritic i-2, so it uses that diacritic's colour, the same one its
				// features get in the list.
				workL.setBackground(colors[i-2]);
				workL.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, colors[i-2]));
				workL.setOpaque(true);
			}
			workP.add(workL);
			// add (some) descriptions
			workL = new JLabel(descr[i]);
			workL.setFont(descrF);
			workL.setAlignmentX(Component.CENTER_ALIGNMENT);
			workP.add(workL);			
			
			panel.add(workP);	
		}
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		return panel;
	}
	

    public void attemptPlayBaseSound() {
		// load sound file 
        try {
        	String sound = "" ;
        	String filename = "sounds/" + sound + "a.wav";
        	InputStream stream =  res.getResource(filename);
        	
    		// load sound file, as a stream
            AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(stream);
    		
    		// audio clips must know their audio format
    		AudioFormat audioFormat = audioInputStream.getFormat();

    		// describe the line to request
    		DataLine.Info dataLineInfo = new DataLine.Info(Clip.class, audioFormat);
    		
    		// open line
    		Clip clip = (Clip) AudioSystem.getLine(dataLineInfo);
    		clip.open(audioInputStream);
    		// The clip has been opened from the stream, so the stream can be closed here.
    		audioInputStream.close();
    		// the line is closed once the sound has played
    		clip.addLineListener(event -> {
    			// Closing on STOP frees the audio line after playback ends.
    			if (event.getType() == LineEvent.Type.STOP) {
    				clip.close();
    			}
    		});

    		// start line process
    		clip.start();

        } catch (Exception e) {
            // Any failure to find, decode or play the sound is printed and ignored, so the dialog
            // keeps working.
            e.printStackTrace();
        }
    } 
    
    
    
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == quitB) {
			// Hides the dialog rather than disposing it.
			setVisible(false);
		}		
	}
	
	
	public Color[] getColorPerFeature(Symbol compiled, ComplexSymbol original) {
		int n = compiled.getLength();
		Color[] featureColors = new Color[n];
		for (int i=0; i<n; i++) {
			String f = compiled.getFeature(i);
			featureColors[i] = getColorFor(f, original);
		}
		return featureColors;
	}

	public void generateRandomColors() {
		int n = symbol.diacriticsLength();
		colors = new Color[n];
		Random random = new Random();
		for (int i=0; i<n; i++)
			colors[i] = new Color(random.nextInt(130)+125, random.nextInt(130)+125, random.nextInt(130)+125);
		
	}
	
	Color getColorFor(String feature, ComplexSymbol complex) {
		int m = complex.diacriticsLength();
		for (int i=0; i<m; i++) {
			// The first diacritic that sets the feature decides its colour; features set by none
			// of them, such as those of the base symbol, stay white.
			if (complex.getDiacritic(i).setsFeature(feature))
				return colors[i]; // contains random color
		}
		
		return Color.white;
	}

}  // class SymbolFrame

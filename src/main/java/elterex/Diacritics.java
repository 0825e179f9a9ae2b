package elterex;

import communication.ResourceProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Diacritic rules loaded once from the rules file at construction; order of items follows line
 * order in the file.
 */
public class Diacritics {
	Diacritic[] items;
	static final String filename = "data/diacritics.rules";
	ResourceProvider res;
	
	public Diacritics(ResourceProvider r) {
		res = r;
		items = new Diacritic[0];
		readFromFile();
	}

	/**
	 * Any read or parse exception is only reported to stderr, so items may stay empty or hold only
	 * the lines read before the failure.
	 */
	void readFromFile() {
			try (InputStream is = res.getResource(filename)) {
				BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF8"));
				String line;
				while ((line = br.readLine()) != null) {
					parseFromLine(line);
				}
			} catch (Exception e) {
				System.err.println(filename + " read Error: "+ e.getMessage());
			}
	}

	/**
	 * Parses a line containing the Diacritic's Description, Label and Rule,
	 * separated by semicolons. The rule has the form "from > to".
	 * A label consisting only of digits is read as a character code.
	 * @param regel
	 */
	void parseFromLine(String regel) {
		String[] items = regel.split(";");
		if (items.length != 3) {
			System.err.println(filename + " readline error, line (comma-parsing): " + regel);
			for (int i = 0; i < items.length; i++) {
				System.out.println("Item: " + items[i]);
			}
		} else {
			// we have a line containing our 3 items.
			String label = items[1].trim();
			// Example: a label "769" becomes the single char with code 769; larger values are
			// truncated by the char cast.
			if (label.matches("\\d+")) {
				// numeric labels are taken as character codes.
				label = String.valueOf( (char) Integer.parseInt(label));
			} 
			String[] inAndOut = items[2].split(">");
			// A line without exactly one arrow is reported and skipped.
			if (inAndOut.length != 2) {
				System.err.println(filename + " readline error, line (arrow-parsing): " + regel);
			} else {
				add(new Diacritic(items[0], label, Symbol.parseFrom(inAndOut[0]), Symbol.parseFrom(inAndOut[1])));
			}
		}
	}
	
	/**
	 * appends a Diacritic Object to items
	 * @param d
	 */
	void add(Diacritic d) {
		// Copies into a new array one larger on every call, so loading n lines costs O(n squared)
		// copying.
		Diacritic[] newItems = new Diacritic[items.length + 1];
		for (int i = 0; i < items.length; i++) {
			newItems[i] = items[i];
		}
		newItems[items.length] = d;
		items = newItems;		
	}
	
	public int getSize() {
		return items.length;
	}
	
	public Diacritic getDiacritic(int i) {
		return items[i];
	}

	/**
	 * Returns the first item whose label equals s, or null if none.
	 */
	public Diacritic getByLabel(String s) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].getLabel().equals(s)) {
				return items[i];
			}
		}
		return null;
	}
	

	/***
	 * returns the index of a diacritic given its name.
	 * Returns -1 if it is not found.
	 * @param s the diacritic's name
	 * @return
	 */
	public int getIndexByName(String s) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].description.equals(s)) {
				return i;
			}
		}
		return -1;
	}	
	
	/**
	 * An unknown name gives index -1 and so ArrayIndexOutOfBoundsException.
	 */
	public Diacritic getByName(String s) {
		return items[getIndexByName(s)];
	}

	public String getLabel(int i) {
		return items[i].getLabel();
	}

	public String getDescription(int i) {
		return items[i].getDescription();
	}
	
	public Symbol getTo(int i) {
		return items[i].to;
	}
	
	public Symbol getFrom(int i) {
		return items[i].from;
	}
	
	public String getPrintableLabel(int i) {
		return items[i].getPrintableLabel();
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			buff.append(items[i].toString());
		}
		return buff.toString();
	}

}

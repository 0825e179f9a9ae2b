/*
 * Builds chart structure from three chart text files, either as one SubSkeleton reading all of
 * them or as one SubSkeleton per file. parseSubSkeletons then has each read and parse against the
 * base symbols and reports, on standard error, each base symbol no sub-skeleton placed.
 * subSkeletons stays null until a read method runs, so toString needs one first.
 */
package elterex;

import communication.ResourceProvider;

/**
 * A IPASkeleton is a multi-dimensional structure representing a set of IPAtables.
 * 
 *
 */
public class IPASkeleton {
	BaseSymbolList bases;
	Diacritics diacritics;
	ResourceProvider res;
	public SubSkeleton[] subSkeletons;
	
	public IPASkeleton(ResourceProvider r, BaseSymbolList b, Diacritics d) {
		res = r;
		bases = b;
		diacritics = d;
	}

		
	public void readFromFileUnified() {
		String[] fileNames = new String[] {"data/ipachart-consonants.txt", "data/ipachart-other.txt", "data/ipachart-vowels.txt"};
		// One SubSkeleton receives all three names, so the chart forms a single unit.
		SubSkeleton[] skeleta = new SubSkeleton[] {new SubSkeleton(fileNames, diacritics, res)};
		subSkeletons = skeleta;
		parseSubSkeletons();
	}
	
	
	public void readFromFileSeparate() {
		
		SubSkeleton[] skeleta = {
			new SubSkeleton("data/ipachart-consonants.txt", diacritics, res),
			new SubSkeleton("data/ipachart-other.txt", diacritics, res),
			new SubSkeleton("data/ipachart-vowels.txt", diacritics, res)
		};
		subSkeletons = skeleta;
		parseSubSkeletons();
	}
	
	public void parseSubSkeletons() {
		// Starts all false and sized to bases.symbols; OR-ing each readAndParse result marks a
		// base symbol covered if any sub-skeleton placed it.
		boolean[] baseSymbolsCovered = new boolean[bases.symbols.length];
		for (int i = 0; i < subSkeletons.length; i++) {
			// start reading from file
			// here, we create all our used symbols.
			boolean[] covered = subSkeletons[i].readAndParse(bases);
			baseSymbolsCovered = Misc.orList(baseSymbolsCovered, covered);
		}
		checkCoverage(baseSymbolsCovered);
	}
	
	/**
	 * Only reports and changes nothing; baseCoverage must be at least as long as bases.symbols.
	 */
	public void checkCoverage(boolean[] baseCoverage) {
		for (int i = 0; i < bases.symbols.length; i++) {
			if (!baseCoverage[i]){
			System.err.println("Hm, I'm not able to map the base symbol " +
					"[" + bases.symbols[i].toString() + "] onto the IPA Chart.");
			}
		}
	}
	
	public String toString() {
		StringBuffer out = new StringBuffer("{\n");
		for (int i = 0; i < subSkeletons.length; i++) {
			out.append("(" + Integer.toString(i) + ")\n" + 
					subSkeletons[i].skeletonToString() + "\n");
		}
		out.append("}\n");
		return out.toString();			
	}
	
	
}

package elterex;

import communication.ResourceProvider;

import inputoutput.StringTable;

import java.io.InputStream;

/* Uses a StringTable to "construct" skeleton of part of the IPA chart that is organised as some
phonetic/functional class.
In detail, part means either consonants, vowels or non-pulmonic articulations
(ejectives + clicks + implosives). Phonetic class means the Other Symbols, for example.
This is packed together with subroutines for positioning individual symbols from a feature list
to the IPA skeleton (must be fully compatible with the string table). The main task of this class
is to fill the ChartedFeatures members with the following arrays:
- int[][] chart, which indexes the symbols in the feature list in the same positions as found in the
 skeleton (-1 where there is no symbol),
- boolean[] coverage, which shows what symbols of the feature list have been successfully located.
Whether a symbol is a full match (its diacritics are exactly represented by the diacritics assigned
to that symbol in the template) decides if it goes on the template's own row or on an extra row.
*/
public class SubSkeleton {
  ResourceProvider res;
  Diacritics diacritics;

  public int rowCount;  /* ipaTable dimensions */
  public int colCount;

  public StringTable labels;
  public boolean[][] isLabel;       /* True for cells with text to be displayed */

  public boolean [][] isSymbol;
  public ComplexSymbol [][] symbols; /* Arrays of symbols and symbol labels determined from
   StringTable. Labels are only in [square brackets], otherwise the cell is expected to contain the name
   of the ipa symbol.*/

  String[] filenames; /* There is usually a single filename, but in case we need to collect several files,
  this holds the file names. */

  /* Variant of constructor for a single file; the file is read later by readAndParse. */
  public SubSkeleton(String filename, Diacritics diacriticList,
                     ResourceProvider resourceProvider){
    // The single filename is wrapped so readAndParse treats both constructors alike.
    String[] singleName = {filename} ;
    this.filenames = singleName;
    this.diacritics = diacriticList;
    this.res = resourceProvider;
  }

  /* Variant of contructor that aggregates multiple files. */
  public SubSkeleton(String[] filenameArray, Diacritics diacriticList,
                     ResourceProvider resourceProvider){
    this.filenames = filenameArray;
    this.diacritics = diacriticList;
    this.res = resourceProvider;
  }


  static String DIACRITIC_SEPARATOR = ";";

  /* Read and parse whatever StringTable inputs are; sets table fields isLabel,
  labels, symbols, row and column counts. Variant for reading from possibly several
  files. */
  public boolean[] readAndParse(BaseSymbolList baseSymbols) {
    StringTable overallBuf = new StringTable();
    // Tables from all files are appended in filename order, so rows keep that order in the
    // combined skeleton.
    for (int i = 0; i < this.filenames.length; i++) {
      String filename = this.filenames[i];
      StringTable buff = new StringTable();
      try {
        InputStream is = this.res.getResource(filename);
        buff.fromFile(is, "\t");
      } catch (Exception e) {
        // A file that cannot be read is reported and its empty table is still appended. Parsing
        // continues with the remaining files.
        System.err.println(filename + " read Error: " + e.getMessage());
      }
      overallBuf.append(buff);
    }
    return this.parse(overallBuf, baseSymbols);
  }

  /* Parses input StringTable. Returns boolean
  array telling which base symbols were included in the skeleton.
  !!Side effect warning: sets own .labels, .symbols, .isLabel and .isSymbol
  fields as well as the row and column counts. */
  public boolean[] parse(StringTable buff, BaseSymbolList baseSymbols) {
    boolean[] covered = new boolean[baseSymbols.symbols.length];
    for (int i = 0; i < baseSymbols.symbols.length; i++) {
      covered[i] = false;
    }
    this.rowCount = buff.data.length;
    /* For some reason, it is not enough to go to the top-level StringTable to obtain maximum
    number of columns (e.g. "other symbol" line can be longer than any other row),
    hence the more complicated code: */
    this.colCount = 0;
    // Rows may differ in length, so the width is the longest row. Shorter rows are read up to
    // colCount through takeRowFrom.
    for (int i = 0; i < rowCount; i++) {
      if (buff.data[i].length > colCount) {
        colCount = buff.data[i].length;
      }
    }

    String[][] lab = new String [rowCount] [];
    this.symbols = new ComplexSymbol[rowCount][];
    this.isLabel = new boolean[rowCount][];
    this.isSymbol = new boolean[rowCount][];
    for (int i = 0; i < rowCount; i++) {
      this.isLabel[i] = new boolean[colCount];
      this.isSymbol[i] = new boolean[colCount];
      this.symbols[i] = new ComplexSymbol[colCount];
      lab[i] = new String[colCount] ;
      String[] inputRow = buff.takeRowFrom(i, 0, colCount);
      for (int j = 0; j < colCount; j++){
        String cell = inputRow[j].trim();
        // A cell counts as a label only if it both starts with '[' and ends with ']'. It then
        // never holds a symbol.
        if ((StringTable.beginsWith(cell, '[')) &&
        (StringTable.endsWith(cell, ']'))){
          // column labels are procesed here:
          lab[i][j] = StringTable.removePrefixSuffix(cell, '[', ']');
          this.symbols[i][j] = null;
          this.isLabel[i][j] = true;
          this.isSymbol[i][j] = false;
          }
        else {
          // symbols are procesed here:
          lab[i][j] = null;
          this.isLabel[i][j] = false;
          // Empty cells become neither label nor symbol.
          if (cell.length() > 0) {
            // Cell format: base symbol name, then optional diacritic names, all separated by
            // DIACRITIC_SEPARATOR. Diacritic names are trimmed, but the base name is not.
            String[] parts = cell.split(DIACRITIC_SEPARATOR);
            int baseIndex = baseSymbols.symbolByLabel(parts[0]);
            // Unknown base names are only reported. The cell stays a non-symbol and coverage is
            // unaffected.
            if (baseIndex == -1) {
              System.err.println("Warning: cannot recognise template symbol '" +
              cell + "' while laying out the IPA Chart skeleton (IPASkeleton).");
              this.isSymbol[i][j] = false;
            }
            else {
              BaseSymbol baseSymbol = baseSymbols.symbols[baseIndex];
              Diacritic[] diacriticArray = new Diacritic[parts.length-1];
              for (int x = 0; x < (parts.length - 1); x++){
                int index = this.diacritics.getIndexByName(parts[x + 1].trim());
                if (index > -1) {
                  diacriticArray[x] = this.diacritics.items[index];
                  }
                else {
                  System.err.println("Warning, cannot find what diacritic '" +
                    parts[x + 1] + "' is supposed to be.");
                }
              }
              ComplexSymbol symb = new ComplexSymbol(baseSymbol, diacriticArray, this.diacritics);
              this.symbols[i][j] = symb;
              this.isSymbol[i][j] = true;
              // Coverage is indexed by base symbol, so one base used in several cells is marked
              // once.
              covered[baseIndex] = true;
            }
          }
          else {this.isSymbol[i][j] = false; this.symbols[i][j] = null;}
        }
      }
    }
    this.labels = new StringTable(lab);
    return covered;
  }


  /* Heart and soul of this class. Makes an assignment of the instances in features
  to the table. Does not set any class fields of this object (just creates the return object
  binding both the filled big tab array and the boolean coverage).*/
  public ChartedFeatures mapFeaturesToSkeleton(BareFeatureList features){
    // Both tables start as rowCount x colCount grids of empty lists. Each feature index lands in
    // exactly one of them, by whether its diacritics equal the template cell's exactly.
    int[][][] fullmatches = emptyTab();
    int[][][] surplusses = emptyTab();

    boolean[] coverage = new boolean[features.symbols.length];

    // mapping one by one:
    for (int i = 0; i < features.symbols.length; i++) {
      ComplexSymbol symb = features.symbols[i].origin;
      // A feature without an origin is skipped, so its coverage entry stays false.
      if (symb == null) {
        System.err.println("Warning: (while laying out the IPA table) symbol " +
                           Integer.toString(i) +
                           " in the feature list has no ComplexSymbol origin.");
      } else {
        // Requires parse or readAndParse to have run first; otherwise isSymbol and symbols are
        // unset.
        Coordinate coord = this.findBestLocation(symb);
        if (coord.isNotFilled()) {
          // this symbol in the given feature set is not already listed in the table, skipping!
          coverage[i]=false;
          } else {
          coverage[i] = true;
          if (this.isFullMatch(symb, coord)) {
            fullmatches[coord.i][coord.j]= Misc.appendIntList(fullmatches[coord.i][coord.j], i);
          } else{
            surplusses[coord.i][coord.j]=Misc.appendIntList(surplusses[coord.i][coord.j],i);
          }
        }
      }
    }

    // Collecting all diacritic signatures that need separate rows anywhere:
    // rowDiacritics[x] lists the signatures of template row x, each corresponding to a line.
    DiacriticSignature[][] rowDiacritics = new DiacriticSignature[this.rowCount][];
    // rowDiacritics keeps signatures in first-seen order, scanning columns left to right. That
    // order becomes the order of the extra rows under each template row.
    for (int row = 0; row < this.rowCount; row++){
      rowDiacritics[row]=new DiacriticSignature[0];
      for (int col = 0; col < this.colCount; col++){
        for (int i = 0; i < surplusses[row][col].length; i++) {
          ComplexSymbol symb = features.symbols[surplusses[row][col][i]].origin;
          rowDiacritics[row] = this.ensureInDiacriticsSignature(symb.diacritics, rowDiacritics[row]);
        }
      }
    }
    // Marking which columns will be used:
    boolean[] columnFilled = new boolean[this.colCount];
    // Columns where no feature landed in any row are dropped from the output chart.
    for (int i = 0; i < this.colCount; i++) {
      columnFilled[i] = false;
      for (int j = 0; j < this.rowCount; j++) {
        if ((fullmatches[j][i].length > 0) || (surplusses[j][i].length > 0)) {
          columnFilled[i] = true;
          break;
        }
      }
    }
    // Columns that make it here will be used.
    // Now in the dimension of rows which together contain a full match:
    int [] fullMatchSize = new int[rowCount];
    // A template row yields at most one full-match line, whatever the number of cells with full
    // matches.
    for (int i = 0; i < rowCount; i++){
      fullMatchSize[i] = 0;
      for (int j = 0; j < colCount; j++){
        if (fullmatches[i][j].length>0){
          fullMatchSize[i] = 1;
          break;
          }
        }
      }
    // The surplusses can occur in more than one row in a cell:
    int[] surplussSize = new int[rowCount];
    for (int i = 0; i < rowCount; i++){
      surplussSize[i] = rowDiacritics[i].length;
    }
    // Now adding them up together:
    int[] rowSize = Misc.addIntLists(fullMatchSize, surplussSize);
    int cols = Misc.countTrues(columnFilled);
    int rows = Misc.sum(rowSize);
    int[][] tab = new int[rows][];
    /* filling in tab with only the columns that are used. */
    int row = 0;
    // Output order per template row: the full-match line first, then one line per surplus
    // signature. The row counter must advance in exactly this order, or tab ends with null rows.
    for (int i = 0; i < rowCount; i++) {
      if (fullMatchSize[i] > 0) {
        int[] thisRow = new int[cols];
        int col=0;
        for (int k = 0; k < colCount; k++) {
          if (columnFilled[k]){
            // Only the first full match in a cell is placed.
            if (fullmatches[i][k].length>0){
              // more than one full match at a location should not be possible:
              thisRow[col] = fullmatches[i][k][0];
            } else {
              thisRow[col] = -1;
            }
            col++;
          }
        }
        tab[row] = thisRow;
        row++;
      }
      /* to construct the new chart, we now loop through the selected
      diacritic signatures */
      for (int j = 0; j < rowDiacritics[i].length; j++) {
        /* now when we have both row and column numbers, we can create the new row: */
        int[] thisRow = new int[cols];
        DiacriticSignature thisDiacSign = rowDiacritics[i][j];
        int col = 0;
        /* searching for which feature (if any) belongs in the current location
        (and diacritic combination) */
        for (int k = 0; k < colCount; k++) {
          if (columnFilled[k]){
            // Cells where no surplus symbol has this exact signature hold -1, the same marker as
            // an empty chart cell.
            thisRow[col] = -1; // default setting is that there is no such symbol
            for (int z = 0; z < surplusses[i][k].length; z++){
              int ref = surplusses[i][k][z];
              ComplexSymbol symb = features.symbols[ref].origin;
              // The first symbol in the cell with this signature wins.
              if (thisDiacSign.isSameAs(symb.diacritics)) {
                thisRow[col] = ref;
                break;
              }
            }
            col++;
          }
        }
        tab[row] = thisRow;
        row++;
      }
    }
    return (new ChartedFeatures(tab, coverage, rows, cols));
   }

  /*
  Returns a String representing the 2D array of DiacriticSignature arrays -
  for debugging purposes.
  */
  public String diacriticSignaturesToString (DiacriticSignature[][] rowDiacritics){
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < rowDiacritics.length; i++) {
      out.append("ROW " + Integer.toString(i));
      out.append(" signatures:\n");
      for (int j = 0; j < rowDiacritics[i].length; j++){
        out.append(Integer.toString(j)+": "+rowDiacritics[i][j].toString()+"\n");
      }
    }
    return out.toString();
  }

  /* Side effect-free function.
    Returns input sign with a new signature added (as a new array) if there wasn't
    an instance for the given set of diacritics, otherwise the input itself. */
  public DiacriticSignature[] ensureInDiacriticsSignature(Diacritic[] diacritics, DiacriticSignature[] sign){
    int i;
    for (i = 0; i < sign.length; i++){
      if (sign[i].isSameAs(diacritics)){
        return sign; // no change needed
      }
    }
    // The input array is never modified; callers must use the returned array.
    DiacriticSignature[] newSign = new DiacriticSignature[sign.length + 1];
    for (i = 0; i < sign.length; i++) {
      newSign[i] = sign[i];
    }
    newSign[sign.length] = new DiacriticSignature(diacritics);
    return newSign;
  }

  /* Finds the template cell that matches the symbol with the most diacritics;
  the returned coordinate is not filled if no cell matches. */
  public Coordinate findBestLocation(ComplexSymbol symbol){
    int maxMatchSize = -1;
    Coordinate maxMatchLocation = new Coordinate();
    int m=0;
    for (int i = 0; i < this.rowCount; i++) {
      for (int j = 0; j < this.colCount; j++) {
        if (this.isSymbol[i][j]) {
          m=SubSkeleton.quantifyMatch(symbol, this.symbols[i][j]);
          // A strict comparison means that on ties the first cell in row-major order is kept.
          // Starting from -1 lets a plain base-symbol match, which scores 0, still beat no match.
          if (m>maxMatchSize){
            maxMatchSize = m;
            maxMatchLocation = new Coordinate(i,j);
          }
        }
      }
    }
    return maxMatchLocation;
  }

  /* Returns -1 if the candidate does not share the template's base symbol or lacks any of the
  template's diacritics; otherwise the number of diacritics in the template, so that templates
  recording more of the candidate's diacritics are preferred.
  */
  public static int quantifyMatch(ComplexSymbol candidate, ComplexSymbol template){
    // Bases are compared by symbol string, so two template cells with the same base compete only
    // on their diacritics.
    if (!candidate.base.symbol.equals(template.base.symbol)){
      return -1;
    } else {
      // Example: a candidate with diacritics {a, b} scores 1 against a template with {a}, 0
      // against a bare template, and -1 against a template with {c}.
      if (!Misc.isSubset((template.getDiacriticLabels()), (candidate.getDiacriticLabels()))){
        return -1;
      } else {
        return template.diacritics.length;
      }
    }
 }

  public boolean isFullMatch(ComplexSymbol candidate, Coordinate coord){
    ComplexSymbol template = this.symbols[coord.i][coord.j];
    return SubSkeleton.isFullMatch(candidate, template);
  }

  public static boolean isFullMatch(ComplexSymbol candidate, ComplexSymbol template){
    if (!candidate.base.symbol.equals(template.base.symbol)){
      return false;
    } else {
      // Requires equal base symbol and equal diacritic label contents. A candidate with extra
      // diacritics is not a full match and goes to a surplus row instead.
      return Misc.equalContents(candidate.getDiacriticLabels(), template.getDiacriticLabels());
    }
  }

  /**
   * Cells hold empty arrays rather than null, so callers can test length and append without null
   * checks.
   */
  public int[][][] emptyTab(){
    int[][][] tab = new int[this.rowCount][][];
    for (int i = 0; i < this.rowCount; i++) {
      tab[i] = new int[this.colCount][];
      for (int j = 0; j < this.colCount; j++) {
        tab[i][j] = new int[0];
      }
    }
    return tab;
  }

  /* for debug purposes */
  public String skeletonToString(){
    StringTable tab = new StringTable();
    tab.data = new String[this.rowCount][];
    for (int i = 0; i < this.rowCount; i++) {
      tab.data[i] = new String[this.colCount];
      for (int j = 0; j < this.colCount; j++){
        if (this.isSymbol[i][j]){
          tab.data[i][j] = this.symbols[i][j].getLabel();
        } else {
          tab.data[i][j] = ".";
        }
      }
    }
    return tab.toString();
  }

  /**
   * Inner, non-static class. Its rowCount and colCount are the compacted output dimensions, not
   * the skeleton's own.
   */
  public class ChartedFeatures {
    public int[][] chart;
    public boolean [] coverage;
    public int rowCount;
    public int colCount;

    public ChartedFeatures(int[][] chartTable, boolean[] coverageFlags, int rowTotal, int colTotal){
      this.chart = chartTable;
      this.coverage = coverageFlags;
      this.rowCount = rowTotal;
      this.colCount = colTotal;
    }
  }

}

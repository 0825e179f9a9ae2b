package elterex;

/**
 * A cell of a chart; a coordinate made without a cell is not filled.
 */
public class Coordinate {
    public int i, j;

    public Coordinate() {
        this(-1, -1);
    }

    public Coordinate(int i, int j) {
        this.i = i;
        this.j = j;
    }

    /**
     * Only i is tested, so a negative row counts as not filled whatever j holds.
     */
    public boolean isNotFilled() {
        return i < 0;
    }
}

package app.grid;

/**
 * The grid of the kiosk pages: columns and rows of a page, and how many entries each page shows.
 */
public class PageGrid {

    private final int columns;
    private final int rows;
    private final int entriesPerPage;

    public PageGrid(int columns, int rows, int entriesPerPage) {
        this.columns = columns;
        this.rows = rows;
        this.entriesPerPage = entriesPerPage;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getEntriesPerPage() {
        return entriesPerPage;
    }
}

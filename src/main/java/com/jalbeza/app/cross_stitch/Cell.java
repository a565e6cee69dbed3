package com.jalbeza.app.cross_stitch;

/**
 * A tile position (column x, row y) queued by PlayScreen's flood fill.
 */
public class Cell {
    public int x;
    public int y;

    public Cell(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

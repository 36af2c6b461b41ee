/*
 * Provides coordinate math for the farm grid: snapping a coordinate to its 3-wide cell centre and
 * listing cell centres around a point, nearest first.
 */
package org.drarovo.purple.entity.ai;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Fixed 3×3 grid for farming.  Every cell has its centre at a coordinate
 * that is congruent to {@code 1 (mod 3)} (after adding a fixed offset),
 * so cells tile perfectly without gaps or overlap.
 */
public final class FarmGrid {

    public static final int CELL_SIZE = 3;

    private FarmGrid() {}

    /** Centre of the 3-wide cell that contains {@code coord}. */
    public static int snapToGrid(int coord) {
        // floorDiv keeps negatives on the same grid; e.g. 7 gives 7, and -1 gives -3 + 1 = -2, the
        // centre of cell -3..-1.
        return Math.floorDiv(coord, CELL_SIZE) * CELL_SIZE + 1;
    }

    /** All cell‑centres within {@code halfSize} of the snapped {@code (centerX, centerZ)}. */
    public static List<BlockPos> cellCenters(int centerX, int centerZ, int groundY, int halfSize) {
        int snappedX = snapToGrid(centerX);
        int snappedZ = snapToGrid(centerZ);

        List<BlockPos> centers = new ArrayList<>();
        // Steps of 3 from a multiple of 3 keep the cells on the grid, touching without overlap;
        // e.g. halfSize 4 gives offsets -3, 0 and 3.
        for (int gx = -halfSize / CELL_SIZE * CELL_SIZE; gx <= halfSize; gx += CELL_SIZE)
            for (int gz = -halfSize / CELL_SIZE * CELL_SIZE; gz <= halfSize; gz += CELL_SIZE)
                centers.add(new BlockPos(snappedX + gx, groundY, snappedZ + gz));

        // nearest to the raw centre first
        BlockPos anchor = new BlockPos(centerX, groundY, centerZ);
        centers.sort((a, b) -> Double.compare(a.distSqr(anchor), b.distSqr(anchor)));
        return centers;
    }
}

// Stand-in for the host's PathNavigation: finds a block path (A*, one-block steps up, drops up to three, water at the mob's
// malus) to a spot or an entity and walks it; done when there, at the nearest reachable spot, or stuck.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathType;

public class PathNavigation {
    /**
     * The game sizes this cap from the mob's follow range, sixteen nodes per block; here it is
     * fixed.
     */
    private static final int MAX_VISITED = 4000;
    private static final int STUCK_CHECK_TICKS = 40;

    protected final Mob mob;
    @Nullable private Entity targetEntity;
    private final List<BlockPos> path = new ArrayList<>();
    private int next;
    private double speedModifier;
    private boolean avoidSun;
    private int ticks;
    private double lastCheckX, lastCheckY, lastCheckZ;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetEntity = null;
        return start(BlockPos.containing(x, y, z), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        if (!start(entity.blockPosition(), speed)) return false;
        targetEntity = entity;
        return true;
    }

    private boolean start(BlockPos target, double speed) {
        Level level = mob.level();
        if (target.getY() < level.getMinY() || target.getY() > level.getMaxY()) return false;
        // Keeping out of the sun: no walk from shade to a spot under open sky by day.
        if (avoidSun && level.isBrightOutside() && !level.canSeeSky(mob.blockPosition()) && level.canSeeSky(target)) return false;
        List<BlockPos> found = findPath(mob.blockPosition(), target);
        if (found == null) return false;
        boolean sameEnd = !path.isEmpty() && path.get(path.size() - 1).equals(found.get(found.size() - 1));
        path.clear();
        path.addAll(found);
        next = 0;
        speedModifier = speed;
        if (!sameEnd) {
            ticks = 0;
            lastCheckX = mob.getX();
            lastCheckY = mob.getY();
            lastCheckZ = mob.getZ();
        }
        return true;
    }

    public void setSpeedModifier(double speed) { this.speedModifier = speed; }
    public void setAvoidSun(boolean avoidSun) { this.avoidSun = avoidSun; }
    public boolean isDone() { return path.isEmpty(); }

    public void stop() {
        path.clear();
        targetEntity = null;
        mob.getMoveControl().stop();
    }

    public void tick() {
        if (path.isEmpty()) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive() || targetEntity.level() != mob.level()) {
                stop();
                return;
            }
            double reach = 1.0 + (mob.getBbWidth() + targetEntity.getBbWidth()) / 2;
            double dx = targetEntity.getX() - mob.getX(), dz = targetEntity.getZ() - mob.getZ();
            if (dx * dx + dz * dz < reach * reach && Math.abs(targetEntity.getY() - mob.getY()) < 1.5) {
                stop();
                return;
            }
        }
        BlockPos node = path.get(next);
        double dx = node.getX() + 0.5 - mob.getX(), dz = node.getZ() + 0.5 - mob.getZ();
        if (dx * dx + dz * dz < 0.16 && Math.abs(node.getY() - mob.getY()) < 1.0) {
            if (++next >= path.size()) {
                stop();
                return;
            }
            node = path.get(next);
        }
        // Stuck: barely moved over the check period.
        if (++ticks % STUCK_CHECK_TICKS == 0) {
            if (mob.distanceToSqr(lastCheckX, lastCheckY, lastCheckZ) < 0.25) {
                stop();
                return;
            }
            lastCheckX = mob.getX();
            lastCheckY = mob.getY();
            lastCheckZ = mob.getZ();
        }
        mob.getMoveControl().setWantedPosition(node.getX() + 0.5, node.getY(), node.getZ() + 0.5, speedModifier);
    }

    // ---- path finding ----

    /** The path to the target, or to the reachable spot nearest it; null when no step can be made toward it. */
    @Nullable
    private List<BlockPos> findPath(BlockPos start, BlockPos target) {
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Float> cost = new HashMap<>();
        PriorityQueue<Object[]> open = new PriorityQueue<>((a, b) -> Float.compare((float) a[1], (float) b[1]));
        cost.put(start, 0f);
        open.add(new Object[] {start, (float) start.distManhattan(target)});
        BlockPos best = start;
        while (!open.isEmpty() && cameFrom.size() < MAX_VISITED) {
            BlockPos pos = (BlockPos) open.poll()[0];
            if (pos.equals(target)) {
                best = pos;
                break;
            }
            int h = pos.distManhattan(target), hb = best.distManhattan(target);
            if (h < hb || h == hb && cost.get(pos) < cost.get(best)) best = pos;
            // The game's walk node search also steps diagonally; here only the four sides are
            // tried, so paths follow the block grid.
            for (Direction dir : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
                BlockPos to = neighbour(pos, pos.relative(dir));
                if (to == null) continue;
                float malus = malus(to);
                if (malus < 0) continue;
                float c = cost.get(pos) + 1 + malus + (to.getY() > pos.getY() ? 0.5f : 0);
                Float old = cost.get(to);
                if (old != null && old <= c) continue;
                cost.put(to, c);
                cameFrom.put(to, pos);
                open.add(new Object[] {to, c + to.distManhattan(target)});
            }
        }
        if (best.equals(start)) return start.equals(target) ? List.of(start) : null;
        List<BlockPos> result = new ArrayList<>();
        for (BlockPos p = best; p != null && !p.equals(start); p = cameFrom.get(p)) result.add(p);
        Collections.reverse(result);
        return result;
    }

    /** Where the mob ends up stepping toward the column: the same height, one up, or falling at most three. */
    @Nullable
    private BlockPos neighbour(BlockPos from, BlockPos column) {
        if (canStand(column)) return column;
        if (canStand(column.above()) && !blocks(from.above(2))) return column.above();
        if (blocks(column) || blocks(column.above())) return null;
        for (int drop = 1; drop <= 3; drop++) {
            BlockPos down = column.below(drop);
            if (blocks(down)) return null;
            if (canStand(down)) return down;
        }
        return null;
    }

    private boolean canStand(BlockPos pos) {
        int height = (int) Math.ceil(mob.getBbHeight());
        for (int i = 0; i < height; i++) if (blocks(pos.above(i))) return false;
        BlockState below = mob.level().getBlockState(pos.below());
        return below.blocksMotion() || mob.level().getBlockState(pos).liquid();
    }

    private boolean blocks(BlockPos pos) {
        return mob.level().getBlockState(pos).blocksMotion();
    }

    private float malus(BlockPos pos) {
        BlockState state = mob.level().getBlockState(pos);
        if (state.getFluidState().is(Fluids.LAVA)) return mob.getPathfindingMalus(PathType.LAVA);
        if (state.getFluidState().is(Fluids.WATER)) return mob.getPathfindingMalus(PathType.WATER);
        return 0;
    }
}

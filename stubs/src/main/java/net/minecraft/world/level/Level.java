// Stand-in for the host's Level: blocks by position (air where unset) within build height -64..319, block entities,
// block light, sky, day and night, entities ticked each tick, explosions and block breaking with drops.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Level implements LevelAccessor {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    private final boolean clientSide;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime = 1000;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    @Override public boolean isClientSide() { return clientSide; }
    public int getMinY() { return MIN_Y; }
    public int getMaxY() { return MAX_Y; }
    public int getSeaLevel() { return 63; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() > MAX_Y; }
    /** The whole world is loaded; only positions outside the build height are not. */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    /**
     * Always NORMAL here; the game reads the difficulty from the world's settings.
     */
    public Difficulty getDifficulty() { return Difficulty.NORMAL; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty()); }

    // ---- Time ----
    public long getGameTime() { return gameTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }
    /** Day is the first half of each 24000-tick day. */
    public boolean isBrightOutside() { return dayTime % 24000 < 12000; }

    // ---- Blocks ----
    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(key(pos.getX(), pos.getY(), pos.getZ()));
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        long k = key(pos.getX(), pos.getY(), pos.getZ());
        if (state.isAir()) blocks.remove(k);
        else blocks.put(k, state);

        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            BlockEntity be = state.getBlock().newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        } else if (blockEntities.containsKey(pos)) {
            blockEntities.get(pos).setBlockState(state);
        }

        if (state.getLightEmission() > 0) lightSources.put(pos, state.getLightEmission());
        else lightSources.remove(pos);

        // Pairing runs here inside setBlock for any single chest set with UPDATE_NEIGHBORS; in the
        // game setBlock only stores the state, and two chests pair when one of them is placed.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateChests(pos, old, state);
        return true;
    }

    /**
     * A single chest set beside a single chest facing the same way joins it into a double chest; a removed half
     * leaves its partner single.
     */
    private void updateChests(BlockPos pos, BlockState old, BlockState state) {
        if (old.getBlock() instanceof ChestBlock && old.getValue(ChestBlock.TYPE) != ChestType.SINGLE
                && old.getBlock() != state.getBlock()) {
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockState other = getBlockState(pos.relative(dir));
                if (other.getBlock() == old.getBlock() && other.getValue(ChestBlock.TYPE) == old.getValue(ChestBlock.TYPE).getOpposite()) {
                    setBlock(pos.relative(dir), other.setValue(ChestBlock.TYPE, ChestType.SINGLE), Block.UPDATE_CLIENTS);
                }
            }
        }
        if (!(state.getBlock() instanceof ChestBlock) || state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) return;
        Direction facing = state.getValue(ChestBlock.FACING);
        for (Direction side : new Direction[] {facing.getClockWise(), facing.getCounterClockWise()}) {
            BlockState other = getBlockState(pos.relative(side));
            if (other.getBlock() == state.getBlock() && other.getValue(ChestBlock.TYPE) == ChestType.SINGLE
                    && other.getValue(ChestBlock.FACING) == facing) {
                ChestType type = side == facing.getClockWise() ? ChestType.LEFT : ChestType.RIGHT;
                setBlock(pos, state.setValue(ChestBlock.TYPE, type), Block.UPDATE_CLIENTS);
                setBlock(pos.relative(side), other.setValue(ChestBlock.TYPE, type.getOpposite()), Block.UPDATE_CLIENTS);
                return;
            }
        }
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    /** Breaks the block, leaving water where a plant stood in it; with drop, what it gives (and a chest's contents) fall as items. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && this instanceof ServerLevel serverLevel) {
            BlockEntity be = getBlockEntity(pos);
            List<ItemStack> drops = new ArrayList<>(Block.getDrops(state, serverLevel, pos, be, breaker, ItemStack.EMPTY));
            if (be instanceof ChestBlockEntity chest) {
                for (int i = 0; i < chest.getContainerSize(); i++) drops.add(chest.getItem(i));
            }
            for (ItemStack stack : drops) {
                if (!stack.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        BlockState after = !state.liquid() && !state.getFluidState().isEmpty() ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
        return setBlock(pos, after, Block.UPDATE_ALL);
    }

    // ---- Light and sky ----

    /** Block light is the strongest source's emission less its distance in blocks; sky light is 15 under open sky. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        // Walls between a source and the spot do not dim it here; in the game opaque blocks stop
        // block light.
        int best = 0;
        for (Map.Entry<BlockPos, Integer> source : lightSources.entrySet()) {
            best = Math.max(best, source.getValue() - source.getKey().distManhattan(pos));
        }
        return best;
    }

    /** Nothing solid or liquid at or above the position. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = Math.max(pos.getY(), MIN_Y); y <= MAX_Y; y++) {
            BlockState state = blocks.get(key(pos.getX(), y, pos.getZ()));
            if (state != null && (state.blocksMotion() || state.liquid())) return false;
        }
        return true;
    }

    // ---- Entities ----

    public boolean addFreshEntity(Entity entity) {
        // Only the very same object counts as a duplicate here; the game's server level refuses
        // any entity whose UUID it already holds.
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !e.isRemoved()) players.add(p);
        return players;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** One game tick: time moves on and every entity ticks; removed entities leave the world. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {}

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** Plays for every player near the spot but {@code except}; sounds do nothing here. */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {}

    // ---- Explosions ----

    /**
     * Posts ExplosionEvent.Start; unless it is cancelled, breaks the breakable blocks within the radius (not for
     * NONE) and hurts every other entity within it, more near the centre.
     */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(source);
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) return;
        // BLOCK, MOB, TNT and TRIGGER all break blocks here; in the game TRIGGER only sets off
        // blocks such as buttons, and MOB follows the mobGriefing rule.
        if (interaction != ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            BlockPos center = BlockPos.containing(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                        BlockPos p = center.offset(dx, dy, dz);
                        BlockState state = getBlockState(p);
                        float hardness = state.getDestroySpeed(this, p);
                        // Blocks are chosen by a plain sphere and a hardness from 0 to under 50,
                        // and none drop; the game casts rays weakened by blast resistance and may
                        // drop what it breaks.
                        if (!state.isAir() && !state.liquid() && hardness >= 0 && hardness < 50) destroyBlock(p, false, source);
                    }
                }
            }
        }
        for (Entity e : getEntities(source, new AABB(x, y, z, x, y, z).inflate(radius), e -> true)) {
            double dist = Math.sqrt(e.distanceToSqr(x, y, z));
            // Damage falls off linearly here, from 2 × radius + 1 at the centre to 1 at the edge
            // (radius 4 gives 9 down to 1); the game's damage also depends on how exposed the
            // entity is.
            if (dist <= radius) e.hurt(e.damageSources().explosion(source, source), (float) ((1 - dist / radius) * 2 * radius + 1));
        }
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }
}

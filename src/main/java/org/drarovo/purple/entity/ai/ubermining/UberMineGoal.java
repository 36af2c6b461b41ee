package org.drarovo.purple.entity.ai.ubermining;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.ai.PurpleWorkerGoal;
import org.drarovo.purple.platform.Platform;
import org.slf4j.Logger;

/**
 * "Über-mine" worker goal: digs a staircase tunnel toward ore chosen by a
 * {@link TunnelStrategy}, carves out ore veins found along the way, and
 * returns to the home position (or the tunnel entrance) to deposit into
 * chests when the inventory is full or a vein has been collected.
 *
 * <h2>Algorithm</h2>
 *
 * <ol>
 *   <li>Walk toward an ore area picked by {@link OreSeekStrategy}, then
 *       start tunneling from where the friend stands.</li>
 *   <li>Each step (= one block forward):
 *     <ul>
 *       <li>Ensure floor at {@code feet-1} (place cobble if needed).</li>
 *       <li>Seal liquids around the shaft and cap the ceiling when
 *           something overhead could fall in.</li>
 *       <li>Clear the shaft from feet up to {@link #SHAFT_HEIGHT} blocks.</li>
 *       <li>Teleport the friend to the new feet.</li>
 *       <li>Place a stair one block below the previous feet, oriented
 *           per {@link StairPlan}.</li>
 *       <li>Place a torch every {@link #TORCH_INTERVAL} steps.</li>
 *       <li>Scan tunnel walls for ores; if any are found, carve out the
 *           connected vein.</li>
 *     </ul>
 *   </li>
 *   <li>When the inventory is full, walk to the deposit destination,
 *       deposit into chests, then walk back into the tunnel and go on.</li>
 * </ol>
 */
public class UberMineGoal extends PurpleWorkerGoal {

	private static final Logger LOGGER = LogUtils.getLogger();

	// ─── Constants ─────────────────────────────────────────────────

	/** Tunnel height in blocks: feet through feet+4 are cleared. */
	private static final int SHAFT_HEIGHT = 5;

	/** Maximum number of step coordinates we keep. */
	private static final int HISTORY_SIZE = 32;

	/**
	 * How far above the tunnel ceiling we look for blocks before we
	 * conclude the column is open to the sky.
	 */
	private static final int SKY_CHECK_CAP = 20;

	// ─── Ore definitions ───────────────────────────────────────────

	/** Wooden pickaxe: coal. */
	private static final Set<Block> WOOD_PICKAXE_ORES = Set.of(
			Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE);

	/** Stone pickaxe (and default): iron. */
	private static final Set<Block> STONE_PICKAXE_ORES = Set.of(
			Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE);

	/** Iron pickaxe: diamond. */
	private static final Set<Block> IRON_PICKAXE_ORES = Set.of(
			Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);

	/** Diamond and netherite pickaxe: diamond and other rare ores. */
	private static final Set<Block> DIAMOND_PICKAXE_ORES = Set.of(
			Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE,
			Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE,
			Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE,
			Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE,
			Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE,
			Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE);

	// ─── State machine ─────────────────────────────────────────────

	/** Top-level mining phases. */
	private enum UberState {
		/** Friend is walking to the ore area before tunneling starts. */
		WALKING_TO_ORE_AREA,
		/** Friend is advancing the tunnel (one step per {@link #TICKS_PER_STEP} ticks). */
		TUNNELING,
		/** Friend is mining out the vein queued by {@link #buildCarvingQueue}. */
		CARVING_PATCH,
		/** Walking to the home position or {@link #tunnelEntrance} to deposit. */
		WALKING_TO_DEPOSIT,
		/** Walking back to {@link #lastTunnelPos}. */
		WALKING_TO_TUNNEL
	}

	// ─── Per-execution state ───────────────────────────────────────

	private final LinkedList<BlockPos> stepHistory = new LinkedList<>();

	/**
	 * Current tunnel feet position, updated explicitly after each
	 * teleport.
	 */
	private BlockPos currentFeet;
	private BlockPos tunnelEntrance;
	private BlockPos lastTunnelPos;
	private UberState uberState = UberState.TUNNELING;

	/**
	 * Mining strategy used by the {@link UberState#TUNNELING} phase to
	 * choose the next step.
	 */
	private TunnelStrategy strategy;
	private boolean chatted = false;

	// Carving state
	private Queue<BlockPos> carvingQueue = new ArrayDeque<>();

	// Ore stats (per-trip, reset on deposit)
	private int totalOreMined = 0;
	private final Map<Block, Integer> oreMinedCounts = new LinkedHashMap<>();

	// Step cadence and torch bookkeeping
	private int ticksSinceLastStep = 0;
	private int totalSteps = 0;
	private static final int TICKS_PER_STEP = 5;
	private static final int TORCH_INTERVAL = 6;

	// Walking state (used for the approach-to-ore phase only — once the
	// friend reaches the area we hand off to UberState.TUNNELING)
	@Nullable private BlockPos walkTargetOrePos;
	private int walkStallTicks = 0;
	private BlockPos lastWalkPos = null;
	/** Squared distance to the ore when the walk toward it was last sent on. */
	private double walkStartDist = 0;

	public UberMineGoal(Mob skeleton) {
		super(skeleton);
		this.strategy = new OreSeekStrategy(STONE_PICKAXE_ORES); // will be replaced in start()
	}

	@Override
	protected String getModeName() {
		return "uber_mine";
	}

	private boolean initialized = false;

	@Override
	public boolean canUse() {
		return friend.isTamed() && friend.getCurrentMode().equals(getModeName());
	}

	@Override
	public void start() {
		LOGGER.info("[UberMine] start() called, initialized={}", initialized);
		// An interrupted goal resumes with its tunnel state. Only a first start, or one after a
		// mode change, resets it.
		if (!initialized) {
			LOGGER.info("[UberMine] Initializing tunnel at {}", skeleton.blockPosition());
			stepHistory.clear();
			currentFeet = skeleton.blockPosition();
			tunnelEntrance = currentFeet;
			lastTunnelPos = currentFeet;
			uberState = UberState.WALKING_TO_ORE_AREA;
			walkTargetOrePos = null;
			walkStallTicks = 0;
			lastWalkPos = null;
			chatted = false;
			totalOreMined = 0;
			oreMinedCounts.clear();
			carvingQueue.clear();
			ticksSinceLastStep = 0;
			// Deposits what the shared inventory still holds on a fresh start, such as items that
			// did not fit at the last mode change, so the new run starts empty and nothing is lost.
			if (!getInventory().isEmpty()) getInventory().depositToChests(skeleton.level(), skeleton);
			initialized = true;
			// Determine target ores from offhand tool
			targetOres = getTargetOresForTool();
			strategy = new OreSeekStrategy(targetOres);
			LOGGER.info("[UberMine] Targeting {} ore types", targetOres.size());
			// Use the owner's position as the deposit home.
			Player owner = getOwnerPlayer();
			if (owner != null) {
				// The home is taken from where the owner stands at start. If there is no owner,
				// any home set earlier is kept, or the tunnel entrance is used.
				getInventory().setHomePos(owner.blockPosition());
			}
		} else {
			LOGGER.info("[UberMine] Resuming after interrupt, uberState={}", uberState);
		}
	}

	/**
	 * Stop the goal. Two cases:
	 * <ol>
	 *   <li><b>Mode changed</b>: full reset so the next {@link #start()}
	 *       begins a fresh tunnel; any carried items are deposited.</li>
	 *   <li><b>Interrupted by a higher-priority goal</b> (e.g. combat):
	 *       keep {@link #initialized} and all tunnel state so the next
	 *       {@link #start()} resumes from the current state.</li>
	 * </ol>
	 */
	@Override
	public void stop() {
		// The mode is read at stop time. If the mode still matches, the stop is treated as an
		// interruption and all state is kept.
		if (!friend.getCurrentMode().equals(getModeName())) {
			// Mode changed — full reset on next start.
			LOGGER.info("[UberMine] stop() — mode changed, full reset");
			initialized = false;
			// Carried items are deposited only when the mode changes. An interruption keeps them
			// for the resumed run.
			if (!getInventory().isEmpty()) getInventory().depositToChests(skeleton.level(), skeleton);
		} else {
			LOGGER.info("[UberMine] stop() — interrupted (combat?), will resume");
			// initialized stays true; tunnel state is preserved.
		}
		skeleton.getNavigation().stop();
	}

	@Override
	protected void onStart() {
	}

	// ─── Save / load ───────────────────────────────────────────────

	public CompoundTag saveState() {
		CompoundTag tag = new CompoundTag();
		tag.putBoolean("Initialized", initialized);
		if (currentFeet != null) {
			tag.putInt("FeetX", currentFeet.getX());
			tag.putInt("FeetY", currentFeet.getY());
			tag.putInt("FeetZ", currentFeet.getZ());
		}
		if (tunnelEntrance != null) {
			tag.putInt("EntrX", tunnelEntrance.getX());
			tag.putInt("EntrY", tunnelEntrance.getY());
			tag.putInt("EntrZ", tunnelEntrance.getZ());
		}
		if (lastTunnelPos != null) {
			tag.putInt("LastX", lastTunnelPos.getX());
			tag.putInt("LastY", lastTunnelPos.getY());
			tag.putInt("LastZ", lastTunnelPos.getZ());
		}
		tag.putInt("TotalSteps", totalSteps);
		tag.putInt("UberState", uberState.ordinal());
		ListTag histList = new ListTag();
		for (BlockPos pos : stepHistory) {
			CompoundTag posTag = new CompoundTag();
			posTag.putInt("X", pos.getX());
			posTag.putInt("Y", pos.getY());
			posTag.putInt("Z", pos.getZ());
			histList.add(posTag);
		}
		tag.put("History", histList);
		// Save inventory
		tag.put("Inventory", getInventory().save());
		return tag;
	}

	public void loadState(CompoundTag tag) {
		initialized = Platform.getBoolean(tag, "Initialized");
		if (!initialized) return;
		if (tag.contains("FeetX")) currentFeet = new BlockPos(Platform.getInt(tag, "FeetX"), Platform.getInt(tag, "FeetY"), Platform.getInt(tag, "FeetZ"));
		if (tag.contains("EntrX")) tunnelEntrance = new BlockPos(Platform.getInt(tag, "EntrX"), Platform.getInt(tag, "EntrY"), Platform.getInt(tag, "EntrZ"));
		if (tag.contains("LastX")) lastTunnelPos = new BlockPos(Platform.getInt(tag, "LastX"), Platform.getInt(tag, "LastY"), Platform.getInt(tag, "LastZ"));
		totalSteps = Platform.getInt(tag, "TotalSteps");
		int stateOrd = Platform.getInt(tag, "UberState");
		UberState[] states = UberState.values();
		// An out-of-range ordinal, for example from a save made when the enum had more constants,
		// falls back to TUNNELING instead of throwing.
		uberState = (stateOrd < states.length) ? states[stateOrd] : UberState.TUNNELING;
		// Reset transient states to safe ones
		if (uberState == UberState.CARVING_PATCH || uberState == UberState.WALKING_TO_ORE_AREA) {
			uberState = UberState.TUNNELING;
		}
		// Restore history
		stepHistory.clear();
		if (tag.contains("History")) {
			ListTag histList = Platform.getList(tag, "History");
			for (int i = 0; i < histList.size(); i++) {
				CompoundTag posTag = Platform.getListCompound(histList, i);
				stepHistory.add(new BlockPos(Platform.getInt(posTag, "X"), Platform.getInt(posTag, "Y"), Platform.getInt(posTag, "Z")));
			}
		}
		// Restore inventory
		if (tag.contains("Inventory")) {
			getInventory().load(Platform.getCompound(tag, "Inventory"));
		}
		// Restore strategy
		targetOres = getTargetOresForTool();
		strategy = new OreSeekStrategy(targetOres);
		// Marks the first-tick announcement as done. Otherwise tick() would re-run prepareStep at
		// the restored feet and chat again after every reload.
		chatted = true;
		LOGGER.info("[UberMine] Loaded state: feet={}, entrance={}, steps={}, state={}",
			currentFeet, tunnelEntrance, totalSteps, uberState);
	}
	/**
	 * One server tick of mining work. One tunnel step runs every
	 * {@link #TICKS_PER_STEP} ticks during {@link UberState#TUNNELING};
	 * other phases (walking, carving) run their own per-tick handlers.
	 */
	@Override
	public void tick() {
		if (skeleton.level().isClientSide()) return;

		// Pick up nearby dropped items every tick.
		getInventory().pickUpNearbyItems(skeleton);

		if (!chatted) {
			LOGGER.info("[UberMine] tick() first call — uberState={}, pos={}", uberState, skeleton.blockPosition());
			// First tick: prepare surroundings, don't move yet; a column with protected blocks,
			// such as a lantern hanging at home, is left as it is
			if (!hasProtectedBlocks(skeleton.level(), currentFeet)) prepareStep(skeleton.level(), currentFeet, null);
			chat("Looking for " + getOreTypeName());
			chatted = true;
		}

		switch (uberState) {
			case WALKING_TO_ORE_AREA -> tickWalkingToOreArea();
			case TUNNELING -> tickTunneling();
			case CARVING_PATCH -> tickCarvingPatch();
			case WALKING_TO_DEPOSIT -> tickWalkingToDeposit();
			case WALKING_TO_TUNNEL -> tickWalkingToTunnel();
		}
	}

	// ─── Walking toward ore area ───────────────────────────────────

	/**
	 * Move toward an ore position found by {@link OreSeekStrategy} using
	 * vanilla pathfinding via {@link #navigateTo}. When the friend gets
	 * within 10 blocks of the ore (squared distance &lt; 100), stalls, or
	 * can't make any more progress, hand off to {@link UberState#TUNNELING}.
	 * Water (without leggings) or lava also stops the walk.
	 */
	private void tickWalkingToOreArea() {
		Level level = skeleton.level();

		if (walkTargetOrePos == null) {
			// Find an ore target and walk toward it
			if (strategy instanceof OreSeekStrategy oreSeek) {
				walkTargetOrePos = oreSeek.findOreTarget(skeleton.blockPosition(), level, skeleton);
			}
			if (walkTargetOrePos == null) {
				LOGGER.info("[UberMine] No ore found for walk-to, starting tunnel from here");
				startTunnelingFromHere();
				return;
			}
			LOGGER.info("[UberMine] Walking toward ore area near {}", walkTargetOrePos);
			navigateTo(walkTargetOrePos);
			walkStallTicks = 0;
			lastWalkPos = skeleton.blockPosition();
			walkStartDist = skeleton.blockPosition().distSqr(walkTargetOrePos);
		}

		// Check if we've reached an ore-adjacent position
		double distToOre = skeleton.blockPosition().distSqr(walkTargetOrePos);
		// distSqr below 100 means closer than 10 blocks.
		if (distToOre < 100) { // within 10 blocks — close enough to start tunneling in
			LOGGER.info("[UberMine] Reached ore area (dist={}), switching to tunneling", Math.sqrt(distToOre));
			startTunnelingFromHere();
			return;
		}

		// Track stalls
		BlockPos currentPos = skeleton.blockPosition();
		if (lastWalkPos != null && lastWalkPos.equals(currentPos)) {
			walkStallTicks++;
		} else {
			walkStallTicks = 0;
			lastWalkPos = currentPos;
		}

		// Also check for water/lava in our path — stop walking if wet/hot!
		boolean hasLeggings = (skeleton instanceof PurpleFriendEntity pf) && !pf.getItemBySlot(EquipmentSlot.LEGS).isEmpty();
		if ((skeleton.isInWater() && !hasLeggings) || skeleton.isInLava()) {
			LOGGER.info("[UberMine] Hit water/lava during walk, tunneling from here");
			startTunnelingFromHere();
			return;
		}

		// If stalled for too long, just start tunneling from best reachable position
		if (walkStallTicks > 60) {
			LOGGER.info("[UberMine] Walk stalled at {}, closest reachable point. Tunneling from here.", currentPos);
			startTunnelingFromHere();
			return;
		}

		// If navigation finished (reached destination or path blocked), retry or start tunneling
		if (skeleton.getNavigation().isDone()) {
			// Check if we got closer
			double newDist = skeleton.blockPosition().distSqr(walkTargetOrePos);
			// The friend must have gained more than 4 in squared distance since the walk was last
			// sent on to retry. Smaller progress counts as stuck.
			if (newDist < walkStartDist - 4) {
				// We got closer but navigation finished; try again
				navigateTo(walkTargetOrePos);
				walkStartDist = newDist;
			} else {
				// Can't get closer - start tunneling from here
				LOGGER.info("[UberMine] Navigation done, can't get closer. Tunneling from {}", currentPos);
				startTunnelingFromHere();
			}
		}
	}

	private void startTunnelingFromHere() {
		currentFeet = skeleton.blockPosition();
		tunnelEntrance = currentFeet;
		lastTunnelPos = currentFeet;
		uberState = UberState.TUNNELING;
		walkTargetOrePos = null;
		walkStallTicks = 0;
		lastWalkPos = null;
		if (!hasProtectedBlocks(skeleton.level(), currentFeet)) prepareStep(skeleton.level(), currentFeet, null);
	}

	// ─── Tunneling ─────────────────────────────────────────────────

	/**
	 * One tunnel step per {@link #TICKS_PER_STEP} ticks. Responsibilities:
	 * <ol>
	 *   <li>Check inventory; if full, switch to deposit and walk back.</li>
	 *   <li>Ask the {@link TunnelStrategy} where to move next.</li>
	 *   <li>Reject steps near protected blocks (no mining chests).</li>
	 *   <li>Prepare and clear the shaft at the new step.</li>
	 *   <li>Place stairs retroactively via {@link #retroactiveStairCheck}.</li>
	 *   <li>Place a torch every {@link #TORCH_INTERVAL} steps.</li>
	 *   <li>If ore is found in the walls or by the strategy, fill
	 *       {@link #carvingQueue} and switch to {@link #tickCarvingPatch}.</li>
	 * </ol>
	 */
	private void tickTunneling() {
		ticksSinceLastStep++;
		if (ticksSinceLastStep < TICKS_PER_STEP) return;
		ticksSinceLastStep = 0;

		LOGGER.info("[UberMine] tickTunneling — currentFeet={}, historySize={}", currentFeet, stepHistory.size());

		// Check if inventory is full
		if (getInventory().isFull()) {
			lastTunnelPos = currentFeet;
			uberState = UberState.WALKING_TO_DEPOSIT;
			navigateTo(getDepositDest());
			return;
		}

		// Ask strategy for next step (validate: no protected blocks)
		Level level = skeleton.level();
		// The lookahead of 3 rejects candidates that would lead into a protected column within two
		// more steps.
		BlockPos nextStep = findValidStep(level, 3);
		if (nextStep == null) {
			LOGGER.warn("[UberMine] No valid step after lookahead! Clearing history...");
			// Clearing the history removes the strategy's view of recent steps, which may allow a
			// step it had ruled out. The retry then checks only the candidate itself.
			stepHistory.clear();
			nextStep = findValidStep(level, 1);
			if (nextStep == null) {
				LOGGER.error("[UberMine] Still no valid step! Giving up.");
				chat("No path found, heading back");
				uberState = UberState.WALKING_TO_DEPOSIT;
				navigateTo(getDepositDest());
				return;
			}
		}

		LOGGER.info("[UberMine] Next step: {} -> {}", currentFeet, nextStep);

		// Safety: don't dig down to the bottom of the world — if the step
		// is within two blocks of the build floor, step one block above
		// the current feet instead.
		if (nextStep.getY() <= Platform.minBuildY(skeleton.level()) + 2) {
			nextStep = new BlockPos(nextStep.getX(), currentFeet.getY() + 1, nextStep.getZ());
		}

		// Corner-height invariant: if the next step is a turn AND the
		// level is changing, clamp the step to feet.Y so the corner is
		// at constant Y.
		if (stepHistory.size() >= 2) {
			BlockPos twoBefore = stepHistory.get(stepHistory.size() - 2);
			int prevDx = Integer.signum(currentFeet.getX() - twoBefore.getX());
			int prevDz = Integer.signum(currentFeet.getZ() - twoBefore.getZ());
			int curDx = Integer.signum(nextStep.getX() - currentFeet.getX());
			int curDz = Integer.signum(nextStep.getZ() - currentFeet.getZ());
			boolean isTurn = (prevDx != curDx) || (prevDz != curDz);
			if (isTurn && nextStep.getY() != currentFeet.getY()) {
				nextStep = new BlockPos(nextStep.getX(), currentFeet.getY(), nextStep.getZ());
			}
		}

		// Remember the pre-move feet for the stair check
		BlockPos prevFeet = currentFeet;

		// Clear the new location (surroundings)
		prepareStep(level, nextStep, currentFeet);

		// Record
		stepHistory.addLast(nextStep);
		if (stepHistory.size() > HISTORY_SIZE) stepHistory.removeFirst();

		// Retroactively place the stair at the previous step; this needs
		// three positions: twoBefore → prevFeet → nextStep
		if (stepHistory.size() >= 3) {
			BlockPos twoBefore = stepHistory.get(stepHistory.size() - 3);
			retroactiveStairCheck(level, twoBefore, prevFeet, nextStep);
		}

		// Teleport — resets navigation, no obstacles
		currentFeet = nextStep;
		Platform.teleportTo(skeleton, nextStep.getX() + 0.5, nextStep.getY(), nextStep.getZ() + 0.5, skeleton.getYRot(), skeleton.getXRot());
		skeleton.getNavigation().stop();
		skeleton.swing(InteractionHand.OFF_HAND);

		totalSteps++;

		// Place torch periodically
		if ((totalSteps % TORCH_INTERVAL) == 0 && stepHistory.size() >= 2) {
			BlockPos torchPrev = stepHistory.get(stepHistory.size() - 2);
			placeTorch(level, torchPrev, nextStep);
		}

		// Check walls for ore. If ore found, schedule a carve around it.
		BlockPos foundOre = scanWallsForOre(level, nextStep);
		if (foundOre != null) {
			LOGGER.info("[UberMine] Found ore in tunnel wall at {}! Carving patch.", foundOre);
			lastTunnelPos = currentFeet;
			buildCarvingQueue(level, foundOre);
			if (strategy instanceof OreSeekStrategy oreSeek) oreSeek.reset();
			// If the found ore is outside targetOres after all, or the BFS found nothing, the
			// queue is empty. Tunneling then continues this tick, and the strategy still sees the
			// step.
			if (!carvingQueue.isEmpty()) {
				uberState = UberState.CARVING_PATCH;
				return;
			}
		}

		// Let the strategy use this step for coverage / ore tracking
		strategy.onStepCompleted(nextStep, level);

		// Did the strategy want to change behaviour (e.g. ore found)?
		if (strategy.wantsToExit()) {
			lastTunnelPos = currentFeet;
			if (strategy instanceof OreSeekStrategy oreSeek) {
				// Collect the patch the strategy found.
				BlockPos oreTarget = oreSeek.getOreTarget();
				if (oreTarget != null) {
					buildCarvingQueue(level, oreTarget);
				}
				oreSeek.reset();
			}
			// If the strategy wanted to exit but no vein was queued, the state stays TUNNELING and
			// the strategy was already reset.
			if (!carvingQueue.isEmpty()) {
				uberState = UberState.CARVING_PATCH;
			}
		}
	}

	/**
	 * Prepare the shaft at the target position: floor, liquid sealing,
	 * ceiling cap and a cleared column from feet up to
	 * {@link #SHAFT_HEIGHT} blocks. Does NOT place a stair here — stairs
	 * are placed one step later via {@link #retroactiveStairCheck}.
	 *
	 * <p>Liquids around the shaft are sealed before the shaft is cleared,
	 * and again afterwards, so they can't flow into the new opening.</p>
	 */
	private void prepareStep(Level level, BlockPos feetPos, @Nullable BlockPos prevFeet) {
		int x = feetPos.getX();
		int z = feetPos.getZ();
		int groundY = feetPos.getY() - 1;
		int ceilingY = feetPos.getY() + SHAFT_HEIGHT;

		// 1. Floor. Cobble if missing, liquid, or containing any fluid.
		BlockPos groundPos = new BlockPos(x, groundY, z);
		BlockState groundState = level.getBlockState(groundPos);
		// Ground that holds a fluid, such as a waterlogged block, or that is snow or ice, counts
		// as unsafe too, because hasAnyFluid also covers volatile blocks.
		if (groundState.isAir() || groundState.liquid() || hasAnyFluid(level, groundPos) ) {
			level.setBlock(groundPos, pickBuildingBlock(), Block.UPDATE_CLIENTS);
		}

		// 2. Liquid sealing before any shaft clearing.
		sealLiquids(level, feetPos, x, z, groundY, ceilingY);

		// 3. Ceiling cap. Scan up to SKY_CHECK_CAP blocks above the
		// ceiling: if something is there (not open sky), or a gravity
		// block sits above or at the ceiling, fill the ceiling cell.
		boolean openToSky = true;
		boolean gravityAbove = false;
		// Only the first non-air block is examined. A gravity block sitting higher up behind solid
		// rock does not count as gravityAbove.
		for (int checkY = 1; checkY <= SKY_CHECK_CAP; checkY++) {
			BlockPos checkPos = new BlockPos(x, ceilingY + checkY, z);
			BlockState above = level.getBlockState(checkPos);
			if (!above.isAir()) {
				openToSky = false;
				if (GRAVITY_BLOCKS.contains(above.getBlock())) gravityAbove = true;
				break;
			}
		}
		// The scan above starts one block over the ceiling, so check the
		// ceiling cell itself for a gravity block as well.
		BlockState atCeiling = level.getBlockState(new BlockPos(x, ceilingY, z));
		if (GRAVITY_BLOCKS.contains(atCeiling.getBlock())) gravityAbove = true;

		// With nothing within SKY_CHECK_CAP blocks above, and no gravity block at the ceiling, the
		// ceiling cell is left open.
		if ((!openToSky || gravityAbove)) {
			BlockPos ceilingPos = new BlockPos(x, ceilingY, z);
			BlockState ceilingState = level.getBlockState(ceilingPos);
			if (ceilingState.isAir() || ceilingState.liquid() ||
				GRAVITY_BLOCKS.contains(ceilingState.getBlock()) ) {
				level.setBlock(ceilingPos, pickBuildingBlock(), Block.UPDATE_CLIENTS);
			}
		}

		// 4. Replace a snow/ice floor with cobble.
		BlockState currentGround = level.getBlockState(groundPos);
		// The floor is checked again here. Step 1 already covers snow and ice through hasAnyFluid,
		// so this catches a volatile floor placed by sealing.
		if (isVolatileBlock(currentGround.getBlock())) {
			level.setBlock(groundPos, pickBuildingBlock(), Block.UPDATE_CLIENTS);
		}

		// 5. Clear the shaft. Volatile blocks are set to air and their
		// horizontal neighbours sealed; other breakable blocks are mined.
		for (int dy = 0; dy < SHAFT_HEIGHT; dy++) {
			BlockPos shaftPos = new BlockPos(x, feetPos.getY() + dy, z);
			BlockState shaftState = level.getBlockState(shaftPos);
			if (shaftState.isAir()) continue;
			if (isVolatileBlock(shaftState.getBlock())) {
				level.setBlock(shaftPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
				for (Direction dir : Direction.Plane.HORIZONTAL) {
					BlockPos neighbor = shaftPos.relative(dir);
					BlockState neighborState = level.getBlockState(neighbor);
					if (isVolatileBlock(neighborState.getBlock()) || hasAnyFluid(level, neighbor)) {
						level.setBlock(neighbor, pickBuildingBlock(), Block.UPDATE_CLIENTS);
					}
				}
			} else {
				float hardness = shaftState.getDestroySpeed(level, shaftPos);
				// Negative hardness means unbreakable, for example bedrock. Such cells stay in the
				// shaft.
				if (hardness >= 0) {
					breakBlock(shaftPos);
				}
			}
		}

		// 6. Seal again, since clearing may have exposed liquids.
		sealLiquids(level, feetPos, x, z, groundY, ceilingY);
		// 7. Clear out any remaining fluid inside the shaft column.
		for (int dy = 0; dy < SHAFT_HEIGHT; dy++) {
			BlockPos shaftPos = new BlockPos(x, feetPos.getY() + dy, z);
			// Clears a fluid that flowed in during clearing. Snow and ice also match, because
			// hasAnyFluid includes them.
			if (hasAnyFluid(level, shaftPos)) {
				level.setBlock(shaftPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			}
		}
	}

	/**
	 * Compute the stair facing from the last three positions and place
	 * a cobblestone stair one block below {@code middle}.
	 *
	 * <p>Delegates the direction math to {@link StairPlan}.</p>
	 */
	private void retroactiveStairCheck(Level level, BlockPos twoBefore, BlockPos middle, BlockPos next) {
		Direction stairFacing = StairPlan.stairFacing(twoBefore, middle, next);
		// A null facing means StairPlan found no stair needed here, so the existing floor block is
		// kept.
		if (stairFacing == null) return;

		// Place stair at ground level of the middle position
		BlockPos groundPos = new BlockPos(middle.getX(), middle.getY() - 1, middle.getZ());
		level.setBlock(groundPos, pickStairBlock(stairFacing, false), Block.UPDATE_CLIENTS);
		LOGGER.info("[UberMine] Retroactive stair at {} facing={}", groundPos, stairFacing);
	}

	/**
	 * Seal fluids in the 8 cells surrounding the shaft column with cobble.
	 *
	 * <p>Finds the highest surrounding cell holding fluid between
	 * feet-1 and feet+{@link #SHAFT_HEIGHT}, then replaces every
	 * fluid-holding surrounding cell from that height down to
	 * {@code groundY}.</p>
	 */
	private void sealLiquids(Level level, BlockPos feetPos, int x, int z, int groundY, int ceilingY) {
		int[][] offsets = {
			{1, 0}, {-1, 0}, {0, 1}, {0, -1},
			{1, 1}, {1, -1}, {-1, 1}, {-1, -1}
		};
		// MIN_VALUE is a sentinel for no fluid found. Any real Y is larger, so the first hit
		// always replaces it.
		int highestLiquidY = Integer.MIN_VALUE;
		// The scan covers feet-1 to feet+SHAFT_HEIGHT, which is groundY to ceilingY.
		for (int dy = SHAFT_HEIGHT; dy >= -1; dy--) {
			int checkY = feetPos.getY() + dy;
			for (int[] off : offsets) {
				BlockPos surroundPos =
					new BlockPos(x + off[0], checkY, z + off[1]);
				if (hasAnyFluid(level, surroundPos)) {
					if (checkY > highestLiquidY) highestLiquidY = checkY;
				}
			}
		}
		if (highestLiquidY == Integer.MIN_VALUE) return;
		// Seal each Y-level from the highest liquid detected
		// down to groundY (floor row).
		for (int sealY = highestLiquidY; sealY >= groundY; sealY--) {
			for (int[] off : offsets) {
				BlockPos sealPos =
					new BlockPos(x + off[0], sealY, z + off[1]);
				if (hasAnyFluid(level, sealPos)) {
					level.setBlock(sealPos,
						pickBuildingBlock(), Block.UPDATE_CLIENTS);
				}
			}
		}
	}

	// ─── Ore collection stats ───────────────────────────────────────

	private void recordOreMined(Block block) {
		totalOreMined++;
		oreMinedCounts.merge(block, 1, Integer::sum);
	}

	/**
	 * Build a human-readable ore summary string: count and block name
	 * per ore type, comma separated.
	 */
	private String formatOreSummary() {
		if (oreMinedCounts.isEmpty()) return "no ore";
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Block, Integer> entry : oreMinedCounts.entrySet()) {
			if (!sb.isEmpty()) sb.append(", ");
			String name = entry.getKey().getName().getString();
			sb.append(entry.getValue()).append(" ").append(name);
		}
		return sb.toString();
	}

	/**
	 * Get a human-readable ore type name for announcements.
	 */
	private String getOreTypeName() {
		// These are identity comparisons. They work only because targetOres is always one of the
		// four constant sets returned by getTargetOresForTool.
		if (targetOres == WOOD_PICKAXE_ORES) return "coal";
		if (targetOres == STONE_PICKAXE_ORES) return "iron ore";
		if (targetOres == IRON_PICKAXE_ORES) return "diamond";
		if (targetOres == DIAMOND_PICKAXE_ORES) return "rare ores";
		return "ore";
	}

	// ─── Block picking ─────────────────────────────────────────────

	/**
	 * Pick a cobblestone stair with the given facing, optionally
	 * upside down.
	 */
	private BlockState pickStairBlock(Direction facing, boolean upsideDown) {
		BlockState stair = Blocks.COBBLESTONE_STAIRS.defaultBlockState()
			.setValue(StairBlock.FACING, facing);
		if (upsideDown) {
			stair = stair.setValue(StairBlock.HALF, Half.TOP);
		}
		return stair;
	}

	/**
	 * Determine which ores to target based on the friend's offhand tool.
	 */
	private Set<Block> getTargetOresForTool() {
		ItemStack tool = skeleton.getOffhandItem();
		// An empty offhand targets iron, the same as a stone pickaxe or an unknown tool.
		if (tool.isEmpty()) return STONE_PICKAXE_ORES; // default to iron
		Item item = tool.getItem();
		if (item == Items.WOODEN_PICKAXE)    return WOOD_PICKAXE_ORES;      // coal
		if (item == Items.STONE_PICKAXE)     return STONE_PICKAXE_ORES;     // iron
		if (item == Items.IRON_PICKAXE)      return IRON_PICKAXE_ORES;      // diamond
		if (item == Items.DIAMOND_PICKAXE)   return DIAMOND_PICKAXE_ORES;   // rare ores
		if (item == Items.NETHERITE_PICKAXE) return DIAMOND_PICKAXE_ORES;   // rare ores
		return STONE_PICKAXE_ORES; // default: iron level
	}

	/** Current target ore set — recalculated on start and load. */
	private Set<Block> targetOres = STONE_PICKAXE_ORES;

	// ─── Step validation ──────────────────────────────────────────

	/**
	 * Ask the strategy for a step that has no protected blocks in its
	 * column, retrying up to 12 times. Returns null if the strategy
	 * returns null or no safe step is found.
	 *
	 * @param lookaheadDepth Number of steps the candidate must survive:
	 *        with a depth above 1 the strategy is run forward on a copy
	 *        of the history, and the candidate is rejected if any of the
	 *        simulated steps is null or has protected blocks.
	 */
	@Nullable
	private BlockPos findValidStep(Level level, int lookaheadDepth) {
		// Each rejected candidate joins a copy of the history that the next try is given, so the
		// strategy steers around it and a retry can get past a protected column. After 12
		// rejections, null is returned.
		List<BlockPos> tried = new ArrayList<>(stepHistory);
		for (int attempt = 0; attempt < 12; attempt++) {
			BlockPos candidate = strategy.chooseNextStep(currentFeet, tried, level, skeleton);
			// A null from the strategy means no step at all, so the method returns at once instead
			// of retrying.
			if (candidate == null) return null;
			tried.add(candidate);
			if (hasProtectedBlocks(level, candidate)) continue;
			if (lookaheadDepth > 1) {
				boolean lookaheadOk = true;
				BlockPos simPos = candidate;
				// A copy of the history, so the simulated steps never enter the real stepHistory.
				List<BlockPos> simHistory = new ArrayList<>(stepHistory);
				simHistory.add(candidate);
				for (int step = 1; step < lookaheadDepth; step++) {
					BlockPos futureStep = strategy.chooseNextStep(simPos, simHistory, level, skeleton);
					if (futureStep == null || hasProtectedBlocks(level, futureStep)) {
						lookaheadOk = false;
						break;
					}
					simHistory.add(futureStep);
					simPos = futureStep;
				}
				if (!lookaheadOk) continue;
			}
			return candidate;
		}
		return null;
	}

	/**
	 * Check if any block in the column from the floor to the ceiling cap
	 * at the step position is protected (chests, stairs, torches, signs,
	 * etc.).
	 */
	private boolean hasProtectedBlocks(Level level, BlockPos feetPos) {
		int x = feetPos.getX();
		int z = feetPos.getZ();
		// Check floor, shaft and ceiling cap
		for (int dy = -1; dy <= SHAFT_HEIGHT; dy++) {
			BlockPos pos = new BlockPos(x, feetPos.getY() + dy, z);
			if (isProtectedBlock(level.getBlockState(pos))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isProtectedBlock(BlockState bs) {
		// Air is returned early as never protected, before any tag lookups.
		if (bs.isAir()) return false;
		return bs.is(Blocks.CHEST)
			|| bs.is(Blocks.TRAPPED_CHEST)
			|| bs.is(Blocks.BARREL)
			|| bs.is(Blocks.TORCH)
			|| bs.is(Blocks.WALL_TORCH)
			|| bs.is(Blocks.SOUL_TORCH)
			|| bs.is(Blocks.SOUL_WALL_TORCH)
			|| bs.is(Blocks.LANTERN)
			|| bs.is(Blocks.SOUL_LANTERN)
			|| bs.is(BlockTags.STAIRS)
			|| bs.is(BlockTags.SIGNS)
			|| bs.is(Blocks.LADDER)
			|| bs.is(Blocks.CRAFTING_TABLE)
			|| bs.is(Blocks.FURNACE)
			|| bs.is(Blocks.ENCHANTING_TABLE)
			|| bs.is(Blocks.ANVIL)
			|| bs.is(Blocks.BEACON)
			|| bs.is(Blocks.BREWING_STAND);
	}

	// ─── Block filters ─────────────────────────────────────────────

	/**
	 * Snow and ice blocks. These are replaced directly (air in the
	 * shaft, cobble elsewhere) rather than mined.
	 */
	private static boolean isVolatileBlock(Block block) {
		return block == Blocks.SNOW
			|| block == Blocks.SNOW_BLOCK
			|| block == Blocks.POWDER_SNOW
			|| block == Blocks.ICE
			|| block == Blocks.PACKED_ICE
			|| block == Blocks.BLUE_ICE
			|| block == Blocks.FROSTED_ICE;
	}

	/** Gravity-affected block types that could fall into the shaft. */
	private static final Set<Block> GRAVITY_BLOCKS = Set.of(
		Blocks.SAND, Blocks.RED_SAND, Blocks.GRAVEL, Blocks.SUSPICIOUS_SAND,
		Blocks.SUSPICIOUS_GRAVEL);

	/**
	 * True if the block holds any fluid (source or flowing) or is a
	 * volatile snow/ice block.
	 */
	private static boolean hasAnyFluid(Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (!state.getFluidState().isEmpty()) return true;
		return isVolatileBlock(state.getBlock());
	}

	// ─── Block placement ───────────────────────────────────────────

	/**
	 * Block used for floors, ceiling caps and liquid seals: cobblestone.
	 */
	private BlockState pickBuildingBlock() {
		return Blocks.COBBLESTONE.defaultBlockState();
	}

	/**
	 * Place a wall torch near the top of the shaft at {@code prevFeet}.
	 * The wall to the right of the travel direction is preferred, the
	 * left wall is the fallback; nothing is placed if the spot isn't air
	 * or neither wall is solid.
	 */
	private void placeTorch(Level level, BlockPos prevFeet, BlockPos currentStep) {
		int dx = currentStep.getX() - prevFeet.getX();
		int dz = currentStep.getZ() - prevFeet.getZ();
		// One block below the top of the shaft
		int torchY = prevFeet.getY() + SHAFT_HEIGHT - 1;

		// Direction of travel
		Direction travelDir;
		// When dx and dz are equal in magnitude, as on a diagonal, the X axis wins. A zero move
		// counts as EAST.
		if (Math.abs(dx) >= Math.abs(dz)) {
			travelDir = dx >= 0 ? Direction.EAST : Direction.WEST;
		} else {
			travelDir = dz >= 0 ? Direction.SOUTH : Direction.NORTH;
		}
		Direction rightDir = travelDir.getClockWise();
		Direction leftDir = travelDir.getCounterClockWise();

		BlockPos torchPos = new BlockPos(prevFeet.getX(), torchY, prevFeet.getZ());
		// Only place if air
		if (level.getBlockState(torchPos).isAir()) {
			// Prefer right wall first, fall back to left.
			BlockPos rightWall = torchPos.relative(rightDir);
			if (Platform.isSolidRender(level.getBlockState(rightWall), level, rightWall)) {
				// The torch faces away from its supporting wall, so a torch on the east wall has
				// FACING west. UPDATE_ALL also notifies neighbours, unlike the UPDATE_CLIENTS
				// placements elsewhere.
				level.setBlock(torchPos, Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, rightDir.getOpposite()), Block.UPDATE_ALL);
			} else {
				BlockPos leftWall = torchPos.relative(leftDir);
				if (Platform.isSolidRender(level.getBlockState(leftWall), level, leftWall)) {
					level.setBlock(torchPos, Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, leftDir.getOpposite()), Block.UPDATE_ALL);
				}
			}
		}
	}

	// ─── Ore scanning ──────────────────────────────────────────────

	/**
	 * Scan the horizontal neighbours of every shaft block for a target
	 * ore and return the first one found, or null.
	 */
	@Nullable
	private BlockPos scanWallsForOre(Level level, BlockPos feetPos) {
		for (int dy = 0; dy < SHAFT_HEIGHT; dy++) {
			BlockPos shaftPos = new BlockPos(feetPos.getX(), feetPos.getY() + dy, feetPos.getZ());
			for (Direction dir : Direction.Plane.HORIZONTAL) {
				BlockPos wallPos = shaftPos.relative(dir);
				if (targetOres.contains(level.getBlockState(wallPos).getBlock())) {
					return wallPos;
				}
			}
		}
		return null;
	}

	/**
	 * Build carving queue: BFS from center over face-connected target ore
	 * blocks, within 5 blocks of the center.
	 */
	private void buildCarvingQueue(Level level, BlockPos center) {
		carvingQueue.clear();
		Set<BlockPos> visited = new HashSet<>();
		Queue<BlockPos> bfs = new ArrayDeque<>();
		bfs.add(center);
		visited.add(center);

		while (!bfs.isEmpty()) {
			BlockPos pos = bfs.poll();
			// Positions more than 5 blocks from the center are dropped when polled, not when
			// enqueued. distSqr > 25 means beyond 5 blocks.
			if (pos.distSqr(center) > 25) continue; // max 5 blocks from center

			BlockState blockState = level.getBlockState(pos);
			// Only ore cells expand, so the BFS spreads through face-connected ore and stops at
			// the first non-ore layer.
			if (targetOres.contains(blockState.getBlock())) {
				carvingQueue.add(pos);
				// Check neighbors (6 directions)
				for (Direction dir : Direction.values()) {
					BlockPos neighbor = pos.relative(dir);
					if (!visited.contains(neighbor)) {
						// Marking cells as visited when they are enqueued keeps each cell in the
						// BFS queue once, even if it neighbours several ores.
						visited.add(neighbor);
						bfs.add(neighbor);
					}
				}
			}
		}
		LOGGER.info("[UberMine] Built carving queue: {} ore blocks around {}", carvingQueue.size(), center);
	}

	// ─── Carving patch ─────────────────────────────────────────────

	/**
	 * Mine one queued ore block per tick, clearing a 3x3 room around it.
	 * Once the queue is empty, return to the last tunnel position and
	 * walk back to deposit.
	 */
	private void tickCarvingPatch() {
		// The empty check comes before poll, so a finished patch takes one extra tick to return
		// and head to deposit.
		if (carvingQueue.isEmpty()) {
			// Done carving — walk back and deposit
			chat("Collecting " + formatOreSummary());
			// Mining the vein may have taken the floor from under tunnel steps: it is laid again, so
			// that the friend lands on it and can walk the tunnel home.
			for (BlockPos step : stepHistory) {
				if (skeleton.level().getBlockState(step.below()).isAir()) skeleton.level().setBlock(step.below(), pickBuildingBlock(), Block.UPDATE_CLIENTS);
			}
			// Teleport back to last tunnel position
			Platform.teleportTo(skeleton, lastTunnelPos.getX() + 0.5, lastTunnelPos.getY(),
				lastTunnelPos.getZ() + 0.5, skeleton.getYRot(), skeleton.getXRot());
			skeleton.getNavigation().stop();
			uberState = UberState.WALKING_TO_DEPOSIT;
			navigateTo(getDepositDest());
			return;
		}

		BlockPos orePos = carvingQueue.poll();
		if (orePos == null) return;

		// Teleport friend to the tunnel floor level below/above the ore
		Level level = skeleton.level();
		// The room floor is the Y of the tunnel step where the ore was found, so the friend stands
		// at tunnel level even when the ore is above or below it.
		int roomFloorY = lastTunnelPos.getY(); // tunnel floor
		int oreX = orePos.getX();
		int oreZ = orePos.getZ();
		Platform.teleportTo(skeleton, oreX + 0.5, roomFloorY, oreZ + 0.5, skeleton.getYRot(), skeleton.getXRot());
		skeleton.getNavigation().stop();

		// Clear a 3x3 room from the tunnel floor up to at least
		// SHAFT_HEIGHT blocks and at least one block above the ore.
		int roomTopY = Math.max(roomFloorY + SHAFT_HEIGHT, orePos.getY() + 2);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				for (int y = roomFloorY; y < roomTopY; y++) {
					BlockPos clearPos = new BlockPos(oreX + dx, y, oreZ + dz);
					BlockState clearState = level.getBlockState(clearPos);
					// Liquids are skipped here, so a room cell holding water or lava keeps it. So does a
					// cell with air above it: it is a floor, such as one under a tunnel step. Protected
					// blocks, such as the tunnel's torches and stairs, stay too.
					if (!clearState.isAir() && !clearState.liquid() && clearState.getDestroySpeed(level, clearPos) >= 0 && !level.getBlockState(clearPos.above()).isAir() && !isProtectedBlock(clearState)) {
						// Ore is mined and counted; other blocks are destroyed without drops
						if (targetOres.contains(clearState.getBlock())) {
							recordOreMined(clearState.getBlock());
							breakBlock(clearPos);
						} else {
							// Passing false destroys the block without dropping items, so only ore
							// reaches the inventory.
							level.destroyBlock(clearPos, false);
						}

					}
				}
			}
		}

		// Mine the ore itself
		BlockState blockState = level.getBlockState(orePos);
		if (targetOres.contains(blockState.getBlock())) {
			recordOreMined(blockState.getBlock());
			breakBlock(orePos);
		}

		skeleton.swing(InteractionHand.OFF_HAND);
	}

	// ─── Walking to deposit ────────────────────────────────────────

	/** Resolve the deposit destination: player-synced home if set,
	 *  otherwise the tunnel entrance. */
	private BlockPos getDepositDest() {
		BlockPos home = getInventory().getHomePos();
		return home != null ? home : tunnelEntrance;
	}

	private void tickWalkingToDeposit() {
		BlockPos homePos = getInventory().getHomePos();
		BlockPos dest = homePos != null ? homePos : tunnelEntrance;
		double dist = skeleton.distanceToSqr(
			dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5);
		// Within 3 blocks, since the squared distance is below 9. After depositing the goal walks
		// back to lastTunnelPos and goes on with the same tunnel.
		if (dist < 9) { // within 3 blocks
			// At home/entrance — deposit
			getInventory().depositToChests(skeleton.level(), skeleton);
			chat("Deposited " + formatOreSummary());
			// Reset ore stats for next trip
			totalOreMined = 0;
			oreMinedCounts.clear();
			// Clear the ore-area walk state
			walkTargetOrePos = null;
			walkStallTicks = 0;
			lastWalkPos = null;
			// Reset strategy for fresh ore search
			if (strategy instanceof OreSeekStrategy oreSeek) oreSeek.reset();
			uberState = UberState.WALKING_TO_TUNNEL;
			return;
		}
		// Navigation is re-issued only after the last path ends, so the friend is not sent a new
		// path every tick.
		if (skeleton.getNavigation().isDone()) {
			navigateTo(dest);
		}
	}

	// ─── Walking back to tunnel ────────────────────────────────────

	private void tickWalkingToTunnel() {
		double dist = skeleton.distanceToSqr(
			lastTunnelPos.getX() + 0.5, lastTunnelPos.getY(), lastTunnelPos.getZ() + 0.5);
		if (dist < 9) { // within 3 blocks
			// Back at tunnel — resume
			currentFeet = lastTunnelPos;
			uberState = UberState.TUNNELING;
			return;
		}
		if (skeleton.getNavigation().isDone()) {
			navigateTo(lastTunnelPos);
		}
	}

	/**
	 * Fire a vanilla pathfinding request toward the center of {@code pos}.
	 */
	private void navigateTo(BlockPos pos) {
		skeleton.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 1.0);
	}

	/**
	 * PurpleWorkerGoal abstract methods — this goal does its work in
	 * {@link #tick()}, so these are stubs.
	 */
	@Override
	protected boolean findTarget() {
		// The target is the friend's own position. findTarget always succeeds because the real
		// targeting is done in the tick handlers.
		targetPos = skeleton.blockPosition();
		return true;
	}

	@Override
	protected void doWork() { }

	@Override
	protected boolean isJobComplete() {
		return false; // never completes — runs indefinitely
	}
}

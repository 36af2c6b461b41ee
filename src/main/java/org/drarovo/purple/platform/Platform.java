/*
 * Gathers static wrappers around game API calls. Item, entity and config code therefore reach
 * identifiers, registry lookups, NBT reads with defaults, UUID storage, attribute modifiers,
 * teleports, drops and path costs through one class. Every method is stateless and either
 * delegates to a game call or derives a value from an item's registry path. Tier, tool speed and
 * sword damage come from the text of that path, read as "tier_kind", so items are classed by their
 * naming pattern rather than by their properties.
 */
package org.drarovo.purple.platform;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;

/**
 * Version-abstraction layer. Minecraft API calls are funnelled through here so
 * the rest of the codebase compiles against the stable interface declared here.
 */
public final class Platform {

    /**
     * The private constructor means the static helpers cannot be instantiated from outside.
     */
    private Platform() {}

    // ---- Resource Location ----
    public static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    public static Identifier parseId(String id) {
        return Identifier.parse(id);
    }

    // ---- Items ----
    public static Identifier itemKey(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    public static Item itemById(Identifier id) {
        return BuiltInRegistries.ITEM.getValue(id);
    }

    public static Block blockById(Identifier id) {
        return BuiltInRegistries.BLOCK.getValue(id);
    }

    public static Item.Properties itemProps(String name) {
        // The item's registry key is placed in the "purple" namespace, so a name of "war_whistle"
        // becomes purple:war_whistle.
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id("purple", name)));
    }

    public static Item spawnEgg(
            Supplier<? extends EntityType<? extends Mob>> type,
            int backgroundColor, int highlightColor,
            Item.Properties props) {
        // The supplier is resolved at this call, and the resulting entity type is bound into the
        // spawn-egg properties.
        return new SpawnEggItem(props.spawnEgg(type.get()));
    }

    // ---- ItemStack ----
    @SuppressWarnings("deprecation")
    public static boolean isSameItemSameData(ItemStack a, ItemStack b) {
        // Compares the item and its data components but not the stack count.
        return ItemStack.isSameItemSameComponents(a, b);
    }

    public static boolean hasCustomName(ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_NAME);
    }

    // ---- Entity ----
    public static void ignite(Entity entity, int seconds) {
        entity.igniteForSeconds(seconds);
    }

    public static AbstractArrow mobArrow(LivingEntity shooter, ItemStack arrowStack, float velocity) {
        // The shooter's main-hand item is passed as the weapon the arrow is fired from.
        return ProjectileUtil.getMobArrow(shooter, arrowStack, velocity, shooter.getMainHandItem());
    }

    // ---- Attributes ----
    public static AttributeModifier multiplyTotalModifier(Identifier id, double amount) {
        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount). For example, 0.5 on a value
        // of 10 gives 15 when no other modifier applies.
        return new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    public static void removeModifier(AttributeInstance attr, Identifier id) {
        attr.removeModifier(id);
    }

    public static boolean hasModifier(AttributeInstance attr, Identifier id) {
        return attr.hasModifier(id);
    }

    // ---- Sounds ----
    public static SoundEvent armorEquipSound() {
        return SoundEvents.ARMOR_EQUIP_GENERIC.value();
    }

    // ---- Blocks ----
    public static Block shortGrass() {
        return Blocks.SHORT_GRASS;
    }

    // ---- NBT ----
    public static boolean getBoolean(CompoundTag tag, String key) {
        // An absent key reads as false; the neighbouring getters likewise fall back to "", 0 or an
        // empty tag instead of throwing.
        return tag.getBooleanOr(key, false);
    }

    public static String getString(CompoundTag tag, String key) {
        return tag.getStringOr(key, "");
    }

    public static int getInt(CompoundTag tag, String key) {
        return tag.getIntOr(key, 0);
    }

    public static CompoundTag getCompound(CompoundTag tag, String key) {
        // Returns an empty compound rather than null, so callers can chain reads without null
        // checks.
        return tag.getCompoundOrEmpty(key);
    }

    public static ListTag getList(CompoundTag tag, String key) {
        return tag.getListOrEmpty(key);
    }

    public static CompoundTag getListCompound(ListTag list, int index) {
        return list.getCompoundOrEmpty(index);
    }

    public static boolean hasUUID(CompoundTag tag, String key) {
        // A key counts as a UUID only if it decodes with the UUID codec, so a value stored in
        // another form reads as absent.
        return tag.read(key, UUIDUtil.CODEC).isPresent();
    }

    public static UUID getUUID(CompoundTag tag, String key) {
        // Returns null when the key is absent or fails to decode, so callers must check it or call
        // hasUUID first.
        return tag.read(key, UUIDUtil.CODEC).orElse(null);
    }

    public static void putUUID(CompoundTag tag, String key, UUID uuid) {
        tag.store(key, UUIDUtil.CODEC, uuid);
    }

    // ---- Mob / Entity ----
    public static void dropItem(Mob mob, ItemStack stack) {
        // The item is only spawned on a server level; on the client the call does nothing.
        if (mob.level() instanceof ServerLevel sl) {
            mob.spawnAtLocation(sl, stack);
        }
    }

    public static boolean isSolidRender(BlockState state, BlockGetter level, BlockPos pos) {
        return state.isSolidRender();
    }

    public static boolean isPickaxe(Item item) {
        // Decided by the registry path suffix, so "iron_pickaxe" matches and any item whose path
        // ends otherwise does not.
        return itemKey(item).getPath().endsWith("_pickaxe");
    }

    public static EquipmentSlot armorSlot(ItemStack stack) {
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        // Returns null for stacks without an equippable component, so callers must handle a
        // missing slot.
        return eq == null ? null : eq.slot();
    }

    public static void teleportTo(Entity entity, double x, double y, double z, float yRot, float xRot) {
        // Sets the position and rotation in one step rather than walking the entity there.
        entity.snapTo(x, y, z, yRot, xRot);
    }

    public static byte getByte(CompoundTag tag, String key) {
        return tag.getByteOr(key, (byte) 0);
    }

    public static float getFloat(CompoundTag tag, String key) {
        return tag.getFloatOr(key, 0f);
    }

    public static String tierName(Item item) {
        String path = itemKey(item).getPath();
        // The tier is the text before the first underscore, but only if it is one of six known
        // names. "diamond_sword" gives "diamond", while "stick" (no underscore) and "oak_planks"
        // give "". "golden_apple" also gives "golden", because only the prefix is checked.
        int i = path.indexOf('_');
        if (i < 0) return "";
        String prefix = path.substring(0, i);
        return switch (prefix) {
            case "wooden", "stone", "iron", "golden", "diamond", "netherite" -> prefix;
            default -> "";
        };
    }

    public static float toolSpeed(Item item) {
        // Tiers map to speeds with golden fastest at 12; unknown and untiered items get 1. For
        // example, "iron_shovel" resolves to "iron", which gives 6.
        return switch (tierName(item)) {
            case "wooden" -> 2f;
            case "stone" -> 4f;
            case "iron" -> 6f;
            case "golden" -> 12f;
            case "diamond" -> 8f;
            case "netherite" -> 9f;
            default -> 1f;
        };
    }

    public static boolean isSword(Item item) {
        return itemKey(item).getPath().endsWith("_sword");
    }

    public static float swordDamage(ItemStack stack, float fallback) {
        // Items that are not swords return the caller's fallback. Wooden, golden and unrecognised
        // sword tiers all share the default of 4.
        if (!isSword(stack.getItem())) return fallback;
        return switch (tierName(stack.getItem())) {
            case "stone" -> 5f;
            case "iron" -> 6f;
            case "diamond" -> 7f;
            case "netherite" -> 8f;
            default -> 4f;
        };
    }

    public static boolean isFlyingMonster(Entity entity) {
        // Only Phantom and Ghast, including their subclasses, are treated as flying.
        return entity instanceof Phantom
                || entity instanceof Ghast;
    }

    // ---- Level ----
    public static int minBuildY(Level level) {
        return level.getMinY();
    }

    public static int maxBuildY(Level level) {
        // getMaxY is the highest buildable Y itself, so adding 1 gives the first Y above the build
        // range, an exclusive bound.
        return level.getMaxY() + 1;
    }

    // ---- Tags ----
    public static TagKey<Block> saplingsTag() {
        // Refers to the vanilla "saplings" block tag by its namespaced id.
        return TagKey.create(Registries.BLOCK, parseId("minecraft:saplings"));
    }

    // ---- Pathfinding ----
    public enum PathMalus {
        WATER,
        WATER_BORDER,
        TRAPDOOR
    }

    public static void setPathMalus(Mob mob, PathMalus type, float value) {
        // The switch has no default and must cover every PathMalus constant, so adding a constant
        // does not compile until it is mapped here.
        PathType resolved = switch (type) {
            case WATER        -> PathType.WATER;
            case WATER_BORDER -> PathType.WATER_BORDER;
            case TRAPDOOR     -> PathType.TRAPDOOR;
        };
        // In the game's pathfinder a negative malus marks that path type as blocked, and larger
        // positive values make it costlier.
        mob.setPathfindingMalus(resolved, value);
    }
}

// Stand-in for the host's ItemEntity: a dropped item stack that falls, waits out its pickup delay and despawns after five minutes.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        // The game's item entity also floats up in water, bounces on landing, uses the block's
        // friction and merges with nearby stacks; here it only falls and slows.
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
        if (item.isEmpty() || ++age >= LIFETIME) discard();
    }

    // Dropped items are not saved here.
    @Override protected void addAdditionalSaveData(ValueOutput out) {}
    @Override protected void readAdditionalSaveData(ValueInput in) {}
}

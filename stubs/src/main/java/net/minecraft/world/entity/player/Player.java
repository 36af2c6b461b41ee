// Stand-in for the host's Player: name, abilities, inventory, item cooldowns, team, the chat it received, and clicking entities.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

public class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> receivedMessages = new ArrayList<>();
    @Nullable private Team team;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override public Component getName() { return Component.literal(name); }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return abilities.instabuild; }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    @Nullable public Team getTeam() { return team; }
    /** Joins a scoreboard team (null leaves it). */
    public void setTeam(@Nullable Team team) { this.team = team; }

    public void sendSystemMessage(Component message) { receivedMessages.add(message); }
    /** The chat this player received, oldest first. */
    public List<Component> getReceivedMessages() { return receivedMessages; }

    /** A right-click on an entity with the item in that hand. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity.interact(this, hand);
    }

    @Override public boolean canBeSeenAsEnemy() { return !isCreative() && super.canBeSeenAsEnemy(); }

    @Override
    public void tick() {
        cooldowns.tick();
        super.tick();
    }
}

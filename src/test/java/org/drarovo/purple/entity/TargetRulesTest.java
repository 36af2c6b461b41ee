/*
 * Tests the rules for who may target and attack whom. A refused setTarget (a friend on a friend,
 * or an enderman on a friend) leaves no target. A purple creeper that drops its target turns on
 * the nearest friend, while an enderman and a purple skeleton do not. Friends do not trample
 * farmland. FriendPermissions decides access by team and by whether the owner is present. The last
 * test covers canAttack between wild and tamed skeletons. The owner stands at x -20.5, away from
 * the mobs near the origin.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.Team;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J11 and the rules the whistles and wild skeletons rest on. */
class TargetRulesTest {
    private TestWorld w;
    private Player owner;

    @BeforeEach
    void setUp() {
        TestHost.resetConfig();
        w = new TestWorld();
        owner = w.player("Alex", -20.5, 0.5);
    }

    @Test
    void nonMonstersKeepOffFriendsAndAMonsterLosingItsTargetGoesForOne() {
        PurpleFriendEntity friend = w.friend(owner, "Happy Owl", 0.5, 0.5);
        PurpleFriendEntity other = w.friend(owner, "Brave Fox", 3.5, 0.5);
        // A friend may not target another friend, so the call leaves it with no target.
        other.setTarget(friend);
        assertNull(other.getTarget());
        EnderMan enderman = EntityType.ENDERMAN.create(w.level, EntitySpawnReason.NATURAL);
        enderman.setTarget(friend);
        assertNull(enderman.getTarget(), "endermen are monsters, yet keep off friends");
        // The enderman is moved next to the friends before it gains and loses the owner as its
        // target.
        enderman.snapTo(5.5, 64, 0.5, 0, 0);
        enderman.setTarget(owner);
        enderman.setTarget(null);
        assertNull(enderman.getTarget(), "one losing its target lets go, with a friend near");

        // The creeper is 7 blocks from Brave Fox at 3.5 and 10 from Happy Owl at 0.5, so Brave Fox
        // is the nearest friend.
        PurpleCreeperEntity monster = w.spawn(ModEntities.PURPLE_CREEPER.get(), 10.5, 0.5);
        monster.setTarget(owner);
        assertSame(owner, monster.getTarget());
        monster.setTarget(null);
        assertSame(other, monster.getTarget(), "the nearest friend");

        PurpleSkeletonEntity skeleton = w.spawn(ModEntities.PURPLE_SKELETON.get(), 10.5, 3.5);
        skeleton.setTarget(owner);
        skeleton.setTarget(null);
        assertNull(skeleton.getTarget(), "purple skeletons are left alone");
    }

    @Test
    void friendsDoNotTrampleFarmland() {
        // Farmland at floor level (5, 63, 5) and two blocks further along x, under a friend and a
        // creeper dropped from y 66.
        BlockPos farm = new BlockPos(5, 63, 5);
        w.level.setBlock(farm, Blocks.FARMLAND.defaultBlockState(), 3);
        w.level.setBlock(farm.offset(2, 0, 0), Blocks.FARMLAND.defaultBlockState(), 3);
        PurpleFriendEntity friend = w.friend(owner, "Happy Owl", 5.5, 5.5);
        friend.snapTo(5.5, 66, 5.5, 0, 0);
        PurpleCreeperEntity creeper = w.spawn(ModEntities.PURPLE_CREEPER.get(), 7.5, 5.5);
        creeper.snapTo(7.5, 66, 5.5, 0, 0);
        w.tick(20);
        assertTrue(w.level.getBlockState(farm).is(Blocks.FARMLAND));
        // After 20 ticks only the patch under the creeper has been turned to dirt.
        assertTrue(w.level.getBlockState(farm.offset(2, 0, 0)).is(Blocks.DIRT), "anything else tramples it");
    }

    @Test
    void friendPermissions() {
        Player stranger = w.player("Sam", 0.5, 5.5);
        PurpleFriendEntity friend = w.friend(owner, "Happy Owl", 0.5, 0.5);
        assertTrue(FriendPermissions.canAccess(friend, owner));
        // An owner without a team lets anyone in.
        assertTrue(FriendPermissions.canAccess(friend, stranger), "owner without a team");
        // Once the owner is on red, only a stranger also on red gets access.
        owner.setTeam(new Team("red"));
        assertFalse(FriendPermissions.canAccess(friend, stranger), "stranger without a team");
        stranger.setTeam(new Team("blue"));
        assertFalse(FriendPermissions.canAccess(friend, stranger), "other team");
        stranger.setTeam(new Team("red"));
        assertTrue(FriendPermissions.canAccess(friend, stranger), "same team");
        stranger.setTeam(new Team("blue"));
        // The owner is removed and the stranger is left on blue; one tick later access is open
        // again, and it stays open once the owner id is cleared too.
        owner.discard();
        w.tick(1);
        assertTrue(FriendPermissions.canAccess(friend, stranger), "owner absent");
        friend.setOwnerUUID(null);
        assertTrue(FriendPermissions.canAccess(friend, stranger), "no owner");
    }

    @Test
    void wildSkeletonsSpareEachOtherAndTamedOnesOnlyFightMonsters() {
        PurpleSkeletonEntity wild = w.spawn(ModEntities.PURPLE_SKELETON.get(), 0.5, 0.5);
        PurpleSkeletonEntity tamed = w.spawn(ModEntities.PURPLE_SKELETON.get(), 3.5, 0.5);
        tamed.setTamed(true);
        tamed.setOwnerUUID(owner.getUUID());
        PurpleCreeperEntity creeper = w.spawn(ModEntities.PURPLE_CREEPER.get(), 6.5, 0.5);
        PurpleFriendEntity friend = w.friend(owner, "Happy Owl", 0.5, 6.5);
        // The wild skeleton may attack the player and the friend but not another purple skeleton;
        // the tamed one may attack only the creeper.
        assertTrue(wild.canAttack(owner));
        assertTrue(wild.canAttack(friend));
        assertFalse(wild.canAttack(tamed));
        assertFalse(tamed.canAttack(wild));
        assertFalse(tamed.canAttack(owner));
        assertFalse(tamed.canAttack(friend));
        assertTrue(tamed.canAttack(creeper));
    }
}

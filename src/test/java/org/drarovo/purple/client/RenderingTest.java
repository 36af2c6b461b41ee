/*
 * Builds each mob's renderer from its registered provider and records what it submits, in order,
 * into a SubmitNodeCollector. From that record it checks the per-limb tint pass (part, packed ARGB
 * colour, texture), the glowing eyes pass drawn last, and the creeper's texture. Every texture
 * checked must also be present in the mod's resources. Mobs are created and finalized the way a
 * spawn egg makes them, so random tints and the skeleton's bow come from finalizeSpawn.
 */
package org.drarovo.purple.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.entity.PurpleCreeperEntity;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.Test;

/** J22: the renderers that the client setup registers, built from their providers, draw the mobs. */
class RenderingTest {
    /**
     * The exact light value the eyes submit must carry.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    @Test
    void tintLayerDrawsEachLimbInItsTintAndTheEyesGlow() {
        TestHost.load();
        ServerLevel level = new ServerLevel();

        // Tints are picked at random from the palette: take a skeleton whose six differ, so a
        // mixed-up limb shows.
        PurpleSkeletonEntity skeleton = spawn(ModEntities.PURPLE_SKELETON.get(), level);
        // Respawns up to 2000 times until all six tints are distinct; otherwise a limb drawn with
        // another limb's tint could go unnoticed.
        for (int i = 0; i < 2000 && !allDiffer(tints(skeleton)); i++) {
            skeleton = spawn(ModEntities.PURPLE_SKELETON.get(), level);
        }
        assertTrue(allDiffer(tints(skeleton)));
        // Set before the render state is built, so the state's isAggressive copies it.
        skeleton.setAggressive(true);
        PurpleSkeletonRenderer skeletons = (PurpleSkeletonRenderer) renderer(ModEntities.PURPLE_SKELETON.get());
        // A partial tick of 0 is used throughout, so no interpolation is involved.
        PurpleSkeletonRenderer.State s = skeletons.createRenderState(skeleton, 0.0F);
        assertTrue(s.isAggressive && s.isHoldingBow, "bow from finalizeSpawn and aggression copied");
        List<SubmitNodeCollector.Submit> drawn = draw(skeletons, s);
        // The skeleton's tint pass uses alpha 0x66, while the friend's below uses a fully opaque
        // 0xFF.
        assertTintPass(drawn, skeletons.getModel(), "purple:textures/entity/purple_skeleton.png", 0x66, tints(skeleton));
        assertEyes(drawn, skeletons.getModel(), "purple:textures/entity/purple_skeleton_eyes.png");

        PurpleFriendEntity friend = spawn(ModEntities.PURPLE_FRIEND.get(), level);
        CompoundTag tints = new CompoundTag();
        String[] keys = {"TintHead", "TintBody", "TintLeftArm", "TintRightArm", "TintLeftLeg", "TintRightLeg"};
        // Fixed, distinct tints go from 0x101010 for the head to 0x606060 for the right leg.
        // Reading them through the tag keys therefore also checks that each key lands on its own
        // limb.
        for (int i = 0; i < keys.length; i++) tints.putInt(keys[i], 0x101010 * (i + 1));
        friend.readTintsFromTag(tints);
        // A bow in the main hand must make the render state pose the right arm as BOW_AND_ARROW.
        friend.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        PurpleFriendRenderer friends = (PurpleFriendRenderer) renderer(ModEntities.PURPLE_FRIEND.get());
        PurpleFriendRenderer.State f = friends.createRenderState(friend, 0.0F);
        assertEquals(HumanoidModel.ArmPose.BOW_AND_ARROW, f.rightArmPose);
        drawn = draw(friends, f);
        assertTintPass(drawn, friends.getModel(), "purple:textures/entity/tamed_purple_zombie_base.png", 0xFF,
                new int[] {0x101010, 0x202020, 0x303030, 0x404040, 0x505050, 0x606060});
        assertEyes(drawn, friends.getModel(), "purple:textures/entity/purple_friend_eyes.png");
    }

    @Test
    void creeperIsDrawnWithThePurpleTexture() {
        TestHost.load();
        PurpleCreeperEntity creeper = spawn(ModEntities.PURPLE_CREEPER.get(), new ServerLevel());
        PurpleCreeperRenderer creepers = (PurpleCreeperRenderer) renderer(ModEntities.PURPLE_CREEPER.get());
        List<SubmitNodeCollector.Submit> drawn = draw(creepers, creepers.createRenderState(creeper, 0.0F));
        // The creeper's first submit is expected to carry the purple texture.
        assertEquals("purple:textures/entity/purple_creeper.png", drawn.get(0).renderType().texture().toString());
        assertShipped(drawn.get(0).renderType().texture().getPath());
    }

    /**
     * Fails if the type has no provider. Otherwise it builds the renderer with a fresh provider
     * context, and the caller casts it to the concrete renderer class.
     */
    private static <T extends Entity> EntityRenderer<?, ?> renderer(EntityType<T> type) {
        EntityRendererProvider<T> provider = EntityRenderers.getProvider(type);
        assertNotNull(provider, type + " has a renderer");
        return provider.create(new EntityRendererProvider.Context());
    }

    /** Made from the mod's type as a spawn egg makes it. */
    private static <T extends Mob> T spawn(EntityType<T> type, ServerLevel level) {
        // Same spawn reason as the spawn egg uses.
        T mob = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        // finalizeSpawn runs with no group data; the test relies on it to roll the skeleton's
        // tints and give it its bow.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.SPAWN_ITEM_USE, null);
        return mob;
    }

    private static <T extends Entity, S extends EntityRenderState> List<SubmitNodeCollector.Submit> draw(
            EntityRenderer<T, S> renderer, S state) {
        // A fresh collector per draw, so the returned list holds only this renderer's submits, in
        // submission order.
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector);
        return collector.submits();
    }

    /**
     * The order (head, body, left arm, right arm, left leg, right leg) matches what assertTintPass
     * expects in t.
     */
    private static int[] tints(PurpleSkeletonEntity e) {
        return new int[] {e.getTintHead(), e.getTintBody(), e.getTintLeftArm(), e.getTintRightArm(),
                e.getTintLeftLeg(), e.getTintRightLeg()};
    }

    private static boolean allDiffer(int[] values) {
        // True only when no value repeats. For example, {1,2,2} has 2 distinct values against a
        // length of 3, so it gives false.
        return IntStream.of(values).distinct().count() == values.length;
    }

    /** The seven parts head, hat, body, left arm, right arm, left leg, right leg; the hat in the head's tint. */
    private static void assertTintPass(List<SubmitNodeCollector.Submit> drawn, HumanoidModel<?> model, String texture,
                                       int alpha, int[] t) {
        // Only translucent submits form the tint pass; the base model and eyes submits are left
        // out.
        List<SubmitNodeCollector.Submit> tint = drawn.stream()
                .filter(d -> d.renderType().name().equals("entity_translucent")).collect(Collectors.toList());
        ModelPart[] parts = {model.head, model.hat, model.body, model.leftArm, model.rightArm, model.leftLeg, model.rightLeg};
        // The hat reuses the head tint, t[0], so seven colours come from six tints.
        int[] colours = {t[0], t[0], t[1], t[2], t[3], t[4], t[5]};
        // Exactly one translucent submit per part, in the listed order.
        assertEquals(parts.length, tint.size());
        for (int i = 0; i < parts.length; i++) {
            assertSame(parts[i], tint.get(i).part(), "part " + i);
            // The expected colour packs alpha into the top byte over the tint's low 24 bits. For
            // example, alpha 0x66 with tint 0x101010 gives 0x66101010.
            assertEquals(alpha << 24 | colours[i] & 0xFFFFFF, tint.get(i).color(), "colour of part " + i);
            assertEquals(texture, tint.get(i).renderType().texture().toString());
        }
        // All tint submits were just checked to share one texture, so checking the first is
        // enough.
        assertShipped(tint.get(0).renderType().texture().getPath());
    }

    /** The eyes render type at full brightness, drawn last. */
    private static void assertEyes(List<SubmitNodeCollector.Submit> drawn, HumanoidModel<?> model, String texture) {
        // The eyes must be the final submit.
        SubmitNodeCollector.Submit last = drawn.get(drawn.size() - 1);
        assertEquals("eyes", last.renderType().name());
        assertEquals(texture, last.renderType().texture().toString());
        assertEquals(FULL_BRIGHT, last.light());
        assertShipped(last.renderType().texture().getPath());
        // At least one eyes submit must be on the head part, since the eyes pass may draw other
        // parts as well.
        assertTrue(drawn.stream().anyMatch(d -> d.part() == model.head && d.renderType().name().equals("eyes")));
    }

    private static void assertShipped(String path) {
        // Looks the path up on the classpath under /assets/purple/.
        assertNotNull(RenderingTest.class.getResource("/assets/purple/" + path), path + " is in the mod's resources");
    }
}

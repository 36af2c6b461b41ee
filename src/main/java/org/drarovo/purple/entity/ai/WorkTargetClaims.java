package org.drarovo.purple.entity.ai;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

/**
 * Global registry of which worker skeleton has claimed which block.
 * Prevents multiple workers from trying to break the same block.
 * Claims expire after 60 seconds as a safety net.
 */
public class WorkTargetClaims {

    private static final Map<BlockPos, Claim> claims = new ConcurrentHashMap<>();
    private static final long CLAIM_DURATION_MS = 60_000;

    private record Claim(UUID entityId, long expireTime) {}

    /** Try to claim a block. Returns true if successful (or if already claimed by this entity). */
    public static boolean tryClaim(BlockPos pos, UUID entityId) {
        // Expired entries are removed only here, on other claims, and when isClaimedByOther reads
        // one; isClaimedNearby skips them without removing.
        cleanup();
        Claim existing = claims.get(pos);
        // The expiry is not checked here because cleanup() already removed expired claims.
        if (existing != null && !existing.entityId.equals(entityId)) {
            return false; // Claimed by someone else
        }
        // Re-claiming your own block renews its 60-second expiry.
        claims.put(pos, new Claim(entityId, System.currentTimeMillis() + CLAIM_DURATION_MS));
        return true;
    }

    /** Check if a block is claimed by a different entity. */
    public static boolean isClaimedByOther(BlockPos pos, UUID entityId) {
        Claim existing = claims.get(pos);
        // With radius 0, isClaimedNearby always returns false, so an unclaimed block is never
        // reported as taken.
        if (existing == null) return isClaimedNearby(pos, entityId, 0); // radius 0: no nearby check
        if (existing.entityId.equals(entityId)) return false;
        if (System.currentTimeMillis() > existing.expireTime) {
            claims.remove(pos);
            return false;
        }
        return true;
    }

    /** Check if any block within radius of pos is claimed by another entity. */
    public static boolean isClaimedNearby(BlockPos pos, UUID entityId, int radius) {
        if (radius <= 0) return false;
        long now = System.currentTimeMillis();
        for (var entry : claims.entrySet()) {
            Claim claim = entry.getValue();
            if (claim.entityId.equals(entityId)) continue;
            if (now > claim.expireTime) continue;
            // distSqr is compared with radius squared as a long, so large radii do not overflow
            // int. Radius 2 matches blocks at distance up to 2.
            if (entry.getKey().distSqr(pos) <= (long) radius * radius) return true;
        }
        return false;
    }

    /** Release all claims held by a specific entity. */
    public static void releaseAll(UUID entityId) {
        // Called on start, mode change and stuck recovery; it drops every block this entity holds.
        claims.entrySet().removeIf(e -> e.getValue().entityId.equals(entityId));
    }

    /** Clean up expired claims. */
    private static void cleanup() {
        long now = System.currentTimeMillis();
        claims.entrySet().removeIf(e -> now > e.getValue().expireTime);
    }
}

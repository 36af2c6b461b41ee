// Stand-in for the host's GoalSelector: runs goals by priority, one goal per control flag; removeAllGoals stops the goals it
// takes out, while a running goal only dropped from the set is no longer ticked and keeps its flags until a goal of higher
// priority takes them.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final List<WrappedGoal> running = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (!filter.test(w.getGoal())) continue;
            stopGoal(w);
            availableGoals.remove(w);
        }
    }

    public void tick() {
        // Stop goals of the set that cannot go on, and free their flags.
        for (WrappedGoal w : new ArrayList<>(running)) {
            if (availableGoals.contains(w) && !w.getGoal().canContinueToUse()) stopGoal(w);
        }
        // Start goals in priority order when each of their flags is free or held by a lower-priority
        // goal that may be interrupted.
        List<WrappedGoal> byPriority = new ArrayList<>(availableGoals);
        byPriority.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : byPriority) {
            if (w.isRunning() || !availableGoals.contains(w) || !flagsFreeFor(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag flag : w.getGoal().getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null && holder.isRunning()) stopGoal(holder);
                lockedFlags.put(flag, w);
            }
            w.start();
            running.add(w);
        }
        for (WrappedGoal w : new ArrayList<>(running)) {
            if (w.isRunning() && availableGoals.contains(w)) w.getGoal().tick();
        }
    }

    private boolean flagsFreeFor(WrappedGoal w) {
        for (Goal.Flag flag : w.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning()
                    && !(holder.getGoal().isInterruptable() && w.getPriority() < holder.getPriority())) return false;
        }
        return true;
    }

    private void stopGoal(WrappedGoal w) {
        running.remove(w);
        lockedFlags.values().removeIf(holder -> holder == w);
        if (w.isRunning()) w.stop();
    }
}

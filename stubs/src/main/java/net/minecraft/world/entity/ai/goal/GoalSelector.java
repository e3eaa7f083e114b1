// Stand-in for Minecraft's GoalSelector: runs goals by priority, one per flag at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean conflicts(Entry other) {
            return !Collections.disjoint(goal.getFlags(), other.goal.getFlags());
        }
    }

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void tick() {
        for (Entry entry : goals) {
            if (entry.running && !entry.goal.canContinueToUse()) {
                entry.running = false;
                entry.goal.stop();
            }
        }
        for (Entry entry : goals) {
            // Unlike Minecraft, a running goal's isInterruptable is not consulted, so any
            // lower-numbered goal takes over its flags.
            if (entry.running || goals.stream().anyMatch(o -> o.running && o.priority <= entry.priority && o.conflicts(entry))) continue;
            if (!entry.goal.canUse()) continue;
            for (Entry other : goals) {
                if (other.running && other.conflicts(entry)) {
                    other.running = false;
                    other.goal.stop();
                }
            }
            entry.running = true;
            entry.goal.start();
        }
        for (Entry entry : goals) {
            if (entry.running) entry.goal.tick();
        }
    }
}

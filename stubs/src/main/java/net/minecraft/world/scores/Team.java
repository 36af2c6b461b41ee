// Stand-in for the host's Team: a named scoreboard team.
package net.minecraft.world.scores;

public class Team {
    private final String name;

    public Team(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}

/*
 * Defines the boss's attacks, each with a numeric id, an animation name, a duration, a min and max
 * range band, a cooldown, a selection weight and a flag that restricts it to phase 2. byId turns a
 * stored id back into its constant.
 */
package org.hp.cindermaw.entity;

/** The Cindermaw's move set. */
public enum CindermawAttack {
    /**
     * NONE has an empty animation and zero weight, and it is also the value byId returns for
     * unknown ids.
     */
    NONE(0, "", 0, 0, 0, 0, 0, false),
    SLAM(1, "slam", 32, 0, 5.5, 70, 10, false),
    SWEEP(2, "sweep", 40, 0, 5.0, 60, 10, false),
    BREATH(3, "breath", 64, 0, 9.0, 150, 7, false),
    BARRAGE(4, "barrage", 60, 6, 30.0, 170, 8, false),
    LEAP(5, "leap", 90, 7, 20.0, 220, 6, false),
    LAND(6, "leap_land", 24, 0, 0, 0, 0, false),
    NOVA(7, "nova", 48, 0, 16.0, 260, 7, true),
    ROAR(8, "roar", 50, 0, 0, 0, 0, false);

    public final int id;
    public final String anim;
    public final int duration;
    public final double minRange, maxRange;
    public final int cooldown;
    public final int weight;
    public final boolean phase2Only;

    CindermawAttack(int id, String anim, int duration, double minRange, double maxRange, int cooldown, int weight, boolean phase2Only) {
        this.id = id;
        this.anim = anim;
        this.duration = duration;
        this.minRange = minRange;
        this.maxRange = maxRange;
        this.cooldown = cooldown;
        this.weight = weight;
        this.phase2Only = phase2Only;
    }

    /**
     * Does a linear scan of values(), and any id without a match falls back to NONE instead of
     * failing.
     */
    public static CindermawAttack byId(int id) {
        for (CindermawAttack a : values()) if (a.id == id) return a;
        return NONE;
    }
}

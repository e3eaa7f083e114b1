// Stand-in for GeckoLib's RawAnimation: an ordered list of named clip stages.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RawAnimation {
    private enum Mode { PLAY, HOLD, LOOP }

    private record Stage(String clip, Mode mode) {
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String clip) {
        stages.add(new Stage(clip, Mode.PLAY));
        return this;
    }

    public RawAnimation thenLoop(String clip) {
        stages.add(new Stage(clip, Mode.LOOP));
        return this;
    }

    public RawAnimation thenPlayAndHold(String clip) {
        stages.add(new Stage(clip, Mode.HOLD));
        return this;
    }

    double lengthTicks(Map<String, Double> clipSeconds) {
        double ticks = 0;
        for (Stage stage : stages) {
            Double seconds = clipSeconds.get(stage.clip());
            if (seconds == null) throw new IllegalStateException("Animation '" + stage.clip() + "' is not in the animation file");
            ticks += stage.mode() == Mode.PLAY ? seconds * 20 : Double.POSITIVE_INFINITY;
        }
        return ticks;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RawAnimation raw && raw.stages.equals(stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return stages.toString();
    }
}

/*
 * Pairs a list of timings with a list of amplitudes as a value object. Equality, hash and text
 * form all come from the two lists, which are kept by reference, so changing the lists later also
 * changes equality and hash.
 */
package com.braderia.ivibrate.phone.vibrator.pattern;

import java.util.ArrayList;
import java.util.Objects;

public final class TimerAndAmplitude {
    private final ArrayList<Integer> timer;
    private final ArrayList<Integer> amplitude;

    public TimerAndAmplitude(ArrayList<Integer> timer, ArrayList<Integer> amplitude) {
        this.timer = timer;
        this.amplitude = amplitude;
    }

    public final ArrayList<Integer> getAmplitude() {
        return this.amplitude;
    }

    public final ArrayList<Integer> getTimer() {
        return this.timer;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TimerAndAmplitude)) {
            return false;
        } else {
            TimerAndAmplitude that = (TimerAndAmplitude)other;
            return Objects.equals(this.timer, that.timer) && Objects.equals(this.amplitude, that.amplitude);
        }
    }

    @Override
    public int hashCode() {
        // Both lists must be non-null here. Equal lists give equal hashes, combined as the timer
        // hash times 31 plus the amplitude hash.
        return this.timer.hashCode() * 31 + this.amplitude.hashCode();
    }

    @Override
    public String toString() {
        return "TimerAndAmplitude(timer=" + this.timer + ", amplitude=" + this.amplitude + ')';
    }
}

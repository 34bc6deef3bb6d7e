package com.lanlatro.easycharge.mine.entity.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.lanlatro.easycharge.ui.view.WaveView;

/**
 * Sets a WaveView in motion: the wave shifts sideways in shiftDuration ms per length and swells
 * up and down over amplitudeDuration ms, at the given water level.
 */
public class WaveHelper {

    private final WaveView waveView;
    private final int shiftDuration;
    private final int amplitudeDuration;
    private final float waterLevel;
    private AnimatorSet animatorSet;

    public WaveHelper(WaveView waveView, int shiftDuration, int amplitudeDuration, float waterLevel) {
        this.waveView = waveView;
        this.shiftDuration = shiftDuration;
        this.amplitudeDuration = amplitudeDuration;
        this.waterLevel = waterLevel;
    }

    /**
     * Shows the wave and starts its motion; a call while it moves changes nothing.
     */
    public void start() {
        waveView.setShowWave(true);
        waveView.setWaterLevelRatio(waterLevel);
        if (animatorSet == null) {
            ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            shift.setRepeatCount(ValueAnimator.INFINITE);
            shift.setDuration(shiftDuration);
            shift.setInterpolator(new LinearInterpolator());

            ObjectAnimator amplitude = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.02f, 0.06f);
            amplitude.setRepeatCount(ValueAnimator.INFINITE);
            amplitude.setRepeatMode(ValueAnimator.REVERSE);
            amplitude.setDuration(amplitudeDuration);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{shift, amplitude});
        }
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }
}

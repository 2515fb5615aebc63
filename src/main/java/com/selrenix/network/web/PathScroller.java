/*
 * start records the start value, duration, curve and start time. Each frame, computeScrollOffsetY
 * maps the elapsed time onto 0..1, reads the curve, and stores the result for getCurrY. The
 * PathPointsHolder samples its Path once, so a frame costs only a scan over 201 stored points.
 * abortAnimation only stops further updates.
 */
package com.selrenix.network.web;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AnimationUtils;

/**
 * Animates one value along a curve: the value at time t is startValue × y(t / duration), where y
 * is read off a Path drawn over x 0..1 (see PathPointsHolder).
 */
public class PathScroller {
    private float startValue;
    private int duration;
    private long startTime;
    private PathPointsHolder holder;
    private float currY;
    private boolean finished = true;

    public void start(float startValue, int duration, PathPointsHolder holder) {
        this.startValue = startValue;
        this.duration = duration;
        this.holder = holder;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        // currY starts at the curve's first y, not at startValue: y(0) of 1 gives startValue, and
        // y(0) of 0 gives 0.
        this.currY = startValue * holder.getY(0f);
        this.finished = false;
    }

    /**
     * Moves the value to the current time; false once the animation has ended.
     */
    public boolean computeScrollOffsetY() {
        if (finished) {
            return false;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        // Time is capped at 1, so a late frame lands exactly on the curve's end. A duration of 0
        // or less jumps there on the first call. Example: duration 400 and elapsed 100 give t
        // 0.25; with y(0.25) 0.6 and startValue 300, currY is 180.
        float t = duration <= 0 ? 1f : Math.min(1f, (float) elapsed / duration);
        currY = startValue * holder.getY(t);
        if (t >= 1f) {
            finished = true;
        }
        // The frame that reaches t 1 still returns true, so the caller applies the final value.
        // Only the calls after it return false.
        return true;
    }

    public float getCurrY() {
        return currY;
    }

    public void abortAnimation() {
        // currY keeps the last computed value rather than jumping to the curve's end.
        finished = true;
    }

    /**
     * The points of a path that runs left to right over x 0..1, sampled once, read as y(x).
     */
    public static class PathPointsHolder {
        /**
         * Points are taken at equal steps of arc length, not of x. So x steps are short where the
         * curve is steep and long where it is flat.
         */
        private static final int SAMPLES = 200;
        private final float[] xs;
        private final float[] ys;

        public PathPointsHolder(Path path) {
            PathMeasure measure = new PathMeasure(path, false);
            float length = 0;
            do {
                // PathMeasure reports one contour at a time, so every contour is summed.
                length += measure.getLength();
            } while (measure.nextContour());
            xs = new float[SAMPLES + 1];
            ys = new float[SAMPLES + 1];
            // Rewinds to the first contour after the length pass.
            measure.setPath(path, false);
            float[] pos = new float[2];
            float done = 0;
            int i = 0;
            do {
                float contour = measure.getLength();
                // Sample i lies at distance i × length / SAMPLES along the whole path and is
                // placed on the contour covering that distance, measured from that contour's start
                // (minus done). Example: contours of 3 and 1 give steps of 0.02; samples 0..150
                // fall on the first, and 151..200 on the second at i × 0.02 − 3. A distance
                // exactly on a boundary goes to the earlier contour's end.
                for (; i <= SAMPLES && i * length / SAMPLES <= done + contour; i++) {
                    measure.getPosTan(i * length / SAMPLES - done, pos, null);
                    xs[i] = pos[0];
                    ys[i] = pos[1];
                }
                done += contour;
            } while (measure.nextContour());
            // Float rounding can leave the last indices unplaced. They repeat the last point, so
            // the table has no gaps.
            for (; i <= SAMPLES; i++) {
                xs[i] = xs[i - 1];
                ys[i] = ys[i - 1];
            }
        }

        /**
         * Scans for the first sample at or right of x and interpolates in a straight line from the
         * sample before it. An x before the first point gives ys[0], and one past the last gives
         * the last y. This needs xs never to decrease. A zero-width step takes the later y.
         * Example: xs 0.4 and 0.5 with ys 0.8 and 0.6, at x 0.45, give f 0.5 and y 0.7.
         */
        public float getY(float x) {
            if (x <= xs[0]) return ys[0];
            for (int i = 1; i < xs.length; i++) {
                if (x <= xs[i]) {
                    float span = xs[i] - xs[i - 1];
                    float f = span <= 0 ? 1f : (x - xs[i - 1]) / span;
                    return ys[i - 1] + f * (ys[i] - ys[i - 1]);
                }
            }
            return ys[ys.length - 1];
        }
    }
}

/*
 * Synthesizes one buffer of signed 8-bit samples for a sine, sawtooth, square or triangle tone,
 * stepping time by 1/8000 s per sample, so a buffer of n bytes holds n/8000 seconds. All state is
 * static and shared by every caller, and setBufferSize must run with a non-zero size before any
 * fill.
 */
package com.dratara.game;

import android.util.Log;

/**
 * Two shared buffers used in turn: the generators fill the current one and createBuffer hands it out
 * and switches to the other.
 */
public final class WaveGenerator {
    private static byte[][] buffers = new byte[2][];
    private static int current = 0;

    public static void setBufferSize(int size) {
        // Size 0 drops both buffers; any other size replaces both with new zeroed arrays,
        // discarding earlier samples.
        if (size == 0) {
            buffers[0] = null;
            buffers[1] = null;
        } else {
            if (buffers[0] != null) {
                buffers[0] = null;
                buffers[1] = null;
            }
            buffers[0] = new byte[size];
            buffers[1] = new byte[size];
        }
    }

    public static void fillSine(double frequency, int samplesPerSecond) {
        int i;
        double time = 0.0;

        for (i = 0; i < buffers[current].length; ++i) {
            buffers[current][i] = (byte) (127.0 * Math.sin(2.0 * Math.PI * time * frequency));
            time += 1.0 / 8000;
        }
    }

    public static void fillSaw(double frequency, int samplesPerSecond) {
        int i;
        double period = 1.0 / frequency;
        double time = 0.0;

        for (i = 0; i < buffers[current].length; ++i) {
            // t/p minus its nearest integer runs from -0.5 to 0.5 and is scaled by 254. Example:
            // at 1000 Hz and t 0.25 ms, 0.25 - 0 = 0.25 gives sample 63.
            buffers[current][i] = (byte) (254.0 * (time / period - Math.floor(time / period + 0.5)));
            time += 1.0 / 8000;
        }
    }

    public static void fillSquare(double frequency, int samplesPerSecond) {
        int i;
        double time = 0.0;

        for (i = 0; i < buffers[current].length; ++i) {
            // A sine of exactly zero, as at t 0, counts as negative, so the first sample is -128.
            if (Math.sin(2.0 * Math.PI * time * frequency) > 0.0) {
                buffers[current][i] = 127;
            } else {
                buffers[current][i] = -128;
            }

            time += 1.0 / 8000;
        }
    }

    public static void fillTriangle(double frequency, int samplesPerSecond) {
        int i;
        double period = 1.0 / frequency;
        double time = 0.0;

        for (i = 0; i < buffers[current].length; ++i) {
            // Folds the sawtooth: at phase 0.25 the value is 2*63.5-127 = 0, and at phase 0 it is
            // -127.
            buffers[current][i] = (byte) (2.0 * Math.abs(254.0 * (time / period - Math.floor(time / period
                    + 0.5))) - 127.0);
            time += 1.0 / 8000;
        }
    }

    static byte[] createBuffer() {
        byte[] result = buffers[current];
        // Pre-increment and then modulo flips current between 0 and 1, so the next fill writes the
        // other buffer.
        current = ++current % 2;

        return result;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        buffers[0] = null;
        buffers[1] = null;
        buffers = null;
        Log.d("os", "bf null");
    }
}

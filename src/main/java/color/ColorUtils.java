/*
 * Converts colors between packed ints, sRGB channels and CIE XYZ, computes relative luminance, and
 * alpha-composites one color over another. toXyz linearizes each 0–255 channel with the sRGB curve
 * and multiplies by the sRGB-to-XYZ matrix scaled to 0–100, and xyzToRgb reverses both steps.
 * luminance reuses a per-thread three-element buffer, so repeated calls allocate at most one array
 * per thread.
 */
package color;

import android.graphics.Color;

/**
 * Утилиты для работы с цветом
 */
public final class ColorUtils {

    /**
     * Буфер XYZ, свой для каждого потока
     */
    private static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();

    /**
     * Конвертация колора в XYZ
     */
    public static void toXyz(int red, int green, int blue, double[] outXyz) {
        // The output array is written in place, so its length is checked first; channels
        // themselves are not range-checked.
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }

        double sr = (double) red / 255;
        double sg = (double) green / 255;
        double sb = (double) blue / 255;
        double r;
        double g;
        double b;

        // Small values use the linear segment of the sRGB curve and larger ones use the power
        // segment; black (0,0,0) takes the linear path and gives 0 for every component.
        if (sr < 0.04045) {
            r = sr / 12.92;
        } else {
            r = Math.pow((sr + 0.055) / 1.055, 2.4);
        }
        if (sg < 0.04045) {
            g = sg / 12.92;
        } else {
            g = Math.pow((sg + 0.055) / 1.055, 2.4);
        }
        if (sb < 0.04045) {
            b = sb / 12.92;
        } else {
            b = Math.pow((sb + 0.055) / 1.055, 2.4);
        }

        // Scaled by 100, so white (255,255,255) gives X=95.05, Y=100 and Z=108.9, the sums of each
        // matrix row.
        outXyz[0] = 100 * (r * 0.4124 + g * 0.3576 + b * 0.1805);
        outXyz[1] = 100 * (r * 0.2126 + g * 0.7152 + b * 0.0722);
        outXyz[2] = 100 * (r * 0.0193 + g * 0.1192 + b * 0.9505);
    }

    /**
     * Конвертация XYZ в RGB
     */
    public static int xyzToRgb(double x, double y, double z) {
        // Inverse of the matrix in toXyz, with the division by 100 undoing its scaling; the white
        // point 95.05, 100, 108.9 gives r close to 1.0.
        double r = ((3.2406 * x) + (-1.5372 * y) + (-0.4986 * z)) / 100;
        double g = ((-0.9689 * x) + (1.8758 * y) + (0.0415 * z)) / 100;
        double b = ((0.0557 * x) + (-0.2040 * y) + (1.0570 * z)) / 100;

        // Values at or below the threshold, including negatives, use the linear branch, so a
        // negative channel stays negative here.
        r = r > 0.0031308 ? (1.055 * Math.pow(r, (1 / 2.4))) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? (1.055 * Math.pow(g, (1 / 2.4))) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? (1.055 * Math.pow(b, (1 / 2.4))) - 0.055 : 12.92 * b;

        // Rounding then clamping keeps out-of-gamut results in 0–255: a negative channel becomes
        // 0, and r near 1.0 becomes 255.
        return Color.rgb(clamp((int) Math.round(r * 255), 0, 255),
            clamp((int) Math.round(g * 255), 0, 255),
            clamp((int) Math.round(b * 255), 0, 255));
    }

    /**
     * Относительная яркость цвета
     */
    public static double luminance(final int color) {
        final double[] xyz = getXyzBuffer();
        colorToXyz(color, xyz);
        // Y lies in 0–100 for valid channels, so the result is 0.0 for black and 1.0 for white;
        // alpha is ignored.
        return xyz[1] / 100;
    }

    /**
     * Конвертация колора в XYZ
     */
    public static void colorToXyz(final int color, double[] outXyz) {
        // Only the red, green and blue bytes are used, so two colors that differ only in alpha
        // give the same XYZ.
        toXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    /**
     * Объединение альфы
     */
    private static int combineAlpha(int alpha1, int alpha2) {
        // Integer form of 1−(1−a1)(1−a2): alpha 128 over 128 gives 255−16129/255 = 255−63 = 192,
        // and an opaque side always yields 255.
        return 0xFF - (((0xFF - alpha2) * (0xFF - alpha1)) / 0xFF);
    }

    public static int compositeOver(final int foreground, final int background) {
        final int bgAlpha = Color.alpha(background);
        final int fgAlpha = Color.alpha(foreground);
        final int a = combineAlpha(fgAlpha, bgAlpha);

        final int r = blendChannel(Color.red(foreground), fgAlpha,
            Color.red(background), bgAlpha, a);
        final int g = blendChannel(Color.green(foreground), fgAlpha,
            Color.green(background), bgAlpha, a);
        final int b = blendChannel(Color.blue(foreground), fgAlpha,
            Color.blue(background), bgAlpha, a);

        return Color.argb(a, r, g, b);
    }

    private static int blendChannel(int f, int fa, int b, int ba, int a) {
        // A fully transparent result would divide by zero below, so it returns 0 instead.
        if (a == 0) return 0;
        // Weights each channel by its alpha; 255 at alpha 128 over 0 at alpha 255 gives
        // 255·255·128/(255·255) = 128. The largest numerator is about 33 million, which fits in an
        // int.
        return (0xFF * f * fa + b * ba * (0xFF - fa)) / (0xFF * a);
    }

    private static double[] getXyzBuffer() {
        final ThreadLocal<double[]> buffer = xyzBuffer;
        double[] arr = buffer.get();
        // The array is created the first time a thread asks and is then reused by every later call
        // on that thread.
        if (arr == null) {
            arr = new double[3];
            buffer.set(arr);
        }
        return arr;
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Replaces only the top byte, so withAlpha(0xFF336699, 0x80) gives 0x80336699; alphas of
        // 128 or more make the int negative, as with any such ARGB value.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    private static int clamp(int value, int min, int max) {
        // Assumes min is not greater than max, and the two bounds are checked in this order.
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
}

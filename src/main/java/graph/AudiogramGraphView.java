/*
 * Up to two layers are set with plot and cleared with clear. Each getBitmap call then renders a
 * new bitmap: a grey grid with one vertical line per band and a horizontal line every 20 dB,
 * optional dB labels, then each non-null layer as dots. A layer's dots are joined by lines when it
 * is connected. xOf and yOf map a band index and a dB value to pixels inside a 10 dp margin.
 */
package graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import audiogram.AudiogramConstants;

/**
 * Draws audiograms to a bitmap: one line per layer of thresholds over the eight bands, from 0 dB
 * at the top to -100 dB at the bottom.
 */
public class AudiogramGraphView {
    public static final double MIN_DB = -100.0;
    public final int width;
    public final int height;
    /** Pixels per density-independent pixel. */
    public final float scale;
    /** Room left of the plot for the axis labels. */
    public int labelOffset;
    public boolean showAxes;
    private final double[][] layers = new double[2][];
    private final int[] colors = new int[2];
    private final boolean[] connected = new boolean[2];

    public AudiogramGraphView(Context context, int width, int height) {
        // Sizes are kept at least 1 because Bitmap.createBitmap throws for a zero or negative
        // width or height.
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
        this.scale = context.getResources().getDisplayMetrics().density;
    }

    /** Sets a layer's thresholds (null leaves the layer empty). */
    public void plot(int layer, double[] levels, boolean connect, int color) {
        // The clone keeps the plot unchanged if the caller later edits its array. The layer index
        // must be 0 or 1.
        layers[layer] = levels == null ? null : levels.clone();
        connected[layer] = connect;
        colors[layer] = color;
    }

    public void clear(int layer) {
        layers[layer] = null;
    }

    public float xOf(int band) {
        float left = labelOffset + 10 * scale;
        float right = width - 10 * scale;
        // Bands are spread evenly, not by frequency. For example, with width 1000, scale 2 and
        // labelOffset 0, left is 20 and right is 980, so band 4 gives 20 + 960 * 4 / 7, about
        // 568.6.
        return left + (right - left) * band / (AudiogramConstants.frequencies.length - 1);
    }

    public float yOf(double db) {
        float top = 10 * scale;
        float bottom = height - 10 * scale;
        double clamped = Math.max(MIN_DB, Math.min(0.0, db));
        // Dividing by MIN_DB maps 0 dB to the top and -100 dB to the bottom. With height 500 and
        // scale 2, -50 dB gives 20 + 460 * 0.5 = 250. Values above 0 or below -100 are pinned to
        // the edges.
        return (float) (top + (bottom - top) * (clamped / MIN_DB));
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
        grid.setColor(Color.GRAY);
        grid.setStrokeWidth(scale);
        for (int band = 0; band < AudiogramConstants.frequencies.length; band++) {
            canvas.drawLine(xOf(band), yOf(0), xOf(band), yOf(MIN_DB), grid);
        }
        // Runs for 0, -20, -40, -60, -80 and -100, giving six lines. The labels sit 2 dp from the
        // left edge, inside the labelOffset room.
        for (double db = 0; db >= MIN_DB; db -= 20) {
            canvas.drawLine(xOf(0), yOf(db), xOf(AudiogramConstants.frequencies.length - 1), yOf(db), grid);
            if (showAxes) {
                grid.setTextSize(10 * scale);
                canvas.drawText(String.valueOf((int) db), 2 * scale, yOf(db), grid);
            }
        }
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStrokeWidth(3 * scale);
        for (int layer = 0; layer < layers.length; layer++) {
            double[] levels = layers[layer];
            if (levels == null) {
                continue;
            }
            line.setColor(colors[layer]);
            // Each band gets a dot of radius 5 dp. When the layer is connected, a segment is also
            // drawn back to the previous band's dot.
            for (int band = 0; band < levels.length; band++) {
                canvas.drawCircle(xOf(band), yOf(levels[band]), 5 * scale, line);
                if (connected[layer] && band > 0) {
                    canvas.drawLine(xOf(band - 1), yOf(levels[band - 1]), xOf(band), yOf(levels[band]), line);
                }
            }
        }
        return bitmap;
    }
}

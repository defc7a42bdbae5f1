// Stand-in for antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator (not served by
// any registry): a plain View holding progress and max, with the text its ProgressTextAdapter makes.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {

    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private ProgressTextAdapter textAdapter;
    private double progress;
    private double maxProgress = 100;
    private String progressText = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularProgressIndicator(Context context) {
        super(context);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter is asked for the text at each setProgress, not here. */
    public void setProgressTextAdapter(ProgressTextAdapter adapter) {
        textAdapter = adapter;
    }

    public void setProgress(double current, double max) {
        progress = current;
        maxProgress = max;
        progressText = textAdapter != null ? textAdapter.formatText(current) : String.valueOf((int) current);
        invalidate();
    }

    // Host side: what the view holds.
    public double getProgress() { return progress; }
    public double getMaxProgress() { return maxProgress; }
    public String getProgressText() { return progressText; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        float l = stroke, t = stroke, r = size - stroke, b = size - stroke;
        canvas.drawArc(l, t, r, b, 0, 360, false, paint);
        paint.setColor(Color.BLUE);
        float sweep = maxProgress > 0 ? (float) (360 * Math.min(1, Math.max(0, progress / maxProgress))) : 0;
        canvas.drawArc(l, t, r, b, -90, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(size / 8f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progressText, size / 2f, size / 2f, paint);
    }
}

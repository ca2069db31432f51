package app.widget.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A count badge on the top-right corner of a target view (a tab, a grid cell). It is drawn in the
 * overlay of the target (of its parent when the target is not a view group), so the target keeps
 * its place among its siblings. It starts hidden.
 */
public class BadgeView extends TextView implements View.OnLayoutChangeListener {

    private final View target;
    private final ViewGroup host;
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();

        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setVisibility(GONE);

        host.getOverlay().add(this);
        // A view group without a background skips its own draw(), and with it the overlay.
        host.setWillNotDraw(false);
        target.addOnLayoutChangeListener(this);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        place();
    }

    public void hide() {
        setVisibility(GONE);
        host.invalidate();
    }

    /**
     * Whether the badge is showing. An overlay child has no parent in the view tree, so the
     * framework's answer would always be false.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        place();
    }

    /**
     * Measures the badge for its text and puts it on the target's top-right corner, in the
     * coordinates of the host.
     */
    private void place() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int width = Math.max(getMeasuredWidth(), getMeasuredHeight());
        int right = host == target ? target.getWidth() : target.getRight();
        int top = host == target ? 0 : target.getTop();
        layout(right - width, top, right, top + getMeasuredHeight());
        host.invalidate();
    }
}

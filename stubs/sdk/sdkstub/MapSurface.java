/*
 * Stand-in helper shared by the Baidu and AMap MapView stand-ins (their map engines are native and not
 * served): no tiles and no renderer. It keeps the centre and zoom, projects with Web Mercator, draws its
 * marks on a plain background (icons, or dots; circles in metres) and an info window view, and turns a
 * tap, a long press and a drag into calls to tapped / pressed / moved, which each MapView passes to its map.
 */
package sdkstub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gestures come only from a GestureDetector that handles drag, single tap and long press, so
 * unlike the Baidu and AMap map views there is no pinch zoom. Zoom changes only through moveTo.
 */
public abstract class MapSurface extends FrameLayout {
    public static final int MOVE_START = 0, MOVE_CHANGE = 1, MOVE_FINISH = 2;
    private static final double EARTH = 6378137;

    /** Something drawn on the map: an icon (or a dot) at a point, or a circle when radius (metres) is set. */
    public static class Mark {
        protected MapSurface surface;
        protected double lat, lng, radius;
        protected Icon icon;
        protected float anchorX = 0.5f, anchorY = 1f, strokeWidth;
        protected int zIndex, fillColor, strokeColor;

        /** Takes this mark off its map. */
        protected void detach() {
            if (surface != null) {
                surface.marks.remove(this);
                surface.invalidate();
                surface = null;
            }
        }

        /** Opens, above this mark, the info window view its map gives for it. */
        protected void openInfo() {
            if (surface != null) {
                Bitmap b = icon == null ? null : icon.get(surface.getContext());
                surface.showInfo(surface.infoFor(this), lat, lng, b == null ? 0 : -(int) (b.getHeight() * anchorY));
            }
        }
    }

    /** A marker image: a bitmap, or a drawable resource drawn into one when first needed. */
    public static class Icon {
        protected Bitmap bitmap;
        protected int resId;

        public static Bitmap draw(View v) {
            int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(any, any);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            return b;
        }

        public Bitmap get(Context c) {
            if (bitmap == null && resId != 0) {
                Drawable d = c.getDrawable(resId);
                int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48, h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(bitmap));
            }
            return bitmap;
        }
    }

    public final List<Mark> marks = new ArrayList<>();
    private double lat, lng;
    private float zoom = 12;
    private View info;
    private double infoLat, infoLng;
    private int infoDy;
    private boolean moving;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    protected MapSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent e) {
                return true;
            }

            public boolean onSingleTapUp(MotionEvent e) {
                tapped(hit(e.getX(), e.getY()), latAt(e.getY()), lngAt(e.getX()));
                return true;
            }

            public void onLongPress(MotionEvent e) {
                pressed(latAt(e.getY()), lngAt(e.getX()));
            }

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!moving) {
                    moving = true;
                    moved(MOVE_START);
                }
                moveTo(latAt(getHeight() / 2f + dy), lngAt(getWidth() / 2f + dx), zoom);
                moved(MOVE_CHANGE);
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = gestures.onTouchEvent(e);
        int action = e.getActionMasked();
        if (moving && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            moving = false;
            moved(MOVE_FINISH);
        }
        return handled;
    }

    public double lat() {
        return lat;
    }

    public double lng() {
        return lng;
    }

    public float zoom() {
        return zoom;
    }

    public void moveTo(double lat, double lng, float zoom) {
        this.lat = lat;
        this.lng = lng;
        this.zoom = zoom;
        requestLayout();
        invalidate();
    }

    public void add(Mark m) {
        m.surface = this;
        marks.add(m);
        invalidate();
    }

    public void clearMarks() {
        for (Mark m : marks) {
            m.surface = null;
        }
        marks.clear();
        hideInfo();
        invalidate();
    }

    /** Shows v with its bottom centre dy pixels below the point (one info window at a time). */
    public void showInfo(View v, double lat, double lng, int dy) {
        hideInfo();
        if (v != null) {
            info = v;
            infoLat = lat;
            infoLng = lng;
            infoDy = dy;
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void hideInfo() {
        if (info != null) {
            removeView(info);
            info = null;
        }
    }

    /** The info window view for a mark; none unless the map has one. */
    protected View infoFor(Mark m) {
        return null;
    }

    protected abstract void tapped(Mark mark, double lat, double lng);

    protected abstract void pressed(double lat, double lng);

    protected abstract void moved(int phase);

    private double world() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double mx(double lng) {
        return (lng + 180) / 360;
    }

    private static double my(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private float x(double lng) {
        return (float) (getWidth() / 2.0 + (mx(lng) - mx(this.lng)) * world());
    }

    private float y(double lat) {
        return (float) (getHeight() / 2.0 + (my(lat) - my(this.lat)) * world());
    }

    private double lngAt(float x) {
        return (mx(lng) + (x - getWidth() / 2.0) / world()) * 360 - 180;
    }

    private double latAt(float y) {
        double m = my(lat) + (y - getHeight() / 2.0) / world();
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * m))));
    }

    private List<Mark> byZ() {
        List<Mark> list = new ArrayList<>(marks);
        Collections.sort(list, new Comparator<Mark>() {
            public int compare(Mark a, Mark b) {
                return a.zIndex - b.zIndex;
            }
        });
        return list;
    }

    /** The topmost marker under (px, py): within its icon, or within 24 dp of a dot. */
    private Mark hit(float px, float py) {
        List<Mark> list = byZ();
        float reach = 24 * getResources().getDisplayMetrics().density;
        for (int i = list.size() - 1; i >= 0; i--) {
            Mark m = list.get(i);
            if (m.radius > 0) {
                continue;
            }
            float mx = x(m.lng), my = y(m.lat);
            Bitmap b = m.icon == null ? null : m.icon.get(getContext());
            if (b == null ? Math.hypot(px - mx, py - my) <= reach
                    : px >= mx - m.anchorX * b.getWidth() && px <= mx + (1 - m.anchorX) * b.getWidth()
                    && py >= my - m.anchorY * b.getHeight() && py <= my + (1 - m.anchorY) * b.getHeight()) {
                return m;
            }
        }
        return null;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (info != null) {
            info.setX(x(infoLng) - info.getWidth() / 2f);
            info.setY(y(infoLat) + infoDy - info.getHeight());
        }
    }

    protected void onDraw(Canvas c) {
        c.drawColor(0xFFF2EFE9);
        float density = getResources().getDisplayMetrics().density;
        for (Mark m : byZ()) {
            float px = x(m.lng), py = y(m.lat);
            if (m.radius > 0) {
                float r = (float) (m.radius * world() / (Math.cos(Math.toRadians(m.lat)) * 2 * Math.PI * EARTH));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(m.fillColor);
                c.drawCircle(px, py, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(m.strokeWidth);
                paint.setColor(m.strokeColor);
                c.drawCircle(px, py, r, paint);
                continue;
            }
            Bitmap b = m.icon == null ? null : m.icon.get(getContext());
            if (b != null) {
                c.drawBitmap(b, px - m.anchorX * b.getWidth(), py - m.anchorY * b.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF3385FF);
                c.drawCircle(px, py, 6 * density, paint);
            }
        }
    }
}

/*
 * Renders the balloon live wallpaper as a loop on a Handler: each run applies a changed ball size,
 * advances frame counters, draws one frame, moves the balls and syncs ball bitmaps with the
 * visibility flags in Constants. drawFrame reposts this Runnable after frameDelay while running is
 * true, so setRunning(false) ends the loop after the current frame. onTouch records a touch point
 * that drawBalls tests against each ball once, then clears, to play the pop sound and start the
 * pop animation. A screen-off receiver is registered in the constructor and removed, along with
 * the sound pool, by unregister.
 */
package com.fendetra.lovewallpaper.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.lovewallpaper.R;
import com.fendetra.lovewallpaper.dao.Ball;
import com.fendetra.lovewallpaper.dao.BallFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallpaperRenderer implements Runnable {
    private Bitmap background;
    private Context context;
    private SurfaceHolder holder;
    private Handler handler;
    /**
     * Counts run calls; every fourth one advances cycle.
     */
    private int frames;
    /**
     * Ball bitmaps keyed by ball type: 0 red, 1 green, 2 blue. A missing key hides that ball, and
     * drawing, physics and touch tests all skip it.
     */
    private SparseArray<Bitmap> ballBitmaps;
    public boolean running;
    public float ballScale;
    /**
     * Image drawn in place of a popped ball, scaled by popScaleX and popScaleY.
     */
    private Bitmap popBitmap;
    private float popScaleX;
    private float popScaleY;
    /**
     * Touch point in canvas coordinates, already shifted by the scroll offset; reset to 0 after
     * each drawBalls pass so a touch acts on one frame only.
     */
    public float touchX;
    public float touchY;
    /**
     * Last scroll offset that fit inside the background, restored by drawFrame when the current
     * one does not fit.
     */
    public float lastScrollSpeed;
    public int bgType;
    public int cycle;
    public SharedPreferences prefs;
    public List<Ball> balls;
    private int backgroundWidth;
    /**
     * Index of the ball showing the pop animation; 3 matches none of the three balls from
     * initBalls and so means no animation.
     */
    private int selectedBall;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;
    private BroadcastReceiver screenOffReceiver;

    public WallpaperRenderer(Context context, SurfaceHolder holder, Handler handler) {
        this.background = null;
        this.ballBitmaps = new SparseArray<>();
        this.running = true;
        this.ballScale = 1f;
        // No background index matches -1, so the first frame loads the chosen one.
        this.bgType = -1;
        this.cycle = 0;
        this.balls = new ArrayList<>();
        this.selectedBall = 3;
	    this.screenOffReceiver = new ScreenOffReceiver(this);
	    this.context = context;
        this.holder = holder;
        this.handler = handler;
        prefs = context.getSharedPreferences("setinfo", Context.MODE_PRIVATE);

        // Screen metrics are read once if no earlier call filled them; this also seeds ScreenSize,
        // which the edge checks use.
        if (ScreenUtil.screenWidth == 0 || ScreenUtil.screenHeight == 0) {
            ScreenUtil.initScreen(context);
	    }

        loadBitmaps();
        initSound();
        registerReceiver();
    }

    /**
     * CLEAR erases every pixel to transparent so nothing from the previous frame remains; the
     * later SRC mode only changes this local Paint.
     */
    private void clearCanvas(Canvas canvas) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /** 绘制气球 */
    private void drawBalls(Canvas canvas) {
        // popBall runs for each ball before it is drawn, so a touch on this frame can start that
        // ball's pop.
        for(int i = 0; i < this.balls.size(); ++i) {
            this.popBall(i);
            if(this.ballBitmaps.get(this.balls.get(i).getType()) == null) {
                continue;
            }

            if(i != this.selectedBall) {
                canvas.drawBitmap(this.ballBitmaps.get(this.balls.get(i).getType()), this.balls.get(i).getX(), this.balls.get(i).getY(), null);
            }
            else {
                // The pop image grows by 0.1 per frame from 1 and stops being drawn near 2,
                // roughly ten frames; after that the ball stays invisible until run resets
                // selectedBall to 3.
                this.popScaleX += 0.1;
                this.popScaleY += 0.1;
                if(this.popScaleX < 2f) {
                    canvas.drawBitmap(this.scaleBitmap(this.popBitmap), this.balls.get(i).getX(), this.balls.get(i).getY(), null);
                }
            }
        }

        // Clearing the touch keeps one tap from popping again on later frames.
        this.touchX = 0f;
        this.touchY = 0f;
    }

    private void initSound() {
        // At most 2 sounds play at once.
        this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
        this.soundIds = new HashMap<>();
        // Key 1 maps to the SoundPool id returned by load, which popBall plays.
        this.soundIds.put(1, this.soundPool.load(this.context, R.raw.pop, 5));
    }

    /**
     * The cache's background at index 0 is drawn until drawFrame loads the chosen one; ball
     * bitmaps must exist before initBalls reads their widths.
     */
    private void loadBitmaps() {
        this.background = BitmapCache.getInstance().getBitmap(this.context, 0);
        this.backgroundWidth = this.background.getWidth();
        this.ballBitmaps.append(0, ResourceUtil.decodeResource(this.context, R.drawable.redball));
        this.ballBitmaps.append(1, ResourceUtil.decodeResource(this.context, R.drawable.greenball));
        this.ballBitmaps.append(2, ResourceUtil.decodeResource(this.context, R.drawable.blueball));
        this.popBitmap = ResourceUtil.decodeResource(this.context, R.drawable.winter_pop);
        this.initBalls();
    }

    private void initBalls() {
        // Each of the three balls takes the width of the bitmap at key 0, 1 and 2 in turn.
        this.balls.add(BallFactory.create(2, 1, 1, 0, this.ballBitmaps.get(0).getWidth()));
        this.balls.add(BallFactory.create(3, -1, 1, 1, this.ballBitmaps.get(1).getWidth()));
        this.balls.add(BallFactory.create(1, -1, -1, 2, this.ballBitmaps.get(2).getWidth()));
    }

    /**
     * Brings ballBitmaps in line with the show flags: hidden types lose their bitmap, and shown
     * types that lack one are decoded again at the current ballScale. A hidden ball keeps its
     * position, since updatePhysics skips it.
     */
    private void refreshBalls() {
        if(!Constants.showRedBall) {
            this.ballBitmaps.remove(0);
        }
        else if(this.ballBitmaps.get(0, null) == null) {
            this.ballBitmaps.append(0, BitmapUtil.scaleBitmap(ResourceUtil.decodeResource(this.context, R.drawable.redball), this.ballScale));
        }

        if(!Constants.showGreenBall) {
            this.ballBitmaps.remove(1);
        }
        else if(this.ballBitmaps.get(1, null) == null) {
            this.ballBitmaps.append(1, BitmapUtil.scaleBitmap(ResourceUtil.decodeResource(this.context, R.drawable.greenball), this.ballScale));
        }

        if(!Constants.showBlueBall) {
            this.ballBitmaps.remove(2);
        }
        else if(this.ballBitmaps.get(2, null) == null) {
            this.ballBitmaps.append(2, BitmapUtil.scaleBitmap(ResourceUtil.decodeResource(this.context, R.drawable.blueball), this.ballScale));
        }
    }

    /** 更新物理数据 */
    private void updatePhysics() {
        // Each position moves by velocity times its axis factor times movementFactor. Only the
        // first edge hit is handled per frame, checked right, top, left, bottom. Edges follow the
        // visible window: with width 1080, scrollSpeed 0.5 and a 100 px bitmap, left is 540 and
        // right 1520.
        for(int i = 0; i < this.balls.size(); ++i) {
            if(this.ballBitmaps.get(this.balls.get(i).getType()) == null) {
                continue;
            }

	        this.balls.get(i).setX(this.balls.get(i).getX() + (this.balls.get(i).getVelocityX() * Constants.horizontalFactor) * Constants.movementFactor);
	        this.balls.get(i).setY(this.balls.get(i).getY() + (this.balls.get(i).getVelocityY() * Constants.verticalFactor) * Constants.movementFactor);

	        if(this.isPastRightEdge(this.balls.get(i).getX(), this.balls.get(i).getY(), this.ballBitmaps.get(this.balls.get(i).getType()).getWidth())) {

		        this.balls.get(i).setDirectionX(-1);
            }
            else if(this.isAboveScreen(this.balls.get(i).getX(), this.balls.get(i).getY())) {

		        this.balls.get(i).setDirectionY(1);
            }
            else if(this.isPastLeftEdge(this.balls.get(i).getX(), this.balls.get(i).getY())) {

		        this.balls.get(i).setDirectionX(1);
            }
            else if(this.isPastBottomEdge(this.balls.get(i).getX(), this.balls.get(i).getY(), this.ballBitmaps.get(this.balls.get(i).getType()).getWidth())) {

		        this.balls.get(i).setDirectionY(-1);
            }
        }
    }

    /**
     * Builds a new filtered bitmap on every call, scaled by the current pop factors.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(this.popScaleX, this.popScaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Must be paired with unregister, which removes this receiver.
     */
    public void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.context.registerReceiver(this.screenOffReceiver, filter);
    }

    /** 点中气球时播放音效并开始爆破动画 */
    public void popBall(int index) {
        // The sound plays even when popAnimation is off; the animation restarts from scale 1 on
        // the touched ball.
        if(this.isBallTouched(index)) {

            if(Constants.popSound) {
                this.soundPool.play(this.soundIds.get(1), 5f, 5f, 0, 0, 1f);
            }

            if(Constants.popAnimation) {

                this.selectedBall = index;
                this.popScaleX = 1f;
                this.popScaleY = 1f;
            }
        }
    }

    /** 壁纸==>onTouch */
    public void onTouch(MotionEvent motionEvent, float offsetY) {
        // Only ACTION_DOWN counts. X is shifted right by the scroll offset to match the canvas
        // translated left: width 1080, scrollSpeed 0.25 and x 100 give 370.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            this.touchX = motionEvent.getX() + (ScreenUtil.screenWidth * Constants.scrollSpeed);
            this.touchY = motionEvent.getY() - offsetY;
        }
    }

    public void setRunning(boolean running) {

        this.running = running;
    }

    /**
     * Only y matters; x is ignored.
     */
    public boolean isAboveScreen(float x, float y) {
        return y < 0f;
    }

    public boolean isPastRightEdge(float x, float y, int width) {
        return x > ScreenSize.width * (1 + Constants.scrollSpeed) - width;
    }

    /**
     * Also releases the SoundPool, so popBall cannot play sound after this.
     */
    public void unregister() {

        if (this.screenOffReceiver != null) {
            this.context.unregisterReceiver(this.screenOffReceiver);
        }
        this.soundPool.release();
	}

    /** 左边缘检测 */
    public boolean isPastLeftEdge(float x, float y) {
        return x < ScreenSize.width * Constants.scrollSpeed;
    }

    public boolean isPastBottomEdge(float x, float y, int size) {
        return y > ScreenSize.height - size;
    }

    /**
     * A touch counts only strictly inside the ball's bitmap bounds, from x to x plus width and
     * from y to y plus height; a hidden ball never counts.
     */
    public boolean isBallTouched(int index) {
        if (this.ballBitmaps.get(this.balls.get(index).getType()) != null) {

            if (this.touchX < this.balls.get(index).getX() + this.ballBitmaps.get(this.balls.get(index).getType()).getWidth()) {
                if ((this.touchX <= this.balls.get(index).getX())) {
                    return false;
                }
            } else {
                return false;
            }

            if (!(this.touchY < this.balls.get(index).getY() + this.ballBitmaps.get(this.balls.get(index).getType()).getHeight() &&
                    this.touchY > this.balls.get(index).getY())) {
                return false;
            }

            return true;
        }

        return false;
    }

    public void drawFrame() {
        // 绘制气球, 背景 ==> 壁纸绘制主体
        Canvas canvas = this.holder.lockCanvas();

        // If the background covers the screen plus the scroll offset, the offset is remembered in
        // lastScrollSpeed. Otherwise the last fitting value is restored, and if even that overflows
        // the new background, scrolling drops to 0.
        if(ScreenUtil.screenWidth * (1 + Constants.scrollSpeed) <= this.backgroundWidth) {
            // With width 1080 and scrollSpeed 0.5, a background at least 1620 wide keeps 0.5 as
            // the value to fall back on.
            this.lastScrollSpeed = Constants.scrollSpeed;
        }
        else {
            Constants.scrollSpeed = this.lastScrollSpeed;
            if((ScreenSize.width * (Constants.scrollSpeed + 1f)) > this.backgroundWidth){

                Constants.scrollSpeed = 0f;
            }
        }

        // lockCanvas returns null while the surface is unavailable; the frame is then skipped, but
        // the repost below still keeps the loop alive.
        if(canvas != null) {
            // 绘制辅助:根据偏移比例画布平移
            canvas.translate(-Constants.scrollSpeed * ScreenUtil.screenWidth, 0f);
            // 清除画布
            this.clearCanvas(canvas);
            // 绘制背景
            if(this.bgType != Constants.backgroundType) {
                // The first frame always loads here because bgType starts at -1. backgroundWidth
                // changes only after this frame's scroll check, so the new width takes effect on
                // the next frame.
                this.bgType = Constants.backgroundType;
                this.background = BitmapCache.getInstance().getBitmap(this.context, this.bgType);
                this.backgroundWidth = this.background.getWidth();
            }

            canvas.drawBitmap(this.background, 0f, 0f, null);

            // 绘制气球
            this.drawBalls(canvas);

            // 提交画布
            this.holder.unlockCanvasAndPost(canvas);
        }

        // Reposting here keeps the loop going; once running is false, no further run is queued.
        if (this.running){
            this.handler.postDelayed(this, Constants.frameDelay);
        }
    }

    @Override
    public void run() {
        // A changed "size" preference rescales all three ball bitmaps, replacing existing entries
        // even for hidden balls; refreshBalls at the end of this run removes hidden ones again.
        if(this.prefs.getFloat("size", 1f) != this.ballScale) {
            this.ballScale = this.prefs.getFloat("size", 1f);
            this.ballBitmaps.append(0, BitmapUtil.scaleBitmap(ResourceUtil.decodeResource(this.context, R.drawable.redball), this.ballScale));
            this.ballBitmaps.append(1, BitmapUtil.scaleBitmap(ResourceUtil.decodeResource(this.context, R.drawable.greenball), this.ballScale));
            this.ballBitmaps.append(2, BitmapUtil.scaleBitmap(ResourceUtil.decodeResource(this.context, R.drawable.blueball), this.ballScale));
        }

        // 定时更新
        ++this.frames;
        // cycle advances once every 4 frames, so 400 frames bring it to 100.
        if(this.frames % 4 == 0) {
            this.cycle++;
        }

        // cycle keeps the same multiple of 100 for 4 frames, so the pop animation is cleared on
        // each of them, including at 0 after the wrap.
        if(this.cycle % 100 == 0) {
            this.selectedBall = 3;
        }

        // cycle wraps from 401 to 0, giving a repeating period.
        if(this.cycle > 400) {
            this.cycle = 0;
        }

        // 绘制当前帧
        this.drawFrame();

        // 更新物理数据
        this.updatePhysics();

        // 更新气球资源
        this.refreshBalls();
    }
}

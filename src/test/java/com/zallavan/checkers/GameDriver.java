/*
 * Runs the Android launcher under Robolectric and turns it into a game a test can play. It feeds
 * the GL surface callbacks and steps frames, draining the main looper between them. It sends real
 * MotionEvents and KeyEvents through the window's decor view. Finders walk the current input
 * stage's actor tree to locate labels and buttons by text, and tap and drag convert stage
 * coordinates into screen pixels. cell maps board columns and rows to screen points from the
 * running EngineBoard, and field reaches private state by reflection.
 */
package com.zallavan.checkers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.sromku.simple.fb.SimpleFacebook;
import com.zallavan.checkers.game.EngineBoard;
import com.zallavan.checkers.game.WorldController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import gpu.StandInGpu;

/**
 * Runs the game as a player does: starts AndroidLauncher, draws frames on the stand-in GPU and
 * sends touches and keys through the game's view.
 */
public class GameDriver {
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    private final GL20 gl = StandInGpu.gl();

    private GameDriver(Intent intent) throws Exception {
        // The stand-in Facebook service keeps one session for the process; each run starts afresh.
        Field instance = SimpleFacebook.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance build a new instance.
        instance.set(null, null);
        // setup takes the activity through its start-up lifecycle up to visible.
        controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        // The GL is set before the surface callbacks are called by hand, and the sizes come from
        // the laid-out view.
        graphics.setGL20(gl);
        graphics.onSurfaceCreated((GL10) gl, null);
        View view = graphics.getView();
        graphics.onSurfaceChanged((GL10) gl, view.getWidth(), view.getHeight());
        // Two frames let the first screen build and draw.
        frames(2);
    }

    public static GameDriver start() throws Exception {
        return new GameDriver(null);
    }

    public static GameDriver start(Intent intent) throws Exception {
        return new GameDriver(intent);
    }

    public PegDroid game() {
        return (PegDroid) activity.getApplicationListener();
    }

    /** Runs the UI thread's posts and draws n frames. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Idling first runs work posted to the UI thread, such as toasts and dialog callbacks,
            // before each frame.
            shadowOf(Looper.getMainLooper()).idle();
            graphics.onDrawFrame((GL10) gl);
        }
        // A last idle runs anything the final frame posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stage that takes input now: the screen's own, or the first one of a game's multiplexer. */
    public Stage stage() {
        InputProcessor p = Gdx.input.getInputProcessor();
        if (p instanceof InputMultiplexer) {
            // With a multiplexer, the first processor is taken as the stage; any other kind of
            // processor fails the cast.
            p = ((InputMultiplexer) p).getProcessors().first();
        }
        return (Stage) p;
    }

    /** Every text the stage shows, labels and buttons alike. */
    public List<String> texts() {
        List<String> res = new ArrayList<String>();
        for (Actor a : actors(stage().getRoot(), new ArrayList<Actor>())) {
            // A TextButton keeps its text in a Label child, and the walk reaches children, so
            // button texts are collected too.
            if (a instanceof Label) {
                res.add(((Label) a).getText().toString());
            }
        }
        return res;
    }

    public List<Actor> actors(Actor a, List<Actor> res) {
        // Depth-first, parent before children, with the starting actor included.
        res.add(a);
        if (a instanceof Group) {
            for (Actor c : ((Group) a).getChildren()) {
                actors(c, res);
            }
        }
        return res;
    }

    public Actor find(String text) {
        for (Actor a : actors(stage().getRoot(), new ArrayList<Actor>())) {
            // The first button whose text matches exactly is returned; if none matches, an
            // AssertionError lists every shown text.
            if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)) {
                return a;
            }
        }
        throw new AssertionError("No button " + text + " in " + texts());
    }

    public Label label(String text) {
        for (Actor a : actors(stage().getRoot(), new ArrayList<Actor>())) {
            if (a instanceof Label && ((Label) a).getText().toString().equals(text)) {
                return (Label) a;
            }
        }
        throw new AssertionError("No label " + text + " in " + texts());
    }

    public void tap(String text) {
        tap(find(text));
    }

    public void tap(Actor a) {
        // The actor's centre goes from local to stage coordinates, then to screen pixels with y
        // growing downward.
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        stage().stageToScreenCoordinates(p);
        drag(p.x, p.y, p.x, p.y);
    }

    /** A touch down at one point of the game's view, a move and a release at another. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // A frame after each event lets the game take it in before the next one arrives.
        frames(1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        frames(1);
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    private void touch(int action, float x, float y) {
        int[] at = new int[2];
        graphics.getView().getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // MotionEvent coordinates are window-relative, so the view's offset in the window is
        // added.
        MotionEvent e = MotionEvent.obtain(now, now, action, x + at[0], y + at[1], 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        // The event goes back to its pool once dispatched.
        e.recycle();
    }

    public void key(int keyCode) {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Frames after the key let its handling and any screen change show.
        frames(2);
    }

    /** Pauses the activity and waits until the game's pause has run on the GL thread. */
    public void pause() throws InterruptedException {
        controller.pause();
        final CountDownLatch done = new CountDownLatch(1);
        ((GLSurfaceView) graphics.getView()).queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** The screen point at the centre of a board cell (column, row from the top) in the running game. */
    public float[] cell(int column, int row) throws Exception {
        WorldController controller = field(game().getScreen(), "worldController");
        EngineBoard board = field(controller, "engineBoard");
        // Column spacing in board units, taken from two adjacent columns.
        float distance = board.getXCoordFromBoardX(1) - board.getXCoordFromBoardX(0);
        // Adding a bit under half the spacing moves from the column's board coordinate to near the
        // middle of the cell.
        float x = board.getXCoordFromBoardX(column) + distance / 2.1f;
        // Rows are counted from the top here, but the board's y counts from the bottom, so on a
        // 7-row board row 0 becomes board y 6.
        float y = board.getYCoordFromBoardY(controller.mBoard.getHeight() - 1 - row) + distance / 2.1f;
        // The board's viewport is 60 units wide in portrait, with y growing upward.
        float scale = graphics.getWidth() / 60f;
        // Screen y grows downward: at 1080 by 1920 pixels the scale is 18, so board y 10 maps to
        // 1920 minus 180, which is 1740.
        return new float[] {x * scale, graphics.getHeight() - y * scale};
    }

    /** Drags the peg of one cell to another. */
    public void jump(int fromColumn, int fromRow, int toColumn, int toRow) throws Exception {
        float[] from = cell(fromColumn, fromRow);
        float[] to = cell(toColumn, toRow);
        drag(from[0], from[1], to[0], to[1]);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) f.get(o);
    }
}

/*
 * Lets unit tests run the real game without a window or GPU. mockGraphics installs a stub GL, and
 * startGame builds the game on the headless backend with a fixed frame time and a window of the
 * design size. The other helpers turn design coordinates into screen pixels and feed touches and
 * frames by hand. act and the touch helpers rely on the Gdx state that startGame installs, so it
 * must be called first.
 */
package app;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;

import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import app.game.RalteLioGame;
import app.host.StandInHost;
import puzzle.Piece;

/**
 * Runs the game on libGDX's headless backend: a GL20 mock lets the real SpriteBatch and Stage
 * compile their shaders, and the test thread drives the screens and their clock.
 */
public class GdxTestSupport {

	public static void mockGraphics() {
		GL20 gl = mock(GL20.class);
		// Nonzero handles, because libGDX's ShaderProgram treats a zero handle as a failed create.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Shaders compile and link; they report no attributes or uniforms.
		Answer<Void> status = call -> {
			// Argument 1 is the parameter being queried, and argument 2 is the IntBuffer whose
			// index 0 receives the answer.
			int name = call.getArgument(1);
			((IntBuffer) call.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		};
		doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		// Both fields are set, because libGDX code reads either one.
		Gdx.gl = Gdx.gl20 = gl;
	}

	/**
	 * The game as the launcher creates it, with every asset the loading screen queues loaded.
	 * The backend's own loop does not run, so only the test acts.
	 */
	public static RalteLioGame startGame() {
		mockGraphics();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		// The empty adapter only gets the headless backend to install Gdx.app, Gdx.files and the
		// other globals. The game itself is built and created by hand below.
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		// A window of the design size, so every screen's resize keeps design and screen units alike,
		// and frames of 1/30 s, the most that a stage acts in one frame.
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return 1 / 30f;
			}

			@Override
			public int getWidth() {
				return (int) RalteLioGame.designWidth;
			}

			@Override
			public int getHeight() {
				return (int) RalteLioGame.designHeight;
			}
		};
		RalteLioGame game = new RalteLioGame(new StandInHost());
		game.create();
		game.resources.finishLoading();
		return game;
	}

	/**
	 * A stage in design units, as RalteLioGame builds its own.
	 */
	public static Stage newStage() {
		Stage stage = new Stage(new FitViewport(RalteLioGame.designWidth, RalteLioGame.designHeight));
		// centerCamera true puts stage (0, 0) at the window's bottom-left. With the window at the
		// design size, one stage unit is one pixel.
		stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		return stage;
	}

	/**
	 * Renders the game's frames for that long, as the backend's loop would.
	 */
	public static void act(float seconds) {
		// Only whole frames are rendered, since the count rounds up: act(1f) renders 30 frames and
		// act(0.05f) renders two.
		for (int frame = 0; frame < seconds * 30; frame++) {
			RalteLioGame.instance.render();
		}
	}

	public static void touchDown(Stage stage, float x, float y) {
		// stageToScreenCoordinates flips y to the screen's top-down axis. Pointer 0 and button 0
		// make the touch the first finger with the left button.
		Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
		stage.touchDown(Math.round(p.x), Math.round(p.y), 0, 0);
	}

	public static void touchUp(Stage stage, float x, float y) {
		Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
		stage.touchUp(Math.round(p.x), Math.round(p.y), 0, 0);
	}

	public static float[] blockPositions(Piece piece) {
		float[] xy = new float[piece.blocks.size() * 2];
		for (int i = 0; i < piece.blocks.size(); i++) {
			xy[2 * i] = piece.blocks.get(i).getX();
			xy[2 * i + 1] = piece.blocks.get(i).getY();
		}
		return xy;
	}

	/**
	 * Picks the piece up and lets go two cells below board cell (row, col): the drag boards read
	 * the cell two cells above the finger, where they draw the piece, as the anchor of its shape's
	 * bottom-left cell.
	 */
	public static void drop(Stage stage, Piece piece, int row, int col) {
		// (2, 2) sits just inside the first block's bottom-left corner, so the touch hits the
		// block itself.
		Vector2 from = piece.blocks.get(0).localToStageCoordinates(new Vector2(2, 2));
		touchDown(stage, from.x, from.y);
		// x is the centre of column col. For row 0, y is offsetY - 1.5 cellSize - cellGap, and
		// each further row moves it down by one cellSize plus one cellGap.
		touchUp(stage, RalteLioGame.offsetX + RalteLioGame.cellSize * (col + 0.5f) + RalteLioGame.cellGap * (col + 1),
				RalteLioGame.offsetY - RalteLioGame.cellSize * (row + 1.5f) - RalteLioGame.cellGap * (row + 1));
		// Thirty frames let the screen respond to the release before the caller checks positions
		// or the grid.
		act(1f);
	}

	/**
	 * Taps the middle of the actor and lets its press animation run.
	 */
	public static void tap(Stage stage, Actor actor) {
		// localToStageCoordinates adds the offsets of all of the actor's parents, so actors nested
		// inside groups are hit in their middle too.
		Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		touchDown(stage, middle.x, middle.y);
		touchUp(stage, middle.x, middle.y);
		act(1f);
	}
}

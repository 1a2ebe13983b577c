/*
 * Drives an ActionController through actions that are read from an in-memory asset list built with
 * FkTestData, against a skeleton and motion table loaded from test assets. init starts the
 * libraries, loads the skeleton, motions and actions, and then wires two things: an actor whose
 * position is fixed and whose orientation lives in a shared array, and a listener that records
 * each callback as a string in events. step advances one frame with update_A and then update_B,
 * and returns the root node's local position. Each test checks the recorded event order, the flags
 * and the resulting pose.
 */
package com.talbera.fkaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkTestData;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath._FkMathLib;
import com.talbera.fkmotion.MotionDataTable;
import com.talbera.fkmotion.MotionDataTableBuilderMotionListFile;
import com.talbera.fkmotion.MotionDataTableManager;
import com.talbera.fkmotion.MotionTest;
import com.talbera.fkmotion._FkMotionLib;
import com.talbera.fkskeleton.Skeleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionControllerTest
{
	/**
	 * Every listener callback appends one string here, so a test can compare the exact order in
	 * which segments, frame events, cancel windows and the action end were reported.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Starts as the identity quaternion, with w last. The actor writes the controller's
	 * orientation into this array and reads it back, so the turn test can inspect the facing the
	 * controller set.
	 */
	private final float[] orientation = {0, 0, 0, 1};
	private final ActionController ctrl = new ActionController();
	private Skeleton skel;
	/**
	 * Stays null unless a test assigns it. The actor returns the field's current value on each
	 * call, so a target assigned after init is still seen.
	 */
	private ActionTarget target;
	private ActionDataTable actions;

	@Before
	public void init() throws Exception
	{
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkMotionLib.init(4, 8);
		_FkActionLib.init(4, 8);
		AssetManager am = MotionTest.assets();
		skel = Skeleton.create_from_asset(am, "skel/body.sklt");
		MotionDataTable motions = MotionDataTableManager.get_instance().get_reference(am, "motion/list.txt",
			new MotionDataTableBuilderMotionListFile("motion/", skel));
		// punch: walk at 50% until it ends, then run (loop, root motion) for 4 frames; turn: walk reversed.
		AssetManager acts = FkTestData.assets("act/list.txt", "punch.act\nturn.act\ntimed.act\n",
			"act/punch.act", new FkTestData().act(new String[] {"walk", "se_step", "run"}, new int[][] {{0, 1}, {4, 1}},
				new int[][][] {
					{{FrameEventTypes.PLAY_MOTION, 0, 0, 50, 0}, {FrameEventTypes.ALLOW_CANCEL, 1},
						{FrameEventTypes.PLAY_SOUND, 1, 1}, {FrameEventTypes.DISALLOW_COMMAND, 1}},
					{{FrameEventTypes.PLAY_MOTION, 0, 2, 100, 3}, {FrameEventTypes.DISALLOW_CANCEL, 1},
						{FrameEventTypes.ALLOW_COMMAND, 2}, {7, 3, 42}}}).bytes(),
			"act/turn.act", new FkTestData().act(new String[] {"walk"}, new int[][] {{0, 1}},
				new int[][][] {{{FrameEventTypes.PLAY_MOTION, 0, 0, 100, 4}}}).bytes(),
			// timed: a 10-frame segment played twice over the looping 3-frame walk, a step at frame 9.
			"act/timed.act", new FkTestData().act(new String[] {"walk", "se_step"}, new int[][] {{10, 2}},
				new int[][][] {{{FrameEventTypes.PLAY_MOTION, 0, 0, 100, 1}, {FrameEventTypes.PLAY_SOUND, 9, 1}}}).bytes());
		// The list file names three action files, and each is resolved under "act/" from the same
		// in-memory assets.
		actions = ActionDataTableManager.get_instance().get_reference(acts, "act/list.txt", new ActionDataTableBuilderFromListFile("act/"));
		ctrl.set_actor(new ActionActor() {
			// The actor always reports (-1, 0, 0), which places it one unit along -X from a target
			// at the origin.
			public void get_action_actor_position(float[] pos, int offset) { System.arraycopy(new float[] {-1, 0, 0}, 0, pos, offset, 3); }
			public void set_action_actor_orientation(float[] q, int offset) { System.arraycopy(q, offset, orientation, 0, 4); }
			public void get_action_actor_orientation(float[] q, int offset) { System.arraycopy(orientation, 0, q, offset, 4); }
			public Skeleton get_action_actor_skeleton() { return skel; }
			public ActionTarget get_action_target() { return target; }
		});
		ctrl.set_motion_data_table(motions);
		ctrl.set_event_listener(new ActionEventListener() {
			public void on_action_segment_done(int index, ActionController c) { events.add("segment " + index); }
			// For PLAY_SOUND the listener logs the sound name. For other types it logs the int
			// stored three past index, which gives "event 7 42" for punch's custom event {7, 3,
			// 42}.
			public void on_action_frame_event(int type, int index, ActionData data, ActionController c) {
				StringBuilder sb = new StringBuilder();
				if (type == FrameEventTypes.PLAY_SOUND) FrameEventPlaySound.sound_name(sb, index, data);
				else sb.append(data.get_int_data(index + 3));
				events.add("event " + type + " " + sb);
			}
			public void on_action_done(ActionController c) { events.add("done"); }
			public void on_action_allow_cancel(ActionController c) { events.add("cancel"); }
		});
	}

	/**
	 * One frame: update_A(1) advances the action by one frame, update_B applies the pose and root
	 * motion (move or null), and the root node's (node 0) local position is copied into a new
	 * array.
	 */
	private float[] step(FkVector3 root_move)
	{
		ctrl.update_A(1);
		ctrl.update_B(root_move);
		float[] pos = new float[3];
		skel.get_node_local_position(pos, 0, 0);
		return pos;
	}

	@Test
	public void actionFromListFilePlaysItsMotionsAndFiresItsFrameEvents()
	{
		FkVector3 move = new FkVector3();
		ctrl.start_action(actions.get_data("punch"), false, true);
		// Commands are open before the first update; DISALLOW_COMMAND has not run yet.
		assertTrue(ctrl.is_command_allow());
		assertEquals(0.5f + 1 / 30f, step(move)[0], 1e-5f);
		// After one frame, commands are blocked but the cancel window is still closed; it opens
		// only after the second frame.
		assertFalse(ctrl.is_command_allow());
		assertFalse(ctrl.is_cancel_allow());
		step(move);
		assertTrue(ctrl.is_cancel_allow());
		// The third frame enters segment 1 (run). Its DISALLOW_CANCEL closes the window, and its
		// root motion goes into move as (1, 0, 0) rather than into the root node.
		float[] root = step(move);
		assertEquals(1, ctrl.current_segment());
		assertFalse(ctrl.is_cancel_allow());
		assertArrayEquals(new float[] {1, 0, 0}, move.buf(), 1e-5f);
		float[] spine = new float[3];
		skel.get_node_local_position(spine, 0, 1);
		// Node 1 is compared exactly, with a tolerance of 0.
		assertArrayEquals(new float[] {0, 2, 0}, spine, 0);
		step(move);
		// ALLOW_COMMAND at frame 2 of segment 1 reopens commands.
		assertTrue(ctrl.is_command_allow());
		// Over the 4 looping run frames the root node stays exactly where it was, because the
		// movement is reported through move instead.
		for (int n = 0; n < 4; n++) assertArrayEquals(root, step(move), 0);
		assertEquals(Arrays.asList("event 1 se_step", "cancel", "segment 0", "event 7 42", "segment 1", "done"), events);
	}

	@Test
	public void timedSegmentWrapsAtItsOwnLengthSoItsEventsFireOnEachPlay()
	{
		ctrl.start_action(actions.get_data("timed"), false, true);
		// Seven updates of 3 frames make 21 frames. The 10-frame segment runs twice (20 frames),
		// so the step at frame 9 fires on frames 9 and 19, and no third time.
		for (int n = 0; n < 7; n++) ctrl.update_A(3);
		assertEquals(Arrays.asList("event 1 se_step", "event 1 se_step"), events);
	}

	@Test
	public void controlledFacingTurnsAwayFromTheTargetWhenTheMotionIsReversed()
	{
		// The actor stands at (-1, 0, 0) and the target at the origin: reversed, it faces -X.
		target = (pos, offset) -> Arrays.fill(pos, offset, offset + 3, 0);
		ctrl.start_action(actions.get_data("turn"), true, true);
		ctrl.update_A(4);
		// A null root move is passed; this test only checks orientation.
		ctrl.update_B(null);
		float s = (float)Math.sqrt(0.5);
		// (0, -√0.5, 0, √0.5) is a quarter turn of -90° about Y.
		assertArrayEquals(new float[] {0, -s, 0, s}, orientation, 1e-5f);
	}
}

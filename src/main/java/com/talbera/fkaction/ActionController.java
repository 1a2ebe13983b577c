/*
 * Plays an action, a list of segments with frame events, on top of the base class's playback
 * state, and applies the resulting pose and facing to an actor. Each tick a caller runs update_A,
 * which fires last tick's post events, moves to the next segment when the current one is done,
 * uses up any wait, and advances segment and motion frames while firing the other events. update_B
 * then poses the actor's skeleton and sets its orientation. Facing lives in an eight-float buffer
 * holding a current and a target quaternion. The target is rebuilt when a motion starts or loops,
 * and the current one is eased toward it each tick.
 */
package com.talbera.fkaction;

import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkQuaternionUtil;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmotion.Motion;
import com.talbera.fkskeleton.Skeleton;

public class ActionController extends ActionControllerBase
{
	private static final int OFFSET_CURRENT_ORIENTATION = 0;//size of q = 4
	private static final int OFFSET_TARGET_ORIENTATION = 4;
	/**
	 * Two quaternions of four floats each: current at offset 0 and target at offset 4.
	 */
	private static final int SIZE_OF_FLOAT_BUFFER = 8;
	
	/**
	 * Turns elapsed frames into a lerp ratio toward the target facing, capped at 1; for example 2
	 * frames give 0.6, and 4 or more frames give the full target.
	 */
	private static final float DIRECTION_BLEND_RATE = .3f;
	
	private ActionActor m_Actor;
	private boolean m_ControlActorDirection;
	/**
	 * Frames advanced by the last update_A, left at zero when the action was over, so update_B
	 * then eases by a ratio of 0.
	 */
	private float m_ElapsedFrame;
	/**
	 * Whether the last progress step wrapped, so next tick's post events are judged over the same
	 * wrapped window.
	 */
	private boolean m_LoopingOnPrevFrame;
	private boolean m_OnWait;
	private float m_WaitDuration;
	
	// 0-3		current actor direction.
	// 4-7		target actor direction.
	private float[] m_FloatBuffer = new float[SIZE_OF_FLOAT_BUFFER];
	
	/**
		@param restart -
		ひとつ前のアクションと同じアクションが指定された場合も、アクションを再開するかどうか？
	*/
	public void start_action(ActionData action, boolean control_actor_dir, boolean restart)
	{
		// The same action with restart false keeps playing untouched. Both quaternions and the
		// direction flag are set before super.start_action because it fires startup events, and a
		// play-motion event there calls update_action_orientation, which reads them.
		if(restart || m_CurrentAction != action)
		{
			float[] buf = m_FloatBuffer;
			
			FkQuaternionUtil.identity(buf, OFFSET_CURRENT_ORIENTATION);
			FkQuaternionUtil.identity(buf, OFFSET_TARGET_ORIENTATION);
			
			m_ControlActorDirection = control_actor_dir;
			
			m_LoopingOnPrevFrame = false;
			
			super.start_action(action, control_actor_dir);
			
			// Runs after the startup events, so a wait set by a listener during those events is
			// cleared as well.
			clear_wait();
		}
	}
	
	protected void start_segment(int seg_num)
	{
		m_LoopingOnPrevFrame = false;
		
		super.start_segment(seg_num);
	}
	
	/**
	 * While waiting, update_A advances no frames until time is used up; the overshoot of the last
	 * tick is then played.
	 */
	public void set_wait(float time)
	{
		m_WaitDuration = time;
		m_OnWait = true;
	}
	private void clear_wait()
	{
		m_WaitDuration = 0.f;
		m_OnWait = false;
	}
	
	public void set_actor(ActionActor actor)
	{
		m_Actor = actor;
	}
	
	private boolean current_segment_is_done()
	{
		boolean ret = false;
		final int c_num = m_CurrentSegment;
		final ActionData ac = m_CurrentAction;
		final float f_len = ActionSegmentDataReader.frame_length(c_num, ac);
		// A length of 0 means the segment is timed by its motion and ends when the motion ends.
		// Otherwise it ends once accumulated frames reach plays times length; for example 3 plays
		// of 20 frames end at 60. A play count of 0 or less never ends it here.
		if (f_len == 0)
		{
			// モーション再生動作のフレーム長による方法。
			ret = m_Motion.is_end();
		}
		else
		{
			final int play = ActionSegmentDataReader.play_times(c_num, ac);
			
			// セグメント再生回数による方法。
			if (play > 0)
			{
				ret = (m_WholeSegmentFrame >= play * f_len);
			}
		}
		return ret;
	}

	/**
		0〜。
	*/
	public int current_segment()
	{
		return m_CurrentSegment;
	}
	/**
		次のsegmentへ遷移。
		segmentの移動条件チェックは行わない。
	*/
	public void go_to_next_segment()
	{
		// Does nothing on the last segment or when the action is over, and unlike the automatic
		// path sends no segment-done event.
		if (!current_action_is_over() && m_CurrentSegment+1 != m_CurrentAction.num_of_segments())
		{
			m_CurrentSegment ++;
			start_segment(m_CurrentSegment);
		}
	}
	/**
		最終segmentへ遷移。
	*/
	public void go_to_final_segment()
	{
		if (!current_action_is_over())
		{
			// Jumping skips the events of any segments in between; nothing restarts when already
			// on the last one.
			final int final_segment_index = m_CurrentAction.num_of_segments()-1;
			
			if (m_CurrentSegment != final_segment_index)
			{
				m_CurrentSegment = final_segment_index;
				start_segment(m_CurrentSegment);
			}
		}
	}
	
	public void update_A(float dt)
	{
		// Cleared first, so a tick that makes no progress leaves update_B easing by 0.
		m_ElapsedFrame = 0.f;

		if (!current_action_is_over())
		{
			// Post events (play-motion, allow-cancel) are judged over last tick's window first, so
			// a motion they start is set up before the end test and this tick's progress.
			update_A_issue_post_events();
	
			update_A_test_segment_end();
			
			issue_action_done_event();
			
			// Checked again because the end test may have moved past the last segment.
			if (!current_action_is_over())
			{
				// Start of this tick's event window, saved before the frames move.
				m_PrevMotionFrame = m_Motion.get_current_frame();
				m_PrevSegmentFrame = m_CurrentSegmentFrame;

				final float elapsed_frame = update_A_calc_elapsed_frame(dt);
				update_A_progress_frame(elapsed_frame);
				
				// TODO: 暫定的にセグメントに30fpsを固定。
				m_Motion.update_blend_weight(elapsed_frame / 30.f);
				
				m_ElapsedFrame = elapsed_frame;
			}
		}
	}
	
	/**
		前フレームのポストイベントを発行する。
	*/
	private void update_A_issue_post_events()
	{
		// With a segment length of 0 the motion frames define the window; otherwise the segment
		// frames do.
		final boolean seg_by_mot = ActionSegmentDataReader.frame_length(m_CurrentSegment, m_CurrentAction) == 0;
		
		float prev, cur;
		
		if (seg_by_mot)
		{
			// モーション基準の場合
			prev = m_PrevMotionFrame;
			cur = m_CurrentMotionFrame;
		}
		else
		{
			prev = m_PrevSegmentFrame;
			cur = m_CurrentSegmentFrame;
		}
		issue_frame_events(m_CurrentSegment, prev, cur, m_LoopingOnPrevFrame, true);
	}
	private void update_A_test_segment_end()
	{
		if (current_segment_is_done())
		{
			if (m_EventListener != null)
			{
				// The listener sees the finished index; the index is then advanced, so past the
				// last segment the action becomes over and no new segment starts.
				m_EventListener.on_action_segment_done(m_CurrentSegment, this);
			}
			
			m_CurrentSegment ++;
			// 最終セグメントを超えた場合はcurrent_action_is_over()が真になる。
			if (!current_action_is_over())
			{
				start_segment(m_CurrentSegment);
			}
		}
	}
	
	private float update_A_calc_elapsed_frame(float dt)
	{
		float f = dt;
		
		// The wait takes dt first; for example 0.5 left and dt 2 gives -1.5, so 1.5 frames play
		// this tick and the wait ends.
		if (m_OnWait)
		{
			m_WaitDuration -= dt;
			if (m_WaitDuration > 0.f)
			{
				f = 0.f;
			}
			else
			{
				f = -m_WaitDuration;
				clear_wait();
			}
		}
		return f;
	}
	
	private void update_A_progress_frame(float frame)
	{
		// Never wrapped, so it can be compared with play count times length.
		m_WholeSegmentFrame += frame;
		
		final int c_seg_index = m_CurrentSegment;
		final ActionData c_ac = m_CurrentAction;
		final float f_len = ActionSegmentDataReader.frame_length(c_seg_index, c_ac);
		
		boolean l_flag = false;
		float cur, nxt;
		
		cur = m_CurrentSegmentFrame;
		cur += frame;

		// Segment time wraps by whole lengths; for example length 20, frame 18 plus 5 gives 23,
		// which becomes 3 with the loop flag set. A length of 0 never wraps.
		if(f_len == 0 || cur <= f_len)
		{
			l_flag = false;
		}
		else
		{
			l_flag = true;
			while(cur > f_len)
			{
				cur -= f_len;
			}
		}
		m_CurrentSegmentFrame = cur;
		
		boolean motion_loop = false;
		
		// Advanced from the saved previous frame and passed through correct_frame, whose loop
		// count tells whether it wrapped.
		nxt = m_PrevMotionFrame;
		nxt += frame;
		nxt = m_Motion.correct_frame(nxt);
		
		if (m_Motion.last_loop_count() > 0)
		{
			motion_loop = true;
		}
		
		if (motion_loop)
		{
			// Each new motion cycle refreshes the target facing from the actor's current target.
			update_action_orientation();
		}
		
		final float eval_cur, eval_nxt;
		final boolean eval_flag;

		// Events are judged against the same clock that times the segment.
		if (f_len == 0)
		{
			eval_cur = m_PrevMotionFrame;
			eval_nxt = nxt;
			eval_flag = motion_loop;
		}
		else
		{
			eval_cur = m_PrevSegmentFrame;
			eval_nxt = m_CurrentSegmentFrame;
			eval_flag = l_flag;
		}
		
		issue_frame_events(m_CurrentSegment, eval_cur, eval_nxt, eval_flag, false);
		
		m_LoopingOnPrevFrame = eval_flag;
		// Becomes the motion frame that update_B poses and the previous frame for the next tick.
		m_CurrentMotionFrame = nxt;
	}
	
	/**
		モーションと進行方向をactorに反映する。
		
		@param[out] root_move - nullでない場合、そこにroot motionの値を格納する
	*/
	public void update_B(FkVector3 root_move)
	{
		// An over action reports zero movement and leaves the skeleton unchanged.
		if(current_action_is_over())
		{
			if (root_move != null)
			{
				root_move.set_zero();
			}
		}
		else if (m_Motion.is_ready())
		{
			// Root movement is returned only when the motion skips its root and the caller passed
			// a vector; otherwise zero is reported and the pose is applied as is.
			if (m_Motion.is_skip_root() && root_move != null)
			{
				apply_motion_and_root_move(root_move);
			}
			else
			{
				if (root_move != null)
				{
					root_move.set_zero();
				}
				apply_motion();
			}
		}
	}
	public void update_B()
	{
		update_B(null);
	}
	
	/**
		モーションのブレンド率を1にリセットする。
	*/
	public void reset_motion_blend()
	{
		m_Motion.set_blend_weight(1.f);
	}
	
	/////////////////////////////////////////////////////////////////////////
	
	/**
		ルートモーション含み回転・移動を反映
	*/
	private void apply_motion_and_root_move(FkVector3 root_moved)
	{
		final Motion motion = m_Motion;

		final FkQuaternion direction = FkQuaternion.alloc();

		motion.set_frame_direct(m_CurrentMotionFrame);
		// Root translation from the previous to the current motion frame, later rotated into world
		// space by the current facing.
		motion.get_root_trans(root_moved.buf(), 0, m_PrevMotionFrame);
		motion.get_root_dir(direction.buf(), 0);
		
		final float[] buf = m_FloatBuffer;
		final ActionActor actor = m_Actor;
		
		// Under direction control the current facing is eased toward the target; otherwise the
		// actor's own orientation is used as the base.
		if (m_ControlActorDirection)
		{
			final float ratio = Math.min(m_ElapsedFrame * DIRECTION_BLEND_RATE, 1.f);
			FkQuaternionUtil.lerp_a(buf, OFFSET_CURRENT_ORIENTATION, buf, OFFSET_TARGET_ORIENTATION, ratio);
		}
		else
		{
			actor.get_action_actor_orientation(buf, OFFSET_CURRENT_ORIENTATION);
		}
		
		root_moved.transform_quaternion(buf, OFFSET_CURRENT_ORIENTATION);
		// Composes the motion's root direction with the facing to give the actor's new
		// orientation.
		FkQuaternionUtil.multiply(direction.buf(), 0, buf, OFFSET_CURRENT_ORIENTATION, direction.buf(), 0);
		
		motion.blend(actor.get_action_actor_skeleton());
		actor.set_action_actor_orientation(direction.buf(), 0);
		
		FkQuaternion.free(direction);
	}
	
	private void apply_motion()
	{
		final ActionActor actor = m_Actor;
		
		m_Motion.set_frame_direct(m_CurrentMotionFrame);
		m_Motion.blend(actor.get_action_actor_skeleton());
		
		// Without direction control the actor's orientation is not touched.
		if (m_ControlActorDirection)
		{
			final float[] buf = m_FloatBuffer;
			
			final float ratio = Math.min(m_ElapsedFrame * DIRECTION_BLEND_RATE, 1.f);
			FkQuaternionUtil.lerp_a(buf, OFFSET_CURRENT_ORIENTATION, buf, OFFSET_TARGET_ORIENTATION, ratio);
			
			actor.set_action_actor_orientation(buf, OFFSET_CURRENT_ORIENTATION);
		}
	}
	
	/**
		現在のモーションフレームの姿勢をブレンドなしでactorに適用する。
	*/
	public void reset_actor_pose()
	{
		// Weight is set to 1 even when the motion is not ready, so the next blend starts at full
		// weight.
		m_Motion.set_blend_weight(1.f);
		
		if (m_Motion.is_ready())
		{
			final ActionActor actor = m_Actor;
			final Skeleton skl = actor.get_action_actor_skeleton();
			
			m_Motion.set_frame_direct(m_CurrentMotionFrame);
			m_Motion.apply(skl);
		}
	}
	
	protected void update_action_orientation()
	{
		if (!m_ControlActorDirection)
		{
			// not change
			return;
		}
		
		float[] buf = m_FloatBuffer;
		
		final ActionActor actor = m_Actor;
		// The current slot is refreshed from the actor, so easing continues from its real
		// orientation.
		actor.get_action_actor_orientation(buf, OFFSET_CURRENT_ORIENTATION);
		
		final ActionTarget target = actor.get_action_target();
		if (target != null)
		{
			FkVector3 current = FkVector3.alloc();
			FkVector3 opponent = FkVector3.alloc();
			actor.get_action_actor_position(current.buf(), 0);
			target.get_action_target_positin(opponent.buf(), 0);
			
			// Forward is the flat direction to the target with height removed; if actor and target
			// coincide, the actor's current forward axis is used instead.
			FkVector3 dir_z = FkVector3.subtract(opponent, current);
			dir_z.set_y(0.f);
			dir_z.normalize_zc();
			if (dir_z.near_zero())
			{
				dir_z.set(0.f, 0.f, 1.f);
				dir_z.transform_quaternion(buf, OFFSET_CURRENT_ORIENTATION);
			}
			// Reverse-direction motions face away from the target.
			if (m_ReverseDirMotion)
			{
				dir_z.negative();
			}

			FkVector3 dir_y = FkVector3.alloc();
			dir_y.set(0, 1.f, 0);
			// Y up crossed with forward Z gives the X axis, and the three axes form the target
			// quaternion.
			FkVector3 dir_x = FkVector3.cross(dir_y, dir_z);
			FkQuaternionUtil.local_to_global(buf, OFFSET_TARGET_ORIENTATION, dir_x.buf(), 0, dir_y.buf(), 0, dir_z.buf(), 0);
			
			FkVector3.free(current);
			FkVector3.free(opponent);
			FkVector3.free(dir_z);
			FkVector3.free(dir_y);
			FkVector3.free(dir_x);
		}
		else
		{
			// With no target, the target equals the current facing, so direction is held.
			FkQuaternionUtil.copy(buf, OFFSET_TARGET_ORIENTATION, buf, OFFSET_CURRENT_ORIENTATION);
		}
	}
}

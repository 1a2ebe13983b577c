/*
 * Keeps the playback state that ActionController drives: the action, segment index, segment and
 * motion frame counters, permissions and a reused motion player. Starting an action or a segment
 * zeroes the counters and fires that segment's frame-0 events at once. Later events fire when
 * their frame falls in the window passed to issue_frame_events. Each event plays a motion, changes
 * cancel or command permission, or goes to the listener. Startup events must head a segment's
 * list, since the scan stops at the first nonzero frame.
 */
package com.talbera.fkaction;

import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkmotion.Motion;
import com.talbera.fkmotion.MotionDataTable;

abstract class ActionControllerBase
{
	/**
		再生しているアクションデータ。
		アクションの終了判定などは、このメンバ変数によって行う。
	*/
	protected ActionData m_CurrentAction;
	
	/**
		現在のセグメント番号。0〜。
	*/
	protected int m_CurrentSegment;
	
	/**
		セグメント開始からの累積フレーム。
	*/
	protected float m_WholeSegmentFrame;
	
	/**
	 * Frame within the segment, wrapped by its length; the Prev fields hold the values from the
	 * start of the last tick.
	 */
	protected float m_CurrentSegmentFrame;
	protected float m_CurrentMotionFrame;
	protected float m_PrevSegmentFrame;
	protected float m_PrevMotionFrame;
	
	private boolean m_AllowCancel;
	private boolean m_AllowCommand;

	/**
		アクションから各種分かれ目で発行されるイベントの受け取り側。
	*/
	protected ActionEventListener m_EventListener;
	
	/**
		アクション再生用モーション。
	*/
	protected Motion m_Motion;
	
	/**
		アクション再生で使用するモーションデータリスト。
	*/
	private MotionDataTable m_MotionDataTable;
	
	/**
		モーションの向きを反転するかどうか。
	*/
	protected boolean m_ReverseDirMotion;
	
	public ActionControllerBase()
	{
		// One motion player is created here and reused for every motion the actions start.
		m_Motion = new Motion();
	}

	/**
		イベントの受け取り先を切り替える。
	*/
	public void set_event_listener(ActionEventListener listener)
	{
		m_EventListener = listener;
	}
	
	public void set_motion_data_table(MotionDataTable motion_data_list)
	{
		m_MotionDataTable = motion_data_list;
	}
	
	/**
		most of ahead works handle in ActionController.
	*/
	protected void start_action(ActionData dat, boolean control_actor_dir)
	{
		m_CurrentAction = dat;
		m_CurrentSegment = 0;
		
		m_AllowCancel = false;
		// Each action starts with cancel forbidden and commands allowed until its events change
		// them.
		m_AllowCommand = true;
		
		// start_segmentで開始時イベントが発行されるので、
		// 先にランタイム関係の変数を初期化しなくてはいけない。
		start_segment(m_CurrentSegment);
	}
	protected void start_segment(int seg_num)
	{
		// Zeroed before startup events run, so a motion started by a frame-0 event begins at frame
		// 0.
		m_PrevMotionFrame = 0.f;
		m_CurrentMotionFrame = 0.f;
		m_PrevSegmentFrame = 0;
		m_CurrentSegmentFrame = 0.f;
		m_WholeSegmentFrame = 0.f;
		
		if(m_CurrentAction != null)
		{
			issue_startup_events(seg_num);
		}
	}
	
	/**
		アクションが終了しているかどうか。
	*/
	protected boolean current_action_is_over()
	{
		// For example index 3 with 3 segments counts as over.
		return (m_CurrentAction == null) || m_CurrentAction.num_of_segments() <= m_CurrentSegment;
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	private void issue_startup_events(final int seg_num)
	{
		final int i_segment = seg_num;
		final ActionData action_data = m_CurrentAction;
		final int num = ActionSegmentDataReader.num_of_frame_events(i_segment, action_data);
		int i=0;
		while(i < num)
		{
			final int fev_index = ActionSegmentDataReader.frame_event_index(i_segment, action_data, i);
			// The scan stops at the first nonzero frame, so a frame-0 event listed after it never
			// fires, since check_event_frame also skips frame 0.
			if (FrameEventReader.frame(fev_index, action_data) != 0)
			{
				break;
			}
			// Startup mode keeps an allow-cancel change from notifying the listener.
			do_frame_event(fev_index, action_data, true);
			i++;
		}
	}
	
	protected void issue_action_done_event()
	{
		if (m_EventListener != null)
		{
			// Checked after the segment step in update_A, so it is sent on the tick the action
			// ends.
			if (current_action_is_over())
			{
				m_EventListener.on_action_done((ActionController)this);
			}
		}
	}
	
	/**
		@param query - trueならポストイベント(type 0, 2)のみ、falseならそれ以外のイベントを発行する。
	*/
	protected void issue_frame_events(final int i_segment, final float cur, final float nxt, final boolean loop, final boolean query)
	{
		final ActionData action_data = m_CurrentAction;
		final int num = ActionSegmentDataReader.num_of_frame_events(i_segment, action_data);
		int i=0;
		while(i < num)
		{
			final int fev_index = ActionSegmentDataReader.frame_event_index(i_segment, action_data, i);
			final int type = FrameEventReader.event_type(fev_index, action_data);
			// Play-motion and allow-cancel run only in the post pass; every other type runs only
			// in the progress pass.
			switch(type)
			{
				case 0: // play-motion
				case 2: // allow-cancel
					if (query)
					{
						issue_frame_event_sub(fev_index, action_data, cur, nxt, loop);
					}
					break;
					
				default:
					if (!query)
					{
						issue_frame_event_sub(fev_index, action_data, cur, nxt, loop);
					}
					break;
			}
			i++;
		}
	}
	private void issue_frame_event_sub(final int fev_index, final ActionData action_data, final float cur, final float nxt, final boolean loop)
	{
		final float frame = FrameEventReader.frame(fev_index, action_data);
		if (check_event_frame(frame, cur, nxt, loop))
		{
			do_frame_event(fev_index, action_data, false);
		}
	}
	
	/**
	 * Without looping the window is (cur, nxt]. With a wrap it is (cur, length] plus (0, nxt],
	 * using the segment length in segment-timed mode and the motion length otherwise. A loop with
	 * cur <= nxt fires every event.
	 */
	private boolean check_event_frame(float frame, float cur, float nxt, boolean looping)
	{
		boolean ret = false;
		
		// フレーム0のイベントは開始時イベントとして扱うので、ここでは判定しない。
		if (frame == 0)
		{
			return ret;
		}
		
		// For example cur 10 and nxt 12 fire frames 11 and 12 but not 10; wrapped with length 20,
		// cur 18 and nxt 3 fire 19, 20 and 1 to 3.
		if (!looping)
		{
			if (cur < frame && frame <= nxt)
			{
				ret = true;
			}
		}
		else if (cur > nxt)
		{
			final float seg_len = ActionSegmentDataReader.frame_length(m_CurrentSegment, m_CurrentAction);
			final float length = (seg_len == 0) ? m_Motion.get_frame_length() : seg_len;
			if (cur < frame && frame <= length || 0 < frame && frame <= nxt)
			{
				ret = true;
			}
		}
		else
		{
			ret = true;
		}
		return ret;
	}
	
	private void do_frame_event(final int fev_index, final ActionData action_data, final boolean startup)
	{
		final int type = FrameEventReader.event_type(fev_index, action_data);
		switch(type)
		{
		case 0: // play-motion
			frame_event_play_motion(fev_index, action_data);
			break;
		case 2: // allow-cancel
		case 3: // forbid-cancel
			{
				// A later allow-cancel notifies the listener; forbidding never does.
				final boolean allow = (type == 2);
				final boolean notify = !startup;
				set_cancel_permission(allow, notify);
			}
			break;
		case 4: // allow-command
		case 5: // forbid-command
			set_command_permission(type == 4);
			break;
		default:
			if (m_EventListener != null)
			{
				m_EventListener.on_action_frame_event(type, fev_index, action_data, (ActionController)this);
			}
			break;
		}
	}
	
	/**
		atomic-motion-event. load mot-data and take initial settings.
	*/
	private void frame_event_play_motion(final int fev_index, final ActionData action_data)
	{
		final int str = FrameEventPlayMotion.motion_name_index(fev_index, action_data);
		final int l_mot_index = m_MotionDataTable.get_data_index(action_data.get_string_table(), str);
		// -1 means the name is not in the table; the error is logged and the current motion keeps
		// playing.
		if(l_mot_index == -1)
		{
			FkLog.error("motion-not-found.");
			FkLog.error(FkCStringUtil.ascii_cstring_to_string(action_data.get_string_table(), str));
			return;
		}
		final Motion motion = m_Motion;
		motion.set_motion_data(m_MotionDataTable.get_data(l_mot_index));
		
		final boolean no_root = FrameEventPlayMotion.is_root_motion(fev_index, action_data);
		// This flag makes update_B take the root-movement path.
		motion.set_skip_root(no_root);

		m_ReverseDirMotion = FrameEventPlayMotion.is_reverse_dir(fev_index, action_data);
		
		motion.set_blend_weight(FrameEventPlayMotion.initial_blend(fev_index, action_data));
		
		final boolean loop = FrameEventPlayMotion.is_loop(fev_index, action_data);
		// A play count of 0 loops; a time-limited segment plays the motion once; a motion-timed
		// segment plays it the segment's play count.
		if(!loop)
		{
			final int c_seg_num = m_CurrentSegment;
			final int f_len = ActionSegmentDataReader.frame_length(c_seg_num, action_data);
			if(f_len == 0)
			{
				// セグメントの再生回数をモーションに適用する。
				motion.set_play_times(ActionSegmentDataReader.play_times(c_seg_num, action_data));
			}
			else
			{
				// 再生時間指定の場合は、モーションは1回再生で終わる。
				motion.set_play_times(1);
			}
		}
		else
		{
			// ループ再生
			motion.set_play_times(0);
		}
		
		// Each new motion refreshes the target facing.
		update_action_orientation();
	}
	
	private void set_cancel_permission(final boolean allow, final boolean notify)
	{
		m_AllowCancel = allow;
		if(allow && notify)
		{
			if (m_EventListener != null)
			{
				m_EventListener.on_action_allow_cancel((ActionController)this);
			}
		}
	}
	private void set_command_permission(final boolean allow)
	{
		m_AllowCommand = allow;
	}
	public boolean is_cancel_allow()
	{
		return m_AllowCancel;
	}
	public boolean is_command_allow()
	{
		return m_AllowCommand;
	}
	
	/**
		アクションが再生の切り替えで向きを更新する必要がある場合に実装する。
	*/
	protected abstract void update_action_orientation();
}

/*
 * Tests add widgets to a WidgetList, register it with a PointerEventHandlerManager and drive it
 * with MotionEvents at twice the logical coordinates, because init sets the screen scale to 2 and
 * dispose restores 1. touch() feeds one event to RawInputManager and then runs six frames: swap
 * the raw buffer, update InputMessageManager, hand each queued pointer message to the manager,
 * update the widgets, and sleep 17 ms. Listeners append strings to m_events for the assertions,
 * and some tests strip the ", n:2" entries before comparing.
 */
package com.talbera.fkinputwidget;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkinput.InputMessage;
import com.talbera.fkinput.InputMessageManager;
import com.talbera.fkinput.PointerEventHandlerManager;
import com.talbera.fkinput.RawInputManager;
import com.talbera.fkinput._FkInputLib;
import com.talbera.fkmath._FkMathLib;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Widgets laid out in logical units on a screen scaled x2: touches arrive in physical pixels. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * Handler manager over a pool of eight list nodes.
	 */
	private final PointerEventHandlerManager m_manager = new PointerEventHandlerManager(FkListNode.create_list_node_pool(8));
	private final WidgetList m_widgets = new WidgetList(8);
	private final List<String> m_events = new ArrayList<>();

	@Before
	public void init() {
		_FkCommonLib.init();
		_FkInputLib.init();
		_FkMathLib.init();
		// At scale 2, physical (100, 100) is logical (50, 50).
		InputWidgetScreenScale.set_screen_scale(2, 2);
	}

	@After
	public void dispose() {
		// The scale is static, so it is set back for the next test.
		InputWidgetScreenScale.set_screen_scale(1, 1);
		_FkMathLib.dispose();
		_FkInputLib.dispose();
		_FkCommonLib.dispose();
	}

	/** A touch at physical (x, y), then 100 ms of frames as a caller runs them. */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		RawInputManager.on_touch_event(ev);
		ev.recycle();
		// Six frames of 17 ms give about 100 ms per touch, so a held touch spans several widget
		// updates.
		for (int n = 0; n < 6; n++) {
			RawInputManager.swap_buffer();
			InputMessageManager.update();
			FkList<InputMessage, Object> messages = InputMessageManager.get_message_list();
			// Each message is popped after it is handed on, so the list ends each frame empty.
			for (; !messages.empty(); messages.pop_front()) m_manager.do_it(messages.get_front().get_pointer_message());
			m_widgets.update(1 / 60f);
			SystemClock.sleep(17);
		}
	}

	@Test
	public void widgets_in_a_list_turn_touches_into_events_and_values() {
		PressButton button = PressButton.debug_create_rect_button(7, 0, 0, 100, 100, -1);
		button.set_widget_event_listener((event, id) -> m_events.add(id + ":" + event));
		JoyStick stick = new JoyStick();
		stick.init(300, 100, 80, 60, 10, 8);
		SliderBase horizontal = HorizontalSlider.debug_create(1, 0, 300, 200, 320, -1, 10, 30, -1);
		horizontal.set_range(0, 200);
		horizontal.set_widget_event_listener((event, slider) -> m_events.add("h" + event + "=" + slider.get_value()));
		SliderBase vertical = VerticalSlider.debug_create(2, 400, 200, 420, 400, -1, 30, 10, -1);
		vertical.set_range(0, 1);
		for (WidgetInterface w : new WidgetInterface[] {button, stick, horizontal, vertical}) m_widgets.add(w);
		m_widgets.register_to_pointer_handler_manager(m_manager);

		// Logical (50, 50) lies inside the button's 0 to 100 rect.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		for (int n = 0; n < 5; n++) touch(MotionEvent.ACTION_MOVE, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
		String events = m_events.toString();
		// 0 on the down, repeated 2s while held, a 3 during the hold, then 4 and 1 on release.
		assertTrue(events, events.startsWith("[7:0, 7:2, 7:2,") && events.contains("7:3") && events.endsWith("7:4, 7:1]"));

		// Logical (300, 100) is the stick's centre, and 660 gives a logical x offset of 30, which
		// reads as 0.4.
		touch(MotionEvent.ACTION_DOWN, 600, 200);
		touch(MotionEvent.ACTION_MOVE, 630, 200);
		touch(MotionEvent.ACTION_MOVE, 660, 200);
		assertEquals(0.4f, stick.get_value_x(), 1e-4f);
		assertEquals(0, stick.get_value_y(), 1e-4f);
		touch(MotionEvent.ACTION_UP, 660, 200);
		for (int n = 0; n < 5; n++) touch(MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals(0, stick.get_value_x(), 1e-4f);

		m_events.clear();
		// Logical (50, 310) lies inside the horizontal slider's rect; with range 0 to 200 each
		// value equals logical x (50, 100, 150), and the release repeats 150.
		touch(MotionEvent.ACTION_DOWN, 100, 620);
		touch(MotionEvent.ACTION_MOVE, 200, 620);
		touch(MotionEvent.ACTION_MOVE, 300, 620);
		touch(MotionEvent.ACTION_UP, 300, 620);
		assertEquals("[h0=50.0, h0=100.0, h0=150.0, h0=150.0]", m_events.toString());
		assertEquals(150, horizontal.get_value(), 1e-4f);

		// Logical (410, 250) on a slider from y 200 to 400 gives (400 - 250) / 200 = 0.75, so the
		// value rises toward the top.
		touch(MotionEvent.ACTION_DOWN, 820, 500);
		touch(MotionEvent.ACTION_UP, 820, 500);
		assertEquals(0.75f, vertical.get_value(), 1e-4f);
	}

	@Test
	public void a_button_taps_only_when_released_on_it_and_lets_touches_through_when_hidden_or_disallowed() {
		PressButton button = PressButton.debug_create_rect_button(1, 0, 0, 100, 100, -1), below = PressButton.debug_create_rect_button(2, 0, 0, 100, 100, -1);
		for (PressButton b : new PressButton[] {button, below}) {
			b.set_widget_event_listener((event, id) -> m_events.add(id + ":" + event));
			m_widgets.add(b);
		}
		m_widgets.register_to_pointer_handler_manager(m_manager);
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		// Physical 120 and 220 are logical 60 and 110; the second is past the right edge at 100,
		// so the release gives 1 but no 4.
		touch(MotionEvent.ACTION_MOVE, 120, 20);
		touch(MotionEvent.ACTION_MOVE, 220, 20);
		touch(MotionEvent.ACTION_UP, 220, 20);
		// While button 1 is disallowed or hidden, both touches reach button 2, which logs 0, 4 and
		// 1 each time.
		button.set_allow_user_operation(false);
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_UP, 20, 20);
		button.set_allow_user_operation(true);
		button.set_visible(false);
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_UP, 20, 20);
		assertEquals("[1:0, 1:1, 2:0, 2:4, 2:1, 2:0, 2:4, 2:1]", m_events.toString().replaceAll(", \\d:2", ""));
	}

	@Test
	public void stick_and_slider_values_are_clamped_to_their_ranges() {
		JoyStick stick = new JoyStick();
		stick.init(100, 100, 80, 60, 10, 8);
		SliderBase horizontal = HorizontalSlider.debug_create(1, 0, 300, 200, 320, -1, 10, 30, -1);
		horizontal.set_range(-1, 1);
		SliderBase vertical = VerticalSlider.debug_create(2, 400, 200, 420, 400, -1, 30, 10, -1);
		vertical.set_range(10, 20);
		for (WidgetInterface w : new WidgetInterface[] {stick, horizontal, vertical}) m_widgets.add(w);
		m_widgets.register_to_pointer_handler_manager(m_manager);
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		// Logical y 95 is only 5 above the centre, so y stays 0.
		touch(MotionEvent.ACTION_MOVE, 200, 190);
		assertEquals(0, stick.get_value_y(), 0);
		// Logical y 10 is 90 above the centre, and the value clamps at 1.
		touch(MotionEvent.ACTION_MOVE, 200, 100);
		touch(MotionEvent.ACTION_MOVE, 200, 20);
		assertEquals(1, stick.get_value_y(), 1e-4f);
		touch(MotionEvent.ACTION_UP, 200, 20);
		touch(MotionEvent.ACTION_DOWN, 100, 620);
		// Moves to logical x 0, -50 and -100 push past the slider's left edge at 0.
		for (int x = 0; x > -300; x -= 100) touch(MotionEvent.ACTION_MOVE, x, 620);
		touch(MotionEvent.ACTION_UP, -200, 620);
		// Logical y 395 and then 450, past the vertical slider's bottom at 400.
		touch(MotionEvent.ACTION_DOWN, 820, 790);
		touch(MotionEvent.ACTION_MOVE, 820, 900);
		touch(MotionEvent.ACTION_UP, 820, 900);
		assertEquals(-1, horizontal.get_value(), 1e-4f);
		assertEquals(10, vertical.get_value(), 1e-4f);
		// The tickers are clamped too, to the left end at x 0 and the bottom at y 400.
		assertEquals(0, ((WidgetShapeRect) horizontal.m_TickerShape).get_center_position_x(), 1e-4f);
		assertEquals(400, ((WidgetShapeRect) vertical.m_TickerShape).get_center_position_y(), 1e-4f);
	}

	@Test
	public void a_touch_while_the_reader_holds_the_whole_input_pool_is_dropped_and_the_next_tap_works() {
		PressButton button = PressButton.debug_create_rect_button(1, 0, 0, 100, 100, -1);
		button.set_widget_event_listener((event, id) -> m_events.add(id + ":" + event));
		m_widgets.add(button);
		m_widgets.register_to_pointer_handler_manager(m_manager);
		long now = SystemClock.uptimeMillis();
		for (int x = 1; x <= 65; x++) {
			// the 64 moves of one frame go to the reader, which holds every pooled entry when the 65th comes
			if (x == 65) RawInputManager.swap_buffer();
			MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 0, 0);
			RawInputManager.on_touch_event(ev);
			ev.recycle();
		}
		RawInputManager.swap_buffer();
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_UP, 20, 20);
		// After the dropped move, the tap still yields 0, 4 and 1.
		assertEquals("[1:0, 1:4, 1:1]", m_events.toString().replaceAll(", \\d:2", ""));
	}
}

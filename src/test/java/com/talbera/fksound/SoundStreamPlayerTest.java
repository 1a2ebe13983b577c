/*
 * Drives the stream player's fade down from full to 0.5 and then up to 0.8 in fixed update steps,
 * checking that each fade stops exactly on its target.
 */
package com.talbera.fksound;

import static com.talbera.samenyan.AppProbe.field;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The music stream's fade, as the scenes' BGM fades drive it frame by frame. */
public class SoundStreamPlayerTest {
	@Test
	public void a_fade_to_a_level_between_silence_and_full_stops_there_both_ways() throws Exception {
		SoundStreamPlayer player = new SoundStreamPlayer();
		// Starts at full volume so the first fade runs downward.
		player.clear_fade(1.0f);
		player.set_fade(0.5f, 1.0f);
		// Four 0.3 steps add up to 1.2, more than the 1.0 passed to set_fade, so the volume must
		// rest on the target rather than pass it.
		for (int n = 0; n < 4; n++) player.update(0.3f);
		// Zero tolerance means any overshoot or shortfall fails.
		assertEquals("down from full", 0.5f, (float) field(player, "m_fadeVolume"), 0f);
		// Starts from the 0.5 reached above, so this fade tests the upward direction.
		player.set_fade(0.8f, 1.0f);
		for (int n = 0; n < 4; n++) player.update(0.3f);
		assertEquals("up from half", 0.8f, (float) field(player, "m_fadeVolume"), 0f);
	}
}

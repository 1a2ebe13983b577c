/*
 * Decodes particle commands from an int stream. Every record starts with a wait time and a word
 * packing a flag in the high 16 bits and an operation id in the low 16. create_command dispatches
 * on the id to a helper that reads that command's payload and builds the matching
 * EffectParticleCommand. Callers pass one IntBuffer for a whole command list, so each helper must
 * read exactly its payload for the next record to line up. Positions and sizes are stored as
 * fixed-point ints in thousandths.
 */
package com.talbera.fkeffectdata;

/**
 * EffectParticleコマンドを作成するためのファクトリ
 * 
 */
public class EffectParticleCommandCreator {
	/**
	 * A stored integer 1500 becomes about 1.5f.
	 */
	private static final float FIXED_FLOAT_SCALE = 0.001f;			//!<固定小数から浮動小数に変換するための乗数。
	
	/**
	 * Ids are matched against the low 16 bits of the op word; only 0 through 12 are accepted.
	 */
	private static final int CMD_TEX_SET = 0;						//!<テクスチャ座標指定コマンド
	private static final int CMD_TEX_ANIM = 1;						//!<テクスチャアニメコマンド
	private static final int CMD_COLOR_SET = 2;						//!<カラー指定コマンド
	private static final int CMD_COLOR_ANIM = 3;					//!<カラーアニメコマンド
	private static final int CMD_ALPHA_SET = 4;						//!<アルファ値指定コマンド
	private static final int CMD_ALPHA_ANIM = 5;					//!<アルファアニメコマンド
	
	private static final int CMD_SCALE_SET = 6;						//!<大きさ指定コマンド
	private static final int CMD_SCALE_ANIM = 7;					//!<大きさアニメコマンド
	private static final int CMD_POSITION_SET = 8;					//!<座標オフセット指定コマンド
	private static final int CMD_POSITION_RANDOM_SET = 9;			//!<ランダム座標オフセット指定コマンド
	
	private static final int CMD_WAIT_SET = 10;						//!<ウェイト指定コマンド
	private static final int CMD_WAIT_RANDOM_SET = 11;				//!<ランダムウェイト指定コマンド
	private static final int CMD_LIFE_RANDOM_SET = 12;				//!<ランダムライフ指定コマンド
	
	
	public static com.talbera.fkeffect.EffectParticleCommand create_command( java.nio.IntBuffer data ) {
		int waitTime = data.get();
		int flagAndOpeId = data.get();
		
		// For 0x00030002, opeId is 2 (color set) and flag is 3.
		int opeId = flagAndOpeId & 0xFFFF;
		// Masking after the shift drops sign-extended bits, so flag is always 0 to 0xFFFF.
		int flag = (flagAndOpeId >> 16) & 0xFFFF;
		
		com.talbera.fkeffect.EffectParticleCommand cmd = null;
		
		switch ( opeId ) {
		case CMD_TEX_SET: cmd = create_cmd_tex_set( waitTime, flag, data ); break;
		case CMD_TEX_ANIM: cmd = create_cmd_tex_anim( waitTime, flag, data ); break;
		case CMD_COLOR_SET: cmd = create_cmd_color_set( waitTime, flag, data ); break;
		case CMD_COLOR_ANIM: cmd = create_cmd_color_anim( waitTime, flag, data ); break;
		case CMD_ALPHA_SET: cmd = create_cmd_alpha_set( waitTime, flag, data ); break;
		case CMD_ALPHA_ANIM: cmd = create_cmd_alpha_anim( waitTime, flag, data ); break;
		case CMD_SCALE_SET: cmd = create_cmd_scale_set( waitTime, flag, data ); break;
		case CMD_SCALE_ANIM: cmd = create_cmd_scale_anim( waitTime, flag, data ); break;
		case CMD_POSITION_SET: cmd = create_cmd_position_set( waitTime, flag, data ); break;
		case CMD_POSITION_RANDOM_SET: cmd = create_cmd_position_random_set( waitTime, flag, data ); break;
		case CMD_WAIT_SET: cmd = create_cmd_wait_set( waitTime, flag, data ); break;
		case CMD_WAIT_RANDOM_SET: cmd = create_cmd_wait_random_set( waitTime, flag, data ); break;
		case CMD_LIFE_RANDOM_SET: cmd = create_cmd_life_random_set( waitTime, flag, data ); break;
		// An unknown id is logged and an exception is thrown, so no further records of this stream
		// are decoded.
		default:
			//ここに入るとなんかおかしい
			com.talbera.fkcommon.FkLog.error( "invalid-particle-command %d", opeId );
			throw new NullPointerException("invalid-particle-command");
		}
		
		return cmd;
	}

	/**
	 * Payload: minimum and maximum life, two raw ints.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_life_random_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		int minLife = data.get();
		int maxLife = data.get();
		
		return com.talbera.fkeffect.EffectParticleCommandLifeRandomSet.create( flag, minLife, maxLife );
	}

	/**
	 * Payload: minimum and maximum wait, two raw ints.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_wait_random_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		int minWait = data.get();
		int maxWait = data.get();
		
		return com.talbera.fkeffect.EffectParticleCommandWaitRandomSet.create( flag, minWait, maxWait );
	}

	/**
	 * Payload: one raw int wait.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_wait_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		int wait = data.get();

		return com.talbera.fkeffect.EffectParticleCommandWaitSet.create( flag, wait );
	}

	/**
	 * Payload: six fixed-point ints, x, y, z of the first offset and then of the second.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_position_random_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		float ox0 = data.get() * FIXED_FLOAT_SCALE;
		float oy0 = data.get() * FIXED_FLOAT_SCALE;
		float oz0 = data.get() * FIXED_FLOAT_SCALE;
		float ox1 = data.get() * FIXED_FLOAT_SCALE;
		float oy1 = data.get() * FIXED_FLOAT_SCALE;
		float oz1 = data.get() * FIXED_FLOAT_SCALE;

		return com.talbera.fkeffect.EffectParticleCommandPositionRandomSet.create( waitTime, flag, ox0, oy0, oz0, ox1, oy1, oz1 );
	}

	/**
	 * Payload: three fixed-point ints x, y, z; for example -250 becomes about -0.25.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_position_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		float ox = data.get() * FIXED_FLOAT_SCALE;
		float oy = data.get() * FIXED_FLOAT_SCALE;
		float oz = data.get() * FIXED_FLOAT_SCALE;

		return com.talbera.fkeffect.EffectParticleCommandPositionSet.create( waitTime, flag, ox, oy, oz );
	}

	/**
	 * Payload: start and end scale x, y as four fixed-point ints, then an animation time kept as
	 * an int, five ints in all.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_scale_anim( int waitTime, int flag, java.nio.IntBuffer data ) {
		float sx0 = data.get() * FIXED_FLOAT_SCALE;
		float sy0 = data.get() * FIXED_FLOAT_SCALE;
		float sx1 = data.get() * FIXED_FLOAT_SCALE;
		float sy1 = data.get() * FIXED_FLOAT_SCALE;
		int animTime = data.get();

		return com.talbera.fkeffect.EffectParticleCommandScaleAnim.create( waitTime, flag, sx0, sy0, sx1, sy1, animTime );
	}
	/**
	 * Payload: two fixed-point ints x and y; 2000 gives about 2.0.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_scale_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		float sx = data.get() * FIXED_FLOAT_SCALE;
		float sy = data.get() * FIXED_FLOAT_SCALE;
		
		return com.talbera.fkeffect.EffectParticleCommandScaleSet.create( waitTime, flag, sx, sy );
	}
	/**
	 * Payload: start alpha, end alpha and animation time, three raw ints with no scaling.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_alpha_anim( int waitTime, int flag, java.nio.IntBuffer data ) {
		int alpha0 = data.get();
		int alpha1 = data.get();
		int animTime = data.get();

		return com.talbera.fkeffect.EffectParticleCommandAlphaAnim.create( waitTime, flag, alpha0, alpha1, animTime );
	}
	/**
	 * Payload: one raw int alpha.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_alpha_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		int alpha = data.get();
		
		return com.talbera.fkeffect.EffectParticleCommandAlphaSet.create( waitTime, flag, alpha );
	}
	/**
	 * Payload: start and end packed RGBA ints and an animation time; colors are passed through
	 * unchanged.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_color_anim( int waitTime, int flag, java.nio.IntBuffer data ) {
		int rgba0 = data.get();
		int rgba1 = data.get();
		int animTime = data.get();
		
		return com.talbera.fkeffect.EffectParticleCommandColorAnim.create( waitTime, flag, rgba0, rgba1, animTime );
	}
	/**
	 * Payload: one packed RGBA int.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_color_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		int rgba = data.get();
		
		return com.talbera.fkeffect.EffectParticleCommandColorSet.create( waitTime, flag, rgba );
	}
	
	/**
	 * Payload: four raw ints, texture x, y, animation count and interval; with the two header ints
	 * one record takes six ints.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_tex_anim( int waitTime, int flag, java.nio.IntBuffer data ) {
		int x = data.get();
		int y = data.get();
		int animNum = data.get();
		int animInterval = data.get();
		
		return com.talbera.fkeffect.EffectParticleCommandTextureCoordAnim.create( waitTime, flag, x, y, animNum, animInterval );
	}

	/**
	 * Payload: texture x and y as raw ints, so the whole record is four ints long.
	 */
	private static com.talbera.fkeffect.EffectParticleCommand create_cmd_tex_set( int waitTime, int flag, java.nio.IntBuffer data ) {
		int x = data.get();
		int y = data.get();
		
		return com.talbera.fkeffect.EffectParticleCommandTextureCoordSet.create( waitTime, flag, x, y );
	}
}

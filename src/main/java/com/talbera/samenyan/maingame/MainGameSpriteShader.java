package com.talbera.samenyan.maingame;

import android.content.res.Resources;

import com.talbera.fkgraphics.ShaderBase2dTex;
import com.talbera.samenyan.R;

// --------------------------------------------------------------------------------------
//
//		SameNyan
//			MainGameSpriteShader
// 
// --------------------------------------------------------------------------------------

class MainGameSpriteShader extends ShaderBase2dTex
{
	// ========================================
	//
	//			initialize
	//
	// ========================================
	public void init(Resources res) 
	{
		// シェーダープログラムを読み込み、リンク
		this.init_program_from_resource(res,R.raw.vs_samenyan_sprite, R.raw.fs_samenyan_sprite);
	}

}

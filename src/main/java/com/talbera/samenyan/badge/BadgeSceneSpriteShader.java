package com.talbera.samenyan.badge;

import android.content.res.Resources;

import com.talbera.fkgraphics.ShaderBase2dTex;
import com.talbera.samenyan.R;

//スプライトシェーダクラス
class BadgeSceneSpriteShader extends ShaderBase2dTex {
	//初期化
	public void init( Resources res )
	{
		//親クラスの初期化
		init_program_from_resource( res, R.raw.vs_samenyan_sprite, R.raw.fs_samenyan_sprite );
	}
}

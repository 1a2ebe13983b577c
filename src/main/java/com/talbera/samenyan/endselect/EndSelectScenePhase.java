/*
 * Callbacks for one end-select phase; the owning scene calls them on its current phase and passes
 * itself in.
 */
package com.talbera.samenyan.endselect;

//フェーズ定義

public interface EndSelectScenePhase {
	void on_start( EndSelectScene ownerScene );
	void on_update( EndSelectScene ownerScene, float dt, float frameStep );
	void on_end( EndSelectScene ownerScene );
	void on_swap_render( EndSelectScene ownerScene );
	void on_render_3d( EndSelectScene ownerScene );
	void on_render_2d( EndSelectScene ownerScene );
	void on_frame_end( EndSelectScene ownerScene );
}

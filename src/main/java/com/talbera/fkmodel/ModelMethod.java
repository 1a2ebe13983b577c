/*
 * Holds single callback instances, created by init and cleared by dispose, that forward draw,
 * skeleton update, matrix palette update and buffer swap to a model. ModelParent passes them to
 * FkList.for_each_objects to reach each child.
 */
package com.talbera.fkmodel;

import com.talbera.fkcommon.FkCallback;
import com.talbera.fkcommon.FkCallbackInt;

public class ModelMethod {
	private static FkCallbackInt<ModelInterface> m_Draw;
	private static FkCallback<ModelInterface> m_UpdateSkeleton;
	private static FkCallback<ModelInterface> m_UpdateMatrixPalette;
	private static FkCallback<ModelInterface> m_SwapBuffer;

	public static void init() {
		// Children are drawn with a null permitter, so the parent's drawDecider is not passed on
		// to them.
		m_Draw = new FkCallbackInt<ModelInterface>() {
			@Override
			public void do_it(ModelInterface model, int groups) {
				model.draw(groups, null);
			}
		};

		m_UpdateSkeleton = new FkCallback<ModelInterface>() {
			@Override
			public void do_it(ModelInterface model) {
				model.update_skeleton();
			}
		};

		m_UpdateMatrixPalette = new FkCallback<ModelInterface>() {
			@Override
			public void do_it(ModelInterface model) {
				model.update_matrix_palette();
			}
		};

		m_SwapBuffer = new FkCallback<ModelInterface>() {
			@Override
			public void do_it(ModelInterface model) {
				model.swap_buffer();
			}
		};
	}

	public static void dispose() {
		m_Draw = null;
		m_UpdateSkeleton = null;
		m_UpdateMatrixPalette = null;
		m_SwapBuffer = null;
	}

	/**
	 * These getters return null before init and after dispose.
	 */
	public static FkCallbackInt<ModelInterface> draw() {
		return m_Draw;
	}

	public static FkCallback<ModelInterface> update_skeleton() {
		return m_UpdateSkeleton;
	}

	public static FkCallback<ModelInterface> update_matrix_palette() {
		return m_UpdateMatrixPalette;
	}

	public static FkCallback<ModelInterface> swap_buffer() {
		return m_SwapBuffer;
	}
}

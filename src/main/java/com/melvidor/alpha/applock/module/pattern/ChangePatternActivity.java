/*
 * Keeps CreatePatternActivity's draw-then-confirm flow, but on a match stores the pattern, clears
 * the view and returns RESULT_OK to its caller.
 */
package com.melvidor.alpha.applock.module.pattern;

import com.melvidor.alpha.applock.util.GestureStore;

/**
 * Confirm and store a new gesture pattern.
 */
public class ChangePatternActivity extends CreatePatternActivity {
	@Override
	protected void onPatternConfirmed() {
		GestureStore.getInstance(this).save(recordedPattern);

		lockPatternView.clearPattern();
		setResult(RESULT_OK);
		finish();
	}

}

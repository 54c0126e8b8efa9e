/*
 * Limits an indicator state int to inactive (0), active (1) or add (2).
 */
package com.renrafen.theme.constraint;

import androidx.annotation.IntDef;

@IntDef({IndicatorState.STATE_INACTIVE, IndicatorState.STATE_ACTIVE, IndicatorState.STATE_ADD})
public @interface IndicatorState {
    int STATE_INACTIVE = 0;
    int STATE_ACTIVE = 1;
    int STATE_ADD = 2;
}

// Part of the small replacement for the pattern lock view (not served by any registry here).
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /**
     * The drawn dots in order, each as its number on the grid (row * 3 + column): "0124".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * PatternLockView.SIZE + dot.getColumn());
        }
        return builder.toString();
    }
}

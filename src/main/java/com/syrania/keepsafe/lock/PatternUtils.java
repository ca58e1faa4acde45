/*
 * Turns a drawn pattern into digits, one per cell in drawing order; for example, row 1, column 2
 * appends 1 * 3 + 2 = 5.
 */
package com.syrania.keepsafe.lock;

import java.util.List;

public final class PatternUtils {
    // Each cell as its index row * 3 + column, in drawing order.
    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.PatternCell cell : pattern) {
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }
}

package com.zalvono.sylib.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class FileUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    /**
     * A size for people to read, rounded to the given number of significant digits: e.g.
     * (1536, 3) gives "1.5 KB", (123456789, 3) gives "118 MB".
     */
    public static String byteCountToDisplaySize(long size, int significantDigits) {
        if (size < 1024) {
            // Negative sizes are shown as "0 B".
            return Math.max(size, 0) + " " + UNITS[0];
        }
        BigDecimal value = BigDecimal.valueOf(size);
        BigDecimal divisor = BigDecimal.valueOf(1024);
        int unit = 0;
        // Stops at EB. Long.MAX_VALUE is about 8 EB.
        while (value.compareTo(divisor) >= 0 && unit < UNITS.length - 1) {
            value = value.divide(divisor, MathContext.DECIMAL64);
            unit++;
        }
        // Fewer than 1 significant digit is treated as 1.
        value = value.round(new MathContext(Math.max(significantDigits, 1), RoundingMode.HALF_UP));
        // Rounding can reach the next unit, e.g. 1023.9 KB to 1024 KB.
        if (value.compareTo(divisor) >= 0 && unit < UNITS.length - 1) {
            // E.g. with 4 digits, 1048575 bytes is 1023.999 KB, which rounds to 1024 KB and
            // becomes 1 MB.
            value = value.divide(divisor, MathContext.DECIMAL64)
                    .round(new MathContext(Math.max(significantDigits, 1), RoundingMode.HALF_UP));
            unit++;
        }
        // toPlainString keeps "1020" instead of "1.02E+3". stripTrailingZeros turns "1.50" into
        // "1.5".
        return value.stripTrailingZeros().toPlainString() + " " + UNITS[unit];
    }
}

package com.cyrero.cpe.common;

import android.content.Context;

import com.cyrero.cpe.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonUtil {
	/**
	 * Formats a byte count in the largest unit that keeps it at 1 or more, with up to two
	 * decimals above bytes: 1536 gives "1.5KB".
	 */
	public static String ConvertTrafficToStringFromBytes(Context context, long lBytes) {
		int[] units = { R.string.home_B, R.string.home_KB, R.string.home_MB, R.string.home_GB };
		double dValue = lBytes;
		int nUnit = 0;
		while (dValue >= 1024 && nUnit < units.length - 1) {
			dValue /= 1024;
			nUnit++;
		}
		String strValue = (nUnit == 0) ? String.valueOf(lBytes)
				: BigDecimal.valueOf(dValue).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		return strValue + context.getString(units[nUnit]);
	}
}

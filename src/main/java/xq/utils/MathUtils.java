/*
 * Rounds a double half-up to bit decimal places; scale(2.675, 2) gives 2.68.
 */
package xq.utils;

import java.math.BigDecimal;

public class MathUtils
{
	
	public static double scale(double value,int bit){
		BigDecimal b = new BigDecimal(String.valueOf(value));
		 return	b.setScale(bit, BigDecimal.ROUND_HALF_UP).doubleValue();
	}


}

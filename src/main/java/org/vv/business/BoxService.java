package org.vv.business;

import java.util.Random;

import org.vv.vo.Box;

public class BoxService {
	/**
	 * Swaps random cells with their point-mirrored partner. Assumes a square array, since both
	 * indexes use num.length.
	 */
	public int[][] randomTwoDimensionalArray(int[][] num,int sevenWhirl) { // 变化双方数
		for (int i = 0; i < sevenWhirl; i++) {
			Random rd = new Random();
			int showXnum = rd.nextInt(num.length);
			int showYnum = rd.nextInt(num.length);
			// 中心格与自身交换时加减法会把值清零，跳过
			if (showXnum == num.length - 1 - showXnum && showYnum == num.length - 1 - showYnum) {
				continue;
			}
			// The add-subtract swap stays correct even if the sum overflows, because int
			// arithmetic wraps.
			num[showXnum][showYnum] = num[showXnum][showYnum]
					+ num[num.length - 1 - showXnum][num.length - 1 - showYnum];
			num[num.length - 1 - showXnum][num.length - 1 - showYnum] = num[showXnum][showYnum]
					- num[num.length - 1 - showXnum][num.length - 1 - showYnum];
			num[showXnum][showYnum] = num[showXnum][showYnum]
					- num[num.length - 1 - showXnum][num.length - 1 - showYnum];
		}
		return num;
	}
	
	public int[] randomArray(int[] proArrary) { // 变化一个数组
		// Runs length + 1 mirror swaps. An empty array makes nextInt throw
		// IllegalArgumentException.
		for (int i = 0; i < proArrary.length + 1; i++) {
			Random rd = new Random();
			int showNum = rd.nextInt(proArrary.length);
			// 中间元素与自身交换时加减法会把值清零，跳过
			if (showNum == proArrary.length - 1 - showNum) {
				continue;
			}
			proArrary[showNum] = proArrary[proArrary.length - 1 - showNum]
					+ proArrary[showNum];
			proArrary[proArrary.length - 1 - showNum] = proArrary[showNum]
					- proArrary[proArrary.length - 1 - showNum];
			proArrary[showNum] = proArrary[showNum]
					- proArrary[proArrary.length - 1 - showNum];
		}
		return proArrary;
	}

	public Box[][] randomBoxesArray(Box[][] boxesArrary,int sevenWhirl) { // 变化局部双方数
		for (int i = 0; i < sevenWhirl; i++) {
			Random rd = new Random();
			int showXnum = rd.nextInt(boxesArrary.length);
			int showYnum = rd.nextInt(boxesArrary.length);
			Box tempBox = new Box();
			// Swaps a random box with the one at [0][0]. Every row needs at least
			// boxesArrary.length columns.
			tempBox =boxesArrary[showXnum][showYnum];
			boxesArrary[showXnum][showYnum] = boxesArrary[0][0];
			boxesArrary[0][0] =tempBox;
		}
		return boxesArrary;
	}
}

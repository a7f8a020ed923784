/*
 * Scrambles arrays in place with random swaps and returns the same array it was given. The int
 * methods swap an element with its point-mirrored partner, while the Box method swaps a random
 * cell with [0][0].
 */
package org.vv.business;

import java.util.Random;

import org.vv.vo.Box;

public class BoxService {
	/**
	 * Both indices are drawn from num.length, so the grid is treated as square. In a 3x3 grid, the
	 * pick (0,2) is swapped with its mirror (2,0).
	 */
	public int[][] randomTwoDimensionalArray(int[][] num,int swapCount) { // 变化双方数
		for (int i = 0; i < swapCount; i++) {
			Random rd = new Random();
			int showXnum = rd.nextInt(num.length);
			int showYnum = rd.nextInt(num.length);
			// 中心格与自身交换时加减法会把值清零，跳过
			if (showXnum == num.length - 1 - showXnum && showYnum == num.length - 1 - showYnum) {
				continue;
			}
			// Swaps without a temporary by adding and subtracting. With a=5 and b=7 the steps give
			// a=12, then b=5, then a=7.
			num[showXnum][showYnum] = num[showXnum][showYnum]
					+ num[num.length - 1 - showXnum][num.length - 1 - showYnum];
			num[num.length - 1 - showXnum][num.length - 1 - showYnum] = num[showXnum][showYnum]
					- num[num.length - 1 - showXnum][num.length - 1 - showYnum];
			num[showXnum][showYnum] = num[showXnum][showYnum]
					- num[num.length - 1 - showXnum][num.length - 1 - showYnum];
		}
		return num;
	}
	
	public int[] randomArray(int[] array) { // 变化一个数组
		// Runs array.length+1 rounds. Each round picks one index and swaps it with its mirror.
		for (int i = 0; i < array.length + 1; i++) {
			Random rd = new Random();
			int showNum = rd.nextInt(array.length);
			// 中间元素与自身交换时加减法会把值清零，跳过
			if (showNum == array.length - 1 - showNum) {
				continue;
			}
			array[showNum] = array[array.length - 1 - showNum]
					+ array[showNum];
			array[array.length - 1 - showNum] = array[showNum]
					- array[array.length - 1 - showNum];
			array[showNum] = array[showNum]
					- array[array.length - 1 - showNum];
		}
		return array;
	}

	public Box[][] randomBoxesArray(Box[][] boxesArray,int swapCount) { // 变化局部双方数
		for (int i = 0; i < swapCount; i++) {
			Random rd = new Random();
			int showXnum = rd.nextInt(boxesArray.length);
			int showYnum = rd.nextInt(boxesArray.length);
			// Swaps a random box with the one at [0][0]. Every row needs at least
			// boxesArray.length columns.
			Box tempBox = boxesArray[showXnum][showYnum];
			// Picking [0][0] itself swaps the box with itself and changes nothing.
			boxesArray[showXnum][showYnum] = boxesArray[0][0];
			boxesArray[0][0] =tempBox;
		}
		return boxesArray;
	}
}

/*
 * Holds a float x, y pair; toString gives e.g. "1.5, 2.0".
 */
package com.obrebex.dentistpro;

class Point
{
	float x, y;

	@Override
	public String toString()
	{
		return x + ", " + y;
	}
}

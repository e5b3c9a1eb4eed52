/*
 * Receives the new radius or opacity value as an integer when either one changes.
 */
package com.dralelia;

public interface ParameterListener {
	public void onRadiusChange(int newValue);

	public void onOpacityChange(int newValue);
}

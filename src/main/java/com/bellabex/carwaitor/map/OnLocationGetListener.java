/*
 * Callback contract through which LocationTask and LocationGetListener hand on position results.
 */
package com.bellabex.carwaitor.map;

import com.bellabex.carwaitor.model.PositionEntity;

public interface OnLocationGetListener {
	
	public void onLocationGet(PositionEntity locationEntity);
	
	public void onRegecodeGet(PositionEntity locationEntity);
	
}

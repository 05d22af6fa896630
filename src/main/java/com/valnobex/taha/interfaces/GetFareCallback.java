/*
 * Callback that receives a fare lookup's outcome as one raw string.
 */
package com.valnobex.taha.interfaces;

public interface GetFareCallback {
	public void getFareResult(String result);
}

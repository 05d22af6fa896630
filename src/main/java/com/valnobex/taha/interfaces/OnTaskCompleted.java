/*
 * Callback receiving a task's string result plus an integer tag telling the call apart.
 */
package com.valnobex.taha.interfaces;

public interface OnTaskCompleted {
  void onTaskCompleted(String result, int CallType);
}

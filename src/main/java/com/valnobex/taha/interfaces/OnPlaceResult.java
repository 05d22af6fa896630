/*
 * Callback that receives a whole list of place search results in one call.
 */
package com.valnobex.taha.interfaces;

import com.valnobex.taha.model.SearchPlacesItemList;

import java.util.ArrayList;

public interface OnPlaceResult {
 public  void  onPlaceResultList(ArrayList< SearchPlacesItemList > mSearchPlacesItemList);
}

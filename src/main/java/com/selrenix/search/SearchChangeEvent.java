/*
 * Event carrying one integer position, fixed at construction.
 */
package com.selrenix.search;

public class SearchChangeEvent {
  private int position;

  public SearchChangeEvent(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }
}

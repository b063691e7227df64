/*
 * Lets a card report a title click with an int type.
 */
package com.Nornetec.view.main;

public interface CardTitleCallback {

	public void titleClick(int type); 

}

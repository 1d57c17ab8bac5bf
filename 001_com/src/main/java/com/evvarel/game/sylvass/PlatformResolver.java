/*
 * Abstract base with empty default purchase, restore and dispose hooks that subclasses can
 * override.
 */
package com.evvarel.game.sylvass;

public abstract class PlatformResolver {

	  public void requestPurchase(String productString){};
	  public void processPurchases(){};
	  public void requestPurchaseRestore(){};
	  public void dispose(){};
}

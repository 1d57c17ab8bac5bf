/*
 * On this platform a purchase request never reaches a store: requestPurchase at once hands the
 * game a failed result with a message, the number -1 and empty strings in the remaining arguments.
 */
package com.evvarel.game.sylvass;

public class DesktopResolver extends PlatformResolver {
	public SylvassGame game;
	
	public DesktopResolver(SylvassGame _game) {
		this.game = _game;
	}
	
	@Override
    public void requestPurchase(String productString) {
    	game.purchaseCurrencyResult(	false, 
											"In-app purchase not implemented for this platform.\n" +
											"You must purchase Gems from the Skellitown website:\n" +
											"http://www.gameshop.example/gems",
											-1,
											"",
											"",
											"",
											"",
											"");
    }
}

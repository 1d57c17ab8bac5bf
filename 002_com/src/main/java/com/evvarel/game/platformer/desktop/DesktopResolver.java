package com.evvarel.game.platformer.desktop;

import com.evvarel.game.platformer.PlatformResolver;
import com.evvarel.game.platformer.PlatformerGame;

public class DesktopResolver extends PlatformResolver {
	public PlatformerGame game;

	public DesktopResolver(PlatformerGame game) {
		this.game = game;
	}

	/**
	 * No store on this platform: every purchase is answered as failed, so no gems are credited.
	 */
	@Override
	public void requestPurchase(int index, int promo) {
		game.purchaseCurrencyResult(false,
				"In-app purchase is not available on this platform.",
				index, "", "", "", "", "");
	}
}

package com.evvarel.game.sylvass;

/**
 * Phrases spoken by conversation objects. A Conversation script stores an index into this table
 * (Globals.LANG_ENGLISH is the only language).
 */
public class ConversationManager {

	public static final String[] english = {
		"Welcome to SkelliTown, stranger.",
		"The graveyard gates open at dusk. Bring a torch.",
		"Zombies have been seen beyond the old bridge.",
		"The Skeleton King sleeps beneath the crypt. Do not wake him.",
		"Speak to the gatekeeper if you want to travel.",
		"Honey heals, they say. I would not count on it.",
		"Arena fights start when enough challengers arrive.",
		"Watch your focus. A tired mind casts nothing.",
		"Rest here a while. The road ahead is dark.",
		"Farewell, and keep your bones together."
	};

}

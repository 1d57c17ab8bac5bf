/*
 * Debug input handler that lets the user move a PlatformerStudio camera by typing coordinates.
 * Pressing space opens a text prompt pre-filled with the camera's current x,y,z. The listener
 * splits the reply on commas, parses the first three parts as floats, moves the camera and
 * refreshes it. Both key handlers return false, so events still reach later input processors.
 */
package com.evvarel.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

public class StudioCtrl extends InputAdapter
{
	private static final int KEY_CONTINUE = Input.Keys.SPACE;
	
	private PlatformerStudio game;
	
	public StudioCtrl( PlatformerStudio game )
	{
		this.game = game;
	}
	
	@Override
	public boolean keyDown( int keycode )
	{
		// Only space triggers the prompt; every other key is ignored.
		if( keycode == KEY_CONTINUE )
			setCameraPos();
		return false;
	}

	private void setCameraPos()
	{
		Gdx.input.getTextInput( new Input.TextInputListener()
			{
				@Override
				public void input( String text ) {
					String[] params = text.split( "," );
					// Fewer than three parts is rejected, such as "1,2"; extra parts are ignored,
					// so "1,2,3,4" moves to 1,2,3.
					if( params.length < 3 ) {
						Gdx.app.log( "INF", "Set Level expects x,y,z: " + text );
						return;
					}

					try {
						setCameraPos( Float.parseFloat( params[ 0 ] ),
										Float.parseFloat( params[ 1 ] ),
										Float.parseFloat( params[ 2 ] ) );
					} catch( NumberFormatException e ) {
						Gdx.app.log( "INF", "Set Level expects x,y,z: " + text );
					}
				}
	
				@Override
				public void canceled() {
					Gdx.app.log( "INF", "User canceled Set Level.." );
				}
			},
		"Set  Level", "" + game.cam.position.x + ","
						+ game.cam.position.y + ","
						+ game.cam.position.z, "" );
	}
	
	private void setCameraPos( float x, float y, float z )
	{
		game.cam.position.set( x, y, z );
		// Needed after changing position so the camera's matrices match the new location.
		game.cam.update();
	}
	
	@Override
	public boolean keyUp( int keycode )
	{
		return false;
	}
}

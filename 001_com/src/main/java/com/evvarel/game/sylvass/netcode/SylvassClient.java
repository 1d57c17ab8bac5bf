/*
 * Connects a KryoNet client to the game server, logs in, and turns each received message into
 * changes to the local game world. Incoming messages are delivered by ProperThreadedListener on
 * one background executor thread, which dispatches them by message class to NetMsgHandler.
 * Handlers that touch rendering, physics bodies or animation post Runnables to the libGDX render
 * thread with Gdx.app.postRunnable, while simple field writes happen directly on the listener
 * thread. Outgoing messages go onto tcpQueue or udpQueue and are sent by two Consumer threads,
 * which stop when close() enqueues a PoisonPill. Server descriptions are kept by id in ssos,
 * ssonpcs and ssopcs, and addServerObjectToWorld builds GameObjects from them, while timeSync and
 * syncTimeStreams derive the client clock from server time.
 */
package com.evvarel.game.sylvass.netcode;

import com.evvarel.game.sylvass.GameState;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.Settings;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.CharacterState;
import com.evvarel.game.sylvass.gameobjects.ConeObject;
import com.evvarel.game.sylvass.gameobjects.CubeObject;
import com.evvarel.game.sylvass.gameobjects.CylinderObject;
import com.evvarel.game.sylvass.gameobjects.FoilageObject;
import com.evvarel.game.sylvass.gameobjects.G3DModelObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.GroundObject;
import com.evvarel.game.sylvass.gameobjects.ItemObject;
import com.evvarel.game.sylvass.gameobjects.NPCObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.gameobjects.PointLightObject;
import com.evvarel.game.sylvass.gameobjects.PulsePointLightObject;
import com.evvarel.game.sylvass.gameobjects.SphereObject;
import com.evvarel.game.sylvass.gameobjects.WaterFoilageObject;
import com.evvarel.game.sylvass.interactionscripts.Animate;
import com.evvarel.game.sylvass.interactionscripts.Conversation;
import com.evvarel.game.sylvass.interactionscripts.DropLoot;
import com.evvarel.game.sylvass.interactionscripts.GameObjective;
import com.evvarel.game.sylvass.interactionscripts.Instance;
import com.evvarel.game.sylvass.interactionscripts.InteractionScript;
import com.evvarel.game.sylvass.interactionscripts.Lootable;
import com.evvarel.game.sylvass.interactionscripts.PvEMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.PvPMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.Teleport;
import com.evvarel.game.sylvass.interactionscripts.UpdateScriptStarter;
import com.evvarel.game.sylvass.interactionscripts.ZoneChange;
import com.evvarel.game.sylvass.skills.Skill;
import com.evvarel.game.sylvass.updatescripts.BlinkColor;
import com.evvarel.game.sylvass.updatescripts.Effect;
import com.evvarel.game.sylvass.updatescripts.Rotate;
import com.evvarel.game.sylvass.updatescripts.Scale;
import com.evvarel.game.sylvass.updatescripts.ScriptedSkill;
import com.evvarel.game.sylvass.updatescripts.Translate;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class SylvassClient {

	/**
	 * Mode values passed to Consumer to choose between sendTCP and sendUDP.
	 */
	private static final short TCP = 0, UDP = 1;

	/**
	 * Receives every dispatched message; built in the constructor before the listener can deliver
	 * anything.
	 */
	private NetMsgHandler netMsgHandler;
	/**
	 * Scratch slot written by updateNPC and updateCharacter before choosing an animation. Both run
	 * on the listener's single executor thread, so they never write it at the same time.
	 */
	private Animation currentAnim;
	/**
	 * netLag is half a measured round trip in milliseconds, written by timeSync and meassureLag.
	 * startingTimeDiff is the offset getClientTime subtracts from the local clock. netJitter is
	 * only read, in syncTimeStreams.
	 */
	public long netLag = 0l, netJitter = 16l, startingServerTime = 0l,
			startingTimeDiff = 0l;
	/**
	 * Outgoing messages; any thread may append to them, and each is drained by its own Consumer
	 * thread.
	 */
	private LinkedBlockingDeque<Object> tcpQueue, udpQueue;
	private Consumer tcpConsumer, udpConsumer;
	/**
	 * Server descriptions of NPCs by id. removeObject uses membership in these three maps to
	 * decide which kind of object an id is.
	 */
	public ConcurrentHashMap<Integer, NetNPCObject> ssonpcs = new ConcurrentHashMap<Integer, NetNPCObject>();
	public ConcurrentHashMap<Integer, NetPCObject> ssopcs = new ConcurrentHashMap<Integer, NetPCObject>();
	public ConcurrentHashMap<Integer, NetObject> ssos = new ConcurrentHashMap<Integer, NetObject>();
	private ProperThreadedListener listener;
	private Client client;
	private SylvassGame game;
	/**
	 * Written by syncTimeStreams from the ratio of lag plus jitter to timeAhead; 1 means no
	 * correction.
	 */
	public float syncFactor = 1f;
	// Default 50ms ahead of the server
	public long timeAhead = 50l;

	private String displayName;
	/**
	 * Scratch vector used to move a point light to its start position.
	 */
	private Vector3 tmpV1 = new Vector3();

	/**
	 * Connects and logs in right away. Order matters: queues, handler and consumer threads exist
	 * before connect, and the listener is added before connect so that no early message is missed.
	 * connect blocks for up to timeout milliseconds.
	 */
	public SylvassClient(final SylvassGame game, String hostname, int tcpPort,
			int udpPort, int timeout) {
		this.game = game;
		tcpQueue = new LinkedBlockingDeque<Object>();
		udpQueue = new LinkedBlockingDeque<Object>();
		netMsgHandler = new NetMsgHandler(game);
		// KryoNet's two arguments are the write buffer size and the object buffer size in bytes,
		// so a single serialized message must fit in 128000 bytes.
		client = new Client(128000, 128000);
		client.start();
		tcpConsumer = new Consumer(tcpQueue, TCP);
		new Thread(tcpConsumer).start();
		udpConsumer = new Consumer(udpQueue, UDP);
		new Thread(udpConsumer).start();

		// Registers the message classes with Kryo; both ends must register the same classes in the
		// same order, and it has to happen before any message is sent.
		Network.register(client);
		// Wrapping the listener moves callbacks off KryoNet's update thread onto a single executor
		// thread, so messages are handled one at a time in arrival order.
		listener = new ProperThreadedListener(new Listener() {

			@Override
			public void connected(Connection connection) {
				Gdx.app.log("INF", "Connected to server");
			}

			@Override
			public void received(Connection connection, Object object) {
				// Dispatch by concrete message class. A class that matches no branch is ignored.
				if (object instanceof Network.UpdateCharacter) {
					netMsgHandler.updateCharacter((Network.UpdateCharacter) object);
				} else if (object instanceof Network.UpdateNPC) {
					netMsgHandler.updateNPC((Network.UpdateNPC) object);
				} else if (object instanceof Network.NPCSkill) {
					netMsgHandler.npcSkill((Network.NPCSkill) object);
				} else if (object instanceof Network.CharacterSkill) {
					netMsgHandler.characterSkill((Network.CharacterSkill) object);
				} else if (object instanceof Network.ApplyDamage) {
					netMsgHandler.applyDamage((Network.ApplyDamage) object);
				} else if (object instanceof Network.ApplyHeal) {
					netMsgHandler.applyHealing((Network.ApplyHeal) object);
				} else if (object instanceof Network.ApplyFocus) {
					netMsgHandler.applyFocus((Network.ApplyFocus) object);
				} else if (object instanceof Network.ApplyXP) {
					netMsgHandler.applyXP((Network.ApplyXP) object);
				} else if (object instanceof Network.ApplyGold) {
					netMsgHandler.applyGold((Network.ApplyGold) object);
				} else if (object instanceof Network.ApplyImpulse) {
					netMsgHandler.applyImpulse((Network.ApplyImpulse) object);
				} else if (object instanceof Network.ScoreChange) {
					netMsgHandler.scoreChange((Network.ScoreChange) object);
				} else if (object instanceof Network.AddLoot) {
					netMsgHandler.addLoot((Network.AddLoot) object);
				} else if (object instanceof Network.DropLootResult) {
					netMsgHandler
							.dropLootResult((Network.DropLootResult) object);
				} else if (object instanceof Network.InteractionResult) {
					netMsgHandler
							.interactionResult((Network.InteractionResult) object);
				} else if (object instanceof Network.ChangeColor) {
					netMsgHandler.changeColor((Network.ChangeColor) object);
				} else if (object instanceof Network.PingPong) {
					netMsgHandler.meassureLag((Network.PingPong) object);
				} else if (object instanceof Network.AddScript) {
					netMsgHandler.addScript((Network.AddScript) object);
				} else if (object instanceof Network.Announce) {
					netMsgHandler.announce((Network.Announce) object);
				} else if (object instanceof Network.GameEnd) {
					netMsgHandler.gameEnd((Network.GameEnd) object);
				} else if (object instanceof Network.InstanceForceDisconnect) {
					netMsgHandler
							.instanceForceDisconnect((Network.InstanceForceDisconnect) object);
				} else if (object instanceof Network.SkillsChangeResult) {
					netMsgHandler
							.skillsChangeResult((Network.SkillsChangeResult) object);
				} else if (object instanceof Network.AttribChangeResult) {
					netMsgHandler
							.attribChangeResult((Network.AttribChangeResult) object);
				} else if (object instanceof Network.RequestSkillRankUp) {
					netMsgHandler
							.skillRankUpResult((Network.RequestSkillRankUp) object);
				} else if (object instanceof Network.LevelUp) {
					netMsgHandler.levelUp((Network.LevelUp) object);
				} else if (object instanceof Network.AddSSOPC) {
					Network.AddSSOPC msg = (Network.AddSSOPC) object;
					netMsgHandler.addCharacter(msg.ssopc, msg.ownCharacter);
				} else if (object instanceof Network.RespawnObject) {
					Network.RespawnObject msg = (Network.RespawnObject) object;
					netMsgHandler.respawnObject(msg.id);
				} else if (object instanceof Network.RespawnPlayer) {
					netMsgHandler.respawnPlayer((Network.RespawnPlayer) object);
				} else if (object instanceof Network.TimeSync) {
					Network.TimeSync msg = (Network.TimeSync) object;
					// A negative diff is treated as a failed measurement: the same message goes
					// straight back over UDP to ask for another sync, and timeSync is not called.
					if (msg.diff >= 0) {
						netMsgHandler.timeSync(msg);
					} else {
						client.sendUDP(msg); // Sync again - first one was
												// broken
					}
				} else if (object instanceof Network.AddSSONPC) {
					Network.AddSSONPC msg = (Network.AddSSONPC) object;
					netMsgHandler.addNPC(msg.ssonpc);
				} else if (object instanceof Network.AddSSO) {
					Network.AddSSO msg = (Network.AddSSO) object;
					netMsgHandler.addObject(msg.netObj);
				} else if (object instanceof Network.RemoveObject) {
					Network.RemoveObject msg = (Network.RemoveObject) object;
					netMsgHandler.removeObject(msg.id, msg.respawn);
				} else if (object instanceof Network.RemoveDisconnectedPlayer) {
					Network.RemoveDisconnectedPlayer msg = (Network.RemoveDisconnectedPlayer) object;
					netMsgHandler.disconnectPlayer(msg.id);
				} else if (object instanceof Network.AddFoilage) {
					Network.AddFoilage msg = (Network.AddFoilage) object;
					netMsgHandler.addFoilage(msg);
				} else if (object instanceof Network.AddMap) {
					Network.AddMap msg = (Network.AddMap) object;
					netMsgHandler.addMap(msg);
				} else if (object instanceof Network.RegistrationRequired) {
					// The server asked for registration, so a Register carrying the stored
					// credentials and a default character description is sent. Type 101 matches
					// the branch of addServerObjectToWorld that builds a CharacterObject.
					Network.Register register = new Network.Register();
					register.userName = game.userName;
					register.password = game.passWord;

					NetPCObject ssopc = new NetPCObject();

					ssopc.alpha = true;
					ssopc.animated = true;
					ssopc.skillIndices = "5,6,7,11";
					ssopc.axisScale = new Vector3(1f, 1f, 1f);
					ssopc.breakable = true;
					ssopc.ccd = true;
					ssopc.cFilter = 7935;
					ssopc.cFlag = 512;
					ssopc.custom = "";
					ssopc.mass = 50f;
					ssopc.modelName = "Skeleton";
					ssopc.newObj = true;

					ssopc.texture = "";
					ssopc.type = 101;
					ssopc.uvw = new Vector3(1f, 1f, 1f);
					ssopc.xForm = new Matrix4().idt();
					// The same WHITE Color instance is assigned, not a copy.
					ssopc.color = Color.WHITE;

					register.ssopc = ssopc;

					// Sent directly on the client rather than through tcpQueue, because this runs
					// on the listener thread.
					client.sendTCP(register);
				}
			}

			@Override
			public void disconnected(Connection connection) {
			}
		});
		client.addListener(listener);
		try {
			// Blocks until connected or the timeout passes. An IOException is only printed.
			client.connect(timeout, hostname, tcpPort, udpPort);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// The Login is sent straight after connect, directly on the client and not through
		// tcpQueue.
		Network.Login login = new Network.Login();
		login.characterDbId = game.characterDbId;
		login.userName = game.userName;
		login.passWord = game.passWord;
		login.spawnPointId = game.spawnPointId;
		client.sendTCP(login);
	}

	/**
	 * Callers append here; the TCP Consumer thread sends entries in FIFO order.
	 */
	public BlockingDeque<Object> getTcpQueue() {
		return tcpQueue;
	}

	/**
	 * Callers append here; the UDP Consumer thread sends entries in FIFO order.
	 */
	public BlockingDeque<Object> getUdpQueue() {
		return udpQueue;
	}

	/**
	 * Builds the objects whose models were queued asynchronously. Call on the render thread once
	 * the asset manager has finished loading.
	 */
	public void addAsynchLoadedObjects() {
		// Animation assets are attached before each character is built, and the entry is removed
		// only after addServerObjectToWorld returns. Passing false makes any model still missing
		// load synchronously instead of being queued a second time.
		for (NetObject netObj : Assets.asynchCharacterObjects.values()) {
			Assets.attachAnimationAssets(netObj.modelName);
			netMsgHandler.addServerObjectToWorld(netObj, false);
			Assets.asynchCharacterObjects.remove(netObj.id);
		}
		// Drains the list from the front, building each object in the order it was queued.
		while (!Assets.asynchG3DBObjects.isEmpty())
			netMsgHandler.addServerObjectToWorld(Assets.asynchG3DBObjects.remove(0), false);
		// Cleared last, once both collections have been processed.
		Assets.loadingAsynch = false;
	}

	/**
	 * Local milliseconds shifted onto the server's time base and pushed timeAhead milliseconds
	 * ahead. Example: local clock 10,000, startingTimeDiff 2,000, timeAhead 50 gives 8,050.
	 */
	public long getClientTime() {
		return (System.currentTimeMillis() - startingTimeDiff) + timeAhead;
	}

	/**
	 * The ratio is computed in float even though all three inputs are long. Example with timeAhead
	 * 50 and jitter 16: lag 40 gives 56/50 = 1.12, used as is; lag 100 gives 2.32, capped at 1.25;
	 * lag 10 gives 0.52, raised to 0.75; lag 34 gives exactly 1.
	 */
	public void syncTimeStreams() {
		float diff = (float) (netLag + netJitter) / timeAhead;

		// If factor > 1, client is slower than ahead stream. Slow down ahead
		// stream.
		// If factor < 1, client is faster than ahead stream. Speed up ahead
		// stream.

		if (diff > 1 || diff < 0) {
			// No more than 25% adjustment each sync
			syncFactor = diff < 1.25f ? diff : 1.25f;
		} else if (diff < 1) {
			// Go down to a minimum of 75% of normal.
			syncFactor = diff > .75f ? diff : .75f;
		} else {
			syncFactor = 1f; // correct timing
		}
	}

	/**
	 * The client is stopped and closed first, then the listener's executor is shut down. The
	 * consumers block in takeFirst, so the PoisonPill appended to each queue is what wakes and
	 * ends their loops.
	 */
	public void close() {
		client.stop();
		client.close();
		listener.close();
		tcpQueue.addLast(new Network.PoisonPill());
		udpQueue.addLast(new Network.PoisonPill());
	}

	/**
	 * Sends every object taken from its queue over one transport until it takes a PoisonPill. Both
	 * branches are the same loop apart from the send call.
	 */
	public class Consumer implements Runnable {

		protected LinkedBlockingDeque<Object> queue;
		private short mode = TCP;

		public Consumer(LinkedBlockingDeque<Object> queue, short mode) {
			this.queue = queue;
			this.mode = mode;
		}

		@Override
		public void run() {
			try {
				if (mode == TCP) {
					while (true) {
						// Blocks while the queue is empty. Entries ahead of a PoisonPill are still
						// sent before the loop ends.
						Object obj = queue.takeFirst();
						if (obj instanceof Network.PoisonPill) {
							break;
						}
						client.sendTCP(obj);
					}
				} else {
					Object obj;
					while (true) {
						obj = queue.takeFirst();
						if (obj instanceof Network.PoisonPill) {
							break;
						}
						client.sendUDP(obj);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Anything appended after the pill was taken is discarded.
			queue.clear();
		}
	}

	/**
	 * Received messages are in a runnable queue and handled sequentially (not
	 * parallel).
	 */
	public class NetMsgHandler {

		/**
		 * Handler methods run on the listener thread; the Runnables they post run on the render
		 * thread.
		 */
		private SylvassGame game;
		/**
		 * Reused translation matrix for loot placement. Only used from render-thread Runnables, so
		 * calls don't overlap.
		 */
		private Matrix4 transform = new Matrix4().idt();

		public NetMsgHandler(final SylvassGame game) {
			this.game = game;
		}

		/**
		 * HUD updates are posted because UI widgets are touched on the render thread.
		 */
		public void scoreChange(final Network.ScoreChange object) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					game.gameWorldScreen.uiHUD.updateScore(object);
				}
			});
		}

		/**
		 * Runs directly on the listener thread and does nothing for an id that is not in
		 * gameObjects.
		 */
		public void changeColor(final Network.ChangeColor msg) {
			if (game.gameWorldScreen.gameObjects.containsKey(msg.objId)) {
				game.gameWorldScreen.gameObjects.get(msg.objId).bulletEntity
						.setColor(msg.r, msg.g, msg.b, msg.a);
			}
		}

		/**
		 * Each confirmation counts one more used skill point locally, on the render thread.
		 */
		public void skillRankUpResult(final Network.RequestSkillRankUp object) {
			// A result with success false is ignored.
			if (object.success)
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						rankUp(object);
					}
				});
		}

		/**
		 * The skill ranks and the used-point count are set before the windows refresh, so the
		 * windows read the new values. The own player is cast to OwnPlayerObject.
		 */
		private void rankUp(final Network.RequestSkillRankUp object) {
			game.announcer.makeAnnounce("Rank Up!", 2.5f, .25f, .3f);
			game.playSFX(Assets.sfxLevelUp03);
			((OwnPlayerObject) game.gameWorldScreen.ownPlayer)
					.setSkillRanks(object.skillRanksStr);
			((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedSkillPoints++;
			game.gameWorldScreen.uiHUD.uiSkillWindow.updateProperties();
			game.gameWorldScreen.uiHUD.uiCharacterWindow.updateProperties();
			game.gameWorldScreen.uiHUD.uiSkillWindow.updateGlow();
		}

		/**
		 * The character of that id, or null when the id is no character.
		 */
		private CharacterObject character(int id) {
			// instanceof is false for null, so an id with no object also gives null.
			final GameObject go = game.gameWorldScreen.gameObjects.get(id);
			return go instanceof CharacterObject ? (CharacterObject) go : null;
		}

		/**
		 * Delegated to the game world screen on the listener thread, without posting.
		 */
		public void attribChangeResult(final Network.AttribChangeResult object) {
			game.gameWorldScreen.changeAttribsForPC(object);
		}

		/**
		 * Both windows are hidden before leaving the map, so neither stays visible afterwards.
		 */
		public void instanceForceDisconnect(
				final Network.InstanceForceDisconnect object) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.gameWorldScreen.uiHUD.scoreBoardWindow
							.setVisible(false);
					game.gameWorldScreen.uiHUD.respawnWindow.setVisible(false);
					game.logOutToLastWorldMap();
				}
			});
		}

		public void gameEnd(final Network.GameEnd msg) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					game.gameWorldScreen.uiHUD.showGameEndScoreBoard(msg);
				}
			});
		}

		/**
		 * With several strings, a new thread sleeps times[i] milliseconds before announcing string
		 * i, so each time is the delay after the previous announce. Example: times [0, 1000] shows
		 * the first string at once and the second a second later. A single string is announced at
		 * once, and its time is ignored.
		 */
		public void announce(final Network.Announce msg) {
			if (msg.announceStrings.size > 1) {
				Thread t = new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < msg.announceStrings.size; i++) {
							try {
								sleep(msg.times.get(i).longValue());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							game.announcer.makeAnnounce(
									msg.announceStrings.get(i),
									msg.durations.get(i).floatValue(), .3f, .3f);
						}
					}
				};
				t.start();
			} else {
				// no need to create new thread if only one to make
				game.announcer.makeAnnounce(msg.announceStrings.get(0),
						msg.durations.get(0).floatValue(), .3f, .3f);
			}
		}
		
		/**
		 * Posted because it changes the physics world and the model instance.
		 */
		public void respawnPlayer(final Network.RespawnPlayer msg) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					respawnPlayerInWorld(msg);
				}
			});
		}

		/**
		 * Restores a character held in respawnObjects. The physics body is placed at the server's
		 * msg.worldTrans, while the model instance is reset to startTransform, and it is re-added
		 * to the physics world with its saved collision flag and filter. The object is moved from
		 * respawnObjects into gameObjects, its state is reset to 0 and its focus to the maximum,
		 * and it is cast to CharacterObject without a check.
		 */
		private void respawnPlayerInWorld(final Network.RespawnPlayer msg) {
			if (game.gameWorldScreen.gameObjects.containsKey(msg.id)) {
				return;
			}

			// Only respawn if no object with that ID is in the world yet.
			// If another respawn msg is received, it sees these objects are already
			// in the world so nothing happens.
			
			if (!game.gameWorldScreen.respawnObjects.containsKey(msg.id)) {
				return;
			}
			
			final GameObject go = game.gameWorldScreen.respawnObjects.get(msg.id);

			go.life = go.maxLife;
			go.bulletEntity.body.setWorldTransform(msg.worldTrans);
			go.bulletEntity.body.activate(true);
			go.bulletEntity.modelInstance.transform.set(go.startTransform);
			go.bulletEntity.modelInstance.calculateTransforms();
			
			game.gameWorldScreen.world.add(go.bulletEntity, go.collisionFlag,
					go.collisionFilter);
			game.gameWorldScreen.gameObjects.put(go.id, go);
			game.gameWorldScreen.respawnObjects.remove(go.id);
			((CharacterObject) go).characterState.state = 0;
			// A death during a skill's animation leaves the lock on; the own player releases it only when the clip ends.
			((CharacterObject) go).animationLock = false;
			((CharacterObject) go).focus = ((CharacterObject) go).max_focus;
			// Already on the render thread, so the looping (-1) animation with its 0.5 s blend
			// starts in a later Runnable pass.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					((CharacterObject) go).animationCtrl.animate(
							Globals.ANIMATIONS[0], -1, null,
							.5f);
				}
			});
		}

		/**
		 * Posted for the same reason as respawnPlayer.
		 */
		public void respawnObject(final int id) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					respawnObjectInWorld(id);
				}
			});
		}

		/**
		 * Same steps as respawnPlayerInWorld, except that the body is placed at startTransform and
		 * not at a server transform. Only CharacterObjects get their state, focus and animation
		 * reset.
		 */
		private void respawnObjectInWorld(final int id) {
			if (game.gameWorldScreen.gameObjects.containsKey(id)) {
				return;
			}

			// Only respawn if no object with that ID is in the world yet.
			// If another respawn msg is received, it sees these objects are already
			// in the world so nothing happens.
			
			if (!game.gameWorldScreen.respawnObjects.containsKey(id)) {
				return;
			}
			
			final GameObject go = game.gameWorldScreen.respawnObjects.get(id);

			go.life = go.maxLife;
			go.bulletEntity.body.setWorldTransform(go.startTransform);
			go.bulletEntity.body.activate(true);
			go.bulletEntity.modelInstance.transform.set(go.startTransform);
			go.bulletEntity.modelInstance.calculateTransforms();
			
			game.gameWorldScreen.world.add(go.bulletEntity, go.collisionFlag,
					go.collisionFilter);
			game.gameWorldScreen.gameObjects.put(go.id, go);
			game.gameWorldScreen.respawnObjects.remove(go.id);
			if (go instanceof CharacterObject) {
				((CharacterObject) go).characterState.state = 0;
				((CharacterObject) go).focus = ((CharacterObject) go).max_focus;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						((CharacterObject) go).animationCtrl.animate(
								Globals.ANIMATIONS[0], -1,
								null, .5f);
					}
				});
			}
		}

		/**
		 * The environment is updated before loadMap, so the map loads under the new ambient
		 * colour, sun and ambience.
		 */
		public void addMap(final Network.AddMap msg) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.envManager.updateEnvironment(msg.eInfo.ambientColor,
							msg.eInfo.sunColor, msg.eInfo.sunDirection,
							msg.eInfo.ambiancePath);
					game.loadingScreen.loadMap(msg);
				}
			});
		}

		/**
		 * Replaces the gold with the server's total instead of adding to it. Ignored while there
		 * is no own player.
		 */
		public void applyGold(Network.ApplyGold msg) {
			if (game.gameWorldScreen.ownPlayer != null) {
				game.gameWorldScreen.ownPlayer.gold = msg.totalGold;
			}
		}

		/**
		 * Posted because scripts are added to an object's list that the render thread iterates.
		 */
		public void addScript(final Network.AddScript msg) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					addScriptToObject(msg);
				}
			});
		}

		/**
		 * The type selects the script class, and the same number is passed as its first argument.
		 * Any other type adds nothing, and an unknown id returns early.
		 */
		protected void addScriptToObject(final Network.AddScript msg) {
			GameObject go = game.gameWorldScreen.gameObjects.get(msg.id);
			if (go == null)
				return;

			if (msg.type == 1) {
				go.updateScripts.add(new Rotate(1,
						game, go, msg.params));
			} else if (msg.type == 3) {
				go.updateScripts.add(new Translate(
						3, game, go, msg.params));
			} else if (msg.type == 5) {
				go.updateScripts.add(new BlinkColor(
						5, game, go, msg.params));
			} else if (msg.type == 6) {
				go.updateScripts.add(new Effect(6,
						game, go, msg.params));
			} else if (msg.type == 10) {
				go.updateScripts.add(new ScriptedSkill(
						10, game, go, msg.params));
			}
		}

		/**
		 * Posted because a new physics object is created.
		 */
		public void addLoot(final Network.AddLoot msg) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					addItemObjectToWorld(msg);
				}
			});
		}

		/**
		 * msg.pos is raised by 1.5 in place after the ItemObject is constructed; for example (4,
		 * 0, 2) becomes (4, 1.5, 2). That raised point becomes the body, start and model
		 * transform.
		 */
		protected void addItemObjectToWorld(final Network.AddLoot msg) {
			ItemObject go = new ItemObject(game, msg.itemId, msg.pos);
			msg.pos.add(0,1.5f,0);
			transform.setToTranslation(msg.pos);
			go.bulletEntity.body.setWorldTransform(transform);
			go.bulletEntity.body.activate(true);
			go.startTransform.set(transform);

			go.bulletEntity.modelInstance.transform.set(transform);
			go.bulletEntity.modelInstance.calculateTransforms();

			// Loot gets a locally generated id rather than a server id; dropLootResult later looks
			// it up by localId.
			go.id = game.getLocalId();
			game.gameWorldScreen.gameObjects.put(go.id, go);
		}

		/**
		 * Delegated to the game world screen on the listener thread, without posting.
		 */
		public void skillsChangeResult(Network.SkillsChangeResult msg) {
			game.gameWorldScreen.changeSkillsForPC(msg);
		}

		/**
		 * Runs on the listener thread. scriptId selects the script through interactionScripts.get,
		 * and the server's parameters are passed to its completeAction.
		 */
		public void interactionResult(Network.InteractionResult msg) {
			if (msg.success) {
				Gdx.app.log("DBG", "Interaction with obj id " + msg.objId
						+ " was a success, params=" + msg.parameters);
				GameObject go = game.gameWorldScreen.gameObjects.get(msg.objId);
				if (go == null) {
					return;
				}
				go.interactionScripts.get(msg.scriptId).completeAction(msg.parameters);
			}
		}

		/**
		 * On success every interaction script of the loot object is completed, and then the whole
		 * object is queued for destruction. Failures and unknown local ids do nothing.
		 */
		public void dropLootResult(final Network.DropLootResult msg) {
			if (msg.success) {
				GameObject go = game.gameWorldScreen.gameObjects
						.get(msg.localId);
				if (go == null) {
					return;
				}
				for (InteractionScript script : go.interactionScripts) {
					script.completeAction();
				}
				// The scripts are completed, destroy the entire object too.
				game.gameWorldScreen.addGameObjectForDestruction(go);
			}
		}

		/**
		 * Posted because foliage models may be loaded and objects created.
		 */
		public void addFoilage(final Network.AddFoilage msg) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					addFoilageObjectsToWorld(msg.foilage);
				}
			});
		}

		/**
		 * Focus is written at once on the listener thread; only the floating number is posted. A
		 * non-character id is ignored.
		 */
		public void applyFocus(final Network.ApplyFocus msg) {
			final CharacterObject go = character(msg.id);
			if (go == null) {
				return;
			}
			go.focus = msg.focus;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.gameWorldScreen.addDamageNumbers(go, msg.recovery,
							true, msg.crit, true);
				}
			});
		}

		/**
		 * scl changes msg.direction in place: direction (0, 0, 1) with impulse 5 becomes (0, 0, 5)
		 * before it is applied to the body.
		 */
		public void applyImpulse(final Network.ApplyImpulse msg) {
			final CharacterObject go = character(msg.id);
			if (go == null || msg.direction == null) {
				return;
			}
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					((btRigidBody) go.bulletEntity.body)
							.applyCentralImpulse(msg.direction
									.scl(msg.impulse));
				}
			});
		}

		/**
		 * Life and maxLife take the server's values; msg.heal is used only for the displayed
		 * number.
		 */
		public void applyHealing(final Network.ApplyHeal msg) {
			final GameObject go = game.gameWorldScreen.gameObjects.get(msg.id);
			if (go == null) {
				return;
			}
			go.life = msg.life;
			go.maxLife = msg.maxLife;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.gameWorldScreen.addDamageNumbers(go, msg.heal, true,
							msg.crit, false);
				}
			});
		}

		/**
		 * Replaces the XP with the server's total. Ignored while there is no own player.
		 */
		public void applyXP(Network.ApplyXP msg) {
			if (game.gameWorldScreen.ownPlayer != null) {
				game.gameWorldScreen.ownPlayer.xp = msg.totalXp;
			}
		}

		/**
		 * Posted because it plays sound and changes UI.
		 */
		public void levelUp(final Network.LevelUp msg) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					levelUpOwnPlayer(msg);
				}
			});
		}

		/**
		 * The announcement, sound and button glows happen even without an own player; the level
		 * and point totals are copied only when one exists, before the HUD and character window
		 * refresh.
		 */
		private void levelUpOwnPlayer(Network.LevelUp msg) {
			game.announcer.makeAnnounce("LEVEL UP!", 5f, .2f, .2f);
			game.playSFX(Assets.sfxLevelUp01);
			game.gameWorldScreen.uiHUD.setCharacterButtonGlow(true);
			game.gameWorldScreen.uiHUD.setSkillsButtonGlow(true);
			if (game.gameWorldScreen.ownPlayer != null) {
				game.gameWorldScreen.ownPlayer.level = msg.newLevel;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).totalAttribPoints = msg.totalAP;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).totalSkillPoints = msg.totalSP;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedAttribPoints = msg.usedAP;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedSkillPoints = msg.usedSP;
				game.gameWorldScreen.uiHUD.setPlayerInfo();
				game.gameWorldScreen.uiHUD.uiCharacterWindow.updateProperties();
			}
		}

		/**
		 * A negative skillIndex only clears currentSkillIndex and returns, leaving focus,
		 * positions and target alone. Otherwise targetPos and warpPos both take msg.targetPos. A
		 * negative targetId clears the target, and a target id that is not a character also yields
		 * null through character().
		 */
		public void characterSkill(final Network.CharacterSkill msg) {
			final GameObject go = game.gameWorldScreen.gameObjects.get(msg.id);
			if (go == null) {
				return;
			}
			if (msg.skillIndex < 0) {
				((CharacterObject) go).currentSkillIndex = -1;
				return;
			}

			((CharacterObject) go).focus = msg.focus;
			((CharacterObject) go).targetPos.set(msg.targetPos);
			((CharacterObject) go).warpPos.set(msg.targetPos);

			if (game.gameWorldScreen.ownPlayer == null
					|| go.id != game.gameWorldScreen.ownPlayer.id) {
				// do not update aligning vector if own player
				((CharacterObject) go).ownPos.set(msg.ownPos);
			}
			((CharacterObject) go).characterState.state = msg.state;
			if (msg.targetId >= 0) {
				((CharacterObject) go).targetObject = character(msg.targetId);
			} else {
				((CharacterObject) go).targetObject = null;
			}

			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					((CharacterObject) go).startSkillAnimation(msg.skillIndex);
				}
			});
		}

		/**
		 * Unlike characterSkill, a negative targetId leaves the NPC's previous target in place.
		 * The object is cast to CharacterObject without a check.
		 */
		public void npcSkill(final Network.NPCSkill msg) {
			final GameObject go = game.gameWorldScreen.gameObjects.get(msg.id);
			if (go == null) {
				return;
			}

			((CharacterObject) go).targetPos.set(msg.targetPos);

			if (msg.targetId >= 0) {
				((CharacterObject) go).targetObject = character(msg.targetId);
			}

			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					((CharacterObject) go).startSkillAnimation(msg.skillIndex);
				}
			});
		}

		/**
		 * Life is written and the flash applied on the listener thread; the damage number is
		 * posted. The own player hears a non-positional hit sound, while others are heard at their
		 * ownPos.
		 */
		public void applyDamage(final Network.ApplyDamage msg) {
			final GameObject go = game.gameWorldScreen.gameObjects.get(msg.id);
			if (go == null)
				return;

			go.life = msg.life;
			go.maxLife = msg.maxLife;
			go.applyDamageFlash();

			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.gameWorldScreen.addDamageNumbers(go, msg.damage,
							false, msg.crit, msg.deflect);
				}
			});

			if (go instanceof CharacterObject) {
				if (go == game.gameWorldScreen.ownPlayer) {
					game.playHitSFX(msg.sourceType);
				} else {
					game.playHitSFX(((CharacterObject) go).ownPos,
							msg.sourceType);
				}

				// Animations 0-2 switch to the hit animation; a running hit
				// animation (3) is restarted.
				if (((CharacterObject) go).animationCtrl.current.animation
						.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
								.get(0))
						|| ((CharacterObject) go).animationCtrl.current.animation
								.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
										.get(1))
						|| ((CharacterObject) go).animationCtrl.current.animation
								.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
										.get(2))) {
					// Logs any queued animation before the hit animation replaces it; the hit clip
					// plays once, with queuedAnimListener and a 0.3 s blend.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							if (((CharacterObject) go).animationCtrl.queued != null) {
								Gdx.app.log(
										"QUEUED",
										"Anim queue:"
												+ ((CharacterObject) go).animationCtrl.queued.animation.id);
							}
							((CharacterObject) go).animationCtrl
									.animate(
											Globals.ANIMATIONS[3],
											1,
											((CharacterObject) go).queuedAnimListener,
											.3f);
						}
					});
				} else if (((CharacterObject) go).animationCtrl.current.animation
						.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
								.get(3))) {
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							if (((CharacterObject) go).animationCtrl.queued != null) {
								Gdx.app.log(
										"QUEUED",
										"2Anim queue:"
												+ ((CharacterObject) go).animationCtrl.queued.animation.id);
							}

							((CharacterObject) go).animationCtrl.allowSameAnimation = true;
							((CharacterObject) go).animationCtrl.animate(
									Globals.ANIMATIONS[3],
									1,
									((CharacterObject) go).queuedAnimListener,
									.15f);
							((CharacterObject) go).animationCtrl.allowSameAnimation = false;
						}
					});
				}
			}
		}

		/**
		 * msg.diff is the measured round trip. Example: serverTime 100,000, local clock 105,000,
		 * diff 40 gives startingTimeDiff 105,000 − 100,000 + 20 = 5,020 and netLag 20. Integer
		 * division drops an odd millisecond.
		 */
		public void timeSync(Network.TimeSync msg) {
			startingServerTime = msg.serverTime;
			long clientT = System.currentTimeMillis();
			// difference between client time and server time, half of the
			// round trip incorporated
			startingTimeDiff = clientT - startingServerTime + msg.diff / 2l;
			Gdx.app.log("INF", "TimeSync received. Server time=" + msg.serverTime
					+ ", Client time=" + clientT + ", Starting Diff="
					+ startingTimeDiff + " msg.diff=" + msg.diff);
			netLag = msg.diff / 2l;
		}

		/**
		 * The server echoes clientTime back; half of the elapsed client time becomes the lag.
		 * Example: getClientTime 8,100 with an echoed 8,000 gives 50.
		 */
		public void meassureLag(Network.PingPong msg) {
			netLag = (getClientTime() - msg.clientTime) / 2l;
		}

		/**
		 * An id that is neither in the world nor already requested triggers one RequestObjectLoad
		 * through tcpQueue. It is recorded as pending, so later updates don't ask again. A pending
		 * id returns through the null check until the object is built.
		 */
		public void updateNPC(final Network.UpdateNPC msg) {
			if (!game.gameWorldScreen.gameObjects.containsKey(msg.id)
					&& !Assets.requestedObjectIDs.contains(msg.id)) {
				Network.RequestObjectLoad request = new Network.RequestObjectLoad();
				request.id = msg.id;
				getTcpQueue().addLast(request);
				Assets.requestedObjectIDs.add(msg.id);
				return;
			}

			final GameObject go = game.gameWorldScreen.gameObjects.get(msg.id);
			if (go == null) {
				return;
			}
			// The server pose is stored in the *Server fields instead of moving the body. The
			// object is cast to NPCObject, and msg.state is used as an index both into the model's
			// animations and into Globals.ANIMATIONS.
			msg.xForm.getRotation(((CharacterObject) go).quatServer);
			msg.xForm.getTranslation(((CharacterObject) go).transServer);
			((CharacterObject) go).linVelServer.set(msg.linVel);
			((CharacterObject) go).angVelServer.set(msg.angVel);
			((NPCObject) go).targetPos.set(msg.targetPos);
			((NPCObject) go).ownPos.set(msg.ownPos);
			((NPCObject) go).currentSkillIndex = msg.desiredSkillIndex;
			((CharacterObject) go).characterState.state = msg.state;
			((CharacterObject) go).targetObject = character(msg.targetId);

			currentAnim = ((CharacterObject) go).animationCtrl.current.animation;

			// No switch for states 6 and 4, while animations 6 to 9 are playing, or when the
			// state's clip is already playing. From 0, 1 or 2, states 3 and 10 play once with
			// queuedAnimListener and every other state loops. From 3 only state 10 interrupts, and
			// from 4 nothing does. Example: clip 1 playing and state 2 arriving loops clip 2 with
			// a 0.2 s blend.
			if (msg.state != 6
					&& msg.state != 4
					&& !currentAnim
							.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
									.get(6))
					&& !currentAnim
							.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
									.get(7))
					&& !currentAnim
							.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
									.get(8))
					&& !currentAnim
							.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
									.get(9))
					// do not change the anim because it will be a new anim
					// listener
					&& !currentAnim
							.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
									.get(msg.state))) {
				if (currentAnim.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
						.get(0))) {
					if (msg.state != 3
							&& msg.state != 10) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								((CharacterObject) go).animationCtrl.animate(
										Globals.ANIMATIONS[msg.state], -1,
										null, .2f);
							}
						});
					} else {
						// do not use loop mode
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								((CharacterObject) go).animationCtrl.animate(
										Globals.ANIMATIONS[msg.state], 1,
										((CharacterObject) go).queuedAnimListener, .2f);
							}
						});
					}
				} else if (currentAnim.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
						.get(1))) {
					if (msg.state != 3
							&& msg.state != 10) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								((CharacterObject) go).animationCtrl.animate(
										Globals.ANIMATIONS[msg.state], -1,
										null, .2f);
							}
						});
					} else {
						// do not use loop mode
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								((CharacterObject) go).animationCtrl.animate(
										Globals.ANIMATIONS[msg.state], 1,
										((CharacterObject) go).queuedAnimListener, .2f);
							}
						});
					}
				} else if (currentAnim.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
						.get(2))) {
					if (msg.state != 3
							&& msg.state != 10) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								((CharacterObject) go).animationCtrl.animate(
										Globals.ANIMATIONS[msg.state], -1,
										null, .2f);
							}
						});
					} else {
						// do not use loop mode
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								((CharacterObject) go).animationCtrl.animate(
										Globals.ANIMATIONS[msg.state], 1,
										((CharacterObject) go).queuedAnimListener, .2f);
							}
						});
					}
				} else if (currentAnim.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
						.get(3))) {
					if (msg.state != 10) {
						return;
					}

					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							((CharacterObject) go).animationCtrl.animate(
									Globals.ANIMATIONS[msg.state], 1,
									((CharacterObject) go).queuedAnimListener, .5f);
						}
					});
				} else if (currentAnim.equals(((CharacterObject) go).bulletEntity.modelInstance.animations
						.get(4))) {
					// keep the current animation
				}
			}
		}

		/**
		 * Returns a literal prefix followed by two random numbers from 0 to 100 joined by a dash,
		 * such as the prefix plus "42-7".
		 */
		public String getCharacterName() {
			return "fixme" + MathUtils.random(100) + "-"
					+ MathUtils.random(100);
		}

		/**
		 * Builds the locally controlled player once per id. A missing animated model is loaded
		 * synchronously, with animation indexes derived from the skill list. The constructor's
		 * position is replaced by the server's xForm further down.
		 */
		private void addOwnCharacterToWorld(final NetPCObject netObj) {
			if (game.gameWorldScreen.gameObjects.containsKey(netObj.id)) {
				return;
			}

			final GameObject go;

			if (!Assets.isAnimatedModelLoaded(netObj.modelName)) {
				Assets.loadCharacterModel(netObj.modelName,
						game.gameWorldScreen
								.getAnimationIndexes(netObj.skillIndices));
			}

			go = new OwnPlayerObject(game, 0f, 5f, 0f, .45f, 1.75f, .45f,
					netObj.mass, 0, netObj.modelName,
					netObj.name, netObj.skillRanks);

			((CharacterObject) go).attachSkills(netObj.skillIndices);

			// The HUD skill bar is filled from the skills just attached, in the order of
			// activeSkills.
			Skill[] skillArray = new Skill[go.activeSkills.size()];
			game.gameWorldScreen.uiHUD.updateSKills(go.activeSkills
					.toArray(skillArray));

			if (go != null) {
				go.faction = netObj.faction;
				go.id = netObj.id;
				((OwnPlayerObject) go).baseLife = ((OwnPlayerObject) go).maxLife = netObj.maxLife;
				go.skillIndexes = netObj.skillIndices;
				((OwnPlayerObject) go).baseFocus = ((OwnPlayerObject) go).max_focus = netObj.maxFocus;
				((OwnPlayerObject) go).focus = netObj.maxFocus;
				((OwnPlayerObject) go).baseArmor = ((OwnPlayerObject) go).armor = netObj.armor;
				((OwnPlayerObject) go).baseAura = ((OwnPlayerObject) go).aura = netObj.aura;
				((OwnPlayerObject) go).baseCrit = ((OwnPlayerObject) go).crit_chance = netObj.crit;
				((OwnPlayerObject) go).baseDeflect = ((OwnPlayerObject) go).deflect_chance = netObj.deflect;
				((OwnPlayerObject) go).basePower = ((OwnPlayerObject) go).p_power = netObj.power;
				((OwnPlayerObject) go).basePsyke = ((OwnPlayerObject) go).m_power = netObj.psyke;
				((OwnPlayerObject) go).xp = netObj.xp;
				((OwnPlayerObject) go).baseHp3 = ((OwnPlayerObject) go).hp3 = netObj.hp3;
				((OwnPlayerObject) go).baseMp3 = ((OwnPlayerObject) go).mp3 = netObj.mp3;
				((OwnPlayerObject) go).level = netObj.level;
				((OwnPlayerObject) go).usedAttribPoints = netObj.usedAttribPoints;
				((OwnPlayerObject) go).usedSkillPoints = netObj.usedSkillpoints;
				((OwnPlayerObject) go).totalAttribPoints = netObj.totalattribpoints;
				((OwnPlayerObject) go).totalSkillPoints = netObj.totalskillpoints;
				
				((OwnPlayerObject) go).baseSpeedFactor = ((OwnPlayerObject) go).speed = netObj.speed;

				((OwnPlayerObject) go).applyPassivesAndRunes();

				((OwnPlayerObject) go).life = ((OwnPlayerObject) go).maxLife;
				((OwnPlayerObject) go).focus = ((OwnPlayerObject) go).max_focus;

				go.bulletEntity.body.setWorldTransform(netObj.xForm);
				go.bulletEntity.body.activate(true);
				go.startTransform.set(netObj.xForm);
				if (go instanceof CharacterObject) {
					netObj.xForm
							.getTranslation(((CharacterObject) go).spawnPoint);
				}
				go.bulletEntity.modelInstance.transform.set(netObj.xForm);
				go.bulletEntity.modelInstance.calculateTransforms();

				// The screen initialises the own player before the object is registered in
				// gameObjects; the popup menu, HUD windows and camera mode follow.
				game.gameWorldScreen.initOwnPlayer(go);
				game.gameWorldScreen.gameObjects.put(go.id, go);
				
				game.gameWorldScreen.popupMenu.reset();
				game.gameWorldScreen.uiHUD.uiCharacterWindow.updateProperties();
				game.gameWorldScreen.uiHUD.setPlayerInfo();
				game.gameWorldScreen.cameraCtrl.cameraMode = 1;
			}
		}

		/**
		 * Water foliage (type 952) is created without loading a model here. Any other type first
		 * loads "data/<lowercase model name>.g3db" if the asset manager reports the name unloaded,
		 * and finishLoading blocks the render thread until every queued asset is done.
		 */
		private void addFoilageObjectsToWorld(Array<FoilageObjectData> data) {
			Iterator<FoilageObjectData> itr = data.iterator();

			while (itr.hasNext()) {
				FoilageObjectData foilageData = itr.next();

				if (foilageData.type == 952) {
					game.gameWorldScreen.foilageObjects
							.add(new WaterFoilageObject(game,
									foilageData.modelName,
									foilageData.texName, foilageData.x,
									foilageData.y, foilageData.z,
									foilageData.u, foilageData.v,
									foilageData.w, foilageData.anim,
									foilageData.alpha));
				} else {
					if (!Assets.assetManager.isLoaded(foilageData.modelName)) {
						Assets.assetManager.load(
								"data/" + foilageData.modelName.toLowerCase()
										+ ".g3db", Model.class);
						Assets.assetManager.finishLoading();
					}
					game.gameWorldScreen.foilageObjects.add(new FoilageObject(
							game, foilageData.modelName, foilageData.texName,
							foilageData.x, foilageData.y, foilageData.z,
							foilageData.u, foilageData.v, foilageData.w,
							foilageData.anim, foilageData.alpha));
				}
			}
		}

		/**
		 * Scratch vector holding the translation of the object currently being built.
		 */
		private Vector3 startPos = new Vector3();

		/**
		 * Builds one GameObject from a server description; ids already in gameObjects are ignored.
		 * With asynchronous true, types 500, 101 and 102 whose model is not loaded go to the
		 * Assets async loaders and go stays null, and addAsynchLoadedObjects later calls back with
		 * false. Configuration then follows in a fixed order: id, textures, interaction scripts,
		 * transforms, update scripts, and registration last.
		 */
		private void addServerObjectToWorld(final NetObject netObj,
				boolean asynchronous) {
			if (game.gameWorldScreen.gameObjects.containsKey(netObj.id)) {
				return;
			}

			GameObject go = null;

			boolean isModelAlreadyLoaded = false;
			netObj.xForm.getTranslation(startPos);
			// go stays null while a model is still loading asynchronously

			if (netObj.type == 10) {
				go = new CubeObject(game, startPos.x, startPos.y, startPos.z,
						netObj.axisScale.x, netObj.axisScale.y,
						netObj.axisScale.z, netObj.mass, netObj.breakable,
						netObj.animated, netObj.ccd, netObj.alpha,
						netObj.newObj, netObj.isGround, netObj.color);
			} else if (netObj.type == 900) {
				// Ground models always load synchronously, even when asynchronous is true.
				if (!Assets.isG3DBModelLoaded(netObj.modelName)) {
					Assets.loadG3DBModel(netObj.modelName);
				} else {
					isModelAlreadyLoaded = true;
				}
				go = new GroundObject(game, netObj.modelName, netObj.texture,
						startPos.x, startPos.y, startPos.z, netObj.axisScale.x,
						netObj.axisScale.y, netObj.axisScale.z, netObj.color);
			} else if (netObj.type == 11) {
				go = new SphereObject(game, startPos.x, startPos.y, startPos.z,
						netObj.axisScale.x, netObj.axisScale.y,
						netObj.axisScale.z, netObj.mass, netObj.breakable,
						netObj.animated, netObj.ccd, netObj.alpha,
						netObj.newObj, netObj.isGround, netObj.color);
			} else if (netObj.type == 14) {
				go = new ConeObject(game, startPos.x, startPos.y, startPos.z,
						netObj.axisScale.x, netObj.axisScale.y,
						netObj.axisScale.z, netObj.mass, netObj.breakable,
						netObj.animated, netObj.ccd, netObj.alpha,
						netObj.newObj, netObj.isGround, netObj.color);
			} else if (netObj.type == 13) {
				go = new CylinderObject(game, startPos.x, startPos.y,
						startPos.z, netObj.axisScale.x, netObj.axisScale.y,
						netObj.axisScale.z, netObj.mass, netObj.breakable,
						netObj.animated, netObj.ccd, netObj.alpha,
						netObj.newObj, netObj.isGround, netObj.color);
			} else if (netObj.type == 500) {
				if (asynchronous && !Assets.isG3DBModelLoaded(netObj.modelName)) {
					Assets.loadG3DBModelAsynch(netObj);
				} else {
					if (!Assets.isG3DBModelLoaded(netObj.modelName)) {
						Assets.loadG3DBModel(netObj.modelName);
					} else {
						isModelAlreadyLoaded = true;
					}

					go = new G3DModelObject(game, netObj.modelName,
							netObj.shapeFromModel, startPos.x, startPos.y,
							startPos.z, netObj.axisScale.x, netObj.axisScale.y,
							netObj.axisScale.z, netObj.mass, netObj.breakable,
							netObj.animated, netObj.ccd, netObj.alpha,
							netObj.newObj, netObj.isGround, netObj.color);
				}
			} else if (netObj.type == 101) {
				if (asynchronous && !Assets.isAnimatedModelLoaded(netObj.modelName)) {
					// The pending mark stops updateCharacter or updateNPC from requesting the
					// object again while its model loads.
					Assets.requestedObjectIDs.add(netObj.id);
					Assets.loadCharacterModelAsynch(netObj);
				} else {
					if (!Assets.isAnimatedModelLoaded(netObj.modelName)) {
						Assets.loadCharacterModel(netObj.modelName,
								game.gameWorldScreen
										.getAnimationIndexes(netObj.skillIndices));
					}
					// PCs enter ssopcs only once they are actually built, unlike ssos entries in
					// addObject.
					ssopcs.put(netObj.id, (NetPCObject) netObj);
					go = new CharacterObject(game, startPos.x, startPos.y,
							startPos.z, netObj.axisScale.x, netObj.axisScale.y,
							netObj.axisScale.z, netObj.mass, netObj.id,
							netObj.cFlag, netObj.cFilter, netObj.modelName,
							((NetPCObject) netObj).name, netObj.color);
					((CharacterObject) go).attachSkills(netObj.skillIndices);
				}
			} else if (netObj.type == 102) {
				if (asynchronous && !Assets.isAnimatedModelLoaded(netObj.modelName)) {
					Assets.requestedObjectIDs.add(netObj.id);
					Assets.loadCharacterModelAsynch(netObj);
				} else {
					if (!Assets.isAnimatedModelLoaded(netObj.modelName)) {
						Assets.loadCharacterModel(netObj.modelName,
								game.gameWorldScreen
										.getAnimationIndexes(netObj.skillIndices));
					}
					ssonpcs.put(netObj.id, (NetNPCObject) netObj);
					// NPCs are built with a 0.01 scale and -1 in the id argument; their real id is
					// set below from netObj.id.
					go = new NPCObject(game, startPos.x, startPos.y, startPos.z,
							.01f, .01f, .01f, netObj.mass, -1,
							netObj.cFlag, netObj.cFilter, netObj.modelName,
							((NetNPCObject) netObj).name, netObj.color);
					((NPCObject) go).attachSkills(netObj.skillIndices);
					netObj.xForm.getRotation(((CharacterObject) go).quatServer);
					netObj.xForm
							.getTranslation(((CharacterObject) go).transServer);
					// The server's pose is copied first, then the animation controller is advanced
					// once by 0.032 s.
					go.animationCtrl.update(0.032f);
				}
			} else if (netObj.type == 601) {
				// Custom should hold a string on the format
				// r;g;b;intensity
				String[] values = netObj.custom.split(";");
				// The light is created at (0, 5, 0) and is moved to the object's start translation
				// further down. Example custom string: "1;0.5;0;20" gives r 1, g 0.5, b 0 and
				// intensity 20.
				PointLight light = new PointLight().set(Float
						.parseFloat(values[0]), // r
						Float.parseFloat(values[1]), // g
						Float.parseFloat(values[2]), // b
						0f, 5f, 0f, Float.parseFloat(values[3])); // intensity
				go = new PointLightObject(game, startPos.x, startPos.y,
						startPos.z, light, false);
			} else if (netObj.type == 603) {
				// Custom should hold nine ';'-separated float values
				String[] values = netObj.custom.split(";");
				// The nine values are passed to the constructor in the order they appear in the
				// string.
				go = new PulsePointLightObject(game, startPos.x, startPos.y,
						startPos.z, Float.parseFloat(values[0]), Float
								.parseFloat(values[1]), Float
								.parseFloat(values[2]), Float
								.parseFloat(values[3]), Float
								.parseFloat(values[4]), Float
								.parseFloat(values[5]), Float
								.parseFloat(values[6]), Float
								.parseFloat(values[7]), Float
								.parseFloat(values[8]), false);
			}

			if (go != null) {
				go.id = netObj.id;
				go.faction = netObj.faction;
				go.respawn = netObj.respawn;

				// The UV range is applied only when the model was not already loaded and some
				// component differs from 1. Example: uvw (2, 2, 1) calls setUVRange(2, 2, 1),
				// while (1, 1, 1) leaves it alone.
				if (!isModelAlreadyLoaded
						&& (netObj.uvw.x != 1 || (netObj.uvw.y != 1 | netObj.uvw.z != 1))) {
					go.setUVRange(netObj.uvw.x, netObj.uvw.y, netObj.uvw.z);
				}

				// A non-empty texture name replaces the diffuse texture on every material of the
				// model.
				if (netObj.texture != null && netObj.texture.length() > 0) {
					go.appliedTexture = Assets.loadModelTexture(netObj.texture);
					go.appliedTextureName = netObj.texture;
					for (int i = 0; i < go.bulletEntity.modelInstance.materials.size; ++i) {
						go.bulletEntity.modelInstance.materials
								.get(i)
								.set(TextureAttribute
										.createDiffuse(go.appliedTexture));
					}

					// apply filtering
					if (go.objectType != 500
							&& go.objectType != 100
							&& go.objectType != 102
							&& go.objectType != 101
							&& go.objectType != 900) {
						for (int i = 0; i < go.bulletEntity.modelInstance.materials.size; ++i) {
							TextureAttribute textureAttribute = (TextureAttribute) go.bulletEntity.modelInstance.materials
									.get(i).get(TextureAttribute.Diffuse);
							textureAttribute.textureDescription.minFilter = Settings.TEXTURE_QUALITY_VALUES[0][game.settings.envTexFilterValue];
							textureAttribute.textureDescription.magFilter = Settings.TEXTURE_QUALITY_VALUES[1][game.settings.envTexFilterValue];
							go.bulletEntity.modelInstance.materials.get(i).set(
									textureAttribute);
						}
					}
				}

				go.interactable = netObj.interactable;

				// interaction parameters: entries separated by '%',
				// each entry is type&params with params separated by ';'
				if (netObj.interactionParameters != null
						&& netObj.interactionParameters.indexOf("%") >= 0) {
					// Format: "type&params" entries joined by '%'. The text after '&' is also
					// split on ';'. A string without any '%' adds no scripts. Each entry needs an
					// '&', or indexing [1] throws; empty params after it are kept.
					String[] interactionEntries = netObj.interactionParameters
							.split("%");

					// Java's split drops trailing empty strings, so "1&5;20;true%" yields the
					// single entry "1&5;20;true", which builds Lootable(5, 20, true).
					for (int k = 0; k < interactionEntries.length; k++) {
						String[] entryHeader = interactionEntries[k].split("&", -1);
						// The fields are split for every entry. Only types 101, 1 and 5 read them
						// by index; the other types receive the whole text after '&'.
						String[] entryFields = entryHeader[1].split(";");
						int scriptType = Integer.parseInt(entryHeader[0]);

						if (scriptType == 11) {
							go.interactionScripts.add(new Animate(game, go,
									entryHeader[1]));
						} else if (scriptType == 2) {
							go.interactionScripts.add(new Conversation(game,
									go, entryHeader[1]));
						} else if (scriptType == 101) {
							go.interactionScripts.add(new DropLoot(game, go,
									Integer.parseInt(entryFields[1])));
						} else if (scriptType == 7) {
							go.interactionScripts
									.add(new GameObjective(game, go));
						} else if (scriptType == 4) {
							go.interactionScripts.add(new Instance(game, go,
									entryHeader[1]));
						} else if (scriptType == 1) {
							go.interactionScripts.add(new Lootable(game, go,
									Integer.parseInt(entryFields[0]), Integer
											.parseInt(entryFields[1]),
									Boolean.parseBoolean(entryFields[2])));
						} else if (scriptType == 10) {
							go.interactionScripts.add(new PvEMatchQueue(game,
									go, entryHeader[1]));
						} else if (scriptType == 9) {
							go.interactionScripts.add(new PvPMatchQueue(game,
									go, entryHeader[1]));
						} else if (scriptType == 3) {
							go.interactionScripts.add(new Teleport(game, go,
									entryHeader[1]));
						} else if (scriptType == 5) {
							go.interactionScripts
									.add(new UpdateScriptStarter(
											game,
											go,
											Integer.parseInt(entryFields[0]),
											Float.parseFloat(entryFields[1]),
											Integer.parseInt(entryFields[2]),
											Integer.parseInt(entryFields[3]),
											Boolean.parseBoolean(entryFields[4]),
											entryHeader[1]));
						} else if (scriptType == 8) {
							go.interactionScripts.add(new ZoneChange(game, go,
									entryHeader[1]));
						}
					}
				}

				// Life comes from the server description instead of being reset to maxLife.
				go.life = netObj.life;
				go.maxLife = netObj.maxLife;
				// startTransform is the complete model xform from server
				go.bulletEntity.body.setWorldTransform(netObj.xForm);
				go.bulletEntity.body.activate(true);
				go.startTransform.set(netObj.xForm);
				// Characters also record their focus and keep the start translation as spawnPoint.
				if (go instanceof CharacterObject) {
					((CharacterObject) go).focus = netObj.focus;
					((CharacterObject) go).max_focus = netObj.maxFocus;
					netObj.xForm
							.getTranslation(((CharacterObject) go).spawnPoint);
				}
				if (netObj.type == 601) {
					go.startTransform.getTranslation(tmpV1);
					((PointLightObject) go).light.position.set(tmpV1);
				}
				go.bulletEntity.modelInstance.transform.set(netObj.xForm);
				go.bulletEntity.modelInstance.calculateTransforms();

				// update scripts: entries separated by '#', fields by ';',
				// first field is the script type
				if (netObj.updateParameters != null
						&& netObj.updateParameters.indexOf("#") >= 0) {
					// Each script receives its whole entry, type field included. Example:
					// "1;0;1;0#" yields one Rotate given "1;0;1;0", and unknown types add nothing.
					String[] updateEntries = netObj.updateParameters.split("#");

					for (int k = 0; k < updateEntries.length; k++) {
						String[] entryFields = updateEntries[k].split(";");
						int type = Integer.parseInt(entryFields[0]);
						if (type == 1) {
							go.updateScripts.add(new Rotate(
									1, game, go,
									updateEntries[k]));
						} else if (type == 5) {
							go.updateScripts.add(new BlinkColor(
									5, game, go,
									updateEntries[k]));
						} else if (type == 2) {
							go.updateScripts.add(new Scale(
									2, game, go,
									updateEntries[k]));
						} else if (type == 3) {
							go.updateScripts.add(new Translate(
									3, game, go,
									updateEntries[k]));
						} else if (type == 6) {
							go.updateScripts.add(new Effect(
									6, game, go,
									updateEntries[k]));
						} else if (type == 10) {
							go.updateScripts.add(new ScriptedSkill(
									10, game, go,
									updateEntries[k]));
						}
					}
				}

				// Registration is last, so any other code reading gameObjects never sees a
				// half-configured object. The id is no longer pending, so a later update of an
				// id that has left the world asks for it again.
				Assets.requestedObjectIDs.remove(Integer.valueOf(go.id));
				game.gameWorldScreen.gameObjects.put(go.id, go);
			}
		}

		/**
		 * The own path is chosen when the flag is set or the id matches the current own player; it
		 * adds the PC to ssopcs after building it. Other PCs are built asynchronously and enter
		 * ssopcs only when built.
		 */
		public void addCharacter(final NetPCObject ssopc,
				final boolean ownCharacter) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (ownCharacter
							|| (game.gameWorldScreen.ownPlayer != null && ssopc.id == game.gameWorldScreen.ownPlayer.id)) {
						addOwnCharacterToWorld(ssopc);
						ssopcs.put(ssopc.id, ssopc);
					} else {
						addServerObjectToWorld(ssopc, true);
					}
					System.out.println(ssopc.name + " (PC) added, id "+ ssopc.id);
				}
			});
		}

		/**
		 * ssonpcs is filled inside addServerObjectToWorld once the NPC is actually built.
		 */
		public void addNPC(final NetNPCObject ssonpc) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					addServerObjectToWorld(ssonpc, true);
					System.out.println(ssonpc.type + " (NPC) added, id: "
							+ ssonpc.id);
				}
			});
		}

		/**
		 * Unlike NPCs and PCs, the description enters ssos immediately on the listener thread,
		 * before the object is built.
		 */
		public void addObject(final NetObject sso) {
			ssos.put(sso.id, sso);
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					addServerObjectToWorld(sso, true);
					System.out.println(sso.type + " (OBJ) added, id: "
							+ sso.id + ", Axis scale=" + sso.axisScale);
				}
			});
		}

		/**
		 * The request logic for unknown ids is the same as in updateNPC, and the object is cast to
		 * CharacterObject. For the own player only speed and focus are taken, so local movement is
		 * not overwritten. Other characters take the server pose, targets, movement flags, speed,
		 * focus and state.
		 */
		public void updateCharacter(final Network.UpdateCharacter msg) {
			if (!game.gameWorldScreen.gameObjects.containsKey(msg.id)
					&& !Assets.requestedObjectIDs.contains(msg.id)) {
				Network.RequestObjectLoad request = new Network.RequestObjectLoad();
				request.id = msg.id;
				getTcpQueue().addLast(request);
				Assets.requestedObjectIDs.add(msg.id);
				return;
			}

			final CharacterObject go = (CharacterObject) game.gameWorldScreen.gameObjects
					.get(msg.id);

			if (go == null) {
				return;
			}
			if (game.gameWorldScreen.ownPlayer != null
					&& go.id == game.gameWorldScreen.ownPlayer.id) {
				// This is player, take your own prediction.
				go.speed = msg.speed;
				go.focus = msg.focus;
			} else {
				msg.xForm.getRotation(go.quatServer);
				msg.xForm.getTranslation(go.transServer);
				go.linVelServer.set(msg.linVel);
				go.angVelServer.set(msg.angVel);

				go.autoMoveToPoint = msg.autoMoveToPoint;
				go.targetPos.set(msg.targetPos);
				go.ownPos.set(msg.ownPos);

				go.left = msg.left;
				go.right = msg.right;
				go.forward = msg.forward;
				go.back = msg.back;
				go.speed = msg.speed;
				go.focus = msg.focus;
				go.characterState.state = msg.state;

				currentAnim = go.animationCtrl.current.animation;

				// The rules match updateNPC, with longer blends (0.25 s looping, 0.30 s single
				// play), and a current clip 10 is also kept.
				if (msg.state != 6
						&& msg.state != 4
						&& !currentAnim
								.equals(go.bulletEntity.modelInstance.animations
										.get(6))
						&& !currentAnim
								.equals(go.bulletEntity.modelInstance.animations
										.get(7))
						&& !currentAnim
								.equals(go.bulletEntity.modelInstance.animations
										.get(8))
						&& !currentAnim
								.equals(go.bulletEntity.modelInstance.animations
										.get(9))
						// do not change the anim because it will be a new anim
						// listener
						&& !currentAnim
								.equals(go.bulletEntity.modelInstance.animations
										.get(msg.state))) {
					if (currentAnim.equals(go.bulletEntity.modelInstance.animations
							.get(0))) {
						if (msg.state != 3
								&& msg.state != 10) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									go.animationCtrl.animate(
											Globals.ANIMATIONS[msg.state], -1,
											null, .25f);
								}
							});
						} else {
							// do not use loop mode
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									// A jump also gets the jump impulse. It is applied in the
									// same render-thread task that starts the animation.
									if (msg.state == CharacterState.JUMP) {
										((btRigidBody) go.bulletEntity.body)
												.applyCentralImpulse(Globals.JUMP_VECTOR);
									}
									go.animationCtrl
											.animate(
													Globals.ANIMATIONS[msg.state],
													1,
													go.queuedAnimListener,
													.30f);
								}
							});
						}
					} else if (currentAnim.equals(go.bulletEntity.modelInstance.animations
							.get(1))) {
						if (msg.state != 3
								&& msg.state != 10) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									go.animationCtrl.animate(
											Globals.ANIMATIONS[msg.state], -1,
											null, .25f);
								}
							});
						} else {
							// do not use loop mode
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									if (msg.state == CharacterState.JUMP) {
										((btRigidBody) go.bulletEntity.body)
												.applyCentralImpulse(Globals.JUMP_VECTOR);
									}
									go.animationCtrl
											.animate(
													Globals.ANIMATIONS[msg.state],
													1,
													go.queuedAnimListener,
													.30f);
								}
							});
						}
					} else if (currentAnim.equals(go.bulletEntity.modelInstance.animations
							.get(2))) {
						if (msg.state != 3
								&& msg.state != 10) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									go.animationCtrl.animate(
											Globals.ANIMATIONS[msg.state], -1,
											null, .25f);
								}
							});
						} else {
							// do not use loop mode
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									if (msg.state == CharacterState.JUMP) {
										((btRigidBody) go.bulletEntity.body)
												.applyCentralImpulse(Globals.JUMP_VECTOR);
									}
									go.animationCtrl
											.animate(
													Globals.ANIMATIONS[msg.state],
													1,
													go.queuedAnimListener,
													.30f);
								}
							});
						}
					} else if (currentAnim.equals(go.bulletEntity.modelInstance.animations
							.get(3))) {
						if (msg.state != 10) {
							return;
						}

						// Switching from clip 3 to state 10 applies JUMP_VECTOR in the same
						// render-thread task that starts the animation.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								((btRigidBody) go.bulletEntity.body)
										.applyCentralImpulse(Globals.JUMP_VECTOR);
								go.animationCtrl.animate(
										Globals.ANIMATIONS[msg.state], 1,
										go.queuedAnimListener, .30f);
							}
						});
					} else if (currentAnim.equals(go.bulletEntity.modelInstance.animations
							.get(4))
							|| currentAnim.equals(go.bulletEntity.modelInstance.animations
									.get(10))) {
						// keep the current animation
					}
				}
			}
		}

		/**
		 * With respawn set, the object only gets life -1 and stays in gameObjects; if it is the
		 * own player, the target pin is removed, ownPlayer is cleared and the game enters RESPAWN.
		 * Without respawn the registries are checked in the order PCs, NPCs, objects. Only the own
		 * player is also removed from gameObjects and queued for destruction, and an id in none of
		 * the registries is left unchanged.
		 */
		public void removeObject(final int id, final boolean respawn) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					final GameObject go = game.gameWorldScreen.gameObjects
							.get(id);
					if (go == null) {
						return;
					}
					if (respawn) {
						// Negative life marks the object for respawning
						go.life = -1;
						if (game.gameWorldScreen.ownPlayer != null
								&& go.id == game.gameWorldScreen.ownPlayer.id) {
							((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin
									.remove();
							game.gameWorldScreen.ownPlayer = null;
							game.gameState.state = GameState.RESPAWN;
						}
					} else {
						if (ssopcs.containsKey(id)) {
							ssopcs.remove(id);
							go.life = -1;
							if (game.gameWorldScreen.ownPlayer != null
									&& go.id == game.gameWorldScreen.ownPlayer.id) {
								((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin
										.remove();
								game.gameWorldScreen.gameObjects
										.remove(go.id);
								game.gameWorldScreen.ownPlayer = null;
								game.gameState.state = GameState.RESPAWN;
								game.gameWorldScreen.addGameObjectForDestruction(go);
							}
						} else if (ssonpcs.containsKey(id)) {
							ssonpcs.remove(id);
							go.life = -1;
						} else if (ssos.containsKey(id)) {
							ssos.remove(id);
							go.life = -1;
						}
					}
				}
			});
		}

		/**
		 * Acts only on ids in the PC registry. Posted to the render thread, like removeObject.
		 */
		public void disconnectPlayer(final int id) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					final GameObject go = game.gameWorldScreen.gameObjects.get(id);
					if (go == null) {
						return;
					}
					if (ssopcs.containsKey(id)) {
						ssopcs.remove(id);

						game.gameWorldScreen.addGameObjectForDestruction(go);

						if (go instanceof CharacterObject) {
							game.gameWorldScreen.activeNameDecals
									.removeValue(((CharacterObject) go).nameDecal, true);
						}

						if (go.bulletEntity.isTarget
								&& game.gameWorldScreen.ownPlayer != null) {
							((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin
									.resetTargetObject();
						}
					}
				}
			});
		}
	}

	/**
	 * Builds a whole map synchronously: objects, NPCs and PCs are each registered and then built,
	 * followed by the foliage. DoneAddingMap is queued last, so the server is told only after
	 * every object exists.
	 */
	public void addMapObjectsToWorld(final Network.AddMap msg) {
		for (int i = 0; i < msg.netObjs.size; ++i) {
			ssos.put(msg.netObjs.get(i).id, msg.netObjs.get(i));
			netMsgHandler.addServerObjectToWorld(msg.netObjs.get(i), false);
		}

		for (int i = 0; i < msg.netNPCObjs.size; ++i) {
			ssonpcs.put(msg.netNPCObjs.get(i).id, msg.netNPCObjs.get(i));
			netMsgHandler.addServerObjectToWorld(msg.netNPCObjs.get(i), false);
		}

		for (int i = 0; i < msg.netPCObjs.size; ++i) {
			ssopcs.put(msg.netPCObjs.get(i).id, msg.netPCObjs.get(i));
			netMsgHandler.addServerObjectToWorld(msg.netPCObjs.get(i), false);
		}

		netMsgHandler.addFoilageObjectsToWorld(msg.foilage);

		Network.DoneAddingMap damMsg = new Network.DoneAddingMap();
		tcpQueue.addLast(damMsg);
	}

	/**
	 * QueuedListener calls queue() for every connection callback, and this subclass hands each one
	 * to an executor. With the default single thread, callbacks run one at a time in the order
	 * KryoNet delivered them.
	 */
	public static class ProperThreadedListener extends
			Listener.QueuedListener {
		protected final ExecutorService threadPool;

		/**
		 * Creates a listener that notifies the specified listener using a
		 * single-threaded executor.
		 */
		public ProperThreadedListener(Listener listener) {
			this(listener, Executors.newFixedThreadPool(1));
		}

		/**
		 * Creates a listener that notifies the specified listener using a
		 * thread from the specified executor.
		 */
		public ProperThreadedListener(Listener listener,
				ExecutorService threadPool) {
			super(listener);

			// A null pool is rejected here instead of failing later on the first callback.
			if (threadPool == null)
				throw new IllegalArgumentException("threadPool cannot be null.");
			this.threadPool = threadPool;
		}

		@Override
		public void queue(Runnable runnable) {
			threadPool.execute(runnable);
		}

		/**
		 * ExecutorService.shutdown accepts no new callbacks but still runs those already
		 * submitted.
		 */
		public void close() {
			threadPool.shutdown();
		}
	}
}

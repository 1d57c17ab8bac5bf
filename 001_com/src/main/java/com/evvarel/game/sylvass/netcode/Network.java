/*
 * Declares the fixed TCP and UDP ports and the message classes that the game's client and server
 * exchange through KryoNet, plus a register method that lists those classes with an endpoint's
 * Kryo instance. Each message is a static nested class with fields and a no-argument constructor,
 * and Kryo's default field serializer uses that constructor to rebuild the message on the
 * receiving side. register must run on an endpoint before it sends or receives any of these types.
 * Both ends must make the same calls in the same order, because Kryo numbers classes by the order
 * in which they are registered.
 */
package com.evvarel.game.sylvass.netcode;

import com.evvarel.game.sylvass.AssetInfo;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;

public class Network {
    /**
     * The TCP and UDP ports are separate values, one apart, and client and server must be built
     * with the same two numbers to reach each other.
     */
    public static final int tcpPort = 59998;
    public static final int udpPort = 59999;

    // This registers objects that are going to be sent over the network.
    public static void register(EndPoint endPoint) {
        // Kryo hands out class ids in the order of the calls below, so inserting, removing or
        // reordering a line shifts the id of every later class, and two ends built from different
        // lists will misread each other's messages.
        Kryo kryo = endPoint.getKryo();
        // Matrix4 and Vector3 are registered because many messages carry transforms, positions and
        // velocities as fields of these engine types.
        kryo.register(Matrix4.class);
        kryo.register(Vector3.class);
        kryo.register(long.class);
        kryo.register(TimeSync.class);
        kryo.register(PingPong.class);
        kryo.register(float[].class);

        kryo.register(Login.class);
        kryo.register(RegistrationRequired.class);
        kryo.register(Register.class);

        kryo.register(AddSSOPC.class);
        kryo.register(AddSSONPC.class);
        kryo.register(AddSSO.class);
        kryo.register(AddFoilage.class);
        kryo.register(FoilageObjectData.class);
        // Messages hold libGDX Array fields, and an Array built with its no-argument constructor
        // keeps its items in a plain Object[], so both classes need ids before such messages can
        // be written.
        kryo.register(Array.class);
        kryo.register(Object[].class);
        kryo.register(UpdateNPC.class);
        kryo.register(UpdateCharacter.class);
        kryo.register(RemoveObject.class);
        kryo.register(NetPCObject.class);
        kryo.register(NetNPCObject.class);
        kryo.register(NetObject.class);
        kryo.register(CharacterInput.class);
        kryo.register(CharacterSkill.class);
        kryo.register(NPCSkill.class);
        kryo.register(ApplyDamage.class);
        kryo.register(ApplyHeal.class);
        kryo.register(ApplyXP.class);
        kryo.register(LevelUp.class);
        kryo.register(RequestRespawn.class);
        kryo.register(RequestObjectLoad.class);
        kryo.register(RequestInteraction.class);
        kryo.register(RequestDropLoot.class);
        kryo.register(DropLootResult.class);
        kryo.register(RequestTeleport.class);
        kryo.register(Teleport.class);
        kryo.register(InteractionResult.class);
        kryo.register(AddLoot.class);
        kryo.register(ApplyGold.class);
        kryo.register(AddMap.class);
        kryo.register(SkillsChangeResult.class);
        kryo.register(DoneAddingMap.class);
        kryo.register(RespawnObject.class);
        kryo.register(RespawnPlayer.class);
        kryo.register(Color.class);
        kryo.register(ChangeColor.class);
        kryo.register(UpdateScore.class);
        kryo.register(AddScript.class);
        kryo.register(Announce.class);
        kryo.register(GameEnd.class);
        kryo.register(Logout.class);
        kryo.register(InstanceForceDisconnect.class);
        kryo.register(RemoveDisconnectedPlayer.class);
        kryo.register(ApplyFocus.class);
        kryo.register(RequestSkillsChange.class);
        kryo.register(SkillsChangeResult.class);
        kryo.register(RequestAttribChange.class);
        kryo.register(RequestSkillRankUp.class);
        kryo.register(AttribChangeResult.class);
        kryo.register(EnvironmentInfo.class);
        kryo.register(ApplyImpulse.class);
        kryo.register(ResetAttributes.class);
        kryo.register(PoisonPill.class);
        // AssetInfo comes from the game package rather than from this class, and it travels inside
        // AddMap.reservedAssets.
        kryo.register(AssetInfo.class);
        kryo.register(ScoreChange.class);
    }

    /**
     * Has no fields, so a receiver can act on it only by checking its class.
     */
    public static class PoisonPill {

    }

    // Client asks server to change character skills
    public static class RequestSkillsChange {
        /**
         * Each request names the character by both its database id and its simulation id, and it
         * carries the account user name and password with it.
         */
        public int characterDbId;
        public int characterSimId;
        public String userName;
        public String passWord;
        /**
         * The chosen skills travel as a single String whose format is set by the code that builds
         * and parses it, and SkillsChangeResult reports the outcome in skillIndices and success.
         */
        public String skillIdices;

        public RequestSkillsChange() { }
    }

    public static class SkillsChangeResult {
        public int characterDbId;
        public int characterSimId;
        public String skillIndices;
        public boolean success;

        public SkillsChangeResult() { }
    }

    public static class RequestAttribChange {
        public int characterDbId;
        public int characterSimId;
        /**
         * There is one point count for each of the four attributes, and they match the life,
         * focus, power and psyke totals returned in AttribChangeResult.
         */
        public int lifeUpPoints;
        public int focusUpPoints;
        public int powerUpPoints;
        public int psykeUpPoints;
        public String userName;
        public String passWord;

        public RequestAttribChange() { }
    }

    public static class ResetAttributes {
        public int classId;

        public ResetAttributes() { }
    }

    public static class RequestSkillRankUp {
        public int characterDbId;
        public int characterSimId;
        /**
         * Skill ranks travel as one String, like the skill list in RequestSkillsChange, and the
         * success flag sits on the request class itself.
         */
        public String skillRanksStr;
        public String userName;
        public String passWord;
        public boolean success;

        public RequestSkillRankUp() { }
    }

    public static class AttribChangeResult {
        public int characterDbId;
        public int characterSimId;
        public boolean success;
        public int life;
        public int focus;
        public int power;
        public int psyke;
        /**
         * Sending both used and total attribute points lets a receiver show what is left, for
         * example used 6 of total 10 leaves 4.
         */
        public int usedAttribPoints;
        public int totalAttribPoints;

        public AttribChangeResult() { }
    }

    /**
     * Login names the account by user name and password, and it picks the character and the spawn
     * point by their ids.
     */
    public static class Login {
        public String userName;
        public String passWord;
        public int characterDbId;
        public int spawnPointId;

        public Login() { }
    }

    public static class Logout {
        public Logout() { }
    }

    /**
     * Logout and this class have no fields, so they act as bare signals identified only by their
     * type.
     */
    public static class InstanceForceDisconnect {
        public InstanceForceDisconnect() { }
    }

    /**
     * The three Arrays are separate fields, and any pairing of a string with a time and a duration
     * by index is left to the sender and the receiver.
     */
    public static class Announce {
        public Array<String> announceStrings;
        public Array<Long> times;
        public Array<Float> durations;

        public Announce() { }
    }

    /**
     * Uses the same two-team shape as UpdateScore but names the teams red and blue, and both
     * classes are registered.
     */
    public static class ScoreChange {
        public int redScore;
        public int blueScore;
        public ScoreChange() { }
    }

    public static class GameEnd {
        /**
         * Each per-player statistic is its own Array, and nothing in this class keeps their
         * lengths equal.
         */
        public Array<String> names; // players
        public Array<Integer> scores;
        public Array<Integer> teams;
        public Array<Integer> objectives;
        public Array<Integer> kills;
        public Array<Integer> deaths;
        public Array<Integer> dmgDone;
        public Array<Integer> dmgTaken;
        public Array<Integer> healDone;
        public Array<Integer> healTaken;
        public Array<Float> times;

        /**
         * Besides the per-player Arrays, the message carries a free-text message, a winner string
         * and each team's final score.
         */
        public String message;
        public String winner;
        public int team1Score;
        public int team2Score;

        public GameEnd() {

        }
    }

    public static class RequestRespawn {

        public RequestRespawn() { }
    }

    public static class AddFoilage {
        /**
         * This field has no access modifier, unlike the other message fields, so only code in this
         * package can read it directly.
         */
        Array<FoilageObjectData> foilage;

        public AddFoilage() { }
    }

    public static class AddMap {
        /**
         * Bundles the environment, the reserved assets, the foliage and three kinds of network
         * objects for one map, while DoneAddingMap is a separate message with no fields.
         */
        public EnvironmentInfo eInfo;
        public Array<AssetInfo> reservedAssets;
        public Array<FoilageObjectData> foilage;
        public Array<NetObject> netObjs;
        public Array<NetNPCObject> netNPCObjs;
        public Array<NetPCObject> netPCObjs;
        public int ownPlayerId;

        public AddMap() { }
    }

    public static class AddScript {
        public int type;
        public int id;
        /**
         * params is a free-form String, and its meaning depends on type and on the script code
         * that reads it.
         */
        public String params;

        public AddScript() { }
    }

    public static class DoneAddingMap {

        public DoneAddingMap() { }
    }

    public static class RequestInteraction {
        public int characterId;
        public int playerSimId;
        /**
         * Names the acting character by database id and simulation id, the target object by objId,
         * and the script by scriptId.
         */
        public int objId;
        public int type;
        public int scriptId;

        public RequestInteraction() { }
    }

    public static class RequestDropLoot {
        public int characterId;
        public int playerSimId;
        public int itemId;
        /**
         * localId also appears in DropLootResult, so a reply can be matched to its request by that
         * value.
         */
        public int localId;

        public RequestDropLoot() { }
    }

    public static class RequestTeleport {
        public int characterId;
        public int playerSimId;
        public int objId;

        public RequestTeleport() { }
    }

    /**
     * Repeats the three id fields of RequestTeleport and adds a success flag.
     */
    public static class Teleport {
        public int characterId;
        public int playerSimId;
        public int objId;
        public boolean success;

        public Teleport() { }
    }

    public static class ChangeColor {
        /**
         * Sends the colour as four separate float channels rather than as a Color object.
         */
        public int objId;
        public float r;
        public float g;
        public float b;
        public float a;

        public ChangeColor() { }
    }

    public static class UpdateScore {
        public int team1Score;
        public int team2Score;
        public UpdateScore() { }
    }

    public static class InteractionResult {
        public boolean success;
        public int objId;
        public int scriptId;
        public String parameters;

        public InteractionResult() { }
    }

    public static class DropLootResult {
        public boolean success;
        public int itemId;
        public String parameters;
        public int localId;

        public DropLootResult() { }
    }

    /**
     * Declares no constructor, so Java's implicit public no-argument one serves Kryo, and it sends
     * skill points and attribute points as used and total pairs.
     */
    public static class LevelUp {
        public int id;
        public int newLevel;
        public int usedSP;
        public int totalSP;
        public int usedAP;
        public int totalAP;
    }

    public static class RegistrationRequired {

        public RegistrationRequired() { }
    }

    public static class Register {
        public String userName;
        public int characterId;
        public NetPCObject ssopc;
        public String password;

        public Register() { }
    }

    public static class UpdateCharacter {
        public long serverTime;
        public int id;
        public int currentSkill;
        /**
         * These field initializers allocate the matrix and vectors, so a freshly built instance
         * holds an identity transform and zero vectors rather than nulls, and speed starts at 1.
         */
        public Matrix4 xForm = new Matrix4();
        public Vector3 linVel = new Vector3();
        public float speed = 1f;
        public int focus;

        public Vector3 angVel = new Vector3();

        /**
         * The four direction flags start false, so a new message reports no pressed direction
         * until the sender sets one.
         */
        public boolean left = false;
        public boolean right = false;
        public boolean forward = false;
        public boolean back = false;
        public boolean autoMoveToPoint = false;
        public Vector3 targetPos = new Vector3();
        public Vector3 ownPos = new Vector3();

        public int state;

        public UpdateCharacter() { }
    }

    public static class UpdateNPC {
        public long serverTime;
        public int id;
        public int targetId;
        /**
         * Preallocated like UpdateCharacter, so a new NPC update starts with an identity transform
         * and zero vectors.
         */
        public Matrix4 xForm = new Matrix4();
        public Vector3 linVel = new Vector3();

        public Vector3 angVel = new Vector3();

        public boolean sliding = false;
        public boolean autoMoveToPoint = false;
        public Vector3 targetPos = new Vector3();
        public Vector3 ownPos = new Vector3();

        public int state;
        public int desiredSkillIndex;

        public UpdateNPC() { }
    }

    public static class ApplyDmg {
        /**
         * serverTime is a float here, while UpdateCharacter and UpdateNPC carry it as a long.
         */
        public float serverTime;
        public int sourceId;
        public int targetId;
        public int amount;

        public ApplyDmg() { }
    }

    public static class UpdateObject {
        /**
         * Uses a float serverTime like ApplyDmg and starts with an identity transform and zero
         * velocity.
         */
        public float serverTime;
        public int id;
        public Matrix4 xForm = new Matrix4();
        public Vector3 linVel = new Vector3();

        public UpdateObject() { }
    }

    public static class AddSSOPC {
        public NetPCObject ssopc;
        /**
         * ownCharacter defaults to false, so the sender must set it for the one character that
         * belongs to the receiver.
         */
        public boolean ownCharacter = false;

        public AddSSOPC() { }
    }

    public static class TimeSync {
        public long serverTime;
        public long clientTime;
        /**
         * diff defaults to -1 rather than 0 whenever the sender leaves it unset.
         */
        public long diff = -1;

        public TimeSync() { }
    }

    public static class PingPong {
        /**
         * Carries only a client timestamp, with no server time.
         */
        public long clientTime;

        public PingPong() { }
    }

    public static class AddSSONPC {
        public NetNPCObject ssonpc;

        public AddSSONPC() { }
    }

    public static class AddSSO {
        public NetObject netObj;

        public AddSSO() { }
    }

    public static class RespawnObject {
        public int id;

        public RespawnObject() { }
    }

    public static class RespawnPlayer {
        public int id;
        public Matrix4 worldTrans;

        public RespawnPlayer() {
            // Allocated in the constructor, so a new RespawnPlayer holds an identity transform.
            worldTrans = new Matrix4();
        }
    }

    public static class AddLoot {
        public int itemId;
        public Vector3 pos;

        public AddLoot() {
            // pos starts as a zero vector until the sender sets it.
            pos = new Vector3();
        }
    }

    public static class RequestObjectLoad {
        public int id;

        public RequestObjectLoad() { }
    }

    public static class RemoveObject {
        public int id;
        /**
         * respawn is a flag carried together with the id of the object being removed.
         */
        public boolean respawn;

        public RemoveObject() { }
    }

    public static class RemoveDisconnectedPlayer {
        public int id;

        public RemoveDisconnectedPlayer() { }
    }

    public static class ApplyXP {
        /**
         * Both the gain and the new total are sent, so a receiver can show the change and set its
         * total without keeping a running sum.
         */
        public int id;
        public int xp; // gained
        public int totalXp;

        public ApplyXP() { }
    }

    public static class ApplyGold {
        public int id;
        public int gold; // gained
        public int totalGold;

        public ApplyGold() { }
    }

    public static class ApplyDamage {
        /**
         * Carries the new total life with its maximum, the size of the change, a source type and
         * crit and deflect flags in one message.
         */
        public int id;
        public int life; // total
        public int maxLife;
        public int damage; // change
        public int sourceType;
        public boolean crit;
        public boolean deflect;

        public ApplyDamage() { }
    }

    public static class ApplyHeal {
        public int id;
        public int life; // total
        public int maxLife;
        public int heal; // change
        public boolean crit;

        public ApplyHeal() { }
    }

    public static class ApplyFocus {
        public int id;
        /**
         * focus is the new total and recovery the amount regained, with a crit flag like the
         * damage and heal messages.
         */
        public int focus; // total
        public int recovery;
        public boolean crit;

        public ApplyFocus() {}
    }

    public static class ApplyImpulse {
        public int id;
        public float impulse;
        /**
         * Unlike most Vector3 fields here, direction and hitPoint are not allocated, so they stay
         * null until the sender assigns them.
         */
        public Vector3 direction;
        public Vector3 hitPoint;

        public ApplyImpulse() { }
    }

    public static class CharacterInput {
        /**
         * Stamped with clientTime, while the server's UpdateCharacter replies carry serverTime.
         */
        public long clientTime;
        public int id;
        public int cId;
        public Matrix4 xForm = new Matrix4();
        public Vector3 linVel = new Vector3();
        public Vector3 angVel = new Vector3();
        public int state;
        public boolean autoMoveToPoint = false;
        public Vector3 targetPos = new Vector3();
        public Vector3 ownPos = new Vector3();
        public boolean left = false;
        public boolean right = false;
        public boolean forward = false;
        public boolean back = false;
        public boolean jump = false;
        public boolean run = false;
        public boolean animationLock = false;

        public CharacterInput() { }
    }

    public static class CharacterSkill {
        /**
         * Stamped with client time and carrying the caster's focus, unlike NPCSkill, which carries
         * server time and no focus.
         */
        public long clientTime;
        public int id;
        public int targetId;
        public int cId;
        public int state;
        public Vector3 targetPos = new Vector3();
        public Vector3 ownPos = new Vector3();
        public int skillIndex;
        public int focus;

        public CharacterSkill() { }
    }

    public static class NPCSkill {
        public long serverTime;
        public int id;
        public int targetId;
        public int cId;
        public Vector3 targetPos = new Vector3();
        public Vector3 ownPos = new Vector3();
        public int skillIndex;

        public NPCSkill() { }
    }

}

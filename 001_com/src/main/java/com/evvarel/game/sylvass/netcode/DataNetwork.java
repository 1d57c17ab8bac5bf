/*
 * Defines the messages exchanged with the data server and registers each one with an endpoint's
 * Kryo instance. Every message is a public static nested class that has only fields and an
 * implicit no-arg constructor, which lets Kryo's default field serializer create and fill it on
 * the receiving side. Many request types carry userName and password fields plus a character id,
 * and the result types carry ids, stats, skill strings or libGDX Arrays back. register must run on
 * both ends with the same class sequence before any object is sent.
 */
package com.evvarel.game.sylvass.netcode;

import com.evvarel.game.sylvass.items.Item;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;

public class DataNetwork {

    /**
     * Port pair for the data server; it differs from GameManagerNetwork's 50995/50994 pair.
     */
    public static final int tcpPort = 50996;
    public static final int udpPort = 50997;

    /**
     * Kryo gives each registered class the next numeric id, so client and server must call this
     * with the same classes in the same order. Inserting or removing a line shifts the id of every
     * later class, so new types belong at the end, on both sides.
     */
    public static void register(EndPoint endPoint) {
        Kryo kryo = endPoint.getKryo();
        // Array is registered once, and the types stored in Arrays (Item, CharacterSummary,
        // LeaderBoardData, LeaderBoardInfo) are registered separately, because Kryo writes each
        // element by its own class.
        kryo.register(Array.class);
        kryo.register(Item.class);
        kryo.register(AddItem.class);
        kryo.register(RemoveItem.class);
        kryo.register(Login.class);
        kryo.register(RequestInventory.class);
        kryo.register(InventoryData.class);
        kryo.register(RequestCharacterLoad.class);
        kryo.register(RequestCharacterData.class);
        kryo.register(CharacterDataResult.class);
        kryo.register(CharacterLoadResponse.class);
        kryo.register(int[].class);
        // float[] covers the sixteen-value xform fields of SaveCharacter and
        // CharacterLoadResponse.
        kryo.register(float[].class);
        kryo.register(Object[].class);
        kryo.register(SaveCharacter.class);
        kryo.register(FetchLootTable.class);
        kryo.register(LootTableData.class);
        kryo.register(CreateAccount.class);
        kryo.register(CreateCharacter.class);

        kryo.register(RequestAttribChange.class);
        kryo.register(AttribChangeResult.class);

        kryo.register(RequestSkillsChange.class);
        kryo.register(RequestSkillRankUp.class);
        kryo.register(SkillsChangeResult.class);
        kryo.register(CharacterSummary.class);
        kryo.register(SkillRankUpResult.class);
        kryo.register(RequestSkillReset.class);
        kryo.register(RequestAttributesReset.class);
        kryo.register(LeaderboardDataResponse.class);
        kryo.register(RequestLeaderBoardData.class);

        kryo.register(MakePurchase.class);
        kryo.register(VersionCheck.class);
        kryo.register(VerifyGooglePurchase.class);

        kryo.register(UpdateCurrency.class);

        kryo.register(RequestLeaderBoardInfo.class);
        kryo.register(LeaderBoardInfo.class);

        kryo.register(LeaderBoardData.class);

        kryo.register(UpdateLeaderBoard.class);

        kryo.register(PoisonPill.class);
    }

    /**
     * Has no fields, so only its type carries meaning when received.
     */
    public static class PoisonPill {

    }

    /**
     * One player's result for one match. Most stat fields share names with LeaderBoardData, and
     * mapName, mode and size identify the board.
     */
    public static class UpdateLeaderBoard {
        public String name;
        public String mapName;
        public int mode;
        public int size;
        public int cId;
        public int kills;
        public int deaths;
        public int won;
        public int dmgDone;
        public int dmgTaken;
        public int healDone;
        public int healTaken;
        public int objectives;
        public int medal;
        public int score;
        public float completeTime;
    }

    /**
     * Its map, mode and teamSize keys reappear in LeaderboardDataResponse as mapName, mode and
     * teamSize.
     */
    public static class RequestLeaderBoardData {
        public String map;
        public int mode;
        public int teamSize;
        public int cId;
    }

    public static class LeaderboardDataResponse {
        public int mode;
        public int teamSize;
        public String mapName;
        /**
         * The elements are LeaderBoardData, which register lists explicitly so that each element
         * can be written.
         */
        public Array<LeaderBoardData> data;
    }

    public static class RequestLeaderBoardInfo {
        /**
         * Despite the request name, this type holds a list of LeaderBoardInfo, so one type can
         * carry the list of boards.
         */
        public Array<LeaderBoardInfo> info;
    }

    /**
     * Has a success flag next to the request fields, so the same type can report the outcome.
     */
    public static class RequestAttributesReset {
        public String userName;
        public String passWord;
        public int characterDbId;
        public int classId;
        public boolean success;
    }

    /**
     * Same shape as RequestAttributesReset without classId; success is likewise part of the
     * request type.
     */
    public static class RequestSkillReset {
        public String userName;
        public String passWord;
        public int characterDbId;
        public boolean success;
    }

    /**
     * skillRanksStr is passed as an opaque string. SkillRankUpResult has a field of the same name.
     */
    public static class RequestSkillRankUp {
        public String userName;
        public String passWord;
        public int characterDbId;
        public int characterSimId;
        public String skillRanksStr;
    }

    /**
     * Gives one point count per attribute. AttribChangeResult has the resulting life, focus, power
     * and psyke values and the used and total point counts.
     */
    public static class RequestAttribChange {
        public String userName;
        public String passWord;
        public int characterDbId;
        public int characterSimId;
        public int lifeUpPoints;
        public int focusUpPoints;
        public int powerUpPoints;
        public int psykeUpPoints;
    }

    /**
     * Identifies the item only by itemId. success is carried in the same type.
     */
    public static class MakePurchase {
        public String userName;
        public String passWord;
        public int itemId;
        public boolean success;
    }

    /**
     * Carries the purchase's signature, key, data and orderId strings with the account credentials
     * and an index.
     */
    public static class VerifyGooglePurchase {
        public String userName;
        public String passWord;
        public int index;
        public String signature;
        public String key;
        public String data;
        public String orderId;
    }

    /**
     * Has both the database id and the sim id of the character, as RequestAttribChange does.
     */
    public static class AttribChangeResult {
        public int characterDbId;
        public int characterSimId;
        public int focus;
        public int life;
        public int power;
        public int psyke;
        public int usedAttribPoints;
        public int totalAttribPoints;
        public boolean success;
    }

    /**
     * usedSkillPoints comes back with the new skillRanksStr. There is no total here; the totals
     * appear in CharacterLoadResponse.
     */
    public static class SkillRankUpResult {
        public int characterDbId;
        public int characterSimId;
        public String skillRanksStr;
        public int usedSkillPoints;
        public boolean success;
    }

    /**
     * Element type of Login.characters. It lists one character without loading its full data.
     */
    public static class CharacterSummary {
        public int dbId;
        public String name;
        public int level;
        public int classId;
        public String lastMap;
    }

    /**
     * skillIdices is an opaque string. SkillsChangeResult uses the same field name, spelled the
     * same way.
     */
    public static class RequestSkillsChange {
        public String userName;
        public String passWord;
        public int characterDbId;
        public int characterSimId;
        public String skillIdices;
    }

    public static class SkillsChangeResult {
        public int characterDbId;
        public int characterSimId;
        public String skillIdices;
        public boolean success;
    }

    /**
     * clientTime is a long and version an int, next to headline and content text.
     */
    public static class VersionCheck {
        public String headline;
        public String content;
        public long clientTime;
        public int version;
    }

    /**
     * One type holds both the credentials (userName, pass) and the account data: confirmed, auth,
     * the character list, gems, xpBoost, a long premium value and slots.
     */
    public static class Login {
        public String userName;
        public String pass;
        public boolean confirmed;
        public boolean ads;
        public Array<CharacterSummary> characters;
        public int gems;
        public int xpBoost;
        public long premium;
        public boolean auth;
        public int slots;
    }

    /**
     * result is an int code in the same type as the credentials and email.
     */
    public static class CreateAccount {
        public String userName;
        public String pass;
        public String email;
        public int result;
    }

    /**
     * result is an int code, and cId sits next to the requested name and characterClass.
     */
    public static class CreateCharacter {
        public int cId;
        public String userName;
        public String pass;
        public String name;
        public int characterClass;
        public int result;
    }

    /**
     * InventoryData answers with the same characterId field.
     */
    public static class RequestInventory {
        public String userName;
        public String passWord;
        public int characterId;
    }

    public static class InventoryData {
        public int characterId;
        /**
         * The inventory is carried as one string, with its size in a separate int.
         */
        public String inventory;
        public int size;
    }

    public static class AddItem {
        public String userName;
        public int itemId;
        public int amount;
        public int characterId;
    }

    /**
     * Apart from userName these fields have package access, so only code in this package can set
     * them.
     */
    public static class RemoveItem {
        public String userName;
        int itemId;
        int amount;
        int characterId;
    }

    /**
     * CharacterLoadResponse uses characterDbId, the same field name as this request.
     */
    public static class RequestCharacterLoad {
        public String userName;
        public String passWord;
        public int characterDbId;
    }

    /**
     * Carries the full set of persistent character fields. saveXformAndMap is a flag next to xform
     * and lastMap.
     */
    public static class SaveCharacter {
        public int characterDbId;
        public int type;
        public String name;
        public String modelname;
        public String texturename;
        public String custom;
        public int mass;
        public int level;
        public int xp;
        public float speed;
        public int inventorysize;
        public int armor;
        public int aura;
        public float critchance;
        public float deflectchance;
        public String note;
        public int cFlag;
        public int cFilter;
        public boolean saveXformAndMap;
        /**
         * Sixteen floats, the size of a libGDX Matrix4. If the sender never fills the array, the
         * receiver gets all zeros.
         */
        public float[] xform = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        public int gold;
        public String skillindices;
        public int totalAttribPoints;
        public int totalSkillPoints;
        public String lastMap;
    }

    public static class UpdateCurrency {
        /**
         * Same gem count field as Login.gems.
         */
        public int gems;
    }

    /**
     * Keyed by characterId, the field name CharacterDataResult also uses.
     */
    public static class RequestCharacterData {
        public String userName;
        public String passWord;
        public int characterId;
    }

    /**
     * Holds derived combat values (p_power, m_power, max_life, max_focus, hp3, mp3) and both used
     * and total point counts for attributes and skills.
     */
    public static class CharacterLoadResponse {
        public int characterDbId;
        public int cFlag;
        public int cFilter;
        public int level;
        public int p_power;
        public int m_power;
        public int max_life;
        public int max_focus;
        public int armor;
        public int aura;
        public int mp3;
        public int hp3;
        public int xp;
        public int usedAttribPoints;
        public int totalAttribPoints;
        public int totalSkillPoints;
        public int usedSkillPoints;
        public float speed;
        public float critchance;
        public float deflectchance;
        public String name;
        public String modelname;
        public String texturename;
        public String custom;
        public String note;
        public int mass;
        /**
         * Same sixteen-float default as SaveCharacter.xform.
         */
        public float[] xform = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        public int inventorysize;
        public int type;
        public int xpBoost;
        public String skillRanks;
        public String skillindices;
    }

    public static class FetchLootTable {
        public String userName;
        public String passWord;
    }

    public static class LootTableData {
        /**
         * Nested Arrays need no extra registration: the outer and inner lists are both Array, and
         * the leaves are Item.
         */
        public Array<Array<Item>> items;
    }

    /**
     * Unlike CharacterLoadResponse, this has int crit and deflect next to the float chances and no
     * point counts.
     */
    public static class CharacterDataResult {
        public int characterId;
        public int level;
        public int p_power;
        public int m_power;
        public int armor;
        public int aura;
        public float critchance;
        public float deflectchance;
        public float speed;
        public int max_focus;
        public int max_life;
        public int crit;
        public int deflect;
        public String name;
        public String modelname;
        public String texturename;
        public String custom;
        public String skillindices;
        public String note;
        public int mass;
        public int xp;
        public int hp3;
        public int mp3;
    }
}

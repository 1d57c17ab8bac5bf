package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.EditorCameraController;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.interactionscripts.InteractionScript;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Game world screen with editor tools for saving placed objects as unit files and for rotating the
 * bodies selected through the editor camera controller.
 */
public class MapEditorScreen extends GameWorldScreen {
    ///////////////////////////////////////
    //region Member variables
    ///////////////////////////////////////
    protected EditorCameraController editorCameraCtrl;
    Matrix4 transform = new Matrix4();

    ///////////////////////////////////////
    //region Procedures
    ///////////////////////////////////////

    protected void exportAll(String filename){
        // Writes every object in gameObjects except types 900, 601 and 602 to filename, used as
        // given. The file holds one <unit> element with an <obj> per object and CRLF line ends.
        // This form carries fewer tags than exportSelected: no displayname, color, eventid,
        // isground, interactable, interactionparameters, updateaction or stat tags.
        Gdx.app.log("INF", "Exporting all objects to file: "+filename);

        File f = new File(filename);
        FileWriter fw;
        // If the file cannot be opened, nothing is written and the unit select box is not
        // refreshed.
        try {
            fw = new FileWriter(f);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            fw.write("<unit>\r\n");

            for(int i=0; i<gameObjects.values().toArray().length; i++){
                // object types 900, 601 and 602 are not exported
                if(((GameObject)gameObjects.values().toArray()[i]).objectType!=900 &&
                        ((GameObject)gameObjects.values().toArray()[i]).objectType!=601 &&
                        ((GameObject)gameObjects.values().toArray()[i]).objectType!=602) {

                    Matrix4 transform = new Matrix4();
                    ((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform(transform);
                    String transformStr = "";

                    // Joins all 16 values of Matrix4.val, which is column-major, with ';' and no
                    // trailing separator. The identity matrix gives
                    // "1.0;0.0;0.0;0.0;0.0;1.0;0.0;0.0;0.0;0.0;1.0;0.0;0.0;0.0;0.0;1.0", and the
                    // translation sits in values 12 to 14.
                    for (int j = 0; j < transform.val.length-1; j++) {
                        transformStr += transform.val[j] + ";";
                    }
                    transformStr += transform.val[transform.val.length-1];

                    fw.write("\t<obj>\r\n");
                    fw.write("\t\t<type>" + ((GameObject)gameObjects.values().toArray()[i]).objectType + "</type>\r\n"
                            + "\t\t<transform>" + transformStr + "</transform>\r\n"
                            + "\t\t<scale>" + ((GameObject)gameObjects.values().toArray()[i]).axisScale.x + ";" + ((GameObject)gameObjects.values().toArray()[i]).axisScale.y + ";" + ((GameObject)gameObjects.values().toArray()[i]).axisScale.z + "</scale>\r\n"
                            + "\t\t<mass>" + ((GameObject)gameObjects.values().toArray()[i]).mass + "</mass>\r\n"
                            + "\t\t<texture>" + ((GameObject)gameObjects.values().toArray()[i]).appliedTextureName + "</texture>\r\n"
                            + "\t\t<uvw>" + ((GameObject)gameObjects.values().toArray()[i]).u2 + ";" + ((GameObject)gameObjects.values().toArray()[i]).v2 + ";" + ((GameObject)gameObjects.values().toArray()[i]).w2 + "</uvw>\r\n"
                            + "\t\t<alpha>" + ((GameObject)gameObjects.values().toArray()[i]).isAlpha() + "</alpha>\r\n"
                            + "\t\t<ccd>" + ((GameObject)gameObjects.values().toArray()[i]).isCcd() + "</ccd>\r\n"
                            + "\t\t<breakable>" + ((GameObject)gameObjects.values().toArray()[i]).isBreakable() + "</breakable>\r\n"
                            + "\t\t<animated>" + ((GameObject)gameObjects.values().toArray()[i]).isAnimated()+ "</animated>\r\n"
                            + "\t\t<modelname>" + ((GameObject)gameObjects.values().toArray()[i]).modelName + "</modelname>\r\n"
                            + "\t\t<animationindexes>" + ((GameObject)gameObjects.values().toArray()[i]).skillIndexes + "</animationindexes>\r\n"
                            + "\t\t<newobj>" + ((GameObject)gameObjects.values().toArray()[i]).isNewInstance() + "</newobj>\r\n"
                            + "\t\t<maxlife>" + ((GameObject)gameObjects.values().toArray()[i]).maxLife + "</maxlife>\r\n"
                            + "\t\t<level>" + ((GameObject)gameObjects.values().toArray()[i]).level + "</level>\r\n"
                            + "\t\t<colflag>" + ((GameObject)gameObjects.values().toArray()[i]).collisionFlag + "</colflag>\r\n"
                            + "\t\t<colfilter>" + ((GameObject)gameObjects.values().toArray()[i]).collisionFilter + "</colfilter>\r\n"
                            + "\t\t<respawn>" + ((GameObject)gameObjects.values().toArray()[i]).respawn + "</respawn>\r\n"
                            + "\t\t<faction>" + ((GameObject)gameObjects.values().toArray()[i]).faction + "</faction>\r\n"
                            + "\t\t<shapefrommodel>" + ((GameObject)gameObjects.values().toArray()[i]).shapeFromModel+ "</shapefrommodel>\r\n"
                            + "\t\t<respawntime>" + ((GameObject)gameObjects.values().toArray()[i]).respawnTime + "</respawntime>\r\n"
                            + "\t\t<custom>" + ((GameObject)gameObjects.values().toArray()[i]).getExtraProperties() + "</custom>\r\n"
                    );

                    fw.write("\t</obj>\r\n");
                }
            }

            fw.write("</unit>\r\n");
            fw.close();

            // Reached only after every write and the close succeed, so the unit list is refreshed
            // only when the whole file was written.
            updateUnitSelectBox();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void exportSelected(String filename, ArrayList<btRigidBody> bodies){
        // Writes only the given bodies, whose userData must be a GameObject, into ./bin/units/.
        // The list order sets the obj order, and an empty list yields an empty <unit> element.
        Gdx.app.log("INF", "Exporting selected objects to file: "+filename);

        // filename is appended to ./bin/units/ as it is, so it is read as a path relative to that
        // folder.
        File f = Gdx.files.internal("./bin/units/"+filename).file();

        FileWriter fw;
        try {
            fw = new FileWriter(f);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            fw.write("<unit>\r\n");

            for(int i=0; i<bodies.size(); i++){

                Matrix4 transform = new Matrix4();
                bodies.get(i).getWorldTransform(transform);
                String transformStr = "";

                // Same 16-value, ';'-joined layout as in exportAll, so both kinds of file share
                // one transform format.
                for (int j = 0; j < transform.val.length-1; j++) {
                    transformStr += transform.val[j] + ";";
                }
                transformStr += transform.val[transform.val.length-1];

                // Each interaction script becomes "type;parameters#" with the trailing '#' kept.
                // Two scripts give "a;x#b;y#", and no scripts leave the tag empty.
                String parameterStr = "";
                if(((GameObject)bodies.get(i).userData).interactionScripts.size>0){
                    for(InteractionScript script : ((GameObject)bodies.get(i).userData).interactionScripts){
                        parameterStr+=script.type+";"+script.parameters+"#";
                    }
                }

                fw.write("\t<obj>\r\n");
                fw.write("\t\t<type>" + ((GameObject)bodies.get(i).userData).objectType + "</type>\r\n"
                        + "\t\t<transform>" + transformStr + "</transform>\r\n"
                        + "\t\t<scale>" + ((GameObject)bodies.get(i).userData).axisScale.x + ";" + ((GameObject)bodies.get(i).userData).axisScale.y + ";" + ((GameObject)bodies.get(i).userData).axisScale.z + "</scale>\r\n"
                        + "\t\t<mass>" + ((GameObject)bodies.get(i).userData).mass + "</mass>\r\n"
                        + "\t\t<texture>" + ((GameObject)bodies.get(i).userData).appliedTextureName + "</texture>\r\n"
                        + "\t\t<uvw>" + ((GameObject)bodies.get(i).userData).u2 + ";" + ((GameObject)bodies.get(i).userData).v2 + ";" + ((GameObject)bodies.get(i).userData).w2 + "</uvw>\r\n"
                        + "\t\t<alpha>" + ((GameObject)bodies.get(i).userData).isAlpha() + "</alpha>\r\n"
                        + "\t\t<ccd>" + ((GameObject)bodies.get(i).userData).isCcd() + "</ccd>\r\n"
                        + "\t\t<breakable>" + ((GameObject)bodies.get(i).userData).isBreakable() + "</breakable>\r\n"
                        + "\t\t<animated>" + ((GameObject)bodies.get(i).userData).isAnimated()+ "</animated>\r\n"
                        + "\t\t<modelname>" + ((GameObject)bodies.get(i).userData).modelName + "</modelname>\r\n"
                        + "\t\t<displayname>" + ((GameObject)bodies.get(i).userData).displayName + "</displayname>\r\n"
                        + "\t\t<animationindexes>" + ((GameObject)bodies.get(i).userData).skillIndexes + "</animationindexes>\r\n"
                        + "\t\t<newobj>" + ((GameObject)bodies.get(i).userData).isNewInstance() + "</newobj>\r\n"
                        + "\t\t<maxlife>" + ((GameObject)bodies.get(i).userData).maxLife + "</maxlife>\r\n"
                        + "\t\t<level>" + ((GameObject)bodies.get(i).userData).level + "</level>\r\n"
                        + "\t\t<colflag>" + ((GameObject)bodies.get(i).userData).collisionFlag + "</colflag>\r\n"
                        + "\t\t<colfilter>" + ((GameObject)bodies.get(i).userData).collisionFilter + "</colfilter>\r\n"
                        + "\t\t<respawn>" + ((GameObject)bodies.get(i).userData).respawn + "</respawn>\r\n"
                        + "\t\t<faction>" + ((GameObject)bodies.get(i).userData).faction + "</faction>\r\n"
                        + "\t\t<color>" + ((GameObject)bodies.get(i).userData).color.r+";"+((GameObject)bodies.get(i).userData).color.g+";"+((GameObject)bodies.get(i).userData).color.b+";"+((GameObject)bodies.get(i).userData).color.a+"</color>\r\n"
                        + "\t\t<eventid>" + ((GameObject)bodies.get(i).userData).eventId + "</eventid>\r\n"
                        + "\t\t<shapefrommodel>" + ((GameObject)bodies.get(i).userData).shapeFromModel+ "</shapefrommodel>\r\n"
                        + "\t\t<isground>" + ((GameObject)bodies.get(i).userData).groundObject + "</isground>\r\n"
                        + "\t\t<respawntime>" + ((GameObject)bodies.get(i).userData).respawnTime + "</respawntime>\r\n"
                        + "\t\t<interactable>" + ((GameObject)bodies.get(i).userData).interactable + "</interactable>\r\n"
                        + "\t\t<interactionparameters>" + parameterStr + "</interactionparameters>\r\n"
                        + "\t\t<updateaction>"
                );
                // The updateaction tag is opened at the end of the previous write and closed by
                // the next one. Its body uses the same "type;parameters#" form as the interaction
                // parameters.
                for(int j=0; j<((GameObject)bodies.get(i).userData).updateScripts.size; j++){
                    fw.write(((GameObject)bodies.get(i).userData).updateScripts.get(j).type+";"+((GameObject)bodies.get(i).userData).updateScripts.get(j).parameters+"#");
                }
                fw.write("</updateaction>\r\n" +
                        "\t\t<custom>" + ((GameObject)bodies.get(i).userData).getExtraProperties() + "</custom>\r\n");

                // Every obj carries the eight stat tags, whether or not it is a character.
                if(bodies.get(i).userData instanceof CharacterObject){
                    fw.write("\t\t<might>" + ((CharacterObject)bodies.get(i).userData).p_power + "</might>\r\n"
                            + "\t\t<psyke>" + ((CharacterObject)bodies.get(i).userData).m_power + "</psyke>\r\n"
                            + "\t\t<armor>" + ((CharacterObject)bodies.get(i).userData).armor + "</armor>\r\n"
                            + "\t\t<aura>" + ((CharacterObject)bodies.get(i).userData).aura + "</aura>\r\n"
                            + "\t\t<crit>" + ((CharacterObject)bodies.get(i).userData).crit_chance + "</crit>\r\n"
                            + "\t\t<deflect>" + ((CharacterObject)bodies.get(i).userData).deflect_chance + "</deflect>\r\n"
                            + "\t\t<speed>" + ((CharacterObject)bodies.get(i).userData).speed + "</speed>\r\n"
                            + "\t\t<maxfocus>" + ((CharacterObject)bodies.get(i).userData).max_focus + "</maxfocus>\r\n"
                    );
                }else{
                    // non-character objects get default stats
                    fw.write("\t\t<might>50</might>\r\n" +
                            "\t\t<psyke>50</psyke>\r\n" +
                            "\t\t<armor>50</armor>\r\n" +
                            "\t\t<aura>50</aura>\r\n" +
                            "\t\t<crit>5.0</crit>\r\n" +
                            "\t\t<deflect>5.0</deflect>\r\n" +
                            "\t\t<speed>1.0</speed>\r\n" +
                            "\t\t<maxfocus>50</maxfocus>\r\n");
                }

                fw.write("\t</obj>\r\n");
            }

            fw.write("</unit>\r\n");
            fw.close();

            updateUnitSelectBox();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void rotateRelative(float deg, Vector3 axis){
        for(int i=0; i<editorCameraCtrl.selectedBodies.size(); i++){

            // Wake the body so the physics step picks up the new transform.
            editorCameraCtrl.selectedBodies.get(i).activate(true);
            // Matrix4.rotate post-multiplies, so the turn of deg degrees is added to the current
            // orientation about the body's own axis, and the position stays put. The model
            // instance transform is then copied from the body so the drawn model matches it.
            editorCameraCtrl.selectedBodies.get(i).setWorldTransform(editorCameraCtrl.selectedBodies.get(i).getWorldTransform().rotate(axis, deg));

            ((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.transform.set(editorCameraCtrl.selectedBodies.get(i).getWorldTransform());
        }
    }

    Matrix4 xform = new Matrix4();
    Vector3 tmpV3 = new Vector3();
    // replaces the rotation of each selected body while keeping its position
    protected void rotateAbsolute(float deg, Vector3 axis){
        // Each body ends up turned deg degrees about axis from the identity orientation, whatever
        // orientation it had before.
        for(int i=0; i<editorCameraCtrl.selectedBodies.size(); i++){
            editorCameraCtrl.selectedBodies.get(i).activate(true);

            // Read the translation first, because setToRotation resets the whole matrix to a pure
            // rotation and so drops the position, along with any earlier rotation or scale.
            // setTranslation then puts the saved position back.
            editorCameraCtrl.selectedBodies.get(i).getWorldTransform().getTranslation(tmpV3);
            xform = editorCameraCtrl.selectedBodies.get(i).getWorldTransform();
            xform.setToRotation(axis, deg);
            xform.setTranslation(tmpV3);
            editorCameraCtrl.selectedBodies.get(i).setWorldTransform(xform);

            ((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.transform.set(editorCameraCtrl.selectedBodies.get(i).getWorldTransform());
        }
    }
}

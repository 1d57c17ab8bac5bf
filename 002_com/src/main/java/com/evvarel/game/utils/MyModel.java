/*
 * Model that replaces the library's animation loading with a resampling step. Each source
 * animation becomes an Animation whose node tracks take up to the first 200 keyframes, retimed to
 * even 1/30 s steps. Translation, rotation and scaling are rebuilt the same way, and missing
 * keyframe values are filled from the node's own transform. Node animations with no keyframes and
 * animations with no node animations are left out. Progress is printed to standard output.
 */
package com.evvarel.game.utils;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodeAnimation;
import com.badlogic.gdx.graphics.g3d.model.NodeKeyframe;
import com.badlogic.gdx.graphics.g3d.model.data.ModelAnimation;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodeAnimation;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class MyModel extends Model {

	public MyModel(ModelData modelData, TextureProvider.AssetTextureProvider assetTextureProvider) {
		super(modelData, assetTextureProvider);
	}

	public MyModel(ModelData modelData, TextureProvider textureProvider) {
		super(modelData, textureProvider);
	}

	// rebuilds each animation from a fixed range of keyframes, retimed at 30 fps
	@Override
	protected void loadAnimations (Iterable<ModelAnimation> modelAnimations) {
		// Index of the first source keyframe taken from each track.
		int start = 0;
		// At most the first 200 keyframes of each track are taken; a shorter track gives all of its
		// keyframes.
		int stop = 10*20;
		// Fixed spacing between output keyframes, one frame at 30 fps.
		float frameTime = 1.0f/30.0f;
		for (final ModelAnimation anim : modelAnimations) {
			final Animation animation = new Animation();
			animation.id = anim.id;
			System.out.println("parsing anim="+anim.id);
			for (final ModelNodeAnimation nanim : anim.nodeAnimations) {
				System.out.println("nodeAnimations size ="+anim.nodeAnimations.size+","+(nanim.translation == null ? 0 : nanim.translation.size));
				
				// Tracks that name a node the model lacks are skipped.
				final Node node = getNode(nanim.nodeId);
				if (node == null) continue;
				final NodeAnimation nodeAnim = new NodeAnimation();
				nodeAnim.node = node;
				if (nanim.translation != null) {
					nodeAnim.translation = new Array<NodeKeyframe<Vector3>>();
					// Reserves the source size, though at most stop - start keyframes are added.
					nodeAnim.translation.ensureCapacity(nanim.translation.size);
					// Frames start at 1, so times run 1/30 s up to 200/30 ≈ 6.67 s; source timing is
					// ignored.
					float curFrame = 1f;
					for (int f = start; f < stop && f < nanim.translation.size; f += 1, curFrame++) {
						System.out.println("f ="+f);
						final ModelNodeKeyframe<Vector3> kf = nanim.translation.get(f);
						// The value is copied into a new vector, and a null value falls back to
						// the node's current translation. For example, f = 2 gives curFrame 3 and
						// a time of 3/30 = 0.1 s.
						nodeAnim.translation.add(new NodeKeyframe<Vector3>(curFrame*frameTime, new Vector3(kf.value == null ? node.translation : kf.value)));
						// Duration keeps the latest keyframe time across all tracks and nodes, so
						// a 45-keyframe track gives 1.5 s unless another track is longer.
						animation.duration = Math.max(animation.duration, curFrame*frameTime);
					}
				}
				System.out.println("nodeAnimations size ="+(nodeAnim.translation == null ? 0 : nodeAnim.translation.size));
				if (nanim.rotation != null) {
					nodeAnim.rotation = new Array<NodeKeyframe<Quaternion>>();
					nodeAnim.rotation.ensureCapacity(nanim.rotation.size);
					// Each track restarts at frame 1, so the translation, rotation and scaling
					// keyframes of a node line up in time.
					float curFrame = 1f;
					for (int f = start; f < stop && f < nanim.rotation.size; f += 1, curFrame++) {
						final ModelNodeKeyframe<Quaternion> kf = nanim.rotation.get(f);
						nodeAnim.rotation.add(new NodeKeyframe<Quaternion>(curFrame*frameTime, new Quaternion(kf.value == null ? node.rotation : kf.value)));
						animation.duration = Math.max(animation.duration, curFrame*frameTime);
					}
					
				}
				if (nanim.scaling != null) {
					nodeAnim.scaling = new Array<NodeKeyframe<Vector3>>();
					nodeAnim.scaling.ensureCapacity(nanim.scaling.size);
					float curFrame = 1f;
					for (int f = start; f < stop && f < nanim.scaling.size; f += 1, curFrame++) {
						final ModelNodeKeyframe<Vector3> kf = nanim.scaling.get(f);
						nodeAnim.scaling.add(new NodeKeyframe<Vector3>(curFrame*frameTime, new Vector3(kf.value == null ? node.scale : kf.value)));
						animation.duration = Math.max(animation.duration, curFrame*frameTime);
					}
				}

				// A node animation is kept only if at least one track ended up with keyframes; a
				// source array of size 0 yields an empty track.
				if ((nodeAnim.translation != null && nodeAnim.translation.size > 0) || (nodeAnim.rotation != null && nodeAnim.rotation.size > 0) 
						|| (nodeAnim.scaling != null && nodeAnim.scaling.size > 0))
					animation.nodeAnimations.add(nodeAnim);
			}
			if (animation.nodeAnimations.size > 0) {
				// Duration is the last keyframe time, at most 200 × 1/30 ≈ 6.67 s.
				animations.add(animation);
			} else
				System.out.println("node anim size = 0");
		}
	}
	
}

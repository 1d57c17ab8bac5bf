/*
 * Keeps a registry of named entity constructors and a list of the entities built through them, and
 * draws those entities with a ModelBatch. The add overloads that take a type name look up the
 * constructor, build the entity at a position or transform, append it to entities and return it.
 * Registering a constructor also records its model once. dispose frees every entity and every
 * constructor, then empties all three collections; the model list is only cleared, not disposed.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Holds named entity constructors and the entities built from them.
 */
public class BaseWorld<T extends BaseEntity> implements Disposable {

	private final ObjectMap<String, Constructor<T>> constructors = new ObjectMap<String, Constructor<T>>();
	public final Array<T> entities = new Array<T>();

	private final Array<Model> models = new Array<Model>();

	@SuppressWarnings("unused")
	protected PerspectiveCamera camera = null;

	public static abstract class Constructor<T extends BaseEntity> implements
			Disposable {
		public Model model = null;

		public abstract T construct(float x, float y, float z);

		public abstract T construct(Matrix4 pos);

		public abstract T construct(float x, float y, float z,
				btCollisionShape uniqueshape);
	}

	/**
	 * Registering under a name already in use replaces the earlier constructor in the map.
	 */
	public void addConstructor(String name, Constructor<T> constructor) {
		this.constructors.put(name, constructor);
		// Models are compared by identity, so a model shared by several constructors is listed
		// once; a constructor without a model adds nothing.
		if ((constructor.model != null)
				&& !models.contains(constructor.model, true))
			models.add(constructor.model);
	}

	public Constructor<T> getConstructor(String name) {
		return this.constructors.get(name);
	}

	public void add(T entity) {
		this.entities.add(entity);
	}

	public void add(T entity, short cFlag, short cFilter) {
		this.entities.add(entity);
	}

	public T add(String type, float x, float y, float z) {
		// An unknown type name makes get return null, so the construct call throws a
		// NullPointerException.
		final T entity = constructors.get(type).construct(x, y, z);
		add(entity);
		return entity;
	}

	public T add(String type, float x, float y, float z, short cFlag,
			short cFilter) {
		final T entity = constructors.get(type).construct(x, y, z);
		add(entity, cFlag, cFilter);
		return entity;
	}

	public T add(String type, float x, float y, float z, short cFlag,
			short cFilter, btCollisionShape uniqShape) {
		final T entity = constructors.get(type).construct(x, y, z, uniqShape);
		add(entity, cFlag, cFilter);
		return entity;
	}

	public T add(String type, Matrix4 transform) {
		final T entity = constructors.get(type).construct(transform);
		add(entity);
		return entity;
	}

	public void update() {
	}

	public void render(ModelBatch modelBatch, Environment lights, float delta) {
		render(modelBatch, lights, entities, delta);
	}

	/**
	 * Accepts any iterable, so a caller can draw a subset of the entities; each entity's model
	 * instance is submitted with the same lights.
	 */
	public void render(ModelBatch modelBatch, Environment lights,
			Iterable<T> entities, float delta) {
		for (BaseEntity e : entities)
			modelBatch.render(e.modelInstance, lights);
	}

	public void render(ModelBatch modelBatch, Environment lights, T entity) {
		modelBatch.render(entity.modelInstance, lights);
	}

	@Override
	public void dispose() {
		// Entities are disposed first, then the constructors, whose dispose frees data such as
		// shared shapes.
		for (int i = 0; i < entities.size; i++)
			entities.get(i).dispose();
		entities.clear();
		for (Constructor<T> ctor : constructors.values())
			ctor.dispose();
		constructors.clear();
		models.clear();
	}
}

/*
 * Boots one headless libGDX application per JVM, guarded by a synchronized null check, and swaps
 * in a 1000 by 625 MockGraphics and a proxy GL20 so screens, shaders and physics can start without
 * a display. Box2D and Bullet natives are loaded at the same boot. runOnGdx posts code to the
 * application's thread and blocks the test until it has run, then rethrows what it threw. The GL
 * proxy records shader sources per shader and per program, so uniform lookups can answer from
 * them.
 */
package com.evvarel.testsupport;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.bullet.Bullet;

/** Starts one headless libGDX application per test JVM, with a GL20 that reports every shader and program as built. */
public final class GdxTestSupport {
	private static HeadlessApplication app;

	private GdxTestSupport() {
	}

	public static synchronized void boot() {
		if (app != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// The headless loop runs 60 updates per second.
		config.updatesPerSecond = 60;
		// The listener does nothing, since the tests set screens and render frames themselves.
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		MockGraphics graphics = new MockGraphics() {
			@Override
			public BufferFormat getBufferFormat() {
				// The buffer reports 8 bits per colour channel, a 16-bit depth buffer, no stencil,
				// no multisampling and no coverage sampling.
				return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false);
			}

			@Override
			public int getWidth() {
				return 1000;
			}

			@Override
			public int getHeight() {
				return 625;
			}

			@Override
			public int getBackBufferWidth() {
				return 1000;
			}

			@Override
			public int getBackBufferHeight() {
				return 625;
			}
		};
		try {
			// HeadlessApplication keeps its graphics in a private field named "graphics", which is
			// replaced by reflection so the application and Gdx.graphics report the same
			// MockGraphics.
			Field field = HeadlessApplication.class.getDeclaredField("graphics");
			field.setAccessible(true);
			field.set(app, graphics);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Gdx.graphics = graphics;
		// Both Gdx.gl and Gdx.gl20 get the same proxy.
		Gdx.gl = Gdx.gl20 = mockGL();
		Box2D.init();
		Bullet.init();
	}

	/** Runs the code on the libGDX thread and waits for it; rethrows what it threw. */
	public static void runOnGdx(final Runnable code) {
		// Booting first makes sure Gdx.app exists to post to.
		boot();
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				try {
					code.run();
				} catch (Throwable t) {
					thrown.set(t);
				} finally {
					done.countDown();
				}
			}
		});
		try {
			// Waits up to 60 seconds for the posted code, and fails the test if it has not
			// finished by then.
			if (!done.await(60, TimeUnit.SECONDS))
				throw new AssertionError("timed out on the libGDX thread");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// RuntimeExceptions and Errors, among them failed assertions, are rethrown unchanged so
		// the test reports them as they are; anything else is wrapped in a RuntimeException.
		if (thrown.get() instanceof RuntimeException)
			throw (RuntimeException) thrown.get();
		if (thrown.get() instanceof Error)
			throw (Error) thrown.get();
		if (thrown.get() != null)
			throw new RuntimeException(thrown.get());
	}

	/**
	 * Counter for every handle the proxy makes up; it starts at 1, so a generated handle is never
	 * 0.
	 */
	private static int ids = 1;
	/** Shader sources by shader, and the sources attached to each program, for uniform lookups. */
	private static final java.util.Map<Object, String> shaderSources = new java.util.HashMap<Object, String>();
	/**
	 * Concatenated sources of all shaders attached to a program, keyed by program handle.
	 */
	private static final java.util.Map<Object, String> programSources = new java.util.HashMap<Object, String>();

	private static GL20 mockGL() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						// Active uniform and attribute counts read as 0, and every other query,
						// such as compile or link status, reads as 1, written at the buffer's
						// position without moving it.
						boolean count = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES;
						((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), count ? 0 : 1);
						return null;
					}
					if (name.equals("glGetIntegerv")) {
						((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 4096);
						return null;
					}
					if (name.equals("glGetFloatv")) {
						((FloatBuffer) args[1]).put(((FloatBuffer) args[1]).position(), 1f);
						return null;
					}
					// As a driver does, a uniform the program's sources lack has no location, so shaders skip its setter.
					if (name.equals("glShaderSource")) {
						shaderSources.put(args[0], (String) args[1]);
						return null;
					}
					if (name.equals("glAttachShader")) {
						// Each attached shader's source is appended to the program's text; a
						// shader with no recorded source adds an empty string.
						programSources.merge(args[0], shaderSources.getOrDefault(args[1], ""), String::concat);
						return null;
					}
					if (name.equals("glGetUniformLocation")) {
						// An array suffix is dropped, so "u_bones[0]" is looked up as "u_bones".
						String uniform = ((String) args[1]).split("\\[")[0];
						// A program with no recorded sources reports location 0 for every uniform;
						// otherwise the name must occur somewhere in its text, since the check is
						// a plain substring match.
						return !programSources.containsKey(args[0]) || programSources.get(args[0]).contains(uniform) ? 0 : -1;
					}
					if (name.equals("glCheckFramebufferStatus"))
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					// glGen calls of the form (count, IntBuffer) get count fresh handles written
					// from the buffer's position onward.
					if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
						IntBuffer b = (IntBuffer) args[1];
						for (int i = 0; i < (Integer) args[0]; i++)
							b.put(b.position() + i, ids++);
						return null;
					}
					Class<?> r = method.getReturnType();
					if (r == int.class)
						return name.startsWith("glGet") && name.contains("Location") ? 0 : ids++;
					// Boolean queries answer true, float queries 0, string queries an empty
					// string, and calls returning a buffer or nothing return null.
					if (r == boolean.class)
						return Boolean.TRUE;
					if (r == float.class)
						return 0f;
					if (r == String.class)
						return "";
					if (Buffer.class.isAssignableFrom(r))
						return null;
					return null;
				});
	}
}

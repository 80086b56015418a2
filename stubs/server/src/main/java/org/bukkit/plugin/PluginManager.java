// Stand-in for Bukkit's plug-in manager: loads the jars of a plugins folder through one class
// loader, enables and disables them, and calls the @EventHandler methods of their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Logger logger = Logger.getLogger("Server");
	private URLClassLoader loader;

	/** Plug-ins without a softdepend are enabled first, so that the others find them. */
	public void loadPlugins(File folder) throws IOException, ReflectiveOperationException {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) {
			return;
		}
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = jars[i].toURI().toURL();
		}
		loader = new URLClassLoader(urls, getClass().getClassLoader());
		List<JavaPlugin> loaded = new ArrayList<>();
		for (File jar : jars) {
			try (JarFile file = new JarFile(jar)) {
				PluginDescriptionFile description = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml")));
				JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
				plugin.init(description, new File(folder, description.getName()), file);
				loaded.add(plugin);
			}
		}
		// Bukkit orders plug-ins by the ones each names in depend and softdepend; this only puts
		// every plug-in with any softdepend last.
		loaded.sort(Comparator.comparing(plugin -> !plugin.getDescription().getSoftDepend().isEmpty()));
		for (JavaPlugin plugin : loaded) {
			logger.info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
			plugin.onEnable();
			plugins.add(plugin);
		}
	}

	public void disablePlugins() throws IOException {
		Collections.reverse(plugins);
		for (JavaPlugin plugin : plugins) {
			logger.info("Disabling " + plugin.getDescription().getName());
			plugin.onDisable();
		}
		plugins.clear();
		listeners.clear();
		if (loader != null) {
			loader.close();
		}
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public boolean isPluginEnabled(String name) {
		return plugins.stream().anyMatch(plugin -> plugin.getDescription().getName().equals(name));
	}

	/**
	 * The plugin argument is ignored, while Bukkit ties the listener to it and refuses one from a
	 * plug-in that isn't enabled.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/** A handler that throws is logged, and the others still get the event. */
	public void callEvent(Object event) {
		for (Listener listener : listeners) {
			// Only public methods are found here, while Bukkit also calls non-public handlers
			// declared in the listener's own class.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName(), e.getCause());
					}
				}
			}
		}
	}
}

/*
 * Reports plugin usage to a stats service and stores the id and key it sends back. setup prepares
 * the key file under plugins/PluginKey, loads any saved key, then calls addRequest. addRequest
 * builds a query URL from the plugin name and version, the server port and IP, and the
 * offline-player count, and adds the saved id and key when they pass validId and validKey. The
 * single response line decides what follows: an update notice, an "id,key" pair saved to the main
 * config and the key file, or a six-character id saved to the main config. Everything is read
 * through main.i, so main.i must be set before setup runs.
 */
package com.lanvotra.ajoincommands.libs;

import com.lanvotra.ajoincommands.main;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LogUtil {

	private FileConfiguration config;
	private File file;
	private String key;
	
	public void setup(){
		file = getFile("plugins/PluginKey", "key.yml");
		File dir = file.getParentFile();
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		key = "";
		
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
        // reload reassigns file and loads config, and config must be loaded before the contains
        // check below.
        reload();
        
        if (config.contains("key")){
            key = config.getString("key");
        }
        
		addRequest();
	}

	public void addRequest(){

		String plugin = main.i.getDescription().getName();
		String version = main.i.getDescription().getVersion();
		int port = main.i.getServer().getPort();
		String property_ip = main.i.getServer().getIp();
		int unique_players = Bukkit.getOfflinePlayers().length;
		String trowback = "";
		// The stats service address; the system property ajoincommands.stats-url points it elsewhere.
		String base = System.getProperty("ajoincommands.stats-url", "https://api.stats-service.example/plugins/log");
		
		String url = base + "?plugin=" + plugin + "&version=" + version + "&nms=" + VersionUtil.version  + "&port=" + port + "&property_ip=" + property_ip + "&players=" + unique_players;
		
		// There are three URL forms: id plus key, key only, or neither (the base form above), so
		// an id is never sent without a valid key.
		if(validKey() && validId()){
			int id = main.i.getConfig().getInt("settings.id");
			url = base + "?plugin=" + plugin + "&version=" + version + "&nms=" + VersionUtil.version  + "&port=" + port + "&property_ip=" + property_ip + "&players=" + unique_players + "&id=" + id + "&key=" + key;
		} else if(validKey() && !validId()){
			url = base + "?plugin=" + plugin + "&version=" + version + "&nms=" + VersionUtil.version  + "&port=" + port + "&property_ip=" + property_ip + "&players=" + unique_players + "&key=" + key;
		}
		
		if(main.i.getConfig().getBoolean("settings.debug")){
			// the key is kept out of the log
			main.i.getLogger().warning("Log url: " + (validKey() ? url.replace(key, "<hidden>") : url));
		}
		
		RequestUtil request = new RequestUtil(url);
		// a failed request leaves no response
		if(request.getTrowback() != null){
			trowback = request.getTrowback();
		}
		
		if(main.i.getConfig().getBoolean("settings.debug")){
			// a response of the form "id,key" carries a key, which is kept out of the log
			main.i.getLogger().warning("Log trowback: " + (trowback.contains(",") ? trowback.split(",")[0] + ",<hidden>" : trowback));
		}
 		
		// A SUCCESS response needs no action.
		if(trowback.equalsIgnoreCase("SUCCESS")){	
			
		} else if(trowback.equalsIgnoreCase("UPDATE")){
			main.i.getLogger().info("------------=== " + plugin + " ===------------");
			main.i.getLogger().info("There is an important update available.");
			main.i.getLogger().info("Some parts of the older versions may not work anymore");
			main.i.getLogger().info("so we recommend to update your plugin.");
			main.i.getLogger().info("------------=== " + plugin + " ===------------");
		} else if(trowback.contains(",")){
			// For example, a response of "123456," followed by a 128-character key stores 123456
			// in settings.id, then keeps the key only if its length without spaces is 128. A
			// non-numeric first part throws NumberFormatException, which, when reached from setup
			// during onEnable, lands in onEnable's catch.
			int id = Integer.valueOf(trowback.split(",")[0]);
			main.i.getConfig().set("settings.id", id);
			main.i.saveConfig();
			main.i.reloadConfig();
			// The cached main.i.c is refreshed so code reading it sees the new id.
			main.i.c = main.i.getConfig();
			
			String key = trowback.split(",")[1];
			
			if(key.replace(" ", "").length() == 128){
				config.set("key", key);
				save();
				
	            this.key = key;
			}
		} else if(trowback.length() == 6){
			int id = Integer.valueOf(trowback);
			main.i.getConfig().set("settings.id", id);
			main.i.saveConfig();
			main.i.reloadConfig();
			main.i.c = main.i.getConfig();
		}
	}
	
	public boolean validId(){
		// Valid means present, exactly six characters and parseable as an int, so "012345" passes
		// and "12345" fails on length.
		if (!main.i.getConfig().contains("settings.id") || main.i.getConfig().getString("settings.id").length() != 6){
			return false;
		}
		
		try {
			Integer.parseInt(main.i.getConfig().getString("settings.id"));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public boolean validKey() {
		
		// A key counts only while the key file exists and the loaded key is 128 characters long.
		if (file.exists() && key != "" && key.length() == 128){
			return true;
		}
		
		return false;
	}
	
    private File getFile(String path, String name) {
        return new File(path, name);
    }
    
    private FileConfiguration getConfig(File file) {
        return YamlConfiguration.loadConfiguration(file);
    }
    
    public void reload() {
    	file = getFile("plugins/PluginKey", "key.yml");
    	config = getConfig(file);
    }
    
    /**
     * A write failure is printed, not thrown, so addRequest still sets the in-memory key
     * afterwards.
     */
    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

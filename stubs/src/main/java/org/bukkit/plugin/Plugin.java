// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    void saveResource(String resourcePath, boolean replace);
}

/*
 * Gives each test a fresh server in a cleared working directory, sends System.out into a buffer
 * that run reads per console line, and offers worldsFile and edit to read or change files in the
 * plug-in's data folder.
 */
package torretra.hisaki.world;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

// Starts the stand-in server with the plug-in in a working directory cleared of the last test's worlds and files.
abstract class ServerHarness {
	static final File DATA = new File("plugins/RXWorld");
	CraftServer server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		for (File file : new File(".").getAbsoluteFile().listFiles()) {
			// A folder holding level.dat is a world, and plugins holds the data folder, so each
			// test starts with the default worlds and files.
			if (file.getName().equals("plugins") || new File(file, "level.dat").exists()) {
				delete(file.toPath());
			}
		}
		// Swapped in before start, so the console sender's println lands in out.
		System.setOut(new PrintStream(out, true));
		server = new CraftServer();
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	static void delete(Path path) throws IOException {
		try (Stream<Path> files = Files.walk(path)) {
			// Reverse order puts children before their folder, so each folder is already empty
			// when it is deleted.
			files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
		}
	}

	// Types a console line and gives what it printed.
	String run(String line) throws Exception {
		// Cleared first, so only this line's output is returned.
		out.reset();
		server.console(line);
		return out.toString();
	}

	static YamlConfiguration worldsFile() {
		return YamlConfiguration.loadConfiguration(new File(DATA, "worlds.yml"));
	}

	static void edit(String file, String from, String to) throws IOException {
		Path path = Paths.get(DATA.getPath(), file);
		Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
	}
}

// Stand-in for Minecraft's Component: literal or translated text, read from the lang files.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Component {
    private static Map<String, String> lang;
    private final String key;
    private final boolean translate;

    private Component(String key, boolean translate) {
        this.key = key;
        this.translate = translate;
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public String getString() {
        return translate ? language().getOrDefault(key, key) : key;
    }

    /**
     * Only the en_us.json files of mods named in mod metadata on the classpath are loaded, so
     * Minecraft's own keys come back as the key itself, unlike the game, which resolves them in
     * its current language.
     */
    private static synchronized Map<String, String> language() {
        if (lang == null) {
            lang = new HashMap<>();
            try {
                Enumeration<java.net.URL> files = Component.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
                while (files.hasMoreElements()) {
                    String toml = new String(files.nextElement().openStream().readAllBytes(), StandardCharsets.UTF_8);
                    java.util.regex.Matcher id = java.util.regex.Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                    while (id.find()) {
                        InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/" + id.group(1) + "/lang/en_us.json");
                        if (in != null) lang.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                                new TypeToken<Map<String, String>>() { }.getType()));
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return lang;
    }

    @Override
    public String toString() {
        return getString();
    }
}

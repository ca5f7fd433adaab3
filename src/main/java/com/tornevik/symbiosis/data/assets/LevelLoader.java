package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.Level;
import com.tornevik.symbiosis.data.Tileset;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * A loader for loading a level JSON file
 */
public class LevelLoader extends AsynchronousAssetLoader<Level,LevelLoader.LevelParameters> {

    public LevelLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    public static class LevelParameters extends AssetLoaderParameters<Level> {
        public String name;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, LevelParameters parameter){
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        JsonReader reader = new JsonReader();

        JsonValue value;

        // A quick-loaded level is read from an absolute path
        if (DataController.isQuickLoading() && parameter.name.equals("Quick")) {
            value = reader.parse(Gdx.files.absolute(fileName));
        } else {
            value  = reader.parse(file);
        }

        JsonValue tilesetNamesJSON = value.get("tilesets");

        // Every level must have a "tilesets" array; each entry becomes a Tileset dependency.
        for (JsonValue tilesetJSON : tilesetNamesJSON) {
            String tilesetPath = tilesetJSON.getString("source");
            // The source is cut down to start at "tilesets/"; a source without that text makes
            // indexOf return -1 and substring throw.
            tilesetPath = tilesetPath.substring(tilesetPath.indexOf("tilesets/"));
            deps.add(new AssetDescriptor(tilesetPath, Tileset.class));
        }


        return deps;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, LevelParameters parameter) {
    }

    /**
     * Loads the asset given the filename.
     * 
     * This method does not need to be thread-safe. You have to implement this method if
     * {@link #loadAsync(AssetManager, String, FileHandle, AssetLoaderParameters)} did not
     * already load the asset. In this case this method is called on the rendering thread.
     * It is recommended to load the asset within this method if the asset does not 
     * rely on other assets.
     * 
     * @param manager
     * @param fileName
     * @return the loaded asset. must not return null! if loading failed, throw a GdxRuntimeException
     */
    @Override
    public Level loadSync(AssetManager manager, String fileName, FileHandle file, LevelParameters parameter){

        JsonReader reader = new JsonReader();
        JsonValue value;


        // Must match the branch in getDependencies so both reads see the same file.
        if (DataController.isQuickLoading() && parameter.name.equals("Quick")) {
            value = reader.parse(Gdx.files.absolute(fileName));
        } else {
            value = reader.parse(file);
        }



        Level level = new Level(parameter.name, value);

// The biome is taken from the file path, and may be null if no known name matches.
level.setBiome(getBiomeName(file));


        // Each loaded level is registered with the data controller as it loads.
        DataController.getInstance().registerLevel(level);

        return level;
    }

    /**
     * Very quick and hackish method to track which biome a given level belongs to, and return that biome's name
     * @param levelFile the file of the level to check
     * @return the name of the biome this level belongs to
     */
    private String getBiomeName(FileHandle levelFile) {
        String fullPath = levelFile.path();
        // Order matters because of substring matching; an earlier name that is contained in a
        // later one would win.
        if (fullPath.contains("Meadow_Day")) return "Meadow_Day";
        if (fullPath.contains("Meadow_Night")) return "Meadow_Night";
        if (fullPath.contains("Cave")) return "Cave";
        if (fullPath.contains("Rock_Desert_Night")) return "Rock_Desert_Night";
        if (fullPath.contains("Dune_Day")) return "Dune_Day";
        if (fullPath.contains("Dune_Night")) return "Dune_Night";
        if (fullPath.contains("Storm")) return "Storm";
        if (fullPath.contains("Cloud_Reflection_Level")) return "Cloud_Reflection_Level";

        // Null means the path matched no known biome.
        return null;
    }
}

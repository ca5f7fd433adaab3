package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.MovementQueue;
import com.tornevik.symbiosis.data.assets.AssetDirectory;
import com.tornevik.symbiosis.data.assets.CutsceneLoader;
import com.tornevik.symbiosis.data.assets.CutsceneParser;
import com.tornevik.symbiosis.data.assets.DirectoryLoader;
import com.tornevik.symbiosis.data.assets.FilmStripLoader;
import com.tornevik.symbiosis.data.assets.FilmstripParser;
import com.tornevik.symbiosis.data.assets.FreetypeFontParser;
import com.tornevik.symbiosis.data.assets.JsonValueLoader;
import com.tornevik.symbiosis.data.assets.LevelLoader;
import com.tornevik.symbiosis.data.assets.LevelParser;
import com.tornevik.symbiosis.data.assets.QuickloadResolver;
import com.tornevik.symbiosis.data.assets.ReplacementTextureLoader;
import com.tornevik.symbiosis.data.assets.SoundParser;
import com.tornevik.symbiosis.data.assets.TextureParser;
import com.tornevik.symbiosis.data.assets.TextureRegionLoader;
import com.tornevik.symbiosis.data.assets.TextureRegionParser;
import com.tornevik.symbiosis.data.assets.TilesetLoader;
import com.tornevik.symbiosis.data.assets.TilesetParser;
import com.tornevik.symbiosis.util.Cutscene;
import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonRegionLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import de.pottgames.tuningfork.SoundBuffer;
import de.pottgames.tuningfork.SoundBufferLoader;

import java.util.Arrays;
import java.util.HashMap;

/**
 * An AssetManager that loads internal game resources
 */
public class DataController extends AssetDirectory {

    /**
     * Created lazily by getInstance; quickloadPath must be set before the first call to take
     * effect.
     */
    static private DataController singleton;

    /**
     * All tilesets of this game, as mapped by
     * name using the json tileset name property
     */
    private final HashMap<String, Tileset> registeredTilesets = new HashMap<>();

    /**
     * All levels of this game, as mapped by
     * name using the json level name property
     */
    private final HashMap<String, Level> registeredLevels = new HashMap<>();

    /**
     * All tiles of this game, as mapped by their global id
     */
    private final HashMap<Integer, Tile> registeredTiles = new HashMap<>();

    /**
     * In the case of quickloading, the absolute file path where the asset directory should
     * be located.
     */
    private static FileHandle absoluteAssetDirectory;

    /**
     * The absolute path to the level a user wishes to quickload (if there is one)
     */
    static String quickloadPath = null;

    /**
     * An array of Strings representing in what order levels should be
     * loaded.
     */
    private String[] levelOrder;

    /**
     * An array of audio tracks this game uses, as represented by
     * their filename
     */
    private String[] audioTracks;

    /**
     * A list of all SaveGame objects saved on this device
     */
    private SaveGame[] saves;

    /**
     * What to run on load complete
     */
    private final Array<Runnable> loadCallbacks = new Array<>();

    private boolean complete;


    public DataController(String directory, FileHandleResolver resolve) {
        super(directory, resolve);
        filename = directory;
        resolver = resolve;

        topLoader = new DirectoryLoader(resolver);
        setLoader(AssetDirectory.Index.class, topLoader);
        setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        setLoader(Texture.class, new ReplacementTextureLoader(resolver));
        setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
        setLoader(TextureRegion.class, new TextureRegionLoader(resolver));
        setLoader(JsonValue.class, new JsonValueLoader(resolver));
        setLoader(Skin.class, new SkinLoader(resolver));
        setLoader(ParticleEffect.class, new ParticleEffectLoader(resolver));
        setLoader(PolygonRegion.class, new PolygonRegionLoader(resolver));

        setLoader(Cutscene.class, new CutsceneLoader(resolver));

        topLoader.addParser(new TextureParser());
        topLoader.addParser(new TextureRegionParser());
        topLoader.addParser(new FreetypeFontParser());
        topLoader.addParser(new CutsceneParser());

        setLoader(SoundBuffer.class, new SoundBufferLoader(resolver));
        topLoader.addParser(new SoundParser());

        setLoader(Level.class, new LevelLoader(resolver));
        setLoader(Tileset.class, new TilesetLoader(resolver));
        topLoader.addParser(new LevelParser());
        topLoader.addParser(new TilesetParser());
        topLoader.addParser(new FilmstripParser());
        setLoader(FilmStrip.class, new FilmStripLoader(resolver));

        // Registered before loading starts so it is the first callback run when loading completes.
        registerOnLoadCompleteCallback(this::loadPlaythroughData);

        loadAssets();

        // The quickloaded level is queued after the asset directory, under the name "Quick", which
        // is what initializeQuickloadedLevels puts in the level order.
        if (isQuickLoading()) {
            LevelLoader.LevelParameters params = new LevelLoader.LevelParameters();
            params.name = "Quick";
            params.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                @Override
                public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                }
            };
            load(new AssetDescriptor(Gdx.files.absolute(quickloadPath), Level.class, params));
        }


    }

    /**
     * Returns true if and only if the game is being launched in Quickload mode
     *
     * @return whether game is in quickload mode
     */
    public static boolean isQuickLoading() {
        return quickloadPath != null;
    }

    /**
     * Initialize the path used to load the level during startup
     *
     * @param filepath json file path
     */
    public static void quickload(String filepath) {
        quickloadPath = filepath;
    }

    /**
     * Returns the DataController object
     *
     * @return DataController
     */
    public static DataController getInstance() {
        if (singleton == null) {
            if (isQuickLoading()) {
                FileHandle dirPath = Gdx.files.absolute(quickloadPath);
                // Takes the quickload path up to the first "Symbiosis" and appends
                // "Symbiosis/core/assets"; for "/home/x/Symbiosis/levels/a.json" this gives
                // "/home/x/Symbiosis/core/assets". If the path lacks "Symbiosis", indexOf returns
                // -1 and substring throws.
                absoluteAssetDirectory = Gdx.files.absolute(dirPath.path().substring(0, dirPath.path().indexOf("Symbiosis"))
                        + "Symbiosis/core/assets");
                singleton = new DataController("assets.json", new QuickloadResolver(absoluteAssetDirectory));
            } else singleton = new DataController("assets.json", new InternalFileHandleResolver());
        }
        return singleton;
    }

    /**
     * Returns the array of loadable audio tracks this game uses.
     *
     * @return audio tracks
     */
    public String[] getAudioTracks() {
        return audioTracks;
    }

    public void registerOnLoadCompleteCallback(Runnable callback) {
        loadCallbacks.add(callback);
    }

    /**
     * When the update method is called on the loader, we check to see if the loading
     * is complete, if it has, we run the load complete callbacks.
     */
    public void updateLoader() {
        // Callbacks run once only; after completion further calls do nothing.
        if (complete) return;

        update();
        // update(16) keeps loading for up to 16 milliseconds and returns true once everything
        // queued has finished.
        boolean loaded = update(16);
        if (loaded) {
            complete = true;
            for (Runnable callback : loadCallbacks) {
                callback.run();
            }
        }
    }

    /**
     * Loads all important data that is dependent on additional asset loaders
     */
    private void loadPlaythroughData() {
        JsonReader parser = new JsonReader();
        initializeSaves(parser);
        String audioTrackList = Gdx.files.internal("audio_tracks.txt")
                .readString();
        // Splits on any line break, so files with either Windows or Unix endings work.
        audioTracks = audioTrackList.split("\\R");

        if (isQuickLoading()) {
            initializeQuickloadedLevels();
        } else {
            String levels = Gdx.files.internal("level_order.txt")
                    .readString();
            levelOrder = levels.split("\\R");


            // Each name must match a loaded Level asset; levels are registered under their own
            // name property, which getLevel(int) looks up through this order.
            Arrays.asList(levelOrder).forEach(l -> {
                registerLevel(getEntry(l, Level.class));

            });
        }

        // Runs last, after levels are registered.
        loadAIPaths();

    }

    @Override
    public void loadAssets() {

        DirectoryLoader.DirectoryLoaderParameters params = new DirectoryLoader.DirectoryLoaderParameters();
        // Stores the directory index in contents once it finishes loading, so entries can be
        // looked up afterwards.
        params.loadedCallback = (assetManager, fileName, type) -> contents = assetManager.get(fileName, AssetDirectory.Index.class);
        load(filename, AssetDirectory.Index.class, params);

    }

    public FileHandle getAbsoluteAssetDirectory() {
        return absoluteAssetDirectory;
    }

    /**
     * Initializes all saves based on the respective external save files
     *
     * @param reader JsonReader to read save files
     */
    private void initializeSaves(JsonReader reader) {
        FileHandle firstSaveHandle = Gdx.files.external("Symbiosis/saves/firstSave.ssv");
        FileHandle secondSaveHandle = Gdx.files.external("Symbiosis/saves/secondSave.ssv");
        FileHandle thirdSaveHandle = Gdx.files.external("Symbiosis/saves/thirdSave.ssv");

        // Slot order must match SaveGame.SaveID ordinals, since getSave and writeSave index by
        // ordinal; a missing file leaves its slot null.
        saves = new SaveGame[3];

        if (firstSaveHandle.exists()) {
            JsonValue json = reader.parse(firstSaveHandle);
            saves[0] = new SaveGame(json);
        } else saves[0] = null;


        if (secondSaveHandle.exists()) {
            JsonValue json = reader.parse(secondSaveHandle);
            saves[1] = new SaveGame(json);
        } else saves[1] = null;

        if (thirdSaveHandle.exists()) {
            JsonValue json = reader.parse(thirdSaveHandle);
            saves[2] = new SaveGame(json);
        } else saves[2] = null;

    }

    /**
     * Loads a single level specified by the user through a quickload
     **/
    private void initializeQuickloadedLevels() {
        levelOrder = new String[]{
                "Quick"
        };
    }

    /**
     * Registers a tile with the game.
     *
     * @param tile The tile to register
     * @return tile id
     */
    public int registerTile(Tile tile) {
        // Ids are assigned in registration order starting at 0, so they stay unique only while
        // tiles are never removed.
        int id = registeredTiles.size();
        registeredTiles.put(id, tile);
        return id;
    }

    /**
     * Registers a level with the game.
     *
     * @param level The level to register
     */
    public void registerLevel(Level level) {
        registeredLevels.put(level.getName(), level);
    }

    /**
     * Registers a tileset with the game.
     *
     * @param tileset The tileset to register
     */
    public void registerTileset(Tileset tileset) {
        registeredTilesets.put(tileset.getName(), tileset);
    }

    /**
     * Returns a registered level by name,
     * as set by the level's JSON name property
     *
     * @param levelName The name of this level as a string
     * @return the level
     */
    public Level getLevel(String levelName) {
        if (!registeredLevels.containsKey(levelName)) {
            String message = "No level with name : " + levelName
                    + " is registered";
            // Thrown for a missing name even though no array index is involved; callers catching
            // this type rely on it.
            throw new ArrayIndexOutOfBoundsException(message);
        }
        return registeredLevels.get(levelName);
    }

    /**
     * Returns a registered level using the registered level index
     *
     * @param levelIndex The level index
     * @return level
     */
    public Level getLevel(int levelIndex) {
        // An index outside the level order throws ArrayIndexOutOfBoundsException before the name
        // check.
        String levelName = levelOrder[levelIndex];
        if (!registeredLevels.containsKey(levelName)) {
            String message = "No level with name : " + levelName
                    + " is registered";
            throw new ArrayIndexOutOfBoundsException(message);
        }
        return registeredLevels.get(levelName);
    }

    /**
     * Returns how many levels are registered
     *
     * @return level count
     */
    public int getLevelCount() {
        return levelOrder.length;
    }

    /**
     * Returns the given save based on the provided save ID
     *
     * @param saveID Save id
     * @return savegame
     */
    public SaveGame getSave(SaveGame.SaveID saveID) {
        // Returns null for a slot with no save file.
        return saves[saveID.ordinal()];
    }

    /**
     * Writes the provided SaveGame to an external json
     *
     * @param save save to write
     * @return whether the save was written successfully
     */
    public boolean writeSave(SaveGame save) {
        FileHandle saveFile;
        switch (save.getSaveID()) {
            case SECOND -> saveFile = Gdx.files.external("Symbiosis/saves/secondSave.ssv");
            case THIRD -> saveFile = Gdx.files.external("Symbiosis/saves/thirdSave.ssv");
            default -> saveFile = Gdx.files.external("Symbiosis/saves/firstSave.ssv");
        }

        String saveJSON = save.getJSON();

        try {
            // Overwrites the file rather than appending; the in-memory slot is updated only after
            // the write succeeds.
            saveFile.writeString(saveJSON, false);
            saves[save.getSaveID()
                    .ordinal()] = save;
            return true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    /**
     * Returns the registered tile via tile id
     */
    public Tile getTile(int tileId) {
        return registeredTiles.get(tileId);
    }

    /**
     * Returns the registered tileset via name
     *
     * @param tilesetName tileset name
     * @return the registered tile set
     */
    public Tileset getTileset(String tilesetName) {
        return registeredTilesets.get(tilesetName);
    }

    /**
     * Returns a shader program out of the given .vert and .frag filenames
     *
     * @param vert .vert filename
     * @param frag .frag filename
     * @return shader program
     */
    public ShaderProgram getShaderProgram(String vert, String frag) {
        FileHandle vertFile = Gdx.files.internal("shaders/" + vert);
        FileHandle fragFile = Gdx.files.internal("shaders/" + frag);
        return new ShaderProgram(vertFile, fragFile);
    }

    /**
     * Reads the AI movement plans from paths.csv, skipping lines containing '#'
     */
    public void loadAIPaths() {
        String fileRaw = Gdx.files.internal("paths.csv").readString();
        // Accepts both "\n" and "\r\n" line endings.
        String[] lines = fileRaw.split("\\r?\\n");
        for (String line : lines) {
            // Any line with '#' anywhere is skipped, not just lines starting with it.
            if (line.contains("#")) {
                continue;
            }
            // Each kept line needs at least six fields: five integers and a flag where only "l"
            // means true. Fewer fields or a non-integer throws.
            String[] args = line.split(",");

            MovementQueue.savePlan(
                    Integer.parseInt(args[0]),
                    Integer.parseInt(args[1]),
                    Integer.parseInt(args[2]),
                    Integer.parseInt(args[3]),
                    Integer.parseInt(args[4]),
                    args[5].equals("l"));

        }
    }

    /**
     * Matches by name, returning -1 when the level is not in the order.
     */
    public int getLevelIndex(Level currentLevel) {
        for (int i = 0; i < levelOrder.length; i++) {
            if (levelOrder[i].equals(currentLevel.getName())) return i;
        }
        return -1;
    }

    public void deleteSave(SaveGame.SaveID id) {
        FileHandle saveFile = null;
        switch (id) {
            case SECOND -> saveFile = Gdx.files.external("Symbiosis/saves/secondSave.ssv");
            case THIRD -> saveFile = Gdx.files.external("Symbiosis/saves/thirdSave.ssv");
            case FIRST -> saveFile = Gdx.files.external("Symbiosis/saves/firstSave.ssv");
        }
        // The cached slot is cleared only when the file existed.
        if (saveFile.exists()) {
            saveFile.delete();
            saves[id.ordinal()] = null;
        }
    }
}

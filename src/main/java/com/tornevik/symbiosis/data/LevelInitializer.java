/*
 * Builds the Box2D world for a loaded Level a piece at a time, so the work can be spread over many
 * update calls. initialize queues one LevelChunk per block of up to 20x20 tiles. Each update then
 * turns one queued chunk's tile collision boxes into static bodies. Once the queue is empty, the
 * next call creates the player, animals, enemies, object-layer bodies, textboxes, level colliders
 * and dialogue sensors. getCompletion reports when both stages are done; goal bodies from tiles
 * and objects share one goalTiles array, which chunks fill through their initializer reference.
 */
package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.data.layers.DialogueSensor;
import com.tornevik.symbiosis.data.layers.ObjectLayer;
import com.tornevik.symbiosis.data.layers.TileLayer;
import com.tornevik.symbiosis.data.layers.TileOrientation;
import com.tornevik.symbiosis.model.Animal;
import com.tornevik.symbiosis.model.CollisionGroup;
import com.tornevik.symbiosis.model.Enemy;
import com.tornevik.symbiosis.model.GameModel;
import com.tornevik.symbiosis.model.Player;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;

/**
 * initialize must be called before the first update; otherwise the queue is empty and update goes
 * straight to entity construction with no tile geometry.
 */
public class LevelInitializer {
    /**
     * Chunk width for level initialization chunks.
     */
    private static final int CHUNK_WIDTH = 20;

    /**
     * Chunk height for level initialization chunks.
     */
    private static final int CHUNK_HEIGHT = 20;

    private final Array<GameModel> models;
    private final Array<TextboxModel> textboxes;
    private final World world;

    private final Level level;

    /**
     * Chunks not yet built; update takes from the tail, so the last chunk queued by initialize is
     * built first.
     */
    private final Queue<LevelChunk> chunksRemaining = new Queue<>();
    /**
     * Static bodies with goal fixtures, from both tile chunks and object layers; a goal tile with
     * several collision boxes adds one body per box.
     */
    private final Array<Body> goalTiles;
    private Player player;
    private boolean constructedEntities;

    public LevelInitializer(Level level) {
        this.level = level;
        this.world = new World(new Vector2(0.0f, -20), true);

        models = new Array<>();
        goalTiles = new Array<>();
        textboxes = new Array<>();
        constructedEntities = false;
    }

    public void initialize() {
        // Counts round up so a partial strip at the edge still gets a chunk: a width of 45 gives
        // ceil(2.25) = 3 chunk columns, the last covering columns 40 up to 45.
        int numChunksX = (int) Math.ceil((float) level.getWidth() / CHUNK_WIDTH);
        int numChunksY = (int) Math.ceil((float) level.getHeight() / CHUNK_HEIGHT);

        for (int i = 0; i < numChunksX; i++) {
            for (int j = 0; j < numChunksY; j++) {
                int rStart = j * CHUNK_HEIGHT;
                int rEnd = Math.min((j + 1) * CHUNK_HEIGHT, level.getHeight());
                int cStart = i * CHUNK_WIDTH;
                int cEnd = Math.min((i + 1) * CHUNK_WIDTH, level.getWidth());
                LevelChunk chunk = new LevelChunk(this, level, cStart, cEnd, rStart, rEnd);
                chunksRemaining.addLast(chunk);
            }
        }
    }

    private void constructEntities(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(0, 0);
        // One shared static body at the origin carries the level colliders and dialogue sensors.
        Body levelBody = world.createBody(bodyDef);

        // This single FixtureDef is reused for every fixture below, so a filter or sensor change
        // must be undone before the next group of fixtures.
        FixtureDef fixtureDef = new FixtureDef();

        // Construct player and animals
        player = new Player(level.getStartingPosition().cpy(), world);
        // The spawn position is copied so the Level's starting vector is not shared with the
        // Player.
        models.add(player);
        for (AnimalSpawn animalSpawn : level.getAnimalPositions()) {
            // Each spawn's first movement entry is passed to the model; forms not listed here add
            // no model.
            switch (animalSpawn.getForm()) {
                case Hedgehog:
                    models.add(new Animal(GameModel.Form.HEDGEHOG, animalSpawn.getPosition(), world,
                            animalSpawn.getMovements()[0]));
                    break;
                case Squirrel:
                    models.add(new Animal(GameModel.Form.SQUIRREL, animalSpawn.getPosition(), world,
                            animalSpawn.getMovements()[0]));
                    break;
                case Frog:
                    models.add(new Animal(GameModel.Form.FROG, animalSpawn.getPosition(), world,
                            animalSpawn.getMovements()[0]));
                    break;
                case EnemyHedgehog:
                    models.add(new Enemy(GameModel.Form.HEDGEHOG, animalSpawn.getPosition(), world,
                            animalSpawn.getMovements()[0]));
                    break;
                case EnemySquirrel:
                    models.add(new Enemy(GameModel.Form.SQUIRREL, animalSpawn.getPosition(), world,
                            animalSpawn.getMovements()[0]));
                    break;
                case EnemyFrog:
                    models.add(new Enemy(GameModel.Form.FROG, animalSpawn.getPosition(), world,
                            animalSpawn.getMovements()[0]));
                    break;
            }
        }

        // The FixtureDef's default filter is saved so each object's hazard or goal bits can be
        // reset afterwards.
        short defaultCategory = fixtureDef.filter.categoryBits;
        short defaultMask = fixtureDef.filter.maskBits;
        // Construct tiles from object layers
        for (ObjectLayer objectLayer : level.getObjectLayers()) {
            for (LevelObject object : objectLayer.getObjects()) {
                bodyDef.type = BodyDef.BodyType.StaticBody;
                bodyDef.position.set(object.getX(), object.getY());
                Body body = world.createBody(bodyDef);
                // HAZARD marks hazards. Goals use GOAL and collide only with the PLAYER.
                // The same bits are used for tile geometry in LevelChunk.
                if (object.isHazard()) fixtureDef.filter.categoryBits = CollisionGroup.HAZARD;
                // When an object is both hazard and goal, the GOAL category set here replaces
                // HAZARD.
                if (object.isGoal()) {
                    fixtureDef.filter.categoryBits = CollisionGroup.GOAL;
                    fixtureDef.filter.maskBits = CollisionGroup.PLAYER;
                }

                // Create a fixture for each collision box of the underlying tile.
                for (Tile.CollisionGeometry box : object.getUnderlyingTile().getCollisionBoxes()) {
                    fixtureDef.shape = box.getShape();
                    fixtureDef.isSensor = box.isSensor();
                    Fixture newf = body.createFixture(fixtureDef);
                    // The string user data marks goal fixtures so they can be told apart from
                    // other fixtures.
                    if (object.isGoal()) newf.setUserData("goal");
                }
                if (object.isGoal()) goalTiles.add(body);
                // Reset after every object so the next one starts as a solid fixture with the
                // default filter bits.
                fixtureDef.isSensor = false;
                fixtureDef.filter.categoryBits = defaultCategory;
                fixtureDef.filter.maskBits = defaultMask;
            }
            for (TextObject textObject : objectLayer.getTextObjects()) {
                textboxes.add(new TextboxModel(textObject));
            }
        }

        // Add level collision geometry
        for (ChainShape collider : level.getLevelColliders()) {
            // This loop runs after the object loop's reset and before the dialogue sensors change
            // the filter, so colliders get the default category and mask; placed after the
            // sensors, the ground would take the dialogue filter and become a sensor.
            fixtureDef.shape = collider;
            fixtureDef.isSensor = false;
            levelBody.createFixture(fixtureDef);
        }

        // Dialogue sensors use category DIALOGUE, mask DIALOGUE_COL. The sensor object is stored as
        // user data so contact handling can tell which dialogue was touched.
        for (DialogueSensor sensor : level.getDialogueSensors()) {
            fixtureDef.shape = sensor.sensor;
            fixtureDef.isSensor = true;
            fixtureDef.filter.maskBits = CollisionGroup.DIALOGUE_COL;
            fixtureDef.filter.categoryBits = CollisionGroup.DIALOGUE;
            Fixture fixture = levelBody.createFixture(fixtureDef);
            fixture.setUserData(sensor);
        }
    }

    public void update() {
        // Each call does one unit of work: one chunk while any remain, then the entity pass once,
        // then nothing.
        if (!chunksRemaining.isEmpty()) {
            chunksRemaining.removeLast().construct(world);
        } else if (!constructedEntities) {
            constructEntities(world);
            constructedEntities = true;
        }
    }

    public void dispose() {

    }

    public Level getLevel() {
        return level;
    }

    /**
     * With N chunks, updates 1 to N build chunks and update N+1 builds entities, so this first
     * returns true after that call.
     */
    public boolean getCompletion() {
        return chunksRemaining.isEmpty() && constructedEntities;
    }

    public World getWorld() {
        return world;
    }

    public Array<GameModel> getModels() {
        return models;
    }

    public Array<TextboxModel> getTextboxes() {
        return textboxes;
    }

    public Array<Body> getGoalTiles() {
        return goalTiles;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * A rectangle of tile cells, columns columnStart up to columnEnd and rows rowStart up to
     * rowEnd, built in one update call.
     */
    static class LevelChunk {
        public LevelInitializer initializer;
        public Level level;
        public int columnStart;
        public int columnEnd;
        public int rowStart;
        public int rowEnd;

        public LevelChunk(LevelInitializer initializer, Level level, int columnStart, int columnEnd, int rowStart, int rowEnd) {
            this.initializer = initializer;
            this.level = level;
            this.columnStart = columnStart;
            this.columnEnd = columnEnd;
            this.rowStart = rowStart;
            this.rowEnd = rowEnd;
        }

        /**
         * Every tile layer is walked over the chunk's cells, so tiles stacked in different layers
         * each get their own bodies.
         */
        public void construct(World world) {
            BodyDef bodyDef = new BodyDef();
            FixtureDef fixtureDef = new FixtureDef();

            short defaultCategory = fixtureDef.filter.categoryBits;
            short defaultMask = fixtureDef.filter.maskBits;

            for (TileLayer tileLayer : level.getTileLayers()) {
                for (int r = rowStart; r < rowEnd; r++) {
                    for (int c = columnStart; c < columnEnd; c++) {
                        Tile tile = tileLayer.getTileAt(r, c);
                        if (tile != null) {
                            constructTileGeometry(world, bodyDef, fixtureDef, r, c, tile, tileLayer.getOrientation(r, c));
                            //Restore Filter
                            fixtureDef.filter.categoryBits = defaultCategory;
                            // constructTileGeometry may leave HAZARD or GOAL bits in the shared
                            // fixtureDef, so they are cleared before the next tile.
                            fixtureDef.filter.maskBits = defaultMask;
                        }
                    }
                }
            }
        }

        /**
         * Creates one static body per collision box, placed at column c as x and row r as y, and
         * copies the box's vertices through the tile's flip and rotation.
         */
        private void constructTileGeometry(World world, BodyDef bodyDef, FixtureDef fixtureDef, int r, int c, Tile tile, TileOrientation orientation) {
            // Traverse along all fixtures associated with this Tile.
            // Create new PolygonShape fixture and apply it to the tile.
            for (Tile.CollisionGeometry box : tile.getCollisionBoxes()) {
                bodyDef.position.set(c, r);
                bodyDef.type = BodyDef.BodyType.StaticBody;
                bodyDef.active = true;
                Body body = world.createBody(bodyDef);

                float xScale = orientation.horizontalFlip() ? -1.0f : 1.0f;
                float yScale = orientation.verticalFlip() ? -1.0f : 1.0f;

                PolygonShape shape = new PolygonShape();
                Vector2[] shapeVerts = new Vector2[box.getShape().getVertexCount()];

                PolygonShape referenceShape = box.getShape();

                // Tile size in level units; a 16x16 pixel tile gives (1, 1), a 32x16 tile gives
                // (2, 1).
                Vector2 bounds = new Vector2(tile.getTileWidth(), tile.getTileHeight()).scl(1 / (float) Level.TILE_SIZE);

                // With rotation, the extra x negation combines with the -90 degree turn, so with
                // no flips a centred point (x, y) ends at (-y, -x).
                boolean rot = orientation.rotated();

                // Affine2 composes these so each vertex is shifted to be centred on the tile,
                // turned when rotated, scaled by the flips, then shifted back. For a horizontal
                // flip of a 1x1 tile, vertex (0, 0) becomes (-0.5, -0.5), then (0.5, -0.5), then
                // (1, 0).
                Affine2 affine = new Affine2();
                affine.idt()
                        .translate(bounds.x / 2, bounds.y / 2)
                        .scale(xScale * (rot ? -1 : 1), yScale)
                        .rotate(rot ? -90 : 0)
                        .translate(bounds.x / -2, bounds.y / -2);

                for (int i = 0, len = box.getShape().getVertexCount(); i < len; i++) {
                    shapeVerts[i] = new Vector2();
                    referenceShape.getVertex(i, shapeVerts[i]);
                    affine.applyTo(shapeVerts[i]);
                }

                shape.set(shapeVerts);
                fixtureDef.shape = shape;
                fixtureDef.isSensor = box.isSensor();
                if (tile.getBooleanProperty("hazard")) {
                    fixtureDef.filter.categoryBits = CollisionGroup.HAZARD;
                }
                // Goal replaces HAZARD if a tile has both properties and limits the mask to the
                // player.
                if (tile.getBooleanProperty("goal")) {
                    initializer.goalTiles.add(body);
                    fixtureDef.filter.categoryBits = CollisionGroup.GOAL;
                    fixtureDef.filter.maskBits = CollisionGroup.PLAYER;
                }

                Fixture newf = body.createFixture(fixtureDef);
                // The fixture holds its own copy of the shape.
                shape.dispose();
                if (tile.getBooleanProperty("goal")) newf.setUserData("goal");
            }
        }
    }
}

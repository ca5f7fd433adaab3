/*
 * Maps asset file names to file handles, choosing the source by whether DataController reports
 * quick loading.
 */
package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.data.DataController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class QuickloadResolver implements FileHandleResolver {

    private FileHandle assetDirectory;

    public QuickloadResolver(FileHandle assetDirectory) {
        this.assetDirectory = assetDirectory;
    }

    @Override
    public FileHandle resolve(String fileName) {
        if(DataController.isQuickLoading()){
            // During quick loading, a name containing "assets/" is used as an absolute path, and
            // any other name resolves under the given directory.
            if(fileName.contains("assets/")){
                return Gdx.files.absolute(fileName);
            }
            return assetDirectory.child(fileName);
        }
        return Gdx.files.internal(fileName);
    }
}
